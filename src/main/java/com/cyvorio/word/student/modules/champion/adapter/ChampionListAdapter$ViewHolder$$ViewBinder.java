/*
 * Connects the seventeen view fields of a ChampionListAdapter row holder to the views with
 * matching resource ids, and releases them again. bind runs one find-and-cast pair per field
 * against the source view, and the assignments do not depend on each other. unbind sets the same
 * fields to null so that a dropped holder no longer keeps the row's views alive.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AutoMarqueeTextView;

public class ChampionListAdapter$ViewHolder$$ViewBinder<T extends ChampionListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup throws if the id is absent from the source, and the quoted text names the
        // missing field in the message; castView likewise reports a found view whose class does
        // not fit the field's type.
        view = finder.findRequiredView(source, R.id.tv_cham_item_last_time_des, "field 'mTvChamItemLastTimeDes'");
        target.mTvChamItemLastTimeDes = finder.castView(view, R.id.tv_cham_item_last_time_des, "field 'mTvChamItemLastTimeDes'");
        view = finder.findRequiredView(source, R.id.iv_cham_item_teacher_avatar, "field 'mIvChamItemTeacherAvatar'");
        target.mIvChamItemTeacherAvatar = finder.castView(view, R.id.iv_cham_item_teacher_avatar, "field 'mIvChamItemTeacherAvatar'");
        view = finder.findRequiredView(source, R.id.tv_cham_item_teacher_name, "field 'mTvChamItemTeacherName'");
        target.mTvChamItemTeacherName = finder.castView(view, R.id.tv_cham_item_teacher_name, "field 'mTvChamItemTeacherName'");
        view = finder.findRequiredView(source, R.id.tv_cham_item_play_time, "field 'mTvChamItemPlayTime'");
        target.mTvChamItemPlayTime = finder.castView(view, R.id.tv_cham_item_play_time, "field 'mTvChamItemPlayTime'");
        view = finder.findRequiredView(source, R.id.tv_cham_item_open_time, "field 'mTvChamItemOpenTime'");
        target.mTvChamItemOpenTime = finder.castView(view, R.id.tv_cham_item_open_time, "field 'mTvChamItemOpenTime'");
        view = finder.findRequiredView(source, R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'");
        target.mTvChamItemHighestGold = finder.castView(view, R.id.tv_cham_item_highest_gold, "field 'mTvChamItemHighestGold'");
        view = finder.findRequiredView(source, R.id.ll_cham_item, "field 'mLlChamItem'");
        target.mLlChamItem = finder.castView(view, R.id.ll_cham_item, "field 'mLlChamItem'");
        // The title is cast to AutoMarqueeTextView, the type the holder declares, so the layout
        // must use that widget at tv_cham_item_title.
        view = finder.findRequiredView(source, R.id.tv_cham_item_title, "field 'mTvChamItemTitle'");
        target.mTvChamItemTitle = finder.castView(view, R.id.tv_cham_item_title, "field 'mTvChamItemTitle'");
        // The red dot here and the divider at the end are typed as plain View on the holder, so
        // both are stored without castView.
        view = finder.findRequiredView(source, R.id.unread_cham_item_msg, "field 'mVRedPiont'");
        target.mVRedPiont = view;
        view = finder.findRequiredView(source, R.id.tv_cham_item_get_coin_title, "field 'mGetCoinTitle'");
        target.mGetCoinTitle = finder.castView(view, R.id.tv_cham_item_get_coin_title, "field 'mGetCoinTitle'");
        view = finder.findRequiredView(source, R.id.ll_cham_item_get_coin, "field 'llGetCoin'");
        target.llGetCoin = finder.castView(view, R.id.ll_cham_item_get_coin, "field 'llGetCoin'");
        view = finder.findRequiredView(source, R.id.ll_cham_item_open_time, "field 'llOpenTime'");
        target.llOpenTime = finder.castView(view, R.id.ll_cham_item_open_time, "field 'llOpenTime'");
        // ivTitleHead and rlTitel get a different icon and background for each item type in the
        // adapter, so both must resolve for every row.
        view = finder.findRequiredView(source, R.id.iv_cham_title_head, "field 'ivTitleHead'");
        target.ivTitleHead = finder.castView(view, R.id.iv_cham_title_head, "field 'ivTitleHead'");
        view = finder.findRequiredView(source, R.id.rl_cham_item_title, "field 'rlTitel'");
        target.rlTitel = finder.castView(view, R.id.rl_cham_item_title, "field 'rlTitel'");
        view = finder.findRequiredView(source, R.id.rl_cham_item_last, "field 'rlLast'");
        target.rlLast = finder.castView(view, R.id.rl_cham_item_last, "field 'rlLast'");
        view = finder.findRequiredView(source, R.id.iv_cham_item_last_clock, "field 'ivClock'");
        target.ivClock = finder.castView(view, R.id.iv_cham_item_last_clock, "field 'ivClock'");
        view = finder.findRequiredView(source, R.id.v_divider_two, "field 'vDividerTwo'");
        target.vDividerTwo = view;
    }

    /**
     * Nulls exactly the seventeen fields that bind sets; a field added to one of the two methods
     * must be added to the other as well.
     */
    @Override
    public void unbind(T target) {
        target.mTvChamItemLastTimeDes = null;
        target.mIvChamItemTeacherAvatar = null;
        target.mTvChamItemTeacherName = null;
        target.mTvChamItemPlayTime = null;
        target.mTvChamItemOpenTime = null;
        target.mTvChamItemHighestGold = null;
        target.mLlChamItem = null;
        target.mTvChamItemTitle = null;
        target.mVRedPiont = null;
        target.mGetCoinTitle = null;
        target.llGetCoin = null;
        target.llOpenTime = null;
        target.ivTitleHead = null;
        target.rlTitel = null;
        target.rlLast = null;
        target.ivClock = null;
        target.vDividerTwo = null;
    }
}
