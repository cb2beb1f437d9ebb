/*
 * Turns a list of word-package items into rows for the unlocked list. Each row shows the package
 * image, name, level text, a learned/total count and a progress bar. The bar's width comes from
 * the measured width of its background view scaled by learned/total. Each package's last displayed
 * level and learned count are stored in prefs under its id. When a row is bound after a one-step
 * level rise (1 to 2 or 2 to 3), a level text slide and a progress bar scale animation start after
 * a 2-second delay. The new values are then stored, so the animation is not played again on later
 * binds.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymWpBeans;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.gym.GymResources;

/**
 * 已解锁的词包列表
 */
public class GymUnlockWpListAdapter extends BaseListAdapter<GymWpBeans.WordPackageItem> {

    /**12dp的px值*/
    private int dp12Px;

    GymUnlockWpListAdapter(Context context) {
        super(context);
        dp12Px = DensityUtils.dip2px(mContext, 12);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled one; a reused row returns the
        // holder kept in its tag.
        if(view == null) {
            view = View.inflate(mContext, R.layout.adapter_gym_unlock_wp_list_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GymWpBeans.WordPackageItem wordPackageItem = getItem(i);
        // Only isNew equal to 1 shows the new badge; the else branch hides it again on a recycled
        // row that showed it for an earlier item.
        if(wordPackageItem.isNew == 1) {
            viewHolder.ivNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNew.setVisibility(View.GONE);
        }
        ImageFetcher.getInstance().loadImage(wordPackageItem.imageUrl, viewHolder.ivPicture, R.drawable.gym_default_img_for_wp);
        viewHolder.tvWpName.setText(wordPackageItem.name);
        viewHolder.tvLevel.setText(GymResources.getWpLevelText(wordPackageItem.level));
        // Shows the count as plain learned/total, for example 12/40, and the shared learned and
        // total values also set the bar width below.
        viewHolder.tvLevelNum.setText(wordPackageItem.learnedNum + "/" + wordPackageItem.totalNum);
        viewHolder.ivCircleBg.setImageResource(GymResources.getCircleWpIcon(wordPackageItem.level));

        setProgress(viewHolder, wordPackageItem.level, wordPackageItem.learnedNum, wordPackageItem.totalNum);
        setLevelColor(viewHolder.tvLevelNum, wordPackageItem.level);

        // Has to run after the static values above are set, because it only overrides them while
        // an animation is playing and it writes the prefs that the next bind compares against.
        animateStatusChange(viewHolder, wordPackageItem);

        return view;
    }

    /**
     * 设置学习进度颜色
     */
    private void setLevelColor(TextView tvLevelNum, int level) {
        // Level 3 and level 2 each have their own colour; any other level, including 1, 0 or an
        // unknown value, gets the third colour.
        if(3 == level) {
            tvLevelNum.setTextColor(mContext.getResources().getColor(R.color.color_6106da));
        } else if (2 == level) {
            tvLevelNum.setTextColor(mContext.getResources().getColor(R.color.color_8b3f00));
        } else {
            tvLevelNum.setTextColor(mContext.getResources().getColor(R.color.color_038600));
        }
    }


    /**
     * Sets the bar's layout width from learned/total, with three cases: zero progress gives width
     * 0, a ratio below 0.1 gives a fixed 9dp green stub so that a small amount stays visible, and
     * anything else gives the measured share of the background width with the level's bar
     * drawable.
     */
    private void setProgress(ViewHolder viewHolder, int level, int learnNum, int totalNum) {
        int progressWidth = 0;
        // A float division keeps the fraction, for example 3/40 = 0.075, which falls into the stub
        // case, while 12/40 = 0.3 is scaled.
        float progressPre = (float) learnNum / totalNum;
        if(progressPre == 0) {
            // At zero progress the background is not changed here; only the width becomes 0, so
            // the bar takes no space.
            progressWidth = 0;
        } else if (progressPre < 0.1) {
            progressWidth = DensityUtils.dip2px(mContext, 9);
            viewHolder.viewProgress.setBackgroundResource(R.drawable.gym_wp_green);
        } else {
            progressWidth = measureProgressWidth(viewHolder, progressPre);
            viewHolder.viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(level));
        }

        // The existing layout params are changed and set back, so the row's layout picks up the
        // new width.
        ViewGroup.LayoutParams layoutParams = viewHolder.viewProgress.getLayoutParams();
        layoutParams.width = progressWidth;
        viewHolder.viewProgress.setLayoutParams(layoutParams);
    }


    /**
     * 计算进度条宽度
     */
    private int measureProgressWidth(ViewHolder viewHolder, float progressPre) {
        // Both specs are UNSPECIFIED with size 0, so the background reports its natural size and
        // not a size limited by a parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

        viewHolder.viewProgressBg.measure(widthSpec, heightSpec);
        // The measured width is multiplied by the ratio and the result is truncated toward zero,
        // for example 300px at 0.333 gives 99.9, which becomes 99.
        return  (int) (viewHolder.viewProgressBg.getMeasuredWidth() * progressPre);
    }

    /**
     * 通过状态变化，播放动画
     */
    private void animateStatusChange(ViewHolder viewHolder, GymWpBeans.WordPackageItem wordPackageItem) {
        // A missing key reads as 0, which matches neither case below, so a package seen for the
        // first time never animates and only has its current state stored.
        int localLevel = PrefsUtil.getInt("GYM_WORD_PACKAGE_ID_" + wordPackageItem.wordPackageId, 0);
        // Only a single-step rise is animated; a jump from 1 to 3, a level that stays the same, or
        // a lower level skips straight to storing the new values.
        switch (wordPackageItem.level) {
            case 2:
                // 等级由1升到2
                if(localLevel == 1) {
                    animateLevelChange(viewHolder, wordPackageItem, 1, 2);
                    animateProgressReset(viewHolder, wordPackageItem,
                            1, 2);
                }
                break;
            case 3:
                if(localLevel == 2) {
                    // 等级由2升到3
                    setProgress(viewHolder, wordPackageItem.level, wordPackageItem.learnedNum, wordPackageItem.totalNum);

                    animateLevelChange(viewHolder, wordPackageItem, 2, 3);
                    animateProgressFill(viewHolder, wordPackageItem,
                            2, 3);
                }
                break;
        }
        // These writes come after the animation calls on purpose: the progress animations read the
        // learned count stored on the previous bind before it is overwritten here.
        PrefsUtil.putInt("GYM_WORD_PACKAGE_ID_" + wordPackageItem.wordPackageId, wordPackageItem.level);
        PrefsUtil.putInt("GYM_LEARN_STATUS_WP_ID_" + wordPackageItem.wordPackageId, wordPackageItem.learnedNum);
    }

    /**
     * 播放等级升级动画
     */
    private void animateLevelChange(final ViewHolder viewHolder, final GymWpBeans.WordPackageItem wordPackageItem, int fromLevel, int toLevel) {
        // The text is looked up on both ends before the listeners are created, because the
        // listeners run later and need the final strings.
        final String fromText = GymResources.getWpLevelText(fromLevel);
        final String toText = GymResources.getWpLevelText(toLevel);
        // Replaces the new level text set in getView with the old one until the upward slide ends.
        viewHolder.tvLevel.setText(fromText);
        viewHolder.tvLevelDown.setVisibility(View.GONE);
        // After the 2-second offset the old text slides up by 18dp over 800ms, and when the slide
        // ends it is replaced with the new text in place.
        final TranslateAnimation animationUp = new TranslateAnimation(0, 0, 0, -DensityUtils.dipToPx(18));
        animationUp.setDuration(800);
        animationUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHolder.tvLevel.setText(toText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // At the same time a second label slides in from 18dp below with the new text, and it is
        // hidden again once it has settled.
        final TranslateAnimation animationDown = new TranslateAnimation(0, 0, DensityUtils.dipToPx(18), 0);
        animationDown.setDuration(800);
        animationDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                viewHolder.tvLevelDown.setText(toText);
                viewHolder.tvLevelDown.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewHolder.tvLevelDown.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each animation is attached with setAnimation and then startNow, and with the 2-second
        // start offset it plays two seconds after the bind.
        viewHolder.tvLevel.setAnimation(animationUp);
        animationUp.setStartOffset(2000);
        animationUp.startNow();

        viewHolder.tvLevelDown.setAnimation(animationDown);
        animationDown.setStartOffset(2000);
        animationDown.startNow();
    }

    /**
     * 播放进度变化动画
     */
    private void animateProgressReset(final ViewHolder viewHolder, final GymWpBeans.WordPackageItem wordPackageItem, final int fromLevel, final int toLevel) {
        // Reads the learned count stored on the previous bind, which is the bar's old value, and
        // falls back to 0 if nothing is stored.
        int learnNum = PrefsUtil.getInt("GYM_LEARN_STATUS_WP_ID_" + wordPackageItem.wordPackageId, 0);
        float localPregress = (float) learnNum / wordPackageItem.totalNum;
        // The three widths come from the same measured background: the old share, a fixed half
        // mark and the current share.
        final float wordProgress = measureProgressWidth(viewHolder, localPregress);
        final float fakeProgress = measureProgressWidth(viewHolder, .5f);
        final float realProgress = measureProgressWidth(viewHolder, (float) wordPackageItem.learnedNum / (float) wordPackageItem.totalNum);
        // The scale factors are relative to the bar's current real width, with the pivot at the
        // left edge. For example, with a 200px background, an old value of 80% (160px), a half
        // mark of 100px and a real value of 40% (80px), the first animation scales from 2.0 to
        // 1.25 and the second from 1.25 to 1.0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(wordProgress / realProgress,
                fakeProgress / realProgress, 1, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        // With fill-after on, the bar stays at the half mark while the second animation is being
        // attached.
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // At the half mark the circle and the bar switch to the new level's drawables, and
                // the second animation then brings the bar to its real width.
                viewHolder.ivCircleBg.setImageResource(GymResources.getCircleWpIcon(wordPackageItem.level));
                viewHolder.viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(toLevel));

                ScaleAnimation scaleAnimation1 = new ScaleAnimation(fakeProgress / realProgress,
                        1, 1, 1,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
                scaleAnimation1.setDuration(1000);
                scaleAnimation1.setFillAfter(true);
                viewHolder.viewProgress.setAnimation(scaleAnimation1);
                scaleAnimation1.startNow();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // During the first animation the bar shows the old level's drawable, so the change of
        // colour happens at the half mark.
        viewHolder.viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(fromLevel));
        viewHolder.viewProgress.setAnimation(scaleAnimation);
        scaleAnimation.setStartOffset(2000);
        scaleAnimation.startNow();
    }

    /**
     * 播放进度变化动画
     */
    private void animateProgressFill(final ViewHolder viewHolder, final GymWpBeans.WordPackageItem wordPackageItem, final int fromLevel, final int toLevel) {
        // Works like the reset animation but without a half mark, so the bar scales in one step
        // from the old share to the real width.
        int learnNum = PrefsUtil.getInt("GYM_LEARN_STATUS_WP_ID_" + wordPackageItem.wordPackageId, 0);
        float localPregress = (float) learnNum / wordPackageItem.totalNum;
        final float wordProgress = measureProgressWidth(viewHolder, localPregress);
        final float realProgress = measureProgressWidth(viewHolder, (float) wordPackageItem.learnedNum / (float) wordPackageItem.totalNum);
        // For example, with an old value of 30% and a real value of 60% of the same background,
        // the scale goes from 0.5 to 1.0.
        ScaleAnimation scaleAnimation = new ScaleAnimation(wordProgress / realProgress, 1, 1, 1,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the fill is done, the circle and the bar change to the new level's
                // drawables.
                viewHolder.ivCircleBg.setImageResource(GymResources.getCircleWpIcon(wordPackageItem.level));
                viewHolder.viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(toLevel));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        viewHolder.viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(fromLevel));
        viewHolder.viewProgress.setAnimation(scaleAnimation);
        scaleAnimation.setStartOffset(2000);
        scaleAnimation.startNow();
    }

    static class ViewHolder {
        @Bind(R.id.ivNew)
        ImageView ivNew;
        @Bind(R.id.ivPicture)
        ImageView ivPicture;
        @Bind(R.id.tvWpName)
        TextView tvWpName;
        @Bind(R.id.viewProgress)
        ImageView viewProgress;
        @Bind(R.id.tvLevel)
        TextView tvLevel;
        @Bind(R.id.tvLevelDown)
        TextView tvLevelDown;
        @Bind(R.id.ivCircleBg)
        ImageView ivCircleBg;
        @Bind(R.id.viewProgressBg)
        View viewProgressBg;
        @Bind(R.id.tvLevelNum)
        TextView tvLevelNum;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
