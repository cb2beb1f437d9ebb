/*
 * Single host activity that moves between screens by page number and wires up the login, update
 * and chat services in onCreate, then unhooks them in onDestroy. A page request is posted to the
 * UI thread and becomes a fragment that is shown with showFragment. The splash screen decides
 * whether the guide, login or home page comes next. Login events drive navigation: a login
 * connects chat and opens the home page, and a logout signs chat out and returns to the guide.
 * Chat callbacks retry failed connections and show a dialog when the account is kicked. The update
 * callback opens a dialog that downloads the new APK and shows a progress dialog. The activity
 * also reports the network type to analytics and rebroadcasts keyboard height changes.
 */
package com.cyvorio.word.student;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.chivox.core.Engine;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.hyena.framework.app.activity.NavigateActivity;
import com.hyena.framework.app.fragment.BaseFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.FragmentFactory;
import com.hyena.framework.app.fragment.FragmentHelper;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.base.engine.AIEngineManager;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.VersionInfo;
import com.cyvorio.word.student.base.services.update.UpdateCallback;
import com.cyvorio.word.student.base.services.update.UpdateService;
import com.cyvorio.word.student.base.html.ChannelHelper;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.sound.SoundPlayer;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.utils.DownloadTask;
import com.cyvorio.word.student.modules.common2.KeyboardWatcher;
import com.cyvorio.word.student.modules.common2.WidgetFactory;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.login.ForgetPasswordFragment;
import com.cyvorio.word.student.modules.login.IntroduceFragment;
import com.cyvorio.word.student.modules.login.LoginFragment;
import com.cyvorio.word.student.modules.login.RegisterFragment;
import com.cyvorio.word.student.modules.login.SplashFragment;
import com.cyvorio.word.student.modules.login.session.LoginListener;
import com.cyvorio.word.student.modules.login.session.LoginService;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.message.chat.ChatService;
import com.cyvorio.word.student.modules.message.chat.EmCallbackAdapter;
import com.cyvorio.word.student.modules.message.utils.CallReceiver;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends NavigateActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Static, so the count is shared by every instance of the activity. The first three retriable
     * errors reconnect and raise the count to 3. The fourth error only resets the count to 0
     * without reconnecting, so a later error starts a new round of three retries.
     */
    private static int errorRetryCount = 0;

    private LoginService loginService;
    private UpdateService updateService;
    private ChatService chatService;

    private SoundPlayer audioService;// 音频播放服务

    private Dialog updateDialog;
    private ProgressDialog downloadProgressDialog;

    /**
     * Created eagerly, so the null check in onDestroy always passes. The receiver is registered
     * only after a successful chat login, so onDestroy wraps unregistering in a try, because
     * unregistering a receiver that was never registered throws.
     */
    private CallReceiver callReceiver = new CallReceiver();

    /**
     * 连接登录状态监听，成功后注册来电广播接收者，失败时重试连接
     */
    private EmCallbackAdapter chatConnectListener = new EmCallbackAdapter() {

        @Override
        public void onSuccess() {
            errorRetryCount = 0;
            IntentFilter callFilter = new IntentFilter(
                    EMChatManager.getInstance().getIncomingCallBroadcastAction());

            // Skips registration while the activity is finishing, so no receiver is attached to an
            // activity that is being torn down.
            if (!isFinishing()) {
                registerReceiver(callReceiver, callFilter);
            }
        }

        @Override
        public void onError(int errorCode, String error) {

            // Only the error codes listed here trigger a reconnect; any other code is ignored and
            // leaves the counter unchanged.
            if (errorCode == -1000
                    || errorCode == -1001
                    || errorCode == -1002
                    || errorCode == -1003
                    || errorCode == -1004
                    || errorCode == -1007
                    || errorCode == -1009) {

                if (errorRetryCount < 3) {
                    chatService.connect();
                    errorRetryCount++;
                } else {
                    errorRetryCount = 0;
                }
            }
        }
    };

    private EMConnectionListener connectionListener = new EMConnectionListener() {

        @Override
        public void onDisconnected(final int error) {
            // 账号在其他设备登录
            if (error == -1014) {
                // Posted to the UI thread because showKickedDialog builds and shows a dialog.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showKickedDialog();
                    }
                });
            }
        }

        @Override
        public void onConnected() {
        }
    };

    /**
     * 视情况加载页面
     */
    private LoginListener loginStateListener = new LoginListener() {
        @Override
        public void onLogout(final UserInfo info) {
            if (chatService != null) {
                chatService.logout();
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Resets the kicked flag so onResume does not reopen the kicked dialog once
                    // the user is back on the guide page.
                    App.connected = true;
                    showPageDelayed(0, true);
                }
            });

            // Writes empty strings into the three last-task preference keys. This runs on the
            // calling thread, not inside the posted runnable.
            clearLastTaskPrefs();
        }

        @Override
        public void onLogin(final UserInfo info) {
            if (chatService != null) {
                chatService.connect();
            }

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Page 4 is the home page; isFinish is true, though only the login page reads
                    // that value.
                    showPageDelayed(4, true);
                }
            });

            ((App) App.getApp()).onUserLogin();
        }
    };

    /**
     * The Kicked dialog.
     */
    private Dialog kickedDialog = null;

    /**
     * The dialog opens only when a newer version exists; onCheckFinished ignores the result of the
     * check.
     */
    private UpdateCallback updateListener = new UpdateCallback() {
        @Override
        public void onNewVersion(boolean hasNew, VersionInfo info) {
            if (hasNew) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateDialog();
                    }
                });
            }
        }

        @Override
        public void onCheckFinished(boolean upToDate, int errorCode) {

        }
    };

    /**
     * Each callback posts its UI work to the UI thread. Success and failure both just close the
     * progress dialog.
     */
    DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {

        @Override
        public void onStart() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    showDownloadDialog();
                }
            });

        }

        @Override
        public void onProgress(final int progress) {

            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadProgressDialog != null) {
                        // The dialog's maximum is 100, so progress is expected in the range 0 to
                        // 100; for example, 40 fills the bar to 40 percent.
                        downloadProgressDialog.setProgress(progress);
                    }
                }
            });

        }

        @Override
        public void onSuccess() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                        downloadProgressDialog.dismiss();
                    }
                }
            });

        }

        @Override
        public void onFailure() {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                        downloadProgressDialog.dismiss();
                    }
                }
            });
        }
    };

    /**
     * 启动时在后台发起一次请求
     **/
    private AsyncTask preloadTask = new AsyncTask() {
        // A single background GET to the log-trigger URL. There is no onPostExecute, so the result
        // is discarded; an AsyncTask instance can be executed only once.
        @Override
        protected Object doInBackground(Object[] objects) {
            HttpRequest httpRequest = new HttpRequest();
            Object result = httpRequest.get(ApiUrls.getLogTriggerUrl(),
                    new TaskResult());
            return result;
        }
    };

    @Override
    public FragmentHelper createFragmentHelper(BaseFragment fragment) {
        // Each fragment gets an AudioPlayHelper as its helper; a fragment that is not a
        // BaseUIFragment gets null.
        return wrapFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //①Build.VERSION.SDK_INT:获取当前系统的SDK版本
        //Build.VERSION_CODES.KITKAT:常量，这个值对应的是4.4(API=19)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && 
        		(getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
             WebView.setWebContentsDebuggingEnabled(true);
         }

        initNavigate();
        //打开屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /*获取登录服务类*/
        loginService = (LoginService) getSystemService("com.knownbox.word.teacher_login_service");
        loginService.getListeners().addListener(loginStateListener);
        /*获取更新服务*/
        updateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
        updateService.getListeners().add(updateListener);
        /*获取即时通讯类*/
        chatService = (ChatService) BaseApp.getApp().getSystemService("com.cyvorio.word.student_emchatservice");
        chatService.getDispatcher().addLoginCallback(chatConnectListener);
        chatService.getDispatcher().addConnectionListener(connectionListener);
        chatService.connect();

        audioService = (SoundPlayer) getSystemService("service_audioservice");

        FragmentFactory.getInstance().register(new WidgetFactory());
        if (loginService != null && loginService.isLoggedIn()) {
            ((App) App.getApp()).onUserLogin();
        }

        // Every launch starts on the splash page (1), which chooses between home, login and guide.
        showPageDelayed(1, true);

        preloadTask.execute();

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY",
                ChannelHelper.getChannel(this)));
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

        reportNetworkType();

        // Any speech engine that already exists is destroyed at startup.
        Engine engine = AIEngineManager.getInstance(this).getEngine();
        if (engine != null) {
            engine.destory();
        }

        KeyboardWatcher.attachListener(this, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                BroadcastSender.broadcastInputChanged(keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                // A hidden keyboard is broadcast as -1 rather than its height, so receivers can
                // tell hiding apart from any real height.
                BroadcastSender.broadcastInputChanged(-1);
            }
        });

    }

    /**
     * Not calling super means no view or fragment state is saved, so a recreated activity always
     * starts again from the splash page.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the kicked dialog on return when the account was kicked while the activity was in
        // the background.
        if (!App.connected) {
            showKickedDialog();
        }

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

        // Pauses audio playback whenever the activity leaves the foreground.
        if (audioService != null) {
            audioService.pause();
            Log.d(TAG, "onPause");
        }
    }

    public AudioPlayHelper wrapFragment(BaseFragment fragment) {
        if (!(fragment instanceof BaseUIFragment)) {
            return null;
        }

        return new AudioPlayHelper((BaseUIFragment) fragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (loginService != null) {
            loginService.getListeners().removeListener(loginStateListener);
        }
        if(updateService != null){
        	updateService.getListeners().remove(updateListener);
        }

        try {
            if (callReceiver != null) {
                unregisterReceiver(callReceiver);
            }
        } catch (Exception e) {
        }

        if (chatService != null) {
            chatService.getDispatcher().removeConnectionListener(connectionListener);
            chatService.getDispatcher().removeLoginCallback(chatConnectListener);
            // Chat is logged out whenever this activity is destroyed, after both listeners have
            // been removed.
            chatService.logout();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A new intent is forwarded only when a user is logged in and MainFragment is on top;
        // otherwise it is dropped.
        if ((loginService != null) && loginService.isLoggedIn()) {
            if (intent != null) {
                BaseFragment fragment = getTopFragment();
                if (fragment instanceof MainFragment) {
                    fragment.onNewIntent(intent);
                }
            }
        }
    }

    /**
     * Posting defers navigation to a later turn of the UI loop, so the current callback or
     * fragment transaction finishes before the next page is shown.
     */
    private void showPageDelayed(final int page, final boolean isFinish) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                showPage(page, isFinish);
            }
        });
    }

    /**
     * 页面：0 引导，1 启动，2 注册，3 登录，4 首页，5 忘记密码
     */
    private void showPage(final int page, final boolean isFinish) {
        // Any page number outside 0 to 5 falls through the switch and shows nothing.
        switch (page) {
            case 1: {
                clearFragment();
                SplashFragment fragment = (SplashFragment) BaseUIFragment.newFragment(this, SplashFragment.class, null,
                        BaseUIFragment.AnimType.ANIM_NONE);
                fragment.setSplashListener(new SplashFragment.SplashListener() {
                    @Override
                    public void onGoHome() {
                        // Going home calls showPage directly, while the login and guide branches
                        // go through showPageDelayed.
                        clearFragment();
                        showPage(4, true);
                    }

                    @Override
                    public void onGoLogin() {
                        clearFragment();
                        showPageDelayed(3, true);
                    }

                    @Override
                    public void onGoGuide() {
                        clearFragment();
                        showPageDelayed(0, true);
                    }
                });
                showFragment(fragment);
                break;
            }
            case 0: {
                IntroduceFragment fragment = (IntroduceFragment) BaseUIFragment.newFragment(this, IntroduceFragment.class, null,
                        BaseUIFragment.AnimType.ANIM_NONE);
                fragment.setListener(new IntroduceFragment.IntroduceListener() {
                    @Override
                    public void onLoginClicked() {
                        // Pages opened from the guide pass isFinish as false, which the login page
                        // receives as replace = false.
                        showPageDelayed(3, false);
                    }

                    @Override
                    public void onRegisterClicked() {
                        showPageDelayed(2, false);
                    }
                });
                showFragment(fragment);
                clearFragment();
                break;
            }
            case 3:
                Bundle bundle = new Bundle();
                // Page 3 is the only branch that reads isFinish; it passes the value to
                // LoginFragment as the "replace" argument.
                bundle.putBoolean("replace", isFinish);
                LoginFragment loginFragment = (LoginFragment) Fragment.instantiate(this, LoginFragment.class.getName(),
                        bundle);
                loginFragment.setForgetPasswordListener(new LoginFragment.OnForgetPasswordListener() {
                    @Override
                    public void onForgetPasswordClick() {
                        // The forgot-password page (5) is shown immediately rather than posted.
                        showPage(5, false);
                    }
                });
                showFragment(loginFragment);
                break;
            case 2:
                RegisterFragment registerFragment = (RegisterFragment) Fragment.instantiate(this, RegisterFragment.class.getName());
                showFragment(registerFragment);
                break;
            case 5: {
                ForgetPasswordFragment forgetPasswordFragment = (ForgetPasswordFragment) Fragment.instantiate(this,
                        ForgetPasswordFragment.class.getName());
                showFragment(forgetPasswordFragment);
                break;
            }
            case 4: {
                final MainFragment mainFragment = (MainFragment) MainFragment.newFragment(this, MainFragment.class, null,
                        BaseUIFragment.AnimType.ANIM_NONE);
                // Earlier fragments are cleared only once MainFragment reports that it is ready,
                // and the launch intent is then handed to it.
                mainFragment.setReadyListener(new MainFragment.OnReadyListener() {
                    @Override
                    public void onReady() {
                        clearFragment();
                        Intent intent = getIntent();
                        if (intent != null) {
                            mainFragment.onNewIntent(intent);
                        }
                    }
                });
                showFragment(mainFragment);
                break;
            }
        }
    }

    /**
     * Show kicked dialog.
     */
    public void showKickedDialog() {
        // The user is signed out locally before the dialog appears.
        if (loginService != null) {
            loginService.logout(null);
        }
        // An existing kicked dialog is dismissed first, so two never stack.
        if (kickedDialog != null && kickedDialog.isShowing()) {
            kickedDialog.dismiss();
        }
        kickedDialog = DialogHelper.showMessageDialog(MainActivity.this, "提示", "确定", null,
                "该账号已在其他设备登录，如果不是你的操作，请重新登录修改密码。",
                new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The dialog cannot be cancelled and its touch listener is removed, so only the button
        // closes it.
        kickedDialog.setCancelable(false);
        kickedDialog.getWindow().getDecorView().setOnTouchListener(null);
        kickedDialog.show();
    }

    private void showUpdateDialog() {

        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.dismiss();
        }

        // Without version info no dialog is shown, even though any earlier update dialog was
        // already dismissed above.
        if(updateService.getVersionInfo() == null)
        	return;
        
        String des = updateService.getVersionInfo().description;
        // Replaces each two-character backslash-n sequence with a real newline; for example, the
        // text "Fix A\nFix B" becomes two lines.
        des = des.replace("\\n", "\n");
        DialogBuilder builder = new DialogBuilder().setContext(this).setIcon(R.drawable.ic_common_dialog_error).
                setContentGravity(Gravity.LEFT).setContent(des).setTitle("更新日志").setButtons("立即更新", "以后再说", new CommonDialog.ButtonListener() {
            @Override
            public void onConfirm() {
                if (updateService != null) {
                    DownloadTask downloadTask = new DownloadTask();
                    downloadTask.setListener(downloadListener);
                    // When getUpdateApkFile returns null, no download starts, but the
                    // forced-update check, dismissal and toast still run.
                    File outFile = getUpdateApkFile(updateService.getVersionInfo().version);
                    if (outFile != null) {
                        downloadTask.execute(updateService.getVersionInfo().downloadUrl, outFile.getAbsolutePath());
                    }
                    // 类型 2 为强制更新
                    if (2 == updateService.getVersionInfo().type) {
                        finish();
                    }
                    // updateDialog is assigned when the builder is built, before the dialog is
                    // shown, so it is set by the time a button is pressed.
                    if (updateDialog.isShowing()) {
                        updateDialog.dismiss();
                    }
                    Toast.makeText(MainActivity.this, "正在下载新版本，请稍候！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel() {
                // A forced update (type 2) closes the activity even when the user chooses later.
                if (2 == updateService.getVersionInfo().type) {
                    finish();
                }
                if (updateDialog.isShowing()) {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog = builder.build();

        // For forced updates the back key is consumed, so the dialog can only be left through its
        // buttons.
        if (2 == updateService.getVersionInfo().type) {
            builder.setCancelOnTouchOutside(false);
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
        }

        updateDialog.show();
    }

    /**
     * Builds the APK path in the external storage root from the version string. Returns null when
     * the canonical path falls outside that root or cannot be resolved. For example, version "1.2"
     * gives root/1.2.apk and is accepted, while "../x" resolves to a parent directory and is
     * rejected. The trailing separator keeps a sibling such as "/sdcard2" from passing a prefix
     * check against "/sdcard".
     */
    private static File getUpdateApkFile(String version) {
        File baseDir = Environment.getExternalStorageDirectory();
        File outFile = new File(baseDir, version + ".apk");
        try {
            String basePath = baseDir.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!outFile.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return outFile;
    }

    private void showDownloadDialog() {
        // Dismissing any earlier progress dialog prevents a second download from leaving an
        // orphaned one on screen.
        if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
            downloadProgressDialog.dismiss();
        }

        downloadProgressDialog = new ProgressDialog(this);
        // A horizontal bar that cannot be cancelled; only the download listener's success or
        // failure callbacks close it.
        downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadProgressDialog.setTitle("下载更新");
        downloadProgressDialog.setMax(100);
        downloadProgressDialog.setCancelable(false);
        downloadProgressDialog.setCanceledOnTouchOutside(false);
        downloadProgressDialog.show();
    }

    private void reportNetworkType() {
        // Catches Throwable so a failure in analytics or network detection cannot break onCreate.
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("result", getNetworkType());
            AnalyticsUtils.logEvent("network_type", map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Returns "WIFI", "2G", "3G", "4G" or the raw subtype name. It returns an empty string
        // when there is no connected network or when the type is neither Wi-Fi nor mobile.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                String subtypeName = info.getSubtypeName();

                switch (info.getSubtype()) {

                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "2G";

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return "3G";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "4G";

                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                       // For unknown or unlisted subtypes, the names TD-SCDMA, WCDMA and CDMA2000
                       // (in any case) count as 3G; any other name is returned exactly as
                       // reported.
                       if ((subtypeName.equalsIgnoreCase("TD-SCDMA")) ||
                                (subtypeName.equalsIgnoreCase("WCDMA")) ||
                                (subtypeName.equalsIgnoreCase("CDMA2000"))) {
                            return "3G";
                        } else {
                            return subtypeName;
                        }
                }
            }
        }
        return "";
    }

    private void clearLastTaskPrefs(){
        // Empty strings stand for cleared values in these three preference keys.
        PrefsUtil.putString("prefs_key_last_task_time", "");
        PrefsUtil.putString("prefs_key_last_activity_id", "");
        PrefsUtil.putString("prefs_key_last_shark_time", "");
    }
}
