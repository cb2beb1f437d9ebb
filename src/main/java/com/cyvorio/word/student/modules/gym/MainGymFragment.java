/*
 * Drives the gym home screen. It takes a GymInfo entrance record from its arguments, or loads one
 * over HTTP, stores it in the shared gym state service, and draws from it the profile bar,
 * counters, current gym, four box slots and free box. Box actions run as loadData tasks whose
 * results return through onProcess, onGet and onFail, and one Timer ticks the countdowns through
 * the Handler. A websocket client is connected and logged in whenever the screen becomes visible,
 * and it retries on its own after a failure. The isShown flag gates the dialogs, and
 * onDestroyViewImpl removes the listeners, timer, receiver and socket set up during creation.
 */
package com.cyvorio.word.student.modules.gym;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.easemob.chat.EMMessage;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.hyena.framework.utils.NetworkHelpers;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.GameConfig;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.MessageRouter;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.champion.fragment.CountryChamFragment;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.pk.GymFindCompFragment;
import com.cyvorio.word.student.modules.gym.pk.GymInfoFragment;
import com.cyvorio.word.student.modules.gym.record.GymRankingFragment;
import com.cyvorio.word.student.modules.gym.a.BoxListener;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.PauseListener;
import com.cyvorio.word.student.modules.gym.a.ReadyListener;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;
import com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageDetailsFragment;
import com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageListFragment;
import com.cyvorio.word.student.modules.message.chat.ChatService;
import com.cyvorio.word.student.modules.model.ExamCounter;
import com.cyvorio.word.student.modules.principle.fragment.WordPlayGroundFragment;
import com.cyvorio.word.student.modules.profile.SelectGradeFragment;
import com.cyvorio.word.student.widgets.AutoNumber;
import com.cyvorio.word.student.widgets.GymBoxView;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;
import com.cyvorio.word.student.widgets.MyStrokeTextView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 游戏馆主界面
 */

public class MainGymFragment extends BaseUIFragment<AudioPlayHelper> implements GymOpenBoxDialog.OnAwardTakenListener {

    /**
     * Task types go to loadData and come back through onProcess and onGet.
     * showConnectFailDialog treats -1 and -2 as socket actions and reloads any other value as a
     * task, so a new task type must not be -1 or -2.
     */
    private static final int TASK_MAIN_ENTRANCE = 1;
    /**
     * RUN_TASK_OPEN_BOX carries a flag as its second argument: 0 for taps on a ready slot or on
     * the free box, and 1 from unlockBoxNow. Both box tasks show the loading view in onPreAction.
     */
    private static final int RUN_TASK_OPEN_BOX = 2;
    private static final int RUN_TASK_ACTIVATE_BOX = 3;
    /**
     * The socket constants never reach loadData. They only tell showConnectFailDialog whether its
     * retry button reconnects the socket or sends the login message again.
     */
    private static final int SOCKET_RECONNECT = -1;
    private static final int SOCKET_RELOGIN = -2;

