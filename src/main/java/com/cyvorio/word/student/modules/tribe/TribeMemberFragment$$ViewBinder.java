/*
 * Binds the fragment's list view from the inflated layout by its id when bind runs, and sets that
 * field back to null in unbind so the fragment no longer holds the view.
 */
package com.cyvorio.word.student.modules.tribe;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class TribeMemberFragment$$ViewBinder<T extends TribeMemberFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.listView = null;
  }
}
