/*
 * Connects each view field of a StudentInfoWidget to its view in the layout by id, and later
 * releases them. Each step looks the view up in the source with findRequiredView, which fails if
 * the id is absent, then casts it to the field's type.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class StudentInfoWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.view.StudentInfoWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted string only labels the field in the error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
    target.tvRank = finder.castView(view, R.id.tv_rank, "field 'tvRank'");
    view = finder.findRequiredView(source, R.id.iv_head_photo, "field 'ivHeadPhoto'");
    target.ivHeadPhoto = finder.castView(view, R.id.iv_head_photo, "field 'ivHeadPhoto'");
    view = finder.findRequiredView(source, R.id.tv_user_level, "field 'tvUserLevel'");
    target.tvUserLevel = finder.castView(view, R.id.tv_user_level, "field 'tvUserLevel'");
    view = finder.findRequiredView(source, R.id.tv_student_name, "field 'tvStudentName'");
    target.tvStudentName = finder.castView(view, R.id.tv_student_name, "field 'tvStudentName'");
    view = finder.findRequiredView(source, R.id.tv_answer_count, "field 'tvAnswerCount'");
    target.tvAnswerCount = finder.castView(view, R.id.tv_answer_count, "field 'tvAnswerCount'");
    view = finder.findRequiredView(source, R.id.tv_right_rate, "field 'tvRightRate'");
    target.tvRightRate = finder.castView(view, R.id.tv_right_rate, "field 'tvRightRate'");
    view = finder.findRequiredView(source, R.id.tv_control_rate, "field 'tvControlRate'");
    target.tvControlRate = finder.castView(view, R.id.tv_control_rate, "field 'tvControlRate'");
  }

  /**
   * Clears every field that bind set, so the widget no longer holds its child views; the widget
   * calls this when it is detached from the window.
   */
  @Override public void unbind(T target) {
    target.tvRank = null;
    target.ivHeadPhoto = null;
    target.tvUserLevel = null;
    target.tvStudentName = null;
    target.tvAnswerCount = null;
    target.tvRightRate = null;
    target.tvControlRate = null;
  }
}
