/*
 * Connects CreateTribeFragment's four view fields and its click handler to an inflated layout.
 * bind looks up each required view by id, casts it into the target's field, and gives the
 * head-photo row, the name row and the create button debouncing click listeners. All three
 * listeners forward to onViewClicked. unbind clears the four fields.
 */
package com.cyvorio.word.student.modules.tribe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class CreateTribeFragment$$ViewBinder<T extends CreateTribeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the layout lacks this id.
    view = finder.findRequiredView(source, R.id.iv_tribe_head_photo, "field 'ivTribeHeadPhoto'");
    target.ivTribeHeadPhoto = (ImageView) finder.castView(view, R.id.iv_tribe_head_photo, "field 'ivTribeHeadPhoto'");
    view = finder.findRequiredView(source, R.id.tv_tribe_name, "field 'tvTribeName'");
    target.tvTribeName = (TextView) finder.castView(view, R.id.tv_tribe_name, "field 'tvTribeName'");
    view = finder.findRequiredView(source, R.id.tv_school_name, "field 'tvSchoolName'");
    target.tvSchoolName = (TextView) finder.castView(view, R.id.tv_school_name, "field 'tvSchoolName'");
    view = finder.findRequiredView(source, R.id.tv_grade_name, "field 'tvGradeName'");
    target.tvGradeName = (TextView) finder.castView(view, R.id.tv_grade_name, "field 'tvGradeName'");
    view = finder.findRequiredView(source, R.id.ll_tribe_head_photo, "method 'onViewClicked'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_tribe_name, "method 'onViewClicked'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_create_tribe, "method 'onViewClicked'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listeners stay attached to the views.
    target.ivTribeHeadPhoto = null;
    target.tvTribeName = null;
    target.tvSchoolName = null;
    target.tvGradeName = null;
  }
}
