/*
 * Connects a MainProfileFragment's layout to its view fields and its click handler. bind looks up
 * each view by id inside source through the Finder and assigns eleven typed fields. It gives ten
 * views a listener that forwards every click to the single target.onClick method, which then
 * switches on the view id. unbind clears the eleven fields, so it only makes sense after bind has
 * run.
 */
package com.cyvorio.word.student.modules.main;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

/**
 * The bound on T lets one binder serve MainProfileFragment and any subclass, since it touches only
 * fields and the onClick method declared there.
 */
public class MainProfileFragment$$ViewBinder<T extends MainProfileFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception that quotes the field or method text when an id is
   * missing from source. A layout that lacks any of these ids therefore fails here rather than
   * leaving a field null.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The head photo is looked up once and used twice: it is cast into ivHeadPhoto, then given a
    // click listener.
    view = finder.findRequiredView(source, R.id.iv_head_photo, "field 'ivHeadPhoto' and method 'onClick'");
    target.ivHeadPhoto = finder.castView(view, R.id.iv_head_photo, "field 'ivHeadPhoto'");
    // DebouncingOnClickListener drops a repeat tap that arrives before the main thread has
    // finished the previous one, so a quick double tap opens one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // castView checks that the found view fits the field's declared type and otherwise fails with
    // the quoted field name. For example, tv_school_and_grade must be a MyStrokeTextView.
    target.tvUsername = finder.castView(finder.findRequiredView(source, R.id.tv_username, "field 'tvUsername'"), R.id.tv_username, "field 'tvUsername'");
    target.tvSchoolAndGrade = finder.castView(finder.findRequiredView(source, R.id.tv_school_and_grade, "field 'tvSchoolAndGrade'"), R.id.tv_school_and_grade, "field 'tvSchoolAndGrade'");
    target.tvLevel = finder.castView(finder.findRequiredView(source, R.id.tvLevel, "field 'tvLevel'"), R.id.tvLevel, "field 'tvLevel'");
    target.ivRedIcon = finder.castView(finder.findRequiredView(source, R.id.ivRedIcon, "field 'ivRedIcon'"), R.id.ivRedIcon, "field 'ivRedIcon'");
    target.ivRedIconBackpack = finder.castView(finder.findRequiredView(source, R.id.red_icon_backpack, "field 'ivRedIconBackpack'"), R.id.red_icon_backpack, "field 'ivRedIconBackpack'");
    target.tvSchool = finder.castView(finder.findRequiredView(source, R.id.tvSchool, "field 'tvSchool'"), R.id.tvSchool, "field 'tvSchool'");
    target.tvGrade = finder.castView(finder.findRequiredView(source, R.id.tvGrade, "field 'tvGrade'"), R.id.tvGrade, "field 'tvGrade'");
    target.tvMyClass = finder.castView(finder.findRequiredView(source, R.id.tvMyClass, "field 'tvMyClass'"), R.id.tvMyClass, "field 'tvMyClass'");
    target.tvCoinCount = finder.castView(finder.findRequiredView(source, R.id.tvCoinCount, "field 'tvCoinCount'"), R.id.tvCoinCount, "field 'tvCoinCount'");
    target.ivActivityRedIcon = finder.castView(finder.findRequiredView(source, R.id.ivActivityRedIcon, "field 'ivActivityRedIcon'"), R.id.ivActivityRedIcon, "field 'ivActivityRedIcon'");
    // From here on each view gets only a click listener and no field, so the view variable is
    // reused for every lookup.
    view = finder.findRequiredView(source, R.id.iv_main_info_edit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_skill, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_backpack, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_school, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_grade, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_class, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sys_setting, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_coin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_activity_center, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the fields are reset. After this, refreshUserViews, the red-icon methods and
   * refreshCoinCount would hit null if called.
   */
  @Override public void unbind(T target) {
    target.ivHeadPhoto = null;
    target.tvUsername = null;
    target.tvSchoolAndGrade = null;
    target.tvLevel = null;
    target.ivRedIcon = null;
    target.ivRedIconBackpack = null;
    target.tvSchool = null;
    target.tvGrade = null;
    target.tvMyClass = null;
    target.tvCoinCount = null;
    target.ivActivityRedIcon = null;
  }
}
