/*
 * Binds the section row's title TextView and AccuracGridView into ExamResultLVAdapter.ViewHolder.
 * unbind clears both fields so the holder no longer refers to the row's views.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracGridView;

public class ExamResultLVAdapter$ViewHolder$$ViewBinder<T extends ExamResultLVAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description strings name the field and appear in the error if an id is missing or the
    // view has another type.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (AccuracGridView) finder.castView(view, R.id.gridView, "field 'gridView'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.gridView = null;
  }
}
