/*
 * Holds an audio question's play icon and progress bar, bound by ButterKnife through the paired
 * ViewBinder. setData keeps the audio URL and puts the clickListener field on the icon.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.cyvorio.word.student.R;

public class ExamPlayAudioView extends RelativeLayout {
    @Bind(R.id.iv_play_sound)
    ImageView mIvPlaySound;
    @Bind(R.id.question_content_audio_progress)
    ProgressBar mQuestionContentAudioProgress;
    private String audioUrl;
    private OnClickListener clickListener ;

    protected ExamPlayAudioView() {
        super(null);
    }

    /**
     * mIvPlaySound must already be bound, because this calls a method on it.
     */
    public void setData(String audioUrl ) {
        mIvPlaySound.setOnClickListener(clickListener);
        this.audioUrl = audioUrl;
    }
}
