/*
 * Attaches the three views of a locked word-package row to a ViewHolder: bind finds each one by id
 * in source, fails with the field description if it is absent, and casts it to the field's type;
 * unbind sets the same fields back to null.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class GymLockWpListAdapter$ViewHolder$$ViewBinder<T extends GymLockWpListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivPicture, "field 'ivPicture'");
    target.ivPicture = finder.castView(view, R.id.ivPicture, "field 'ivPicture'");
    view = finder.findRequiredView(source, R.id.tvWpName, "field 'tvWpName'");
    target.tvWpName = finder.castView(view, R.id.tvWpName, "field 'tvWpName'");
    view = finder.findRequiredView(source, R.id.tvDes, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tvDes, "field 'tvDes'");
  }

  @Override
  public void unbind(T target) {
    target.ivPicture = null;
    target.tvWpName = null;
    target.tvDes = null;
  }
}
