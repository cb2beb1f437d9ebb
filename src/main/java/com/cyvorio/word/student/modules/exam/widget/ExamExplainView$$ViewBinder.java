/*
 * Generated Butter Knife binder for ExamExplainView. bind looks up each required view by id, casts
 * it to the field's type and assigns it, failing with the quoted field name if a view is missing.
 * It also routes debounced btn_exam clicks to onViewClicked.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ExamExplainView$$ViewBinder<T extends ExamExplainView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
    target.tvEndTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_end_time, "field 'tvEndTime'"), R.id.tv_end_time, "field 'tvEndTime'");
    target.tvDoExamTime = finder.castView((View) finder.findRequiredView(source, R.id.tv_do_exam_time, "field 'tvDoExamTime'"), R.id.tv_do_exam_time, "field 'tvDoExamTime'");
    target.tvWordCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_word_count, "field 'tvWordCount'"), R.id.tv_word_count, "field 'tvWordCount'");
    target.space = finder.castView((View) finder.findRequiredView(source, R.id.space, "field 'space'"), R.id.space, "field 'space'");
    target.tvQuestionCount = finder.castView((View) finder.findRequiredView(source, R.id.tv_question_count, "field 'tvQuestionCount'"), R.id.tv_question_count, "field 'tvQuestionCount'");
    View view;
    // btn_exam is both a field and a click target, so the found view is kept so the listener can
    // be attached after the cast.
    view = (View) finder.findRequiredView(source, R.id.btn_exam, "field 'btnExam' and method 'onViewClicked'");
    target.btnExam = finder.castView(view, R.id.btn_exam, "field 'btnExam'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Unbind nulls all seven fields but leaves the click listener on btn_exam.
    target.tvName = null;
    target.tvEndTime = null;
    target.tvDoExamTime = null;
    target.tvWordCount = null;
    target.space = null;
    target.tvQuestionCount = null;
    target.btnExam = null;
  }
}
