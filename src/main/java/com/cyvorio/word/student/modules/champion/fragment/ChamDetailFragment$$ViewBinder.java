/*
 * Wires every view field and click handler of ChamDetailFragment to an inflated layout, and later
 * clears those fields again. bind looks up each id through the ButterKnife Finder, casts the view
 * to the field's declared type and stores it on the target. Five of the views also get a
 * debouncing click listener that forwards to target.onClick, and the rule row forwards to
 * target.onRuleClick. unbind nulls the same fields in the same order. bind has to run before any
 * bound field is read; ChamDetailFragment calls ButterKnife.bind right after inflating its layout
 * in onCreateViewImpl.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

/**
 * The type parameter lets one binder serve ChamDetailFragment and any subclass of it, because
 * every assignment goes through the fields the subclass inherits. ButterKnife picks this binder by
 * matching the target's class name with the $$ViewBinder suffix, so renaming either class breaks
 * the lookup.
 */
public class ChamDetailFragment$$ViewBinder<T extends ChamDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each setOnClickListener call therefore has to come
    // right after its own lookup, before view is reassigned, or the listener would land on the
    // wrong view.
    View view;
    view = finder.findRequiredView(source, R.id.lv_cham_detail, "field 'mListView'");
    // castView casts to the declared type of the receiving field, here ListView. If a layout id is
    // later changed to a widget of another type, binding fails at this point with the description
    // in the error rather than later at a use site.
    target.mListView = finder.castView(view, R.id.lv_cham_detail, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_last_time, "field 'mTvChamDetailLastTime'");
    target.mTvChamDetailLastTime = finder.castView(view, R.id.tv_cham_detail_last_time, "field 'mTvChamDetailLastTime'");
    view = finder.findRequiredView(source, R.id.rl_cham_item_last, "field 'mRlLast'");
    target.mRlLast = finder.castView(view, R.id.rl_cham_item_last, "field 'mRlLast'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_play_num, "field 'mTvChamDetailPlayNum'");
    target.mTvChamDetailPlayNum = finder.castView(view, R.id.tv_cham_detail_play_num, "field 'mTvChamDetailPlayNum'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_sum_score, "field 'mTvChamDetailSumScore'");
    target.mTvChamDetailSumScore = finder.castView(view, R.id.tv_cham_detail_sum_score, "field 'mTvChamDetailSumScore'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_sum_pool, "field 'mTvChamDetailSumPool'");
    target.mTvChamDetailSumPool = finder.castView(view, R.id.tv_cham_detail_sum_pool, "field 'mTvChamDetailSumPool'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_rule, "field 'mIvChamDetailRule'");
    target.mIvChamDetailRule = finder.castView(view, R.id.iv_cham_detail_rule, "field 'mIvChamDetailRule'");
    // The description names both the field and the method because this one lookup serves both the
    // field assignment and the click binding that follows.
    view = finder.findRequiredView(source, R.id.tv_cham_detail_pk, "field 'mTvChamDetailPk' and method 'onClick'");
    target.mTvChamDetailPk = finder.castView(view, R.id.tv_cham_detail_pk, "field 'mTvChamDetailPk'");
    // DebouncingOnClickListener drops further clicks until its reset has been posted back to the
    // main thread. A quick double tap on the battle button therefore reaches onClick once, instead
    // of opening two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed on so that the single onClick handler can tell its five
        // sources apart by view id.
        target.onClick(v);
      }
    });
    // The reward box image shares the onClick handler. There it triggers requestOpenBox, which
    // picks the reward request from chamType.
    view = finder.findRequiredView(source, R.id.iv_cham_detail_get_box, "field 'ivChamDetailGetBox' and method 'onClick'");
    target.ivChamDetailGetBox = finder.castView(view, R.id.iv_cham_detail_get_box, "field 'ivChamDetailGetBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cham_detail_ready_pk_des, "field 'tvChamDetailReadyPKDes'");
    target.tvChamDetailReadyPKDes = finder.castView(view, R.id.tv_cham_detail_ready_pk_des, "field 'tvChamDetailReadyPKDes'");
    view = finder.findRequiredView(source, R.id.ll_cham_detail_get_gold, "field 'llChamDetailGetGold'");
    target.llChamDetailGetGold = finder.castView(view, R.id.ll_cham_detail_get_gold, "field 'llChamDetailGetGold'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_get_gold_num, "field 'tvChamDetailGetGoldNum'");
    target.tvChamDetailGetGoldNum = finder.castView(view, R.id.tv_cham_detail_get_gold_num, "field 'tvChamDetailGetGoldNum'");
    view = finder.findRequiredView(source, R.id.iv_cham_detail_get, "field 'ivGet'");
    target.ivGet = finder.castView(view, R.id.iv_cham_detail_get, "field 'ivGet'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_rank, "field 'mTvItemChamDetailRank'");
    target.mTvItemChamDetailRank = finder.castView(view, R.id.tv_item_cham_detail_rank, "field 'mTvItemChamDetailRank'");
    view = finder.findRequiredView(source, R.id.iv_item_cham_detail_avatar, "field 'mIvItemChamDetailAvatar'");
    target.mIvItemChamDetailAvatar = finder.castView(view, R.id.iv_item_cham_detail_avatar, "field 'mIvItemChamDetailAvatar'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_level, "field 'mTvItemChamDetailLevel'");
    target.mTvItemChamDetailLevel = finder.castView(view, R.id.tv_item_cham_detail_level, "field 'mTvItemChamDetailLevel'");
    view = finder.findRequiredView(source, R.id.rlLeft, "field 'mRlLeft'");
    target.mRlLeft = finder.castView(view, R.id.rlLeft, "field 'mRlLeft'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_name, "field 'mTvItemChamDetailName'");
    target.mTvItemChamDetailName = finder.castView(view, R.id.tv_item_cham_detail_name, "field 'mTvItemChamDetailName'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_score, "field 'mTvItemChamDetailScore'");
    target.mTvItemChamDetailScore = finder.castView(view, R.id.tv_item_cham_detail_score, "field 'mTvItemChamDetailScore'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_get_score, "field 'mTvItemChamDetailGetScore'");
    target.mTvItemChamDetailGetScore = finder.castView(view, R.id.tv_item_cham_detail_get_score, "field 'mTvItemChamDetailGetScore'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_get_img, "field 'mRewardIcon'");
    target.mRewardIcon = finder.castView(view, R.id.tv_item_cham_detail_get_img, "field 'mRewardIcon'");
    view = finder.findRequiredView(source, R.id.ll_cham_detail_item_my, "field 'mLlChamDetailItemMy'");
    target.mLlChamDetailItemMy = finder.castView(view, R.id.ll_cham_detail_item_my, "field 'mLlChamDetailItemMy'");
    view = finder.findRequiredView(source, R.id.ll_cham_detail, "field 'mLlChamDetail'");
    target.mLlChamDetail = finder.castView(view, R.id.ll_cham_detail, "field 'mLlChamDetail'");
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_award_desc, "field 'mAwardDesc'");
    target.mAwardDesc = finder.castView(view, R.id.tv_item_cham_detail_award_desc, "field 'mAwardDesc'");
    // castView stores this view as whatever type the field declares. The field in the fragment is
    // a TextView, so the view behind this id has to be a TextView or a subclass of it.
    view = finder.findRequiredView(source, R.id.iv_cham_detail_rank_rule, "field 'mRankRule' and method 'onClick'");
    target.mRankRule = finder.castView(view, R.id.iv_cham_detail_rank_rule, "field 'mRankRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_cham_detail_nation_word_num, "field 'mRankWordNum'");
    target.mRankWordNum = finder.castView(view, R.id.tv_cham_detail_nation_word_num, "field 'mRankWordNum'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_nation_word_total, "field 'mRankWordTotal'");
    target.mRankWordTotal = finder.castView(view, R.id.tv_cham_detail_nation_word_total, "field 'mRankWordTotal'");
    // The nation word row is bound as a RelativeLayout. Its click leads to the word list screen
    // through the shared onClick.
    view = finder.findRequiredView(source, R.id.tv_cham_detail_nation_top, "field 'mTvChamDetailNationTop' and method 'onClick'");
    target.mTvChamDetailNationTop = finder.castView(view, R.id.tv_cham_detail_nation_top, "field 'mTvChamDetailNationTop'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_item_cham_detail_rank_divider, "field 'mTvItemChamDetailRankDivider'");
    // Unlike the other fields, this one and nextRankAward are declared as plain View. Assigning
    // the found view directly needs no cast, so castView is skipped for them.
    target.mTvItemChamDetailRankDivider = view;
    view = finder.findRequiredView(source, R.id.iv_cham_detail_rank_bottom, "field 'mIvChamDetailRankBottom'");
    target.mIvChamDetailRankBottom = view;
    // Unlike the other click bindings, this one calls onRuleClick, which takes no argument, so the
    // clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.ll_cham_detail_rule, "field 'mLlChamDetailRule' and method 'onRuleClick'");
    target.mLlChamDetailRule = finder.castView(view, R.id.ll_cham_detail_rule, "field 'mLlChamDetailRule'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onRuleClick is not given v because its signature has no parameter. Adding a View
        // parameter to it requires changing this call too.
        target.onRuleClick();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_cham_detail_bottom, "field 'mLlChamDetailBottom'");
    target.mLlChamDetailBottom = finder.castView(view, R.id.ll_cham_detail_bottom, "field 'mLlChamDetailBottom'");
    view = finder.findRequiredView(source, R.id.tv_win_num, "field 'mTvChamWinNum'");
    target.mTvChamWinNum = finder.castView(view, R.id.tv_win_num, "field 'mTvChamWinNum'");
    view = finder.findRequiredView(source, R.id.tv_cham_win_sum_num, "field 'mTvChamWinItemSumNum'");
    target.mTvChamWinItemSumNum = finder.castView(view, R.id.tv_cham_win_sum_num, "field 'mTvChamWinItemSumNum'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_wrong_one, "field 'mIvChamWinItemWrongOne'");
    target.mIvChamWinItemWrongOne = finder.castView(view, R.id.iv_cham_win_wrong_one, "field 'mIvChamWinItemWrongOne'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_wrong_two, "field 'mIvChamWinItemWrongTwo'");
    target.mIvChamWinItemWrongTwo = finder.castView(view, R.id.iv_cham_win_wrong_two, "field 'mIvChamWinItemWrongTwo'");
    view = finder.findRequiredView(source, R.id.iv_cham_win_wrong_three, "field 'mIvChamWinItemWrongThree'");
    target.mIvChamWinItemWrongThree = finder.castView(view, R.id.iv_cham_win_wrong_three, "field 'mIvChamWinItemWrongThree'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_item_result, "field 'mLlChamWinItemResult'");
    target.mLlChamWinItemResult = finder.castView(view, R.id.ll_cham_win_item_result, "field 'mLlChamWinItemResult'");
    view = finder.findRequiredView(source, R.id.iv_cham_item_teacher_avatar, "field 'mIvChamItemTeacherAvatar'");
    target.mIvChamItemTeacherAvatar = finder.castView(view, R.id.iv_cham_item_teacher_avatar, "field 'mIvChamItemTeacherAvatar'");
    view = finder.findRequiredView(source, R.id.iv_cham_current_get, "field 'mIvChamCurrentGet'");
    target.mIvChamCurrentGet = finder.castView(view, R.id.iv_cham_current_get, "field 'mIvChamCurrentGet'");
    view = finder.findRequiredView(source, R.id.tv_cham_current_get, "field 'mTvChamCurrentGet'");
    target.mTvChamCurrentGet = finder.castView(view, R.id.tv_cham_current_get, "field 'mTvChamCurrentGet'");
    view = finder.findRequiredView(source, R.id.iv_cham_next_get, "field 'mIvChamNextGet'");
    target.mIvChamNextGet = finder.castView(view, R.id.iv_cham_next_get, "field 'mIvChamNextGet'");
    view = finder.findRequiredView(source, R.id.tv_cham_next_get, "field 'mTvChamNextGet'");
    target.mTvChamNextGet = finder.castView(view, R.id.tv_cham_next_get, "field 'mTvChamNextGet'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_detail, "field 'mLlChamWinDetail'");
    target.mLlChamWinDetail = finder.castView(view, R.id.ll_cham_win_detail, "field 'mLlChamWinDetail'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_middle, "field 'mTvChamDetailMiddle'");
    target.mTvChamDetailMiddle = finder.castView(view, R.id.tv_cham_detail_middle, "field 'mTvChamDetailMiddle'");
    view = finder.findRequiredView(source, R.id.tv_cham_detail_status_layout, "field 'mTvChamDetailStatusLayout'");
    target.mTvChamDetailStatusLayout = finder.castView(view, R.id.tv_cham_detail_status_layout, "field 'mTvChamDetailStatusLayout'");
    view = finder.findRequiredView(source, R.id.rl_cham_detail_title, "field 'rlDetailTitle'");
    target.rlDetailTitle = finder.castView(view, R.id.rl_cham_detail_title, "field 'rlDetailTitle'");
    view = finder.findRequiredView(source, R.id.ll_cham_win_detail_next, "field 'llWinDetailNext'");
    target.llWinDetailNext = finder.castView(view, R.id.ll_cham_win_detail_next, "field 'llWinDetailNext'");
    view = finder.findRequiredView(source, R.id.iv_cham_item_last_clock, "field 'ivClock'");
    target.ivClock = finder.castView(view, R.id.iv_cham_item_last_clock, "field 'ivClock'");
    // The share button is always bound and gets a listener here, even though updateShareButton
    // hides it for chamType values other than 1 and 3.
    view = finder.findRequiredView(source, R.id.tvShare, "field 'tvShare' and method 'onClick'");
    target.tvShare = finder.castView(view, R.id.tvShare, "field 'tvShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.nextRankAward, "field 'nextRankAward'");
    // nextRankAward is kept as a plain View because the fragment only toggles its visibility.
    target.nextRankAward = view;
    view = finder.findRequiredView(source, R.id.tvNextPoolCoin, "field 'tvNextPoolCoin'");
    target.tvNextPoolCoin = finder.castView(view, R.id.tvNextPoolCoin, "field 'tvNextPoolCoin'");
    view = finder.findRequiredView(source, R.id.tvNextPoolScore, "field 'tvNextPoolScore'");
    target.tvNextPoolScore = finder.castView(view, R.id.tvNextPoolScore, "field 'tvNextPoolScore'");
    // The field type is the support-library Space, so the layout must use that same class for this
    // cast to succeed.
    view = finder.findRequiredView(source, R.id.space, "field 'space'");
    target.space = finder.castView(view, R.id.space, "field 'space'");
  }

  /**
   * Nulls every field that bind assigned, in the same order, so the fragment stops holding views
   * after they are released. Any new field added to bind needs a matching line here. The click
   * listeners set in bind are not removed by this method.
   */
  @Override
  public void unbind(T target) {
    // After this runs, code that still touches bound fields sees null. onRefreshRequested checks
    // mTvChamDetailLastTime for null before it uses any view.
    target.mListView = null;
    target.mTvChamDetailLastTime = null;
    target.mRlLast = null;
    target.mTvChamDetailPlayNum = null;
    target.mTvChamDetailSumScore = null;
    target.mTvChamDetailSumPool = null;
    target.mIvChamDetailRule = null;
    target.mTvChamDetailPk = null;
    target.ivChamDetailGetBox = null;
    target.tvChamDetailReadyPKDes = null;
    target.llChamDetailGetGold = null;
    target.tvChamDetailGetGoldNum = null;
    target.ivGet = null;
    target.mTvItemChamDetailRank = null;
    target.mIvItemChamDetailAvatar = null;
    target.mTvItemChamDetailLevel = null;
    target.mRlLeft = null;
    target.mTvItemChamDetailName = null;
    target.mTvItemChamDetailScore = null;
    target.mTvItemChamDetailGetScore = null;
    target.mRewardIcon = null;
    target.mLlChamDetailItemMy = null;
    target.mLlChamDetail = null;
    target.mAwardDesc = null;
    target.mRankRule = null;
    target.mRankWordNum = null;
    target.mRankWordTotal = null;
    target.mTvChamDetailNationTop = null;
    target.mTvItemChamDetailRankDivider = null;
    target.mIvChamDetailRankBottom = null;
    target.mLlChamDetailRule = null;
    target.mLlChamDetailBottom = null;
    target.mTvChamWinNum = null;
    target.mTvChamWinItemSumNum = null;
    target.mIvChamWinItemWrongOne = null;
    target.mIvChamWinItemWrongTwo = null;
    target.mIvChamWinItemWrongThree = null;
    target.mLlChamWinItemResult = null;
    target.mIvChamItemTeacherAvatar = null;
    target.mIvChamCurrentGet = null;
    target.mTvChamCurrentGet = null;
    target.mIvChamNextGet = null;
    target.mTvChamNextGet = null;
    target.mLlChamWinDetail = null;
    target.mTvChamDetailMiddle = null;
    target.mTvChamDetailStatusLayout = null;
    target.rlDetailTitle = null;
    target.llWinDetailNext = null;
    target.ivClock = null;
    target.tvShare = null;
    target.nextRankAward = null;
    target.tvNextPoolCoin = null;
    target.tvNextPoolScore = null;
    target.space = null;
  }
}
