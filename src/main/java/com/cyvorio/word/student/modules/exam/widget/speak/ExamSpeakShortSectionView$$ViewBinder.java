/*
 * ButterKnife binder for the short-passage reading question view. bind looks up ten views by id in
 * the inflated layout, among them the recorder view and the nested dialogue content view. It casts
 * each view to the target field's type and assigns it. unbind sets the same ten fields back to
 * null.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSpeakShortSectionView$$ViewBinder<T extends ExamSpeakShortSectionView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_short_section_content, "field 'mTvShortSectionContent'");
    target.mTvShortSectionContent = finder.castView(view, R.id.tv_short_section_content, "field 'mTvShortSectionContent'");
    view = finder.findRequiredView(source, R.id.tv_press_audio_record, "field 'mTvPressAudioRecord'");
    target.mTvPressAudioRecord = finder.castView(view, R.id.tv_press_audio_record, "field 'mTvPressAudioRecord'");
    view = finder.findRequiredView(source, R.id.iv_gym_press_audio_record, "field 'mIvGymPressAudioRecord'");
    target.mIvGymPressAudioRecord = finder.castView(view, R.id.iv_gym_press_audio_record, "field 'mIvGymPressAudioRecord'");
    view = finder.findRequiredView(source, R.id.rl_gym_press_audio_record, "field 'mRlGymPressAudioRecord'");
    target.mRlGymPressAudioRecord = finder.castView(view, R.id.rl_gym_press_audio_record, "field 'mRlGymPressAudioRecord'");
    view = finder.findRequiredView(source, R.id.tv_audio_button_finish, "field 'mTvAudioButtonFinish'");
    target.mTvAudioButtonFinish = finder.castView(view, R.id.tv_audio_button_finish, "field 'mTvAudioButtonFinish'");
    view = finder.findRequiredView(source, R.id.earv, "field 'mEarv'");
    target.mEarv = finder.castView(view, R.id.earv, "field 'mEarv'");
    view = finder.findRequiredView(source, R.id.rl_root, "field 'mRlRoot'");
    target.mRlRoot = finder.castView(view, R.id.rl_root, "field 'mRlRoot'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.ssc, "field 'mSsc'");
    target.mSsc = finder.castView(view, R.id.ssc, "field 'mSsc'");
  }

  @Override
  public void unbind(T target) {
    target.mTvTitle = null;
    target.mTvShortSectionContent = null;
    target.mTvPressAudioRecord = null;
    target.mIvGymPressAudioRecord = null;
    target.mRlGymPressAudioRecord = null;
    target.mTvAudioButtonFinish = null;
    target.mEarv = null;
    target.mRlRoot = null;
    target.mRlTop = null;
    target.mSsc = null;
  }
}
