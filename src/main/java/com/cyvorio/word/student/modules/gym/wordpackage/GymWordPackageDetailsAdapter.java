/*
 * Draws each word of a word package as a list row in one of four looks: broken, controlled,
 * unlocked with a progress bar, or locked. getView reuses a recycled row through the ViewHolder
 * kept in its tag, then picks the look. The brokenMode flag, fixed at construction, overrides
 * every word's own state. Each show method sets the background and the visibility of all five
 * views it toggles, because a recycled row still carries the settings of whatever word it last
 * showed.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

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
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.WordPackInfo;

/**
 * 健身房单词包详情页adapter
 */

public class GymWordPackageDetailsAdapter extends BaseListAdapter<WordPackInfo.WordItem> {

    /**
     * When true, every row is drawn broken, whatever the word's unlocked flag or progress.
     */
    private boolean brokenMode;


    GymWordPackageDetailsAdapter(Context context, boolean bm) {
        super(context);
        brokenMode = bm;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A new row is inflated with no parent, and its holder is stored as the tag so later reuse
        // skips the view lookups.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_gym_word_package_details_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        WordPackInfo.WordItem data = getItem(i);
        // In this case the row is returned as inflated or recycled, without being updated for this
        // position.
        if (getItems() == null || data == null) { return view; }

        if (brokenMode) {
            showBroken(viewHolder, data);
        } else if (data.unlocked) {
            // Controlled only on exact equality; any other learnStatus of an unlocked word gets
            // the progress look.
            if (data.learnStatus == data.maxLearnStatus) {
                // 已控制
                showControlled(viewHolder, data);
            } else {
                // 解锁
                showUnlocked(viewHolder, data);
            }
        } else {
            // 锁定
            showLocked(viewHolder);
        }

        return view;
    }

    // 已控制
    private void showControlled(ViewHolder viewHolder, WordPackInfo.WordItem data) {
        viewHolder.rlBg.setBackgroundResource(R.drawable.bg_gym_wp_details_controlled);
        viewHolder.llLock.setVisibility(View.INVISIBLE);
        viewHolder.rlProgress.setVisibility(View.INVISIBLE);
        viewHolder.tvWordZH.setVisibility(View.INVISIBLE);

        viewHolder.ivIconControlled.setVisibility(View.VISIBLE);
        viewHolder.tvWord.setVisibility(View.VISIBLE);
        viewHolder.tvWord.setText(data.wordContent);
    }

    // 解锁
    private void showUnlocked(ViewHolder viewHolder, WordPackInfo.WordItem data) {
        viewHolder.rlBg.setBackgroundResource(R.drawable.bg_gym_wp_details_unlock);
        viewHolder.tvWordZH.setVisibility(View.INVISIBLE);

        viewHolder.ivIconControlled.setVisibility(View.INVISIBLE);
        viewHolder.llLock.setVisibility(View.INVISIBLE);
        viewHolder.rlProgress.setVisibility(View.VISIBLE);
        viewHolder.tvWord.setVisibility(View.VISIBLE);
        viewHolder.tvWord.setText(data.wordContent);

        // The bar spans 80dp at full progress, scaled by learnStatus/maxLearnStatus; multiplying
        // before the integer division keeps precision. Example: 80dp becomes 160px at density 2,
        // and learnStatus 3 of 4 gives 160*3/4 = 120px.
        int progress = DensityUtils.dipToPx(mContext, 80.0F) * data.learnStatus / data.maxLearnStatus;
        ViewGroup.LayoutParams layoutParams = viewHolder.viewProgress.getLayoutParams();
        layoutParams.width = progress;
        viewHolder.viewProgress.setLayoutParams(layoutParams);

        // The label shows the raw counts, e.g. "3/4".
        viewHolder.tvProgress.setText(data.learnStatus + "/" + data.maxLearnStatus);
    }

    // 锁定
    private void showLocked(ViewHolder viewHolder) {
        // Locked rows hide the word but keep whatever text it held; only the lock view is shown.
        viewHolder.rlBg.setBackgroundResource(R.drawable.bg_gym_wp_details_lock);
        viewHolder.ivIconControlled.setVisibility(View.INVISIBLE);
        viewHolder.tvWord.setVisibility(View.INVISIBLE);
        viewHolder.rlProgress.setVisibility(View.INVISIBLE);
        viewHolder.tvWordZH.setVisibility(View.INVISIBLE);

        viewHolder.llLock.setVisibility(View.VISIBLE);
    }

    // 破损
    private void showBroken(ViewHolder viewHolder, WordPackInfo.WordItem data) {
        // Broken is the only look that shows the translation beside the word.
        viewHolder.rlBg.setBackgroundResource(R.drawable.bg_gym_wp_details_broken);
        viewHolder.ivIconControlled.setVisibility(View.INVISIBLE);
        viewHolder.llLock.setVisibility(View.INVISIBLE);
        viewHolder.rlProgress.setVisibility(View.INVISIBLE);

        viewHolder.tvWordZH.setVisibility(View.VISIBLE);
        viewHolder.tvWord.setVisibility(View.VISIBLE);
        viewHolder.tvWordZH.setText(data.translation);
        viewHolder.tvWord.setText(data.wordContent);
    }


    /**
     * Its fields are filled by the generated binder when ButterKnife.bind runs in the constructor.
     */
    static class ViewHolder {

        @Bind(R.id.tvWord)
        TextView tvWord;
        @Bind(R.id.viewProgress)
        View viewProgress;
        @Bind(R.id.tvProgress)
        TextView tvProgress;
        @Bind(R.id.rlProgress)
        RelativeLayout rlProgress;
        @Bind(R.id.llLock)
        LinearLayout llLock;
        @Bind(R.id.rlBg)
        RelativeLayout rlBg;
        @Bind(R.id.ivIconControlled)
        ImageView ivIconControlled;
        @Bind(R.id.tvWordZH)
        TextView tvWordZH;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
