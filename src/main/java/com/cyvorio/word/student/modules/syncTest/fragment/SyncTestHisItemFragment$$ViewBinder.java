/*
 * Fills the history item fragment's list, empty container and swipe layout fields from its
 * inflated layout, and each lookup fails with the quoted field name if the id is missing. unbind
 * nulls the same three fields when the fragment calls ButterKnife.unbind from onDestroyImpl.
 */
package com.cyvorio.word.student.modules.syncTest.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class SyncTestHisItemFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.syncTest.fragment.SyncTestHisItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_history, "field 'mLvHistory'");
    target.mLvHistory = finder.castView(view, R.id.lv_history, "field 'mLvHistory'");
    view = finder.findRequiredView(source, R.id.ll_history_empty, "field 'mLlHistoryEmpty'");
    target.mLlHistoryEmpty = finder.castView(view, R.id.ll_history_empty, "field 'mLlHistoryEmpty'");
    view = finder.findRequiredView(source, R.id.srl, "field 'mSrl'");
    target.mSrl = finder.castView(view, R.id.srl, "field 'mSrl'");
  }

  @Override
  public void unbind(T target) {
    target.mLvHistory = null;
    target.mLlHistoryEmpty = null;
    target.mSrl = null;
  }
}
