/*
 * Connects an ElephantExamResultView to its inflated layout. bind looks up eight views by id in
 * the source and casts each into the matching field of the target. It also gives the restart
 * button a click listener that calls the target's onViewClicked. unbind sets the same eight fields
 * back to null, so it belongs after bind, and the target must not touch those views afterwards.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ElephantExamResultView$$ViewBinder<T extends ElephantExamResultView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field when the id is absent, so every id
    // here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.iv_full_star, "field 'ivFullStar'");
    target.ivFullStar = finder.castView(view, R.id.iv_full_star, "field 'ivFullStar'");
    view = finder.findRequiredView(source, R.id.tv_tip_best_record, "field 'tvTipBestRecord'");
    target.tvTipBestRecord = finder.castView(view, R.id.tv_tip_best_record, "field 'tvTipBestRecord'");
    view = finder.findRequiredView(source, R.id.starWidget, "field 'starWidget'");
    target.starWidget = finder.castView(view, R.id.starWidget, "field 'starWidget'");
    view = finder.findRequiredView(source, R.id.btn_restart, "field 'btnRestart' and method 'onViewClicked'");
    target.btnRestart = finder.castView(view, R.id.btn_restart, "field 'btnRestart'");
    // The listener goes on the same view that was cast into btnRestart. DebouncingOnClickListener
    // limits repeated runs of onViewClicked from taps in quick succession.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tip_test_again, "field 'tvTipTestAgain'");
    target.tvTipTestAgain = finder.castView(view, R.id.tv_tip_test_again, "field 'tvTipTestAgain'");
    view = finder.findRequiredView(source, R.id.tv_right_rate, "field 'tvRightRate'");
    target.tvRightRate = finder.castView(view, R.id.tv_right_rate, "field 'tvRightRate'");
    view = finder.findRequiredView(source, R.id.tv_time_used, "field 'tvTimeUsed'");
    target.tvTimeUsed = finder.castView(view, R.id.tv_time_used, "field 'tvTimeUsed'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.ivFullStar = null;
    target.tvTipBestRecord = null;
    target.starWidget = null;
    target.btnRestart = null;
    target.tvTipTestAgain = null;
    target.tvRightRate = null;
    target.tvTimeUsed = null;
  }
}
