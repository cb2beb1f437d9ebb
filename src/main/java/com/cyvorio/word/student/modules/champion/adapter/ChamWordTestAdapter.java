/*
 * Supplies list rows for match items, each showing a title, a date, a time range, a countdown
 * line, an optional unread dot and a spinning light image. getView reuses a recycled row when one
 * is given, takes its ViewHolder from the row tag, then writes every field from the item at that
 * position. The adapter owns one RotateAnimation built in the constructor, and each row's light
 * gets an animation built from it by ChamWinAdapter.newLightAnimation.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;

public class ChamWordTestAdapter extends BaseListAdapter<ChampionIndex.MatchItem> {

    private final RotateAnimation rotateAnimation;

    public ChamWordTestAdapter(Context context) {
        super(context);
        // One full turn from 0 to 360 degrees about the view's own centre, because both pivots are
        // 0.5 relative to itself; each turn lasts 10 000 ms.
        rotateAnimation = new RotateAnimation(0f, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10 * 1000);
        // A repeat count of -1 equals Animation.INFINITE, and the linear interpolator keeps the
        // spin at a constant speed through each 10 second turn.
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(-1);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated without a parent and stores its holder in the tag. A recycled row
        // already carries one, so the cast on the else path relies on every row having been
        // created here.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_word_test_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChampionIndex.MatchItem item = getItem(position);
        holder.tvTitle.setText(item.name);
        holder.rlItemLast.setBackgroundResource(ChampionHelper.getButtonBackground(item.status));

        // Both branches set the image, so a recycled row never keeps the clock from its previous
        // item; only status 5 gets the grey clock.
        if (item.status == 5) {
            holder.ivLastClock.setImageResource(R.drawable.cham_country_item_clock_grey);
        } else {
            holder.ivLastClock.setImageResource(R.drawable.cham_country_item_clock);
        }
        holder.tvLastTimeDes.setText(ChampionHelper.buildTestCountdown(item.status, item.leftTime));
        holder.tvPlayDate.setText(item.dateLabel);
        holder.tvPlayTime.setText(item.timeRange);

        // Only a tipDot of 1 shows the dot; any other value, 0 included, hides it.
        if (item.tipDot == 1) {
            holder.unreadMsg.setVisibility(View.VISIBLE);
        } else {
            holder.unreadMsg.setVisibility(View.GONE);
        }

        // Each row's light gets its own copy of the animation, started only when it has none yet.
        if (holder.ivLight.getAnimation() == null) {
            holder.ivLight.startAnimation(ChamWinAdapter.newLightAnimation(rotateAnimation));
        }
        return convertView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_light)
        ImageView ivLight;
        @Bind(R.id.iv_last_clock)
        ImageView ivLastClock;
        @Bind(R.id.tv_last_time_des)
        TextView tvLastTimeDes;
        @Bind(R.id.rl_item_last)
        RelativeLayout rlItemLast;
        @Bind(R.id.unread_msg)
        View unreadMsg;
        @Bind(R.id.tv_play_date)
        TextView tvPlayDate;
        @Bind(R.id.tv_play_time)
        TextView tvPlayTime;
        @Bind(R.id.tvTitle)
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
