/*
 * Connects HistoryPowerListFragment's three view fields to the views of an inflated layout and
 * clears them again. bind looks up each id as a required view in the source and casts it to the
 * field's type; unbind sets the same fields back to null. The fragment reaches these through
 * ButterKnife.bind and ButterKnife.unbind.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class HistoryPowerListFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.HistoryPowerListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ll_empty, "field 'll_empty'");
    target.ll_empty = finder.castView(view, R.id.ll_empty, "field 'll_empty'");
  }

  @Override public void unbind(T target) {
    target.swipeRefreshLayout = null;
    target.listView = null;
    target.ll_empty = null;
  }
}
