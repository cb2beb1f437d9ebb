// Stand-in for the Chivox speech evaluation SDK's CoreService: written from the app's calls.
package com.chivox.core;

import com.chivox.AIConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chivox.cube.param.CoreCreateParam;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.util.constant.ErrorCode;

import java.io.File;

/**
 * Makes engines and runs recordings on them. A recording captures the microphone on its own
 * thread until recordStop (or its maximum time), then scores what was said against the reference
 * text on this device (see SpeechScorer) and reports to the listener on the main thread.
 */
public class CoreService {

    /** Maximum recording time when the caller gives none. */
    public static final long DEFAULT_MAX_RECORD_TIME = 60 * 1000L;

    private static final CoreService INSTANCE = new CoreService();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CoreService getInstance() {
        return INSTANCE;
    }

    /**
     * Makes an engine and hands it to the listener's onCompletion.
     */
    public void initCore(Activity activity, CoreCreateParam param, OnCreateProcessListener listener) {
        // The engine runs only with the licence (provision) file the vendor issues; without it
        // no engine is made, as the SDK refuses to start.
        String provision = AIConfig.getInstance().getProvisionFile();
        if (provision == null || !new File(provision).isFile()) {
            listener.onError(ErrorCode.ENGINE_INVALID, new ErrorCode.ErrorMsg(ErrorCode.ENGINE_INVALID, "no licence (provision) file"));
            return;
        }
        listener.onCompletion(0, new Engine());
    }

    public void recordStart(Context context, Engine engine, CoreLaunchParam param,
                            OnLaunchProcessListener listener) {
        recordStart(context, engine, DEFAULT_MAX_RECORD_TIME, param, listener);
    }

    /**
     * Starts recording on the engine for at most maxRecordTime milliseconds.
     */
    public void recordStart(Context context, Engine engine, long maxRecordTime, CoreLaunchParam param,
                            final OnLaunchProcessListener listener) {
        if (engine == null || !engine.isValid()) {
            postError(listener, ErrorCode.ENGINE_INVALID, "the engine is not usable");
            return;
        }
        File dir = new File(context.getCacheDir(), "chivox");
        Recording recording;
        synchronized (engine) {
            if (engine.recording != null) {
                postError(listener, ErrorCode.ENGINE_BUSY, "the engine is already recording");
                return;
            }
            recording = new Recording(engine, param, maxRecordTime, dir, listener, mainHandler);
            engine.recording = recording;
        }
        new Thread(recording, "chivox-record").start();
    }

    /**
     * Ends the engine's recording; its result follows through onAfterLaunch.
     */
    public void recordStop(Engine engine) {
        Recording recording = engine == null ? null : engine.recording;
        if (recording != null) {
            recording.requestStop();
        }
    }

    private void postError(final OnLaunchProcessListener listener, final int errorId, final String description) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(errorId, new ErrorCode.ErrorMsg(errorId, description));
            }
        });
    }
}
