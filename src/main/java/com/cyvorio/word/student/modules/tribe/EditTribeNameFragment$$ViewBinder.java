/*
 * Binds EditTribeNameFragment's editText field to the required edit_text view in a layout, and
 * unbind clears it again.
 */
package com.cyvorio.word.student.modules.tribe;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.CleanableEditText;

public class EditTribeNameFragment$$ViewBinder<T extends EditTribeNameFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'editText'");
    target.editText = (CleanableEditText) finder.castView(view, R.id.edit_text, "field 'editText'");
  }

  @Override
  public void unbind(T target) {
    target.editText = null;
  }
}
