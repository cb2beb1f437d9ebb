/*
 * Connects a CountryChamFragment to its inflated layout. bind looks up nine views by resource id,
 * stores each in the matching fragment field, and then hooks the three rule icons to the
 * fragment's onClick. unbind sets those nine fields back to null. bind must run on the inflated
 * view before any field is used. unbind only clears fields and leaves the click listeners on the
 * views.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracListView;

public class CountryChamFragment$$ViewBinder<T extends CountryChamFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the id is absent from the layout. A
    // layout edit that drops one of these ids therefore fails at bind time instead of leaving a
    // null field.
    view = (View) finder.findRequiredView(source, R.id.rv_country_cham, "field 'rvRankCham'");
    // castView converts the view to the field's declared type; a view of another class fails here,
    // again with the field description in the message.
    target.rvRankCham = finder.castView(view, R.id.rv_country_cham, "field 'rvRankCham'");
    view = (View) finder.findRequiredView(source, R.id.rv_country_win_cham, "field 'rvWinCham'");
    target.rvWinCham = finder.castView(view, R.id.rv_country_win_cham, "field 'rvWinCham'");
    view = (View) finder.findRequiredView(source, R.id.rv_country_word_test_cham, "field 'rvCountryWordTestCham'");
    target.rvCountryWordTestCham = finder.castView(view, R.id.rv_country_word_test_cham, "field 'rvCountryWordTestCham'");
    view = (View) finder.findRequiredView(source, R.id.srl_country_cham, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl_country_cham, "field 'srl'");
    view = (View) finder.findRequiredView(source, R.id.llEmptyContainer, "field 'llEmpty'");
    target.llEmpty = finder.castView(view, R.id.llEmptyContainer, "field 'llEmpty'");
    view = (View) finder.findRequiredView(source, R.id.llErrorContainer, "field 'llError'");
    target.llError = finder.castView(view, R.id.llErrorContainer, "field 'llError'");
    view = (View) finder.findRequiredView(source, R.id.ll_country_cham_rank_rule, "field 'llRankRule'");
    target.llRankRule = finder.castView(view, R.id.ll_country_cham_rank_rule, "field 'llRankRule'");
    view = (View) finder.findRequiredView(source, R.id.ll_country_cham_win_rule, "field 'llWinRule'");
    target.llWinRule = finder.castView(view, R.id.ll_country_cham_win_rule, "field 'llWinRule'");
    view = (View) finder.findRequiredView(source, R.id.ll_country_word_test_cham_rule, "field 'llWordTestChamRule'");
    target.llWordTestChamRule = finder.castView(view, R.id.ll_country_word_test_cham_rule, "field 'llWordTestChamRule'");
    // The icon is looked up only to attach a listener, and no field keeps it; the description
    // marks it as required by method onClick.
    view = (View) finder.findRequiredView(source, R.id.iv_rule_icon, "method 'onClick'");
    // DebouncingOnClickListener collapses rapid repeated taps into a single call to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Same pattern as above: all three icons share target.onClick, which tells them apart by view
    // id.
    view = (View) finder.findRequiredView(source, R.id.iv_win_rule_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.iv_word_test_rule_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The anonymous listeners still capture target for as long as the
    // views themselves are kept.
    target.rvRankCham = null;
    target.rvWinCham = null;
    target.rvCountryWordTestCham = null;
    target.srl = null;
    target.llEmpty = null;
    target.llError = null;
    target.llRankRule = null;
    target.llWinRule = null;
    target.llWordTestChamRule = null;
  }
}
