/*
 * Binds GymWpUpdateDialog's @Bind fields by looking up each id in the source and casting it to the
 * field's type, and routes clicks on rlAllContainer to the dialog's onClick. unbind drops every
 * bound field reference.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class GymWpUpdateDialog$$ViewBinder<T extends GymWpUpdateDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so every bound id
    // must exist in the dialog's content layout.
    view = finder.findRequiredView(source, R.id.ivLight, "field 'ivLight'");
    target.ivLight = finder.castView(view, R.id.ivLight, "field 'ivLight'");
    view = finder.findRequiredView(source, R.id.gymWpView, "field 'gymWpView'");
    target.gymWpView = finder.castView(view, R.id.gymWpView, "field 'gymWpView'");
    view = finder.findRequiredView(source, R.id.snowFall, "field 'snowFall'");
    target.snowFall = finder.castView(view, R.id.snowFall, "field 'snowFall'");
    view = finder.findRequiredView(source, R.id.llUpdateContent, "field 'llUpdateContent'");
    target.llUpdateContent = finder.castView(view, R.id.llUpdateContent, "field 'llUpdateContent'");
    view = finder.findRequiredView(source, R.id.ivWpUpdateOrGet, "field 'ivWpUpdateOrGet'");
    target.ivWpUpdateOrGet = finder.castView(view, R.id.ivWpUpdateOrGet, "field 'ivWpUpdateOrGet'");
    view = finder.findRequiredView(source, R.id.tvContentOne, "field 'tvContentOne'");
    target.tvContentOne = finder.castView(view, R.id.tvContentOne, "field 'tvContentOne'");
    view = finder.findRequiredView(source, R.id.tvContentTwo, "field 'tvContentTwo'");
    target.tvContentTwo = finder.castView(view, R.id.tvContentTwo, "field 'tvContentTwo'");
    // This view is both a field and the click target, so its description names both.
    view = finder.findRequiredView(source, R.id.rlAllContainer, "field 'rlAllContainer' and method 'onClick'");
    target.rlAllContainer = finder.castView(view, R.id.rlAllContainer, "field 'rlAllContainer'");
    // DebouncingOnClickListener ignores further clicks until the next frame, so a fast double tap
    // advances the pack queue only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listener stays on the view.
    target.ivLight = null;
    target.gymWpView = null;
    target.snowFall = null;
    target.llUpdateContent = null;
    target.ivWpUpdateOrGet = null;
    target.tvContentOne = null;
    target.tvContentTwo = null;
    target.rlAllContainer = null;
  }
}