    @Bind(R.id.rlRootView)
    RelativeLayout rlRootView;
    @Bind(R.id.ivNewSkillRedIcon)
    ImageView ivNewSkillRedIcon;
    @Bind(R.id.tvPersonLevel)
    AutoNumber tvPersonLevel;
    @Bind(R.id.tvNickname)
    TextView tvNickname;
    @Bind(R.id.pbSkill)
    ProgressBar pbSkill;
    @Bind(R.id.rlPersonInfo)
    RelativeLayout rlPersonInfo;
    @Bind(R.id.ivHeadPhoto)
    ImageView ivHeadPhoto;
    @Bind(R.id.tvTipSchoolSetting)
    TextView tvTipSchoolSetting;
    @Bind(R.id.ivAwardCup)
    ImageView ivAwardCup;
    @Bind(R.id.tvAwardCupNum)
    AutoNumber tvAwardCupNum;
    @Bind(R.id.ivWordPackage)
    ImageView ivWordPackage;
    @Bind(R.id.tvWordPackageNum)
    AutoNumber tvWordPackageNum;
    @Bind(R.id.tvWordPackageNumTotal)
    AutoNumber tvWordPackageNumTotal;
    @Bind(R.id.llWordPackageNum)
    LinearLayout llWordPackageNum;
    /**
     * Only its visibility is used, so a plain View is enough. It is shown while the
     * prefs_gym_new_word pref is true and hidden by openWordPackageList.
     */
    @Bind(R.id.tv_word_tips)
    View tvWordTips;
    @Bind(R.id.tvDiamondNum)
    AutoNumber tvDiamondNum;
    @Bind(R.id.ivDiamondIcon)
    ImageView ivDiamondIcon;
    @Bind(R.id.llDiamond)
    LinearLayout llDiamond;
    @Bind(R.id.tvCoinNum)
    AutoNumber tvCoinNum;
    @Bind(R.id.llCoin)
    LinearLayout llCoin;
    @Bind(R.id.tvTeacherCoin)
    TextView tvTeacherCoin;
    @Bind(R.id.tvBoxTime)
    TextView tvBoxTime;
    @Bind(R.id.ivFreeBox)
    ImageView ivFreeBox;
    @Bind(R.id.llFreeBox)
    LinearLayout llFreeBox;
    @Bind(R.id.ivActivity)
    ImageView ivActivity;
    @Bind(R.id.tv_activity_tips)
    TextView tvActivityTips;
    @Bind(R.id.layout_gym_title_bar)
    RelativeLayout layoutGymTitleBar;
    @Bind(R.id.layout_gym_bottom)
    LinearLayout layoutGymBottom;
    @Bind(R.id.tv_make_war_btn)
    TextView tvMakeWarBtn;
    @Bind(R.id.ivGymPic)
    ImageView ivGymPic;
    @Bind(R.id.stvGymName)
    MyStrokeTextView stvGymName;
    @Bind(R.id.stvCup)
    MyStrokeTextView stvCup;
    @Bind(R.id.gym_new_box_anim)
    ImageView gymNewBoxAnim;
    @Bind(R.id.ic_diamond_anim_1)
    ImageView icDiamondAnim1;
    @Bind(R.id.ic_diamond_anim_2)
    ImageView icDiamondAnim2;
    @Bind(R.id.ic_diamond_anim_3)
    ImageView icDiamondAnim3;
    @Bind(R.id.ic_diamond_anim_4)
    ImageView icDiamondAnim4;
    /**
     * Mirrors setVisibleToUser. Every dialog method and most socket reactions return early while this
     * is false.
     */
    private boolean isShown = false;
    /**
     * Shared gym state, fetched by service name in initServices. applyMainEntrance fills it with
     * personal info, boxes, the free box and skills. The refresh and open methods read the gym
     * list, level table, boxes and personal info back from it.
     */
    private GymState gymService;
    /**
     * Index into gymService.getItems() of the gym that matches the player's cup count, chosen in
     * applyMainEntrance. It is passed to the gym info screen and the find-opponent screen.
     */
    private int currentGymIndex;
    /**
     * The latest entrance record, from the arguments or from a successful TASK_MAIN_ENTRANCE. A
     * failed load resets it to null, and the retry button and openCoinMall use that null to tell
     * that no data is present.
     */
    private GymInfo mainEntrance;
    /**
     * These four flags are copied from the entrance record. onMakeWarClick uses them to decide
     * which dialog, if any, comes before matchmaking.
     */
    private boolean warAvailable;
    private boolean expBonusEnabled;
    private boolean hasBrokenWords;
    private boolean pkLimitReached;
    /**
     * The one dialog this fragment tracks. Most show methods dismiss it before building a new one,
     * and it is also dismissed when the fragment is hidden or its view is destroyed.
     */
    private Dialog currentDialog;
    /**
     * One timer drives both the free box countdown and the slot countdown, one tick per second.
     * startCountdown creates it lazily, and only onDestroyViewImpl cancels it.
     */
    private Timer countdownTimer;
    /**
     * The slot view whose box has status 2, set during refreshGymBoxes. Each timer tick calls its
     * updateTime, so the slot countdown moves in step with the free box countdown.
     */
    private GymBoxView freeBoxView;
    /**
     * Counts the automatic socket reconnects sent through handler message 7. onFailure resets it
     * to 0 once it passes 4, and in that round schedules no retry.
     */
    private int animFrame;
    /**
     * Seconds left on the free box. refreshFreeBox seeds it from unlockSecsNeed, and each tick
     * subtracts one until it reaches 0.
     */
    private long freeBoxCountdown;
    /**
     * The websocket client from initServices. onDestroyViewImpl sets it to null, which is why the
     * handler and onFailure check it for null.
     */
    private SocketClient gymWebSocketService;
    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setAnimationType(AnimType.ANIM_NONE);
        setSlideable(false);
        EventBus.getDefault().register(this);
        selectGradeIfNeeded();
        initServices();
        readArguments();
    }

    /**
     * Both services come from getSystemService by string key and are cast directly, so each key
     * must map to an object of that type. The listener fields registered here are removed again in
     * onDestroyViewImpl.
     */
    private void initServices() {
        gymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        gymService.getEvents().addBoxListener(boxChangeListener);
        gymService.getEvents().addReadyListener(infoChangeListener);
        gymService.getEvents().addPauseListener(statusListener);
        gymWebSocketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        gymWebSocketService.getCallbacks().addListener(websocketListener);
    }

    /**
     * mainEntrance stays null when there are no arguments or no such key. That sends
     * onViewCreatedImpl down the network path.
     */
    private void readArguments() {
        if (getArguments() != null)
            this.mainEntrance = (GymInfo) getArguments().getSerializable("mainEntrance");
    }

    /**
     * showNetErrorView sets this flag, and applyMainEntrance clears it. While it is true,
     * onFailure schedules no automatic reconnect, so the error view's retry button is the only way
     * the socket reconnects.
     */
    private boolean isNetworkError = false;
    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_main_gym, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        // The new-word marker lasts across restarts through prefs. It is set when an opened box
        // held word packages and cleared when the package list is opened.
        if (PrefsUtil.getBoolean("prefs_gym_new_word", false)) {
            tvWordTips.setVisibility(View.VISIBLE);
        }
        // The receiver lives as long as the view: it is registered here and unregistered in
        // onDestroyViewImpl.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cyvorio.word.student_main_gym_refresh");
        intentFilter.addAction("com.cyvorio.word.student_tab_changed");
        intentFilter.addAction("com.cyvorio.rc.action_userinfochange");
        intentFilter.addAction("com.cyvorio.word.student_teacher_encourage");
        intentFilter.addAction("com.cyvorio.word.student_has_new_skill");
        intentFilter.addAction("com.cyvorio.word.student.action_school_modify");
        BroadcastUtils.registerLocalReceiver(this.refreshReceiver, intentFilter);

        stvGymName.setStroke(4, getResources().getColor(R.color.color_black_26));
        stvCup.setStroke(4, getResources().getColor(R.color.color_black_26));
        // Data passed in is applied at once with no loading view. Otherwise the entrance request
        // runs at stage 2, which shows the loading view (see onPreAction).
        if (mainEntrance != null)
            applyMainEntrance(mainEntrance);
        else
            loadData(TASK_MAIN_ENTRANCE, 2);

        // Chat messages the chat service already holds are passed, in list order, to a
        // MessageRouter bound to this fragment. An empty list routes nothing.
        List<EMMessage> messages = ((ChatService) getSystemService("com.cyvorio.word.student_emchatservice")).getMessages();
        LogUtil.d("CmdMessages", "+" + messages.size());
        if (messages.size() > 0) {
            MessageRouter mr = new MessageRouter(this);
            for (int i = 0; i < messages.size(); i++) {
                EMMessage msg = messages.get(i);
                mr.dispatchMessage(msg);
            }
        }
    }

    /**
     * 主页子任务返回响应*/
    private void applyMainEntrance(GymInfo mainEntrance) {
        // applyMainEntrance runs both for arguments and for a successful load, so it must draw
        // from the record alone and not rely on earlier screen state. The four gating flags are
        // copied even when personalInfo is missing.
        warAvailable = mainEntrance.isOpen;
        expBonusEnabled = mainEntrance.experienceTouchTop;
        hasBrokenWords = mainEntrance.upToWrongWordLimit;
        pkLimitReached = mainEntrance.upToPkLimit;
        // Without personalInfo, currentGymIndex keeps its earlier value (0 on the first load), and
        // the coin text and level bar are left as they were.
        if (mainEntrance.personalInfo != null) {
            gymService.setCurrentType(mainEntrance.personalInfo);
            List<GymInfo.GymItem> gyms = gymService.getItems();
            // The loop keeps the last gym whose minCup the cup count reaches, and calls setStage
            // for every match. With minCups 0, 100 and 300 and 150 cups, indexes 0 and 1 match, so
            // setStage is called twice and currentGymIndex ends at 1.
            for (int i = 0; i < gyms.size(); i++)
                if (mainEntrance.personalInfo.cup >= gyms.get(i).minCup) {
                    currentGymIndex = i;
                    gymService.setStage(gyms.get(i).gymId);
                }
            tvCoinNum.setText(mainEntrance.personalInfo.coinCount + "");
            // The level table is looked up by the player's level and must hold an entry for it.
            // The bar measures experience inside the current level, counting both ends. With
            // minExp 100, maxExp 199 and 150 points, progress is 50 of a max of 100.
            GameConfig.LevelExperience experience =
                    (GameConfig.LevelExperience) gymService.getAnswers().get(mainEntrance.personalInfo.level);
            int progress = mainEntrance.personalInfo.experienceScore - experience.minExp;
            int max = experience.maxExp - experience.minExp + 1;
            pbSkill.setMax(max);
            pbSkill.setProgress(progress);
        }
        // Reads the gym at currentGymIndex, so the gym list must not be empty at this point.
        GymInfo.GymItem currentGym = gymService.getItems().get(currentGymIndex);

        stvGymName.setText(GymResources.getLevelLabel(currentGym.gymId) + currentGym.name);
        stvCup.setText(currentGym.minCup + "+");
        ivGymPic.setImageResource(GymResources.getGymTypeIcon(currentGym.gymId));
        // Each part of the record is optional. A null part leaves that part of the screen and the
        // service unchanged.
        if (mainEntrance.boxes != null) {
            gymService.loadBoxes(mainEntrance.boxes);
            refreshGymBoxes();
        }
        if (mainEntrance.freeBox != null) {
            gymService.setNextItem(mainEntrance.freeBox);
            refreshFreeBox();
        }
        if (mainEntrance.skills != null) {
            gymService.setCards(mainEntrance.skills);
        }
        // Reaching here means data arrived. The war button is shown, and isNetworkError is
        // cleared, which lets onFailure reconnect on its own again.
        tvMakeWarBtn.setVisibility(View.VISIBLE);
        isNetworkError = false;
        // The shake animator is kept in ivActivity's tag. When the record turns shaking off, the
        // running animator is found through the tag and cancelled.
        if (mainEntrance.doShark) {
            shakeActivityIcon();
        } else if (ivActivity.getTag() != null) {
            ((com.nineoldandroids.animation.ObjectAnimator) ivActivity.getTag()).cancel();
        }
        // An empty or null taskTips hides the tip label instead of showing it blank.
        if (TextUtils.isEmpty(mainEntrance.taskTips))
            tvActivityTips.setVisibility(View.GONE);
        else {
            tvActivityTips.setVisibility(View.VISIBLE);
            tvActivityTips.setText(mainEntrance.taskTips);
        }
    }

    /**
     * Status 2 is the state with a running countdown. The pulse is cleared, the framed background
     * is restored and the remaining time is shown before the shared timer starts. Any other status
     * makes the box pulse as ready to tap.
     */
    private void refreshFreeBox() {
        BoxListResult.BoxInfo freeBox = gymService.getNextItem();
        if (freeBox.boxStatus == 2) {
            freeBoxCountdown = freeBox.unlockSecsNeed;
            ivFreeBox.clearAnimation();
            llFreeBox.setBackgroundResource(R.drawable.bg_gym_item);
            tvBoxTime.setText(TimeFormatUtils.formatChineseDuration(freeBox.unlockSecsNeed));
            startCountdown();
        } else
            startFreeBoxPulse();
    }

    /**
     * Runs when gymService fires onReady. The counters animate from their current value to the new
     * one, and each start can play a sound through numberChangeListener. Name and head photo come
     * from the login info, not from the gym record.
     */
    private void refreshTopInfo() {
        GymInfo.PersonalInfo personalInfo = gymService.getCurrentType();
        tvWordPackageNum.animateTo(personalInfo.controlledWordCount, numberChangeListener);
        tvWordPackageNumTotal.animateTo(personalInfo.unlockedWordCount, numberChangeListener);
        tvPersonLevel.setText(personalInfo.level + "");
        UserInfo userInfo = AppUtils.getLoginInfo();
        ImageFetcher.getInstance().loadImage(userInfo.headPhoto,
                ivHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        tvNickname.setText(userInfo.userName);
        tvAwardCupNum.animateTo(personalInfo.cup, numberChangeListener);
        tvDiamondNum.animateTo(personalInfo.diamondCount, numberChangeListener);
    }

    /**
     * The getAnimation check stops repeat calls from restarting the pulse, including one per tick
     * after the countdown ends. The box shrinks to three quarters size around its centre and back,
     * 500 ms each way, until clearAnimation stops it.
     */
    private void startFreeBoxPulse() {
        if (ivFreeBox.getAnimation() == null) {
            llFreeBox.setBackgroundResource(0);
            ScaleAnimation animation = new ScaleAnimation(1, 0.75f, 1, 0.75f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setRepeatCount(ScaleAnimation.INFINITE);
            animation.setRepeatMode(ScaleAnimation.REVERSE);
            animation.setInterpolator(new LinearInterpolator());
            ivFreeBox.startAnimation(animation);
        }
    }

    /**
     * Runs once per second through handler message 1. tvBoxTime is null after unbind, so a late
     * tick returns before touching any view. A count of 3 shows 2, 1 and 0 on three ticks. The
     * next tick finds 0, sets the free box to status 3 and starts the pulse. Later ticks take the
     * same branch again and only set the same state.
     */
    private void updateFreeBoxCountdown() {
        if (tvBoxTime == null)
            return;
        if (freeBoxCountdown > 0) {
            freeBoxCountdown--;
            llFreeBox.setBackgroundResource(R.drawable.bg_gym_item);
            tvBoxTime.setVisibility(View.VISIBLE);
            tvBoxTime.setText(TimeFormatUtils.formatChineseDuration(freeBoxCountdown));
        } else {
            llFreeBox.setBackgroundResource(0);
            tvBoxTime.setVisibility(View.INVISIBLE);
            gymService.getNextItem().boxStatus = 3;
            startFreeBoxPulse();
        }
        if (freeBoxView != null) {
            freeBoxView.updateTime();
        }
    }

    /**
     * The TimerTask runs on the Timer's own thread, so it only sends message 1, and the handler
     * does the view work on its looper. The null check keeps the free box and slot countdowns on
     * one timer instead of adding one per call. The first tick fires at once, then every 1000 ms.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new Timer();
            TimerTask task = new TimerTask() {
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            countdownTimer.schedule(task, 0, 1000);
        }
    }

    /**
     * Rebuilds all four slots from scratch on every call. The TreeMap is read with keys 0 to 3,
     * and a missing key draws an empty slot. A box with status 2 becomes freeBoxView and starts
     * the shared timer; if several slots had status 2, the last one is kept.
     */
    private void refreshGymBoxes() {
        layoutGymBottom.removeAllViews();
        TreeMap<Integer, BoxListResult.BoxInfo> boxes = gymService.getBoxes();
        for (int i = 0; i < 4; i++) {
            GymBoxView boxView = (GymBoxView) View.inflate(getActivity(),
                    R.layout.layout_gym_boxview, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            layoutGymBottom.addView(boxView, params);
            boolean hasOpen = hasOpeningBox();
            final BoxListResult.BoxInfo boxInfo = boxes.get(i);
            if (boxInfo != null) {
                boxView.setBox(boxInfo, hasOpen);
                if (boxInfo.boxStatus == 2) {
                    freeBoxView = boxView;
                    startCountdown();
                }
                boxView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onGymBoxClick(boxInfo);
                    }
                });
            } else
                boxView.setBox(null, hasOpen);
        }

    }

    /**
     * Status 1 and 2 open the details dialog, whose button decides what happens next. Status 3
     * opens the box straight away. Any other status does nothing beyond logging the event.
     */
    private void onGymBoxClick(BoxListResult.BoxInfo boxInfo) {
        AnalyticsUtils.logEvent("gym_box_from_war", null);
        switch (boxInfo.boxStatus) {
            case 1:
                showViewBoxDialog(boxInfo, hasOpeningBox());
                break;
            case 2:
                showViewBoxDialog(boxInfo, hasOpeningBox());
                break;
            case 3:
                // Arguments for RUN_TASK_OPEN_BOX are (boxId, flag, BoxInfo). onProcess reads the
                // first two and onGet reads index 2. The flag is 0 here and 1 in
                // unlockBoxNow.
                loadData(RUN_TASK_OPEN_BOX, 2, boxInfo.boxId, 0, boxInfo);
                break;
        }
    }

    /**
     * Returns true when any slot holds a status 2 box, meaning one is already counting down. The
     * result decides whether the dialog button starts a countdown or unlocks at once. An empty map
     * gives false.
     */
    private boolean hasOpeningBox() {
        boolean hasOpen = false;
        TreeMap<Integer, BoxListResult.BoxInfo> boxes = gymService.getBoxes();
        for (int key : boxes.keySet()) {
            BoxListResult.BoxInfo boxInfo = boxes.get(key);
            if (boxInfo != null && boxInfo.boxStatus == 2) {
                hasOpen = true;
                break;
            }
        }
        return hasOpen;
    }

    /**
     * 立即解锁并打开宝箱*/
    private void unlockBoxNow(BoxListResult.BoxInfo boxInfo) {
        // Runs the same task as opening a ready box, with flag 1. The loading view, reward dialog
        // and error handling are shared with it through onPreAction, onGet and onFail.
        AnalyticsUtils.logEvent("gym_box_from_war_unlock_now", null);
        loadData(RUN_TASK_OPEN_BOX, 2, boxInfo.boxId, 1, boxInfo);
    }

    /**
     * Flies the diamond images to the diamond counter. The X move speeds up while the Y move slows
     * down, and running both together in one set gives a curved path. The offset is measured from
     * icDiamondAnim1 only, so the other images reach the counter only if they start at the same
     * place. A counter at (600, 80) and a start at (300, 900) give offsets 300 and -820.
     */
    private void playDiamondAnim(RewardResult result) {
        int[] startPos = new int[2];
        int[] endPos = new int[2];
        ivDiamondIcon.getLocationOnScreen(endPos);
        icDiamondAnim1.getLocationOnScreen(startPos);
        int offsetX = endPos[0] - startPos[0];
        int offsetY = endPos[1] - startPos[1];
        TranslateAnimation alpha = new TranslateAnimation(0, offsetX, 0, 0);
        alpha.setDuration(400);
        alpha.setInterpolator(new AccelerateInterpolator());
        TranslateAnimation alpha2 = new TranslateAnimation(0, 0, 0, offsetY);
        alpha2.setDuration(400);
        alpha2.setInterpolator(new DecelerateInterpolator());
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(alpha2);
        icDiamondAnim1.setVisibility(View.VISIBLE);
        icDiamondAnim1.startAnimation(animationSet);
        // One animation set is shared by all four images and restarted at 400 ms steps, matching
        // its 400 ms length. Each step hides the previous image, and the post at 1600 ms hides the
        // fourth.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icDiamondAnim1.setVisibility(View.INVISIBLE);
                icDiamondAnim2.setVisibility(View.VISIBLE);
                icDiamondAnim2.startAnimation(animationSet);
            }
        }, 400);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icDiamondAnim2.setVisibility(View.GONE);
                icDiamondAnim3.setVisibility(View.VISIBLE);
                icDiamondAnim3.startAnimation(animationSet);
            }
        }, 800);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icDiamondAnim3.setVisibility(View.GONE);
                icDiamondAnim4.setVisibility(View.VISIBLE);
                icDiamondAnim4.startAnimation(animationSet);
            }
        }, 1200);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                icDiamondAnim4.setVisibility(View.GONE);
            }
        }, 1600);
    }

    /**
     * Switches to looping box music while the reward dialog is open. The dismiss listener then
     * stops the snow, flies diamonds if any were won, and sets the new-word marker if packages
     * were won. It also sends a gym refresh that this fragment's own receiver turns into an
     * entrance reload, shows any pending word-package tips and switches back to the gym music.
     */
    private void showOpenBoxDialog(final RewardResult result, final BoxListResult.BoxInfo boxInfo) {
        getUIFragmentHelper().playSoundOrLoop("music/gym/bg_box.mp3", true);
        final GymOpenBoxDialog openBoxDialog = new GymOpenBoxDialog(getActivity(), boxInfo, result, this);
        openBoxDialog.show();
        openBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openBoxDialog.stopSnow();
                if (result.diamondNum > 0)
                    playDiamondAnim(result);
                if (result.wordPackageList != null && result.wordPackageList.size() > 0) {
                    tvWordTips.setVisibility(View.VISIBLE);
                    PrefsUtil.putBoolean("prefs_gym_new_word", true);
                }
                BroadcastSender.broadcastGymRefresh();
                showFirstTipsIfNeeded();
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
            }
        });
        // The box leaves the service as soon as the dialog opens, not when it is dismissed. Boxes
        // of type 5 are not removed here.
        if (boxInfo.boxType != 5)
            gymService.removeBox(boxInfo);
    }

    /**
     * Runs after the start request succeeds. The box is changed in place to status 2 and then
     * passed to addBox.
     */
    private void activateBox(BoxListResult.BoxInfo boxInfo) {
        boxInfo.boxStatus = 2;
        gymService.addBox(boxInfo);
    }

    /**
     * Connects only when the device has a network and the client is not already connected. Login
     * then follows from onOpen.
     */
    private void onEnter() {
        if (NetworkHelpers.isNetworkAvailable(getActivity()) && !gymWebSocketService.isConnected()) {
            gymWebSocketService.connect();
        }
    }

    /**
     * A gym refresh reloads the entrance at stage 2, which shows the loading view. A user change
     * redraws only the photo and name. A teacher reward shows its coin text until the label is
     * tapped, and a new-skill notice redraws the red dot.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cyvorio.word.student_main_gym_refresh")) {
                loadData(TASK_MAIN_ENTRANCE, 2);
            } else if (action.equals("com.cyvorio.rc.action_userinfochange")) {
                UserInfo userInfo = AppUtils.getLoginInfo();
                ImageFetcher.getInstance().loadImage(userInfo.headPhoto,
                        ivHeadPhoto, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                tvNickname.setText(userInfo.userName);
            } else if (action.equals("com.cyvorio.word.student_teacher_encourage")) {
                String coin = intent.getStringExtra("coin");
                if (tvTeacherCoin != null) {
                    tvTeacherCoin.setText("老师奖励 +" + coin);
                    tvTeacherCoin.setVisibility(View.VISIBLE);
                }
            } else if (action.equals("com.cyvorio.word.student_has_new_skill")) {
                refreshNewSkillRedDot();
            } else if (action.equals("com.cyvorio.word.student.action_school_modify")){
            }
        }
    };

    /**
     * The red dot follows the has_new_skill pref. It is redrawn on the new-skill broadcast and on
     * every visibility change after init.
     */
    private void refreshNewSkillRedDot() {
        if (PrefsUtil.getBoolean("has_new_skill", false)) {
            ivNewSkillRedIcon.setVisibility(View.VISIBLE);
        } else {
            ivNewSkillRedIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void startMakeWar() {
        AnalyticsUtils.logEvent("gym_make_war", null);
        openFindOpponent();
    }

    /**
     * Any box change reported by the service rebuilds the whole slot row.
     */
    private BoxListener boxChangeListener = new BoxListener() {
        @Override
        public void onBoxChanged(BoxListResult.BoxInfo box) {
            refreshGymBoxes();
        }
    };

    /**
     * Personal info changes from the service redraw the profile bar and counters.
     */
    private ReadyListener infoChangeListener = new ReadyListener() {
        @Override
        public void onReady() {
            refreshTopInfo();
        }
    };

    private PauseListener statusListener = new PauseListener() {
        @Override
        public void onPauseChanged(boolean isPaused) {
        }
    };

    private GameListener websocketListener = new GameListener() {
        @Override
        public void onOpen() {
            // Each new connection logs in at once, using the message from GymSocketMessages.
            String loginMsg = GymSocketMessages.loginMessage().toJsonString();
            gymWebSocketService.send(loginMsg);
        }

        @Override
        public void onMessage(BattleCommand command) {
            // Login results are handled before the isShown check, so showContent runs even while
            // hidden. A failed login goes to the retry dialog with SOCKET_RELOGIN, and that dialog
            // itself returns early when hidden.
            if (command.type.equals("loginSucc")) {
                showContent();
            } else if (command.type.equals("loginFail")) {
                showConnectFailDialog(SOCKET_RELOGIN, 1);
            }
            if (!isShown)
                return;
            // Matchmaking replies: success pauses the gym music. Failure restores the music,
            // toasts the server's desc and offers to invite friends. The + "" turns a null desc
            // into the text null.
            if (command.type.equals("findComponentSucc")) {
                getUIFragmentHelper().pauseSound();
            } else if (command.type.equals("findComponentFail")) {
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
                ToastUtils.showShortToast(getActivity(), command.desc + "");
                showNoPersonDialog();
            } else if (command.type.equals("abandonFindOpponentSucc")) {
                getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
            } else if (command.type.equals("findComponentIng")) {
            } else if (command.type.equals("findComponentAck")) {
            } else if (command.type.equals("abandonFindOpponentAck")) {
            }
        }

        @Override
        public void onFailure(int code) {
            // With a network present, reconnects are scheduled 2000 ms out and counted in handler
            // message 7. The first failure schedules a retry at count 0, and retries 1 to 4 fail
            // and schedule again. The fifth retry sets the count to 5, so its failure resets it to
            // 0 and schedules nothing, giving five automatic retries. Removing message 7 first
            // keeps failures from stacking several pending retries.
            if (isNetworkError)
                return;
            if (NetworkHelpers.isNetworkAvailable(getActivity())) {
                if (animFrame > 4) {
                    animFrame = 0;
                } else {
                    if (gymWebSocketService != null) {
                        handler.removeMessages(7);
                        handler.sendEmptyMessageDelayed(7, 2000);
                    }
                }
            } else if (isShown) {
                showNoNetDialog();
            }
        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onError() {
            // Posting to UiThreadHandler keeps the toast on the main thread, whichever thread
            // delivers the callback.
            if (isShown) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(getActivity(), "网络信号弱");
                    }
                });
            }
        }
    };

    @Override
    public TaskResult onProcess(int type, int stage, Object... args) {
        super.onProcess(type, stage, args);
        switch (type) {
            case TASK_MAIN_ENTRANCE:
                String url = ApiUrls.getMainEntranceUrl(PrefsUtil.getString("prefs_key_last_task_time"),
                        PrefsUtil.getString("prefs_key_last_activity_id"), PrefsUtil.getString("prefs_key_last_shark_time"));
                return new HttpRequest<GymInfo>().get(url, new GymInfo());

            case RUN_TASK_OPEN_BOX:
                // args[0] must be the box id as a String and args[1] an Integer flag, or the casts
                // here throw.
                url = ApiUrls.getUnlockChestUrl((String) args[0], (int) args[1]);
                return new HttpRequest<RewardResult>().get(url, new RewardResult());

            case RUN_TASK_ACTIVATE_BOX:
                // Arguments for RUN_TASK_ACTIVATE_BOX are (boxId, BoxInfo). onGet reads
                // the BoxInfo at index 1.
                url = ApiUrls.getStartChestUrl((String) args[0]);
                return new HttpRequest<TaskResult>().get(url, new TaskResult());
        }
        return null;
    }

    @Override
    public void onGet(int type, int stage, TaskResult result, Object... args) {
        super.onGet(type, stage, result, args);
        switch (type) {
            case TASK_MAIN_ENTRANCE:
                mainEntrance = (GymInfo) result;
                gymService.setConfig(mainEntrance);
                applyMainEntrance(mainEntrance);
                break;
            case RUN_TASK_OPEN_BOX:
                showOpenBoxDialog((RewardResult) result, (BoxListResult.BoxInfo) args[2]);
                break;
            case RUN_TASK_ACTIVATE_BOX:
                activateBox((BoxListResult.BoxInfo) args[1]);
                break;
        }
    }

    @Override
    public void onPreAction(int type, int stage) {
        if (type == RUN_TASK_OPEN_BOX || type == RUN_TASK_ACTIVATE_BOX) {
            getUIFragmentHelper().getLoadingView().showLoading();
        } else if (type ==  TASK_MAIN_ENTRANCE && stage == 2){
            getUIFragmentHelper().getLoadingView().showLoading();
        }
    }

    @Override
    public void onFail(int type, int stage, TaskResult result, Object... args) {
        if (type == TASK_MAIN_ENTRANCE) {
            mainEntrance = null;
            showConnectFailDialog(type, stage, args);
        } else {
            super.onFail(type, stage, result, args);
            if (type == RUN_TASK_OPEN_BOX && result.getErrorCode().equals("40201"))
                showNoDiamondDialog();
        }
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates the
     * fragment. Message 1 is the countdown tick from the Timer. Message 7 is a delayed reconnect
     * that also increments animFrame.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    updateFreeBoxCountdown();
                    break;

                case 7:
                    // The socket client is null after onDestroyViewImpl, so a reconnect that fires
                    // late stops here.
                    if (gymWebSocketService == null)
                        return;
                    animFrame++;
                    gymWebSocketService.connect();
                    break;
            }
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (handler != null) {
            handler.removeMessages(4);
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler.removeMessages(7);
            handler = null;
        }
        if (gymService != null) {
            gymService.getEvents().removeBoxListener(boxChangeListener);
            gymService.getEvents().removeReadyListener(infoChangeListener);
            gymService.getEvents().removePauseListener(statusListener);
        }
        if (gymWebSocketService != null) {
            gymWebSocketService.getCallbacks().removeListener(websocketListener);
            if (gymWebSocketService.isConnected()) {
                gymWebSocketService.close(1000, "");
            }
            gymWebSocketService = null;
        }

        if (refreshReceiver != null) {
            BroadcastUtils.unregisterLocalReceiver(refreshReceiver);
        }
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void refreshCoinEvent(ExamCounter counter) {
        int coinNum = Integer.parseInt(tvCoinNum.getText().toString().trim());
        tvCoinNum.setText((coinNum + counter.index) + "");
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        isShown = visible;
        if (!isInitialized())
            return;
        refreshNewSkillRedDot();
        if (visible) {
            onEnter();
            if (gymService != null && gymService.getCurrentItem() != null)
                playNewBoxAnim(gymService.getCurrentItem());
            if (isVisible() && !NetworkHelpers.isNetworkAvailable(getActivity()) &&
                    getUIFragmentHelper().getEmptyView().getVisibility() != View.VISIBLE)
                showNoNetDialog();
            showFirstTipsIfNeeded();
        } else {
            if (currentDialog != null && currentDialog.isShowing())
                currentDialog.dismiss();
        }
    }

    /**
     * Flies the new box image into the slot given by nextFreePosition, which must be a slot built
     * by refreshGymBoxes (0 to 3). The offsets are the slot position minus the image position,
     * plus 11 dp and 50 dp. With offsetX 400 and offsetY 800, the first legs move 50 right and 200
     * up, the later legs run from 50 to 350 and from -200 to 1000, and the box scales from 0.3 to
     * full size.
     */
    private void playNewBoxAnim(BoxListResult.BoxInfo boxInfo) {
        getUIFragmentHelper().playSoundOrLoop("music/gym/main_get_box.mp3", false);
        int currentPos = gymService.nextFreePosition();
        final GymBoxView boxView = (GymBoxView) layoutGymBottom.getChildAt(currentPos);
        int[] startPos = new int[2];
        boxView.getLocationInWindow(startPos);
        final int[] curXY = new int[2];
        gymNewBoxAnim.getLocationInWindow(curXY);
        gymNewBoxAnim.setImageResource(GymResources.getBoxIcon(boxInfo.boxType));
        gymNewBoxAnim.setVisibility(View.VISIBLE);
        int offsetX = startPos[0] - curXY[0] + DensityUtils.dip2px(11.0f);
        int offsetY = startPos[1] - curXY[1] + DensityUtils.dip2px(50.0f);
        final TranslateAnimation alpha = new TranslateAnimation(0, offsetX / 8, 0, 0);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(500);
        TranslateAnimation alpha1 = new TranslateAnimation(0, 0, 0, -offsetY / 4);
        alpha1.setInterpolator(new DecelerateInterpolator());
        alpha1.setDuration(500);
        TranslateAnimation alpha2 = new TranslateAnimation(offsetX / 8, offsetX - offsetX / 8, 0, 0);
        alpha2.setInterpolator(new DecelerateInterpolator());
        alpha2.setDuration(1000);
        alpha2.setStartTime(500);
        TranslateAnimation alpha3 = new TranslateAnimation(0, 0, -offsetY / 4, offsetY + offsetY / 4);
        alpha3.setInterpolator(new AccelerateInterpolator());
        alpha3.setDuration(1000);
        alpha3.setStartTime(500);
        ScaleAnimation scaleAnim = new ScaleAnimation(0.3f, 1f, 0.3f, 1f);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setDuration(1000);
        scaleAnim.setStartTime(500);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(alpha1);
        animationSet.addAnimation(alpha2);
        animationSet.addAnimation(alpha3);
        animationSet.addAnimation(scaleAnim);
        gymNewBoxAnim.startAnimation(animationSet);
        // Clearing the pending box right away stops setVisibleToUser from playing this animation
        // again on the next show.
        gymService.setCurrentItem(null);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slot shows the box at once, but the box is added to the service and the
                // refresh is sent only one second later. Any exception here is caught and printed.
                try {
                    gymNewBoxAnim.setVisibility(View.INVISIBLE);
                    boxView.setBox(boxInfo, gymService.hasActiveBox());
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gymService.addBox(boxInfo);
                            BroadcastSender.broadcastGymRefresh();
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onResumeImpl() {
        // The base helper's sound is stopped on resume, but only while this screen is the visible
        // one.
        super.onResumeImpl();
        if (isShown) {
            getUIFragmentHelper().stopSound();
            LogUtil.d("resume", "mainGymResume");
        }
    }

    private void showNetErrorView(){
        // Setting isNetworkError stops onFailure from reconnecting on its own. The retry button
        // reconnects the socket if needed and reloads the entrance only when no record is held.
        isNetworkError = true;
        getUIFragmentHelper().getEmptyView().showEmptyViewWithBackground(R.drawable.icon_gym_empty, "网络连接失败", R.drawable.btn_bg_try_again, "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gymWebSocketService.isConnected()) {
                    gymWebSocketService.connect();
                }
                if (mainEntrance == null)
                    loadData(TASK_MAIN_ENTRANCE, 2);
            }
        }, R.drawable.cham_main_bg);
    }

    @OnClick({R.id.ivHeadPhoto, R.id.tvTipSchoolSetting, R.id.ivAwardCup, R.id.tvAwardCupNum,
            R.id.ivWordPackage, R.id.llWordPackageNum, R.id.tv_principle, R.id.tv_champion,
            R.id.llDiamond, R.id.llCoin, R.id.tvTeacherCoin, R.id.llFreeBox,
            R.id.ivActivity, R.id.rlPersonInfo, R.id.ivGymPic, R.id.tv_make_war_btn})
    public void onClick(View view) {
        // Every tap plays the button sound before acting on the view id. The ids here must match
        // those the binder attaches listeners to. Head photo, info panel and school tip open the
        // same record page, but the school tip logs its own event.
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_button.mp3", false);
        switch (view.getId()) {
            case R.id.ivHeadPhoto:
            case R.id.rlPersonInfo:
                AnalyticsUtils.logEvent("gym_person_info", null);
                openRecordInfo();
                break;
            case R.id.tvTipSchoolSetting:
                AnalyticsUtils.logEvent("gym_school_setting_entry", null);
                openRecordInfo();
                break;
            case R.id.ivAwardCup:
            case R.id.tvAwardCupNum:
                openRanking();
                break;
            case R.id.ivWordPackage:
            case R.id.llWordPackageNum:
                openWordPackageList();
                break;
            case R.id.tv_principle:
                BaseSubFragment subFragment1 = (WordPlayGroundFragment) Fragment
                        .instantiate(getActivity(), WordPlayGroundFragment.class.getName(), null);
                showFragment(subFragment1);
                break;
            case R.id.tv_champion:
                BaseSubFragment chamFragment = (CountryChamFragment) Fragment.instantiate(getActivity(),
                        CountryChamFragment.class.getName(), null);
                showFragment(chamFragment);
                break;
            case R.id.llDiamond:
                openDiamondPage();
                break;
            case R.id.llCoin:
                openCoinMall();
                break;
            case R.id.tvTeacherCoin:
                if (tvTeacherCoin != null) {
                    BroadcastSender.broadcastGymRefresh();
                    tvTeacherCoin.setVisibility(View.GONE);
                }
                break;
            case R.id.llFreeBox:
                onFreeBoxClick();
                break;
            case R.id.ivActivity:
                openActivityTask();
                if (ivActivity.getTag() != null) {
                    ((com.nineoldandroids.animation.ObjectAnimator) ivActivity.getTag()).cancel();
                }
                break;
            case R.id.ivGymPic:
                openGymInfo();
                break;
            case R.id.tv_make_war_btn:
                onMakeWarClick();
                break;
        }
    }

    private void shakeActivityIcon() {
        // Bobs the activity icon 10 px up and down in a one-second loop that repeats forever
        // (repeat count -1). The animator is kept in the view's tag so it can be cancelled later.
        // The shake time is saved in seconds and sent with the next entrance request.
        final com.nineoldandroids.animation.ObjectAnimator shakeObjectAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivActivity,
                "translationY", 0.0f, -10.0f, 0.0f, 10.0f, 0.0f);
        shakeObjectAnimator.setDuration(1000L);
        shakeObjectAnimator.setInterpolator(new LinearInterpolator());
        shakeObjectAnimator.setRepeatCount(-1);
        shakeObjectAnimator.start();
        ivActivity.setTag(shakeObjectAnimator);
        PrefsUtil.putString("prefs_key_last_shark_time", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private void onFreeBoxClick() {
        // A free box that is counting down only shows a toast. Any other status sends an open
        // request with flag 0 and stops the pulse straight away, before the result arrives.
        AnalyticsUtils.logEvent("gym_free_box_button", null);
        BoxListResult.BoxInfo freebox = gymService.getNextItem();
        if (freebox.boxStatus == 2) {
            ToastUtils.showShortToast(getActivity(), "每隔四小时可获得一个免费宝箱");
        } else {
            loadData(RUN_TASK_OPEN_BOX, 2,
                    freebox.boxId, 0, freebox);
            ivFreeBox.clearAnimation();
            llFreeBox.setBackgroundResource(R.drawable.bg_gym_item);
        }
    }

    private void onMakeWarClick() {
        // Without a connection, a reconnect is scheduled 2 s out and the tap ends with a toast.
        // When war is open, the checks run in order: broken words, then the PK limit, then the
        // experience cap. For example, no broken words and the PK limit reached shows the PK limit
        // dialog, whose confirm button still starts matchmaking. When war is closed, broken words
        // take priority over the not-open dialog.
        if (!gymWebSocketService.isConnected()) {
            handler.removeMessages(7);
            handler.sendEmptyMessageDelayed(7, 2000);
            ToastUtils.showShortToast(getActivity(), "网络连接失败，请稍后重试！");
        } else {
            if (warAvailable) {
                if (hasBrokenWords)
                    showBrokenWordDialog();
                else if (pkLimitReached)
                    showPkLimitDialog();
                else if (expBonusEnabled)
                    showExpLimitDialog();
                else
                    startMakeWar();
            } else {
                if (hasBrokenWords)
                    showBrokenWordDialog();
                else
                    showGymNotOpenDialog();
            }
        }
    }

    private void showFirstTipsIfNeeded() {
        // Each tip is a one-shot flag that is cleared before the tip shows. If both are set, the
        // level 3 tip shows first and the level 2 tip after it, and currentDialog keeps only the
        // second.
        if (PrefsUtil.getBoolean("GYM_FIRST_SHOW_LEVEL_3_WP_EXPLAIN", false)) {
            PrefsUtil.putBoolean("GYM_FIRST_SHOW_LEVEL_3_WP_EXPLAIN", false);
            showWordPackageTip(3);
        }
        if (PrefsUtil.getBoolean("GYM_FIRST_SHOW_LEVEL_2_WP_EXPLAIN", false)) {
            PrefsUtil.putBoolean("GYM_FIRST_SHOW_LEVEL_2_WP_EXPLAIN", false);
            showWordPackageTip(2);
        }
    }

    private void showWordPackageTip(int level) {
        // Only levels 2 and 3 show anything. This method skips the isShown check and does not
        // dismiss the earlier currentDialog.
        String tip = "";
        if (level == 2) {
            tip = getString(R.string.dialog_get_level_2_wp);
        } else if (level == 3) {
            tip = getString(R.string.dialog_get_level_3_wp);
        } else {
            return;
        }
        String btnKnow = getActivity().getString(R.string.btn_know_);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_word_package)
                .setContent(tip)
                .setOnlyButton(btnKnow, null).build();
        currentDialog.show();
    }

    private void showViewBoxDialog(final BoxListResult.BoxInfo box, boolean hasOpening) {
        // The view sound plays even when the screen is hidden, because the isShown check comes
        // after it.
        getUIFragmentHelper().playSoundOrLoop("music/gym/view_box.mp3", false);
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        currentDialog = DialogHelper.showBoxDialog(getActivity(),
                box, hasOpening, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // hasOpeningBox is read again at click time. A status 1 box therefore
                        // unlocks at once (flag 1) when another box is already counting down, and
                        // otherwise starts its own countdown. A status 2 box always unlocks at
                        // once, and a status 3 box opens with flag 0.
                        switch (box.boxStatus) {
                            case 1:
                                if (hasOpeningBox()) {
                                    unlockBoxNow(box);
                                } else {
                                    AnalyticsUtils.logEvent("gym_box_from_war_begin_unlock", null);
                                    loadData(RUN_TASK_ACTIVATE_BOX, 2,
                                            box.boxId, box);
                                }
                                break;
                            case 2:
                                unlockBoxNow(box);
                                break;
                            case 3:
                                loadData(RUN_TASK_OPEN_BOX, 2,
                                        box.boxId, 0, box);
                        }
                        currentDialog.dismiss();
                    }
                });
        currentDialog.show();
    }

    private void showNoDiamondDialog() {
        // The charge button opens the diamond page. Reached from onFail when an open request
        // returns 40201.
        AnalyticsUtils.logEvent("gym_box_no_enough_diamond", null);
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String tip = getActivity().getString(R.string.tv_no_diamond);
        String btnYes = getActivity().getString(R.string.btn_go_to_charge);

        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(tip)
                .setOnlyButton(btnYes, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        openDiamondPage();
                    }
                }).build();
        // The dialog is shown 500 ms after it is built, through the currentDialog field.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentDialog.show();
            }
        }, 500);
    }

    private void showGymNotOpenDialog() {
        // Confirm sends the player to the word package list; cancel only closes the dialog.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String tip = getActivity().getString(R.string.tv_gym_not_open);
        String btnYes = getActivity().getString(R.string.btn_confirm);
        String btnNo = getActivity().getString(R.string.btn_cancel);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_make_war)
                .setContent(tip)
                .setButtons(btnYes, btnNo, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        openWordPackageList();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build();
        currentDialog.show();
    }

    private void showBrokenWordDialog() {
        // The text changes to the war-not-started wording when war is unavailable. Tapping outside
        // does not close the dialog, and confirm opens the error-word package with id 0.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String tip = getActivity().getString(R.string.tv_too_much_broken_word);
        String btnYes = getActivity().getString(R.string.btn_go_to_fix);
        String btnNo = getActivity().getString(R.string.btn_know);
        if (!warAvailable) {
            tip = "对战还没开始哦，先去消除错题吧!";
            btnYes = "去消除";
            btnNo = "退出";
        }

        currentDialog = new DialogBuilder().setContext(getActivity())
                .setCancelOnTouchOutside(false)
                .setIcon(R.drawable.ic_common_dialog_error_wp)
                .setContent(tip)
                .setButtons(btnYes, btnNo, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        openErrorWordPackage(0);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build();

        currentDialog.show();
    }

    private void showPkLimitDialog() {
        // Uses the experience-limit wording when the experience cap is also reached. Confirm
        // starts matchmaking despite the limit.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String tip = getActivity().getString(R.string.tv_up_to_pk_limit);
        String btnYes = getActivity().getString(R.string.btn_pk_again);
        String btnNo = getActivity().getString(R.string.btn_come_tomorrow);
        if (expBonusEnabled)
            tip = getActivity().getString(R.string.tv_exp_up_to_pk_limit);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_make_war)
                .setContent(tip)
                .setButtons(btnYes, btnNo, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        startMakeWar();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).build();
        currentDialog.show();
    }

    private void showExpLimitDialog() {
        // The text is fixed in code rather than taken from resources. Confirm starts matchmaking
        // anyway.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String btnYes = getActivity().getString(R.string.btn_pk_again);
        String btnNo = getActivity().getString(R.string.btn_come_tomorrow);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_make_war)
                .setContent("当日经验已达上限\n继续PK不再获取经验")
                .setButtons(btnYes, btnNo, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        startMakeWar();
                    }

                    @Override
                    public void onCancel() {
                    }
                }).build();
        currentDialog.show();
    }

    private void showNoNetDialog() {
        // The dialog consumes the back key and ignores outside touches, so it closes only through
        // its button.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String tip = getActivity().getString(R.string.tv_no_net_now);
        String btnOK = getActivity().getString(R.string.btn_confirm);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(tip)
                .setCancelOnTouchOutside(false)
                .setOnlyButton(btnOK, null).build();
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        currentDialog.show();
    }

    private void showNoPersonDialog() {
        // Shown after a failed match; confirm opens the share screen to invite friends.
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String str = getString(R.string.tv_tip_gym_no_person);
        String yesBtn = getString(R.string.btn_invite_friends);
        String noBtn = getString(R.string.btn_know);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(str)
                .setButtons(yesBtn, noBtn, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        openInviteShare();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).build();
        currentDialog.show();
    }

    private void openInviteShare() {
        // Share type 4 is passed through to ShareDialogFragment in the arguments.
        Bundle args = new Bundle();
        args.putInt("type", 4);
        ShareDialogFragment fragment = (ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, args);
        showFragment(fragment);

    }

    /**
     * Confirm retries by type: a socket reconnect, a login resend, or loadData with the original
     * stage and args. Cancel switches to the full-screen network error view. Back key and outside
     * touches are ignored, so the player must choose one.
     */
    private void showConnectFailDialog(final int type, final int stage, final Object... args) {
        if (currentDialog != null && currentDialog.isShowing())
            currentDialog.dismiss();
        if (!isShown)
            return;
        String tip = getString(R.string.tv_connect_net_failed);
        String btnYes = getString(R.string.btn_connect_again);
        String btnNo = getString(R.string.btn_cancel);
        currentDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(tip)
                .setCancelOnTouchOutside(false)
                .setButtons(btnYes, btnNo, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        if (type == SOCKET_RECONNECT)
                            gymWebSocketService.connect();
                        else if (type == SOCKET_RELOGIN) {
                            gymWebSocketService.send(GymSocketMessages.loginMessage().toJsonString());
                        } else {
                            loadData(type, stage, args);
                        }
                    }

                    @Override
                    public void onCancel() {
                        showNetErrorView();
                    }
                }).build();
        currentDialog.setCanceledOnTouchOutside(false);
        currentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        currentDialog.show();
    }

    private void selectGradeIfNeeded() {
        // Opens grade selection over this screen when there is no login info or gradePart is 0.
        UserInfo userInfo = AppUtils.getLoginInfo();
        if (userInfo == null || userInfo.gradePart == 0) {
            SelectGradeFragment fragment = (SelectGradeFragment) SelectGradeFragment
                    .newFragment(getActivity(), SelectGradeFragment.class, null);
            showFragment(fragment);
        }
    }

    private void openActivityTask() {
        // Passes the current entrance record, which may be null, to the activity task screen.
        AnalyticsUtils.logEvent("gym_activity", null);
        Bundle args = new Bundle();
        args.putSerializable("mainEntrance", mainEntrance);
        ActivityTaskFragment propFragment = (ActivityTaskFragment) ActivityTaskFragment
                .newFragment(getActivity(), ActivityTaskFragment.class, args);
        showFragment(propFragment);
    }

    private void openDiamondPage() {
        AnalyticsUtils.logEvent("gym_diamond", null);
        GymDiamondFragment fragment = (GymDiamondFragment) GymDiamondFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
        showFragment(fragment);
    }

    private void openRanking() {
        AnalyticsUtils.logEvent("gym_rank", null);
        GymRankingFragment fragment = (GymRankingFragment) GymRankingFragment.newFragment(getActivity(), GymRankingFragment.class, null);
        showFragment(fragment);
    }

    private void openGymInfo() {
        // The same index is sent as both the opened and the current position.
        Bundle args = new Bundle();
        args.putInt("openPosition", currentGymIndex);
        args.putInt("position", currentGymIndex);
        GymInfoFragment infoFragment = (GymInfoFragment) GymInfoFragment
                .newFragment(getActivity(), GymInfoFragment.class, args, BaseUIFragment.AnimType.BOTTOM_TO_TOP);
        showFragment(infoFragment);
    }

    private void openWordPackageList() {
        // Opening the list clears the new-word marker in prefs and on screen.
        AnalyticsUtils.logEvent("gym_word_package", null);
        PrefsUtil.putBoolean("prefs_gym_new_word", false);
        tvWordTips.setVisibility(View.GONE);
        GymWordPackageListFragment fragment = (GymWordPackageListFragment) GymWordPackageListFragment
                .newFragment(getActivity(), GymWordPackageListFragment.class, null);
        showFragment(fragment);
    }

    private void openErrorWordPackage(int packId) {
        // The package name is passed as an empty string together with the error-package flag and
        // the given id.
        Bundle args = new Bundle();
        args.putBoolean("IS_ERROR_WORD_PACKAGE", true);
        args.putInt("WORD_PACKAGE_ID", packId);
        args.putString("WORD_PACKAGE_NAME", "");
        GymWordPackageDetailsFragment detailsFragment = (GymWordPackageDetailsFragment) GymWordPackageDetailsFragment
                .newFragment(getActivity(), GymWordPackageDetailsFragment.class, args);
        showFragment(detailsFragment);
    }

    private void openCoinMall() {
        // Returns without doing anything when no entrance record is held, since the shop URL comes
        // from it. Closing the web page sends a gym refresh so the coin count reloads.
        if (mainEntrance == null)
            return;
        AnalyticsUtils.logEvent("gym_coin_entry", null);
        Bundle args = new Bundle();
        args.putString("title", "金币商城");
        args.putString("url", mainEntrance.icoinMarketUrl);
        args.putString("intent_web_fragment_source", "web_fragment_source_gold_mall");
        WebFragment fragment = (WebFragment) Fragment.instantiate(
                getActivity(), WebFragment.class.getName(), args);
        fragment.setCloseListener(new WebFragment.CloseListener() {
            @Override
            public void onClose() {
                BroadcastSender.broadcastGymRefresh();
            }
        });
        showFragment(fragment);
    }

    private void openFindOpponent() {
        // Passes the window positions of the war button and the gym picture to the find-opponent
        // screen, along with a prepared find message built from the user id and three zeros.
        int[] startPos = new int[2];
        int[] gymPos = new int[2];
        tvMakeWarBtn.getLocationInWindow(startPos);
        ivGymPic.getLocationInWindow(gymPos);
        Bundle args = new Bundle();
        args.putInt("position", currentGymIndex);
        args.putIntArray("start", startPos);
        args.putIntArray("gym", gymPos);
        args.putString("intent_find_oppo_object",
                GymSocketMessages.findComponentMessage(AppUtils.getLoginInfo().userId, 0, 0, 0).toJsonString());
        GymFindCompFragment fragment = (GymFindCompFragment) GymFindCompFragment
                .newFragment(getActivity(), GymFindCompFragment.class, args);
        showFragment(fragment);
    }

    private void openRecordInfo() {
        // Uses the same level-table math as the skill bar. With minExp 100, maxExp 199 and 150
        // points, the record page gets "50" and "100".
        GymInfo.PersonalInfo info = gymService.getCurrentType();
        GameConfig.LevelExperience experence =
                (GameConfig.LevelExperience) gymService.getAnswers().get(info.level);
        String expSchedule = info.experienceScore - experence.minExp + "";
        String needScore = experence.maxExp - experence.minExp + 1 + "";
        Bundle args = new Bundle();
        args.putString("PERSON_LEVEL", info.level + "");
        args.putString("LEVEL", info.level + "");
        args.putString("EXPERIENCE_SCORE", expSchedule);
        args.putString("NEXT_RANK_EXPERIENCE_STORE", needScore);
        BaseSubFragment recordInfoFragment = (GymRecordInfoFragment) Fragment
                .instantiate(getActivity(), GymRecordInfoFragment.class.getName(), args);
        showFragment(recordInfoFragment);
    }

    @Override
    public void onAwardTaken(final int type) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0:
                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_coin.mp3", false);
                        break;
                    case 1:
                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_diamand.mp3", false);
                        break;
                    case 2:
                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_package.mp3", false);
                        break;
                }
            }
        }, 200);
    }

    /**
     * Plays the number-change sound 250 ms after a counter starts animating, but only while the
     * screen is visible.
     */
    AutoNumber.OnStartListener numberChangeListener = new AutoNumber.OnStartListener() {
        @Override
        public void onStart() {
            if (isShown)
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getUIFragmentHelper().playOnce("music/gym/main_number_change.mp3", null);
                    }
                }, 250);
        }
    };

}
