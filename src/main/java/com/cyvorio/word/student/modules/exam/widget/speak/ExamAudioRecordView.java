/*
 * Records one spoken answer with the shared scoring engine, uploads the audio and passes the score
 * to an ExamAnswerListener. setup registers on EventBus and fetches the engine, and startRecording
 * runs when an ExamMessageEvent carries this question's id. The engine listener moves recordState
 * to RECORDING and then END; in between, a press-button tap or a RecordTimeUpEvent stops the
 * engine. onAfterLaunch then either uploads the recording or opens a retry dialog. A successful
 * upload delivers the parsed ChiVoxResult with its audio URL a second later, and detaching cancels
 * recording and unregisters.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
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
import com.chivox.cube.pattern.LmText;
import com.chivox.cube.pattern.Rank;
import com.chivox.cube.pattern.RefText;
import com.chivox.cube.util.constant.ErrorCode;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.QiniuUploadService;
import com.cyvorio.base.service.upload.UploadCallback;
import com.cyvorio.base.service.upload.UploadRequest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.engine.AIEngineManager;
import com.cyvorio.word.student.base.bean.ChiVoxResult;
import com.cyvorio.word.student.modules.common2.AudioRecordHelper;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.events.ExamMessageEvent;
import com.cyvorio.word.student.modules.exam.events.RecordTimeUpEvent;
import com.cyvorio.word.student.modules.exam.events.RecordStoppedEvent;
import com.cyvorio.word.student.modules.exam.events.QuestionEvent;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Child views are looked up only in onFinishInflate, so this view has to be inflated from a layout
 * that holds the press button, stop button and tip text ids, and then configured with setup.
 */
public class ExamAudioRecordView extends RelativeLayout {

    private static final String TAG = ExamAudioRecordView.class.getSimpleName();

    /**
     * BEGIN is set in initEngine and on engine error, RECORDING in onBeforeLaunch, and END in
     * onAfterLaunch.
     */
    public enum RecordState {
        BEGIN, RECORDING, END
    }

    private ImageView pressButton;
    private GifImageView stopButton;
    private TextView tipText;
    private AnimationDrawable recordAnimation;

    /**
     * Read by the RecordTimeUpEvent handler; it stays null until setup calls initEngine.
     */
    private RecordState recordState;

    /**
     * Comes from the AIEngineManager singleton; startRecording checks it for null and validity
     * before recording and shows an exit dialog if either check fails.
     */
    private Engine engine;

    private Activity activity;
    private CoreService coreService = CoreService.getInstance();

    private RefText refText;//参考文本，最终组装的结果
    private String textJson;//参考文本，原始json串文本
    /**
     * en_pred_score sends rightAnswer to the engine as raw JSON text; every other type gets a
     * RefText built from the "Text" array of that JSON.
     */
    private CoreType coreType;

    private ExamAnswerListener resultCallback;

    private ExamQuestion question;

    private ChiVoxResult answerResult;

    /**
     * Holds the dialog built last, whichever show method built it, so onDetachedFromWindow can
     * dismiss it.
     */
    private Dialog dialog;

    /**
     * Set by cancelRecord so that the next onAfterLaunch skips upload and error handling; that
     * callback clears it again.
     */
    private boolean cancelled = false;

    @Subscribe
    public void submitQuestion(RecordTimeUpEvent event) {

        // Stops only between onBeforeLaunch and onAfterLaunch or an engine error; in BEGIN or END
        // the time-up event is ignored.
        if (recordState == RecordState.RECORDING) {
            submitRecord();
        }
    }

    @Subscribe
    public void startRecord(ExamMessageEvent event) {
        // Every registered recorder view receives each ExamMessageEvent, so comparing the message
        // with questionId starts only this question's recording.
        if (event.message.equals(question.questionId)) {
            startRecording();
        }
    }

    public ExamAudioRecordView(Context context) {
        super(context);
    }

