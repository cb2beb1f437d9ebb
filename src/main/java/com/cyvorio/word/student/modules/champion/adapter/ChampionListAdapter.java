/*
 * Builds list rows from ChampionListItem data and styles each row by its type and status. The
 * constructor records a list type string, which getView compares with "cham_list" to pick the
 * reward label and to decide whether status 5 shows the red dot. getView reuses the recycled row
 * and its tagged ViewHolder, sets backgrounds and visibilities by item type, and fills in the text
 * and the teacher avatar. It then takes the countdown text from a ChampionHelper builder chosen by
 * type and colours the countdown block by status.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.model.ChampionListItem;
import com.cyvorio.word.student.widgets.AutoMarqueeTextView;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class ChampionListAdapter extends BaseListAdapter<ChampionListItem> {
    /**
     * Compared with "cham_list" on every bind; any other value always gets 本轮奖励 as the reward
     * label.
     */
    public String mListType;

    public ChampionListAdapter(Context context, String mListType) {
        super(context);
        this.mListType = mListType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_cham_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChampionListItem item = getItem(position);
        // Types 4 and 6 share a compact look in which the coin, open-time and divider views are
        // hidden, and only the title background and the head icon differ. The else branch sets all
        // six properties back, which a recycled row that last showed type 4 or 6 needs.
        if (item.type == 4) {
            holder.mLlChamItem.setBackgroundResource(R.drawable.cham_bg_practise);
            holder.llGetCoin.setVisibility(View.GONE);
            holder.llOpenTime.setVisibility(View.GONE);
            holder.vDividerTwo.setVisibility(View.GONE);
            holder.rlTitel.setBackgroundResource(R.drawable.cham_bg_practise_title);
            holder.ivTitleHead.setImageResource(R.drawable.cham_practise_head_icon);
        } else if (item.type == 6) {
            holder.mLlChamItem.setBackgroundResource(R.drawable.cham_bg_practise);
            holder.llGetCoin.setVisibility(View.GONE);
            holder.llOpenTime.setVisibility(View.GONE);
            holder.vDividerTwo.setVisibility(View.GONE);
            holder.rlTitel.setBackgroundResource(R.drawable.ic_listen_speak);
            holder.ivTitleHead.setImageResource(R.drawable.cham_listen_head_icon);
        } else {
            holder.vDividerTwo.setVisibility(View.VISIBLE);
            holder.mLlChamItem.setBackgroundResource(R.drawable.cham_item_box_bg);
            holder.llGetCoin.setVisibility(View.VISIBLE);
            holder.llOpenTime.setVisibility(View.VISIBLE);
            holder.rlTitel.setBackgroundResource(R.drawable.cham_item_title_bg);
            holder.ivTitleHead.setImageResource(R.drawable.cham_rank_cup_icon);
        }
        // Label choice as a worked case: list type "cham_list" with status 3 gives 最大奖池, the same
        // list with status 5 gives 本轮奖励, and any other list type gives 本轮奖励 whatever the status.
        if (!mListType.equals("cham_list")) {
            holder.mGetCoinTitle.setText("本轮奖励");
        } else if (item.status == 5) {
            holder.mGetCoinTitle.setText("本轮奖励");
        } else {
            holder.mGetCoinTitle.setText("最大奖池");
        }
        holder.mTvChamItemHighestGold.setText(item.rewardCoin);
        holder.mTvChamItemPlayTime.setText(item.date);
        holder.mTvChamItemOpenTime.setText(item.timeRange);
        holder.mTvChamItemTitle.setText(item.name);
        // An empty teacher name falls back to the fixed label 组织老师.
        holder.mTvChamItemTeacherName.setText(item.teacherName.isEmpty() ? "组织老师" : item.teacherName);

        // Loads the avatar through the shared ImageFetcher instance, passing
        // default_msg_head_photo as the default image and a new HeadPhotoOptions on each bind.
        ImageFetcher.getInstance().loadImage(item.teacherHead, holder.mIvChamItemTeacherAvatar, R.drawable.default_msg_head_photo, new HeadPhotoOptions());

        // Each type uses a different ChampionHelper builder, all given the same status and
        // leftTime: type 4 the test builder, type 6 the race builder and every other type the
        // round builder.
        if (item.type == 4) {
            holder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildTestCountdown(item.status, item.leftTime));
        } else if (item.type == 6) {
            holder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildRaceCountdown(item.status, item.leftTime));
        } else {
            holder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildRoundCountdown(item.status, item.leftTime));
        }

        // Statuses 1 and 2 share the yellow background and 3 and 4 the green one, all with the
        // normal clock; status 5 gets the grey background together with the grey clock.
        switch (item.status) {
            case 1:
            case 2:
                holder.rlLast.setBackgroundResource(R.drawable.shape_button_bg_yellow);
                holder.ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 3:
            case 4:
                holder.rlLast.setBackgroundResource(R.drawable.shape_button_bg_green);
                holder.ivClock.setImageResource(R.drawable.cham_country_item_clock);
                break;
            case 5:
                holder.rlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
                holder.ivClock.setImageResource(R.drawable.cham_country_item_clock_grey);
                break;
        }

        // Type 4 rows follow tipDot and show the dot only when it is 1. For other types the dot is
        // hidden unless the status is 5, and at status 5 it is made visible when the list type is
        // "cham_list".
        if (item.type == 4) {
            if (item.tipDot == 1) {
                holder.mVRedPiont.setVisibility(View.VISIBLE);
            } else {
                holder.mVRedPiont.setVisibility(View.GONE);
            }
        } else {
            if (item.status == 5) {
                if (mListType.equals("cham_list")) {
                    holder.mVRedPiont.setVisibility(View.VISIBLE);
                }
            } else {
                holder.mVRedPiont.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds the row's views, and its public fields can be reached from outside the adapter. The
     * constructor binds them through ButterKnife, which finds
     * ChampionListAdapter$ViewHolder$$ViewBinder from this class's name.
     */
    public static class ViewHolder {
        @Bind(R.id.v_divider_two)
        View vDividerTwo;
        @Bind(R.id.tv_cham_item_last_time_des)
        public TextView mTvChamItemLastTimeDes;
        @Bind(R.id.iv_cham_item_teacher_avatar)
        ImageView mIvChamItemTeacherAvatar;
        @Bind(R.id.tv_cham_item_teacher_name)
        TextView mTvChamItemTeacherName;
        @Bind(R.id.tv_cham_item_play_time)
        TextView mTvChamItemPlayTime;
        @Bind(R.id.tv_cham_item_open_time)
        TextView mTvChamItemOpenTime;
        @Bind(R.id.tv_cham_item_highest_gold)
        TextView mTvChamItemHighestGold;
        @Bind(R.id.ll_cham_item)
        LinearLayout mLlChamItem;
        @Bind(R.id.tv_cham_item_title)
        AutoMarqueeTextView mTvChamItemTitle;
        @Bind(R.id.unread_cham_item_msg)
        public View mVRedPiont;
        @Bind(R.id.tv_cham_item_get_coin_title)
        TextView mGetCoinTitle;
        @Bind(R.id.ll_cham_item_get_coin)
        LinearLayout llGetCoin;
        @Bind(R.id.ll_cham_item_open_time)
        LinearLayout llOpenTime;
        @Bind(R.id.iv_cham_title_head)
        ImageView ivTitleHead;
        @Bind(R.id.rl_cham_item_title)
        RelativeLayout rlTitel;
        @Bind(R.id.rl_cham_item_last)
        public RelativeLayout rlLast;
        @Bind(R.id.iv_cham_item_last_clock)
        ImageView ivClock;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
