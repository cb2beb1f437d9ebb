/*
 * Binds rank entries to rows of the gym challenge leaderboard list. getView reuses each row's
 * cached view holder and stripes the background by position. It turns the numeric rank into a
 * medal image or short text, then fills in the avatar, name, cup count and the optional school and
 * level fields. Each rank branch and each optional field sets visibility both ways, so a recycled
 * row never shows the previous entry's state there.
 */
package com.cyvorio.word.student.modules.gym.record;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.image.ImageLoadOptions;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.RankList;

/*****
 * 道馆挑战排行榜结果适配器
 */
public class GymRankListAdapter extends BaseListAdapter<RankList.RankItem> {


    public GymRankListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RankItemHolder rankItemHolder;
        // A new row is inflated once, and its child views are looked up and cached in a
        // RankItemHolder stored as the view tag. Recycled rows take the holder back from the tag,
        // so every id looked up here must exist in layout_gym_rank_list_item.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_gym_rank_list_item, null);
            rankItemHolder = new RankItemHolder();
            rankItemHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_rank_list_item);
            rankItemHolder.rankingText = (TextView) convertView.findViewById(R.id.ranking);
            rankItemHolder.headPhotoImage = (ImageView) convertView.findViewById(R.id.student_head_photo);
            rankItemHolder.rankImage = (ImageView) convertView.findViewById(R.id.rank_img);
            rankItemHolder.nameText = (TextView) convertView.findViewById(R.id.student_name);
            rankItemHolder.schoolText = (TextView) convertView.findViewById(R.id.student_school);
            rankItemHolder.levelText = (TextView) convertView.findViewById(R.id.rank_level);
            rankItemHolder.cupCountText = (TextView) convertView.findViewById(R.id.student_cup_count);
            rankItemHolder.levelLayout = (RelativeLayout) convertView.findViewById(R.id.level_layout);
            convertView.setTag(rankItemHolder);
        } else {
            rankItemHolder = (RankItemHolder) convertView.getTag();
        }
        RankList.RankItem rankItem = getItem(position);
        // Stripes are counted from the last row. With 4 items, positions 0 to 3 get white, bg5,
        // white, bg5; with 3 items they get bg5, white, bg5. So the last row is always color_bg5.
        // With no item list, the background stays as the recycled row had it.
        if (getItems() != null && getItems().size()%2 == 0) {
            if (position%2==0) {
                rankItemHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                rankItemHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg5));
            }
        } else if (getItems() !=null && getItems().size()%2!=0){
            if (position%2==0) {
                rankItemHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_bg5));
            } else {
                rankItemHolder.itemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            }
        }
        // rank must be a decimal integer string, since Integer.valueOf throws
        // NumberFormatException for null, empty or non-numeric text. Ranks 1 to 3 show a gold,
        // silver or bronze image, -1 shows 暂无, and every other value shows text.
        int rank = Integer.valueOf(rankItem.rank);
        if (1 ==rank) {
            rankItemHolder.rankImage.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setVisibility(View.GONE);
            rankItemHolder.rankImage.setImageResource(R.drawable.rank_list_item_tiara_gold);
        } else if (2 == rank) {
            rankItemHolder.rankImage.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setVisibility(View.GONE);
            rankItemHolder.rankImage.setImageResource(R.drawable.rank_list_item_tiara_silver);
        } else if (3 == rank) {
            rankItemHolder.rankImage.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setVisibility(View.GONE);
            rankItemHolder.rankImage.setImageResource(R.drawable.rank_list_item_tiara_bronze);
        } else if (-1 ==rank) {
            rankItemHolder.rankImage.setVisibility(View.GONE);
            rankItemHolder.rankingText.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setText("暂无");
        } else if (rank < 10000) {
            rankItemHolder.rankImage.setVisibility(View.GONE);
            rankItemHolder.rankingText.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setText(rankItem.rank);
        } else if (rank < 100000) {
            // Integer division keeps only whole ten-thousands: 45678 / 10000 = 4, shown as "4w+".
            String rankingWString = (rank/10000)+"w+";
            rankItemHolder.rankImage.setVisibility(View.GONE);
            rankItemHolder.rankingText.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setText(rankingWString);
        } else if (rank < 1000000) {
            // Six-digit ranks use the same formula: 123456 / 10000 = 12, shown as "12w+". The
            // highest value here, 999999, gives "99w+".
            String rankingWString = (rank/10000)+"w+";
            rankItemHolder.rankImage.setVisibility(View.GONE);
            rankItemHolder.rankingText.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setText(rankingWString);
        } else {
            rankItemHolder.rankImage.setVisibility(View.GONE);
            rankItemHolder.rankingText.setVisibility(View.VISIBLE);
            rankItemHolder.rankingText.setText("99w+");
        }
        // The avatar comes from headPhoto, with default_msg_head_photo as the default image.
        ImageFetcher.getInstance().loadImage(rankItem.headPhoto, rankItemHolder.headPhotoImage, R.drawable.default_msg_head_photo, new ImageLoadOptions());
        rankItemHolder.nameText.setText(rankItem.userName);
        rankItemHolder.cupCountText.setText(rankItem.cup);
        // An empty or null school hides the view; the old text stays in it but is not seen.
        if (TextUtils.isEmpty(rankItem.school)) {
            rankItemHolder.schoolText.setVisibility(View.GONE);
        } else {
            rankItemHolder.schoolText.setText(rankItem.school);
            rankItemHolder.schoolText.setVisibility(View.VISIBLE);
        }
        // When level is empty or null, the whole level layout is hidden, badge and text together.
        if (TextUtils.isEmpty(rankItem.level)) {
            rankItemHolder.levelLayout.setVisibility(View.GONE);
        } else {
            rankItemHolder.levelLayout.setVisibility(View.VISIBLE);
            rankItemHolder.levelText.setText(rankItem.level);
        }
        return convertView;
    }


    /**
     * Holds the looked-up child views of one row, so binding does not search the layout again.
     */
    class RankItemHolder {
        public RelativeLayout itemLayout;
        public TextView rankingText, nameText, schoolText, levelText, cupCountText;
        public ImageView headPhotoImage, rankImage;
        public RelativeLayout levelLayout;
    }
}
