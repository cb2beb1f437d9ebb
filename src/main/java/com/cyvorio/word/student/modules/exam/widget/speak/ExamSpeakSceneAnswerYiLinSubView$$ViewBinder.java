/*
 * Connects the eight view fields of an ExamSpeakSceneAnswerYiLinSubView to views in its layout.
 * bind finds each view by resource id through the ButterKnife finder, casts it to the field's type
 * and assigns it to the target. unbind sets every one of those fields back to null. The sub-view
 * reaches bind through ButterKnife.bind in initView and reaches unbind through ButterKnife.unbind
 * in adjustLayout.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSpeakSceneAnswerYiLinSubView$$ViewBinder<T extends ExamSpeakSceneAnswerYiLinSubView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The auto-play widget and the stop-recording GIF view are looked up here too. Their ids must
    // exist in the sub-view layout with exactly these view types, or binding throws an
    // IllegalStateException.
    view = finder.findRequiredView(source, R.id.auto_play_audio, "field 'mAutoPlayAudio'");
    target.mAutoPlayAudio = finder.castView(view, R.id.auto_play_audio, "field 'mAutoPlayAudio'");
    view = finder.findRequiredView(source, R.id.tv_press_audio_record, "field 'mTvPressAudioRecord'");
    target.mTvPressAudioRecord = finder.castView(view, R.id.tv_press_audio_record, "field 'mTvPressAudioRecord'");
    view = finder.findRequiredView(source, R.id.iv_gym_press_audio_record, "field 'mIvGymPressAudioRecord'");
    target.mIvGymPressAudioRecord = finder.castView(view, R.id.iv_gym_press_audio_record, "field 'mIvGymPressAudioRecord'");
    view = finder.findRequiredView(source, R.id.giv_stop_audio_record, "field 'mGivStopAudioRecord'");
    target.mGivStopAudioRecord = finder.castView(view, R.id.giv_stop_audio_record, "field 'mGivStopAudioRecord'");
    view = finder.findRequiredView(source, R.id.rl_gym_press_audio_record, "field 'mRlGymPressAudioRecord'");
    target.mRlGymPressAudioRecord = finder.castView(view, R.id.rl_gym_press_audio_record, "field 'mRlGymPressAudioRecord'");
    view = finder.findRequiredView(source, R.id.tv_audio_button_finish, "field 'mTvAudioButtonFinish'");
    target.mTvAudioButtonFinish = finder.castView(view, R.id.tv_audio_button_finish, "field 'mTvAudioButtonFinish'");
    view = finder.findRequiredView(source, R.id.earv, "field 'mEarv'");
    target.mEarv = finder.castView(view, R.id.earv, "field 'mEarv'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  /**
   * Once these are cleared, calls such as mAutoPlayAudio.startPlayback on the target throw
   * NullPointerException until the view is bound again.
   */
  @Override public void unbind(T target) {
    target.mAutoPlayAudio = null;
    target.mTvPressAudioRecord = null;
    target.mIvGymPressAudioRecord = null;
    target.mGivStopAudioRecord = null;
    target.mRlGymPressAudioRecord = null;
    target.mTvAudioButtonFinish = null;
    target.mEarv = null;
    target.mTvTitle = null;
  }
}
