/*
 * Connects the result fragment to its layout: rlRootView is looked up as a required view, and
 * btnTrainingAgain gets a debouncing listener that calls target.onClick(). Unbind clears only
 * rlRootView; the listener stays attached to the button.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ChamVLSTrainingResultFragment$$ViewBinder<T extends ChamVLSTrainingResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.rlRootView = finder.castView((View) finder.findRequiredView(source, R.id.rlRootView, "field 'rlRootView'"), R.id.rlRootView, "field 'rlRootView'");
    View view;
    view = finder.findRequiredView(source, R.id.btnTrainingAgain, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rlRootView = null;
  }
}
