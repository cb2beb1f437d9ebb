/*
 * Binds the five views of an exam-result grid cell into ExamResultGVAdapter.ViewHolder. bind finds
 * each id in the cell, casts the view to the field's declared type and assigns it, and unbind
 * nulls the same five fields. The ViewHolder constructor reads the margins of flResult and
 * tvNumber right after binding, so those two must be bound by then.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ExamResultGVAdapter$ViewHolder$$ViewBinder<T extends ExamResultGVAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each description string names the target field and is reported if its id is missing or the
    // view has another type.
    view = finder.findRequiredView(source, R.id.ll_root_view, "field 'llRootView'");
    target.llRootView = (LinearLayout) finder.castView(view, R.id.ll_root_view, "field 'llRootView'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tvNumber'");
    target.tvNumber = (TextView) finder.castView(view, R.id.tv_number, "field 'tvNumber'");
    view = finder.findRequiredView(source, R.id.fl_result, "field 'flResult'");
    target.flResult = (FrameLayout) finder.castView(view, R.id.fl_result, "field 'flResult'");
    view = finder.findRequiredView(source, R.id.tv_right_rate, "field 'tvRightRate'");
    target.tvRightRate = (TextView) finder.castView(view, R.id.tv_right_rate, "field 'tvRightRate'");
    view = finder.findRequiredView(source, R.id.iv_result, "field 'ivResult'");
    target.ivResult = (ImageView) finder.castView(view, R.id.iv_result, "field 'ivResult'");
  }

  @Override
  public void unbind(T target) {
    target.llRootView = null;
    target.tvNumber = null;
    target.flResult = null;
    target.tvRightRate = null;
    target.ivResult = null;
  }
}
