/*
 * Fills list rows for champion match items and gives each row's light image an endless rotation.
 * getView reuses a row when it can, reading its holder back from the view tag. It then uses
 * matchId to pick one of two layouts: a joined match showing results, coins and a long background,
 * or a match not yet joined showing its date range on a short background. A single RotateAnimation
 * field is only a template. newLightAnimation copies its timing settings into a fresh animation
 * for each row. ChamWinSecondAdapter uses the same helper.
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
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;

/**
 * Binds champion match items into list rows. A single RotateAnimation is built once as a template,
 * and each row's light image gets its own copy of it.
 */
public class ChamWinAdapter extends BaseListAdapter<ChampionIndex.MatchItem> {
    /**
     * The pivot is half the view's own width and height, so the light turns about its centre
     * through a full 0 to 360 degrees. This instance is never started itself. It is only read by
     * newLightAnimation.
     */
    private final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    public ChamWinAdapter(Context context) {
        super(context);
        // 10000 ms for each turn. With the linear interpolator this is a steady 36 degrees per
        // second, repeated without end.
        rotateAnimation.setDuration(10000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChamWinAdapterViewHolder holder;

        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_cham_win_item, null);
            holder = new ChamWinAdapterViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ChamWinAdapterViewHolder) view.getTag();
        }

        ChampionIndex.MatchItem matchItem = getItem(i);
        holder.mTvChamItemTitle.setText(matchItem.name);

        // A positive matchId selects the joined layout. A value of zero or below falls through to
        // the not-joined layout.
        if (matchItem.matchId > 0) {
            holder.ll_item.setBackgroundResource(R.drawable.cham_win_item_long_bg);
            holder.llNotJoin.setVisibility(View.GONE);
            holder.llGetCoin.setVisibility(View.VISIBLE);
            holder.llResult.setVisibility(View.VISIBLE);

            if (matchItem.stats != null) {
                // The empty-string concatenation turns the int into text. Passing the int itself
                // would call setText(int), which treats it as a string resource id.
                holder.tvWinNum.setText(matchItem.stats.winTimes + "");
                // For example, winTimes 7 and totalTimes 10 show "7" beside "/10".
                holder.tvSumNum.setText("/" + matchItem.stats.totalTimes);

                // A count from 1 to 3 fills that many icons from the left and clears the rest with
                // resource 0. A count of 0 clears all three, and any value outside 0 to 3 changes no icon.
                switch (matchItem.stats.loseTimes) {
                    case 0:
                        holder.ivWrongOne.setImageResource(0);
                        holder.ivWrongTwo.setImageResource(0);
                        holder.ivWrongThree.setImageResource(0);
                        break;
                    case 1:
                        holder.ivWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
                        holder.ivWrongTwo.setImageResource(0);
                        holder.ivWrongThree.setImageResource(0);
                        break;
                    case 2:
                        holder.ivWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
                        holder.ivWrongTwo.setImageResource(R.drawable.cham_win_item_wrong_icon);
                        holder.ivWrongThree.setImageResource(0);
                        break;
                    case 3:
                        holder.ivWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
                        holder.ivWrongTwo.setImageResource(R.drawable.cham_win_item_wrong_icon);
                        holder.ivWrongThree.setImageResource(R.drawable.cham_win_item_wrong_icon);
                        break;
                }

                // reward is dereferenced without a check, so it must be non-null whenever
                // stats is.
                holder.mTvChamItemHighestGold.setText(matchItem.stats.reward.text);
                // The reward's image is loaded into the get icon, and icon_cham_gift is passed as
                // the drawable argument of the call.
                ImageFetcher.getInstance().loadImage(matchItem.stats.reward.image, holder.ivGetIcon,
                        R.drawable.icon_cham_gift);
            }

        } else {
            // The not-joined layout hides both result areas and shows only the period. For
            // example, startDate "S" and endDate "E" display as "S - E".
            holder.llNotJoin.setVisibility(View.VISIBLE);
            holder.llGetCoin.setVisibility(View.GONE);
            holder.llResult.setVisibility(View.GONE);
            holder.mTvChamItemLastTimeDes.setText(matchItem.startDate + " - " + matchItem.endDate);
            holder.ll_item.setBackgroundResource(R.drawable.cham_win_item_short_bg);
        }

        // Each row's light gets its own Animation instance, started only when it has none yet.
        if (holder.ivLight.getAnimation() == null) {
            // A recycled row that is already spinning keeps its running animation, so scrolling
            // doesn't snap its light back to 0 degrees.
            holder.ivLight.startAnimation(newLightAnimation(rotateAnimation));
        }

        return view;
    }

    /**
     * A copy of the template's rotation for one row's light, so rows don't restart each other's.
     */
    static RotateAnimation newLightAnimation(RotateAnimation rotateAnimation) {
        // Only duration, repeat count, repeat mode and interpolator come from the template. The
        // angles and centre pivot are fixed here, so changing them in the template field would not
        // reach the rows.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(rotateAnimation.getDuration());
        animation.setRepeatCount(rotateAnimation.getRepeatCount());
        animation.setRepeatMode(rotateAnimation.getRepeatMode());
        animation.setInterpolator(rotateAnimation.getInterpolator());
        return animation;
    }

    public class ChamWinAdapterViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.tv_cham_item_title)
        TextView mTvChamItemTitle;
        @Bind(R.id.tv_cham_item_last_time_des)
        TextView mTvChamItemLastTimeDes;
        @Bind(R.id.tv_cham_item_highest_gold)
        TextView mTvChamItemHighestGold;
        @Bind(R.id.iv_cham_win_item_get_icon)
        ImageView ivGetIcon;
        @Bind(R.id.ll_cham_win_item_not_join)
        LinearLayout llNotJoin;
        @Bind(R.id.ll_cham_win_item_get_coin)
        LinearLayout llGetCoin;
        @Bind(R.id.ll_cham_win_item_result)
        LinearLayout llResult;
        @Bind(R.id.tv_cham_win_item_win_num)
        TextView tvWinNum;
        @Bind(R.id.tv_cham_win_item_sum_num)
        TextView tvSumNum;
        @Bind(R.id.iv_cham_win_item_wrong_one)
        ImageView ivWrongOne;
        @Bind(R.id.iv_cham_win_item_wrong_two)
        ImageView ivWrongTwo;
        @Bind(R.id.iv_cham_win_item_wrong_three)
        ImageView ivWrongThree;
        @Bind(R.id.ll_cham_win_item)
        LinearLayout ll_item;
        @Bind(R.id.iv_cham_win_item_light)
        ImageView ivLight;

        public ChamWinAdapterViewHolder(View itemView) {
            super(itemView);
            // Fills every @Bind field from itemView and throws if any of those ids is missing from
            // layout_cham_win_item.
            ButterKnife.bind(this, itemView);
        }
    }
}
