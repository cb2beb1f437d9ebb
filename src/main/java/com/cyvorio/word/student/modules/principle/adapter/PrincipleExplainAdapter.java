/*
 * Binds each UgcItem to a recycled row view and shows either an empty placeholder or the full
 * explanation row with its content, avatar, gender icon, like state, audit label and crown. Child
 * views are looked up once per row and cached in a ViewHolder kept in the view's tag. Which
 * dividers show depends on the row's position and on the showLastDivider flag set by the owner. A
 * tap on the like icon goes to the LikeClickListener set through setLikeListener, with an optional
 * scale animation and an analytics event; the adapter itself never changes the item's like data.
 */
package com.cyvorio.word.student.modules.principle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.RoundDisplayer;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.UgcItem;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;

public class PrincipleExplainAdapter extends BaseListAdapter<UgcItem>{

	/**
	 * When true, the last row also shows its bottom divider; it is false by default, so the last
	 * row hides it unless the owner sets it.
	 */
	private boolean showLastDivider;

	public PrincipleExplainAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Inflating and finding views happen only for new rows; a recycled row reuses the holder
		// from its tag, so every visibility below must be set in both branches.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_principle_explain_item, null);
			holder = new ViewHolder();
			holder.contentCnText = (TextView) convertView.findViewById(R.id.principle_item_cn_content);
			holder.contentEnText = (TextView) convertView.findViewById(R.id.principle_item_en_content);
			holder.usernameText = (TextView) convertView.findViewById(R.id.principle_item_username);
			holder.statusText = (TextView) convertView.findViewById(R.id.principle_item_status);
			holder.likeCountText = (TextView) convertView.findViewById(R.id.principle_item_like_count);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.principle_item_like_image);
			holder.headPhoto = (ImageView) convertView.findViewById(R.id.principle_item_headphoto);
			holder.crownIcon = (ImageView) convertView.findViewById(R.id.principle_item_king);
			holder.topDivider = convertView.findViewById(R.id.principle_item_top_divider);
			holder.bottomDivider = convertView.findViewById(R.id.principle_item_divider);
			holder.emptyView = convertView.findViewById(R.id.principle_item_empty);
			holder.contentLayout = convertView.findViewById(R.id.principle_item_content);
			holder.userLayout = convertView.findViewById(R.id.principle_item_user);
			holder.likeLayout = convertView.findViewById(R.id.principle_item_like);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UgcItem item = getItem(position);
		// An item with an empty ugcId is a placeholder: only emptyView is shown and the other
		// sections are hidden.
		if(TextUtils.isEmpty(item.ugcId)){
			holder.emptyView.setVisibility(View.VISIBLE);
			holder.topDivider.setVisibility(View.GONE);
			holder.likeLayout.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			holder.bottomDivider.setVisibility(View.GONE);
			holder.userLayout.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
		}else{
			holder.emptyView.setVisibility(View.GONE);
			// a recycled view may come from an empty placeholder item
			holder.likeLayout.setVisibility(View.VISIBLE);
			holder.userLayout.setVisibility(View.VISIBLE);
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.contentCnText.setText(item.contentDetail.cn);
			// English text is optional; when it is empty the line is hidden, so the row shows the
			// Chinese text only.
			if(TextUtils.isEmpty(item.contentDetail.en)){
				holder.contentEnText.setVisibility(View.GONE);
			}else{
				holder.contentEnText.setVisibility(View.VISIBLE);
				holder.contentEnText.setText(item.contentDetail.en);
			}
			ImageFetcher.getInstance().loadImage(item.headPhoto, holder.headPhoto, R.drawable
					.default_msg_head_photo, new RoundDisplayer());
			// The first row shows no divider, middle rows show only the top one, and the last row
			// shows the top one plus the bottom one when showLastDivider is set. With a single
			// item, position 0 is also the last, but the first branch wins, so no divider shows
			// whatever the flag is.
			if(position == 0){
				holder.topDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.GONE);
			}else if(position == getCount() - 1){
				if(getShowLastDivider()){
					holder.bottomDivider.setVisibility(View.VISIBLE);
				}else{
					holder.bottomDivider.setVisibility(View.GONE);
				}
				holder.topDivider.setVisibility(View.VISIBLE);
			}else{
				holder.topDivider.setVisibility(View.VISIBLE);
				holder.bottomDivider.setVisibility(View.GONE);
			}
			// For any sex other than "M" or "F", drawable stays null, which clears a gender icon
			// left by a recycled row. setBounds is needed because setCompoundDrawables draws with
			// the bounds as given.
			Drawable drawable = null;
			if(item.sex.equals("M")){
				drawable = mContext.getResources().getDrawable(R.drawable.icon_principle_male);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}else if(item.sex.equals("F")){
				drawable = mContext.getResources().getDrawable(R.drawable.icon_principle_female);
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			}
			holder.usernameText.setText(item.userName);
			holder.usernameText.setCompoundDrawables(null, null, drawable, null);
			// A likeId of 0 means the current user has not liked the item; any other value shows
			// as liked.
			if(item.likeId == 0) {
				holder.likeIcon.setImageResource(R.drawable.ic_principle_banana_empty);
			}else{
				holder.likeIcon.setImageResource(R.drawable.ic_principle_banana);
			}

			// Adding "" turns the count into a string; setText with a bare int would be read as a
			// resource id.
			holder.likeCountText.setText(item.likeCount + "");
			// The audit label appears only on the logged-in user's own items: status 0 and status
			// 1 each get their own label, and any other status, or another user's item, hides it.
			if(item.userId.equals(AppUtils.getLoginInfo().userId)){
				if(item.auditStatus == 0){
					holder.statusText.setText("审核中");
					holder.statusText.setVisibility(View.VISIBLE);
				}else if(item.auditStatus == 1){
					holder.statusText.setText("集赞中");
					holder.statusText.setVisibility(View.VISIBLE);
				}else{
					holder.statusText.setVisibility(View.GONE);
				}
			}else{
				holder.statusText.setVisibility(View.GONE);
			}
			if(item.isKing){
				holder.crownIcon.setVisibility(View.VISIBLE);
			}else{
				holder.crownIcon.setVisibility(View.GONE);
			}

			// The listener is rebuilt on every bind so it captures this row's item and holder. If
			// no listener is set, taps do nothing. The user's own items with status 0 only get a
			// toast. Otherwise the animation plays only when the item is not yet liked, the
			// listener is called in both cases, and the event name depends on whether English
			// content exists.
			holder.likeIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(likeListener != null){
						if(item.userId.equals(AppUtils.getLoginInfo().userId)
								&& item.auditStatus == 0){
							ToastUtils.showShortToast(mContext, "节操内容未通过审核，还不能给自己点赞");
						}else{
							if(item.likeId == 0) {
								playLikeAnimation(holder.likeIcon);
							}
							likeListener.onLikeClick(item);
							if(TextUtils.isEmpty(item.contentDetail.en)){
								AnalyticsUtils.logEvent("principle_word_details_word_like", null);
							}else{
								AnalyticsUtils.logEvent("principle_word_details_sentence_like", null);
							}
						}
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * Scales the view up to 130% around its centre in 200 ms, and the single reverse repeat scales
	 * it back, so the effect lasts about 400 ms.
	 */
	private void playLikeAnimation(View view) {
		ScaleAnimation scale = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scale.setDuration(200);
		scale.setRepeatCount(1);
		scale.setRepeatMode(ScaleAnimation.REVERSE);
		view.startAnimation(scale);
	}

	class ViewHolder {
		public TextView contentCnText;
		public TextView contentEnText;
		public TextView usernameText;
		public TextView statusText;
		public TextView likeCountText;
		public ImageView likeIcon;
		public ImageView headPhoto;
		public ImageView crownIcon;
		public View topDivider;
		public View bottomDivider;
		public View emptyView;
		public View contentLayout;
		public View userLayout;
		public View likeLayout;
	}

	public boolean getShowLastDivider() {
		return showLastDivider;
	}

	public void setShowLastDivider(boolean showLastDivider) {
		this.showLastDivider = showLastDivider;
	}

	/**
	 * The listener is read at click time, so one set after rows are bound still receives their
	 * taps.
	 */
	public LikeClickListener likeListener;

	public void setLikeListener(LikeClickListener likeListener) {
		this.likeListener = likeListener;
	}

	public interface LikeClickListener{
		void onLikeClick(UgcItem item);
	}
}
