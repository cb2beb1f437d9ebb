/*
 * Wires a ChamHisListAdapter.ViewHolder to the views of one inflated history row and later
 * releases them. ButterKnife.bind, called from the holder's constructor, reaches bind with the row
 * view as source. bind looks up each id under that source, checks that it exists, casts it to the
 * field's declared type and stores it on the holder. unbind reverses this by nulling the same 32
 * fields. A field added to the holder with @Bind needs a matching pair of lines in bind and a null
 * assignment in unbind, or it stays null or keeps a stale view.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvorio.word.student.R;

/**
 * The type parameter lets the same binder fill a ViewHolder or a subclass of it. Assignments go
 * straight to the fields, so those fields must stay non-private and in this package.
 */
public class ChamHisListAdapter$ViewHolder$$ViewBinder<T extends ChamHisListAdapter.ViewHolder> implements ViewBinder<T> {
  /**
   * Binding stops at the first id that is missing from the row, because findRequiredView throws.
   * Fields assigned before that point stay set and later ones stay null. The quoted field text
   * only feeds that error message.
   */
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    // One local is reused for every lookup; it only carries the found view into castView or into
    // the direct assignment.
    View view;
    view = finder.findRequiredView(source, R.id.tv_cham_item_last_time_des, "field 'mTvChamItemLastTimeDes'");
    // castView casts the found view to the field's type, so an id whose view in the layout has a
    // different class fails here at bind time rather than later in getView.
    target.mTvChamItemLastTimeDes = finder.castView(view, R.id.tv_cham_item_last_time_des, "field 'mTvChamItemLastTimeDes'");
    view = finder.findRequiredView(source, R.id.rl_cham_item_last, "field 'mRlLast'");
    target.mRlLast = finder.castView(view, R.id.rl_cham_item_last, "field 'mRlLast'");
    view = finder.findRequiredView(source, R.id.unread_cham_item_msg, "field 'mUnreadChamItemMsg'");
    // The field is declared as plain View, so the found view is stored without a cast;
    // mvDividerTwo and vDividerOne below take the same path.
    target.mUnreadChamItemMsg = view;
    view = finder.findRequiredView(source, R.id.iv_cham_item_teacher_avatar, "field 'mIvChamItemTeacherAvatar'");
    target.mIvChamItemTeacherAvatar = finder.castView(view, R.id.iv_cham_item_teacher_avatar, "field 'mIvChamItemTeacherAvatar'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_teacher_name, "field 'mTvChamItemTeacherName'");
    target.mTvChamItemTeacherName = finder.castView(view, R.id.tv_cham_item_teacher_name, "field 'mTvChamItemTeacherName'");
    // This date field reads the id tv_cham_rank_item_play_time, which is distinct from
    // tv_cham_item_play_time bound to mTvChamItemPlayDate below. The adapter writes the first only
    // for type 3 matches and the second only for types 1, 4, 6 and 7.
    view = finder.findRequiredView(source, R.id.tv_cham_rank_item_play_time, "field 'mTvChamRankItemPlayDate'");
    target.mTvChamRankItemPlayDate = finder.castView(view, R.id.tv_cham_rank_item_play_time, "field 'mTvChamRankItemPlayDate'");
    view = finder.findRequiredView(source, R.id.textView2, "field 'mTextView2'");
    target.mTextView2 = finder.castView(view, R.id.textView2, "field 'mTextView2'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_open_time, "field 'mTvChamItemOpenTime'");
    target.mTvChamItemOpenTime = finder.castView(view, R.id.tv_cham_item_open_time, "field 'mTvChamItemOpenTime'");
    view = finder.findRequiredView(source, R.id.ll_class_cham_middle, "field 'mLlClassChamMiddle'");
    target.mLlClassChamMiddle = finder.castView(view, R.id.ll_class_cham_middle, "field 'mLlClassChamMiddle'");
    view = finder.findRequiredView(source, R.id.tv_rule, "field 'mTvRule'");
    target.mTvRule = finder.castView(view, R.id.tv_rule, "field 'mTvRule'");
    view = finder.findRequiredView(source, R.id.ll_country_cham_rank_rule, "field 'mLlCountryChamRankRule'");
    target.mLlCountryChamRankRule = finder.castView(view, R.id.ll_country_cham_rank_rule, "field 'mLlCountryChamRankRule'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_name, "field 'mTvChamItemName'");
    target.mTvChamItemName = finder.castView(view, R.id.tv_cham_item_name, "field 'mTvChamItemName'");
    view = finder.findRequiredView(source, R.id.ll_cham_national_middle, "field 'mLlChamNationalMiddle'");
    target.mLlChamNationalMiddle = finder.castView(view, R.id.ll_cham_national_middle, "field 'mLlChamNationalMiddle'");
    view = finder.findRequiredView(source, R.id.tv_cham_win_item_win_num, "field 'mTvChamWinItemWinNum'");
    target.mTvChamWinItemWinNum = finder.castView(view, R.id.tv_cham_win_item_win_num, "field 'mTvChamWinItemWinNum'");
    view = finder.findRequiredView(source, R.id.tv_cham_win_item_sum_num, "field 'mTvChamWinItemSumNum'");
    target.mTvChamWinItemSumNum = finder.castView(view, R.id.tv_cham_win_item_sum_num, "field 'mTvChamWinItemSumNum'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_wrong_one, "field 'mIvChamWinItemWrongOne'");
    target.mIvChamWinItemWrongOne = finder.castView(view, R.id.iv_cham_win_item_wrong_one, "field 'mIvChamWinItemWrongOne'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_wrong_two, "field 'mIvChamWinItemWrongTwo'");
    target.mIvChamWinItemWrongTwo = finder.castView(view, R.id.iv_cham_win_item_wrong_two, "field 'mIvChamWinItemWrongTwo'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_item_wrong_three, "field 'mIvChamWinItemWrongThree'");
    target.mIvChamWinItemWrongThree = finder.castView(view, R.id.iv_cham_win_item_wrong_three, "field 'mIvChamWinItemWrongThree'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_item_middle, "field 'mLlChamWinItemMiddle'");
    target.mLlChamWinItemMiddle = finder.castView(view, R.id.ll_cham_win_item_middle, "field 'mLlChamWinItemMiddle'");
    view = finder.findRequiredView(source, R.id.tv_cham_rank_item_last_time_des, "field 'mTvChamRankItemLastTimeDes'");
    target.mTvChamRankItemLastTimeDes = finder.castView(view, R.id.tv_cham_rank_item_last_time_des, "field 'mTvChamRankItemLastTimeDes'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_play_time, "field 'mTvChamItemPlayDate'");
    target.mTvChamItemPlayDate = finder.castView(view, R.id.tv_cham_item_play_time, "field 'mTvChamItemPlayDate'");
    view = finder.findRequiredView(source, R.id.ll_rank_middle, "field 'mLlRankMiddle'");
    target.mLlRankMiddle = finder.castView(view, R.id.ll_rank_middle, "field 'mLlRankMiddle'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_get_coin_title, "field 'mTvChamItemGetCoinTitle'");
    target.mTvChamItemGetCoinTitle = finder.castView(view, R.id.tv_cham_item_get_coin_title, "field 'mTvChamItemGetCoinTitle'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'");
    target.mTvChamItemHighestGold = finder.castView(view, R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'");
    // The row's outer container; getView swaps its background drawable per match type.
    view = finder.findRequiredView(source, R.id.ll_cham_history_item, "field 'll_item'");
    target.ll_item = finder.castView(view, R.id.ll_cham_history_item, "field 'll_item'");
    view = finder.findRequiredView(source, R.id.tv_cham_item_title, "field 'mTvChamItemTitle'");
    target.mTvChamItemTitle = finder.castView(view, R.id.tv_cham_item_title, "field 'mTvChamItemTitle'");
    view = finder.findRequiredView(source, R.id.iv_cham_get, "field 'mIvChamGet'");
    target.mIvChamGet = finder.castView(view, R.id.iv_cham_get, "field 'mIvChamGet'");
    view = finder.findRequiredView(source, R.id.ll_get_coin, "field 'mllGetCoin'");
    target.mllGetCoin = finder.castView(view, R.id.ll_get_coin, "field 'mllGetCoin'");
    view = finder.findRequiredView(source, R.id.ll_open_time, "field 'mllOpenTime'");
    target.mllOpenTime = finder.castView(view, R.id.ll_open_time, "field 'mllOpenTime'");
    // Both divider views are stored uncast, like the unread marker, since their fields are plain
    // View.
    view = finder.findRequiredView(source, R.id.v_divider_two, "field 'mvDividerTwo'");
    target.mvDividerTwo = view;
    view = finder.findRequiredView(source, R.id.ll_head, "field 'llHead'");
    target.llHead = finder.castView(view, R.id.ll_head, "field 'llHead'");
    view = finder.findRequiredView(source, R.id.v_divider_one, "field 'vDividerOne'");
    target.vDividerOne = view;
  }

  /**
   * Drops the holder's references to the row's views so they can be released with the row. After
   * this every field is null, and any use of the holder in getView would throw a
   * NullPointerException until bind runs again.
   */
  @Override
  public void unbind(T target) {
    // The order mirrors bind, which makes it easy to check that every bound field is also cleared.
    target.mTvChamItemLastTimeDes = null;
    target.mRlLast = null;
    target.mUnreadChamItemMsg = null;
    target.mIvChamItemTeacherAvatar = null;
    target.mTvChamItemTeacherName = null;
    target.mTvChamRankItemPlayDate = null;
    target.mTextView2 = null;
    target.mTvChamItemOpenTime = null;
    target.mLlClassChamMiddle = null;
    target.mTvRule = null;
    target.mLlCountryChamRankRule = null;
    target.mTvChamItemName = null;
    target.mLlChamNationalMiddle = null;
    target.mTvChamWinItemWinNum = null;
    target.mTvChamWinItemSumNum = null;
    target.mIvChamWinItemWrongOne = null;
    target.mIvChamWinItemWrongTwo = null;
    target.mIvChamWinItemWrongThree = null;
    target.mLlChamWinItemMiddle = null;
    target.mTvChamRankItemLastTimeDes = null;
    target.mTvChamItemPlayDate = null;
    target.mLlRankMiddle = null;
    target.mTvChamItemGetCoinTitle = null;
    target.mTvChamItemHighestGold = null;
    target.ll_item = null;
    target.mTvChamItemTitle = null;
    target.mIvChamGet = null;
    target.mllGetCoin = null;
    target.mllOpenTime = null;
    target.mvDividerTwo = null;
    target.llHead = null;
    target.vDividerOne = null;
  }
}
