/*
 * Fills each row of a ranking list with a student's rank, name, correct rate, stars and head
 * photo. getView reuses rows through a ViewHolder stored as the view's tag, then three helpers
 * style the row. applyRowStyle colours the row by whether it belongs to the current user.
 * bindRingBackground sizes the photo and picks its ring by rank. bindRankIcon swaps the rank
 * number for a medal image for the top three. Because rows are reused, each helper sets every
 * property it touches in every branch, so nothing from a previous item carries over.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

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
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.base.image.ImageLoadOptions;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.exam.RankList;
import com.cyvorio.word.student.modules.elephant.format.ElephantUtils;
import com.cyvorio.word.student.modules.elephant.widget.StarWidget;

public class RankAdapter extends BaseListAdapter<RankList.RankItem> {

    public RankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated and its holder stored as the tag. A recycled row returns its
        // holder through getTag.
        if (view == null) {
            view = View.inflate(mContext, R.layout.adapter_elephant_rank, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        RankList.RankItem item = getItem(i);
        viewHolder.tvRank.setText(item.rank + "");
        viewHolder.tvUserName.setText(item.studentName);
        viewHolder.tvProgress.setText
                (ElephantUtils.formatPercent(item.rightRate.doubleValue()));
        viewHolder.starWidget.setStar(item.star);
        ImageFetcher.getInstance().loadImage(item.headPhoto, viewHolder.ivHeadPhoto,
                R.drawable.default_msg_head_photo, new ImageLoadOptions());
        applyRowStyle(viewHolder, item);
        bindRingBackground(viewHolder, item);
        bindRankIcon(viewHolder, item);
        return view;
    }

    /**
     * The current user's row gets its own background and one shared accent colour on all three
     * texts. Other rows get a white background and a separate colour for each text.
     */
    private void applyRowStyle(ViewHolder viewHolder, RankList.RankItem item) {
        if (item.self) {
            viewHolder.rlRank.setBackgroundResource(R.color.color_fff8f3);
            viewHolder.tvRank.setTextColor(mContext.getResources().getColor(R.color.color_fd800e));
            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.color_fd800e));
            viewHolder.tvProgress.setTextColor(mContext.getResources().getColor(R.color.color_fd800e));
        } else {
            viewHolder.rlRank.setBackgroundResource(R.color.color_white);
            viewHolder.tvRank.setTextColor(mContext.getResources().getColor(R.color.color_c8c8c8));
            viewHolder.tvUserName.setTextColor(mContext.getResources().getColor(R.color.color_1e1e1e));
            viewHolder.tvProgress.setTextColor(mContext.getResources().getColor(R.color.color_acb0c2));
        }
    }

    private void bindRankIcon(ViewHolder viewHolder, RankList.RankItem item) {
        // Ranks 1 to 3 hide the number and show a medal image. Any other rank shows the number and
        // hides the image. INVISIBLE keeps the hidden view's space, so the row layout does not
        // shift between the two cases.
        switch (item.rank) {
            case 1:
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.tvRank.setVisibility(View.INVISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.ic_elephant_rank_one);
                break;
            case 2:
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.tvRank.setVisibility(View.INVISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.ic_elephant_rank_two);
                break;
            case 3:
                viewHolder.ivRank.setVisibility(View.VISIBLE);
                viewHolder.tvRank.setVisibility(View.INVISIBLE);
                viewHolder.ivRank.setImageResource(R.drawable.ic_elephant_rank_three);
                break;
            default:
                viewHolder.tvRank.setText(item.rank + "");
                viewHolder.tvRank.setVisibility(View.VISIBLE);
                viewHolder.ivRank.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void bindRingBackground(ViewHolder viewHolder, RankList.RankItem item) {
        int bgRes;
        // This edits the photo's own layout params in place. The cast requires the photo to sit in
        // a RelativeLayout.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) viewHolder.ivHeadPhoto.getLayoutParams();
        switch (item.rank) {
            case 1:
                bgRes = R.drawable.ic_rank_ring_one;
                // The top three get a 38dp photo with a ring specific to their rank. Everyone else
                // gets a 24dp photo with the white ring; rank 7, for example, gets
                // ic_rank_ring_white at 24dp.
                params.width = params.height = DensityUtils.dip2px(38.0f);
                break;
            case 2:
                bgRes = R.drawable.ic_rank_ring_two;
                params.width = params.height = DensityUtils.dip2px(38.0f);
                break;
            case 3:
                bgRes = R.drawable.ic_rank_ring_three;
                params.width = params.height = DensityUtils.dip2px(38.0f);
                break;
            default:
                bgRes = R.drawable.ic_rank_ring_white;
                params.width = params.height = DensityUtils.dip2px(24.0f);
                break;
        }

        // The current user's row always gets the large photo and its own ring.
        if (item.self) {
            params.width = params.height = DensityUtils.dip2px(38.0f);
            bgRes = R.drawable.ic_rank_ring_myself;
        }
        // For example, the current user at rank 12 first gets 24dp and the white ring, then 38dp
        // and ic_rank_ring_myself.
        viewHolder.ivRing.setBackgroundResource(bgRes);
    }

    /**
     * Holds one row's views. The constructor binds the annotated fields through ButterKnife, so
     * they are set before getView reads them.
     */
    static class ViewHolder {
        @Bind(R.id.tv_rank)
        TextView tvRank;
        @Bind(R.id.iv_head_photo)
        ImageView ivHeadPhoto;
        @Bind(R.id.tv_user_name)
        TextView tvUserName;
        @Bind(R.id.tv_progress)
        TextView tvProgress;
        @Bind(R.id.rl_rank)
        LinearLayout rlRank;
        @Bind(R.id.iv_ring)
        ImageView ivRing;
        @Bind(R.id.iv_rank)
        ImageView ivRank;
        @Bind(R.id.starWidget)
        StarWidget starWidget;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }
}
