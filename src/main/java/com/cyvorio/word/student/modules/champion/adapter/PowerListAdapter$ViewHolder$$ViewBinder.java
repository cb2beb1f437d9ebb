/*
 * Wires PowerListAdapter.ViewHolder to one list row: bind looks up the title text, the student
 * info widget and the divider image by id and casts each into the holder, and unbind clears the
 * same three fields.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class PowerListAdapter$ViewHolder$$ViewBinder<T extends PowerListAdapter.ViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the row layout lacks this id, so
    // a renamed id shows up as soon as a row is bound.
    view = finder.findRequiredView(source, R.id.tvNotJoinedStudentTitle, "field 'tvNotJoinedStudentTitle'");
    target.tvNotJoinedStudentTitle = finder.castView(view, R.id.tvNotJoinedStudentTitle, "field 'tvNotJoinedStudentTitle'");
    view = finder.findRequiredView(source, R.id.student_info_widget, "field 'studentInfoWidget'");
    target.studentInfoWidget = finder.castView(view, R.id.student_info_widget, "field 'studentInfoWidget'");
    view = finder.findRequiredView(source, R.id.iv_divider, "field 'ivDivider'");
    target.ivDivider = finder.castView(view, R.id.iv_divider, "field 'ivDivider'");
  }

  @Override
  public void unbind(T target) {
    target.tvNotJoinedStudentTitle = null;
    target.studentInfoWidget = null;
    target.ivDivider = null;
  }
}
