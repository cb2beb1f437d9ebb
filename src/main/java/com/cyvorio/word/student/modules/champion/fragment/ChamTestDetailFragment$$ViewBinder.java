/*
 * Connects the fragment's fields to views in an inflated layout. bind looks up each required view
 * by id in source, casts it to its field's type and stores it on target. Three of them (header, PK
 * button and box image) also get a click listener that forwards to target.onClick. unbind nulls
 * the same nine fields, so the target stops holding those view references.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ChamTestDetailFragment$$ViewBinder<T extends ChamTestDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description if the id is missing from source, so a layout
    // without the view breaks binding at once instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.topHeaderView, "field 'topHeaderView' and method 'onClick'");
    target.topHeaderView = finder.castView(view, R.id.topHeaderView, "field 'topHeaderView'");
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap does not run
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.timeStatusWidget = finder.castView(finder.findRequiredView(source, R.id.timeStatusWidget, "field 'timeStatusWidget'"), R.id.timeStatusWidget, "field 'timeStatusWidget'");
    target.middleWidget = finder.castView(finder.findRequiredView(source, R.id.middle_widget, "field 'middleWidget'"), R.id.middle_widget, "field 'middleWidget'");
    // The lookup is kept in view because the same view is both cast into the field and given the
    // click listener.
    view = finder.findRequiredView(source, R.id.tv_pk, "field 'mTvPk' and method 'onClick'");
    target.mTvPk = finder.castView(view, R.id.tv_pk, "field 'mTvPk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvPkDes = finder.castView(finder.findRequiredView(source, R.id.tv_pk_des, "field 'mTvPkDes'"), R.id.tv_pk_des, "field 'mTvPkDes'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_get_box, "field 'ivChamDetailGetBox' and method 'onClick'");
    target.ivChamDetailGetBox = finder.castView(view, R.id.iv_cham_detail_get_box, "field 'ivChamDetailGetBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvChamDetailReadyPKDes = finder.castView(finder.findRequiredView(source, R.id.tv_cham_detail_ready_pk_des, "field 'tvChamDetailReadyPKDes'"), R.id.tv_cham_detail_ready_pk_des, "field 'tvChamDetailReadyPKDes'");
    target.llChamDetailGetGold = finder.castView(finder.findRequiredView(source, R.id.ll_cham_detail_get_gold, "field 'llChamDetailGetGold'"), R.id.ll_cham_detail_get_gold, "field 'llChamDetailGetGold'");
    target.tvChamDetailGetGoldNum = finder.castView(finder.findRequiredView(source, R.id.tv_cham_detail_get_gold_num, "field 'tvChamDetailGetGoldNum'"), R.id.tv_cham_detail_get_gold_num, "field 'tvChamDetailGetGoldNum'");
  }

  /**
   * Clears exactly the fields that bind set; any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.topHeaderView = null;
    target.timeStatusWidget = null;
    target.middleWidget = null;
    target.mTvPk = null;
    target.mTvPkDes = null;
    target.ivChamDetailGetBox = null;
    target.tvChamDetailReadyPKDes = null;
    target.llChamDetailGetGold = null;
    target.tvChamDetailGetGoldNum = null;
  }
}
