/*
 * Shows a reward box and lets the user tap it to reveal the rewards inside one at a time. The
 * constructor flattens a RewardResult into a stack of AwardItem entries, onCreate inflates and
 * binds the layout and slides the box in, and only when that slide ends does a tap on the
 * background start openNextAward. Each tap pops one item, notifies the listener, and plays an
 * animation that raises the reward out of the box and then updates the remaining count; a tap on
 * an empty stack dismisses the dialog. A word package whose level changed gets a further timed
 * upgrade sequence, and canOpen and revealSeq keep overlapping taps from mixing two reveals.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.widgets.GymWpView;
import com.cyvorio.word.student.widgets.SnowFall;

import java.util.Stack;

/**
 * Description: 健身房开宝箱逻辑的类
 */
public class GymOpenBoxDialog extends Dialog {

    /**
     * The bound view fields stay null until ButterKnife.bind runs in onCreate, so no method that
     * touches them may run before the dialog is created.
     */
    @Bind(R.id.gym_open_box)
    RelativeLayout mOpenBg;
    @Bind(R.id.gym_open_box_type)
    ImageView mBoxType;
    @Bind(R.id.gym_open_box_award_icon)
    ImageView mAwardIconView;
    @Bind(R.id.gym_open_box_num)
    TextView mNumView;
    @Bind(R.id.gym_open_box_desc)
    TextView mDescView;
    @Bind(R.id.gym_open_box_desc_num)
    TextView mWordNum;
    @Bind(R.id.gym_box_open_snow)
    SnowFall mSnow;
    @Bind(R.id.gym_open_box_award_layout)
    RelativeLayout mAwardLayout;
    @Bind(R.id.ivLight)
    ImageView ivLight;
    @Bind(R.id.gym_open_box_award_package)
    GymWpView gymWpView;
    @Bind(R.id.gym_open_box_award_package_layout)
    RelativeLayout mPackageLayout;
    @Bind(R.id.gym_open_box_award_word)
    TextView mWordView;
    @Bind(R.id.ivAward)
    ImageView ivAward;
    @Bind(R.id.tvWpTitle)
    TextView tvWpTitle;
    @Bind(R.id.tvWpContent)
    TextView tvWpContent;
    @Bind(R.id.tvContentTwo)
    TextView tvContentTwo;
    @Bind(R.id.llWpContent)
    LinearLayout llWpContent;

    /**
     * Its boxType picks the box icons and the size and margins of the count badge, and decides for
     * types 7, 8 and 9 that no badge is shown.
     */
    private BoxListResult.BoxInfo box;

    /**
     * May be null; openNextAward checks it before each call.
     */
    private OnAwardTakenListener listener;

    /**
     * Items are popped last-in-first-out, so the reveal order is the reverse of the push order in
     * the constructor.
     */
    private Stack<AwardItem> awardStack = new Stack<AwardItem>();

