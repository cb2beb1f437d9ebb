/*
 * Fills list rows for sub-matches: the name, the entry cost with its image, the highest reward if
 * there is one, and a background chosen by level. Rows are reused through a holder stored in the
 * view tag. A template rotation set up in the constructor is copied by
 * ChamWinAdapter.newLightAnimation, so each row's light spins on its own animation instance.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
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
import com.cyvorio.word.student.modules.champion.model.SubMatchListInfo;

/**
 * Binds sub-match entries. Each row's light gets its own copy of one rotating animation, like
 * ChamWinAdapter.
 */
public class ChamWinSecondAdapter extends BaseListAdapter<SubMatchListInfo.SubMatch> {
    private final RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);

    public ChamWinSecondAdapter(Context context) {
        super(context);
        // 5000 ms for each turn is a steady 72 degrees per second, twice the speed of the match
        // list's light.
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_cham_country_win_second_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // joinNeed and rewardInfo are dereferenced without a check, so every SubMatch must carry
        // both.
        SubMatchListInfo.SubMatch subMatch = getItem(position);
        holder.tvName.setText(subMatch.name);
        holder.tvDiamand.setText(subMatch.joinNeed.text);
        ImageFetcher.getInstance().loadImage(subMatch.joinNeed.image, holder.ivNeed, R.drawable.icon_cham_gift);
        // Only show the highest reward when there is one
        if (!subMatch.rewardInfo.isEmpty) {
            holder.tvHighestGet.setText(subMatch.rewardInfo.text);
            ImageFetcher.getInstance().loadImage(subMatch.rewardInfo.image, holder.ivHighestGet,
                    R.drawable.icon_cham_gift);
        } else {
            // Both the text and the image are cleared because a recycled row may still show the
            // previous item's reward.
            holder.tvHighestGet.setText("");
            holder.ivHighestGet.setImageDrawable(null);
        }

        // Level 3 and level 2 get their own backgrounds, and any other value, including 0, 1 or a
        // negative number, falls back to the junior background.
        if (subMatch.level == 3) {
            holder.llItem.setBackgroundResource(R.drawable.cham_win_second_item_bg_high);
        } else if (subMatch.level == 2) {
            holder.llItem.setBackgroundResource(R.drawable.cham_win_second_item_bg_mid);
        } else holder.llItem.setBackgroundResource(R.drawable.cham_win_item_bg_junior);

        if (holder.ivLight.getAnimation() == null) {
            // The copy gets this adapter's 5000 ms timing, since newLightAnimation reads its
            // settings from the template passed in.
            holder.ivLight.startAnimation(ChamWinAdapter.newLightAnimation(rotateAnimation));
        }
        return view;
    }

    /**
     * A plain static holder stored as the view tag. Its fields are package-visible because the
     * binder class assigns them directly.
     */
    static class ViewHolder {
        @Bind(R.id.tv_cham_country_win_second_name)
        TextView tvName;
        @Bind(R.id.tv_cham_win_item_need_diamand)
        TextView tvDiamand;
        @Bind(R.id.iv_cham_second_need)
        ImageView ivNeed;
        @Bind(R.id.tv_cham_second_highest_get)
        TextView tvHighestGet;
        @Bind(R.id.iv_cham_second_highest_get)
        ImageView ivHighestGet;
        @Bind(R.id.ll_cham_win_item)
        LinearLayout llItem;
        @Bind(R.id.iv_cham_win_item_light)
        ImageView ivLight;

        ViewHolder(View view) {
            // Fills all seven fields from the row view and throws if the layout is missing any of
            // those ids.
            ButterKnife.bind(this, view);
        }

    }
}
