/*
 * Fills the gold-search fragment's five view fields from its inflated layout and sends taps on the
 * rule icon to the fragment's onClick. The fragment calls bind through ButterKnife.bind right
 * after inflating and unbind from onDestroyViewImpl, so the fields are usable only between those
 * two calls.
 */
package com.cyvorio.word.student.modules.syncTest.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class SyncTestGoldSearchFragment$$ViewBinder<T extends com.cyvorio.word.student.modules.syncTest.fragment.SyncTestGoldSearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required: if the layout lacks the id, ButterKnife fails with the quoted field
    // name instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.rv_country_win_cham, "field 'rvWinCham'");
    target.rvWinCham = finder.castView(view, R.id.rv_country_win_cham, "field 'rvWinCham'");
    view = finder.findRequiredView(source, R.id.srl_country_cham, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl_country_cham, "field 'srl'");
    view = finder.findRequiredView(source, R.id.llEmptyContainer, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.llEmptyContainer, "field 'llEmpty'");
    view = finder.findRequiredView(source, R.id.llErrorContainer, "field 'llError'");
    target.llError = finder.castView(view, R.id.llErrorContainer, "field 'llError'");
    view = finder.findRequiredView(source, R.id.ll_country_cham_win_rule, "field 'llWinRule'");
    target.llWinRule = finder.castView(view, R.id.ll_country_cham_win_rule, "field 'llWinRule'");
    view = finder.findRequiredView(source, R.id.iv_win_rule_icon, "method 'onClick'");
    // The debouncing listener ignores rapid repeat taps, so a quick double tap on the icon reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.rvWinCham = null;
    target.srl = null;
    target.llEmpty = null;
    target.llError = null;
    target.llWinRule = null;
  }
}
