/*
 * Binds the five view fields of ExamAnalyzeSpeakTopView to views found by resource id, and clears
 * them on unbind. bind must run before the fields are read, and after unbind they are null again.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamAnalyzeSpeakTopView$$ViewBinder<T extends com.cyvorio.word.student.modules.exam.widget.speak.ExamAnalyzeSpeakTopView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is not found under source, naming the quoted field, so a
    // layout that lacks any of these ids fails here at bind time.
    view = finder.findRequiredView(source, R.id.tv_question_num, "field 'mTvQuestionNum'");
    target.mTvQuestionNum = finder.castView(view, R.id.tv_question_num, "field 'mTvQuestionNum'");
    view = finder.findRequiredView(source, R.id.tv_question_type, "field 'mTvQuestionType'");
    target.mTvQuestionType = finder.castView(view, R.id.tv_question_type, "field 'mTvQuestionType'");
    view = finder.findRequiredView(source, R.id.tv_right_rate, "field 'mTvRightRate'");
    target.mTvRightRate = finder.castView(view, R.id.tv_right_rate, "field 'mTvRightRate'");
    view = finder.findRequiredView(source, R.id.ll_right_rate, "field 'mLlRightRate'");
    target.mLlRightRate = finder.castView(view, R.id.ll_right_rate, "field 'mLlRightRate'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the references to the inflated views, so the target must not set
    // data after unbind.
    target.mTvQuestionNum = null;
    target.mTvQuestionType = null;
    target.mTvRightRate = null;
    target.mLlRightRate = null;
    target.mTvTitle = null;
  }
}
