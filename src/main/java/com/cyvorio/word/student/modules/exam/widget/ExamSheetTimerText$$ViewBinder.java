/*
 * Fills ExamSheetTimerText's four TextViews (description, time, unit and the animated number) from
 * its inflated layout by id. Each lookup is required and cast to the field's type. unbind sets all
 * four back to null, as the ExamTimerText binder does for the same ids.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamSheetTimerText$$ViewBinder<T extends ExamSheetTimerText> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_time_des, "field 'tvTimeDes'");
    target.tvTimeDes = finder.castView(view, R.id.tv_time_des, "field 'tvTimeDes'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.tv_time, "field 'tvTime'");
    view = finder.findRequiredView(source, R.id.tv_time_unit, "field 'tvTimeUnit'");
    target.tvTimeUnit = finder.castView(view, R.id.tv_time_unit, "field 'tvTimeUnit'");
    view = finder.findRequiredView(source, R.id.tv_anim_number, "field 'tvAnimNumber'");
    // tvAnimNumber is the view that showCountdown animates for the last five seconds.
    target.tvAnimNumber = finder.castView(view, R.id.tv_anim_number, "field 'tvAnimNumber'");
  }

  @Override
  public void unbind(T target) {
    // Fields are nulled in the same order they were bound, and any later setTime call would find
    // them empty.
    target.tvTimeDes = null;
    target.tvTime = null;
    target.tvTimeUnit = null;
    target.tvAnimNumber = null;
  }
}
