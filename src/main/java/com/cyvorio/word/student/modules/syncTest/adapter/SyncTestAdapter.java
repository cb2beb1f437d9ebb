/*
 * Lists sync-test entries as rows with an icon, a type name, a title, a time and a status badge.
 * getView reuses rows through a ButterKnife-bound ViewHolder and applies row styling chosen by the
 * constructor's viewType. bindItem then fills the text and dispatches on the item's category to a
 * status binder. The binders reduce status codes to one of five badge styles, or, for ended exam
 * tests, to a percentage drawn by setRightRate. Reused views keep their old state, so each binder
 * sets or hides whatever it may change.
 */
package com.cyvorio.word.student.modules.syncTest.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.ExamUtils;
import com.cyvorio.word.student.modules.syncTest.model.SyncTestData;

public class SyncTestAdapter extends BaseListAdapter<SyncTestData.SyncTestItem>{

    /**
     * Row style mode, fixed for the adapter's lifetime. Mode 1 gives every row a rounded card with
     * no divider and turns off retry for ended matches. Mode 0 gives a white section whose last
     * row closes with bg_sync_list.
     */
    private final int viewType;

    public SyncTestAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    /**
     * This only delegates, so all rows share one view type. Visual differences between rows come
     * from the viewType field instead.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The holder is built and styled for viewType once in its constructor, then kept in the
        // tag for reuse.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_snyc_test_item, null);
            viewHolder = new ViewHolder(convertView, viewType);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // In mode 0 the style depends on position, and a recycled row may have been the last one
        // before, so both branches set divider, background and padding. Example with 4 items:
        // position 3 hides the divider and gets 30dp bottom padding, while positions 0 to 2 get a
        // divider and no bottom padding.
        if (viewType == 0) {
            if (position == getItems().size() - 1) {
                viewHolder.mDividerLine.setVisibility(View.GONE);
                viewHolder.mllRoot.setBackgroundResource(R.drawable.bg_sync_list);
                viewHolder.mllRoot.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(30));
            } else {
                viewHolder.mDividerLine.setVisibility(View.VISIBLE);
                viewHolder.mllRoot.setBackgroundResource(R.color.white);
                viewHolder.mllRoot.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(15), 0);
            }
        }


        SyncTestData.SyncTestItem syncTestItem = getItem(position);

        bindItem(syncTestItem, viewHolder);

        return convertView;
    }

    private void bindItem(SyncTestData.SyncTestItem syncTestItem, ViewHolder viewHolder) {

        // Hidden first so a reused row never keeps the rate label. Only bindRightRate shows it
        // again.
        viewHolder.tvRightRate.setVisibility(View.GONE);
        viewHolder.mTvSyncName.setText(syncTestItem.name);
        viewHolder.mTvTypeName.setText(syncTestItem.typeName);
        viewHolder.mTvTime.setText(syncTestItem.time);
        // Loaded with ic_default_sync_test passed as the default image for this view.
        ImageFetcher.getInstance().loadImage(syncTestItem.icon, viewHolder.mIvIcon, R.drawable.ic_default_sync_test);

        // SyncTestData sets category when parsing: 0 for the nation list, 1 for exam tests and 2
        // for class matches. Category 3 and any other value fall to default and get no status
        // binding here.
        switch (syncTestItem.category) {
            case 0:
                // Within category 0, type 8 items are bound from examStatus and joinStatus. The
                // break inside the if keeps them from also running bindClassStatus.
                if (syncTestItem.type == 8) {
                    bindExamStatus(syncTestItem, viewHolder);
                    break;
                }
                bindClassStatus(syncTestItem, viewHolder);
                break;
            case 1:
                bindRightRate(viewHolder, syncTestItem);
                break;
            case 2:
                bindMatchStatus(viewHolder, syncTestItem);
                break;
            default:
                break;
        }
    }

    /**
     * Only examStatus 1 and 2 are handled explicitly. Any other value, including 0 when the field
     * was missing, shows as finished. During status 2, a joinStatus of 3 takes priority over in
     * progress.
     */
    private void bindExamStatus(SyncTestData.SyncTestItem syncTestItem, ViewHolder viewHolder) {
        if (syncTestItem.examStatus == 1) { // 未开始
            showNotStarted(viewHolder);
        } else if (syncTestItem.examStatus == 2) { // 进行中
            if (syncTestItem.joinStatus == 3) { // 已提交
                showSubmitted(viewHolder);
            } else {
                showInProgress(viewHolder);
            }
        } else {
            showFinished(viewHolder); // 已结束
        }
    }

