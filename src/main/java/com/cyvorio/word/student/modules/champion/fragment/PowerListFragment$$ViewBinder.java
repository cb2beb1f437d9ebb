/*
 * Connects PowerListFragment's title text, self-info widget, list and refresh layout to the views
 * of an inflated layout. bind fetches each id as a required view from the source and casts it to
 * the field's declared type, so the layout must contain all four ids with compatible view classes.
 * unbind sets the same four fields back to null.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class PowerListFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.PowerListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.self_info_widget, "field 'selfInfoWidget'");
    target.selfInfoWidget = finder.castView(view, R.id.self_info_widget, "field 'selfInfoWidget'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.selfInfoWidget = null;
    target.listView = null;
    target.swipeRefreshLayout = null;
  }
}
