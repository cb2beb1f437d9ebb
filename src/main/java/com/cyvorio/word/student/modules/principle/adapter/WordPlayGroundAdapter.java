/*
 * Renders the word playground list. Each row shows a word with its tag badge and either its
 * learning progress or a locked label. When the word has attached user content, the row also shows
 * the author, the content text and a like and share bar. getView recycles rows through a tagged
 * holder and sets every state it controls again on each call, so the state of an earlier item does
 * not carry over. Clicks on the like and share areas go to a per-row listener that calls back into
 * the owning fragment.
 */
package com.cyvorio.word.student.modules.principle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.UgcItem;
import com.cyvorio.word.student.modules.principle.bean.WordListResult;
import com.cyvorio.word.student.modules.principle.fragment.WordPlayGroundFragment;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

public class WordPlayGroundAdapter extends BaseListAdapter<WordListResult.WordItem> {

    /**
     * Receives the share and like requests raised by row clicks.
     */
    private WordPlayGroundFragment fragment;

    public WordPlayGroundAdapter(Context context, WordPlayGroundFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.adapter_word_playground, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        WordListResult.WordItem item = getItem(position);
        viewHolder.tvWord.setText(item.wordContent);
        // Tags 1 to 3 choose a badge; see getWordTypeResId for any other value.
        viewHolder.ivWordType.setImageResource(getWordTypeResId(item.tag));
        if(item.learned){
            // learned is false only when userLearnStatus was -1 in the parsed item, so locked
            // words show just the label.
            viewHolder.tvLockWord.setVisibility(View.GONE);
            viewHolder.llUnlockWord.setVisibility(View.VISIBLE);

            // Max is set before progress because ProgressBar clamps progress to the current max,
            // which on a recycled row may still be a smaller earlier value. For example, status 3
            // with max 10 fills the bar to 30 percent and shows the text 3/10.
            viewHolder.pbWordLearnStatus.setMax(item.maxLearnStatus);
            viewHolder.pbWordLearnStatus.setProgress(item.userLearnStatus);
            viewHolder.tvLearnStatus.setText(item.userLearnStatus + "/" + item.maxLearnStatus);
        }else{
            viewHolder.llUnlockWord.setVisibility(View.GONE);
            viewHolder.tvLockWord.setVisibility(View.VISIBLE);
        }

        // With user content present, the no-content tip is hidden and the author and action areas
        // are shown. Every branch below sets visibility explicitly, since the row may earlier have
        // shown a word without content.
        if(item.ugc != null){
            String tempLikeCount;/** 点赞数*/
            tempLikeCount = item.ugc.likeCount + "";
            viewHolder.tvTipNoPrincipleContent.setVisibility(View.GONE);
            viewHolder.rlUserInfo.setVisibility(View.VISIBLE);
            viewHolder.llShareOrLike.setVisibility(View.VISIBLE);
            bindUserInfo(viewHolder, item.ugc);
            if(item.ugc.isKing){
                viewHolder.ivBananas.setVisibility(View.VISIBLE);
            }else{
                viewHolder.ivBananas.setVisibility(View.INVISIBLE);
            }
            // Type 0 shows a single explanation from contentDetail.cn. Type 1 shows
            // contentDetail.en with contentDetail.cn under it. Any other type hides both bodies
            // but keeps the author and action bar.
            if(item.ugc.type == 0){/** 单词原理解释*/
                viewHolder.tvWordExplain.setVisibility(View.VISIBLE);
                viewHolder.llSentence.setVisibility(View.GONE);
                viewHolder.tvWordExplain.setText(item.ugc.contentDetail.cn);
            }else if(item.ugc.type == 1){/** 句子及解释*/
                viewHolder.tvWordExplain.setVisibility(View.GONE);
                viewHolder.llSentence.setVisibility(View.VISIBLE);
                viewHolder.tvSentence.setText(item.ugc.contentDetail.en);
                viewHolder.tvSentenceExplain.setText(item.ugc.contentDetail.cn);
            }else{
                viewHolder.tvWordExplain.setVisibility(View.GONE);
                viewHolder.llSentence.setVisibility(View.GONE);
            }
            // likeId 0 draws the empty banana; any other value draws the filled one.
            if(item.ugc.likeId == 0){/** 未点赞过*/
                viewHolder.ivLike.setImageResource(R.drawable.ic_principle_banana_empty);
            }else {/** 已点赞过*/
                viewHolder.ivLike.setImageResource(R.drawable.ic_principle_banana);
            }
            viewHolder.tvLikeNumber.setText(tempLikeCount);
            // A fresh listener is set on every bind so it captures this position and this like
            // icon, not those of the item the recycled row showed before.
            ItemClickListener listener = new ItemClickListener(position, viewHolder.ivLike);
            viewHolder.flClickShare.setOnClickListener(listener);
            viewHolder.llClickLike.setOnClickListener(listener);
        }else{
            viewHolder.tvTipNoPrincipleContent.setVisibility(View.VISIBLE);
            viewHolder.rlUserInfo.setVisibility(View.GONE);
            viewHolder.ivBananas.setVisibility(View.GONE);
            viewHolder.tvWordExplain.setVisibility(View.GONE);
            viewHolder.llSentence.setVisibility(View.GONE);
            viewHolder.llShareOrLike.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 绑定用户信息
     * @param ugcItem ugc对象(item)
     */
    private void bindUserInfo(ViewHolder viewHolder, UgcItem ugcItem){
        // Loads the author photo through the shared ImageFetcher, passing default_msg_head_photo
        // and head photo options along with the URL.
        ImageFetcher.getInstance().loadImage(ugcItem.headPhoto, viewHolder.ivHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        viewHolder.tvUsername.setText(ugcItem.userName);
        viewHolder.ivSex.setImageResource(getSexResId(ugcItem.sex));
    }

    /**
     * Maps "M" and "F" to the sex icons and returns 0 for any other value. sex must not be null,
     * because a switch on a null String throws NullPointerException.
     */
    private int getSexResId(String sex){
        int sexId = 0;
        switch (sex){
            case "M":
                sexId = R.drawable.ic_sex_man;
                break;
            case "F":
                sexId = R.drawable.ic_sex_woman;
                break;
        }
        return sexId;
    }

    /**
     * Maps tags 1, 2 and 3 to the error, new and update badges; any other tag returns -1.
     */
    private int getWordTypeResId(int type){
        int typeId = -1;
        switch (type){
            case 1:
                typeId = R.drawable.ic_principle_error;
                break;
            case 2:
                typeId = R.drawable.ic_principle_new;
                break;
            case 3:
                typeId = R.drawable.ic_principle_update;
                break;
        }
        return typeId;
    }

    /**
     * One listener serves both the share area and the like area of a row and tells them apart by
     * view id. The item is looked up by the captured position at click time.
     */
    private class ItemClickListener implements View.OnClickListener{

        private int position;
        private ImageView likeIcon;
        public ItemClickListener(int position, ImageView likeIcon){
            this.position = position;
            this.likeIcon = likeIcon;
        }

        @Override
        public void onClick(View v) {
            WordListResult.WordItem wordItem = getItem(position);
            switch (v.getId()){
                case R.id.flClickShare:/** 点击分享*/
                    fragment.shareWord(wordItem.wordId);
                    break;
                case R.id.llClickLike:/** 给香蕉*/
                    // A positive likeId means the content has already been liked, so only a toast
                    // is shown and the fragment is not called.
                    if(wordItem.ugc.likeId > 0){//已点赞
                        ToastUtils.showToast(mContext, mContext.getString(R.string.tv_has_liked));
                    }else{
                        // The icon is animated at once, before the fragment is asked to like the
                        // word.
                        playLikeAnimation();
                        fragment.likeWord(wordItem);
                    }
                    break;
            }
        }

        /**
         * Scales the like icon from 1 to 1.3 times about its centre over 200 ms. One reversed
         * repeat then shrinks it back, so the pulse lasts 400 ms and ends at normal size.
         */
        private void playLikeAnimation(){
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(200);
            scaleAnimation.setRepeatCount(1);
            scaleAnimation.setRepeatMode(Animation.REVERSE);
            likeIcon.startAnimation(scaleAnimation);
        }
    }

    /**
     * Row views, looked up once per inflated row and stored in the row's tag.
     */
    static class ViewHolder {
        @Bind(R.id.ivWordType)
        ImageView ivWordType;
        @Bind(R.id.tvWord)
        TextView tvWord;
        @Bind(R.id.tvLockWord)
        TextView tvLockWord;
        @Bind(R.id.llUnlockWord)
        LinearLayout llUnlockWord;
        @Bind(R.id.pbWordLearnStatus)
        ProgressBar pbWordLearnStatus;
        @Bind(R.id.tvLearnStatus)
        TextView tvLearnStatus;
        @Bind(R.id.ivRightArrow)
        ImageView ivRightArrow;
        @Bind(R.id.rlWordInfo)
        RelativeLayout rlWordInfo;
        @Bind(R.id.line)
        View line;
        @Bind(R.id.ivHeadPhoto)
        ImageView ivHeadPhoto;
        @Bind(R.id.tvUsername)
        TextView tvUsername;
        @Bind(R.id.ivSex)
        ImageView ivSex;
        @Bind(R.id.rlUserInfo)
        RelativeLayout rlUserInfo;
        @Bind(R.id.ivBananas)
        ImageView ivBananas;
        @Bind(R.id.tvWordExplain)
        TextView tvWordExplain;
        @Bind(R.id.tvSentence)
        TextView tvSentence;
        @Bind(R.id.tvSentenceExplain)
        TextView tvSentenceExplain;
        @Bind(R.id.llSentence)
        LinearLayout llSentence;
        @Bind(R.id.tvTipNoPrincipleContent)
        TextView tvTipNoPrincipleContent;
        @Bind(R.id.rlMidContent)
        RelativeLayout rlMidContent;
        @Bind(R.id.ivLike)
        ImageView ivLike;
        @Bind(R.id.tvLikeNumber)
        TextView tvLikeNumber;
        @Bind(R.id.ivShare)
        ImageView ivShare;
        @Bind(R.id.llClickLike)
        LinearLayout llClickLike;
        @Bind(R.id.flClickShare)
        FrameLayout flClickShare;
        @Bind(R.id.llShareOrLike)
        LinearLayout llShareOrLike;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
