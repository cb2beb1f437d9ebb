/*
 * Wires the root_layout view of a ShareDialogFragment to its onClick method through a debouncing
 * click listener, which drops repeated taps that arrive close together. No fields are bound, so
 * unbind has nothing to clear.
 */
package com.cyvorio.word.student.modules.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ShareDialogFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.common.ShareDialogFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_layout, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick();
        }
      });
  }

  @Override public void unbind(T target) {
  }
}
