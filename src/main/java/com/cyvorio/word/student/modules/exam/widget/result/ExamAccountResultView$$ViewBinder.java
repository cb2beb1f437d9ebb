/*
 * Fills ExamAccountResultView's list field with the list_view view from the given source, stopping
 * with an error that names the field if it is absent; unbind sets the field back to null.
 */
package com.cyvorio.word.student.modules.exam.widget.result;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamAccountResultView$$ViewBinder<T extends ExamAccountResultView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
