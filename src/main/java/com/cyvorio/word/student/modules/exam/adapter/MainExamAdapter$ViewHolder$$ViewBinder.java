/*
 * Binds the exam list row's name, time, status and rate TextViews into MainExamAdapter.ViewHolder.
 * bind finds each id in the row and casts it to TextView, and unbind nulls all four fields.
 * MainExamAdapter writes the status and the rate into the last two.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class MainExamAdapter$ViewHolder$$ViewBinder<T extends MainExamAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field in the error raised when its id is missing from the
    // row.
    view = finder.findRequiredView(source, R.id.tv_exam_name, "field 'tvExamName'");
    target.tvExamName = (TextView) finder.castView(view, R.id.tv_exam_name, "field 'tvExamName'");
    view = finder.findRequiredView(source, R.id.tv_exam_time, "field 'tvExamTime'");
    target.tvExamTime = (TextView) finder.castView(view, R.id.tv_exam_time, "field 'tvExamTime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = (TextView) finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.tv_right_rate, "field 'tvRightRate'");
    target.tvRightRate = (TextView) finder.castView(view, R.id.tv_right_rate, "field 'tvRightRate'");
  }

  @Override
  public void unbind(T target) {
    target.tvExamName = null;
    target.tvExamTime = null;
    target.tvStatus = null;
    target.tvRightRate = null;
  }
}
