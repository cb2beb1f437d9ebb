/*
 * Wires GymRecordInfoFragment's views. Six required views are cast into its @Bind fields. Four
 * more, the back button, question icon, skill row and backpack row, get click listeners that all
 * forward to the same target.onClick, which switches on the view id. ButterKnife's
 * DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a rapid
 * double tap acts once. unbind nulls only the six fields and leaves the click listeners on their
 * views.
 */
package com.cyvorio.word.student.modules.gym;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class GymRecordInfoFragment$$ViewBinder<T extends GymRecordInfoFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_head_photo, "field 'ivHeadPhoto'");
    target.ivHeadPhoto = finder.castView(view, R.id.iv_head_photo, "field 'ivHeadPhoto'");
    view = finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'");
    target.tvUsername = finder.castView(view, R.id.tv_username, "field 'tvUsername'");
    view = finder.findRequiredView(source, R.id.tv_life_value, "field 'tvLifeValue'");
    target.tvLifeValue = finder.castView(view, R.id.tv_life_value, "field 'tvLifeValue'");
    view = finder.findRequiredView(source, R.id.tvLevel, "field 'tvLevel'");
    target.tvLevel = finder.castView(view, R.id.tvLevel, "field 'tvLevel'");
    view = finder.findRequiredView(source, R.id.ivRedIcon, "field 'ivRedIcon'");
    target.ivRedIcon = finder.castView(view, R.id.ivRedIcon, "field 'ivRedIcon'");
    view = finder.findRequiredView(source, R.id.red_icon_backpack, "field 'ivRedIconBackpack'");
    target.ivRedIconBackpack = finder.castView(view, R.id.red_icon_backpack, "field 'ivRedIconBackpack'");
    // The "method 'onClick'" text is the description ButterKnife puts in its error if this view is
    // missing from the layout.
    view = finder.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_question, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_skill, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_backpack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * The four click targets were never stored in fields, so nothing is cleared for them here.
   */
  @Override public void unbind(T target) {
    target.ivHeadPhoto = null;
    target.tvUsername = null;
    target.tvLifeValue = null;
    target.tvLevel = null;
    target.ivRedIcon = null;
    target.ivRedIconBackpack = null;
  }
}
