/*
 * Binds the rank list page's title row, list and empty widget from the layout onto a
 * RankItemFragment, stopping with an exception if any of the three ids is missing. unbind sets the
 * three fields back to null.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class RankItemFragment$$ViewBinder<T extends RankItemFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.llTitle = finder.castView(view, R.id.ll_title, "field 'llTitle'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.empty_widget, "field 'emptyWidget'");
    target.emptyWidget = finder.castView(view, R.id.empty_widget, "field 'emptyWidget'");
  }

  /**
   * Clears the same three fields that bind set.
   */
  @Override public void unbind(T target) {
    target.llTitle = null;
    target.listView = null;
    target.emptyWidget = null;
  }
}
