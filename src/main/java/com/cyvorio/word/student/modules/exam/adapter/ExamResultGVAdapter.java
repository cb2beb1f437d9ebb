/*
 * Lays out a four-column grid of per-question result cells for one exam section. Each cell shows
 * the question number and either a right, wrong or mixed icon, or a percentage. getView first
 * restores a cell's original margins, then aligns the cell by column and adds a lazily computed
 * extra margin to the two middle columns. It then picks the icon style or the rate style from the
 * question's category and rightRate. ViewHolder records the layout margins once, at inflation, so
 * that recycled cells can be reset.
 */
package com.cyvorio.word.student.modules.exam.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.QuestionTypeUtil;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public class ExamResultGVAdapter extends BaseListAdapter<ExamQuestion> {
    /**
     * Cached extra margin in pixels for the two middle columns. The value -1 means it has not been
     * computed yet; once set, it is not recomputed for this adapter.
     */
    private int itemMargin = -1;

    /**
     * Package-private, so only classes in this package create it. mContext must be an Activity,
     * because computeItemMargin casts it.
     */
    ExamResultGVAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_exam_result_gv, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // A recycled cell may still carry the extra margin added for another column, so the
        // margins captured at inflation are restored first. Without this, an item moving from
        // column 1 to column 0 would keep the offset.
        ViewGroup.MarginLayoutParams flDefault = (ViewGroup.MarginLayoutParams) holder.flResult.getLayoutParams();
        flDefault.leftMargin = holder.flLeftMargin;
        flDefault.rightMargin = holder.flRightMargin;
        holder.flResult.setLayoutParams(flDefault);
        ViewGroup.MarginLayoutParams tvDefault = (ViewGroup.MarginLayoutParams) holder.tvNumber.getLayoutParams();
        tvDefault.leftMargin = holder.tvLeftMargin;
        tvDefault.rightMargin = holder.tvRightMargin;
        holder.tvNumber.setLayoutParams(tvDefault);

        // The column is position modulo 4, so the grid is assumed to have four columns. Columns 0
        // and 1 lean left and columns 2 and 3 lean right, and the two middle columns get the extra
        // gap on their inner side. For example, position 6 is column 2 and gets a right margin.
        switch (position % 4) {
            case 0:
                holder.llRootView.setGravity(Gravity.LEFT);
                break;
            case 1:
                holder.llRootView.setGravity(Gravity.LEFT);

                LinearLayout.LayoutParams flParams = (LinearLayout.LayoutParams) holder.flResult.getLayoutParams();
                flParams.leftMargin = computeItemMargin();
                holder.flResult.setLayoutParams(flParams);

                LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) holder.tvNumber.getLayoutParams();
                tvParams.leftMargin = computeItemMargin();
                holder.tvNumber.setLayoutParams(tvParams);

                break;
            case 2:
                holder.llRootView.setGravity(Gravity.RIGHT);

                LinearLayout.LayoutParams fl_Params = (LinearLayout.LayoutParams) holder.flResult.getLayoutParams();
                fl_Params.rightMargin = computeItemMargin();
                holder.flResult.setLayoutParams(fl_Params);

                LinearLayout.LayoutParams tv_Params = (LinearLayout.LayoutParams) holder.tvNumber.getLayoutParams();
                tv_Params.rightMargin = computeItemMargin();
                holder.tvNumber.setLayoutParams(tv_Params);
                break;
            case 3:
                holder.llRootView.setGravity(Gravity.RIGHT);
                break;
        }

        // category 3 shows a rate instead of a result icon
        if (QuestionTypeUtil.toCategory(getItem(position).dim) == 3) {
            // The rate style shows the percentage text and hides the icon; other categories use
            // setResultIcon, which does the reverse.
            setRightRateStyle(holder, getItem(position).rightRate);
        } else {
            setResultIcon(holder, getItem(position).rightRate);
        }

        // itemIndex is 0-based, so itemIndex 4 is shown as "-  5  -".
        holder.tvNumber.setText("-  " + (getItem(position).itemIndex+1) + "  -");
        return convertView;
    }

    /**
     * Worked example: a 1080 px screen at density 3 gives temp = 1080 - 168 = 912 and
     * midItemMarginWidth = 912/4 - 141 = 87. That makes itemMargin = (912 - 4*141)/3 - 87 = 116 -
     * 87 = 29 px.
     */
    private int computeItemMargin() {
        if (itemMargin == -1) {
            // extra margin for the two middle columns so that the four items are spread evenly
            float temp = DensityUtils.getScreenWidth((Activity) mContext) - DensityUtils.dip2px(mContext, 56.0F);

            // The gap left beside a 47 dp item when the usable width is split into four equal
            // slots.
            float midItemMarginWidth = temp / 4.0F - DensityUtils.dip2px(mContext, 47.0F);

            // Takes the equal-slot gap away from the gap left when four items are spread with
            // three even spaces. This reduces to temp/12 minus 47 dp/3, truncated to int.
            itemMargin = (int) ((temp - DensityUtils.dip2px(mContext, 47.0F) * 4) / 3.0F - midItemMarginWidth);
        }
        return itemMargin;
    }

    /**
     * Only the exact values 1.0 and 0.0 count as all right or all wrong. Any rate in between, such
     * as 0.5, gets the mixed background and icon.
     */
    private void setResultIcon(ViewHolder holder, double q) {
        holder.ivResult.setVisibility(View.VISIBLE);
        holder.tvRightRate.setVisibility(View.GONE);
        if (q == 1.0) {
            holder.flResult.setBackgroundResource(R.drawable.bg_exam_result_right);
            holder.ivResult.setImageResource(R.drawable.ic_exam_result_right);
        } else if (q == 0.0) {
            holder.flResult.setBackgroundResource(R.drawable.bg_exam_result_wrong);
            holder.ivResult.setImageResource(R.drawable.ic_exam_result_wrong);
        } else {
            holder.flResult.setBackgroundResource(R.drawable.bg_exam_result_right_and_wrong);
            holder.ivResult.setImageResource(R.drawable.ic_exam_result_right_and_wrong);
        }
    }

    /**
     * The percentage is truncated, so 0.875 shows "87%". A rate of 0.9 or above uses the right
     * background with white text, 0.6 up to 0.9 the mixed background with brown text, and below
     * 0.6 the wrong background with white text.
     */
    private void setRightRateStyle(ViewHolder holder, double q) {
        holder.ivResult.setVisibility(View.GONE);
        holder.tvRightRate.setVisibility(View.VISIBLE);

        holder.tvRightRate.setText((int)(q * 100) + "%");

        if (q >= 0.9) {
            holder.flResult.setBackgroundResource(R.drawable.bg_exam_result_right);
            holder.tvRightRate.setTextColor(0xFFFFFFFF);
        } else if (q >= 0.6) {
            holder.flResult.setBackgroundResource(R.drawable.bg_exam_result_right_and_wrong);
            holder.tvRightRate.setTextColor(Color.parseColor("#ba5c00"));
        } else {
            holder.flResult.setBackgroundResource(R.drawable.bg_exam_result_wrong);
            holder.tvRightRate.setTextColor(0xFFFFFFFF);
        }

    }

    /**
     * Holds the bound cell views, plus the margins that flResult and tvNumber had in the layout
     * when the cell was inflated.
     */
    static class ViewHolder {
        @Bind(R.id.tv_number)
        TextView tvNumber;
        @Bind(R.id.fl_result)
        FrameLayout flResult;
        @Bind(R.id.iv_result)
        ImageView ivResult;
        @Bind(R.id.tv_right_rate)
        TextView tvRightRate;
        @Bind(R.id.ll_root_view)
        LinearLayout llRootView;
        int flLeftMargin;
        int flRightMargin;
        int tvLeftMargin;
        int tvRightMargin;

        /**
         * Margins are read right after binding, before getView changes them, so they are the
         * layout's own values. getView casts these params to LinearLayout.LayoutParams, so both
         * views must sit in a LinearLayout.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            ViewGroup.MarginLayoutParams fl = (ViewGroup.MarginLayoutParams) flResult.getLayoutParams();
            flLeftMargin = fl.leftMargin;
            flRightMargin = fl.rightMargin;
            ViewGroup.MarginLayoutParams tv = (ViewGroup.MarginLayoutParams) tvNumber.getLayoutParams();
            tvLeftMargin = tv.leftMargin;
            tvRightMargin = tv.rightMargin;
        }
    }
}
