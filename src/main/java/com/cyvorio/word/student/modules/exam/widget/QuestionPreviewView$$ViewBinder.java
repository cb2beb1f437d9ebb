/*
 * Binds QuestionPreviewView's title, question-count and explanation TextViews by id when initView
 * calls ButterKnife.bind. Each lookup is required, so a layout lacking an id fails the bind.
 * unbind is reached from onDetachedFromWindow and nulls all three.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class QuestionPreviewView$$ViewBinder<T extends QuestionPreviewView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_question_num, "field 'tvQuestionNum'");
    target.tvQuestionNum = finder.castView(view, R.id.tv_question_num, "field 'tvQuestionNum'");
    view = finder.findRequiredView(source, R.id.tv_question_explain, "field 'tvQuestionExplain'");
    target.tvQuestionExplain = finder.castView(view, R.id.tv_question_explain, "field 'tvQuestionExplain'");
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvQuestionNum = null;
    target.tvQuestionExplain = null;
  }
}
