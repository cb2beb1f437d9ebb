/*
 * Binds the ten ChamDetailAdapter row views to their ViewHolder fields by resource id and releases
 * them again. bind finds each required view in the source and casts it to the field's own type,
 * such as ImageView, TextView, LinearLayout or Space. The quoted string names the field in the
 * error raised when a view is missing. unbind nulls the same ten fields one for one, so any field
 * added to the holder needs both a lookup in bind and a reset in unbind.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamDetailAdapter$ViewHolder$$ViewBinder<T extends ChamDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_item_cham_detail_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_item_cham_detail_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_get_score, "field 'tv_getScore'");
    target.tv_getScore = finder.castView(view, R.id.tv_item_cham_detail_get_score, "field 'tv_getScore'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_item_cham_detail_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_rank, "field 'tvRank'");
    target.tvRank = finder.castView(view, R.id.tv_item_cham_detail_rank, "field 'tvRank'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_score, "field 'tv_score'");
    target.tv_score = finder.castView(view, R.id.tv_item_cham_detail_score, "field 'tv_score'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_level, "field 'tv_level'");
    target.tv_level = finder.castView(view, R.id.tv_item_cham_detail_level, "field 'tv_level'");
    view = finder.findRequiredView(source, R.id.ll_item_cham_detail, "field 'llItemChamDetail'");
    target.llItemChamDetail = finder.castView(view, R.id.ll_item_cham_detail, "field 'llItemChamDetail'");
    view = finder.findRequiredView(source, R.id.ll_cham_detail_not_play_title, "field 'llNotPlayTitle'");
    target.llNotPlayTitle = finder.castView(view, R.id.ll_cham_detail_not_play_title, "field 'llNotPlayTitle'");
    // The reward icon field is an ImageView even though its id is named like a text view, because
    // castView follows the field's type rather than the id.
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_get_img, "field 'mRewardIcon'");
    target.mRewardIcon = finder.castView(view, R.id.tv_item_cham_detail_get_img, "field 'mRewardIcon'");
    // The adapter shows this space under the last row when the reward type is 1.
    view = finder.findRequiredView(source, R.id.space, "field 'space'");
    target.space = finder.castView(view, R.id.space, "field 'space'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tv_getScore = null;
    target.tvName = null;
    target.tvRank = null;
    target.tv_score = null;
    target.tv_level = null;
    target.llItemChamDetail = null;
    target.llNotPlayTitle = null;
    target.mRewardIcon = null;
    target.space = null;
  }
}
