/*
 * Shows a word pack card: an image, a name, a learned/total count, a level label and badge, and a
 * bar whose fill view is scaled along X from its left edge. Reward and list beans are copied into
 * a WordPackInfo and passed to setData. When the level rose by exactly one to above 1, a level-up
 * sequence runs; otherwise the level is shown at once and the bar animates from the old ratio to
 * the new one. animEndListener is read as each path finishes, so it has to be set before the data.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymWpBeans;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.base.bean.WordPackInfo;
import com.cyvorio.word.student.modules.gym.GymResources;

/**
 * 健身房单词包View
 *
 */
public class GymWpView extends RelativeLayout {
    @Bind(R.id.ivPicture)
    ImageView ivPicture;
    @Bind(R.id.tvWpName)
    TextView tvWpName;
    @Bind(R.id.viewProgressBg)
    View viewProgressBg;
    @Bind(R.id.viewProgress)
    ImageView viewProgress;
    @Bind(R.id.ivCircleBg)
    ImageView ivCircleBg;
    @Bind(R.id.tvLevelDown)
    TextView tvLevelDown;
    @Bind(R.id.tvLevel)
    TextView tvLevel;
    @Bind(R.id.tvLevelNum)
    TextView tvLevelNum;
    @Bind(R.id.rlWpContainer)
    RelativeLayout rlWpContainer;

    public AnimEndListener animEndListener;
    /**
     * Kept for resource lookups and dp conversion in setLevelContent and setProgressWidth.
     */
    public Context context;

