/*
 * Fills the rows of a champion-match list from ChampionIndex.MatchItem entries. getView reuses a
 * row and its ChamRankAdapterViewHolder through the view tag. It then sets the title, countdown,
 * date, time range, clock icon, unread marker and reward area from the item, with status 5
 * switching several of them to another look. One RotateAnimation built in the constructor serves
 * as the template for the spinning light on every row.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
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
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;

public class ChamRankAdapter extends BaseListAdapter<ChampionIndex.MatchItem> {

    /**
     * The template for each row's ivLight, which gets its own copy the first time it is bound.
     */
    private final RotateAnimation rotateAnimation;

    public ChamRankAdapter(Context context) {
        super(context);
        // Turns a full 360 degrees about the view's centre, with the pivot at 0.5 of its own width
        // and height. With a 10000 ms duration and a linear interpolator that is a steady 36
        // degrees per second, restarting from 0 forever.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChamRankAdapterViewHolder holder;
        // A new row is inflated and its holder stored as the tag only when there is no view to
        // reuse. A reused row returns its holder from the tag, so every view touched below must be
        // set on every call, or it keeps values left by an earlier item.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_cham_rank_item, null);
            holder = new ChamRankAdapterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChamRankAdapterViewHolder) convertView.getTag();
        }
        ChampionIndex.MatchItem item = getItem(position);
        holder.mTvChamItemTitle.setText(item.name);
        holder.rl_last.setBackgroundResource(ChampionHelper.getButtonBackground(item.status));
        // Status 5 gives a grey clock, a visible unread marker and the "本轮奖励" title. Any other
        // status gets the normal clock and hides the marker.
        if (item.status == 5) {
            holder.ivLastClock.setImageResource(R.drawable.cham_country_item_clock_grey);
        } else {
            holder.ivLastClock.setImageResource(R.drawable.cham_country_item_clock);
        }
        holder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildRoundCountdown(item.status, item.leftTime));
        holder.mTvChamItemPlayDate.setText(item.dateLabel);
        holder.mTvChamItemPlayTime.setText(item.timeRange);

        if (item.status == 5) {
            holder.mUnreadChamItemMsg.setVisibility(View.VISIBLE);
        } else {
            holder.mUnreadChamItemMsg.setVisibility(View.GONE);
        }
        // With no reward, the title reads "未获奖" and both the amount and the image are hidden. The
        // other branch makes them visible again, which a reused row depends on.
        if (!item.reward.isEmpty) {
            holder.mTvChamItemHighestGold.setVisibility(View.VISIBLE);
            holder.mivReward.setVisibility(View.VISIBLE);
            //状态为5时显示“本轮奖励”文字
            if (item.status == 5) {
                holder.mTvChamItemGetCoinTitle.setText("本轮奖励");
            } else {
                holder.mTvChamItemGetCoinTitle.setText("最高奖励");
            }
            holder.mTvChamItemHighestGold.setText(item.reward.text);
            ImageFetcher.getInstance().loadImage(item.reward.image, holder.mivReward, R.drawable.icon_cham_gift);
        } else {
            holder.mTvChamItemGetCoinTitle.setText("未获奖");
            holder.mTvChamItemHighestGold.setVisibility(View.GONE);
            holder.mivReward.setVisibility(View.GONE);
        }
        // Started only on a light that has none yet, so rows that are recycled keep spinning.
        if (holder.ivLight.getAnimation() == null) {
            holder.ivLight.startAnimation(ChamWinAdapter.newLightAnimation(rotateAnimation));
        }
        return convertView;
    }

    /**
     * The holder extends RecyclerView.ViewHolder although a list adapter uses it. Its constructor
     * has ButterKnife fill the annotated fields through the
     * ChamRankAdapter$ChamRankAdapterViewHolder$$ViewBinder class, so none of these fields may be
     * private.
     */
    public class ChamRankAdapterViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_cham_item_title)
        TextView mTvChamItemTitle;
        @Bind(R.id.tv_cham_item_last_time_des)
        public TextView mTvChamItemLastTimeDes;
        @Bind(R.id.unread_cham_item_msg)
        public View mUnreadChamItemMsg;
        @Bind(R.id.tv_cham_item_play_date)
        TextView mTvChamItemPlayDate;
        @Bind(R.id.tv_cham_item_play_time)
        TextView mTvChamItemPlayTime;
        @Bind(R.id.tv_cham_item_get_coin_title)
        TextView mTvChamItemGetCoinTitle;
        @Bind(R.id.tv_cham_item_highest_gold)
        TextView mTvChamItemHighestGold;
        @Bind(R.id.ll_item)
        LinearLayout mll_item;
        @Bind(R.id.tv_cham_rank_title)
        TextView mTvChamRankTitle;
        @Bind(R.id.iv_cham_item_rank_reward)
        ImageView mivReward;
        @Bind(R.id.iv_cham_win_item_light)
        ImageView ivLight;
        @Bind(R.id.rl_cham_item_last)
        public RelativeLayout rl_last;
        @Bind(R.id.iv_cham_item_last_clock)
        public ImageView ivLastClock;

        public ChamRankAdapterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
