/*
 * Fills each row of a match ranking list from MatchDetail.RankUserInfo items: avatar, name, level,
 * score, rank and what the user won. The reward column depends on rewardType, which a caller sets
 * through setRewardType before the list draws. Type 1 shows coins with a gold icon, and any other
 * type shows the item's own reward. getView builds a fresh row and holder on every call, so a
 * setting made in only one branch starts from the layout's defaults.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
import android.support.v4.widget.Space;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;
import com.cyvorio.word.student.modules.champion.model.MatchDetail;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class ChamDetailAdapter extends BaseListAdapter<MatchDetail.RankUserInfo> {
    /**
     * rewardType stays 0 until setRewardType is called, and 0 selects the per-item reward branch
     * in getView.
     */
    private int rewardType;

    public ChamDetailAdapter(Context context) {
        super(context);
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Because the row is always newly inflated, the one-sided settings below need no else
        // branch; these include the header visibility and the odd-rank background.
        convertView = View.inflate(mContext, R.layout.layout_item_cham_detail, null);
        ViewHolder holder = new ViewHolder(convertView);

        MatchDetail.RankUserInfo info = getItem(position);

        if (info.isJoin.equals("not_join_play")) {
            holder.llNotPlayTitle.setVisibility(View.VISIBLE);
        }
        if (rewardType == 1) {
            holder.mRewardIcon.setImageResource(R.drawable.cham_detail_item_gold_big);
            holder.tv_getScore.setText(info.coin);
            // Only the last row shows the space; with five items, position 4 is the one that gets
            // it.
            if (position == getCount() - 1) {
                holder.space.setVisibility(View.VISIBLE);
            } else {
                holder.space.setVisibility(View.GONE);
            }
        } else {
            // A coin reward shows its count. Any other reward shows a fixed label when it has no
            // image, and empty text when the image carries the prize.
            ChampionIndex.RewardInfo reward = info.reward;
            if (reward.isCoinType()) {
                holder.tv_getScore.setText(reward.count + "");
            } else {
                if (reward.image == null) {
                    holder.tv_getScore.setText("未获奖");
                } else {
                    holder.tv_getScore.setText("");
                }
            }
            ImageFetcher.getInstance().loadImage(reward.image, holder.mRewardIcon, 0);
        }
        holder.tv_score.setText(info.score);
        holder.tvName.setText(info.name);
        holder.tvRank.setText(info.rank + "");
        // Ranks 1 to 3 replace the number with a gold, silver or bronze background and clear the
        // text set just above; all other ranks keep the number.
        if (info.rank == 1) {
            holder.tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_gold);
            holder.tvRank.setText("");
        } else if (info.rank == 2) {
            holder.tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_silver);
            holder.tvRank.setText("");
        } else if (info.rank == 3) {
            holder.tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_bronze);
            holder.tvRank.setText("");
        }

        // Odd ranks get a tinted row background, so ranks 1, 3 and 5 are tinted while ranks 2 and
        // 4 keep the layout's own background.
        if (info.rank % 2 == 1) {
            holder.llItemChamDetail.setBackgroundResource(R.color.color_ebd9be);
        }

        holder.tv_level.setText(info.level);
        ImageFetcher.getInstance().loadImage(info.head, holder.ivAvatar, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_item_cham_detail_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_item_cham_detail_get_score)
        TextView tv_getScore;
        @Bind(R.id.tv_item_cham_detail_name)
        TextView tvName;
        @Bind(R.id.tv_item_cham_detail_rank)
        TextView tvRank;
        @Bind(R.id.tv_item_cham_detail_score)
        TextView tv_score;
        @Bind(R.id.tv_item_cham_detail_level)
        TextView tv_level;
        @Bind(R.id.ll_item_cham_detail)
        LinearLayout llItemChamDetail;
        @Bind(R.id.ll_cham_detail_not_play_title)
        LinearLayout llNotPlayTitle;
        @Bind(R.id.tv_item_cham_detail_get_img)
        ImageView mRewardIcon;
        @Bind(R.id.space)
        Space space;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
