/*
 * Drives an exam question's on-screen countdown through its phases. A java.util.Timer fires each
 * second and hands each tick to UiThreadHandler. Mode 2 runs either the answer-check countdown
 * (when ExamFlagManager is enabled) or the read/listen/answer flow of tickReadAudio, and mode 3
 * runs the read, wait, prepare and record flow of tickAnswer. Phases post TimerEvents over
 * EventBus to request audio or report time up, and they hold while audio plays until an
 * ExamTextEvent for the same questionId or a beep completion lets them move on. setQuestion loads
 * the timing and starts ticking, and release unregisters from the bus.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.sound.SoundPlayer;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.events.ExamMessageEvent;
import com.cyvorio.word.student.modules.exam.events.ExamTextEvent;
import com.cyvorio.word.student.modules.exam.events.RecordStoppedEvent;
import com.cyvorio.word.student.modules.exam.events.RecordTimeUpEvent;
import com.cyvorio.word.student.modules.exam.events.TimerEvent;
import com.cyvorio.word.student.modules.exam.manager.ExamFlagManager;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExamTimerText extends LinearLayout {
    @Bind(R.id.tv_time_des)
    TextView tvTimeDes;
    @Bind(R.id.tv_time)
    TextView tvTime;
    @Bind(R.id.tv_time_unit)
    TextView tvTimeUnit;
    /**
     * A numeric string read on every tick: "2" or "3" selects a flow, empty or null makes each
     * tick a no-op, and a non-numeric value makes Integer.valueOf throw.
     */
    private String mode;
    private ExamQuestion question;
    private Timer timer;
    private TimerTask timerTask;
    @Bind(R.id.tv_anim_number)
    TextView tvAnimNumber;
    /**
     * Told from tickCheckAnswer on each tick once checkSeconds has reached 0.
     */
    private CheckTimeListener checkTimeListener;
    /**
     * Remaining seconds of the answer-check countdown; setMode sets it and tickCheckAnswer
     * decrements it.
     */
    private int checkSeconds;
    /**
     * Set by RecordStoppedEvent and reset by setQuestion; it decides whether the record-end tick
     * posts RecordTimeUpEvent.
     */
    private boolean recordStopped;
    /**
     * Copies of the question's time config, used only by tickAnswer. tickReadAudio decrements
     * question.timing itself.
     */
    private int readSeconds, prepareSeconds, waitSeconds, recordSeconds, remainingSeconds;
    /**
     * Audio plays still owed, starting at timing.audioCount, and each playAudio decrements it. In
     * tickReadAudio 2 means the first play, 1 the last play, and any other value goes straight to
     * the answer phase.
     */
    private int stage;
    /**
     * reading and preparing are set while their countdowns run, so the tick that finds the counter
     * at 0 performs that phase's end step once.
     */
    boolean waiting, reading, preparing;
    /**
     * audioBusy makes tickReadAudio and tickAnswer return at once. audioPlayed holds the listening
     * display until the finished event arrives. audioFinished records that a play has ended, which
     * lets stage 1 wait before replaying.
     */
    private boolean audioBusy, audioFinished, audioPlayed;
    private SoundPlayer audioService;
    /**
     * Guards the single TIME_IS_UP post in tickReadAudio. It starts true when the flag is enabled
     * or a check listener is set, so in those cases the event is not posted.
     */
    private boolean timeUp;
    /**
     * Makes the start beep in tickReadAudio play once per question.
     */
    private boolean startSoundPlayed = false;

    public ExamTimerText(Context context) {
        super(context);
        init(context);
    }

    public ExamTimerText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (AudioPlayHelper.hasNoMenuKey(getContext())) {
            setMinimumHeight(DensityUtils.dip2px(50));
        }

        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.widget_exam_timer_text, this);
        ButterKnife.bind(this);
        // Pairs with the unregister in release.
        EventBus.getDefault().register(this);
        // Looked up by a custom service name on the context; playStartSound and playPrepareSound
        // play beeps through it.
        audioService = (SoundPlayer) context.getSystemService("service_audioservice");
    }

    // 播放完了
    @Subscribe
    public void AudioPlayFinishedEvent(ExamTextEvent event) {
        // Only the current question's audio counts: the event text must equal questionId. Clearing
        // audioPlayed and audioBusy releases both tick flows, and startTimer restarts ticking if
        // stopTimer had ended it.
        if (question == null) {
            return;
        }
        if (!event.getText().equals(question.questionId)) {
            return;
        }
        audioFinished = true;
        audioPlayed = false;
        audioBusy = false;
        startTimer();
    }

    // 录音停止
    @Subscribe
    public void StopRecordEvent(RecordStoppedEvent event) {
        // Zeroing recordSeconds makes the next tickAnswer past the earlier phases take the
        // record-end branch. With recordStopped set, that branch hides the number instead of
        // posting RecordTimeUpEvent.
        recordStopped = true;
        recordSeconds = 0;
    }

    /**
     * Must be set before ticks do anything, since tick ignores an empty mode.
     */
    public void setMode(String mode, int checkSeconds) {
        this.mode = mode;
        this.checkSeconds = checkSeconds;
    }

    public void setQuestion(ExamQuestion question) {
        this.question = question;
        // Requires a non-null question with a timing. Every phase is reset for the new
        // question.
        stage = this.question.timing.audioCount;
        // readSeconds comes from prepareTime and prepareSeconds from prepareAnswer.
        readSeconds = this.question.timing.prepareTime;
        prepareSeconds = this.question.timing.prepareAnswer;
        waitSeconds = this.question.timing.audioWaitTime;
        recordSeconds = this.question.timing.answerTime;
        recordStopped = false;
        audioBusy = false;
        audioPlayed = false;
        audioFinished = false;
        startSoundPlayed = false;
        // When the flag is enabled, timeUp starts true and tickReadAudio will not post TIME_IS_UP.
        // When the flag is off, the description text is cleared.
        timeUp = ExamFlagManager.INSTANCE.getEnabled();
        if (!ExamFlagManager.INSTANCE.getEnabled()) {
            tvTimeDes.setText("");
        }
        // A running timer and task are kept as they are, because startTimer only creates the
        // missing ones.
        startTimer();
    }

    /**
     * Drops both the Timer and its task so that the next startTimer builds fresh ones; a cancelled
     * TimerTask cannot be scheduled again.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * A second call while running finds both set and does nothing, so AudioPlayFinishedEvent and
     * setCheckTimeListener can call it freely. The first tick fires at once (delay 0) and then
     * every 1000 ms. Each Timer run only posts tick, so the views are updated through
     * UiThreadHandler and not on the Timer thread.
     */
    public void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            tick();
                        }
                    });
                }
            };
        }

        if (timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 结束倒计时
     */
    public void setCheckTimeListener(CheckTimeListener listener) {
        this.checkTimeListener = listener;
        // Setting timeUp also suppresses TIME_IS_UP in tickReadAudio, and the call makes sure
        // ticking has started.
        timeUp = true;
        startTimer();
    }

    /**
     * Mode 2 checks the flag manager again on every tick, so flipping the flag mid-question
     * switches between the check countdown and the listen flow. Mode values other than 2 and 3 do
     * nothing.
     */
    private void tick() {
        if (TextUtils.isEmpty(mode)) {
            return;
        }

        switch (Integer.valueOf(mode)) {
            case 2:
                if (ExamFlagManager.INSTANCE.getEnabled()) {
                    tickCheckAnswer();
                } else {
                    tickReadAudio();
                }
                break;
            case 3:
                tickAnswer();
                break;
        }
    }

    /**
     * 检查答案剩余时间
     */
    private void tickCheckAnswer() {
        // LEFT_CHECK_TIME carries the value before the decrement. For example, checkSeconds 7
        // shows 7 and 6 as text, then 5 to 1 as the animated number with the text hidden. From 0
        // on, every tick calls onFinish.
        if (checkSeconds > 0) {
            EventBus.getDefault().post(new TimerEvent(checkSeconds, TimerEvent.TimerEventType.LEFT_CHECK_TIME));
            if (checkSeconds <= 5) {
                tvTimeDes.setText(getResources().getString(R.string.tv_check_answer));
                showCountdown(checkSeconds);
                tvTime.setVisibility(INVISIBLE);
            } else {
                tvTimeDes.setText(getResources().getString(R.string.tv_check_answer));
                tvTime.setText("" + checkSeconds);
                tvTime.setVisibility(VISIBLE);
            }
            tvTimeDes.setVisibility(VISIBLE);
            tvTimeUnit.setVisibility(VISIBLE);
            checkSeconds--;
        } else {
            if (checkTimeListener != null) {
                checkTimeListener.onFinish();
            }
        }
    }

    /**
     * Order: read countdown, play, wait and play again, start beep, answer countdown, then
     * TIME_IS_UP once. Example with audioCount 2, prepareTime 3 and audioWaitTime 2: 3, 2, 1, play, wait 2,
     * 1, play, beep, answer countdown.
     */
    private void tickReadAudio() {
        if (audioBusy) {
            return;
        }

        // Each tick picks the first matching branch. The read countdown comes before any audio,
        // and while audioPlayed is set the screen stays on listening until AudioPlayFinishedEvent
        // clears it.
        if (question.timing.prepareTime > 0) {
            tvTimeUnit.setVisibility(VISIBLE);
            tvTime.setVisibility(VISIBLE);
            setTvTime(question.timing.prepareTime);
            tvTimeDes.setText("阅读题目");
            showCountdown(question.timing.prepareTime);
            question.timing.prepareTime--;

        } else if (audioPlayed) {
            tvTime.setVisibility(GONE);
            tvTimeDes.setText("听语音");
            tvTimeUnit.setVisibility(GONE);

        } else if (stage == 2) {
            // First play: playAudio drops stage to 1 and sets audioPlayed.
            playAudio();

        } else if (stage == 1) {
            // Before any play has finished (audioCount 1), stage 1 plays at once. After a finished
            // play, it counts down audioWaitTime first and then replays.
            if (audioFinished) {
                if (question.timing.audioWaitTime > 0) {
                    tickWait();
                } else {
                    playAudio();
                }

            } else {
                playAudio();
            }

        } else {
            // The beep goes out on one tick, and the answer countdown starts on the next without
            // waiting for the beep to end. When answerTime reaches 0, TIME_IS_UP is posted once
            // unless timeUp is already true.
            if (!startSoundPlayed) {
                playStartSound();
            } else if (question.timing.answerTime > 0) {
                tickChoose();
            } else {
                if (!timeUp) {
                    timeUp = true;
                    EventBus.getDefault().post(new TimerEvent(question.questionId, TimerEvent.TimerEventType.TIME_IS_UP));
                }
            }
        }
    }

    /**
     * 播放开始提示音
     */
    private void playStartSound() {
        // Marked before playing so that the next tick moves on to the answer countdown. The
        // completion callback only clears audioBusy and never sets it.
        startSoundPlayed = true;
        audioService.playClip("music/exam/di.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioBusy = false;
            }
        });
    }

    /**
     * 显示选择剩余时间
     */
    private void tickChoose() {
        tvTimeUnit.setVisibility(VISIBLE);
        tvTime.setVisibility(VISIBLE);
        setTvTime(question.timing.answerTime);
        if (QuestionTypeUtil.isSentenceCode(question.dim)) {
            tvTimeDes.setText("请作答");
        } else {
            tvTimeDes.setText("请选择");
        }
        // answerTime counts down in place on the question; at 5 or less, setTvTime blanks the text
        // and the animated number takes over.
        showCountdown(question.timing.answerTime);
        question.timing.answerTime--;
    }


    /**
     * Blanks the text for 5 or less because showCountdown shows 1 to 5 as the animated number; for
     * example, 6 shows "6" and 5 shows nothing.
     */
    private void setTvTime(int seconds) {
        if (seconds <= 5) {
            tvTime.setText("");
        } else {
            tvTime.setText("" + seconds);
        }
    }

    /**
     * Runs only at stage 1 after a finished play while audioWaitTime is above 0. With 2, the ticks
     * show 2 and then 1, and the third tick replays.
     */
    private void tickWait() {
        tvTime.setVisibility(GONE);
        tvTimeDes.setText("请等待");
        showCountdown(question.timing.audioWaitTime);
        question.timing.audioWaitTime--;
        tvTimeUnit.setVisibility(VISIBLE);
    }

    /**
     * Uses up one play from stage and only posts PLAY_AUDIO keyed by questionId. The callers in
     * tickAnswer set audioBusy first so that ticks pause until AudioPlayFinishedEvent.
     */
    private void playAudio() {
        stage--;
        tvTime.setVisibility(GONE);
        tvTimeDes.setText("听语音");
        tvTimeUnit.setVisibility(GONE);
        audioPlayed = true;
        EventBus.getDefault().post(new TimerEvent(question.questionId, TimerEvent.TimerEventType.PLAY_AUDIO));
    }


    /**
     * Each tick takes the first matching phase, stores the value shown this second in
     * remainingSeconds, and the shared tail renders it. With readSeconds 2, stage 0,
     * prepareSeconds 0 and recordSeconds 3 on a non-speak, non-read-aloud type, the ticks give 2,
     * 1, then 0 (read ends), then 3, 2, 1 while recording, then 0 with RecordTimeUpEvent. After
     * that, the text stays hidden.
     */
    private void tickAnswer() {
        if (audioBusy) {
            return;
        }

        // 1. 阅读时间
        if (readSeconds > 0) {
            if (QuestionTypeUtil.isSpeakWordCode(question.dim)) {
                tvTimeDes.setText("答题准备");
            } else {
                tvTimeDes.setText("阅读题目");
            }

            remainingSeconds = readSeconds;
            readSeconds--;
            reading = true;

        } else if (reading && readSeconds == 0) {
            // Runs once, on the tick after the read countdown shows 1: readSeconds drops to -1 so
            // neither read branch fires again. Speak-word types also get a beep that pauses ticks
            // until it completes.
            reading = false;
            remainingSeconds = readSeconds;
            readSeconds--;
            if (QuestionTypeUtil.isSpeakWordCode(question.dim)) {
                playPrepareSound();
            }

        } else if (stage == 2) {
            // Branches that leave remainingSeconds alone re-render its previous value.
            audioBusy = true;
            playAudio();

        } else if (QuestionTypeUtil.isReadAloudCode(question.dim) && waitSeconds > 0) { // 2. 等待时间
            tvTimeDes.setText("请等待");
            remainingSeconds = waitSeconds;
            waitSeconds--;
            waiting = true;
        } else if (QuestionTypeUtil.isReadAloudCode(question.dim) && waitSeconds == 0 && stage > 0) {
            waiting = false;
            remainingSeconds = waitSeconds;
            waitSeconds--;
            audioBusy = true;
            playAudio();
        } else if (prepareSeconds > 0) { // 3. 准备时间

            preparing = true;
            tvTimeDes.setText("答题准备");
            remainingSeconds = prepareSeconds;
            prepareSeconds--;

        } else if (preparing && prepareSeconds == 0) {
            // As with reading, one tick after the prepare countdown shows 1, prepareSeconds drops
            // to -1 and the beep starts, pausing ticks until it completes.
            preparing = false;

            remainingSeconds = prepareSeconds;
            prepareSeconds--;
            playPrepareSound();

        } else if (recordSeconds > 0) { // 4. 录音时间
            tvTimeDes.setText("录音中");
            remainingSeconds = recordSeconds;
            recordSeconds--;

        } else if (recordSeconds == 0) {
            // Runs once, since recordSeconds then becomes -1. If a RecordStoppedEvent came first,
            // no time-up event is posted and the animated number is hidden instead.
            remainingSeconds = recordSeconds;
            recordSeconds--;
            tvTimeDes.setText("录音结束");
            if (!recordStopped) {
                EventBus.getDefault().post(new RecordTimeUpEvent());
            } else {
                tvAnimNumber.setVisibility(GONE);
            }

        }
        // A positive value shows the time (blank at 5 or less), the unit and, for 1 to 5, the
        // animated number; 0 or less hides the time and unit.
        if (remainingSeconds > 0) {
            tvTime.setVisibility(VISIBLE);
            tvTimeUnit.setVisibility(VISIBLE);
            setTvTime(remainingSeconds);
            showCountdown(remainingSeconds);
        } else {
            tvTime.setVisibility(GONE);
            tvTimeUnit.setVisibility(GONE);
        }
    }

    private void playPrepareSound() {
        // Pauses tickAnswer. The completion callback posts ExamMessageEvent for the current
        // question and clears audioBusy, but does neither once release has nulled the question.
        audioBusy = true;
        audioService.playClip("music/exam/di.mp3", new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (question != null) {
                    EventBus.getDefault().post(new ExamMessageEvent(question.questionId));
                    audioBusy = false;
                }
            }
        });
    }


    /**
     * Shows 1 to 5 as a number that fades in while scaling from 1x to 2.5x around its centre over
     * 1000 ms, matching the tick period; other values hide it. At 1, a delayed post hides the
     * number a second later.
     */
    private void showCountdown(int time) {
        if (time <= 5 && time > 0) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 2.5f, 1f, 2.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(scaleAnimation);
            animationSet.setDuration(1000);
            if (time == 1) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tvAnimNumber.setVisibility(GONE);
                    }
                }, 1000);
            }
            tvAnimNumber.setVisibility(VISIBLE);
            tvAnimNumber.setText("" + time);
            tvAnimNumber.startAnimation(animationSet);
        } else {
            tvAnimNumber.setVisibility(GONE);
        }
    }

    /**
     * Drops references and unregisters from the event bus; the timer keeps running until stopTimer is called.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        checkTimeListener = null;
        question = null;
        audioService = null;
    }

    /**
     * onFinish is called from tick, through UiThreadHandler, on every tick once checkSeconds is 0.
     */
    public interface CheckTimeListener {
        public void onFinish();
    }
}
