/*
 * Binds the history fragment's views from its inflated layout. bind looks up each required view by
 * id, casts it into the matching target field, and wires the back image to the target's onClick.
 * unbind clears every field that bind set. The fragment reaches these two methods through
 * ButterKnife.bind after inflating and ButterKnife.unbind in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ChamHistoryFragment$$ViewBinder<T extends ChamHistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.lv_cham_history, "field 'mLvChamHistory'");
    target.mLvChamHistory = finder.castView(view, R.id.lv_cham_history, "field 'mLvChamHistory'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_title, "field 'mTvChamDetailTitle'");
    target.mTvChamDetailTitle = finder.castView(view, R.id.tv_cham_detail_title, "field 'mTvChamDetailTitle'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_back, "field 'mIvChamDetailBack' and method 'onClick'");
    target.mIvChamDetailBack = finder.castView(view, R.id.iv_cham_detail_back, "field 'mIvChamDetailBack'");
    // The debouncing listener collapses rapid repeat taps, so finish is requested once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_cham_history_empty, "field 'mLlChamHistoryEmpty'");
    target.mLlChamHistoryEmpty = finder.castView(view, R.id.ll_cham_history_empty, "field 'mLlChamHistoryEmpty'");
    view = finder.findRequiredView(source, R.id.srl_class_cham_detail, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl_class_cham_detail, "field 'srl'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops references to the destroyed views; the listener set in bind stays
    // on the view itself.
    target.mLvChamHistory = null;
    target.mTvChamDetailTitle = null;
    target.mIvChamDetailBack = null;
    target.mLlChamHistoryEmpty = null;
    target.srl = null;
  }
}
