/*
 * Fills list rows with a word pack's words and a progress bar per word that marks whether the word
 * is mastered. getView reuses rows through a tagged ViewHolder and first draws progress at
 * item.rank. It then posts a delayed Runnable on the row background that redraws at
 * item.learnStatus, and rows further down wait longer. bindProgress holds all the state rules: a
 * full row shows the mastered icon, and any other row gets the unlock or broken background from
 * the constructor flag plus an 80dp-wide scaled bar.
 */
package com.cyvorio.word.student.modules.gym.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.WordPackInfo;

import java.util.ArrayList;
import java.util.List;

public class GymTrainWpListAdapter extends BaseListAdapter<WordPackInfo.WordItem> {

    /**
     * Each distinct holder that getView has bound, added once per holder.
     */
    private List<ViewHolder> holders = new ArrayList<>();
    /**
     * Fixed at construction; it decides the background only for words below full progress.
     */
    private final boolean unlocked;

    public GymTrainWpListAdapter(Context context, boolean unlocked) {
        super(context);
        this.unlocked = unlocked;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.layout_train_wp_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final WordPackInfo.WordItem item = getItem(i);
        holder.tvWord.setVisibility(View.VISIBLE);
        holder.tvWord.setText(item.wordContent);
        holder.ivLock.setVisibility(View.INVISIBLE);
        holder.ivIconControlled.setVisibility(View.INVISIBLE);
        // A recycled row may still have its previous item's redraw queued; cancelling it stops the
        // old learnStatus from being drawn over this item later.
        holder.llBg.removeCallbacks(holder.pendingRedraw);
        holder.pendingRedraw = null;

        // Zero means no progress data, so the bar, its track and the text are hidden; the mastered
        // icon was already hidden above.
        if (item.maxLearnStatus == 0) {
            holder.tvProgress.setVisibility(View.GONE);
            holder.viewBg.setVisibility(View.GONE);
            holder.viewProgress.setVisibility(View.GONE);
        } else {
            // Starts from rank; the runnable below then moves the same row to learnStatus, which
            // animates the change.
            bindProgress(item.rank, item.maxLearnStatus, holder);
            final ViewHolder capturedHolder = holder;
            // Animate to the current progress, staggered by position
            capturedHolder.pendingRedraw = new Runnable() {
                @Override
                public void run() {
                    // Cleared once it runs, so a later rebind has nothing left to cancel for this
                    // row.
                    capturedHolder.pendingRedraw = null;
                    bindProgress(item.learnStatus, item.maxLearnStatus, capturedHolder);
                }
            };
            // The delay grows with position: row 0 waits 500 ms and row 3 waits 2000 ms. The int
            // product overflows only for positions near four million.
            capturedHolder.llBg.postDelayed(capturedHolder.pendingRedraw, (i + 1) * 500);
        }

        // ViewHolder does not override equals, so this compares identity and each inflated row is
        // stored once.
        if (!holders.contains(holder)) {
            holders.add(holder);
        }
        return view;
    }

    /**
     * Draws one progress state into the holder. rank equal to maxRank means mastered, which
     * includes 0/0. Otherwise the bar is shown with width rank/maxRank of 80dp.
     */
    private void bindProgress(int rank, int maxRank, ViewHolder holder) {
        if (rank == maxRank) {
            holder.llBg.setBackgroundResource(R.drawable.bg_gym_wp_details_controlled);
            holder.viewBg.setVisibility(View.GONE);
            holder.viewProgress.setVisibility(View.GONE);
            holder.tvProgress.setVisibility(View.GONE);
            holder.tvLocked.setVisibility(View.INVISIBLE);
            holder.ivIconControlled.setVisibility(View.VISIBLE);
        } else {
            holder.ivIconControlled.setVisibility(View.INVISIBLE);
            if (unlocked) {

                holder.llBg.setBackgroundResource(R.drawable.bg_gym_wp_details_unlock);
            } else {
                holder.llBg.setBackgroundResource(R.drawable.bg_gym_wp_details_broken);
            }
            holder.tvLocked.setVisibility(View.GONE);
            holder.viewBg.setVisibility(View.VISIBLE);
            holder.viewProgress.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.VISIBLE);
            // Guards the division below; this is reached when maxRank is zero but rank is not.
            if (maxRank == 0) {
                holder.tvProgress.setVisibility(View.GONE);
                holder.viewBg.setVisibility(View.GONE);
                holder.viewProgress.setVisibility(View.GONE);
            } else {
                // Multiplying before dividing keeps the int math from truncating to zero. For
                // example, if dip2px(80) gives 240, then rank 3 of 10 gives 240*3/10 = 72 px.
                int width = DensityUtils.dip2px(80.0F) * rank / maxRank;
                ViewGroup.LayoutParams lp = holder.viewProgress.getLayoutParams();
                lp.width = width;
                holder.viewProgress.setLayoutParams(lp);
                // Shown as, for example, "3/10".
                holder.tvProgress.setText(rank + "/" + maxRank);
            }
        }
    }


    static class ViewHolder {

        @Bind(R.id.rlBg)
        RelativeLayout llBg;
        @Bind(R.id.tvWord)
        TextView tvWord;
        @Bind(R.id.viewBg)
        View viewBg;
        @Bind(R.id.viewProgress)
        View viewProgress;
        @Bind(R.id.tvProgress)
        TextView tvProgress;
        @Bind(R.id.tvLocked)
        TextView tvLocked;
        @Bind(R.id.ivLock)
        ImageView ivLock;

        @Bind(R.id.ivIconControlled)
        ImageView ivIconControlled;

        /**
         * The redraw queued on llBg for the item now in this row, or null when none is pending.
         */
        Runnable pendingRedraw;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