    /**
     * Statuses 1–2 and 3–4 collapse into two badges, and a status outside 1–5 sets nothing.
     */
    private void bindMatchStatus(ViewHolder viewHolder, SyncTestData.SyncTestItem syncTestItem) {
        switch (syncTestItem.status) {
            case 1: // 未开始
            case 2: // 未开始
                showNotStarted(viewHolder);
                break;
            case 3:
            case 4: // 进行中
                showInProgress(viewHolder);
                break;
            case 5: // 已结束
                // Retry appears only when all three hold: the mode is not 1, the type is 4 and
                // rewardStatus is 0. For example, viewType 0, type 4 and rewardStatus 0 shows
                // retry, while the same item with rewardStatus 1 shows finished.
                if (viewType == 1 || syncTestItem.type != 4 || syncTestItem.rewardStatus != 0) { // 已结束
                    showFinished(viewHolder);
                } else { // 可补测
                    showRetry(viewHolder);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same status grouping as bindMatchStatus, but status 5 always ends as finished with
     * no retry case.
     */
    private void bindClassStatus(SyncTestData.SyncTestItem syncTestItem, ViewHolder viewHolder) {
        switch (syncTestItem.status) {
            case 1: // 未开始
            case 2:
                showNotStarted(viewHolder);
                break;
            case 3: // 进行中
            case 4:
                showInProgress(viewHolder);
                break;
            case 5: // 已结束
                showFinished(viewHolder);
                break;
            default:
                break;
        }
    }


    /**
     * 未开始
     */
    private void showNotStarted(ViewHolder viewHolder) {
        // Each badge method sets background, text and colour together, so moving a reused row
        // between badges leaves no leftover style.
        viewHolder.mTvStatus.setBackgroundResource(R.drawable.bg_status_not_start);
        viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.color_b4b4b4));
        viewHolder.mTvStatus.setText("未开始");
    }

    /**
     * 已结束
     */
    private void showFinished(ViewHolder viewHolder) {
        viewHolder.mTvStatus.setBackgroundResource(R.drawable.bg_status_finish);
        viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.color_b4b4b4));
        viewHolder.mTvStatus.setText("已结束");
    }


    /**
     * 进行中
     */
    private void showInProgress(ViewHolder viewHolder) {
        viewHolder.mTvStatus.setBackgroundResource(R.drawable.bg_status_ing);
        viewHolder.mTvStatus.setText("进行中");
        viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff9a2c));
    }

    /**
     * 已提交
     */
    private void showSubmitted(ViewHolder viewHolder) {
        viewHolder.mTvStatus.setBackgroundResource(R.drawable.bg_status_submit);
        viewHolder.mTvStatus.setText("已提交");
        viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.color_7CE599));
    }

    /**
     * 可补测
     */
    private void showRetry(ViewHolder viewHolder) {
        viewHolder.mTvStatus.setBackgroundResource(R.drawable.bg_status_retry);
        viewHolder.mTvStatus.setText("可补测");
        viewHolder.mTvStatus.setTextColor(mContext.getResources().getColor(R.color.color_ff6f3b));
    }

    /**
     * Order matters: examStatus 1 and 2 are checked first, so a joinStatus of 1 or 2 means retry
     * only once the exam is neither not started nor in progress.
     */
    private void bindRightRate(ViewHolder viewHolder, SyncTestData.SyncTestItem syncTestItem) {

        if (syncTestItem.examStatus == 1) { // 未开始
            showNotStarted(viewHolder);
        } else if (syncTestItem.examStatus == 2) { // 进行中
            if (syncTestItem.joinStatus == 3) { // 已提交
                showSubmitted(viewHolder);
            } else {
                showInProgress(viewHolder);
            }
        } else if (syncTestItem.joinStatus == 1 || syncTestItem.joinStatus == 2) { // 可补测
            showRetry(viewHolder);
        } else if (syncTestItem.type == 3) {
            viewHolder.tvRightRate.setText("准确率");
            viewHolder.tvRightRate.setVisibility(View.VISIBLE);
            setRightRate(viewHolder.mTvStatus, syncTestItem.rightRate);
        } else {
            viewHolder.tvRightRate.setText("正确率");
            viewHolder.tvRightRate.setVisibility(View.VISIBLE);
            setRightRate(viewHolder.mTvStatus, syncTestItem.rightRate);
        }
    }

    /**
     * 设置正确率
     */
    private void setRightRate(TextView textView,double rate) {
        // The value is truncated, not rounded: 0.876 becomes 87 and the text "87%". A missing
        // rightRate parses as NaN, which the int cast turns into 0, giving "0%".
        String rateStr= (int)(rate*100) + "%";
        SpannableString spannableString=new SpannableString(rateStr);
        AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(40);
        AbsoluteSizeSpan sizeSpanTail=new AbsoluteSizeSpan(24);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The digits get 40px and the final '%' gets
        // 24px, so for "87%" the spans cover indices 0–2 and 2–3.
        spannableString.setSpan(sizeSpan, 0, spannableString.length()-1, 33);
        spannableString.setSpan(sizeSpanTail, spannableString.length()-1, spannableString.length(), 33);
        StyleSpan styleSpan=new StyleSpan(Typeface.BOLD);
        // Bold covers the whole string, digits and percent sign alike.
        spannableString.setSpan(styleSpan, 0, spannableString.length(), 33);
        textView.setText(spannableString);
        textView.setTextColor(ExamUtils.getRateColor(mContext,rate));
        // Clears any badge background a show method left on a reused row, since the rate is drawn
        // as plain text.
        textView.setBackgroundResource(0);
    }




    /**
     * ButterKnife.bind fills these fields through SyncTestAdapter$ViewHolder$$ViewBinder, which
     * looks up each id and casts it to the field type.
     */
    static class ViewHolder {
        @Bind(R.id.divider_line)
        View mDividerLine;
        @Bind(R.id.iv_icon)
        ImageView mIvIcon;
        @Bind(R.id.tv_type_name)
        TextView mTvTypeName;
        @Bind(R.id.tv_sync_name)
        TextView mTvSyncName;
        @Bind(R.id.tv_time)
        TextView mTvTime;
        @Bind(R.id.tv_status)
        TextView mTvStatus;
        @Bind(R.id.tv_right_rate)
        TextView tvRightRate;
        @Bind(R.id.ll_root)
        LinearLayout mllRoot;

        ViewHolder(View view, int viewType) {
            ButterKnife.bind(this, view);
            // Mode 1 styling is set once here and getView never changes it. Mode 0 gets the
            // non-last defaults, which getView overrides for the last row.
            if (viewType == 1) {
                mllRoot.setBackgroundResource(R.drawable.bg_white_10dp_radius);
                mllRoot.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(15));
                mDividerLine.setVisibility(View.GONE);
            } else {
                mDividerLine.setVisibility(View.VISIBLE);
                mllRoot.setBackgroundResource(R.color.white);
                mllRoot.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(15), DensityUtils.dp2px(15), 0);
            }
        }
    }
}
