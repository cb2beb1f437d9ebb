/*
 * Binds the fourteen views of one champion match row into the holder's fields and clears them
 * again. ButterKnife.bind in the holder's constructor finds this class by the holder's class name
 * and calls bind with the row view as source. Each field is looked up by id and then cast to its
 * declared type. unbind sets the same fields back to null.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamWinAdapter$ChamWinAdapterViewHolder$$ViewBinder<T extends ChamWinAdapter.ChamWinAdapterViewHolder> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cham_item_title, "field \'mTvChamItemTitle\'");
    target.mTvChamItemTitle = finder.castView(view, R.id.tv_cham_item_title, "field \'mTvChamItemTitle\'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_last_time_des, "field \'mTvChamItemLastTimeDes\'");
    target.mTvChamItemLastTimeDes = finder.castView(view, R.id.tv_cham_item_last_time_des, "field \'mTvChamItemLastTimeDes\'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_highest_gold, "field \'mTvChamItemHighestGold\'");
    target.mTvChamItemHighestGold = finder.castView(view, R.id.tv_cham_item_highest_gold, "field \'mTvChamItemHighestGold\'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_item_not_join, "field \'llNotJoin\'");
    target.llNotJoin = finder.castView(view, R.id.ll_cham_win_item_not_join, "field \'llNotJoin\'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_item_get_coin, "field \'llGetCoin\'");
    target.llGetCoin = finder.castView(view, R.id.ll_cham_win_item_get_coin, "field \'llGetCoin\'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_item_result, "field \'llResult\'");
    target.llResult = finder.castView(view, R.id.ll_cham_win_item_result, "field \'llResult\'");
    view = finder.findRequiredView(source, R.id.tv_cham_win_item_win_num, "field \'tvWinNum\'");
    target.tvWinNum = finder.castView(view, R.id.tv_cham_win_item_win_num, "field \'tvWinNum\'");
    view = finder.findRequiredView(source, R.id.tv_cham_win_item_sum_num, "field \'tvSumNum\'");
    target.tvSumNum = finder.castView(view, R.id.tv_cham_win_item_sum_num, "field \'tvSumNum\'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_wrong_one, "field \'ivWrongOne\'");
    target.ivWrongOne = finder.castView(view, R.id.iv_cham_win_item_wrong_one, "field \'ivWrongOne\'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_wrong_two, "field \'ivWrongTwo\'");
    target.ivWrongTwo = finder.castView(view, R.id.iv_cham_win_item_wrong_two, "field \'ivWrongTwo\'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_wrong_three, "field \'ivWrongThree\'");
    target.ivWrongThree = finder.castView(view, R.id.iv_cham_win_item_wrong_three, "field \'ivWrongThree\'");
    // ivGetIcon is later filled by ImageFetcher from the reward image, so it must stay an
    // ImageView in the layout.
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_get_icon, "field \'ivGetIcon\'");
    target.ivGetIcon = finder.castView(view, R.id.iv_cham_win_item_get_icon, "field \'ivGetIcon\'");
    // The light id is shared with the sub-match row layout. Each holder resolves it only inside
    // its own row view, so the two never mix.
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_light, "field \'ivLight\'");
    target.ivLight = finder.castView(view, R.id.iv_cham_win_item_light, "field \'ivLight\'");
    // ll_item is the view whose background the adapter switches between the long and short
    // drawables.
    view = finder.findRequiredView(source, R.id.ll_cham_win_item, "field \'ll_item\'");
    target.ll_item = finder.castView(view, R.id.ll_cham_win_item, "field \'ll_item\'");
  }

  @Override
  public void unbind(T target) {
    target.mTvChamItemTitle = null;
    target.mTvChamItemLastTimeDes = null;
    target.mTvChamItemHighestGold = null;
    target.llNotJoin = null;
    target.llGetCoin = null;
    target.llResult = null;
    target.tvWinNum = null;
    target.tvSumNum = null;
    target.ivWrongOne = null;
    target.ivWrongTwo = null;
    target.ivWrongThree = null;
    target.ivGetIcon = null;
    target.ivLight = null;
    target.ll_item = null;
  }
}
