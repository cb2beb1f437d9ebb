/*
 * Connects the fields of an ExamSpeakSceneAnswerView to views in its inflated layout. bind looks
 * up each view by resource id through the ButterKnife finder, casts it to the field's type and
 * stores it in the target. unbind sets the same nine fields back to null. The view reaches these
 * two methods through ButterKnife.bind after inflating its layout and through ButterKnife.unbind
 * when it is detached from the window.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSpeakSceneAnswerView$$ViewBinder<T extends ExamSpeakSceneAnswerView> implements ButterKnife.ViewBinder<T> {
  /**
   * Every field here is required: the finder throws an IllegalStateException naming the field when
   * an id is absent from the source or the found view has the wrong type. A layout missing any of
   * these nine ids therefore fails at bind time rather than on first use.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'mTvContent'");
    target.mTvContent = finder.castView(view, R.id.tv_content, "field 'mTvContent'");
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
    view = finder.findRequiredView(source, R.id.rl_play_sound, "field 'mRlPlaySound'");
    target.mRlPlaySound = finder.castView(view, R.id.rl_play_sound, "field 'mRlPlaySound'");
    view = finder.findRequiredView(source, R.id.rl_top, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rl_top, "field 'mRlTop'");
  }

  /**
   * After this runs, any use of these fields on the target throws NullPointerException until bind
   * runs again.
   */
  @Override public void unbind(T target) {
    target.tvType = null;
    target.mTvContent = null;
    target.mTvPressAudioRecord = null;
    target.mIvGymPressAudioRecord = null;
    target.mRlGymPressAudioRecord = null;
    target.mTvAudioButtonFinish = null;
    target.mEarv = null;
    target.mRlPlaySound = null;
    target.mRlTop = null;
  }
}
