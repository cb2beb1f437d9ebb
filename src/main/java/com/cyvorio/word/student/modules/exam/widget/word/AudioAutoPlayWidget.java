/*
 * startPlayback attaches playListener to the player and starts the audio after a 500 ms delay. The
 * player's state and status callbacks then drive the gif and the spinner. On completion they
 * either play again, post an exam event or stop. onPlayStopped detaches the listener and the
 * EventBus subscription made in initView, and an ExamResumeEvent naming this question restarts or
 * replays it. setData or setAnswerData must be called before playback, since playback reads data
 * and audioUrl.
 */
package com.cyvorio.word.student.modules.exam.widget.word;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.playback.PlaybackListener;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.events.ExamResumeEvent;
import com.cyvorio.word.student.modules.exam.events.ExamTipEvent;
import com.cyvorio.word.student.modules.exam.events.ExamTextEvent;
import com.cyvorio.word.student.modules.exam.manager.ExamStageManager;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pl.droidsonroids.gif.GifImageView;

/**
 * Plays a question's audio through the shared AudioPlayer service and counts down data.timing.audioCount.
 * In the analysis stage the icon becomes a tap-to-replay button.
 */
public class AudioAutoPlayWidget extends RelativeLayout {
    /**
     * The question being played, set by setData or setAnswerData. Its timing.audioCount is
     * decremented in place as plays are used.
     */
    private ExamQuestion data;
    private GifImageView gifView;
    private ProgressBar progressBar;
    private AudioPlayer audioService;
    /**
     * The path the player is asked to play. It is compared against the player's current path to
     * decide whether callbacks concern this widget.
     */
    private String audioUrl;
    private String audioId;
    /**
     * Becomes true on status 1 from the player. After that the spinner is not shown again, and a
     * resume event replays instead of starting over.
     */
    private boolean autoPlayed;

    public AudioAutoPlayWidget(Context context) {
        super(context);
        initView();
    }

