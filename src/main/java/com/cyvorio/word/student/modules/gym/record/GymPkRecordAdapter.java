/*
 * Binds pk record items to recycled list rows. getView inflates the row layout once per new row
 * and keeps its child views in a ViewHolder stored as the row's tag. It then fills the avatar,
 * level, name, school, relative time, score or flee text, result icon and cup change. Rows
 * alternate background colors by position, and views hidden for one record are shown again for the
 * next because rows are reused.
 */
package com.cyvorio.word.student.modules.gym.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.image.ImageLoadOptions;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.RankInfo;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;

/**
 * Rows show RankInfo.RankItem values, and the item list is set from outside through setItems, as
 * GymPkRecordFragment does.
 */
public class GymPkRecordAdapter extends BaseListAdapter<RankInfo.RankItem> {
    public GymPkRecordAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up its child views once. Reused rows get them back from the tag set
        // below, so the tag must always hold a ViewHolder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_gym_pk_record_list_item, null);
            holder = new ViewHolder();
            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rlRootView);
            holder.headPhoto = (ImageView) convertView.findViewById(R.id.ivHeadPhoto);
            holder.level = (TextView) convertView.findViewById(R.id.tvLevel);
            holder.userName = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.school = (TextView) convertView.findViewById(R.id.tvSchool);
            holder.date = (TextView) convertView.findViewById(R.id.tvDate);
            holder.pkResult = (ImageView) convertView.findViewById(R.id.ivPkResult);
            holder.changedCup = (TextView) convertView.findViewById(R.id.tvChangedCupCount);
            holder.selfTopicNum = (TextView) convertView.findViewById(R.id.tvSelfTopicNum);
            holder.opponentTopicNum = (TextView) convertView.findViewById(R.id.tvOpponentTopicNum);
            holder.topicNumDivider = (TextView) convertView.findViewById(R.id.tv_topic_num_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RankInfo.RankItem info = getItem(position);
        // With no item list, or no item at this position, the row is returned without being bound.
        if (getItems() == null || info == null) {
            return convertView;
        }

        // Even positions get white and odd ones color_bg5, so position 0 is white, 1 is tinted and
        // 2 is white again.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        } else {
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg5));
        }

        ImageFetcher.getInstance().loadImage(info.headPhoto, holder.headPhoto, R.drawable.default_msg_head_photo, new ImageLoadOptions());
        holder.level.setText(String.valueOf(info.level));

        String userName = info.userName;
        holder.userName.setText(userName);
        holder.school.setText(info.school);
        // addTime is multiplied by a long literal, so the product is computed as a long before it
        // goes to formatHoursAgo.
        holder.date.setText(TimeFormatUtils.formatHoursAgo(info.addTime * 1000L));

        // winType 1 shows flee text instead of scores. isWin 1 gives the text that the opponent
        // fled, and any other value the text that this player fled; the opponent score and divider
        // are hidden.
        if (info.winType == 1) {
            String selfNum = "";
            if (info.isWin == 1) {
                selfNum = "对方逃跑";
            } else {
                selfNum = "逃跑";
            }
            holder.selfTopicNum.setText(selfNum);
            holder.topicNumDivider.setVisibility(View.GONE);
            holder.opponentTopicNum.setVisibility(View.GONE);
        } else {
            // Both views must be made visible again here, because a recycled row may have hidden
            // them for a winType 1 record.
            holder.topicNumDivider.setVisibility(View.VISIBLE);
            holder.opponentTopicNum.setVisibility(View.VISIBLE);
            holder.selfTopicNum.setText(info.selfRightNum + "分");
            holder.opponentTopicNum.setText(info.opponentRightNum + "分");
        }

        // isWin 1 shows the success icon, 2 the pin icon, and any other value the failure icon.
        if (info.isWin == 1) {
            holder.pkResult.setImageResource(R.drawable.ic_gym_pk_record_success);
        } else if (info.isWin == 2) {
            holder.pkResult.setImageResource(R.drawable.ic_gym_pk_record_pin);
        } else {
            holder.pkResult.setImageResource(R.drawable.ic_gym_pk_record_failure);
        }
        holder.changedCup.setText(info.cupInc);
        return convertView;
    }

    /**
     * Holds the row's child views, so a reused row needs no new layout lookups.
     */
    private class ViewHolder {
        private RelativeLayout rootView;
        private ImageView headPhoto;
        private TextView level;
        private TextView userName;
        private TextView school;
        private TextView date;
        private ImageView pkResult;
        private TextView changedCup;
        private TextView selfTopicNum;
        private TextView opponentTopicNum;
        private TextView topicNumDivider;
    }
}
