/*
 * Fills a ranking list of MatchDetail.RankUserInfo entries for one match. getView builds a fresh
 * row and ViewHolder for every position. It then sets the score, name, time used, level and
 * avatar, and picks how the rank is shown from isSupply and rank.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.content.Context;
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
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.model.MatchDetail;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class ChamTestDetailAdapter extends BaseListAdapter<MatchDetail.RankUserInfo> {


    public ChamTestDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is replaced on every call, so each row starts from the layout's defaults.
        // That is why llNotPlayTitle is only ever made visible and tvRank's background is never
        // reset.
        convertView = View.inflate(mContext, R.layout.layout_item_cham_test_detail, null);
        ViewHolder holder = new ViewHolder(convertView);
        MatchDetail.RankUserInfo item = getItem(position);
        if (item.isSupply == -1) {
            holder.llNotPlayTitle.setVisibility(View.VISIBLE);
        }
        holder.tv_score.setText(item.score);
        holder.tvName.setText(item.name);
        holder.tv_UseTime.setText(ChampionHelper.formatMinuteSeconds(item.timeUsed));
        // The rank becomes a string by concatenation, e.g. rank 7 shows "7"; calling setText with
        // a bare int would instead look up a string resource.
        holder.tvRank.setText("" + item.rank);
        // An isSupply of 1 or -1 hides the rank. Otherwise ranks 1, 2 and 3 replace the number
        // with a gold, silver or bronze badge by clearing the text, and any other rank keeps its
        // number.
        if (item.isSupply == 1 || item.isSupply == -1) {
            holder.tvRank.setVisibility(View.GONE);
        } else {
            if (item.rank == 1) {
                holder.tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_gold);
                holder.tvRank.setText("");
            } else if (item.rank == 2) {
                holder.tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_silver);
                holder.tvRank.setText("");
            } else if (item.rank == 3) {
                holder.tvRank.setBackgroundResource(R.drawable.cham_detail_item_rank_bronze);
                holder.tvRank.setText("");
            }
        }
        holder.tv_level.setText(item.level);
        ImageFetcher.getInstance().loadImage(item.head, holder.ivAvatar, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        return convertView;
    }

    /**
     * ButterKnife fills this static holder through ChamTestDetailAdapter$ViewHolder$$ViewBinder
     * when it is constructed. It is never stored as a tag, since each row is inflated anew.
     */
    static class ViewHolder {
        @Bind(R.id.iv_item_cham_detail_avatar)
        ImageView ivAvatar;
        @Bind(R.id.tv_item_cham_detail_use_time)
        TextView tv_UseTime;
        @Bind(R.id.tv_item_cham_detail_name)
        TextView tvName;
        @Bind(R.id.tv_item_cham_detail_rank)
        TextView tvRank;
        @Bind(R.id.tv_item_cham_detail_score)
        TextView tv_score;
        @Bind(R.id.tv_item_cham_detail_level)
        TextView tv_level;
        @Bind(R.id.ll_cham_detail_not_play_title)
        LinearLayout llNotPlayTitle;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
