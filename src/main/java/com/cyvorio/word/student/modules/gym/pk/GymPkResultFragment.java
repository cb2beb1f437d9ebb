/*
 * Shows the end-of-match screen for a gym PK battle from a PkResult and opponent BattlePlayer
 * passed in the arguments, and runs a chain of animations to present it. onViewCreatedImpl fills
 * in the views for the outcome and starts the chain 300 ms later: the result icon drops in, slides
 * away to reveal the player block, the buttons spring up, and then the award animates in. Both
 * players can exchange three canned taunts over the shared SocketClient; each bubble fades out
 * after 2 s through hideMessageHandler. The continue button sends a pk-end message, then either
 * closes the screen or opens GymPkResultInfoFragment when the player's word lists are non-empty.
 * The flags messageEnabled and messagePanelReady keep taps from restarting taunts or panel slides
 * that are still running.
 */
package com.cyvorio.word.student.modules.gym.pk;

import android.app.Dialog;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle2.BattlePlayer;
import com.cyvorio.word.student.base.bean.battle2.MessageResult;
import com.cyvorio.word.student.base.bean.battle2.PkResult;
import com.cyvorio.word.student.base.bean.battle2.PlayerResult;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.PkWinTimesHelper;
import com.cyvorio.word.student.modules.champion.view.KoSuccessDialog;
import com.cyvorio.word.student.modules.gym.GymResources;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.skill.GymSkillRedIconManager;
import com.cyvorio.word.student.widgets.AutoNumber;

import pl.droidsonroids.gif.GifImageView;

/**
 * Drives the result screen through lifecycle hooks. onCreateImpl must run before
 * onViewCreatedImpl, because the view code reads pkResult and componentPersonInfo unguarded.
 */
public class GymPkResultFragment extends BaseUIFragment<AudioPlayHelper> {

    private TextView titleText;

    private LinearLayout iconLayout;
    private ImageView resultIcon;

    /**
     * Read from the arguments in onCreateImpl. selfPkInfo and componentPkInfo are only split out
     * of it in loadPkInfo.
     */
    private PkResult pkResult;
    private PlayerResult selfPkInfo;
    private PlayerResult componentPkInfo;

    private TextView awardDescText;

    private ImageView awardBoxBg;
    private ImageView awardCupBg;

    private AutoNumber awardCupNumber;
    private AutoNumber selfQuestionNumber;
    private AutoNumber componentQuestionNumber;
    private LinearLayout awardLayout;
    private TextView awardTypeText;
    private ImageView awardCupIcon;
    private SocketClient websocketService;
    private BattlePlayer componentPersonInfo;
    /**
     * Copied from pkResult.gymType. Only 0 keeps the box reward layout. 1 and 3 show scoreInc as
     * points, 2 shows selfPkInfo.currentReward, and any other value shows cupInc.
     */
    private int awardMode;

    private LinearLayout topLayout;
    private LinearLayout messageLayout;
    private ImageView messageButton;

    /**
     * Separate what codes for each side's bubble, so a new message on one side resets only that
     * side's pending fade-out.
     */
    private final int componentMsgWhat = 1;
    private final int selfMsgWhat = 2;
    private GifImageView componentMessageView;
    private GifImageView selfMessageView;
    private View componentMessageLayout;
    private View selfMessageLayout;
    /**
     * Set to false when the player sends a taunt. It becomes true again at the end of any
     * fadeOutView call, whichever bubble faded.
     */
    private boolean messageEnabled = true;

    private TextView continuePkButton;
    /**
     * False while the message panel's show or hide animator is running; toggles and outside taps
     * are ignored until it is true again.
     */
    private boolean messagePanelReady = true;
    /**
     * Set by onPauseImpl and cleared by onResumeImpl. It only stops the opponent's taunt sound;
     * the bubble is still shown.
     */
    private boolean paused = false;
    /**
     * Holds the last KoSuccessDialog so a newer one can dismiss a still-showing older one first.
     */
    private Dialog resultDialog;

