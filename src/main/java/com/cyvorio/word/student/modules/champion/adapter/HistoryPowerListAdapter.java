/*
 * Shows one row per history entry, each with a date title, a details button and either a nested
 * list of students or an empty view. getView reuses the recycled row and its tagged holder and
 * switches the three content views on whether the entry has students. For a non-empty entry it
 * attaches a new PowerListAdapter filled with those students. The details button gets a new
 * listener on each bind, which passes the row's item to the OnDetailsClickListener given to the
 * constructor.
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
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.model.HistoryPowerListResult;
import com.cyvorio.word.student.modules.champion.view.StudentInfoWidget;
import com.cyvorio.word.student.widgets.AccuracListView;

public class HistoryPowerListAdapter extends BaseListAdapter<HistoryPowerListResult.HistoryPowerItem> {

    /**
     * May be null, in which case detail clicks do nothing.
     */
    private OnDetailsClickListener listener;

    public HistoryPowerListAdapter(Context context, OnDetailsClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_history_power_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HistoryPowerListResult.HistoryPowerItem item = getItem(position);
        // A null or empty students list shows only the empty view. Otherwise the count/rate header and
        // nested list show and the empty view hides.
        if (item.students == null || item.students.size() == 0) {
            holder.rlAnswerCountAndRightRate.setVisibility(View.GONE);
            holder.listView.setVisibility(View.GONE);
            holder.llEmptyView.setVisibility(View.VISIBLE);
        } else {
            holder.llEmptyView.setVisibility(View.GONE);
            holder.rlAnswerCountAndRightRate.setVisibility(View.VISIBLE);
            holder.listView.setVisibility(View.VISIBLE);
            // A new nested adapter is made on every bind of a non-empty row and replaces whatever
            // the recycled row's list held. Every entry passes its students with Integer.MAX_VALUE
            // and GameStatus.GOING.
            final PowerListAdapter mAdapter = new PowerListAdapter(mContext);
            holder.listView.setAdapter(mAdapter);

            mAdapter.setData(item.students, Integer.MAX_VALUE, StudentInfoWidget.GameStatus.GOING);
        }
        String title = item.dateTitle;
        holder.tvTitle.setText(title);
        // Replaces the listener a recycled row had before, so a click uses the position from this
        // bind.
        holder.ivCatDetails.setOnClickListener(new DetailsClickListener(position));
        return convertView;
    }


    public interface OnDetailsClickListener {
        void onDetailsClick(HistoryPowerListResult.HistoryPowerItem data);
    }

    /**
     * Looks up the item only at click time through getItem(position), so the callback gets
     * whatever item sits at that position when the button is tapped.
     */
    private class DetailsClickListener implements View.OnClickListener {

        private int position;

        public DetailsClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the iv_cat_details id is handled, and this listener is set on no other view
            // here.
            switch (v.getId()) {
                case R.id.iv_cat_details:
                    if (listener != null) {
                        listener.onDetailsClick(getItem(position));
                    }
                    break;
            }
        }
    }


    static class ViewHolder {
        @Bind(R.id.list_view)
        AccuracListView listView;
        @Bind(R.id.tv_title)
        TextView tvTitle;
        @Bind(R.id.iv_cat_details)
        ImageView ivCatDetails;
        @Bind(R.id.ll_empty_view)
        LinearLayout llEmptyView;
        @Bind(R.id.rl_answer_count_and_right_rate)
        RelativeLayout rlAnswerCountAndRightRate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