    /**
     * Push order is word packages, then rewards, diamonds, coins or the empty placeholder, then
     * the image item, so the image item is revealed first and word packages last. Example: rewards
     * R1, R2, 50 diamonds and 100 coins pop as coins, diamonds, R2, R1.
     */
    public GymOpenBoxDialog(Context context, BoxListResult.BoxInfo boxInfo, RewardResult result, OnAwardTakenListener listener) {
        super(context, R.style.IphoneDialog);
        if (result.wordPackageList != null) {
            // Walks the list backwards so the packages pop in list order: for [A, B], B is pushed
            // before A and A is revealed first.
            for (int i = result.wordPackageList.size() - 1; i >= 0; i--) {
                RewardResult.WordPackageInfo pack = result.wordPackageList.get(i);
                String packageName = pack.wordContent;
                // The title gets the package name, the word field gets wordContent, and the count
                // line gets incrCount as text.
                awardStack.add(new AwardItem(AwardItem.TYPE_WORD, pack.imgUrl, R.drawable.gym_default_img_for_word_package, pack.packageName,
                        packageName, pack.incrCount + "", pack));
            }
        }
        if (result.rewards != null) {
            for (RewardResult item : result.rewards) {
                // These items carry no word, and their count text has a leading plus, e.g. a count
                // of 3 is shown as "+3".
                awardStack.add(new AwardItem(AwardItem.TYPE_REWARD, item.image, 0, item.text, "", "+" + item.count));
            }
        }
        if (result.diamondNum > 0) {
            awardStack.add(new AwardItem(AwardItem.TYPE_DIAMOND, null, R.drawable.icon_gym_award_diamond, "钻石", "", "+" + result.diamondNum));
        }
        if (result.coinNum > 0) {
            awardStack.add(new AwardItem(AwardItem.TYPE_REWARD, null, R.drawable.icon_gym_award_coin, "金币", "", "+" + result.coinNum));
        } else {
            // With no coins, box type 8 still gets one placeholder item with icon 0 and empty
            // count, so the tap reveals a message instead of dismissing straight away.
            if (boxInfo.boxType == 8) {
                awardStack.add(new AwardItem(AwardItem.TYPE_REWARD, null, 0, "嘿嘿,这次啥也没有", "", ""));
            }
        }

        // Only special-typed results become TYPE_REWARD; any other image becomes TYPE_SHOW, which
        // openNextAward shows without touching the count badge.
        if (!TextUtils.isEmpty(result.image)) {
            if (result.isSpecialType()) {
                awardStack.add(
                        new AwardItem(
                                AwardItem.TYPE_REWARD, result.image, 0, result.text, "",
                                ""
                        )
                );
            } else {
                awardStack.add(
                        new AwardItem(
                                AwardItem.TYPE_SHOW, result.image, 0, result.text, "", ""
                        )
                );
            }
        }

        this.box = boxInfo;

        // Outside taps must not close the dialog while rewards remain; closing happens through the
        // empty-stack tap, and onKeyDown blocks the back key.
        setCanceledOnTouchOutside(false);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_gym_open_box);
        // Has to run right after setContentView and before any bound field is used below.
        ButterKnife.bind(this);

        ivLight.setVisibility(View.INVISIBLE);
        mSnow.setmSnowRes(pieceRes);
        mBoxType.setImageResource(0);
        // The closed icon is used until the first tap, when openNextAward switches to the opening
        // icon.
        mBoxType.setImageResource(GymResources.getOpenBoxIcon(box.boxType));
        llWpContent.setVisibility(View.INVISIBLE);
        // The word-package text panel stays hidden until a word package is revealed.
        tvContentTwo.setVisibility(View.GONE);