    /**
     * Created with the no-argument Handler constructor, so it runs on the thread that built the
     * fragment. Each message fades out the matching bubble layout.
     */
    private Handler hideMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case componentMsgWhat:
                    fadeOutView(componentMessageLayout);
                    break;
                case selfMsgWhat:
                    fadeOutView(selfMessageLayout);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);

        // Both values must be present. pkResult.gymType is read on the next lines and
        // componentPersonInfo later in bindResultViews, with no null check.
        pkResult = (PkResult) getArguments().getSerializable("gym_pk_result");
        componentPersonInfo = (BattlePlayer) getArguments().getSerializable("gym_pk_component_person_info");
        awardMode = pkResult.gymType;

        // The listener is added here and removed in onDestroyImpl, so opponent messages reach the
        // screen for the fragment's whole lifetime.
        websocketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        websocketService.getCallbacks().addListener(websocketListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_gym_pk_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        titleText = (TextView) view.findViewById(R.id.tv_pk_result_title);
        iconLayout = (LinearLayout) view.findViewById(R.id.ll_pk_result_icon_layout);
        resultIcon = (ImageView) view.findViewById(R.id.iv_pk_result_icon);

        // The outcome code picks the title and icon: 2 is the loss, 1 the win, 0 the draw. Any
        // other value leaves the layout's defaults.
        if (pkResult.pkRet == 2) {
            titleText.setText("PK失败");
            resultIcon.setImageResource(R.drawable.icon_gym_pkresult_fail);
        } else if (pkResult.pkRet == 1) {
            titleText.setText("PK胜利");
            resultIcon.setImageResource(R.drawable.icon_gym_pkresult_success);
        } else if (pkResult.pkRet == 0) {
            resultIcon.setImageResource(R.drawable.icon_gym_pkresult_balance);
            titleText.setText("平局");
        }

        awardBoxBg = (ImageView) view.findViewById(R.id.gym_pkresult_award_box_bg);
        awardCupBg = (ImageView) view.findViewById(R.id.gym_pkresult_award_cup_bg);

        componentMessageView = (GifImageView) view.findViewById(R.id.gym_pkresult_component_message);
        selfMessageView = (GifImageView) view.findViewById(R.id.gym_pkresult_self_message);

        view.findViewById(R.id.gym_pk_result_message_1).setOnClickListener(panelClickListener);
        view.findViewById(R.id.gym_pk_result_message_2).setOnClickListener(panelClickListener);
        view.findViewById(R.id.gym_pk_result_message_3).setOnClickListener(panelClickListener);
        view.findViewById(R.id.main_content_layout).setOnClickListener(panelClickListener);

        selfMessageLayout = view.findViewById(R.id.gym_pkresult_self_message_layout);
        componentMessageLayout = view.findViewById(R.id.gym_pkresult_component_message_layout);
        continuePkButton = (TextView) view.findViewById(R.id.gym_pkresult_continuepk);
        continuePkButton.setOnClickListener(panelClickListener);

        // Must come before bindResultViews, which dereferences selfPkInfo and componentPkInfo.
        loadPkInfo();

        // Also assigns topLayout, messageButton, the AutoNumber counters and the award views. The
        // posted animation chain below depends on all of these.
        bindResultViews(view);

        // Starts the animation chain: playIconEntrance, then slideOutIconAndShowTop, then
        // showContinueButton, then startAwardAnimation.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playIconEntrance();
            }
        }, 300);

        // A non-null skill turns on the skill red dot in GymSkillRedIconManager and notifies the
        // shared GymState events.
        if (pkResult.myInfo.skill != null) {
            GymSkillRedIconManager.getInstance().setRedIconShown(true);
            ((GymState) getSystemService("com.knownbox.word.student_gym_service")).getEvents().notifySkillRedIcon(true);
        }

        // Uses the same test as continuePk, so the button text matches where a tap leads: the word
        // card screen when either list has entries, otherwise straight out.
        if (selfPkInfo.rightWords.size() != 0 || selfPkInfo.wrongWords.size() != 0) {
            continuePkButton.setText("查看单词卡牌变化");
        }

        // Runs at once, in parallel with the animation chain, not after it.
        showResultDialog();
    }

    private void showResultDialog() {
        boolean isWin = pkResult.pkRet == 1;
        // The helper either calls onWinMilestone with a count, which always shows the KO dialog,
        // or onNoReward. That second path shows a dialog only on a win where the opponent has 0
        // health left.
        PkWinTimesHelper.recordPkResult(isWin, new PkWinTimesHelper.PkWinListener() {
            @Override
            public void onWinMilestone(int times) {
                showKoDialog(times);
            }

            @Override
            public void onNoReward() {
                showSuccessDialog();
            }
        });
    }

    /**
     * 播放图标入场动画
     */
    private void playIconEntrance() {
        // Made visible before measuring. If no layout pass has happened yet, getHeight is 0, so
        // the view is measured unconstrained to get a real start offset for the drop.
        iconLayout.setVisibility(View.VISIBLE);
        int height = iconLayout.getHeight();
        if (height == 0) {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            iconLayout.measure(widthSpec, heightSpec);
            height = iconLayout.getMeasuredHeight();
        }
        // Keyframes go from one full height above, to UIUtils.dip2px(20f) past rest, then back to 0, giving a
        // short overshoot.
        ObjectAnimator iconAnimator = ObjectAnimator.ofFloat(iconLayout, "translationY", -height, UIUtils.dip2px(20f), 0f);
        // After landing, the icon stays for 1000 ms before it slides out.
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slideOutIconAndShowTop();
                    }
                }, 1000);
            }
        });
        // Accelerating over 200 ms makes the drop speed up into the overshoot keyframe.
        iconAnimator.setInterpolator(new AccelerateInterpolator(1.5f));
        iconAnimator.setDuration(200);
        iconAnimator.start();

        // Result music plays at 0.3 volume, and resultSoundListener puts volume back to 1 when it
        // finishes. A draw (0) reuses the loss sound.
        getUIFragmentHelper().setVolume(0.3f, 0.3f);
        if (pkResult.pkRet == 2) {
            getUIFragmentHelper().playSoundWithListener("music/gym/gym_pk_fail.mp3", resultSoundListener);
        } else if (pkResult.pkRet == 1) {
            getUIFragmentHelper().playSoundWithListener("music/gym/gym_pk_win.mp3", resultSoundListener);
        } else if (pkResult.pkRet == 0) {
            getUIFragmentHelper().playSoundWithListener("music/gym/gym_pk_fail.mp3", resultSoundListener);
        }

    }

    /**
     * 滑出标题，显示下侧信息
     */
    private void slideOutIconAndShowTop() {
        // Made visible before the set starts. Its first keyframe puts it a full window height
        // below its resting place, so it cannot flash in place.
        topLayout.setVisibility(View.VISIBLE);

        // The icon leaves upward and the top block enters from below over the same distance,
        // UIUtils.getWindowHeight(getActivity()), with a duration of 600.
        ObjectAnimator upAnimator = ObjectAnimator.ofFloat(iconLayout, "translationY", 0f, -UIUtils.getWindowHeight(getActivity()));
        ObjectAnimator downAnimator = ObjectAnimator.ofFloat(topLayout, "translationY", UIUtils.getWindowHeight(getActivity()), 0f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE after it has left, so the icon no longer takes layout space.
                iconLayout.setVisibility(View.GONE);

                // Both health counters count to their leftHealthPoint, and each counter start
                // plays the number-change sound through numberChangeListener.
                selfQuestionNumber.animateTo(selfPkInfo.leftHealthPoint, numberChangeListener);
                componentQuestionNumber.animateTo(componentPkInfo.leftHealthPoint, numberChangeListener);

                showContinueButton();
            }
        });

        // with() runs both translations together, so the icon leaves exactly as the top block
        // arrives.
        animatorSet.play(upAnimator).with(downAnimator);

        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(600);
        animatorSet.start();

    }

    private void showContinueButton() {
        titleText.setVisibility(View.VISIBLE);
        continuePkButton.setVisibility(View.VISIBLE);
        messageButton.setVisibility(View.VISIBLE);

        // The title fades in while the continue and message buttons rise by 100 and 110 dp.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(titleText, "alpha", 0f, 1f);

        ObjectAnimator transAnimator = ObjectAnimator.ofFloat(continuePkButton, "translationY", UIUtils.dip2px(100f), 0f);
        ObjectAnimator centerAnimator = ObjectAnimator.ofFloat(messageButton, "translationY", UIUtils.dip2px(110f), 0f);
        // Decreasing keyframes (45, -35, 15, -5, 0 degrees) give the message button a damped
        // wobble after it lands.
        ObjectAnimator centerRotateAnimator = ObjectAnimator.ofFloat(messageButton, "rotation", 0f, 45f, -35f, 15f, -5f, 0f);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The award appears only after the whole set, wobble included, has ended.
                startAwardAnimation();
            }
        });

        // before() delays the wobble until the three entrance animators end. setDuration(230) on
        // the set applies to every child, so the sequence takes about 460 ms.
        animatorSet.play(transAnimator).with(alphaAnimator).with(centerAnimator).before(centerRotateAnimator);

        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.setDuration(230);
        animatorSet.start();
    }

    private void loadPkInfo() {
        selfPkInfo = pkResult.myInfo;
        componentPkInfo = pkResult.oppoInfo;
    }

    private void bindResultViews(final View parentView) {
        // Any non-zero award mode hides the box reward layout, whatever the outcome.
        if (awardMode != 0) {
            parentView.findViewById(R.id.gym_pkresult_award_box_layout).setVisibility(View.GONE);
        }

        GymState state = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        // 失败了
        if (pkResult.pkRet == 2) {
            parentView.findViewById(R.id.gym_pkresult_award_box_layout).setVisibility(View.GONE);
            parentView.findViewById(R.id.gym_pkresult_award_cup_bg).setVisibility(View.GONE);
            parentView.findViewById(R.id.gym_pk_result_component_winner).setVisibility(
                    View.VISIBLE);

            if (pkResult.winType == 1) {
                TextView selfLifeView = (TextView) parentView
                        .findViewById(R.id.gym_pk_result_self_life);
                selfLifeView.setText("已逃跑");
                selfLifeView.setCompoundDrawables(null, null, null, null);
                parentView.findViewById(R.id.gym_pk_result_self_questionnum).setVisibility(
                        View.GONE);
            }
            // Sent on every loss. On a win it is sent only on the paths without a new box item.
            BroadcastSender.broadcastGymRefresh();
        }
        // 成功了
        else if (pkResult.pkRet == 1) {
            parentView.findViewById(R.id.gym_pk_result_self_winner).setVisibility(View.VISIBLE);
            // Box mode on a win: with 4 boxes already in GymState, the slot shows the full icon
            // and text and hides its spinning background. Otherwise a won box shows its icon and
            // rewardCount, looked up by boxType in the state.
            if (awardMode == 0) {
                // 先判断宝箱是否全了
                if (state.getBoxes().size() == 4) {
                    ((ImageView) parentView.findViewById(R.id.gym_pkresult_award_box_type))
                            .setImageResource(R.drawable.icon_gym_pkresult_box_full);
                    ((TextView) parentView.findViewById(R.id.gym_pkresult_award_box))
                            .setText("宝箱已满");
                    parentView.findViewById(R.id.gym_pkresult_award_box_bg).setVisibility(
                            View.GONE);

                    BroadcastSender.broadcastGymRefresh();
                } else {
                    if (selfPkInfo.box != null) {
                        ((ImageView) parentView.findViewById(R.id.gym_pkresult_award_box_type))
                                .setImageResource(GymResources.getBoxIcon(selfPkInfo.box.boxType));
                        ((TextView) parentView.findViewById(R.id.gym_pkresult_award_box)).setText(
                                "+" + state.getBox(selfPkInfo.box.boxType).rewardCount);
                        // Hands the won box to the shared GymState. No refresh broadcast is sent
                        // on this path.
                        state.setCurrentItem(selfPkInfo.box);
                    } else {
                        BroadcastSender.broadcastGymRefresh();
                    }
                }

            }
            else {
                BroadcastSender.broadcastGymRefresh();
            }
            // On a win, winType 1 marks the opponent as having run away and hides their health
            // counter.
            if (pkResult.winType == 1) {
                TextView componentLifeText = (TextView) parentView
                        .findViewById(R.id.gym_pk_result_component_life);
                componentLifeText.setText("已逃跑");
                componentLifeText.setCompoundDrawables(null, null, null, null);
                parentView.findViewById(R.id.gym_pk_result_component_questionnum).setVisibility(
                        View.GONE);
            }
        }
        // 平盘了
        else if (pkResult.pkRet == 0) {
            // A draw hides both reward backgrounds and shows neither winner badge.
            parentView.findViewById(R.id.gym_pkresult_award_box_layout).setVisibility(View.GONE);
            parentView.findViewById(R.id.gym_pkresult_award_cup_bg).setVisibility(View.GONE);
        }

        // 自己的信息
        ImageView headImage = (ImageView) parentView.findViewById(R.id.gym_pk_result_self_img);
        // The player's own photo, name and school come from the login info, not from pkResult;
        // only the level comes from selfPkInfo.newEnLevel.
        ImageFetcher.getInstance().loadImage(AppUtils.getLoginInfo().headPhoto, headImage,
                R.drawable.default_msg_head_photo,
                new com.cyvorio.base.image.ImageLoadOptions());
        TextView nameView = (TextView) parentView.findViewById(R.id.gym_pk_result_self_name);
        nameView.setText(AppUtils.getLoginInfo().userName);

        TextView schoolView = (TextView) parentView.findViewById(R.id.gym_pk_result_self_school);
        schoolView.setText(AppUtils.getLoginInfo().schoolName);
        ((TextView) parentView.findViewById(R.id.gym_pk_result_self_level)).setText(""
                + selfPkInfo.newEnLevel);

        // 对手的信息
        ImageView componentHeadImage = (ImageView) parentView
                .findViewById(R.id.gym_pk_result_component_img);
        // Opponent details come from componentPersonInfo. An empty school falls back to a
        // placeholder name, and the level comes from componentPkInfo.
        ImageFetcher.getInstance().loadImage(componentPersonInfo.headPhoto, componentHeadImage,
                R.drawable.default_msg_head_photo,
                new com.cyvorio.base.image.ImageLoadOptions());
        TextView componentNameView = (TextView) parentView
                .findViewById(R.id.gym_pk_result_component_name);
        componentNameView.setText(componentPersonInfo.userName);

        ((TextView) parentView.findViewById(R.id.gym_pk_result_component_level)).setText(""
                + componentPkInfo.newEnLevel);
        ((TextView) parentView.findViewById(R.id.gym_pk_result_component_school))
                .setText(TextUtils.isEmpty(componentPersonInfo.school) ? "神秘学校"
                        : componentPersonInfo.school);


        // These fields are first assigned here. The delayed animation methods use them without
        // null checks.
        topLayout = (LinearLayout) parentView.findViewById(R.id.rl_gym_pk_result_top);
        awardLayout = (LinearLayout) parentView.findViewById(R.id.gym_pkresult_award);

        awardCupNumber = (AutoNumber) parentView.findViewById(R.id.gym_pkresult_award_cup);
        awardTypeText = (TextView) parentView.findViewById(R.id.tv_gym_pkresult_award_type);
        awardCupIcon = (ImageView) parentView.findViewById(R.id.iv_pk_result_cup);

        messageLayout = (LinearLayout) parentView.findViewById(R.id.gym_pkresult_message_layout);
        messageButton = (ImageView) parentView.findViewById(R.id.gym_pkresult_message_btn);
        awardDescText = (TextView) parentView.findViewById(R.id.tv_cup_add_des);

        selfQuestionNumber = (AutoNumber) parentView
                .findViewById(R.id.gym_pk_result_self_questionnum);
        componentQuestionNumber = (AutoNumber) parentView
                .findViewById(R.id.gym_pk_result_component_questionnum);

        // Taps on the message button go to panelClickListener, which toggles the panel.
        messageButton.setOnClickListener(panelClickListener);

        // Adds half of the visible height beyond 434 + 140 dp to a 110 dp base bottom margin. At
        // density 1 with a 700 px frame: remaining = 266, and 266 > 140, so expected = 110 + (266
        // - 140) / 2 = 173. A 500 px frame gives remaining = 66, which keeps 110.
        Rect rect = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int remaining = rect.height() - UIUtils.dip2px(getActivity(), 434f);
        int expected = UIUtils.dip2px(getActivity(), 110f);
        if (remaining > UIUtils.dip2px(getActivity(), 140f)) {
            expected += (remaining - UIUtils.dip2px(getActivity(), 140f)) / 2;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) awardLayout.getLayoutParams();
        lp.bottomMargin = expected;
    }

    /**
     * Shared by every AutoNumber counter, so each counter start plays the change sound once.
     */
    AutoNumber.OnStartListener numberChangeListener = new AutoNumber.OnStartListener() {
        @Override
        public void onStart() {
            getUIFragmentHelper().playOnce("music/gym/main_number_change.mp3", null);
        }
    };

    /**
     * Also passed for incoming taunt sounds in playMessageSound, so those put volume back to 1 as
     * well.
     */
    MediaPlayer.OnCompletionListener resultSoundListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            getUIFragmentHelper().setVolume(1f, 1f);
        }
    };

    private void startAwardAnimation() {
        // Skips the whole award step if the fragment has already been detached when the chain
        // reaches here.
        if (getActivity() != null) {
            final Animation slideUpAnim = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_up);
            // For a loss or draw, the award appears after 1000 ms with no spinning background. The
            // method then returns and skips the win path.
            if (pkResult.pkRet == 2 || pkResult.pkRet == 0) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Modes 1 and 3 set scoreInc as plain text. Mode 2 shows the layout only
                        // when currentReward has a non-empty image. Other modes only set cupInc
                        // text and do not change awardLayout's visibility here.
                        if (awardMode == 1 || awardMode == 3) {
                            // 显示积分奖励
                            awardCupNumber.setText("+" + selfPkInfo.scoreInc);
                            awardTypeText.setText("积分");
                            awardCupIcon.setImageResource(R.drawable.cham_cup);
                            awardLayout.setVisibility(View.VISIBLE);
                            awardLayout.startAnimation(slideUpAnim);
                        } else if (awardMode == 2) {
                            if (!TextUtils.isEmpty(selfPkInfo.currentReward.image)) {
                                awardLayout.setVisibility(View.VISIBLE);

                                awardLayout.startAnimation(slideUpAnim);

                                com.hyena.framework.log.LogUtil.d("wintype", "wintype");

                                // A coin reward counts up to its count; any other reward hides the
                                // number and shows the reward's own text.
                                if (selfPkInfo.currentReward.isCoinType()) {
                                    com.hyena.framework.log.LogUtil.d("wintype2", "wintype2");
                                    awardCupNumber.animateTo(selfPkInfo.currentReward.count,
                                            numberChangeListener);

                                    awardTypeText.setText("金币");
                                } else {
                                    awardCupNumber.setVisibility(View.GONE);
                                    awardTypeText.setText(selfPkInfo.currentReward.text);
                                }
                                awardDescText.setVisibility(View.VISIBLE);
                                awardDescText.setText("当前奖励:");
                                ImageFetcher.getInstance().loadImage(selfPkInfo.currentReward.image, awardCupIcon, R.drawable.icon_cham_gift);
                            }
                        } else {
                            awardCupNumber.setText("" + selfPkInfo.cupInc);
                        }
                    }
                }, 1000);

                return;
            }
            // One turn about the view's centre every 3000 ms, repeating with no end, at constant
            // speed. The same instance drives both backgrounds.
            final RotateAnimation rotateAnim = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(3000);
            rotateAnim.setRepeatCount(Animation.INFINITE);
            rotateAnim.setRepeatMode(Animation.INFINITE);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnim.setInterpolator(interpolator);

            // On a win, the award appears 1500 ms after the buttons settle.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    awardLayout.setVisibility(View.VISIBLE);
                    awardLayout.startAnimation(slideUpAnim);
                    // Spins only the backgrounds that bindResultViews left visible. For example, a
                    // full box slot has already hidden awardBoxBg.
                    if (awardBoxBg.getVisibility() == View.VISIBLE)
                        awardBoxBg.startAnimation(rotateAnim);
                    if (awardCupBg.getVisibility() == View.VISIBLE)
                        awardCupBg.startAnimation(rotateAnim);

                    awardDescText.setVisibility(View.VISIBLE);

                    // Same mode choice as the loss path, but the numbers count up with animateTo
                    // instead of being set directly.
                    if (awardMode == 1 || awardMode == 3) {
                        // 显示积分奖励
                        awardCupNumber.animateTo(selfPkInfo.scoreInc, numberChangeListener);
                        awardTypeText.setText("积分");
                        awardCupIcon.setImageResource(R.drawable.cham_cup);
                    } else if (awardMode == 2) {
                        if (selfPkInfo.currentReward.isCoinType()) {
                            awardCupNumber.animateTo(selfPkInfo.currentReward.count,
                                    numberChangeListener);
                            awardTypeText.setText("金币");
                        } else {
                            awardCupNumber.setVisibility(View.GONE);
                            awardTypeText.setText(selfPkInfo.currentReward.text);
                        }
                        ImageFetcher.getInstance().loadImage(selfPkInfo.currentReward.image, awardCupIcon, R.drawable.icon_cham_gift);
                    } else {
                        awardCupNumber.animateTo(selfPkInfo.cupInc, numberChangeListener);
                    }

                    continuePkButton.setVisibility(View.VISIBLE);
                    messageButton.setVisibility(View.VISIBLE);
                }
            }, 1500);

        }
    }

    /**
     * Fades over 500 ms. No fill-after is set, so the view is made GONE at the end instead of
     * snapping back to full opacity. The listener is attached after start, which works because the
     * end is reported in a later frame.
     */
    private void fadeOutView(final View view) {
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setDuration(500);

        view.startAnimation(animation);

        // Ending any fade re-enables taunts, including the fade of the opponent's bubble.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                messageEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The three taunt buttons share one pattern. Each logs the event, and while messageEnabled it
     * locks taunts, lowers volume, plays the sound, shows the player's bubble and sends the text
     * over the socket. The sent text must stay identical to what setMessageImage matches exactly
     * and playMessageSound matches by contains on the receiving side.
     */
    View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.gym_pk_result_message_1:
                    AnalyticsUtils.logEvent("gym_pk_result_message", null);

                    if (messageEnabled) {
                        messageEnabled = false;
                        getUIFragmentHelper().setVolume(0.3f, 0.3f);
                        getUIFragmentHelper().playOnce("music/gym/gym_msg_xcb.mp3", messageSoundListener);
                        showSelfMessage("小彩笔!");
                        websocketService
                                .send(GymSocketMessages.sendMsgMessage("小彩笔!").toJsonString());
                    }
                    break;
                case R.id.gym_pk_result_message_2:
                    AnalyticsUtils.logEvent("gym_pk_result_message", null);

                    if (messageEnabled) {
                        messageEnabled = false;
                        getUIFragmentHelper().setVolume(0.3f, 0.3f);
                        getUIFragmentHelper().playOnce("music/gym/gym_msg_cr.mp3", messageSoundListener);
                        showSelfMessage("承让!");
                        websocketService.send(GymSocketMessages.sendMsgMessage("承让!").toJsonString());
                    }
                    break;
                case R.id.gym_pk_result_message_3:
                    AnalyticsUtils.logEvent("gym_pk_result_message", null);

                    if (messageEnabled) {
                        messageEnabled = false;
                        getUIFragmentHelper().setVolume(0.3f, 0.3f);
                        getUIFragmentHelper().playOnce("music/gym/gym_msg_goodluck.mp3", messageSoundListener);
                        showSelfMessage("祝你好运!");
                        websocketService.send(GymSocketMessages.sendMsgMessage("祝你好运!")
                                .toJsonString());
                    }
                    break;
                case R.id.gym_pkresult_message_btn:
                    toggleMessagePanel();
                    break;
                // A tap on the background closes the panel only when it is open and no slide is in
                // progress.
                case R.id.main_content_layout:
                    if (messageLayout.getVisibility() == View.VISIBLE && messagePanelReady) {
                        hideMessagePanel();
                    }
                    break;
                case R.id.gym_pkresult_continuepk:
                    continuePk();
                    break;
            }
        }
    };

    /**
     * Restores full volume once the player's own taunt sound ends.
     */
    MediaPlayer.OnCompletionListener messageSoundListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            getUIFragmentHelper().setVolume(1f, 1f);
        }
    };

    /**
     * Matches by substring, so the sent texts still match with their trailing punctuation. A
     * message that matches none plays no sound.
     */
    private void playMessageSound(String message) {
        getUIFragmentHelper().setVolume(0.3f, 0.3f);

        if (message.contains("小彩笔")) {
            getUIFragmentHelper().playOnce("music/gym/gym_msg_xcb.mp3", resultSoundListener);
        } else if (message.contains("承让")) {
            getUIFragmentHelper().playOnce("music/gym/gym_msg_cr.mp3", resultSoundListener);
        } else if (message.contains("祝你好运")) {
            getUIFragmentHelper().playOnce("music/gym/gym_msg_goodluck.mp3", resultSoundListener);
        }
    }

    private void showComponentMessage(String msg) {
        // Incoming taunts are silent while the fragment is paused; the bubble still shows.
        if (!paused) playMessageSound(msg);

        setMessageImage(msg, componentMessageView);
        componentMessageLayout.setVisibility(View.VISIBLE);
        // Clearing the animation cancels a fade-out in progress, so a new message during the fade
        // shows at full opacity.
        componentMessageLayout.clearAnimation();

        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        componentMessageLayout.startAnimation(animation);

        // Resetting the timer gives each new message a full 2 s. Messages at t = 0 and t = 1.5 s
        // hide the bubble at 3.5 s, not at 2 s.
        hideMessageHandler.removeMessages(componentMsgWhat);
        hideMessageHandler.sendEmptyMessageDelayed(componentMsgWhat, 2000);
    }

    private void setMessageImage(String msg, GifImageView messageView) {
        // Exact text match. Any other text leaves the previous image in the view.
        if (msg.equals("承让!")) {
            messageView.setImageResource(R.drawable.gym_message_cr);
        } else if (msg.equals("小彩笔!")) {
            messageView.setImageResource(R.drawable.gym_message_xcb);
        } else if (msg.equals("祝你好运!")) {
            messageView.setImageResource(R.drawable.gym_message_goodluck);
        }
    }

    private void showSelfMessage(String msg) {
        setMessageImage(msg, selfMessageView);
        selfMessageLayout.setVisibility(View.VISIBLE);
        selfMessageLayout.clearAnimation();

        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        selfMessageLayout.startAnimation(animation);

        hideMessageHandler.removeMessages(selfMsgWhat);
        hideMessageHandler.sendEmptyMessageDelayed(selfMsgWhat, 2000);
    }

    private void toggleMessagePanel() {
        // Taps during a slide are ignored, so a half-finished show is never reversed from its
        // start position.
        if (messagePanelReady) {
            if (messageLayout.getVisibility() == View.VISIBLE) {
                hideMessagePanel();
            } else {
                showMessagePanel();
            }
        }
    }

    private void showMessagePanel() {
        // Made visible first because the panel starts hidden. It then slides up 157 dp over 100
        // ms.
        messageLayout.setVisibility(View.VISIBLE);

        // The panel slides over UIUtils.dip2px(157f). hideMessagePanel uses the same distance, so showing and
        // hiding end at matching positions.
        ObjectAnimator messageLayoutAnimator = ObjectAnimator.ofFloat(messageLayout,
                "translationY", UIUtils.dip2px(157f), 0f);
        messageLayoutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                messagePanelReady = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                messagePanelReady = true;
            }
        });
        messageLayoutAnimator.setInterpolator(new LinearInterpolator());
        messageLayoutAnimator.setDuration(100);
        messageLayoutAnimator.start();

    }

    private void hideMessagePanel() {
        // 隐藏message面板
        ObjectAnimator int_hide = ObjectAnimator.ofFloat(messageLayout, "translationY", 0f, UIUtils.dip2px(157f));
        int_hide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                messagePanelReady = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                messageLayout.setVisibility(View.GONE);
                messagePanelReady = true;
            }
        });
        int_hide.setInterpolator(new LinearInterpolator());
        int_hide.setDuration(200);
        int_hide.start();
    }

    private void continuePk() {
        // Any exception from sending the pk-end message is caught and printed, so leaving the
        // screen still goes ahead.
        try {
            websocketService.send(GymSocketMessages.pkEndMessage(
                    AppUtils.getLoginInfo().userId).toJsonString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no right or wrong words there is nothing to review, so the screen simply closes.
        if (selfPkInfo.rightWords.size() == 0 && selfPkInfo.wrongWords.size() == 0) {
            finish();

        } else {
            // The info fragment receives selfPkInfo and the question_group argument passed through
            // unchanged from this fragment's arguments.
            Bundle bundle = new Bundle();
            bundle.putSerializable("gym_pk_my_info", selfPkInfo);
            bundle.putSerializable("question_group", getArguments().getSerializable("question_group"));
            showFragment((BaseSubFragment) GymPkResultInfoFragment.newFragment(getActivity(),
                    GymPkResultInfoFragment.class,
                    bundle));

            // Closing 200 ms later lets the new fragment show before this one goes away.
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();

                }
            }, 200);

        }
    }

    /**
     * Only msgFromOppo and oppoLostConnection are handled; every other command type and connection
     * event does nothing here.
     */
    private GameListener websocketListener = new GameListener() {

        @Override
        public void onOpen() {
        }

        @Override
        public void onMessage(BattleCommand command) {
            if (command.type.equals("msgFromOppo")) {
                final MessageResult msg = new MessageResult();
                // Parsed before posting; the final local lets the UI-thread runnable use the
                // result, since view work is posted to the UI thread here.
                msg.parse(command.toJsonObject());

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showComponentMessage(msg.message);
                    }
                });
            } else if (command.type.equals("oppoLostConnection")) {
                ToastUtils.showToast(getActivity(), "对方离开对战!");

                com.hyena.framework.log.LogUtil.d("oppoLostConnection", command.toJsonString());
            }
        }

        @Override
        public void onFailure(int e) {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onError() {
        }

    };

    private void showSuccessDialog() {
        // Shown only for a win where the opponent is left with 0 health, using count 1. Any dialog
        // already showing is dismissed first.
        if (pkResult.pkRet == 1 && pkResult.oppoInfo.leftHealthPoint == 0) {
            if (resultDialog != null && resultDialog.isShowing()) {
                resultDialog.dismiss();
            }
            resultDialog = new KoSuccessDialog(this, 1);
            ((KoSuccessDialog) resultDialog).showResult(pkResult, componentPersonInfo);
            resultDialog.show();
        }
    }

    /**
     * Called for a win milestone with the count from PkWinTimesHelper, whatever the outcome code.
     */
    private void showKoDialog(int times) {
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }
        resultDialog = new KoSuccessDialog(this, times);
        ((KoSuccessDialog) resultDialog).showResult(pkResult, componentPersonInfo);
        resultDialog.show();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Drops pending fade messages so none run against destroyed views. The handler is then
        // nulled, so the checks here run only once.
        if (hideMessageHandler != null) {
            hideMessageHandler.removeMessages(selfMsgWhat);
            hideMessageHandler.removeMessages(componentMsgWhat);
            hideMessageHandler = null;
        }

        // Unregisters from the shared socket callbacks so incoming messages stop reaching this
        // fragment.
        websocketService.getCallbacks().removeListener(websocketListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下返回键不做任何处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 设置停留在当前界面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Only read by showComponentMessage, to keep incoming taunt sounds quiet while the screen
        // is not in front.
        paused = true;
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        paused = false;
    }


}
