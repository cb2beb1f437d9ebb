/*
 * Keeps one shared manager per process for an engine created through the core service library.
 * getInstance builds the manager once and then replaces its Activity on every call. initialize
 * extracts the provision file, writes the global engine configuration and asks the core service to
 * create an engine, reporting through a listener. initEngineBlocking wraps that asynchronous
 * creation: its listener stores the new engine or records a failure, and the calling thread polls
 * until one of those happens. The engine field is shared between the callback and the waiting
 * thread, and setEngine can also replace it.
 */
package com.cyvorio.word.student.base.engine;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.chivox.AIConfig;
import com.chivox.AIEngineProxy;
import com.chivox.core.CoreService;
import com.chivox.core.Engine;
import com.chivox.core.OnCreateProcessListener;
import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.util.FileHelper;
import com.chivox.cube.util.constant.ErrorCode;
import com.hyena.framework.log.LogUtil;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Holds one process-wide engine manager. It keeps the Activity of the latest getInstance call, so
 * an Activity that was destroyed and re-created (on rotation, say) is neither held nor used.
 */
public class AIEngineManager {

    private static final String TAG = AIEngineManager.class.getSimpleName();
    /**
     * Volatile so the unsynchronized first check in getInstance sees the manager only after it is
     * fully constructed.
     */
    private static volatile AIEngineManager instance = null;
    private CoreService coreService;
    private Activity activity;
    /**
     * Volatile because the creation callback may write it on a different thread from the one
     * polling it in initEngineBlocking.
     */
    private volatile Engine engine;

    private AIEngineManager(Activity activity) {
        coreService = CoreService.getInstance();
        this.activity = activity;
    }

    public static AIEngineManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AIEngineManager.class) {
                if (instance == null) {
                    instance = new AIEngineManager(activity);
                }
            }
        }
        // Runs on every call and outside the lock, so the latest caller's Activity replaces the
        // stored one even when the manager already exists.
        instance.activity = activity;
        return instance;
    }

    public Engine getEngine() {
        return engine;
    }

    public void setEngine(Engine engine) {
        this.engine = engine;
    }

    /**
     * The provision path and the global configuration are set before the engine is requested, and
     * no engine is requested when one is already stored.
     */
    public void initialize(OnCreateProcessListener onCreateProcessListener) {

        unzipProvision();
        configAiEngine();

        createCore(onCreateProcessListener);
    }

    /**
     * 解压证书文件
     */
    private void unzipProvision() {
        LogUtil.info(TAG, "unzip start");

        // Extraction runs only while the shared config has no provision path, so later initialize
        // calls reuse the first extracted path.
        if (TextUtils.isEmpty(AIConfig.getInstance().getProvisionFile())) {
            // 执行解压证书点操作，返回值可以用来获取证书路径
            File extractFile = FileHelper.extractProvisionOnce(activity, "aiengine.provision");
            AIConfig.getInstance().setProvisionFile(extractFile.getAbsolutePath());
        }
        LogUtil.info(TAG, "unzip ended");
    }

    /**
     * 创建引擎
     *
     * @param onCreateProcessListener 引擎创建监听
     */
    private void createCore(OnCreateProcessListener onCreateProcessListener) {

        // When an engine is already stored, initCore is not called, so the listener passed in is
        // never invoked.
        if (engine == null) {
            CoreCreateParam coreCreateParam = new CoreCreateParam("wss://cloud.chivox.com:443", 20, 60, false);
            String cfgText = null;
            try {
                // If building the JSON fails, cfgText stays null, only the log shows it, and
                // creation still proceeds with the same parameter object.
                cfgText = coreCreateParam.getCoreCreateParams();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "new cfgText:" + cfgText);

            // 使用initCore方法创建引擎
            coreService.initCore(activity, coreCreateParam, onCreateProcessListener);
        }
    }

    /**
     * AIConfig配置
     */
    private void configAiEngine() {
        // 描述：整体日志开关
        AIConfig.getInstance().setDebugEnable(true);

        // 描述：创建引擎时所用AppKey
        AIConfig.getInstance().setAppKey("YOUR_APP_KEY");

        // 描述：创建引擎时所用secretKey
        AIConfig.getInstance().setSecretKey("YOUR_SECRET_KEY");

        // 描述：标示当前用户或设备的唯一标识
        AIConfig.getInstance().setUserId("com.cyvorio.word.student");

        // 描述：临时资源文件下载到手机存储卡的路径
        AIConfig.getInstance().setDownloadFilePath("mnt/sdcard/com.cyvorio.word.student.download");

        // 描述：固定资源文件所在目录
        AIConfig.getInstance().setResdirectory(FileHelper.getFilesDir(activity).getAbsolutePath() + "/Resource");

        AIConfig.getInstance().setImproveScore(false);
    }

    /**
     * 阻塞型创建引擎，直到引擎创建成功或失败才返回
     */
    public void initEngineBlocking() {
        // The flag is a one-element array so the anonymous listener can clear it, because captured
        // locals must be effectively final; clearing it ends the wait loop after an error.
        final boolean[] flag = {true};
        final CountDownLatch done = new CountDownLatch(1);
        if (getEngine() == null) {
            initialize(new OnCreateProcessListener() {
                @Override
                public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                    LogUtil.error(TAG, "errorCode->" + errorCode);
                    LogUtil.error(TAG, "errorId->" + errorMsg.getErrorId());
                    LogUtil.error(TAG, "errorDes->" + errorMsg.getDescription());

                    flag[0] = false;
                    done.countDown();
                }

                @Override
                public void onCompletion(int signalType, Engine newEngine) {
                    setEngine(newEngine);
                    LogUtil.info(TAG, "engine->" + newEngine.getPointer());

                    // The buffer is filled by the module query, and trim strips the unused zero
                    // bytes at its end because they are below the space character.
                    byte[] cfg = new byte[1024];

                    AIEngineProxy.aiengineOpt(newEngine, AIEngineProxy.AIENGINE_OPT_GET_MODULES, cfg, 1024);
                    LogUtil.info(TAG, "modules->" + new String(cfg).trim());
                    done.countDown();
                }
            });
        }

        // 等待，直到引擎创建成功或创建失败
        while (getEngine() == null && flag[0]) {
            try {
                done.await(100, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt status for the caller, then leaves the loop, possibly
                // with no engine yet.
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
