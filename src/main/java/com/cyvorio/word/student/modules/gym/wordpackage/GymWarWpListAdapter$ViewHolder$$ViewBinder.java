/*
 * Attaches the flag image and the GymWpView of a word-package grid cell to a ViewHolder by id,
 * casting each to its field's type and failing with the field description when an id is missing;
 * unbind nulls both fields.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.GymWpView;

public class GymWarWpListAdapter$ViewHolder$$ViewBinder<T extends GymWarWpListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.gymWpView, "field 'gymWpView'");
    target.gymWpView = finder.castView(view, R.id.gymWpView, "field 'gymWpView'");
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
    target.gymWpView = null;
  }
}