    public AudioAutoPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_auto_play_audio_twice, this);
        gifView = (GifImageView) findViewById(R.id.gif_play_audio);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Fetched by a custom service name from the context, so the hosting context must provide
        // it.
        audioService = (AudioPlayer) getContext()
                .getSystemService("com.cyvorio.wb_audioPlayerservice");
        // Registered on creation; the only unregister call is in onPlayStopped.
        EventBus.getDefault().register(this);
        if (ExamStageManager.INSTANCE.isInExamAnalyze()) {
            gifView.setOnClickListener(new ReplayClickListener());
            gifView.setImageResource(R.drawable.icon_gym_question_audio);
        }
    }

    public void setData(ExamQuestion data) {
        this.data = data;
        this.audioId = data.questionId;
        this.audioUrl = data.content.audio;
    }

    /**
     * Plays the learner's recorded answer instead of the question audio, under the same question
     * id.
     */
    public void setAnswerData(ExamQuestion data) {
        this.data = data;
        this.audioId = data.questionId;
        this.audioUrl = data.userAnswer.answer;
    }

    @Subscribe
    public void onEventMainThread(ExamResumeEvent event) {
        switch (event.getState()) {
            case RESUME:
                // Compares the event message with the question id, so only the widget for that
                // question reacts; data must already be set.
                if (this.data.questionId.equals(event.getMessage())) {
                    if (autoPlayed) {
                        audioService.replay();
                    } else {
                        startPlayback();
                    }
                }
                break;
        }
    }

    public void startPlayback() {
        if (data != null) {
            // The listener is added on every call; it is removed only in onPlayStopped.
            audioService.getListeners().addListener(playListener);
            playAudio();
        }
    }

    public void stop() {
        onPlayStopped();
    }

    private PlaybackListener playListener = new PlaybackListener() {
        @Override
        public void onStateChanged(Song state, int extra) {
            // The player is shared, so callbacks for another path only reset this icon to its idle
            // image.
            if (!isCurrentAudio()) {
                gifView.setImageResource(R.drawable.icon_gym_question_audio);
                return;
            }
            switch (extra) {
                case 3:
                case 2:
                case 4:
                    progressBar.setVisibility(View.GONE);
                    gifView.setImageResource(R.drawable.gif_gym_question_playing);
                    break;
                case 5:
                    onPlayFinished();
                    break;
                // In the analysis stage only the icon changes. Otherwise, listen/speak questions
                // post ExamTextEvent and stop without touching audioCount, and other questions
                // post ExamTipEvent before the count below.
                case 7:
                    if (ExamStageManager.INSTANCE.isInExamAnalyze()) {
                        gifView.setImageResource(R.drawable.icon_gym_question_audio);
                    } else {
                        if (QuestionTypeUtil.isListenOrSpeakCategory(data.dim)) { // 听说环节不需要后续操作，直接发送事件即可
                            EventBus.getDefault().post(new ExamTextEvent(audioId));
                            onPlayStopped();
                            break;
                        }
                        EventBus.getDefault().post(new ExamTipEvent(audioId));
                        // Each pass through this branch uses up one play. For example, audioCount 2
                        // plays again and becomes 1, and the next pass takes it to 0 and stops.
                        if (data != null) {
                            data.timing.audioCount--;
                            if (data.timing.audioCount > 0) {
                                playAudio();
                            } else {
                                onPlayStopped();
                            }
                        }
                    }
                    break;
            }
        }

        @Override
        public void onProgressChanged(long pos, long speed) {
        }

        @Override
        public void onStatusChanged(int status) {
            if (isCurrentAudio()) {
                switch (status) {
                    // Status -1 and status 1 both hide the spinner; only status 1 also marks the
                    // audio as played once.
                    case -1:
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }
                        break;

                    case 1:
                        autoPlayed = true;
                        if (progressBar != null) {
                            progressBar.setVisibility(GONE);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Posted to the UI thread. It unregisters from EventBus so later resume events are ignored,
     * and sets the idle icon (grey for questions outside listen/speak). It then detaches the
     * listener from the shared player.
     */
    private void onPlayStopped() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().unregister(AudioAutoPlayWidget.this);
                if (QuestionTypeUtil.isListenOrSpeakCategory(data.dim)) {
                    gifView.setImageResource(R.drawable.icon_gym_question_audio);
                } else {
                    gifView.setImageResource(R.drawable.play_sound_icon_grey);
                }
                audioService.getListeners().removeListener(playListener);
            }
        });
    }

    /**
     * Greys the icon when no plays remain during the exam, then tells the player to resume.
     */
    private void onPlayFinished() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (data.timing.audioCount <= 0 && ExamStageManager.INSTANCE.isInDoExam()) {
                    gifView.setImageResource(R.drawable.play_sound_icon_grey);
                } else {
                    // 常规双播模式
                    gifView.setImageResource(R.drawable.icon_gym_question_audio);
                }
                audioService.resume();
            }
        });
    }

    private void playAudio() {
        if (data != null) {
            // A question outside listen/speak with no plays left in the exam stage is not played,
            // and its icon goes grey. Listen/speak questions always go on to the delayed play.
            if (!QuestionTypeUtil.isListenOrSpeakCategory(data.dim) && data.timing.audioCount <= 0 && ExamStageManager.INSTANCE.isInDoExam()) {
                gifView.setImageResource(R.drawable.play_sound_icon_grey);
                progressBar.setVisibility(View.GONE);
            } else {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!autoPlayed) {
                            progressBar.setVisibility(VISIBLE);
                        }
                        audioService.play(audioUrl);
                    }
                }, 500);
            }
        }
    }

    /**
     * Returns false when the player has no current path.
     */
    private boolean isCurrentAudio() {
        return audioService.getCurrentPath() != null &&
                audioService.getCurrentPath().equals(audioUrl);
    }

    private class ReplayClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Adds the listener again, since onPlayStopped may have removed it.
            if (ExamStageManager.INSTANCE.isInExamAnalyze()) {
                audioService.getListeners().addListener(playListener);
                playAudio();
            }
        }
    }

}
