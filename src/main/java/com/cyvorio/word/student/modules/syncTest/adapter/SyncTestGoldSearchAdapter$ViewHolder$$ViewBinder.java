/*
 * Binds and releases the twelve view fields of the gold search list row holder. bind looks up each
 * view by resource id in the source and casts it to the field's type. unbind sets the same twelve
 * fields back to null. ButterKnife.bind in the holder's constructor reaches bind. The description
 * string in each call names the field in the exception raised when a view is missing or has the
 * wrong type.
 */
package com.cyvorio.word.student.modules.syncTest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

/**
 * Generic over the holder type so a subclass of ViewHolder can use the same binder; the fields it
 * writes are package-private members of that holder, reachable because both sit in the same
 * package.
 */
public class SyncTestGoldSearchAdapter$ViewHolder$$ViewBinder<T extends SyncTestGoldSearchAdapter.ViewHolder>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView throws if the id is absent from source, so a row layout without iv_icon
        // fails here at bind time rather than later in getView; castView then throws if the view
        // found is not an ImageView.
        target.mIvIcon = (ImageView) finder
                .castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'"),
                        R.id.iv_icon, "field 'mIvIcon'");
        target.mTvSyncName = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_sync_name, "field 'mTvSyncName'"),
                        R.id.tv_sync_name, "field 'mTvSyncName'");
        target.mTvTime = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'")
                        , R.id.tv_time, "field 'mTvTime'");
        target.mTvChamWinItemWinNum = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_cham_win_item_win_num, "field 'mTvChamWinItemWinNum'"),
                        R.id.tv_cham_win_item_win_num, "field 'mTvChamWinItemWinNum'");
        target.mTvChamWinItemSumNum = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_cham_win_item_sum_num, "field 'mTvChamWinItemSumNum'"),
                        R.id.tv_cham_win_item_sum_num, "field 'mTvChamWinItemSumNum'");
        target.mTvChamWinItemFailNum = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_cham_win_item_fail_num, "field 'mTvChamWinItemFailNum'"),
                        R.id.tv_cham_win_item_fail_num, "field 'mTvChamWinItemFailNum'");
        target.mTvChamWinItemFailSumNum = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_cham_win_item_fail_sum_num, "field 'mTvChamWinItemFailSumNum'"),
                        R.id.tv_cham_win_item_fail_sum_num, "field 'mTvChamWinItemFailSumNum'");
        // The two LinearLayout fields are the containers whose visibility getView switches as a
        // group, so their ids must exist in the row layout along with the text views inside them.
        target.mLlChamWinItemResult = (LinearLayout) finder
                .castView((View) finder.findRequiredView(source, R.id.ll_cham_win_item_result, "field 'mLlChamWinItemResult'"),
                        R.id.ll_cham_win_item_result, "field 'mLlChamWinItemResult'");
        target.mTvChamItemGetCoinTitle = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_cham_item_get_coin_title, "field 'mTvChamItemGetCoinTitle'"),
                        R.id.tv_cham_item_get_coin_title, "field 'mTvChamItemGetCoinTitle'");
        target.mIvChamWinItemGetIcon = (ImageView) finder
                .castView((View) finder.findRequiredView(source, R.id.iv_cham_win_item_get_icon, "field 'mIvChamWinItemGetIcon'"),
                        R.id.iv_cham_win_item_get_icon, "field 'mIvChamWinItemGetIcon'");
        target.mTvChamItemHighestGold = (TextView) finder
                .castView((View) finder.findRequiredView(source, R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'"),
                        R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'");
        target.mLlChamWinItemGetCoin = (LinearLayout) finder
                .castView((View) finder.findRequiredView(source, R.id.ll_cham_win_item_get_coin, "field 'mLlChamWinItemGetCoin'"),
                        R.id.ll_cham_win_item_get_coin, "field 'mLlChamWinItemGetCoin'");
    }

    /**
     * Clearing every field drops the holder's references to the row's views; after this call any
     * use of the holder's fields would throw NullPointerException until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.mIvIcon = null;
        target.mTvSyncName = null;
        target.mTvTime = null;
        target.mTvChamWinItemWinNum = null;
        target.mTvChamWinItemSumNum = null;
        target.mTvChamWinItemFailNum = null;
        target.mTvChamWinItemFailSumNum = null;
        target.mLlChamWinItemResult = null;
        target.mTvChamItemGetCoinTitle = null;
        target.mIvChamWinItemGetIcon = null;
        target.mTvChamItemHighestGold = null;
        target.mLlChamWinItemGetCoin = null;
    }
}
