/*
 * Copies the seven views of one match-detail ranking row into the fields of
 * ChamTestDetailAdapter.ViewHolder, and clears them again. ButterKnife.bind in that holder's
 * constructor reaches this class by its name. bind fetches each view by layout id and casts it to
 * the field's type, and unbind nulls the same fields.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class ChamTestDetailAdapter$ViewHolder$$ViewBinder<T extends ChamTestDetailAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    // Each lookup fails with an error naming the quoted field when the row layout lacks the id or
    // holds a view of another type.
    target.ivAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_item_cham_detail_avatar, "field 'ivAvatar'"), R.id.iv_item_cham_detail_avatar, "field 'ivAvatar'");
    target.tv_UseTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_cham_detail_use_time, "field 'tv_UseTime'"), R.id.tv_item_cham_detail_use_time, "field 'tv_UseTime'");
    target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_cham_detail_name, "field 'tvName'"), R.id.tv_item_cham_detail_name, "field 'tvName'");
    target.tvRank = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_cham_detail_rank, "field 'tvRank'"), R.id.tv_item_cham_detail_rank, "field 'tvRank'");
    target.tv_score = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_cham_detail_score, "field 'tv_score'"), R.id.tv_item_cham_detail_score, "field 'tv_score'");
    target.tv_level = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_item_cham_detail_level, "field 'tv_level'"), R.id.tv_item_cham_detail_level, "field 'tv_level'");
    target.llNotPlayTitle = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_cham_detail_not_play_title, "field 'llNotPlayTitle'"), R.id.ll_cham_detail_not_play_title, "field 'llNotPlayTitle'");
  }

  /**
   * After this the holder's fields are null until bind runs again.
   */
  @Override
  public void unbind(T target) {
    target.ivAvatar = null;
    target.tv_UseTime = null;
    target.tvName = null;
    target.tvRank = null;
    target.tv_score = null;
    target.tv_level = null;
    target.llNotPlayTitle = null;
  }
}
