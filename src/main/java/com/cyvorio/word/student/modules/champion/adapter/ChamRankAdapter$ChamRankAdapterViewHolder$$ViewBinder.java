/*
 * Copies the views of one champion-rank row into the fields of a
 * ChamRankAdapter.ChamRankAdapterViewHolder, and clears them again. bind looks up each view by its
 * layout id in source, casts it to the field's type and stores it on the target. unbind sets the
 * same thirteen fields back to null. ButterKnife.bind in the holder's constructor reaches this
 * class by its name, so the class name and the holder's field names must stay in step.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

/**
 * The bound type T is limited to the holder or its subclasses, so every field written below exists
 * on target.
 */
public class ChamRankAdapter$ChamRankAdapterViewHolder$$ViewBinder<T extends ChamRankAdapter.ChamRankAdapterViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // row layout, and castView fails the same way when the view is not a TextView. A mismatch
    // between layout and holder therefore shows up at bind time rather than as a null later.
    target.mTvChamItemTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_item_title, "field 'mTvChamItemTitle'"), R.id.tv_cham_item_title, "field 'mTvChamItemTitle'");
    target.mTvChamItemLastTimeDes = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_item_last_time_des, "field 'mTvChamItemLastTimeDes'"), R.id.tv_cham_item_last_time_des, "field 'mTvChamItemLastTimeDes'");
    // This field is declared as a plain View, so no cast is needed and any view type in the layout
    // is accepted.
    target.mUnreadChamItemMsg = (View) finder.findRequiredView(source, R.id.unread_cham_item_msg, "field 'mUnreadChamItemMsg'");
    target.mTvChamItemPlayDate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_item_play_date, "field 'mTvChamItemPlayDate'"), R.id.tv_cham_item_play_date, "field 'mTvChamItemPlayDate'");
    target.mTvChamItemPlayTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_item_play_time, "field 'mTvChamItemPlayTime'"), R.id.tv_cham_item_play_time, "field 'mTvChamItemPlayTime'");
    target.mTvChamItemGetCoinTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_item_get_coin_title, "field 'mTvChamItemGetCoinTitle'"), R.id.tv_cham_item_get_coin_title, "field 'mTvChamItemGetCoinTitle'");
    target.mTvChamItemHighestGold = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'"), R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'");
    target.mll_item = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_item, "field 'mll_item'"), R.id.ll_item, "field 'mll_item'");
    target.mTvChamRankTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cham_rank_title, "field 'mTvChamRankTitle'"), R.id.tv_cham_rank_title, "field 'mTvChamRankTitle'");
    target.mivReward = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_cham_item_rank_reward, "field 'mivReward'"), R.id.iv_cham_item_rank_reward, "field 'mivReward'");
    target.ivLight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_cham_win_item_light, "field 'ivLight'"), R.id.iv_cham_win_item_light, "field 'ivLight'");
    target.rl_last = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_cham_item_last, "field 'rl_last'"), R.id.rl_cham_item_last, "field 'rl_last'");
    target.ivLastClock = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_cham_item_last_clock, "field 'ivLastClock'"), R.id.iv_cham_item_last_clock, "field 'ivLastClock'");
  }

  /**
   * Nulling the fields drops the references to the row's views; the holder must be bound again
   * before its fields are used.
   */
  @Override
  public void unbind(T target) {
    target.mTvChamItemTitle = null;
    target.mTvChamItemLastTimeDes = null;
    target.mUnreadChamItemMsg = null;
    target.mTvChamItemPlayDate = null;
    target.mTvChamItemPlayTime = null;
    target.mTvChamItemGetCoinTitle = null;
    target.mTvChamItemHighestGold = null;
    target.mll_item = null;
    target.mTvChamRankTitle = null;
    target.mivReward = null;
    target.ivLight = null;
    target.rl_last = null;
    target.ivLastClock = null;
  }
}