        adjustBoxLayout();
        // The click listener is only attached at the end of this animation, so taps during the
        // slide-in are ignored.
        startBoxAnimation();
    }

    private void adjustBoxLayout() {
        // Height in raw pixels of the default display, which can be below 900 on small screens.
        int screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();
        if (screenHeight < 900) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBoxType.getLayoutParams();
            // A fixed 120 px bottom margin lifts the box on short screens; taller screens keep the
            // layout's own margins.
            lp.setMargins(0, 0, 0, 120);
            mBoxType.setLayoutParams(lp);
        }

        // Only type 10 gets its badge margins before the first tap; other types get them when
        // openNextAward calls setNumMargins.
        if (box.boxType == 10) {
            setNumMargins(box.boxType);
        }
    }

    /**
     * Places the count badge against the box's top-right corner. Most types use raw pixels, type
     * 10 uses dp converted to pixels, and types without a case (such as 7 and 8) end up with zero
     * margins.
     */
    private void setNumMargins(int boxType) {
        int rightMargin = 0;
        int topMargin = 0;

        switch (boxType) {
            case 1:
                rightMargin = 30;
                topMargin = 36;
                break;
            case 2:
                rightMargin = 40;
                topMargin = 50;
                break;
            case 3:
                rightMargin = 50;
                topMargin = 50;
                break;
            case 5:
                rightMargin = 30;
                topMargin = 46;
                break;
            case 6:
                rightMargin = 30;
                topMargin = 36;
                break;
            case 9:
                rightMargin = 50;
                topMargin = 50;
                break;
            case 4:
                rightMargin = 58;
                topMargin = 64;
                break;
            case 10:
                rightMargin = UIUtils.dip2px(15f);
                topMargin = UIUtils.dip2px(40f);
                break;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNumView.getLayoutParams();
        lp.setMargins(0, topMargin, rightMargin, 0);
        mNumView.setLayoutParams(lp);
    }

    private void startBoxAnimation() {
        // Moves the box from 1000 px below its place up to its layout position over 400 ms,
        // speeding up as it rises.
        TranslateAnimation boxAnim = new TranslateAnimation(0, 0, 1000, 0);
        boxAnim.setDuration(400);
        boxAnim.setInterpolator(new AccelerateInterpolator());
        mBoxType.startAnimation(boxAnim);
        boxAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mDescView.setVisibility(View.VISIBLE);
                int boxType = box.boxType;
                // Types 7, 8 and 9 never show the count badge; the others show how many items are
                // still in the stack.
                if (boxType != 7 && boxType != 8 && boxType != 9) {
                    mNumView.setVisibility(View.VISIBLE);
                    // The stack is still full here, so the badge shows the total; e.g. three
                    // rewards and coins give "4".
                    mNumView.setText(awardStack.size() + "");

                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mNumView.getLayoutParams();

                    switch (boxType) {
                        case 1:
                            // The badge grows with the box type, e.g. type 3 gives a 40 dp square
                            // with 23 sp text; types without a case keep their current size.
                            lp.width = lp.height = UIUtils.dip2px(30f);
                            mNumView.setTextSize((float) 19);
                            break;
                        case 2:
                            lp.width = lp.height = UIUtils.dip2px(35f);
                            mNumView.setTextSize((float) 21);
                            break;
                        case 3:
                            lp.width = lp.height = UIUtils.dip2px(40f);
                            mNumView.setTextSize((float) 23);
                            break;
                        case 4:
                            lp.width = lp.height = UIUtils.dip2px(45f);
                            mNumView.setTextSize((float) 25);
                            break;
                        case 10:
                            lp.width = lp.height = UIUtils.dip2px(40f);
                            mNumView.setTextSize((float) 23);
                            break;
                    }
                    mNumView.setLayoutParams(lp);
                }
                mOpenBg.setOnClickListener(boxClickListener);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Only reacts to taps on the background view with id gym_open_box, and only while canOpen is
     * true.
     */
    View.OnClickListener boxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.gym_open_box:
                    if (canOpen) {
                        openNextAward();
                    }
                    break;
            }
        }
    };

    /**
     * 防止用户连续点击
     */
    private boolean canOpen = true;

    /**
     * Counts reveals, so timed steps of an earlier reveal can tell they are outdated.
     */
    private int revealSeq = 0;

    /**
     * Pops one item and reveals it; with an empty stack it dismisses the dialog instead. canOpen
     * is false from the pop until the 400 ms reveal animation ends, so a second tap during that
     * time does nothing.
     */
    private void openNextAward() {
        // Clears the word-package panel left by the previous reveal before the next one is drawn.
        llWpContent.setVisibility(View.INVISIBLE);

        if (awardStack.size() == 0) {
            dismiss();
            return;
        }

        canOpen = false;

        final AwardItem item = awardStack.pop();
        // Bumping the counter makes the delayed steps posted for an earlier word-package reveal
        // stop when they run.
        revealSeq++;
        if (listener != null) {
            listener.onAwardTaken(item.type);
        }

        // Runs on every reveal, because the badge margins are only set here for every box type
        // other than 10.
        setNumMargins(box.boxType);

        mBoxType.setImageResource(0);
        mBoxType.setImageResource(GymResources.getOpeningBoxIcon(box.boxType));

        if (item.type == AwardItem.TYPE_WORD) {
            mPackageLayout.setVisibility(View.VISIBLE);
            mAwardIconView.setVisibility(View.GONE);
            mDescView.setVisibility(View.GONE);

            // The package view is filled before showAwardItem so that it is ready for the level-up
            // steps.
            gymWpView.setData(item.pack);

            showAwardItem(item);
        } else {
            if (item.type == AwardItem.TYPE_SHOW) {
                mAwardIconView.setVisibility(View.VISIBLE);
                mPackageLayout.setVisibility(View.INVISIBLE);
                mDescView.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(item.imageUrl, mAwardIconView, 0);
            } else {
                // A network image wins over the local icon; the placeholder item has neither and
                // gets icon resource 0.
                if (!TextUtils.isEmpty(item.imageUrl)) {
                    ImageFetcher.getInstance().loadImage(item.imageUrl, mAwardIconView, 0);
                } else {
                    mAwardIconView.setImageResource(item.iconRes);
                }
                mAwardIconView.setVisibility(View.VISIBLE);
                mPackageLayout.setVisibility(View.INVISIBLE);
                mDescView.setVisibility(View.VISIBLE);
                if (!(box.boxType == 7 || box.boxType == 8 || box.boxType == 9)) {
                    mNumView.setVisibility(View.VISIBLE);
                }
            }
        }

        mSnow.setVisibility(View.VISIBLE);
        // Falling snow is started only once and then keeps running across later reveals.
        if (!mSnow.isSnowing()) {
            mSnow.startSnow(2);
        }

        int[] location = new int[2];
        mBoxType.getLocationOnScreen(location);

        // Screen y of the box minus its height is the start offset for the award. Example: a box
        // at y 1200 with height 300 makes the award start 900 px below its resting place and rise
        // to 0 while growing from zero to full size.
        int box_top_y = location[1] - mBoxType.getHeight();
        // The box moves up 20 px and back in the same 400 ms, giving a small bounce as the award
        // comes out.
        ObjectAnimator boxAnim = ObjectAnimator.ofFloat(mBoxType, "translationY", new float[]{0F, -20F, 0F});
        ObjectAnimator awardMoveAnim = ObjectAnimator.ofFloat(mAwardLayout, "translationY", new float[]{box_top_y, 0});
        ObjectAnimator awardScaleAnimX = ObjectAnimator.ofFloat(mAwardLayout, "scaleX", new float[]{0, 1.0F});
        ObjectAnimator awardScaleAnimY = ObjectAnimator.ofFloat(mAwardLayout, "scaleY", new float[]{0, 1.0F});

        com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
        set.setDuration(400);
        set.setInterpolator(new AccelerateInterpolator());
        set.playTogether(boxAnim, awardMoveAnim, awardScaleAnimX, awardScaleAnimY);
        set.start();

        // Set at the start, so the count text is in place before the award has grown to full size.
        mWordNum.setText(item.wordCount);

        set.addListener(new com.hyena.framework.utils.SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // Taps are allowed again only here, when the reveal animation has finished.
                canOpen = true;
                if (item.type == AwardItem.TYPE_WORD) {
                    mPackageLayout.setVisibility(View.VISIBLE);
                    mWordView.setText(item.word);
                    // For word packages the badge hides when nothing is left; e.g. with 2 items
                    // left it shows "2", with 0 it hides.
                    if (!(box.boxType == 7 || box.boxType == 8 || box.boxType == 9)) {
                        if (awardStack.size() > 0) {
                            mNumView.setText(awardStack.size() + "");
                            mNumView.setVisibility(View.VISIBLE);
                        } else {
                            mNumView.setVisibility(View.GONE);
                        }
                    }
                    mDescView.setVisibility(View.GONE);
                    mWordNum.setVisibility(View.GONE);
                } else if (item.type == AwardItem.TYPE_SHOW) {
                    mDescView.setText(item.title);
                } else {
                    mDescView.setText(item.title);
                    // Rewards and diamonds on types other than 7 to 10 keep showing the badge even
                    // at 0, while type 10 hides it at 0 and types 7 to 9 never touch it.
                    if (!(box.boxType == 7 || box.boxType == 8 || box.boxType == 9 || box.boxType == 10)) {
                        mNumView.setText(awardStack.size() + "");
                        mNumView.setVisibility(View.VISIBLE);
                    } else if (box.boxType == 10) {
                        if (awardStack.size() > 0) {
                            mNumView.setText(awardStack.size() + "");
                            mNumView.setVisibility(View.VISIBLE);
                        } else {
                            mNumView.setVisibility(View.GONE);
                        }
                    }
                    mDescView.setVisibility(View.VISIBLE);
                    mWordNum.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
            }
        });
    }

    /**
     * The old rotation is cleared first so that repeated calls do not stack animations. The new
     * one spins the light about its centre once every 15 seconds at an even speed, with no end.
     */
    private void startLightRotation() {
        ivLight.setVisibility(View.VISIBLE);
        if (ivLight.getAnimation() != null) {
            ivLight.clearAnimation();
        }
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setDuration(15000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        ivLight.startAnimation(animation);
    }

    /**
     * Example: originLevel 1 and level 2 play the package upgrade, while a package whose level is
     * still 1, or has not changed, only shows the word panel.
     */
    private void showAwardItem(AwardItem item) {
        final RewardResult.WordPackageInfo wpInfo = item.pack;
        // 等级有变化且不是1级时播放单词包升级效果
        boolean levelUpdate = wpInfo.level - wpInfo.originLevel != 0 && wpInfo.level != 1;
        if (levelUpdate) {
            showPackageAward(item, wpInfo);
        } else {
            showWordAward(item, wpInfo);
        }
    }

    /**
     * 展示单词升级效果
     */
    private void showWordAward(AwardItem item, RewardResult.WordPackageInfo wpInfo) {
        mSnow.setmSnowRes(pieceRes);
        ivAward.setVisibility(View.GONE);
        tvContentTwo.setVisibility(View.GONE);
        tvWpTitle.setVisibility(View.VISIBLE);
        tvWpTitle.setVisibility(View.VISIBLE);
        tvWpTitle.setText("获得新单词");
        // The second line is the change in learnStatus; e.g. 5 now against 3 before shows "+2".
        String content = "单词数 ＋" + item.wordCount + "\n" + "强化度 ＋" + (wpInfo.learnStatus - wpInfo.originLearnStatus);
        tvWpContent.setText(content);
        llWpContent.setVisibility(View.VISIBLE);
        mWordView.setVisibility(View.VISIBLE);
    }

    /**
     * 展示单词包升级效果
     */
    private void showPackageAward(final AwardItem item, RewardResult.WordPackageInfo wpInfo) {
        // The upgrade starts from the same word panel, which the timed steps below then shrink
        // away.
        showWordAward(item, wpInfo);
        // The timed steps compare this value with revealSeq when they run, so a tap that starts a
        // newer reveal cancels them.
        final int seq = revealSeq;
        //box显示单词后Scale消失
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq != revealSeq) {
                    return;
                }
                ScaleAnimation outAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RESTART, 0.5f, Animation
                        .RESTART, 0.5f);
                outAnim.setDuration(400);
                outAnim.setInterpolator(new AccelerateInterpolator());
                llWpContent.setAnimation(outAnim);
                mWordView.setVisibility(View.VISIBLE);
                ScaleAnimation outAnim1 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RESTART, 0.5f, Animation
                        .RESTART, 0.5f);
                outAnim1.setDuration(400);
                outAnim1.setInterpolator(new AccelerateInterpolator());
                mWordView.setAnimation(outAnim1);
                outAnim1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mWordView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                outAnim.start();
                outAnim1.start();
            }
        }, 600);

        //box消失，开始星星光圈
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (seq != revealSeq) {
                    return;
                }
                llWpContent.setVisibility(View.INVISIBLE);
                startLightRotation();
                mSnow.setmSnowRes(starRes);
                gymWpView.setAnimEndListener(new AwardAnimEndListener(item));
            }
        }, 1300);
    }

    /**
     * Star images the snow view uses during a package upgrade.
     */
    int[] starRes = new int[]{R.drawable.ic_wp_update_star_1, R.drawable.ic_wp_update_star_2, R.drawable
            .ic_wp_update_star_3, R.drawable.ic_wp_update_star_4, R.drawable.ic_wp_update_star_5, R.drawable
            .ic_wp_update_star_6, R.drawable.ic_wp_update_star_7};

    //飘落的碎片图片
    private int[] pieceRes = new int[]{R.drawable.icon_gym_pieces_0, R.drawable.icon_gym_pieces_1, R.drawable
            .icon_gym_pieces_2, R.drawable.icon_gym_pieces_3, R.drawable.icon_gym_pieces_4, R.drawable
            .icon_gym_pieces_5, R.drawable.icon_gym_pieces_6, R.drawable.icon_gym_pieces_7, R.drawable.icon_gym_pieces_8};

    /**
     * One revealed reward. type chooses how openNextAward and its animation end draw it, and
     * TYPE_DIAMOND is drawn the same way as TYPE_REWARD.
     */
    private class AwardItem {

        public static final int TYPE_WORD = 2;

        public static final int TYPE_REWARD = 0;

        public static final int TYPE_DIAMOND = 1;

        public static final int TYPE_SHOW = 3;

        int type;
        String imageUrl;
        int iconRes;

        String title;
        /**
         * Only word packages set a non-empty word; pack is null for any item made by the
         * six-argument constructor.
         */
        String word;
        /**
         * Display text for the count line, already formatted, e.g. "+100".
         */
        String wordCount;

        RewardResult.WordPackageInfo pack;

        AwardItem(int type, String imageUrl, int iconRes, String title, String word, String wordCount) {
            this.type = type;
            this.imageUrl = imageUrl;
            this.iconRes = iconRes;
            this.title = title;
            this.word = word;
            this.wordCount = wordCount;
        }

        AwardItem(int type, String imageUrl, int iconRes, String title, String word, String wordCount,
                  RewardResult.WordPackageInfo pack) {
            this(type, imageUrl, iconRes, title, word, wordCount);
            this.pack = pack;
        }
    }

    /**
     * Called once per tap that pops an item, with that item's type, before its animation starts.
     */
    public interface OnAwardTakenListener {
        void onAwardTaken(int type);
    }

    /**
     * 新获得word_package 动画结束后的监听
     */
    public class AwardAnimEndListener implements GymWpView.AnimEndListener {

        private AwardItem award;

        AwardAnimEndListener(AwardItem award) {
            this.award = award;
        }

        @Override
        public void onAnimEnd() {
            playUnlockAnim();
        }

        /**
         * Swaps the title for the update image, then fades in the content panel and scales it up
         * from zero over 400 ms.
         */
        private void playUnlockAnim() {
            ivAward.setVisibility(View.VISIBLE);
            tvWpTitle.setVisibility(View.GONE);
            tvWpContent.setVisibility(View.VISIBLE);
            ivAward.setImageResource(0);
            ivAward.setImageResource(R.drawable.ic_gym_wp_update);
            showFirstTip();
            //第二层动画
            ObjectAnimator awardScaleAnimX = ObjectAnimator.ofFloat(llWpContent, "scaleX", new
                    float[]{0, 1.0F});
            ObjectAnimator awardScaleAnimY = ObjectAnimator.ofFloat(llWpContent, "scaleY", new
                    float[]{0, 1.0F});
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(llWpContent, "alpha", new float[]{0, 1.0f});
            com.nineoldandroids.animation.AnimatorSet animatorSet = new com.nineoldandroids.animation.AnimatorSet();
            animatorSet.playTogether(alphaAnim, awardScaleAnimX, awardScaleAnimY);
            animatorSet.setDuration(400);
            animatorSet.setInterpolator(new AccelerateInterpolator());
            animatorSet.start();
            llWpContent.setVisibility(View.VISIBLE);
        }

        /**
         * For package levels 2 and 3 it sets the two first-time flags, once only, and leaves any
         * other level alone. The tip text shown is the same in every case, and the second content
         * line is always hidden.
         */
        private void showFirstTip() {
            switch (award.pack.level) {
                case 2: {
                    if (!PrefsUtil.getBoolean("GYM_Has_GET_LEVEL_2_WP", false)) {
                        PrefsUtil.putBoolean("GYM_Has_GET_LEVEL_2_WP", true);
                        PrefsUtil.putBoolean("GYM_FIRST_SHOW_LEVEL_2_WP_EXPLAIN", true);
                    }
                    break;
                }
                case 3: {
                    if (!PrefsUtil.getBoolean("GYM_Has_GET_LEVEL_3_WP", false)) {
                        PrefsUtil.putBoolean("GYM_Has_GET_LEVEL_3_WP", true);
                        PrefsUtil.putBoolean("GYM_FIRST_SHOW_LEVEL_3_WP_EXPLAIN", true);
                    }
                    break;
                }
            }
            tvWpContent.setText(getContext().getString(R.string.tv_wp_not_first_update));
            tvContentTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the snow and clears what has already fallen; public, so the dialog's owner can end it.
     */
    public void stopSnow() {
        mSnow.stopSnow();
        mSnow.clearSnow();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press is consumed on key down, so the dialog can only be closed by tapping
        // through every reward; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
