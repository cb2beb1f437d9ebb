/*
 * Binds the unit page's name label and test container onto a UnitItemFragment. It also attaches a
 * click listener to the rank label that calls the no-argument onViewClicked, which opens the rank
 * screen. unbind clears the two fields; the rank label has no field to clear.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class UnitItemFragment$$ViewBinder<T extends UnitItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_unit_name, "field 'tvUnitName'");
    target.tvUnitName = finder.castView(view, R.id.tv_unit_name, "field 'tvUnitName'");
    view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
    target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
    // The rank label is only looked up to attach the listener; no field keeps it.
    view = finder.findRequiredView(source, R.id.tv_rank, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override public void unbind(T target) {
    target.tvUnitName = null;
    target.llContainer = null;
  }
}
