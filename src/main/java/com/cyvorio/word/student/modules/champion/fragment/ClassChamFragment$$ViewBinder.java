/*
 * Looks up the class match list's views in the inflated layout, casts each one to the type of the
 * fragment field it fills, and assigns it. No listeners are attached here, because the fragment
 * wires them itself in bindListeners. Unbind resets every bound field to null.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ClassChamFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.fragment.ClassChamFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_rule_icon, "field 'ivRuleIcon'");
    target.ivRuleIcon = finder.castView(view, R.id.iv_rule_icon, "field 'ivRuleIcon'");
    view = finder.findRequiredView(source, R.id.tvAddClass, "field 'tvAddClass'");
    target.tvAddClass = finder.castView(view, R.id.tvAddClass, "field 'tvAddClass'");
    view = finder.findRequiredView(source, R.id.lv_class_cham, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_class_cham, "field 'listView'");
    view = finder.findRequiredView(source, R.id.llAddClassContainer, "field 'llAddClass'");
    target.llAddClass = finder.castView(view, R.id.llAddClassContainer, "field 'llAddClass'");
    view = finder.findRequiredView(source, R.id.ll_not_have_cham, "field 'llNotHaveCham'");
    target.llNotHaveCham = finder.castView(view, R.id.ll_not_have_cham, "field 'llNotHaveCham'");
    // findRequiredView raises an error naming this field when the layout lacks the id, so a
    // renamed view id fails at bind time rather than later.
    view = finder.findRequiredView(source, R.id.srl_class_cham, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl_class_cham, "field 'srl'");
  }

  @Override
  public void unbind(T target) {
    target.ivRuleIcon = null;
    target.tvAddClass = null;
    target.listView = null;
    target.llAddClass = null;
    target.llNotHaveCham = null;
    target.srl = null;
  }
}
