/*
 * Binds the seven views of a sub-match row into ChamWinSecondAdapter.ViewHolder by id. Each view
 * is required and cast to its field's type, and unbind sets all seven back to null.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamWinSecondAdapter$ViewHolder$$ViewBinder<T extends ChamWinSecondAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cham_country_win_second_name, "field \'tvName\'");
    target.tvName = finder.castView(view, R.id.tv_cham_country_win_second_name, "field \'tvName\'");
    view = finder.findRequiredView(source, R.id.tv_cham_win_item_need_diamand, "field \'tvDiamand\'");
    target.tvDiamand = finder.castView(view, R.id.tv_cham_win_item_need_diamand, "field \'tvDiamand\'");
    view = finder.findRequiredView(source, R.id.iv_cham_second_need, "field \'ivNeed\'");
    target.ivNeed = finder.castView(view, R.id.iv_cham_second_need, "field \'ivNeed\'");
    view = finder.findRequiredView(source, R.id.tv_cham_second_highest_get, "field \'tvHighestGet\'");
    target.tvHighestGet = finder.castView(view, R.id.tv_cham_second_highest_get, "field \'tvHighestGet\'");
    view = finder.findRequiredView(source, R.id.iv_cham_second_highest_get, "field \'ivHighestGet\'");
    target.ivHighestGet = finder.castView(view, R.id.iv_cham_second_highest_get, "field \'ivHighestGet\'");
    // These two ids are the same as in the match row layout. They resolve within this row view
    // only, and the adapter uses them for the background and the spinning light.
    view = finder.findRequiredView(source, R.id.ll_cham_win_item, "field \'llItem\'");
    target.llItem = finder.castView(view, R.id.ll_cham_win_item, "field \'llItem\'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_light, "field \'ivLight\'");
    target.ivLight = finder.castView(view, R.id.iv_cham_win_item_light, "field \'ivLight\'");
  }

  @Override
  public void unbind(T target) {
    target.tvName = null;
    target.tvDiamand = null;
    target.ivNeed = null;
    target.tvHighestGet = null;
    target.ivHighestGet = null;
    target.llItem = null;
    target.ivLight = null;
  }
}
