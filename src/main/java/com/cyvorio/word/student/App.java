/*
 * Application class that installs MultiDex before anything else and starts Stetho and AppUtils in
 * every process. All other setup runs only in the process whose name equals the package name. That
 * setup takes debug flags from AppMode, passes the storage root and app keys to HyenaConfig, and
 * registers the database, config provider, service registry, error codes and cloze text view with
 * the framework managers. It then subscribes to the chat service so the static connected flag
 * follows the chat connection state. MainActivity reads that flag in onResume.
 */
package com.cyvorio.word.student;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.EMConnectionListener;
import com.hyena.framework.database.DataBaseManager;
import com.hyena.framework.config.ConfigManager;
import com.hyena.framework.utils.AppUtils;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.core.HyenaConfig;
import com.hyena.framework.error.ErrorManager;
import com.hyena.framework.module.ModuleManager;
import com.hyena.coretext.manager.CoreTextManager;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.db.AppDatabase;
import com.cyvorio.word.student.base.html.HtmlConfig;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.common2.ClozeTextView;
import com.cyvorio.word.student.modules.common2.ErrorCodeHelper;
import com.cyvorio.word.student.modules.common2.ImageUtils;
import com.cyvorio.word.student.modules.common2.ServiceRegistry;
import com.cyvorio.word.student.modules.message.chat.ChatService;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生手机客户端
 */
public class App extends BaseApp {

    /**
     * Cleared only when a disconnect reports -1014 and set again on any reconnect. MainActivity
     * also sets it back to true on logout and, in onResume, shows the kicked dialog while it is
     * false.
     */
    public static boolean connected = true;

    public List<Integer> tempIds = new ArrayList<Integer>();

    private ChatService chatService;//聊天服务

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so that classes in secondary dex files
        // can be loaded when onCreate first uses them.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.facebook.stetho.Stetho.initializeWithDefaults(this);
        AppUtils.init();
        // Each process of the app runs Application.onCreate, so the process name found for this
        // pid decides whether the full setup below runs.
        String processName = getProcessNameByPid(android.os.Process.myPid());
        // 只在主进程中初始化
        if (processName != null && processName.equalsIgnoreCase("com.cyvorio.word.student")) {
            // With LOG_MODE and API_MODE both holding RELEASE's value 1, what isDebugLevel returns
            // for 1 decides logging and API debug mode; editing AppMode switches both flags.
            LogUtil.setDebugMode(ImageUtils.isDebugLevel(AppMode.LOG_MODE.getValue()));
            LogUtil.setLogLevel(6);
            ApiUrls.setDebugMode(ImageUtils.isDebugLevel(AppMode.API_MODE.getValue()));

            HyenaConfig.init(this).setKey(StoragePaths.getRootDir().getAbsolutePath()).setKey("YOUR_KEY").setSecret("YOUR_SECRET")
                    .setType(2).setDebugMode(ImageUtils.isDebugLevel(AppMode.LOG_MODE.getValue()));

            // These registrations hand app-specific implementations to the framework singletons,
            // so later lookups through those managers find them.
            DataBaseManager.getInstance().registerDatabase(new AppDatabase());
            ConfigManager.getInstance().setProvider(new HtmlConfig(this));
            ModuleManager.getInstance().registerModule(new ServiceRegistry());
            ErrorManager.getInstance().register(new ErrorCodeHelper());
            CoreTextManager.getInstance().register(new ClozeTextView());

            // The chat service is fetched by a custom service name and cast. Attaching a listener
            // at the application level keeps the connected flag current even when no activity is
            // open.
            chatService = (ChatService) this.getSystemService("com.cyvorio.word.student_emchatservice");
            chatService.getDispatcher().addConnectionListener(connectionListener);
        }
    }

    /**
     * MainActivity calls this after a login and at startup when a user is already logged in; the
     * body is empty.
     */
    public void onUserLogin() {
    }

    public void onUserLogout() {
    }

    private String getProcessNameByPid(int pid) {

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        // Scans the running processes for the given pid and returns that entry's name. An
        // exception on one entry only skips that entry, and the method returns null when nothing
        // matches.
        for (ActivityManager.RunningAppProcessInfo proc : procs) {
            try {
                if (proc.pid == pid) {
                    return proc.processName;
                }
            } catch (Exception e) {
                continue;
            }
        }
        return null;
    }

    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(int error) {
            // 账号在其他设备登录
            if (error == -1014) {
                connected = false;
            }
        }

        @Override
        public void onConnected() {
            connected = true;
        }
    };
}
