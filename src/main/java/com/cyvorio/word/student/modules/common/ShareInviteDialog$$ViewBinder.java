/*
 * Binds the share grid view of a ShareInviteDialog to its mGridView field by id, failing if the
 * layout lacks it, and clears the field on unbind.
 */
package com.cyvorio.word.student.modules.common;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ShareInviteDialog$$ViewBinder<T extends com.cyvorio.word.student.modules.common.ShareInviteDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_share_gridview, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.dialog_share_gridview, "field 'mGridView'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
  }
}
