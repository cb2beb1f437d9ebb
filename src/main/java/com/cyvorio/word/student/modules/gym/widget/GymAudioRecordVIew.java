/*
 * A press-and-hold recording control for one gym question: pressing starts a Chivox
 * sentence-scoring session on the question's contentBody, and releasing stops it, after which the
 * engine's result either fills a ChiVoxResult and updates the view or restores the button for
 * another try. State goes from START to RECORDING when the engine reports launch, back to START on
 * release, and to RESULT when the engine returns. The host must inflate the layout, call
 * setActivity to fetch the engine, set the LoadCallback and bind a question before touches arrive.
 * Engine callbacks push view changes through UiThreadHandler, while a local Handler steps the ring
 * progress twenty times across the engine-reported duration.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chivox.core.CoreService;
import com.chivox.core.CoreType;
import com.chivox.core.Engine;
import com.chivox.core.OnLaunchProcessListener;
import com.chivox.cube.output.JsonResult;
import com.chivox.cube.output.RecordFile;
import com.chivox.cube.param.CoreLaunchParam;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.util.constant.ErrorCode;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.UiThreadHandler;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.engine.AIEngineManager;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioRecordHelper;
import com.cyvorio.word.student.modules.gym.a.LoadCallback;
import com.cyvorio.word.student.modules.gym.pk.GymSingleQuestionFragment;
import com.cyvorio.word.student.widgets.RingProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class GymAudioRecordVIew extends RelativeLayout {

    private static final String TAG = GymAudioRecordVIew.class.getSimpleName();

    /**
     * 录音按钮
     */
    private ImageView recordButton;
    /**
     * 进度条
     */
    private RingProgressBar progressBar;

    private RelativeLayout recordLayout;

    /**
     * Set by setActivity; used for toasts, the audio service lookup and the engine lookup, so it
     * must be set before any press.
     */
    private Activity activity;

    /**
     * Stays null until setActivity; startRecording refuses to run while it is null or reports
     * invalid, and stopRecording dereferences it directly.
     */
    private Engine engine;
    private QuestionInfo question;
    /**
     * Value handed to onBeforeLaunch; one twentieth of it is the delay between progress ticks.
     */
    private long duration;
    private RecordFile recordFile;
    /**
     * Starts as START in onFinishInflate; only RECORDING lets a release stop the session.
     */
    private RecordState state;
    /**
     * Receives onFailed(question) when the engine launches, onStarted on release, and
     * onSucceeded(result, question) after scoring or after a failed score.
     */
    private LoadCallback voiceRecordListener;
    private CoreService coreService = CoreService.getInstance();
    private GymSingleQuestionFragment.GymQuestionListener questionCallback;
    /**
     * Replaced only in showResult, so the next-question click and restoreAfterFailedScore read the
     * most recent successful parse, or null if none has happened yet.
     */
    private ChiVoxResult result;
    /**
     * Posted when scoring fails: the button is usable again, and the listener gets whatever result
     * the field already holds.
     */
    private final Runnable restoreAfterFailedScore = new Runnable() {
        @Override
        public void run() {
            recordButton.setImageResource(R.drawable.gym_audio_record_button);
            recordButton.setEnabled(true);
            voiceRecordListener.onSucceeded(result, question);
        }
    };
    private TextView nextQuestionView;
    private TextView tipText;

    public GymAudioRecordVIew(Context context) {
        super(context);
    }


    public GymAudioRecordVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Presses are ignored on ACTION_DOWN until a listener is set here.
     */
    public void setVoiceRecordListener(LoadCallback listener) {
        this.voiceRecordListener = listener;
    }

    /**
     * Swaps the question and callback and resets the controls; result is not cleared, so it still
     * holds the last parsed score.
     */
    public void bindQuestion(QuestionInfo questionInfo, GymSingleQuestionFragment.GymQuestionListener callback) {
        question = questionInfo;
        questionCallback = callback;
        refreshView();
    }

    /**
     * Re-enables both controls and hides the next-question view; questionDim "12" picks the
     * receptation tip and any other value the read-aloud tip, and the equals call needs
     * questionDim to be non-null.
     */
    private void refreshView() {
        recordButton.setEnabled(true);
        nextQuestionView.setEnabled(true);
        nextQuestionView.setVisibility(View.GONE);
        if (question.questionDim.equals("12")) {
            tipText.setText(R.string.press_receptation);
        } else {
            tipText.setText(R.string.press_audio);
        }
    }

    /**
     * Must run before the first press, because startRecording needs both the activity and the
     * engine fetched here.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        initEngine();
    }


    private void initEngine() {
        engine = AIEngineManager.getInstance(activity).getEngine();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Child lookups happen here, so bindQuestion and refreshView only work after inflation has
     * finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        recordButton = (ImageView) findViewById(R.id.iv_gym_press_audio_record);
        progressBar = (RingProgressBar) findViewById(R.id.rpb_gym_press_audio_record_progress);
        nextQuestionView = (TextView) findViewById(R.id.iv_gym_audio_next_question);
        tipText = (TextView) findViewById(R.id.tv_press_audio_record);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_gym_press_audio_record);
        state = RecordState.START;
        // Returning true for every event consumes ACTION_DOWN, which is what lets this listener
        // keep receiving the ACTION_UP of the same gesture.
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AnalyticsUtils.logEvent("vls_cham_record_voice",null);
                    if (voiceRecordListener != null) {
                        LogUtil.info("action_down", "action_down");
                        startRecording();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release while state is still START (engine not yet launched) does nothing
                    // in this branch.
                    if (state == RecordState.RECORDING) {
                        LogUtil.info("action_up", "action_up");
                        // The button stays greyed and disabled until showResult,
                        // restoreAfterFailedScore or onError re-enables it.
                        tipText.setText("评分中...");
                        recordButton.setImageResource(R.drawable.gym_audio_record_button_grey);
                        recordButton.setEnabled(false);
                        // Hides the ring and drops every pending tick so the bar stops where it
                        // is.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                progressHandler.removeCallbacksAndMessages(null);
                            }
                        });
                        finishRecording();
                    }
                }
                return true;
            }
        });
        // Both controls are disabled so a second tap cannot fire onQuestionChanged again;
        // refreshView on the next bindQuestion turns them back on.
        nextQuestionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordButton.setEnabled(false);
                nextQuestionView.setEnabled(false);
                questionCallback.onQuestionChanged(question, result.level);
            }
        });
    }

    /**
     * Stops the engine if it is running, tells the listener through onStarted, and resets state so
     * further releases are ignored until the next launch; onAfterLaunch later moves the state to
     * RESULT.
     */
    public void finishRecording() {
        stopRecording();
        voiceRecordListener.onStarted();
        state = RecordState.START;
    }

    public void setState(final RecordState state) {
        this.state = state;
    }

    public RecordState getState() {
        return this.state;
    }

    /**
     * Each of the three guards below shows a toast and returns, leaving the state and the button
     * untouched.
     */
    public void startRecording() {
        //判断是否有权限录音
        if (!AudioRecordHelper.isRecordingAvailable()) {
            ToastUtils.showToast(activity, "已禁止录音权限");
            return;
        }
        // 检测engine是否可用，若不可用则提示错误信息
        if (engine == null || !(engine.isValid())) {
            ToastUtils.showToast(activity, "出了点小问题，退出再试一次吧");
            return;
        }

        String refText = question.contentBody;
        LogUtil.info("refText", refText);
        if (TextUtils.isEmpty(refText)) {
            ToastUtils.showToast(activity, "没有测评单词或句子");
            return;
        }
        // Both volumes are read only to be logged.
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // 获取当前音量
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 获取最大音量
        int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.info(TAG, "volume: " + volume + ",volumeMax: " + volumeMax);

        // 录音并连上评测核心
        CoreType coreType;
        coreType = CoreType.en_sent_score;
        LogUtil.info(TAG, "coreType: " + coreType);

        // Sentence scoring against refText on the rank100 scale, with the request asking the
        // engine to attach an audio URL to its result.
        CoreLaunchParam param = new CoreLaunchParam(true, coreType,
                refText, false);
        param.setRank(Rank.rank100);
        param.getRequest().setAttachAudioUrl(true);
        coreService.recordStart(getContext(), engine,
                param, new OnLaunchProcessListener() {

                    @Override
                    public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
                        LogUtil.error(TAG, "errorMsg->" + errorMsg);
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setState(RecordState.START);
                                recordButton.setImageResource(R.drawable.gym_audio_record_button);
                                recordButton.setEnabled(true);
                                progressBar.setVisibility(View.GONE);
                                progressHandler.removeCallbacksAndMessages(null);
                                ToastUtils.showToast(activity, "出了点小问题，退出后再试一次吧");
                            }
                        });
                    }

                    @Override
                    public void onRealTimeVolume(double volume) {
                        LogUtil.debug(TAG, "volume->" + volume);
                    }

                    @Override
                    public void onBeforeLaunch(long time) {
                        LogUtil.debug(TAG, "duration->" + time);
                        setState(RecordState.RECORDING);
                        voiceRecordListener.onFailed(question);
                        duration = time;
                        startProgress();
                    }

                    @Override
                    public void onAfterLaunch(int resultType,
                                              JsonResult jsonResult, RecordFile tmpRecordFile) {
                        LogUtil.info(TAG, "resultCode->" + resultType
                                + " jsonResult->" + jsonResult + " recordFile->"
                                + tmpRecordFile);
                        // The record file and the RESULT state are set whatever resultType the
                        // engine reports.
                        recordFile = tmpRecordFile;
                        setState(RecordState.RESULT);
                        // For resultType 5 the outcome is decided by result.info.tipId; every
                        // other type is read through the top-level errId and always ends in
                        // restoreAfterFailedScore.
                        if (resultType == 5) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsonResult.getJsonText());
                                int errorCode = jsonObject.optJSONObject("result").optJSONObject("info").optInt("tipId");
                                LogUtil.info(TAG, "errorCode: " + errorCode);
                                boolean isError = false;
                                switch (errorCode) {
                                    // Codes 0 and 10002 to 10006 only log a hint and leave isError
                                    // false, so showResult still parses and reports the score.
                                    case 0:
                                        break;
                                    case 10002:
                                    case 10003:
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.info("audioRecord", "录音时间太短啦，请重新录音");
                                            }
                                        });
                                        break;
                                    case 10004:
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.info("audioRecord", "录音质量不佳，推荐靠近麦克风重新录音");
                                            }
                                        });
                                        break;
                                    case 10005:
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.info("audioRecord", "录音质量不佳，推荐远离麦克风重新录音");
                                            }
                                        });
                                        break;
                                    case 10006:
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtil.info("audioRecord", "音频不清晰，推荐在安静环境中重新录音");
                                            }
                                        });
                                        break;
                                    // A microphone-permission code shows a toast and counts as a
                                    // failure.
                                    case 10031:
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(getContext(), "请开启麦克风权限");
                                            }
                                        });
                                        isError = true;
                                        break;
                                    // These three post a toast and then, having no break, fall
                                    // into default, so they also set isError; any code not listed
                                    // is a failure too.
                                    case 10092:
                                    case 10093:
                                    case 10095:
                                        UiThreadHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtils.showToast(getContext(), "抱歉，录音好像出了点问题，请重新录音");
                                            }
                                        });
                                    default:
                                        isError = true;
                                        break;
                                }
                                // When a code is an error, the button is re-enabled here, and the
                                // listener gets whatever result the field already holds.
                                if (!isError) {
                                    showResult(jsonObject);
                                } else {
                                    UiThreadHandler.post(restoreAfterFailedScore);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // If the text cannot be parsed, jsonObject stays null and the generic
                            // failure toast is shown.
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(jsonResult.getJsonText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (jsonObject != null) {
                                int errId = jsonObject.optInt("errId");
                                // errId 60010 gets the network toast; any other errId gets the
                                // generic scoring-failure toast.
                                if (errId == 60010) {
                                    UiThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            ToastUtils.showToast(getContext(), "网络开小差了,请检查网络");
                                        }
                                    });
                                } else {
                                    UiThreadHandler.post(new Runnable() {
                                        @Override
                                        public void run() {

                                            ToastUtils.showToast(getContext(), "抱歉，评分失败，请重新录音");
                                        }
                                    });
                                }
                            } else {
                                UiThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(getContext(), "抱歉，评分失败，请重新录音");
                                    }
                                });
                            }
                            UiThreadHandler.post(restoreAfterFailedScore);
                        }
                    }

                });
    }

    /**
     * Posted block that switches the tip to the matching "over" string, zeroes the bar and the
     * tick counter, and schedules the first tick after duration / 20; when the ring reports it has
     * finished, the bar hides and pending ticks are dropped.
     */
    private void startProgress() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                tipText.setTextColor(getResources().getColor(R.color.color_c3c8cc));
                if (question.questionDim.equals("12")) {
                    tipText.setText(R.string.receptation_over);
                } else {
                    tipText.setText(R.string.audio_over);
                }
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setOnProgressListener(new RingProgressBar.OnProgressListener() {
                    @Override
                    public void onProgressFinished() {
                        progressBar.setVisibility(View.GONE);
                        progressHandler.removeCallbacksAndMessages(null);
                    }
                });
                progressTicks = 0;
                LogUtil.info("mProgressTime", duration + "");
                progressHandler.sendEmptyMessageDelayed(0, duration / 20);
            }
        });


    }

    /**
     * Counts completed progress steps from 0 up to 20; reset in startProgress.
     */
    private int progressTicks = 0;

    /**
     * Bound to the looper of the thread that constructs the view. While fewer than 20 ticks have
     * run, each what 0 message schedules the next one and advances the bar. For example, with a
     * duration of 4000 the ticks fire every 200 ms and set the progress to 1, 2 and so on up to 20
     * at 4000 ms; the message at 4200 ms finds 20 and stops the chain.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (progressTicks < 20) {
                        progressHandler.sendEmptyMessageDelayed(0, duration / 20);
                        progressTicks++;
                        progressBar.setProgress(progressTicks);
                    }
                    break;
            }
        }
    };

    /**
     * Parses into a fresh ChiVoxResult, then posts the view update: the button is always
     * re-enabled, and a level below 3 reveals the next-question view and the "again" tip. The two
     * callbacks run right away on the calling thread, so they may fire before the posted update.
     */
    private void showResult(JSONObject jsonObject) {
        result = new ChiVoxResult();
        result.parse(jsonObject);
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                recordButton.setImageResource(R.drawable.gym_audio_record_button);
                recordButton.setEnabled(true);
                if (result.level < 3) {
                    nextQuestionView.setVisibility(View.VISIBLE);
                    tipText.setTextColor(getResources().getColor(R.color.color_c3c8cc));
                    if (question.questionDim.equals("12")) {
                        tipText.setText(R.string.receptation_again);
                    } else {
                        tipText.setText(R.string.audio_again);
                    }
                }
            }
        });
        questionCallback.onResultShown(question, result);
        voiceRecordListener.onSucceeded(result, question);
    }

    /**
     * recordStop is called only when the engine reports it is running; engine must already be
     * non-null here.
     */
    public void stopRecording() {
        LogUtil.info(TAG, "mEngine isRunning " + engine.isRunning());
        if (engine.isRunning()) {
            coreService.recordStop(engine);
        }
    }

    /**
     * START means idle, RECORDING means the engine has launched and a release will stop it, and
     * RESULT means the engine has delivered its outcome.
     */
    public enum RecordState {
        START, RECORDING, RESULT;
    }
}
