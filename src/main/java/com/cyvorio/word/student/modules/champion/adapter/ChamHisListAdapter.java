/*
 * Supplies list rows for a champion match history, one MatchListInfo per row, each drawn from the
 * layout_cham_history_item layout. getView inflates a row only when no recycled view is offered
 * and keeps the row's ViewHolder in the view's tag. It then picks a branch by info.type (1, 2, 3,
 * 4, 6 or 7) that shows or hides whole sections, swaps backgrounds and fills texts and images.
 * Countdown strings come from ChampionHelper, and pictures are requested through ImageFetcher with
 * a local placeholder drawable.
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
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.model.MatchListInfo;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

/**
 * Row data is held by BaseListAdapter and read back through getItem; this class only maps each
 * item onto views.
 */
public class ChamHisListAdapter extends BaseListAdapter<MatchListInfo> {

	/**
	 * The context is passed up to the base class and reused as mContext when rows are inflated.
	 */
	public ChamHisListAdapter(Context mContext) {
		super(mContext);
	}

	/**
	 * Returns the row for position, reusing convertView when the list hands one back. A reused row
	 * still carries every visibility, text and image set for its previous item, so each branch has
	 * to set all the views it depends on. Views a branch leaves untouched show whatever the
	 * earlier item left. An item whose type matches no branch only gets its title updated.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no row is available to recycle, so one is inflated with no
		// parent and its holder is bound once here.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_cham_history_item,
					null);
			viewHolder = new ViewHolder(convertView);
			// Storing the holder in the tag lets the else branch below skip the id lookups on
			// every later reuse of this view.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// getView assumes the item is non-null; its matchName is shown for every row, whatever its
		// type.
		final MatchListInfo info = getItem(position);
		viewHolder.mTvChamItemTitle.setText(info.matchName);
		// Layout, backgrounds and texts depend on the match type
		if (1 == info.type) {
			// Type 1 is the only branch that sets the open-time row, the teacher header and the
			// coin block all visible. It pairs them with a round countdown and the reward coin
			// text.
			viewHolder.mllOpenTime.setVisibility(View.VISIBLE);
			viewHolder.mvDividerTwo.setVisibility(View.VISIBLE);
			viewHolder.vDividerOne.setVisibility(View.VISIBLE);
			viewHolder.llHead.setVisibility(View.VISIBLE);
			viewHolder.mLlClassChamMiddle.setVisibility(View.VISIBLE);
			viewHolder.mllGetCoin.setVisibility(View.VISIBLE);
			viewHolder.mLlChamNationalMiddle.setVisibility(View.GONE);
			viewHolder.mLlChamWinItemMiddle.setVisibility(View.GONE);
			viewHolder.mLlRankMiddle.setVisibility(View.GONE);
			viewHolder.ll_item.setBackgroundResource(R.drawable.cham_item_box_bg);
			viewHolder.mTvChamItemTitle.setBackgroundResource(R.drawable.cham_item_title_bg);
			viewHolder.mTvChamItemHighestGold.setVisibility(View.VISIBLE);
			viewHolder.mIvChamGet.setVisibility(View.VISIBLE);
			viewHolder.mTvChamItemHighestGold.setText(info.rewardCoin);
			viewHolder.mTvChamItemPlayDate.setText(info.dateRange);
			viewHolder.mTvChamItemOpenTime.setText(info.timeRange);
			// teacherName must be non-null because isEmpty is called on it; an empty name falls
			// back to a fixed label.
			viewHolder.mTvChamItemTeacherName.setText(info.teacherName.isEmpty()?"组织老师":info.teacherName);
			// The teacher head URL is loaded into the avatar, with default_msg_head_photo as the
			// fallback drawable and HeadPhotoOptions passed for display.
			ImageFetcher.getInstance().loadImage(info.teacherHead, viewHolder.mIvChamItemTeacherAvatar,
					R.drawable.default_msg_head_photo, new HeadPhotoOptions());
			viewHolder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildRoundCountdown(info.status, info.leftTime));
			viewHolder.mRlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
			viewHolder.mIvChamGet.setBackgroundResource(R.drawable.cham_item_gold_icon);
			viewHolder.mTvChamItemGetCoinTitle.setText("本轮奖励");
		}else if(4== info.type){
			// Type 4 keeps the teacher header but hides the open-time row and the coin block. It
			// uses the test countdown instead of the round one.
			viewHolder.mllOpenTime.setVisibility(View.GONE);
			viewHolder.mvDividerTwo.setVisibility(View.GONE);
			viewHolder.vDividerOne.setVisibility(View.VISIBLE);
			viewHolder.llHead.setVisibility(View.VISIBLE);
			viewHolder.mLlClassChamMiddle.setVisibility(View.VISIBLE);
			viewHolder.mllGetCoin.setVisibility(View.GONE);
			viewHolder.mLlChamNationalMiddle.setVisibility(View.GONE);
			viewHolder.mLlChamWinItemMiddle.setVisibility(View.GONE);
			viewHolder.mLlRankMiddle.setVisibility(View.GONE);
			viewHolder.ll_item.setBackgroundResource(R.drawable.cham_bg_practise);
			viewHolder.mTvChamItemTitle.setBackgroundResource(R.drawable.cham_bg_practise_title);
			viewHolder.mTvChamItemPlayDate.setText(info.dateRange);
			viewHolder.mTvChamItemTeacherName.setText(info.teacherName.isEmpty()?"组织老师":info.teacherName);
			ImageFetcher.getInstance().loadImage(info.teacherHead, viewHolder.mIvChamItemTeacherAvatar,
					R.drawable.default_msg_head_photo, new HeadPhotoOptions());
			viewHolder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildTestCountdown(info.status, info.leftTime));
			viewHolder.mRlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
		}else if (3 == info.type) {
			// Type 3 swaps the class middle block for the national and rank blocks, and names the
			// row from displayName.
			viewHolder.mLlClassChamMiddle.setVisibility(View.GONE);
			viewHolder.mllGetCoin.setVisibility(View.VISIBLE);
			viewHolder.mLlRankMiddle.setVisibility(View.VISIBLE);
			viewHolder.mLlChamNationalMiddle.setVisibility(View.VISIBLE);
			viewHolder.mLlChamWinItemMiddle.setVisibility(View.GONE);
			viewHolder.ll_item.setBackgroundResource(R.drawable.cham_rank_item_bg);
			viewHolder.mTvChamItemTitle.setBackgroundResource(R.drawable.cham_item_title_bg);
			viewHolder.mTvChamItemName.setText(info.displayName);
			viewHolder.mTvChamRankItemPlayDate.setText(info.dateRange);
			// reward must be non-null here. When it is empty, the gift image and amount are hidden
			// and only the title text changes; otherwise its text and image fill the coin block.
			if (!info.reward.isEmpty) {
				viewHolder.mTvChamItemHighestGold.setVisibility(View.VISIBLE);
				viewHolder.mIvChamGet.setVisibility(View.VISIBLE);
				viewHolder.mTvChamItemHighestGold.setText(info.reward.text);
				ImageFetcher.getInstance().loadImage(info.reward.image,viewHolder.mIvChamGet,R.drawable.icon_cham_gift);
				viewHolder.mTvChamItemGetCoinTitle.setText("当前奖励");
			} else {
				viewHolder.mTvChamItemGetCoinTitle.setText("未获奖");
				viewHolder.mTvChamItemHighestGold.setVisibility(View.GONE);
				viewHolder.mIvChamGet.setVisibility(View.GONE);
			}
		} else if(2 == info.type){
					// Type 2 shows the win block instead of the rank block, with its counts taken
					// from stats.
					viewHolder.mLlClassChamMiddle.setVisibility(View.GONE);
					viewHolder.mllGetCoin.setVisibility(View.VISIBLE);
					viewHolder.mLlChamNationalMiddle.setVisibility(View.VISIBLE);
					viewHolder.mLlChamWinItemMiddle.setVisibility(View.VISIBLE);
					viewHolder.mLlRankMiddle.setVisibility(View.GONE);
					viewHolder.ll_item.setBackgroundResource(R.drawable.cham_win_item_long_bg);
					viewHolder.mTvChamItemTitle.setBackgroundResource(R.drawable.cham_win_item_title_bg);
					viewHolder.mTvChamItemName.setText(info.displayName);
					viewHolder.mTvChamWinItemWinNum.setText(info.stats.winTimes+"");
					// For example, winTimes 5 and totalTimes 8 display as "5" and "/8".
					viewHolder.mTvChamWinItemSumNum.setText("/"+info.stats.totalTimes);
					// One wrong-answer mark per miss
					switch (info.stats.loseTimes) {
						// Only 0 to 3 are handled. Any other loseTimes matches no case, so the
						// three marks keep the images a previous item left on this recycled row.
						// An image resource of 0 clears a mark; for example, loseTimes 2 shows
						// marks one and two and empties three.
						case 0:
							viewHolder.mIvChamWinItemWrongOne.setImageResource(0);
							viewHolder.mIvChamWinItemWrongTwo.setImageResource(0);
							viewHolder.mIvChamWinItemWrongThree.setImageResource(0);
							break;
						case 1:
							viewHolder.mIvChamWinItemWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
							viewHolder.mIvChamWinItemWrongTwo.setImageResource(0);
							viewHolder.mIvChamWinItemWrongThree.setImageResource(0);
							break;
						case 2:
							viewHolder.mIvChamWinItemWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
							viewHolder.mIvChamWinItemWrongTwo.setImageResource(R.drawable.cham_win_item_wrong_icon);
							viewHolder.mIvChamWinItemWrongThree.setImageResource(0);
							break;
						case 3:
							viewHolder.mIvChamWinItemWrongOne.setImageResource(R.drawable.cham_win_item_wrong_icon);
							viewHolder.mIvChamWinItemWrongTwo.setImageResource(R.drawable.cham_win_item_wrong_icon);
							viewHolder.mIvChamWinItemWrongThree.setImageResource(R.drawable.cham_win_item_wrong_icon);
							break;
					}
					// stats and stats.reward must be non-null for type 2.
					viewHolder.mTvChamItemHighestGold.setVisibility(View.VISIBLE);
					viewHolder.mIvChamGet.setVisibility(View.VISIBLE);
					viewHolder.mTvChamItemHighestGold.setText(info.stats.reward.text);
					ImageFetcher.getInstance().loadImage(info.stats.reward.image,viewHolder.mIvChamGet,R.drawable.icon_cham_gift);
					viewHolder.mTvChamItemGetCoinTitle.setText("已领取奖励");
		}else if(7 ==info.type) {
			// Type 7 shows the open-time row but hides the teacher header and its divider, so no
			// teacher name or avatar is loaded. It shares type 4's test countdown.
			viewHolder.mllOpenTime.setVisibility(View.VISIBLE);
			viewHolder.mvDividerTwo.setVisibility(View.VISIBLE);
			viewHolder.vDividerOne.setVisibility(View.GONE);
			viewHolder.llHead.setVisibility(View.GONE);
			viewHolder.mLlClassChamMiddle.setVisibility(View.VISIBLE);
			viewHolder.mLlChamNationalMiddle.setVisibility(View.GONE);
			viewHolder.mllGetCoin.setVisibility(View.GONE);
			viewHolder.mLlChamWinItemMiddle.setVisibility(View.GONE);
			viewHolder.mLlRankMiddle.setVisibility(View.GONE);
			viewHolder.ll_item.setBackgroundResource(R.drawable.cham_bg_practise);
			viewHolder.mTvChamItemTitle.setBackgroundResource(R.drawable.cham_bg_country_word_test_title);
			viewHolder.mTvChamItemPlayDate.setText(info.dateRange);
			viewHolder.mTvChamItemOpenTime.setText(info.timeRange);
			viewHolder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildTestCountdown(info.status, info.leftTime));
			viewHolder.mRlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
		} else if(6 ==info.type) {
			// Type 6 matches type 4's visibility but uses its own title background and the race
			// countdown.
			viewHolder.mllOpenTime.setVisibility(View.GONE);
			viewHolder.mvDividerTwo.setVisibility(View.GONE);
			viewHolder.vDividerOne.setVisibility(View.VISIBLE);
			viewHolder.llHead.setVisibility(View.VISIBLE);
			viewHolder.mLlClassChamMiddle.setVisibility(View.VISIBLE);
			viewHolder.mllGetCoin.setVisibility(View.GONE);
			viewHolder.mLlChamNationalMiddle.setVisibility(View.GONE);
			viewHolder.mLlChamWinItemMiddle.setVisibility(View.GONE);
			viewHolder.mLlRankMiddle.setVisibility(View.GONE);
			viewHolder.ll_item.setBackgroundResource(R.drawable.cham_bg_practise);
			viewHolder.mTvChamItemTitle.setBackgroundResource(R.drawable.ic_listen_speak);
			viewHolder.mTvChamItemPlayDate.setText(info.dateRange);
			viewHolder.mTvChamItemTeacherName.setText(info.teacherName.isEmpty()?"组织老师":info.teacherName);
			ImageFetcher.getInstance().loadImage(info.teacherHead, viewHolder.mIvChamItemTeacherAvatar,
					R.drawable.default_msg_head_photo, new HeadPhotoOptions());
			viewHolder.mTvChamItemLastTimeDes.setText(ChampionHelper.buildRaceCountdown(info.status, info.leftTime));
			viewHolder.mRlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
		}
		return convertView;
	}
		/**
		 * Holds the row's views so getView can reach them without repeated lookups. The fields are
		 * package-private because the binder for this class assigns them directly.
		 */
		public static class ViewHolder {
		@Bind(R.id.tv_cham_item_last_time_des)
		TextView mTvChamItemLastTimeDes;
		@Bind(R.id.rl_cham_item_last)
		RelativeLayout mRlLast;
		@Bind(R.id.unread_cham_item_msg)
		View mUnreadChamItemMsg;
		@Bind(R.id.iv_cham_item_teacher_avatar)
		ImageView mIvChamItemTeacherAvatar;
		@Bind(R.id.tv_cham_item_teacher_name)
		TextView mTvChamItemTeacherName;
		@Bind(R.id.tv_cham_rank_item_play_time)
		TextView mTvChamRankItemPlayDate;
		@Bind(R.id.textView2)
		TextView mTextView2;
		@Bind(R.id.tv_cham_item_open_time)
		TextView mTvChamItemOpenTime;
		@Bind(R.id.ll_class_cham_middle)
		LinearLayout mLlClassChamMiddle;
		@Bind(R.id.tv_rule)
		TextView mTvRule;
		@Bind(R.id.ll_country_cham_rank_rule)
		LinearLayout mLlCountryChamRankRule;
		@Bind(R.id.tv_cham_item_name)
		TextView mTvChamItemName;
		@Bind(R.id.ll_cham_national_middle)
		LinearLayout mLlChamNationalMiddle;
		@Bind(R.id.tv_cham_win_item_win_num)
		TextView mTvChamWinItemWinNum;
		@Bind(R.id.tv_cham_win_item_sum_num)
		TextView mTvChamWinItemSumNum;
		@Bind(R.id.iv_cham_win_item_wrong_one)
		ImageView mIvChamWinItemWrongOne;
		@Bind(R.id.iv_cham_win_item_wrong_two)
		ImageView mIvChamWinItemWrongTwo;
		@Bind(R.id.iv_cham_win_item_wrong_three)
		ImageView mIvChamWinItemWrongThree;
		@Bind(R.id.ll_cham_win_item_middle)
		LinearLayout mLlChamWinItemMiddle;
		@Bind(R.id.tv_cham_rank_item_last_time_des)
		TextView mTvChamRankItemLastTimeDes;
		/**
		 * Date line for types 1, 4, 6 and 7; type 3 writes mTvChamRankItemPlayDate instead, and
		 * type 2 writes neither.
		 */
		@Bind(R.id.tv_cham_item_play_time)
		TextView mTvChamItemPlayDate;
		@Bind(R.id.ll_rank_middle)
		LinearLayout mLlRankMiddle;
		@Bind(R.id.tv_cham_item_get_coin_title)
		TextView mTvChamItemGetCoinTitle;
		@Bind(R.id.tv_cham_item_highest_gold)
		TextView mTvChamItemHighestGold;
		@Bind(R.id.ll_cham_history_item)
		LinearLayout ll_item;
		@Bind(R.id.tv_cham_item_title)
		TextView mTvChamItemTitle;
		@Bind(R.id.iv_cham_get)
		ImageView mIvChamGet;
		/**
		 * The reward block: its title, amount and image are filled by types 1, 2 and 3, and it is
		 * hidden for types 4, 6 and 7.
		 */
		@Bind(R.id.ll_get_coin)
		LinearLayout mllGetCoin;
		@Bind(R.id.ll_open_time)
		LinearLayout mllOpenTime;
		@Bind(R.id.v_divider_two)
		View mvDividerTwo;
		@Bind(R.id.ll_head)
		LinearLayout llHead;
		@Bind(R.id.v_divider_one)
		View vDividerOne;
			/**
			 * Binding here requires every listed id to exist in the inflated layout, since each
			 * lookup is required and a missing id throws.
			 */
			ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}

	}
}
