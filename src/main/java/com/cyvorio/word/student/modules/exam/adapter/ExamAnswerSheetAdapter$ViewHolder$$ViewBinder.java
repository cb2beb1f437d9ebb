/*
 * Binds the answer-sheet row's views into an ExamAnswerSheetAdapter.ViewHolder and releases them
 * again. bind looks up each id in the row, casts the view to the holder field's type and assigns
 * it, and unbind clears the same two fields.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.MyStrokeTextView;

public class ExamAnswerSheetAdapter$ViewHolder$$ViewBinder<T extends ExamAnswerSheetAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is used in the error raised when the id is missing from the row
    // or the view has another type.
    view = finder.findRequiredView(source, R.id.stv_item_exam_answer_sheet, "field 'mStvItemExamAnswerSheet'");
    target.mStvItemExamAnswerSheet = (MyStrokeTextView) finder.castView(view, R.id.stv_item_exam_answer_sheet, "field 'mStvItemExamAnswerSheet'");
    view = finder.findRequiredView(source, R.id.iv_answer_sheet_item, "field 'mIv'");
    target.mIv = (ImageView) finder.castView(view, R.id.iv_answer_sheet_item, "field 'mIv'");
  }

  @Override
  public void unbind(T target) {
    target.mStvItemExamAnswerSheet = null;
    target.mIv = null;
  }
}
