/*
 * Fills KoDialog's four image fields from views found by id in the given source, and nulls them
 * again on unbind. findRequiredView fails when an id is absent and names the quoted field in its
 * message; castView converts each view to its field's type.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class KoDialog$$ViewBinder<T extends KoDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * KoDialog binds itself, so lookups go through the dialog's content after setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivBomb, "field 'ivBomb'");
    target.ivBomb = finder.castView(view, R.id.ivBomb, "field 'ivBomb'");
    view = finder.findRequiredView(source, R.id.ivLightLeft, "field 'ivLightLeft'");
    target.ivLightLeft = finder.castView(view, R.id.ivLightLeft, "field 'ivLightLeft'");
    view = finder.findRequiredView(source, R.id.ivLightRight, "field 'ivLightRight'");
    target.ivLightRight = finder.castView(view, R.id.ivLightRight, "field 'ivLightRight'");
    view = finder.findRequiredView(source, R.id.ivKo, "field 'ivKo'");
    target.ivKo = finder.castView(view, R.id.ivKo, "field 'ivKo'");
  }

  /**
   * Clears the references so the bound views are no longer held through the dialog.
   */
  @Override public void unbind(T target) {
    target.ivBomb = null;
    target.ivLightLeft = null;
    target.ivLightRight = null;
    target.ivKo = null;
  }
}
