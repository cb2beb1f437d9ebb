/*
 * Fills rows of a list of sync test items, each row showing either a date range or a win, loss and
 * reward summary. getView reuses a recycled row when given one, keeping its ViewHolder in the
 * view's tag. The item's matchId picks the layout: a positive id shows the result and coin
 * sections, and anything else shows the time line. ViewHolder fields are filled through
 * ButterKnife, which uses the companion binder.
 */
package com.cyvorio.word.student.modules.syncTest.adapter;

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
import com.cyvorio.word.student.modules.syncTest.model.SyncTestData;

public class SyncTestGoldSearchAdapter extends BaseListAdapter<SyncTestData.SyncTestItem> {
    /**
     * i is the position among the adapter's items; view is a recycled row or null.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when nothing is recycled, and the holder is stored in the tag so
        // the view lookups run once per row view rather than on every call.
        if (view == null) {
            view = View.inflate(this.mContext, R.layout.layout_sync_test_gold_search_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        SyncTestData.SyncTestItem item = getItem(i);
        viewHolder.mTvSyncName.setText(item.name);

        // A matchId of 0 or less takes the else branch. Both branches set all three visibilities
        // because a recycled row may last have been filled by the other branch.
        if (item.matchId > 0) {
            viewHolder.mTvTime.setVisibility(View.GONE);
            viewHolder.mLlChamWinItemGetCoin.setVisibility(View.VISIBLE);
            viewHolder.mLlChamWinItemResult.setVisibility(View.VISIBLE);

            // With detail null only the visibilities change, so the counts, reward text and icon
            // are not set by this call.
            if (item.detail != null) {
                viewHolder.mTvChamWinItemWinNum.setText(item.detail.winTimes + "");
                // For example, winTimes 2 and totalTimes 5 show as "2" and "/5" in two separate
                // views.
                viewHolder.mTvChamWinItemSumNum.setText("/" + item.detail.totalTimes);
                viewHolder.mTvChamWinItemFailNum.setText(item.detail.loseTimes + "");
                // The fail total is the fixed text 3, not a field of detail.
                viewHolder.mTvChamWinItemFailSumNum.setText("3");
                viewHolder.mTvChamItemHighestGold.setText(item.detail.reward.text);
                // R.drawable.icon_cham_gift is passed to ImageFetcher together with the reward
                // image address and the target view.
                ImageFetcher.getInstance().loadImage(item.detail.reward.image, viewHolder.mIvChamWinItemGetIcon, R.drawable.icon_cham_gift);
            }

        } else {
            viewHolder.mTvTime.setVisibility(View.VISIBLE);
            viewHolder.mLlChamWinItemGetCoin.setVisibility(View.GONE);
            viewHolder.mLlChamWinItemResult.setVisibility(View.GONE);
            // The two values are joined as they are, so startDate "A" and endDate "B" show as "A -
            // B".
            viewHolder.mTvTime.setText(item.startDate + " - " + item.endDate);
        }
        return view;
    }

    /**
     * Passes null to the BaseListAdapter constructor; being protected, it can be called only from
     * this package or a subclass.
     */
    protected SyncTestGoldSearchAdapter() {
        super(null);
    }

    static class ViewHolder {
        @Bind(R.id.iv_icon)
        ImageView mIvIcon;
        @Bind(R.id.tv_sync_name)
        TextView mTvSyncName;
        @Bind(R.id.tv_time)
        TextView mTvTime;

        @Bind(R.id.tv_cham_win_item_win_num)
        TextView mTvChamWinItemWinNum;
        @Bind(R.id.tv_cham_win_item_sum_num)
        TextView mTvChamWinItemSumNum;
        @Bind(R.id.tv_cham_win_item_fail_num)
        TextView mTvChamWinItemFailNum;
        @Bind(R.id.tv_cham_win_item_fail_sum_num)
        TextView mTvChamWinItemFailSumNum;
        @Bind(R.id.ll_cham_win_item_result)
        LinearLayout mLlChamWinItemResult;
        @Bind(R.id.tv_cham_item_get_coin_title)
        TextView mTvChamItemGetCoinTitle;
        @Bind(R.id.iv_cham_win_item_get_icon)
        ImageView mIvChamWinItemGetIcon;
        @Bind(R.id.tv_cham_item_highest_gold)
        TextView mTvChamItemHighestGold;
        @Bind(R.id.ll_cham_win_item_get_coin)
        LinearLayout mLlChamWinItemGetCoin;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