    public ExamAudioRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Activity activity, ExamQuestion question, ExamAnswerListener resultCallback) {
        // setup should run once per view: a second call registers the same subscriber again, which
        // greenrobot EventBus rejects with an exception.
        EventBus.getDefault().register(this);
        this.question = question;
        this.resultCallback = resultCallback;
        this.activity = activity;
        initEngine();
    }

    public void setCoreType(CoreType type) {
        coreType = type;
    }

    public void prepareRefText() {
        // startRecording calls this before every recording, so a coreType changed between
        // recordings takes effect on the next one.
        if (coreType == CoreType.en_pred_score) {
            textJson = question.rightAnswer;
        } else {
            List<LmText> reflmTextList = getReflmTextList();
            // The ref id is the fixed prefix followed by the question id, for example questionId
            // "42" gives "PAPER-000005-QT-42".
            String refId = "PAPER-000005-QT-" + question.questionId;
            refText = new RefText(refId, null, reflmTextList, null, null);
        }
    }

    private List<LmText> getReflmTextList() {
        String originStr = question.rightAnswer;
        List<LmText> refLiest = new ArrayList<>();
        // rightAnswer is read as a JSON object whose "Text" array holds strings, each wrapped with
        // "1.0": {"Text":["a","b"]} gives two entries. Bad JSON is logged and the entries read so
        // far are returned, possibly none, and startRecording treats an empty list as a broken
        // question.
        try {
            JSONObject object = new JSONObject(originStr);
            JSONArray jsonTextArray = object.getJSONArray("Text");
            for (int i = 0; i < jsonTextArray.length(); i++) {
                refLiest.add(new LmText(jsonTextArray.getString(i), "1.0"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return refLiest;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initViews runs only from here, after the XML children exist; views built in code through
        // the constructors never reach it.
        initViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancelRecord runs before unregistering and sets cancelled, so a result that arrives
        // after detach is neither uploaded nor shown as an error.
        cancelRecord();
        EventBus.getDefault().unregister(this);
        if (null != recordAnimation) {
            recordAnimation.stop();
            recordAnimation = null;
        }
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void initEngine() {
        recordState = RecordState.BEGIN;
        engine = AIEngineManager.getInstance(activity).getEngine();
    }

    private void initViews() {

        pressButton = (ImageView) findViewById(R.id.iv_gym_press_audio_record);
        stopButton = (GifImageView) findViewById(R.id.giv_stop_audio_record);
        tipText = (TextView) findViewById(R.id.tv_press_audio_record);

        // resetButton posts to the UI thread, so the idle state is applied after initViews
        // returns, and the press button stays disabled until showRecordingState enables it.
        resetButton();

        pressButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.iv_gym_press_audio_record:
                    // Disabling the button first keeps a second tap from submitting again while
                    // the result is pending.
                    pressButton.setEnabled(false);
                    submitRecord();
                    break;
                default:
                    break;
            }
        }
    };

    private void submitRecord() {
        // RecordStoppedEvent is posted even when the engine has already stopped and recordStop is
        // skipped. The tip change is posted because submitRecord is also reached from an EventBus
        // subscriber, which by default runs on the posting thread.
        EventBus.getDefault().post(new RecordStoppedEvent());

        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                tipText.setText("提交中...");
            }
        });

        // Stopping ends the capture; the score comes back later through onAfterLaunch of the
        // listener passed to recordStart.
        if (engine != null && engine.isRunning()) {
            coreService.recordStop(engine);
        }
    }

    public void cancelRecord() {
        // Unlike submitRecord, this posts no RecordStoppedEvent and changes no text; the cancelled
        // flag makes onAfterLaunch drop the result.
        cancelled = true;
        if (engine != null && engine.isRunning()) {
            Log.d(TAG, "recordStop");
            coreService.recordStop(engine);
        }
    }

    public void startRecording() {
        // The checks run in turn: microphone access, then engine presence, then engine validity.
        // Each failure shows an exit dialog instead of recording.
        if (!AudioRecordHelper.isRecordingAvailable()) {
            //未打开麦克风权限 提示开启
            showDialog("已禁止录音权限，请开启");
            return;
        }

        if (engine == null) {
            showDialog("录音初始化失败，退出App再试一次吧");
            return;
        }

        if (!engine.isValid()) {

            showDialog("录音初始化无效，退出App再试一次吧");

            return;
        }
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // The music-stream volume is only logged and has no effect on recording.
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        LogUtil.info(TAG, "volume: " + volume + ",volumeMax: " + volumeMax);

        LogUtil.info(TAG, "coreType: " + coreType);
        // prepareRefText reads coreType, so setCoreType should come first; with coreType unset the
        // RefText branch is taken.
        prepareRefText();
        CoreLaunchParam mParam;
        long duration;
        // en_pred_score passes the raw JSON with a duration of 178 * 1000 = 178000, other types
        // pass the RefText with 118 * 1000 = 118000. An empty reference in either branch skips
        // recording and hands the callback a result with overall 100, no audioUrl and no upload.
        if (coreType == CoreType.en_pred_score) {
            if (textJson.isEmpty()) {
                ToastUtils.showToast(getContext(), "oh,题目出错了");
                answerResult = new ChiVoxResult();
                answerResult.overall = 100;
                resultCallback.onResult(answerResult, question);
                return;
            }
            mParam = new CoreLaunchParam(true, coreType, textJson, false);
            duration = 178 * 1000;
        } else {
            // An empty "Text" array or rightAnswer that fails to parse gives an empty list and
            // lands here.
            if (refText.getLmTextList().size() == 0) {
                ToastUtils.showToast(getContext(), "oh,题目出错了");
                answerResult = new ChiVoxResult();
                answerResult.overall = 100;
                resultCallback.onResult(answerResult, question);
                return;
            }
            mParam = new CoreLaunchParam(true, coreType, refText, false);
            duration = 118 * 1000;
        }
        mParam.setRank(Rank.rank100);
        mParam.getRequest().setAttachAudioUrl(true);
        // View changes in these callbacks go through UiThreadHandler instead of touching views
        // directly.
        coreService.recordStart(getContext(), engine, duration,
                mParam, new OnLaunchProcessListener() {
                    @Override
                    public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                        LogUtil.error(TAG, "errorMsg->" + errorMsg);
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Back to BEGIN, so a later RecordTimeUpEvent no longer tries to
                                // stop the engine.
                                recordState = RecordState.BEGIN;
                                showDialog("出了点小问题，退出后再试一次吧");
                            }
                        });

                    }

                    @Override
                    public void onRealTimeVolume(double volume) {
                        LogUtil.debug(TAG, "volume->" + volume);
                    }

                    @Override
                    public void onBeforeLaunch(long maxRecordTime) {
                        LogUtil.debug(TAG, "duration->" + maxRecordTime);
                        // Marking RECORDING here is what lets RecordTimeUpEvent stop the engine.
                        recordState = RecordState.RECORDING;
                        showRecordingState();
                    }

                    @Override
                    public void onAfterLaunch(int resultType,
                                              JsonResult jsonResult, RecordFile recordFile) {
                        LogUtil.info(TAG, "resultCode->" + resultType + " jsonResult->"
                                + jsonResult + " recordFile->" + recordFile);
                        // END is set before any branch, so a RecordTimeUpEvent after this point no
                        // longer calls recordStop.
                        recordState = RecordState.END;
                        boolean showError = false;
                        String errorTips = "";
                        // A cancelled recording only clears the flag: there is no upload, no
                        // dialog and no call to resultCallback.
                        if (cancelled) {
                            cancelled = false;
                        } else if (resultType == 5) {
                            // For resultType 5 the engine JSON is parsed: errId 0 goes on to the
                            // tipId check, errId 40092 gives the timeout tip, and any other errId
                            // gives a generic retry tip.
                            try {
                                JSONObject obj = new JSONObject(jsonResult.getJsonText());
                                int errorId = obj.optInt("errId");

                                switch (errorId) {
                                    case 0:
                                        int errorCode = obj.optJSONObject("result").optJSONObject("info").optInt("tipId");
                                        LogUtil.info(TAG, "errorCode: " + errorCode);
                                        //无提示或仅为录音质量提示时仍上传录音
                                        boolean needUpload = false;
                                        // tipId 0 and 10002 to 10006 still upload the recording,
                                        // so tipId 10004, for example, logs its message and then
                                        // reaches uploadRecord. 10031, 10092, 10093 and 10095 show
                                        // the retry dialog with a message, and any other tipId
                                        // shows it with an empty message.
                                        switch (errorCode) {
                                            case 0:
                                                needUpload = true;
                                                break;
                                            case 10002:
                                            case 10003:
                                                // These posted runnables only write to the log; the
                                                // user sees no message for these tips.
                                                UiThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtil.info("audioRecord", "录音时间太短啦，请重新录音");
                                                    }
                                                });
                                                needUpload = true;
                                                break;
                                            case 10004:
                                                UiThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtil.info("audioRecord", "录音质量不佳，推荐靠近麦克风重新录音");
                                                    }
                                                });
                                                needUpload = true;
                                                break;
                                            case 10005:
                                                UiThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtil.info("audioRecord", "录音质量不佳，推荐远离麦克风重新录音");
                                                    }
                                                });
                                                needUpload = true;
                                                break;
                                            case 10006:
                                                UiThreadHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        LogUtil.info("audioRecord", "音频不清晰，推荐在安静环境中重新录音");
                                                    }
                                                });
                                                needUpload = true;
                                                break;
                                            case 10031:
                                                showError = true;
                                                errorTips = "请开启麦克风权限";
                                                break;
                                            case 10092:
                                            case 10093:
                                            case 10095:
                                                showError = true;
                                                errorTips = "抱歉，录音好像出了点问题，请重新录音";
                                                break;
                                            default:
                                                showError = true;
                                                break;
                                        }
                                        // showError stays false on the upload path, so no dialog
                                        // appears and the button is not reset; uploadRecord takes
                                        // over the UI from here.
                                        if (needUpload) {
                                            uploadRecord(obj, recordFile);
                                        }
                                        break;
                                    case 40092:
                                        showError = true;
                                        errorTips = "录音超时";
                                        break;
                                    default:
                                        showError = true;
                                        errorTips = "录音出错，请重试";
                                        break;
                                }
                            } catch (JSONException e) {
                                // A JSONException leaves showError false, so no dialog, upload or
                                // callback follows this result.
                                e.printStackTrace();
                            }
                        } else {
                            // Any other resultType counts as a failure: errId 60010 gets the
                            // network tip, other errIds the scoring-failed tip, and JSON that
                            // fails to parse a slightly different scoring-failed tip.
                            showError = true;
                            JSONObject errorJson = null;
                            try {
                                errorJson = new JSONObject(jsonResult.getJsonText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (errorJson != null) {
                                int errorId = errorJson.optInt("errId");
                                if (errorId == 60010) {
                                    errorTips = "网络开小差了,请检查网络";
                                } else {
                                    errorTips = "评分失败，请重新录音";
                                }
                            } else {
                                errorTips = "抱歉，评分失败，请重新录音";
                            }
                        }
                        // The retry dialog's button posts a QuestionEvent for this question, and
                        // the actual retry is left to the subscriber of that event.
                        if (showError) {
                            resetButton();
                            showRetryDialog(errorTips);
                        }
                    }
                });
    }

    private void showDialog(String msg) {
        // The dialog cannot be closed by touching outside, and its only button posts an EXIT
        // ExamEvent with the questionId. It is built without UiThreadHandler, so callers must
        // already be on the UI thread, which is why onError posts before calling it.
        dialog = new DialogBuilder().setContext(activity).setIcon(R
                .drawable.exam_dialog_icon).setCancelOnTouchOutside(false).setOnlyButton("确定", new CommonDialog.OnlyButtonListener() {
            @Override
            public void onOnlyButtonClick() {
                EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.EXIT, question.questionId));
            }
        }).setContent(msg).setContentGravity(Gravity.CENTER).build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Unlike showDialog, this posts to the UI thread itself, so onAfterLaunch can call it
     * directly; it does not call setCancelOnTouchOutside.
     */
    private void showRetryDialog(final String msg) {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                dialog = new DialogBuilder().setContext(activity).setIcon(R
                        .drawable.exam_dialog_icon).setOnlyButton("重新录音", new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        // Resetting the button and posting a QuestionEvent is all this does; the
                        // recording restarts only if a subscriber acts on the event.
                        resetButton();
                        EventBus.getDefault().post(new QuestionEvent(question));
                    }
                }).setContentGravity(Gravity.CENTER).setContent(msg).build();
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });

    }

    /**
     * 录音按钮变为未录音状态
     */
    private void resetButton() {
        // Shows the idle background and the one-chance tip but keeps the button disabled; only
        // showRecordingState enables it.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                pressButton.setBackgroundResource(R.drawable.exam_recording_button);
                tipText.setText("只有一次录音机会");
                pressButton.setEnabled(false);
            }
        });
    }

    /**
     * 显示录音状态
     */
    private void showRecordingState() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                tipText.setText("点击可提交录音");
                pressButton.setBackgroundResource(R.drawable.exam_recording);
                // The exam_recording background is cast to AnimationDrawable, and the reference is
                // kept so that upload start and detach can stop the animation.
                recordAnimation = (AnimationDrawable) pressButton.getBackground();
                recordAnimation.start();
                pressButton.setEnabled(true);
            }
        });

    }

    private void uploadRecord(final JSONObject json, final RecordFile file) {
        // The upload service is fetched by a custom system-service name, so the Context has to
        // serve that name. The RecordFile's toString is the upload source, with 2 as the request's
        // first argument.
        QiniuUploadService uploadService = (QiniuUploadService) getContext().getSystemService("com.cyvorio.service.upload_qiniu");
        uploadService.upload(new UploadRequest(2,
                file.toString()), new UploadCallback() {
            @Override
            public void onStart(UploadRequest request) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Upload start stops the recording animation and shows the upload
                        // background, and the button stays disabled for the whole upload.
                        if (null != recordAnimation) {
                            recordAnimation.stop();
                            recordAnimation = null;
                        }
                        pressButton.setEnabled(false);
                        pressButton.setBackgroundResource(R.drawable.exam_recording_button_upload);
                    }

                });
            }

            @Override
            public void onProgress(UploadRequest request, double progress) {

            }

            @Override
            public void onSuccess(UploadRequest request, final String result) {
                LogUtil.info(TAG, result);
                // dim 30 gets the finished-reading-along tip and every other dim the
                // finished-answering tip; this text is set directly rather than posted.
                if (question.dim == 30) {
                    tipText.setText("完成跟读");
                } else {
                    tipText.setText("完成答题");
                }
                // The finished tip stays on screen for about 1000 ms before the callback runs.
                // answerResult is parsed from the same engine JSON that led to the upload, and
                // audioUrl is set to the upload result.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        answerResult = new ChiVoxResult();
                        answerResult.parse(json);
                        answerResult.audioUrl = result;
                        resultCallback.onResult(answerResult, question);
                    }
                }, 1000);
            }

            @Override
            public void onError(UploadRequest request, int status, String code,
                          String body) {
                // The idle background comes back and the same JSON and file are offered for
                // another upload, so the student does not record again.
                pressButton.setBackgroundResource(R.drawable.exam_recording_button);
                showUploadRetryDialog(json, file);
            }

            @Override
            public void onRetry(UploadRequest request, int status, String code,
                          String body) {

            }

        });
    }

    private void showUploadRetryDialog(final JSONObject json, final RecordFile file) {
        // Confirm calls uploadRecord again with the kept JSON and file; cancel only hides the
        // dialog, and no result reaches the callback.
        dialog = new DialogBuilder().setContext(activity).setCancelOnTouchOutside(false)
                .setIcon(R
                        .drawable.exam_dialog_icon).setButtons("重新上传", "取消", new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        uploadRecord(json, file);
                    }

                    @Override
                    public void onCancel() {
                        dialog.hide();
                    }
                }).setContent("录音上传失败，请重新上传").setContentGravity(Gravity.CENTER).build();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
