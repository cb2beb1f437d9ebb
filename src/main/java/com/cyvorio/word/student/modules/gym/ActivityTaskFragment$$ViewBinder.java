/*
 * Binds ActivityTaskFragment's five @Bind fields from its inflated layout: four are cast to their
 * declared widget types and rActivityTips stays a plain View. findRequiredView throws when an id
 * is missing, so the layout must contain all five ids. unbind sets each field back to null.
 * ActivityTaskFragment reaches these methods through ButterKnife.bind in onCreateViewImpl and
 * ButterKnife.unbind in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.gym;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ActivityTaskFragment$$ViewBinder<T extends ActivityTaskFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rTask, "field 'rTask'");
    target.rTask = finder.castView(view, R.id.rTask, "field 'rTask'");
    view = finder.findRequiredView(source, R.id.rActivity, "field 'rActivity'");
    target.rActivity = finder.castView(view, R.id.rActivity, "field 'rActivity'");
    view = finder.findRequiredView(source, R.id.rViewPager, "field 'rViewPager'");
    target.rViewPager = finder.castView(view, R.id.rViewPager, "field 'rViewPager'");
    view = finder.findRequiredView(source, R.id.rActivityTask, "field 'rActivityTask'");
    target.rActivityTask = finder.castView(view, R.id.rActivityTask, "field 'rActivityTask'");
    view = finder.findRequiredView(source, R.id.rActivityTips, "field 'rActivityTips'");
    // No cast is needed because the field is declared as View.
    target.rActivityTips = view;
  }

  @Override public void unbind(T target) {
    target.rTask = null;
    target.rActivity = null;
    target.rViewPager = null;
    target.rActivityTask = null;
    target.rActivityTips = null;
  }
}
