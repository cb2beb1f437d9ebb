/*
 * Fills ExamAnalyzeSoundView's icon, progress bar and clickable container fields from views found
 * by id in the source. Each findRequiredView stops with an error naming the field when the id is
 * absent, and castView gives the view the field's type. unbind sets all three fields back to null.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamAnalyzeSoundView$$ViewBinder<T extends ExamAnalyzeSoundView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_play_sound, "field 'mIvPlaySound'");
    target.mIvPlaySound = finder.castView(view, R.id.iv_play_sound, "field 'mIvPlaySound'");
    view = finder.findRequiredView(source, R.id.question_audio_progress, "field 'mQuestionAudioProgress'");
    target.mQuestionAudioProgress = finder.castView(view, R.id.question_audio_progress, "field 'mQuestionAudioProgress'");
    view = finder.findRequiredView(source, R.id.rl_play_sound, "field 'mRlPlaySound'");
    target.mRlPlaySound = finder.castView(view, R.id.rl_play_sound, "field 'mRlPlaySound'");
  }

  @Override
  public void unbind(T target) {
    target.mIvPlaySound = null;
    target.mQuestionAudioProgress = null;
    target.mRlPlaySound = null;
  }
}
