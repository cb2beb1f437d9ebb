/*
 * Generated Butter Knife binder for EvalutionWaitView. It assigns mTvDesTimeIsUp and mTvIKnow from
 * the source and wires tv_i_know clicks to target.onClick through a DebouncingOnClickListener,
 * which ignores a repeat click that arrives before the previous one has settled.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class EvalutionWaitView$$ViewBinder<T extends EvalutionWaitView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTvDesTimeIsUp = finder.castView((View) finder.findRequiredView(source, R.id.tv_des_time_is_up, "field 'mTvDesTimeIsUp'"), R.id.tv_des_time_is_up, "field 'mTvDesTimeIsUp'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_i_know, "field 'mTvIKnow' and method 'onClick'");
    target.mTvIKnow = finder.castView(view, R.id.tv_i_know, "field 'mTvIKnow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Unbind only clears the fields; the click listener stays on the view.
    target.mTvDesTimeIsUp = null;
    target.mTvIKnow = null;
  }
}
