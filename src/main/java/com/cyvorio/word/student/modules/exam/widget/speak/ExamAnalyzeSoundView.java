/*
 * Plays back the learner's recorded answer for a speaking question when its container is tapped.
 * setData stores the question and sets the click handler. If the answer path is empty, the handler
 * shows a toast that there is no recording. Otherwise it shows the progress bar, registers the
 * playback listener and plays that path on the audio player taken from the context. The listener
 * changes the icon on player state changes, but treats them as its own only while the player's
 * current path equals this question's answer. Detaching removes the listener and pauses the
 * player.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.audio.bean.Song;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.base.playback.PlaybackListener;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

import pl.droidsonroids.gif.GifImageView;

public class ExamAnalyzeSoundView extends LinearLayout {
    @Bind(R.id.iv_play_sound)
    GifImageView mIvPlaySound;
    @Bind(R.id.question_audio_progress)
    ProgressBar mQuestionAudioProgress;
    @Bind(R.id.rl_play_sound)
    RelativeLayout mRlPlaySound;

    private AudioPlayer audioPlayer;

    private ExamQuestion data;

    public ExamAnalyzeSoundView(Context context) {
        super(context);
        initView();
    }

    public ExamAnalyzeSoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        // Looked up by a custom service name on the context; every playback call and the detach
        // cleanup use it.
        audioPlayer = (AudioPlayer) getContext().getSystemService("com.cyvorio.wb_audioPlayerservice");
        inflate(getContext(), R.layout.layout_exam_analyze_sound, this);
        ButterKnife.bind(this);
    }

    public void setData(final ExamQuestion question) {
        this.data = question;
        mRlPlaySound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The answer field holds the recording's path; an empty string means nothing was
                // recorded.
                if (question.userAnswer.answer.isEmpty()) {
                    ToastUtils.showToast(getContext(), "无录音");
                } else {
                    mQuestionAudioProgress.setVisibility(VISIBLE);
                    audioPlayer.getListeners().addListener(playListener);
                    audioPlayer.play(question.userAnswer.answer);
                }
            }
        });
    }

    private PlaybackListener playListener = new PlaybackListener() {

        @Override
        public void onProgressChanged(long currentPosition, long duration) {

        }

        @Override
        public void onStateChanged(Song element, int state) {
            // Once the player has moved to another path, any state resets the icon to play, so
            // this button does not show another recording's playback as its own.
            if (!isCurrentAudioPlaying()) {
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_play);
            } else if (state == 3 || state == 2 || state == 4) {
                mQuestionAudioProgress.setVisibility(GONE);
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_playing);
            } else if (state == 5) {
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_play);
            } else if (state == 7) {
                mIvPlaySound.setImageResource(R.drawable.exam_analyze_short_scene_play);
            }
        }

        @Override
        public void onStatusChanged(int statusCode) {

        }
    };

    private boolean isCurrentAudioPlaying() {
        // data is set by the time this runs: the listener is only registered from the click
        // handler that setData installs after storing the question.
        return audioPlayer.getCurrentPath() != null && audioPlayer.getCurrentPath().equals(data.userAnswer.answer);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Binding again on attach restores the fields that the unbind on detach sets to null, so
        // the view can be detached and attached again.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
        audioPlayer.getListeners().removeListener(playListener);
        // pause is called whatever the player is playing, not only this question's recording.
        audioPlayer.pause();
    }
}