    public GymWpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this as the root adds the layout's views as children, and bind then fills
        // the @Bind fields from them, so this must run before any setter.
        View view = View.inflate(this.context, R.layout.widget_gym_wp_view, this);
        ButterKnife.bind(this, view);
    }

    public GymWpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        ButterKnife.unbind(this);
        // Reached from GymWpViewLittle; inflates the compact layout, which must carry the same ids
        // as the full one.
        View view = View.inflate(this.context, R.layout.widget_gym_wp_view_little, this);
        ButterKnife.bind(this, view);
    }

    public void setData(WordPackInfo wordPackInfo) {
        if (wordPackInfo != null) {
            ImageFetcher.getInstance().loadImage(wordPackInfo.imgUrl, ivPicture, R.drawable.gym_default_img_for_wp);
            // A ratio of 1/1 takes the last branch of setProgressWidth, sizing the fill view to
            // the full measured track width; the scale animations then show the real fraction of
            // that width.
            setProgressWidth(-1, 1, 1);
            tvWpName.setText(wordPackInfo.wpName);
            tvLevelNum.setText(wordPackInfo.learnStatus + "/" + wordPackInfo.totalLearnStatus);
            // Origin 1 to level 2, or origin 2 to level 3, animates; a jump from 1 to 3, an
            // unchanged level or a drop takes the other branch.
            if (wordPackInfo.level - wordPackInfo.originLevel == 1 && wordPackInfo.level > 1) {
                animateLevel(wordPackInfo);
            } else {
                setLevelContent(wordPackInfo.level);
                // On this path the listener fires before the 500 ms bar animation has run.
                if (null != animEndListener) {
                    animEndListener.onAnimEnd();
                }
                // Float division: origin 3, learned 6, total 10 animates from 0.3 to 0.6 of the
                // width. A totalLearnStatus of 0 yields Infinity or NaN rather than an exception.
                float fromProgress = wordPackInfo.originLearnStatus * 1.0f / wordPackInfo.totalLearnStatus;
                float toProgress = wordPackInfo.learnStatus * 1.0f / wordPackInfo.totalLearnStatus;
                // A pivot of 0 relative to self anchors the scale at the left edge, so the fill
                // grows or shrinks rightward while the Y scale stays 1.
                ScaleAnimation stretch = new ScaleAnimation(fromProgress, toProgress, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                stretch.setDuration(500);
                stretch.setFillEnabled(true);//使其可以控制动画结束时的状态
                stretch.setFillAfter(true);//控制动画结束时是否停留在动画结束的位置
                viewProgress.setAnimation(stretch);
                stretch.start();
            }
        }
    }

    /**
     * Same as setData, except that the level-up sequence is posted to run after delayTime
     * milliseconds; the image, name, count and the non-level-up path are applied immediately.
     */
    public void setDataDelayed(final WordPackInfo wordPackInfo, long delayTime) {
        if (wordPackInfo != null) {
            ImageFetcher.getInstance().loadImage(wordPackInfo.imgUrl, ivPicture, R.drawable.gym_default_img_for_wp);
            setProgressWidth(-1, 1, 1);
            tvWpName.setText(wordPackInfo.wpName);
            tvLevelNum.setText(wordPackInfo.learnStatus + "/" + wordPackInfo.totalLearnStatus);
            if (wordPackInfo.level - wordPackInfo.originLevel == 1 && wordPackInfo.level > 1) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateLevel(wordPackInfo);
                    }
                }, delayTime);

            } else {
                setLevelContent(wordPackInfo.level);
                if (null != animEndListener) {
                    animEndListener.onAnimEnd();
                }
                float fromProgress = wordPackInfo.originLearnStatus * 1.0f / wordPackInfo.totalLearnStatus;
                float toProgress = wordPackInfo.learnStatus * 1.0f / wordPackInfo.totalLearnStatus;
                ScaleAnimation stretch = new ScaleAnimation(fromProgress, toProgress, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                stretch.setDuration(500);
                stretch.setFillEnabled(true);//使其可以控制动画结束时的状态
                stretch.setFillAfter(true);//控制动画结束时是否停留在动画结束的位置
                viewProgress.setAnimation(stretch);
                stretch.start();
            }
        }
    }

    // 奖励使用结构体
    public void setData(RewardResult.WordPackageInfo wordPackageInfo) {
        // Origin and current values come from separate fields here, so a reward result can trigger
        // the level-up sequence.
        if (wordPackageInfo != null) {
            WordPackInfo wordPackInfo = new WordPackInfo();
            wordPackInfo.imgUrl = wordPackageInfo.imgUrl;   // 图片
            wordPackInfo.wpName = wordPackageInfo.packageName;   // 名称
            wordPackInfo.originLearnStatus = wordPackageInfo.originLearnStatus;       // 原有习得量
            wordPackInfo.learnStatus = wordPackageInfo.learnStatus;  // 最新习得量
            wordPackInfo.totalLearnStatus = wordPackageInfo.totalCount;   // 当前的等级的总习得量
            wordPackInfo.originLevel = wordPackageInfo.originLevel;     // 单词包原始等级
            wordPackInfo.level = wordPackageInfo.level;       // 单词包当前等级
            setData(wordPackInfo);
        }
    }

    // 单词包列表使用结构体
    public void setData(GymWpBeans.WordPackageItem wordPackageItem) {
        // Origin and current values are copied from the same fields, so the level-up branch is
        // never taken. The bar animates from a ratio to itself, and the listener is called at
        // once.
        if (wordPackageItem != null) {
            WordPackInfo wordPackInfo = new WordPackInfo();
            wordPackInfo.imgUrl = wordPackageItem.imageUrl;   // 图片
            wordPackInfo.wpName = wordPackageItem.name;   // 名称
            wordPackInfo.originLearnStatus = wordPackageItem.learnedNum;       // 原有习得量
            wordPackInfo.learnStatus = wordPackageItem.learnedNum;  // 最新习得量
            wordPackInfo.totalLearnStatus = wordPackageItem.totalNum;   // 当前的等级的总习得量
            wordPackInfo.originLevel = wordPackageItem.level;     // 单词包原始等级
            wordPackInfo.level = wordPackageItem.level;       // 单词包当前等级
            setData(wordPackInfo);
        }
    }

    /**
     * Only origin levels 1 and 2 are handled. From 1, the bar dips to half width before settling
     * on the new ratio; from 2, it fills to full width. Any other origin runs nothing, and the
     * listener is not called.
     */
    public void animateLevel(WordPackInfo wordPackInfo) {
        if (wordPackInfo.originLevel == 1) {
            // 文字动画
            animateLevelText(wordPackInfo.originLevel, wordPackInfo.level);
            // 圆环动画、进度条
            animateLevelUp(wordPackInfo.originLearnStatus, wordPackInfo.learnStatus, wordPackInfo.totalLearnStatus, wordPackInfo.originLevel, wordPackInfo.level);
        } else if (wordPackInfo.originLevel == 2) {
            // 文字动画
            animateLevelText(wordPackInfo.originLevel, wordPackInfo.level);
            // 圆环动画、进度条
            animateFullProgress(wordPackInfo.originLearnStatus, wordPackInfo.learnStatus, wordPackInfo.originLevel, wordPackInfo.level);
        }
    }

    /**
     * After a 1000 ms offset, the old label slides up by dip2px(18) pixels while tvLevelDown,
     * showing the new text, slides in from the same distance below; both take 400 ms.
     */
    public void animateLevelText(final int originLevel, final int level) {
        final String content = GymResources.getWpLevelText(originLevel);
        final String contentDown = GymResources.getWpLevelText(level);
        tvLevel.setText(content);
        tvLevelDown.setVisibility(GONE);
        TranslateAnimation levelUp = new TranslateAnimation(0, 0, 0, -DensityUtils.dip2px(18));
        levelUp.setDuration(400);
        levelUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // levelUp has no fill-after, so tvLevel snaps back to its place at the end, now
                // showing the new text, and tvLevelDown is hidden when its own animation ends.
                tvLevel.setText(contentDown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        TranslateAnimation levelDown = new TranslateAnimation(0, 0, DensityUtils.dip2px(18), 0);
        levelDown.setDuration(400);
        levelDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tvLevelDown.setText(contentDown);
                tvLevelDown.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tvLevelDown.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tvLevel.setAnimation(levelUp);
        // Both offsets match the 1000 ms offset of the bar animations, so the label and the bar
        // move together.
        levelUp.setStartOffset(1000);
        levelUp.startNow();
        tvLevelDown.setAnimation(levelDown);
        levelDown.setStartOffset(1000);
        levelDown.startNow();
    }

    /**
     * Runs in two 500 ms phases. First the bar goes from the old ratio to half width under the old
     * level's look; when that ends, the new level is applied and the bar goes from half to the new
     * ratio and stays there. For example, origin 8, learned 3 and total 10 go 0.8 to 0.5, then 0.5
     * to 0.3.
     */
    public void animateLevelUp(final int originLearnStatus, final int learntStatus, final int totalLearnStatus, final int originLevel, final int level) {
        float progress = originLearnStatus * 1.0f / totalLearnStatus;
        ScaleAnimation stretch = new ScaleAnimation(progress, 0.5f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        stretch.setDuration(500);
        stretch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setLevelContent(level);
                ivCircleBg.setImageResource(GymResources.getCircleWpIcon(level));
                float toProgress = learntStatus * 1.0f / totalLearnStatus;
                ScaleAnimation stretch = new ScaleAnimation(0.5f, toProgress, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                stretch.setDuration(500);
                stretch.setFillEnabled(true);//使其可以控制动画结束时的状态
                stretch.setFillAfter(true);//控制动画结束时是否停留在动画结束的位置
                viewProgress.setAnimation(stretch);
                stretch.startNow();
                // The listener fires as the second phase starts, not when it ends.
                if (null != animEndListener) {
                    animEndListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The old level's label, badge and colors are shown while the first phase runs.
        setLevelContent(originLevel);
        viewProgress.setAnimation(stretch);
        stretch.setStartOffset(1000);
        stretch.startNow();
    }

    /**
     * Stretches the bar from the starting ratio to full width and holds it there; only when that
     * ends are the new badge and level content applied and the listener called.
     */
    public void animateFullProgress(final int originLearnStatus, final int totalLearnStatus, final int originLevel, final int level) {
        float progress = originLearnStatus * 1.0f / totalLearnStatus;
        ScaleAnimation stretch = new ScaleAnimation(progress, 1.0f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        stretch.setFillAfter(true);
        stretch.setDuration(500);
        stretch.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivCircleBg.setImageResource(GymResources.getCircleWpIcon(level));
                setLevelContent(level);

                if (null != animEndListener) {
                    animEndListener.onAnimEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setLevelContent(originLevel);
        viewProgress.setAnimation(stretch);
        stretch.setStartOffset(1000);
        stretch.startNow();
    }

    /**
     * Applies one level's label, badge, bar drawable and count color; levels outside 1 to 3 leave
     * the count color as it was.
     */
    public void setLevelContent(int level) {
        tvLevel.setText(GymResources.getWpLevelText(level));
        ivCircleBg.setImageResource(GymResources.getCircleWpIcon(level));
        viewProgress.setBackgroundResource(0);
        viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(level));
        switch (level) {
            case 1:
                tvLevelNum.setTextColor(context.getResources().getColor(R.color.color_038600));
                break;
            case 2:
                tvLevelNum.setTextColor(context.getResources().getColor(R.color.color_8b3f00));
                break;
            case 3:
                tvLevelNum.setTextColor(context.getResources().getColor(R.color.color_6106da));
                break;
        }
    }

    /**
     * A ratio of 0 gives width 0 and leaves the background untouched. 0.05 gives a fixed
     * dip2px(context, 9) width with the green drawable, and 0.5 on a 200-pixel track gives 100;
     * level is used only in that last case. A total of 0 makes the ratio Infinity or NaN, and both
     * fall through to the last case.
     */
    public void setProgressWidth(int level, int learnStatus, int totalLearnStatus) {
        int width = 0;
        float progress = learnStatus * 1.0f / totalLearnStatus;
        if (progress == 0.0f) {
            width = 0;
        } else if (progress < 0.1f) {
            width = DensityUtils.dip2px(context, 9);
            viewProgress.setBackgroundResource(R.drawable.gym_wp_green);
        } else {
            width = measureProgressWidth(progress);
            viewProgress.setBackgroundResource(GymResources.getRectangleWpIcon(level));
        }
        ViewGroup.LayoutParams params = viewProgress.getLayoutParams();
        params.width = width;
        viewProgress.setLayoutParams(params);
    }

    public int measureProgressWidth(float progress) {
        // UNSPECIFIED specs let the track report the width it wants even before a layout pass; the
        // product is truncated, so 203 times 0.5 gives 101.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        viewProgressBg.measure(w, h);
        int width = viewProgressBg.getMeasuredWidth();
        return (int) (width * progress);
    }

    /**
     * Set from outside and called from the setData paths and at the end of the level-up
     * animations.
     */
    public interface AnimEndListener {
        /**
         * 等级变化动画结束时回调
         */
        void onAnimEnd();
    }

    // 外界定义监听
    public void setAnimEndListener(AnimEndListener listener) {
        // A new listener replaces the old one; null stops the callbacks, since every call site
        // checks for it.
        this.animEndListener = listener;
    }
}
