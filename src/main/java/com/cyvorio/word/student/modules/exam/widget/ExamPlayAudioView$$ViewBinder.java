/*
 * Connects an ExamPlayAudioView's play icon and audio progress bar to their views by id, through
 * ButterKnife's Finder. bind looks up each required view in source and casts it into the target
 * field, and unbind sets both fields back to null.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamPlayAudioView$$ViewBinder<T extends ExamPlayAudioView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails the bind if the id is absent, and the quoted field name appears in
    // that failure.
    view = finder.findRequiredView(source, R.id.iv_play_sound, "field 'mIvPlaySound'");
    target.mIvPlaySound = finder.castView(view, R.id.iv_play_sound, "field 'mIvPlaySound'");
    view = finder.findRequiredView(source, R.id.question_content_audio_progress, "field 'mQuestionContentAudioProgress'");
    target.mQuestionContentAudioProgress = finder.castView(view, R.id.question_content_audio_progress, "field 'mQuestionContentAudioProgress'");
  }

  @Override
  public void unbind(T target) {
    target.mIvPlaySound = null;
    target.mQuestionContentAudioProgress = null;
  }
}
