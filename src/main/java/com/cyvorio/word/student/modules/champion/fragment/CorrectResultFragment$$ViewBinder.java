/*
 * Assigns the correct-result screen's two text views and its finish button from the inflated view.
 * Taps on the button are routed to the fragment's onClick through a debouncing listener. Unbind
 * clears all three fields.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class CorrectResultFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.CorrectResultFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvCorrectWordCount, "field 'tvCorrectWordCount'");
    target.tvCorrectWordCount = finder.castView(view, R.id.tvCorrectWordCount, "field 'tvCorrectWordCount'");
    view = finder.findRequiredView(source, R.id.tvUsedTime, "field 'tvUsedTime'");
    target.tvUsedTime = finder.castView(view, R.id.tvUsedTime, "field 'tvUsedTime'");
    // The message mentions both the field and the method, so a missing id reports both bindings
    // that depend on it.
    view = finder.findRequiredView(source, R.id.btn_finish_test, "field 'btnFinishTest' and method 'onClick'");
    target.btnFinishTest = finder.castView(view, R.id.btn_finish_test, "field 'btnFinishTest'");
    // Rapid repeat taps are collapsed before they reach onClick, which closes the screen, so it is
    // finished only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Releasing the views here lets the destroyed layout be collected while the fragment object
    // remains.
    target.tvCorrectWordCount = null;
    target.tvUsedTime = null;
    target.btnFinishTest = null;
  }
}
