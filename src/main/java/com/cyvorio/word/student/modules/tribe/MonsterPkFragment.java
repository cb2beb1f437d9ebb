/*
 * Runs a multiplayer word-quiz battle against a server-controlled monster: it plays an intro
 * sequence, loads questions from the BattleInfo passed in the arguments, and turns each answer
 * into a socket message whose acknowledgement drives attack animations, health bars and skill-card
 * energy. Socket commands arrive through mGymListener and are dispatched by type string to UI
 * methods, mostly posted through UiThreadHandler, while timed UI steps (answer countdown, card
 * cooldowns, glow loops, message hiding, result polling) are numbered messages on mHandler. Energy
 * (mEnergy), per-card costs and cooldown counters are shared by the answer path, the card click
 * path and the skill acknowledgement path. initPlayerInfo must run before initBattleState and
 * initBattleViews because it fills mSelfPlayer, mOtherPlayer and mOpponents, and releaseResources
 * tears handlers, listeners and references down in onDestroyImpl.
 */
package com.cyvorio.word.student.modules.tribe;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.NetworkHelpers;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.battle2.AnswerResult;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle2.HealthUpdate;
import com.cyvorio.word.student.base.bean.battle2.SkillUpdate;
import com.cyvorio.word.student.base.bean.battle.BattleInfo;
import com.cyvorio.word.student.base.bean.SkillListInfo.SkillDetail;
import com.cyvorio.word.student.base.bean.SkillListInfo.SkillSummary;
import com.cyvorio.word.student.base.net.AnswerListener;
import com.cyvorio.word.student.base.net.QuestionInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.pk.BaseGymQuestionFragment;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.widget.GymScratchView;
import com.cyvorio.word.student.modules.gym.widget.KoDialog;
import com.cyvorio.word.student.modules.tribe.monster.MonsterBattleDetail;
import com.cyvorio.word.student.modules.tribe.monster.MonsterBattleResult;
import com.cyvorio.word.student.widgets.BazierImageView;
import com.cyvorio.word.student.widgets.ForbidSlideViewPager;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;
import com.cyvorio.word.student.widgets.RectProgressImage;
import com.cyvorio.word.student.widgets.SnowFall;
import com.cyvorio.word.student.widgets.SquareProgressView;
import com.cyvorio.word.student.widgets.WaveView.WaveHelper;
import com.cyvorio.word.student.widgets.WaveView.WaveView;
import com.cyvorio.word.student.widgets.percent.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/*
 *单词PK
 */
public class MonsterPkFragment extends BaseGymQuestionFragment implements BazierImageView.OnFinishListener, WaveHelper.OnWaveListener {

    private static final String TAG = MonsterPkFragment.class.getSimpleName();

    @Bind(R.id.gymScratchView)
    GymScratchView gymScratchView;
    @Bind(R.id.gymSnowFall)
    SnowFall gymSnowFall;
    @Bind(R.id.rl_main)
    RelativeLayout rl_main;

    @Bind(R.id.rl_beat_boss_men)
    RelativeLayout rl_beat_boss_men;

    @Bind(R.id.rl_gym_pk_top)
    RelativeLayout rlPkTop;

    @Bind(R.id.rl_gym_pk_bottom)
    View mPkBottom;

    @Bind(R.id.gym_doquestion_viewpager)
    ForbidSlideViewPager mViewPager;

    @Bind(R.id.tv_timer)
    TextView mTvTimer;

    @Bind(R.id.tv_student_num)
    TextView tvStudentNum;

    @Bind(R.id.tv_beat_boss_num)
    TextView tv_beat_boss_num;

    /**
     * Fills the intro panels and the roster banner: the monster is shown as the other player and
     * the logged-in user's profile as self. mOpponents takes the battleMembers list by reference,
     * so removing self here also removes it from mComponentInfo.battleMembers. The head count adds
     * 1 for self; for example 6 members including self leave 5 opponents, show 4 avatars, print
     * "6人正在挑战" and reveal the more icon because 5 > 4.
     */
    private void initPlayerInfo() {

        mOtherPlayer = mComponentInfo.monster;
        mSelfPlayer = mComponentInfo.self;

        mOpponents = mComponentInfo.battleMembers;//全部玩家.
        // Must follow the mSelfPlayer assignment above, since the match is made by studentId.
        removeSelfFromOpponents();

        tvOtherName.setText(mOtherPlayer.name);
        tvOtherCupLevel.setVisibility(View.GONE);
        tvOtherCupNum.setVisibility(View.GONE);
        tvOtherSchoolName.setText(mOtherPlayer.className);
        ImageFetcher.getInstance().loadImage(mOtherPlayer.headPhoto, ivOtherIcon, 0, null);

        UserInfo userInfo = AppUtils.getLoginInfo();

        tvMyName.setText(userInfo.userName);
        ImageFetcher.getInstance().loadImage(userInfo.headPhoto, ivMyIcon, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        tvMySchoolName.setText(userInfo.schoolName);
        tvMyCupLevel.setVisibility(View.GONE);
        tvMyCupNum.setVisibility(View.GONE);

        for (int i=0; i < mOpponents.size(); i++) {
            if (i < 4) { //客户端最多显示4个对手.

                // Each roster avatar is a fresh view sized 40dp square with 10dp left and right
                // margins, appended in list order.
                ImageView ivAvatar = createAvatarImageView();

                ImageFetcher.getInstance().loadImage(mOpponents.get(i).headPhoto, ivAvatar,
                        R.drawable.default_msg_head_photo, new HeadPhotoOptions());

                LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(UIUtils.dip2px(40.0F), UIUtils.dip2px(40.0F));
                ivParams.leftMargin = ivParams.rightMargin = UIUtils.dip2px(10.0F);

                ll_beat_boss_men_avatars.addView(ivAvatar, ivParams);
            }
        }
        tv_beat_boss_num.setText(mOpponents.size()+1+"人正在挑战");

        if(mOpponents.size() > 4){
            iv_beat_boss_more.setVisibility(View.VISIBLE);
        }
    }

    private void removeSelfFromOpponents() {
        // Removes only the first member whose studentId equals self; the break right after remove
        // stops the enhanced for loop before its iterator advances over the changed list, which
        // would otherwise throw ConcurrentModificationException.
        for (BattleInfo.BattleMember member : mOpponents) {
            if (member.studentId == mSelfPlayer.studentId) {
                mOpponents.remove(member);
                break;
            }
        }
    }

    /**
     * Builds one roster avatar with the framed background and 2dp padding on every side;
     * CENTER_CROP fills the square without distorting the head photo.
     */
    private ImageView createAvatarImageView() {
        ImageView img = new ImageView(getContext());
        img.setBackgroundResource(R.drawable.beat_monster_avatar_bg);
        img.setPadding(UIUtils.dip2px(2.0F), UIUtils.dip2px(2.0F), UIUtils.dip2px(2.0F), UIUtils.dip2px(2.0F));
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return img;
    }

    /**
     * Routes the four skill-card views to onSkillCardClick; any other id falls through to the
     * empty default.
     */
    @OnClick({
            2131362863, 2131362859, 2131362855, 2131362851
    })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rpi_card_one:
            case R.id.rpi_card_two:
            case R.id.rpi_card_three:
            case R.id.rpi_card_four:
                onSkillCardClick(v);
                break;
            default:
                break;
        }
    }

    @Bind(R.id.rpi_card_one)
    RectProgressImage mRpiCardOne;
    @Bind(R.id.rpi_card_two)
    RectProgressImage mRpiCardTwo;
    @Bind(R.id.rpi_card_three)
    RectProgressImage mRpiCardThree;
    @Bind(R.id.rpi_card_four)
    RectProgressImage mRpiCardFour;

    @Bind(R.id.tv_spend_energy_weight)
    TextView tvSpendEnergyWeight;
    @Bind(R.id.tv_spend_energy_silent)
    TextView tvSpendEnergySilent;
    @Bind(R.id.tv_spend_energy_elephant)
    TextView tvSpendEnergyElephant;
    @Bind(R.id.tv_spend_energy_ice)
    TextView tvSpendEnergyIce;

    @Bind(R.id.iv_beat_boss_more)
    ImageView iv_beat_boss_more;

    @Bind(R.id.iv_card_lock_weight)
    ImageView ivLockWeight;
    @Bind(R.id.iv_card_lock_elephant)
    ImageView ivLockElephant;
    @Bind(R.id.iv_card_lock_ice)
    ImageView ivLockIce;
    @Bind(R.id.iv_card_lock_silent)
    ImageView ivLockSilent;

    @Bind(R.id.tv_health_point_left)
    TextView tv_health_point_left;
    @Bind(R.id.pb_hp_self)
    ProgressBar pb_health_progress_self;
    @Bind(R.id.tv_health_point_change_left)
    TextView tv_health_point_change_left;
    @Bind(R.id.tv_health_point_right)
    TextView tv_health_point_right;
    @Bind(R.id.pb_hp_monster)
    ProgressBar pb_health_progress_monster;
    @Bind(R.id.tv_health_point_change_right)
    TextView tv_health_point_change_right;
    @Bind(R.id.flRootView)
    FrameLayout flRootView;
    @Bind(R.id.rlAnimRootView)
    RelativeLayout rlAnimRootView;

    @Bind(R.id.iv_time_up_num)
    ImageView ivTimeUpNum;
    @Bind(R.id.iv_gym_pk_last_left)
    ImageView ivTimeUpLeft;
    @Bind(R.id.iv_gym_pk_last_right)
    ImageView ivTimeUpRight;

    @Bind(R.id.iv_gym_pk_component_head)
    ImageView givCompoHead;
    @Bind(R.id.iv_gym_pk_component_head_kill_bomb)
    GifImageView giv_compo_head_kill_bomb;

    @Bind(R.id.iv_gym_pk_my_head)
    GifImageView givMyHead;
    @Bind(R.id.iv_gym_pk_my_head_speed_gif)
    GifImageView givMyHeadSpeedGif;
    @Bind(R.id.iv_gym_pk_self_head_kill_bomb)
    GifImageView giv_self_head_kill_bomb;
    @Bind(R.id.iv_gym_pk_my_head_speeding)
    ImageView ivMyHeadGif;
    @Bind(R.id.iv_gym_pk_my_kill)
    ImageView iv_my_kill;
    @Bind(R.id.iv_gym_pk_oppo_kill)
    ImageView iv_oppo_kill;

    @Bind(R.id.pb_gym_pk)
    ProgressBar mProgressBar;
    @Bind(R.id.wv_gym_pk)
    WaveView mWaveView;
    @Bind(R.id.tv_progress_value)
    TextView mTvProgressValue;
    @Bind(R.id.iv_component_letgo)
    ImageView ivComponentLetGo;

    @Bind(R.id.tv_other_name)
    TextView tvOtherName;
    @Bind(R.id.tv_my_name)
    TextView tvMyName;
    @Bind(R.id.tv_other_school_name)
    TextView tvOtherSchoolName;
    @Bind(R.id.tv_my_school_name)
    TextView tvMySchoolName;
    @Bind(R.id.iv_find_component_success_top)
    ImageView ivFindComponentSuccessTop;
    @Bind(R.id.iv_find_component_success_buttom)
    ImageView ivFindComponentSuccessButtom;
    @Bind(R.id.iv_component_vs)
    ImageView ivComponentVS;
    @Bind(R.id.tv_other_cup_level)
    TextView tvOtherCupLevel;
    @Bind(R.id.tv_my_cup_level)
    TextView tvMyCupLevel;
    @Bind(R.id.tv_other_cup_num)
    TextView tvOtherCupNum;
    @Bind(R.id.tv_my_cup_num)
    TextView tvMyCupNum;
    @Bind(R.id.iv_other_icon)
    ImageView ivOtherIcon;
    @Bind(R.id.iv_my_icon)
    ImageView ivMyIcon;
    @Bind(R.id.iv_gym_pk_component_head_top)
    ImageView ivComponentHeadTop;
    @Bind(R.id.iv_gym_pk_my_head_top)
    ImageView ivMyHeadTop;
    @Bind(R.id.rl_find_component_info_other)
    RelativeLayout mInfoLayoutOther;
    @Bind(R.id.rl_find_component_info_myself)
    RelativeLayout mInfoLayoutMyself;
    @Bind(R.id.ll_beat_boss_men_avatars)
    LinearLayout ll_beat_boss_men_avatars;
    @Bind(R.id.rlContentRootView)
    PercentRelativeLayout rlContentRootView;
    @Bind(R.id.spv_gym_pk_one)
    SquareProgressView spv_one;
    @Bind(R.id.spv_gym_pk_two)
    SquareProgressView spv_two;
    @Bind(R.id.spv_gym_pk_three)
    SquareProgressView spv_three;
    @Bind(R.id.spv_gym_pk_four)
    SquareProgressView spv_four;

    @Bind(R.id.ll_small_avatar_0)
    RelativeLayout mSmallAvatar0;
    @Bind(R.id.ll_small_avatar_1)
    RelativeLayout mSmallAvatar1;
    @Bind(R.id.ll_small_avatar_2)
    RelativeLayout mSmallAvatar2;
    @Bind(R.id.ll_small_avatar_3)
    RelativeLayout mSmallAvatar3;
    @Bind(R.id.ll_small_avatar_4)
    RelativeLayout mSmallAvatar4;
    @Bind(R.id.ll_small_avatar_5)
    RelativeLayout mSmallAvatar5;

    @Bind(R.id.pb_small_avatar_0)
    ProgressBar pbSmallAvatar0;
    @Bind(R.id.pb_small_avatar_1)
    ProgressBar pbSmallAvatar1;
    @Bind(R.id.pb_small_avatar_2)
    ProgressBar pbSmallAvatar2;
    @Bind(R.id.pb_small_avatar_3)
    ProgressBar pbSmallAvatar3;
    @Bind(R.id.pb_small_avatar_4)
    ProgressBar pbSmallAvatar4;
    @Bind(R.id.pb_small_avatar_5)
    ProgressBar pbSmallAvatar5;

    @Bind(R.id.iv_small_avatar_0)
    ImageView ivSmallAvatar0;
    @Bind(R.id.iv_small_avatar_1)
    ImageView ivSmallAvatar1;
    @Bind(R.id.iv_small_avatar_2)
    ImageView ivSmallAvatar2;
    @Bind(R.id.iv_small_avatar_3)
    ImageView ivSmallAvatar3;
    @Bind(R.id.iv_small_avatar_4)
    ImageView ivSmallAvatar4;
    @Bind(R.id.iv_small_avatar_5)
    ImageView ivSmallAvatar5;

    @Bind(R.id.iv_small_avatar_hurt_0)
    ImageView ivSmallAvatarHurt0;
    @Bind(R.id.iv_small_avatar_hurt_1)
    ImageView ivSmallAvatarHurt1;
    @Bind(R.id.iv_small_avatar_hurt_2)
    ImageView ivSmallAvatarHurt2;
    @Bind(R.id.iv_small_avatar_hurt_3)
    ImageView ivSmallAvatarHurt3;
    @Bind(R.id.iv_small_avatar_hurt_4)
    ImageView ivSmallAvatarHurt4;
    @Bind(R.id.iv_small_avatar_hurt_5)
    ImageView ivSmallAvatarHurt5;

    @Bind(R.id.iv_small_avatar_ko_0)
    ImageView ivSmallAvatarKO0;
    @Bind(R.id.iv_small_avatar_ko_1)
    ImageView ivSmallAvatarKO1;
    @Bind(R.id.iv_small_avatar_ko_2)
    ImageView ivSmallAvatarKO2;
    @Bind(R.id.iv_small_avatar_ko_3)
    ImageView ivSmallAvatarKO3;
    @Bind(R.id.iv_small_avatar_ko_4)
    ImageView ivSmallAvatarKO4;
    @Bind(R.id.iv_small_avatar_ko_5)
    ImageView ivSmallAvatarKO5;

    @Bind(R.id.tv_monster_pk_msg)
    TextView tvMonsterPkMsg;

    /**
     * Index 0–3 holds the energy cost of cards 1–4 as set by refreshSkillCards; a card the player
     * does not own keeps 0, which onSkillCardClick refuses and adjustVolume skips.
     */
    int[] mSkillCosts = new int[4]; //技能牌花费的能量

    private BattleInfo mComponentInfo;
    private BattleInfo.BattleMember mOtherPlayer;
    private BattleInfo.BattleMember mSelfPlayer;
    /**
     * Other human players in the battle, self excluded; showAnswer inserts joiners at the front,
     * onOpponentLeave removes leavers, and every head count shown is size() + 1.
     */
    private List<BattleInfo.BattleMember> mOpponents = new ArrayList<>();//全部玩家.
    /**
     * Current digit of the time-up overlay; playCountdownAnimation decrements it after each shrink
     * and stops once it reaches 1.
     */
    private int mCountdownNum = 5;
    /**
     * Remaining one-second polls in checkResultTimeout before the error dialog appears.
     */
    private int mResultCheckCount = 5;
    /**
     * Opponents currently holding one of the six small avatar slots; initOpponentAvatars adds at
     * most six, showAnswer adds only below six, and onOpponentLeave removes one before adding a
     * replacement.
     */
    private List<BattleInfo.BattleMember> mVisibleOpponents = new ArrayList<>();
    private ScaleAnimation mTimeUpAnimation;
    /**
     * Maps an opponent's studentId to the slot layout showing them; onMonsterAttacked and
     * onOpponentLeave reach the hurt image, cover image and health bar through this map by child
     * index.
     */
    Map<Integer, RelativeLayout> mAvatarSlots = new HashMap<>();
    private WaveHelper mWaveHelper;
    /**
     * Shake angle in degrees, set by showKillEffect and read when a strike animation ends; one
     * field serves both directions, so the most recent showKillEffect call decides the angle.
     */
    private float mKillAngle;
    private String mMyKillSound;
    private String mOppoKillSound;
    PopupWindow mPopupWindow;

    /**
     * Per-card cooldown counter: useSkillCard resets it to 0 and each cooldown tick increments it
     * until it passes 100; adjustVolume treats 0 or a value above 100 as not cooling.
     */
    private int[] mSkillCooldown = new int[4]; //某一技能剩余的冷却时间，0为可用
    /**
     * Given to the last countdown sound so the helper volume returns to 1.0f after
     * playCountdownAnimation lowered it to 0.3f.
     */
    MediaPlayer.OnCompletionListener mTimeUpCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            getUIFragmentHelper().setVolume(1.0f, 1.0f);
        }
    };
    /**
     * Bound to the main looper, so every numbered message below runs on the UI thread whichever
     * thread sent it; releaseResources removes each code and nulls this field in onDestroyImpl.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes handled: 1 energy bar refresh, 2 answer countdown tick, 3 card fill refresh, 4
            // card ready (arg1 is the card view id), 7 delayed self heal, 8 avatar margin reset,
            // 9–12 cooldown ticks for cards 1–4, 13–16 glow loops for cards 1–4, 17 result poll,
            // 18 network check, 19 hide the battle message.
            switch (msg.what) {
                case 1:
                    updateProgressBar();
                    break;
                case 2:
                    tickCountdown();
                    break;
                case 3:
                    adjustVolume(false);
                    break;
                case 4:
                    onCardReady(msg.arg1);
                    break;
                case 7:
                    // Only a heal (type 2) does work here: arg2 is the new own health and obj the
                    // boxed heal amount, which toString and parseInt turn back into an int before
                    // the head-top effect is hidden.
                    if (msg.arg1 == 2) {
                        showSelfHealthChange(msg.arg2, Integer.parseInt(msg.obj.toString()), true);
                        ivMyHeadTop.setVisibility(View.GONE);
                    }
                    break;
                case 8:
                    setAvatarMargin(givMyHead, 0);
                    break;
                case 9:
                    updateCardOneCooldown();
                    break;
                case 10:
                    updateCardTwoCooldown();
                    break;
                case 11:
                    updateCardThreeCooldown();
                    break;
                case 12:
                    updateCardFourCooldown();
                    break;
                case 13:
                    //播放牌一的呼吸光环
                    playCardOneEffect();
                    break;
                case 14:
                    //播放牌二的呼吸光环
                    playCardTwoEffect();
                    break;
                case 15:
                    //播放牌三的呼吸光环
                    playCardThreeEffect();
                    break;
                case 16:
                    //播放牌四的呼吸光环
                    playCardFourEffect();
                    break;
                case 17:
                    checkResultTimeout();
                    break;
                case 18:
                    checkNetworkOnRetry();
                    break;
                case 19:
                    tvMonsterPkMsg.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Attaches to the shared gym state and socket services before any view exists, so commands
     * reach mGymListener from creation until releaseResources removes it. Without an arguments
     * bundle mComponentInfo stays null, and initPlayerInfo dereferences it.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {

        super.onCreateImpl(savedInstanceState);
        mGymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");
        mWebSocketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        mWebSocketService.getCallbacks().addListener(mGymListener);
        gymMode = PlayMode.MONSTER_PK.getCode();
        if (getArguments() != null) {
            mComponentInfo = (BattleInfo) getArguments().getSerializable("pk_component_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_monster_pk, null);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Order matters: layout sizes are fixed before the intro runs, initPlayerInfo fills the player
     * fields that initBattleState and initBattleViews read, and the connectivity receiver
     * registered last is unregistered in releaseResources.
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_bg.mp3", true);
        adjustLayoutMargins();

        initPlayerInfo();   //显示两个玩家的信息.
        startPkIntro();    //开始进场动画.
        setupPager(mViewPager);
        initBattleState(); //更新pk状态.
        initBattleViews(); //更新战斗界面.

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        BroadcastUtils.registerReceiver(mNetReceiver, filter);
    }

    /**
     * Splits the intro panels into screen halves and centres a 115dp band in each. With a 1920 px
     * visible height and 115dp = 230 px, each panel is 960 px tall and both info margins are (960
     * - 230) / 2 = 365 px.
     */
    private void adjustLayoutMargins() {

        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int screenHeight = (int) getScreenHeight();

        ivFindComponentSuccessTop.getLayoutParams().height = screenHeight / 2;
        ivFindComponentSuccessButtom.getLayoutParams().height = screenHeight / 2;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mInfoLayoutOther.getLayoutParams();
        lp.topMargin = (screenHeight / 2 - UIUtils.dip2px(115.0F))/2;

        lp = (RelativeLayout.LayoutParams)mInfoLayoutMyself.getLayoutParams();
        lp.bottomMargin = (screenHeight / 2 - UIUtils.dip2px(115.0F))/2;
    }

    /**
     * One cooldown tick for card 1. The first tick is sent immediately and the handler runs it 101
     * times, each reschedule waiting coolDown * 10 ms, so the 100 waits add up to coolDown
     * seconds; coolDown 5 gives 50 ms ticks and about 5 s in all. When the counter passes 100 the
     * card is re-enabled and shows either its energy fraction or, if energy covers the cost, the
     * full-colour face.
     */
    private void updateCardOneCooldown() {
        LogUtil.log("card1CD", "" + mEnergy);

        mSkillCooldown[0]++;

        mRpiCardOne.setProgress(mSkillCooldown[0]);

        if (mSkillCooldown[0] <= 100) {
            mHandler.sendEmptyMessageDelayed(9, mSkillList.get(0).coolDown * 10);
        } else {
            mRpiCardOne.setEnabled(true);
            // Energy short of the cost becomes a percentage: energy 3 with cost 5 gives 100 * 3 /
            // 5 = 60, and the float literal keeps the division from truncating. Storing it in
            // mCardProgressOne lets adjustVolume continue the fill from there.
            if (mEnergy < mSkillCosts[0]) {
                mCardProgressOne = 100.0F * mEnergy / mSkillCosts[0];
                mRpiCardOne.setProgress(mCardProgressOne);
            } else {
                mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight);
            }
        }
    }

    /**
     * Same tick as updateCardOneCooldown for card 2, using message 10, mSkillList index 1 and the
     * silent card face.
     */
    private void updateCardTwoCooldown() {
        mSkillCooldown[1]++;

        mRpiCardTwo.setProgress(mSkillCooldown[1]);

        if (mSkillCooldown[1] <= 100) {
            mHandler.sendEmptyMessageDelayed(10, mSkillList.get(1).coolDown * 10);
        } else {
            mRpiCardTwo.setEnabled(true);

            if (mEnergy < mSkillCosts[1]) {
                mCardProgressTwo = 100.0F * mEnergy / mSkillCosts[1];
                mRpiCardTwo.setProgress(mCardProgressTwo);
            } else {
                mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent);
            }
        }
    }

    /**
     * Same tick as updateCardOneCooldown for card 3, using message 11, mSkillList index 2 and the
     * elephant card face.
     */
    private void updateCardThreeCooldown() {
        mSkillCooldown[2]++;

        mRpiCardThree.setProgress(mSkillCooldown[2]);

        if (mSkillCooldown[2] <= 100) {
            mHandler.sendEmptyMessageDelayed(11, mSkillList.get(2).coolDown * 10);
        } else {
            mRpiCardThree.setEnabled(true);

            if (mEnergy < mSkillCosts[2]) {
                mCardProgressThree = 100.0F * mEnergy / mSkillCosts[2];
                mRpiCardThree.setProgress(mCardProgressThree);
            } else {
                mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant);
            }

        }
    }

    /**
     * Same tick as updateCardOneCooldown for card 4, using message 12, mSkillList index 3 and the
     * ice card face.
     */
    private void updateCardFourCooldown() {
        mSkillCooldown[3]++;

        mRpiCardFour.setProgress(mSkillCooldown[3]);

        if (mSkillCooldown[3] <= 100) {
            mHandler.sendEmptyMessageDelayed(12, mSkillList.get(3).coolDown * 10);
        } else {
            mRpiCardFour.setEnabled(true);

            if (mEnergy < mSkillCosts[3]) {
                mCardProgressFour = 100.0F * mEnergy / mSkillCosts[3];
                mRpiCardFour.setProgress(mCardProgressFour);
            } else {
                mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice);
            }
        }
    }

    /**
     * Places a head along a 195dp track in proportion to questionNum; the division is integer, so
     * with 10 questions 195 / 10 = 19 and question 3 sits at 57dp. questions must be non-empty,
     * since a size of 0 throws ArithmeticException.
     */
    private void setAvatarMargin(View view, int questionNum) {
        float avatarMargin = 195 / questions.size() * questionNum;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin = AppUtils.dip2px(getActivity(), (int) avatarMargin);
        view.setLayoutParams(params);
    }

    /**
     * Set once tickCountdown reaches 0; from then on onQuestionResult ignores answers and
     * onWaveEnd no longer resumes questions.
     */
    private boolean mTimeUp;
    /**
     * Energy points earned by correct answers, capped by increaseEnergy at mProgressBar's max and
     * reduced by useSkillCard when the server acknowledges a skill.
     */
    private int mEnergy = 0;
    /**
     * Receives every socket event for this battle. onMessage matches the command type by string
     * and parses it into its bean where it is called, and view work is handed to UiThreadHandler;
     * types not listed are ignored.
     */
    private GameListener mGymListener = new GameListener() {
        @Override
        public void onOpen() {

            Log.d("onStart", "onstartGymPk");
        }

        @Override
        public void onMessage(final BattleCommand cmd) {

            // A join carrying the local player's own studentId is skipped so self never enters
            // mOpponents.
            if (cmd.type.equals("studentJoinMonsterBattle")) {  //游戏中有新人加入
                final BattleInfo.BattleMember newOpponent = new BattleInfo.BattleMember();
                newOpponent.parse(cmd.toJsonObject());
                if (newOpponent.studentId != mSelfPlayer.studentId) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showAnswer(newOpponent);
                        }
                    });
                }

            } else if (cmd.type.equals("submitQuestionAck")) {//答题结果
                // An ack means the submit reached the server, so the pending network check in
                // message 18 is dropped.
                mHandler.removeMessages(18);
                final AnswerResult result = new AnswerResult();
                result.parse(cmd.toJsonObject());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // playMyKillAnimation only animates when mAttackResult, recorded by
                        // onQuestionResult, says the last answer was correct.
                        playMyKillAnimation(result);
                    }
                });

                // 200 ms after the ack the wave is cancelled and the question paused.
                // onWaveEnd resumes it unless time is up.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWaveHelper.cancel();
                        pauseQuestion();
                    }
                }, 200L);

            } else if (cmd.type.equals("monsterAttackedStudents")) { //boss攻击
                // A monster attack round lists every student hit with damage and remaining health,
                // plus the monster's photo and status.
                final MonsterBattleDetail detail = new MonsterBattleDetail();
                detail.parse(cmd.toJsonObject());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMonsterAttacked(detail);
                    }
                });

            } else if (cmd.type.equals("studentAttackedMonster")) { //玩家攻击boss
                final AnswerResult result = new AnswerResult();
                result.parse(cmd.toJsonObject());
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Another student's hit updates the shared monster bar; isHeal false gives
                        // the red "-damage" label.
                        showMonsterHealthChange(result.monsterLeftHealthPoint, result.damagePoint2Monster, false);
                    }
                });

            } else if (cmd.type.equals("monsterSendSkill2All")) { //服务端向玩家发送道具
                // Monster skills are dropped until animateReadyGo ends and sets mBattleStarted, so
                // nothing flies across the screen during the intro.
                if (mBattleStarted) {
                    JSONObject data = cmd.toJsonObject();
                    final SkillUpdate updateData = new SkillUpdate();
                    final HealthUpdate healtData = new HealthUpdate();
                    updateData.parse(data);
                    healtData.parse(data);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            flyCardToOpponent(updateData.skillId, updateData.skillLevel, healtData);
                        }
                    });
                }

            } else if (cmd.type.equals("pkResult")) { //战斗结果
                // Only the first pkResult is handled; intro animations are cancelled, and if
                // mOppoLost is already set the result is stored but no dialog is shown from here.
                if (!mResultReceived) {
                    mResultReceived = true;
                    AnalyticsUtils.logEvent("gym_pk_result", null);
                    mPkResult = new MonsterBattleResult();
                    mPkResult.parse(cmd.toJsonObject());
                    cancelAnimations();
                    if (!mOppoLost) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishPkWithResult(mPkResult);
                            }
                        });
                    }
                }
            } else if ("studentLeftMonsterBattle".equals(cmd.type)) { //对手离开
                JSONObject data = cmd.params;
                // Both values are read with optInt, so an absent studentID yields 0, which then
                // matches no member.
                final int opponentId = data.optInt("studentID");
                final int type = data.optInt("type"); //0代表掉线, 1代表KO, 2代表离开
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onOpponentLeave(opponentId, type);
                    }
                });
            } else if (cmd.type.equals("oppoLostConnection")) {
                // Marks the loss once and stops the intro; startPkIntro and animateReadyGo also
                // check this flag before continuing.
                if (!mOppoLost) {
                    mOppoLost = true;
                    cancelAnimations();
                }
            } else if (cmd.type.equals("sendSkill2OppoAck")) {
                // The server's confirmation of this player's own skill; useSkillCard is called
                // directly rather than posted, and it is where the energy cost is deducted.
                LogUtil.log("sendSkill2OppoAck", cmd.toJsonString());
                JSONObject data = cmd.toJsonObject();
                final SkillUpdate updateData = new SkillUpdate();
                final HealthUpdate healtData = new HealthUpdate();
                updateData.parse(data);
                healtData.parse(data);

                useSkillCard(updateData.skillId, updateData.skillLevel, healtData);

            } else if (cmd.type.equals("skillFromOppo")) {
                // A skill aimed at this player; handled like monsterSendSkill2All but without the
                // mBattleStarted check.
                LogUtil.log("skillFromOppo", cmd.toJsonString());
                JSONObject data = cmd.toJsonObject();
                final SkillUpdate updateData = new SkillUpdate();
                final HealthUpdate healtData = new HealthUpdate();
                updateData.parse(data);
                healtData.parse(data);
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        flyCardToOpponent(updateData.skillId, updateData.skillLevel, healtData);
                    }
                });
            } else if (cmd.type.equals("timeUpFail")) {
                // Both failure types show the server's desc text, stop the sound and close the
                // fragment at once.
                BattleCommand battleCmd = new BattleCommand();
                battleCmd.parse(cmd.toJsonObject());
                ToastUtils.showShortToast(getActivity(), battleCmd.desc);
                getUIFragmentHelper().stopSound();
                finish();
            } else if (cmd.type.equals("submitQuestionFail")) {
                BattleCommand battleCmd = new BattleCommand();
                battleCmd.parse(cmd.toJsonObject());
                ToastUtils.showShortToast(getActivity(), battleCmd.desc);
                getUIFragmentHelper().stopSound();
                finish();
            }
        }

        @Override
        public void onClosed() {
            // ignore
        }

        @Override
        public void onError() {
            // Transport errors surface as a toast only while the fragment is resumed or visible,
            // so a fragment off screen stays silent.
            LogUtil.log("GymPkOnNetError", "GymPkOnNetError");
            if (mResumed) {
                showNetworkErrorToast();
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // A failure code opens the exit dialog, again only while mResumed is true.
            LogUtil.log("GymPkOnFailure", "" + errorCode);
            if (mResumed) {
                showNetworkFailDialog();
            }
        }
    };

    //能量点已满，显示教程
    private void onCardReady(final int cardViewId) {

        // Runs through message 4 when a card's fill completes. The glow loop starts only while the
        // pref is still false; useSkillCard sets it to true on the first skill use, so the glow is
        // a one-time hint. Each card id then gets its full-colour face.
        boolean isShowCardTip = PrefsUtil.getBoolean("pref_key_gym_show_skill_card", false);
        if (!isShowCardTip) {
            showCardClickEffect(cardViewId);
        }
        switch (cardViewId) {
            case R.id.rpi_card_one:
                mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight);
                break;
            case R.id.rpi_card_two:
                mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent);
                break;
            case R.id.rpi_card_three:
                mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant);
                break;
            case R.id.rpi_card_four:
                mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice);
                break;
            default:
                break;
        }
    }

    /**
     * Fill percentage of each card toward its cost, advanced by adjustVolume, set from the energy
     * fraction when a cooldown ends, and reset to 0 once it reaches 99 or more.
     */
    float mCardProgressOne = 0;
    float mCardProgressTwo = 0;
    float mCardProgressThree = 0;
    float mCardProgressFour = 0;

    /**
     * Advances the energy fill on each owned card that is not cooling down. While energy is above
     * 0 and at most the card's cost, each call adds 100 / cost percent; cost 3 adds 33.33 per
     * call, so the third correct answer brings the fill to about 99.99 and fires message 4. With
     * isClear true the fill is only redrawn, not advanced, and a card with zero fill gets its
     * full-colour face.
     */
    private void adjustVolume(boolean isClear) {
        LogUtil.log("mProgress", "" + mEnergy);
        if (mSkillCosts[0] > 0) {
            if (mSkillCooldown[0] == 0 || mSkillCooldown[0] > 100) {
                if (mEnergy > 0 && mEnergy <= mSkillCosts[0]) {
                    if (!isClear) {
                        mCardProgressOne += ((float) 100 / mSkillCosts[0]);
                    } else if (mCardProgressOne == 0) {
                        mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight);
                    }
                    LogUtil.log("p1", "" + mCardProgressOne);
                    mRpiCardOne.setProgress(mCardProgressOne);
                    // The threshold is 99 rather than 100 because summing float shares such as
                    // three thirds can land just below 100; the fill resets right after message 4
                    // is posted so a new bar can start.
                    if (mCardProgressOne >= 99) {
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = R.id.rpi_card_one;
                        mHandler.sendMessage(message);
                        mCardProgressOne = 0;
                    }
                } else if (mEnergy > mSkillCosts[0]) {
                    // Energy beyond the cost needs no fill; the card stays fully lit until
                    // useSkillCard greys it.
                    mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight);
                }
            }
        }
        if (mSkillCosts[1] > 0) {
            if (mSkillCooldown[1] == 0 || mSkillCooldown[1] > 100) {
                if (mEnergy > 0 && mEnergy <= mSkillCosts[1]) {
                    if (!isClear) {
                        mCardProgressTwo += ((float) 100 / mSkillCosts[1]);
                    } else if (mCardProgressTwo == 0) {
                        mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent);
                    }
                    mRpiCardTwo.setProgress(mCardProgressTwo);
                    if (mCardProgressTwo >= 99) {
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = R.id.rpi_card_two;
                        mHandler.sendMessage(message);
                        mCardProgressTwo = 0;
                    }
                } else if (mEnergy > mSkillCosts[1]) {
                    mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent);
                }
            }
        }
        if (mSkillCosts[2] > 0) {
            if (mSkillCooldown[2] == 0 || mSkillCooldown[2] > 100) {
                if (mEnergy > 0 && mEnergy <= mSkillCosts[2]) {
                    if (!isClear) {
                        mCardProgressThree += ((float) 100 / mSkillCosts[2]);
                    } else if (mCardProgressThree == 0) {
                        mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant);
                    }
                    mRpiCardThree.setProgress(mCardProgressThree);
                    if (mCardProgressThree >= 99) {
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = R.id.rpi_card_three;
                        mHandler.sendMessage(message);
                        mCardProgressThree = 0;
                    }
                } else if (mEnergy > mSkillCosts[2]) {
                    mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant);
                }
            }
        }
        if (mSkillCosts[3] > 0) {
            if (mSkillCooldown[3] == 0 || mSkillCooldown[3] > 100) {
                if (mEnergy > 0 && mEnergy <= mSkillCosts[3]) {
                    if (!isClear) {
                        mCardProgressFour += ((float) 100 / mSkillCosts[3]);
                    } else if (mCardProgressFour == 0) {
                        mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice);
                    }
                    mRpiCardFour.setProgress(mCardProgressFour);
                    if (mCardProgressFour >= 99) {
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = R.id.rpi_card_four;
                        mHandler.sendMessage(message);
                        mCardProgressFour = 0;
                    }
                } else if (mEnergy > mSkillCosts[3]) {
                    mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice);
                }
            }
        }
    }

    /**
     * 答题倒计时
     */
    private void tickCountdown() {
        // Counts the answer timer down once per second using the TextView text itself as the
        // counter, so the text must stay a plain integer. initBattleState seeds it with
        // mGymService.getRetryCount() and sends the first tick after 2800 ms.
        if (Integer.parseInt(mTvTimer.getText().toString()) > 0) {
            mTvTimer.setText("" + (Integer.parseInt(mTvTimer.getText().toString()) - 1));
            mHandler.sendEmptyMessageDelayed(2, 1000L);

            // When the decremented value reads 5 the digit turns red and the time-up overlay
            // starts; the value passes 5 only once, so the overlay starts once.
            if (Integer.parseInt(mTvTimer.getText().toString()) == 5) {
                mTvTimer.setTextColor(getResources().getColor(R.color.color_button_red));
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        playCountdownAnimation();
                    }
                });
            }
        } else {
            // At zero no further tick is scheduled, mTimeUp blocks new answers, the server is told
            // time is up, and 5 s later the finish or error dialog appears depending on whether
            // pkResult arrived in the meantime.
            mTimeUp = true;
            mWebSocketService.send(GymSocketMessages.timeUpMessage(AppUtils.getLoginInfo().userId).toJsonString());
            getUIFragmentHelper().stopSound();
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mResultReceived) {
                        buildLocalPath(getString(R.string.tv_pk_result_finish));
                    } else {
                        buildLocalPath(getString(R.string.tv_pk_result_error));
                    }
                }
            }, 5000L);
        }

    }

    /**
     * 倒计时动画
     */
    private void playCountdownAnimation() {
        // Chains two ScaleAnimations into a loop on ivTimeUpNum: the shrink's end swaps the digit
        // and starts the grow, and the grow's end starts the shrink again. Each round takes 50 +
        // 500 + 50 + 500 = 1100 ms, and the shrink that finds mCountdownNum at 1 hides the
        // overlay.
        final ScaleAnimation countdownScaleOutAnimaion = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        countdownScaleOutAnimaion.setDuration(500);
        countdownScaleOutAnimaion.setStartOffset(50);
        countdownScaleOutAnimaion.setFillAfter(true);
        countdownScaleOutAnimaion.setInterpolator(new DecelerateInterpolator());
        countdownScaleOutAnimaion.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // mCountdownNum at 1 means digit 1 has already been shown, so this shrink is the
                // last and the three views are cleared and hidden.
                if (mCountdownNum == 1) {
                    ivTimeUpNum.setImageResource(0);
                    ivTimeUpNum.clearAnimation();
                    ivTimeUpLeft.clearAnimation();
                    ivTimeUpRight.clearAnimation();
                    ivTimeUpLeft.setVisibility(View.GONE);
                    ivTimeUpRight.setVisibility(View.GONE);
                    ivTimeUpNum.setVisibility(View.GONE);
                } else {
                    // Digits 4, 3 and 2 replay the tick sound without a listener; digit 1 uses
                    // mTimeUpCompletionListener so the lowered volume is restored after it.
                    mCountdownNum--;
                    switch (mCountdownNum) {
                        case 1:
                            getUIFragmentHelper().playSoundWithListener("music/gym/time_up.mp3", mTimeUpCompletionListener);
                            ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_1);
                            break;
                        case 2:
                            getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
                            ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_2);
                            break;
                        case 3:
                            getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
                            ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_3);
                            break;
                        case 4:
                            getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
                            ivTimeUpNum.setImageResource(R.drawable.gym_pk_last_time_4);
                            break;
                        default:
                            break;
                    }

                    ivTimeUpNum.startAnimation(mTimeUpAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Assigned after the shrink listener above is built; that listener reads the field only
        // when the first shrink ends, by which time this line has run.
        mTimeUpAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mTimeUpAnimation.setDuration(500);
        mTimeUpAnimation.setStartOffset(50);
        mTimeUpAnimation.setFillAfter(true);
        mTimeUpAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mTimeUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTimeUpNum.startAnimation(countdownScaleOutAnimaion);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // The two side images pulse on their own: fade-out ends by starting fade-in and fade-in
        // ends by starting fade-out, 500 ms each, with no exit condition in these listeners; they
        // stop when the shrink loop clears their animations and hides them.
        final AlphaAnimation countdownAlphaOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        countdownAlphaOutAnimation.setDuration(500);
        countdownAlphaOutAnimation.setFillAfter(true);

        final AlphaAnimation countdownAlphaInAnimation = new AlphaAnimation(0.0f, 1.0f);
        countdownAlphaInAnimation.setDuration(500);
        countdownAlphaInAnimation.setFillAfter(true);
        countdownAlphaInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTimeUpLeft.startAnimation(countdownAlphaOutAnimation);
                ivTimeUpRight.startAnimation(countdownAlphaOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        countdownAlphaOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (ivTimeUpLeft != null) {
                    ivTimeUpLeft.startAnimation(countdownAlphaInAnimation);
                }
                if (ivTimeUpRight != null) {
                    ivTimeUpRight.startAnimation(countdownAlphaInAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Lowers the helper volume to 0.3f for the whole countdown; mTimeUpCompletionListener puts
        // it back after the last tick sound.
        getUIFragmentHelper().setVolume(0.3f, 0.3f);
        getUIFragmentHelper().playSoundOrLoop("music/gym/time_up.mp3", false);
        ivTimeUpLeft.setVisibility(View.VISIBLE);
        ivTimeUpRight.setVisibility(View.VISIBLE);
        ivTimeUpNum.setVisibility(View.VISIBLE);
        ivTimeUpLeft.startAnimation(countdownAlphaOutAnimation);
        ivTimeUpRight.startAnimation(countdownAlphaOutAnimation);
        ivTimeUpNum.startAnimation(countdownScaleOutAnimaion);
    }

    /**
     * 更新进度条
     */
    public void updateProgressBar() {
        // The label always prints energy over 10 while the bar uses its own max; adjustVolume then
        // advances the card fills from the new energy value.
        mTvProgressValue.setText(mEnergy + "/10");
        mProgressBar.setProgress(mEnergy);
        adjustVolume(false);
    }

    /**
     * mSkillList comes from getCards and holds level, id, cost-free coolDown data indexed 0–3 for
     * skill ids 1–4; mSkillDetailList comes from getRewards and holds the per-level durations
     * onFinish reads in the same index order.
     */
    private List<SkillDetail> mSkillList;
    private List<SkillSummary> mSkillDetailList;
    /**
     * mSkillId and mSkillType hold the id and level of the card last clicked and are sent together
     * in the skill request.
     */
    private int mSkillType;
    private int mSkillId;


    /**
     * 技能特效结束时调用
     */
    @Override
    public void onFinish(int type, final int level, int stage, final HealthUpdate healthUpdate) {
        // Called by BazierImageView when a flying card lands, and directly by flyCardToOpponent
        // for a received heal, possibly after the fragment detached, hence the getActivity check.
        // Skill type t reads mSkillDetailList.get(t - 1).duration[level], so the detail list must
        // be ordered by skill id and hold an entry for that level.
        if (getActivity() == null)
            return;

        // Stage 1 comes from useSkillCard (own skill) and stage 2 from flyCardToOpponent (received
        // skill). duration holds seconds per level, hence *1000.
        if (stage == 1) {//使用道具后,玩家界面的效果
            long delayMillis = 0;
            switch (type) {
                case 1:
                    givCompoHead.setImageResource(R.drawable.gym_pk_weight);
                    // For an attack on the monster its head swaps to the skill image; the delayed
                    // message 7 below only acts for a heal.
                    delayMillis = mSkillDetailList.get(0).duration[level] * 1000;
                    break;
                case 2://回血
                    ivMyHeadTop.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) ivMyHeadTop.getBackground()).start();
                    delayMillis = mSkillDetailList.get(1).duration[level] * 1000;
                    getUIFragmentHelper().playSoundOrLoop("music/gym/voice_cure.mp3", false);
                    break;
                case 3:
                    givCompoHead.setImageResource(R.drawable.gym_pk_elephant);
                    delayMillis = mSkillDetailList.get(2).duration[level] * 1000;
                    break;
                case 4:
                    givCompoHead.setImageResource(R.drawable.gym_pk_ice);
                    delayMillis = mSkillDetailList.get(3).duration[level] * 1000;
                    break;
                default:
                    break;
            }
            // Message 7 carries type in arg1, the new own health in arg2 and the heal amount in
            // obj; with duration 3 the heal numbers appear 3000 ms after the card lands. For an
            // unknown type delayMillis stays 0 and the message fires at once.
            Message message = mHandler.obtainMessage();
            message.what = 7;
            message.arg1 = type;
            message.arg2 = healthUpdate.selfHealthPoint;
            message.obj = healthUpdate.selfIncHealthPoint;
            mHandler.sendMessageDelayed(message, delayMillis);
        } else if (stage == 2) {//接收到道具后，对自己的界面造成的影响
            // Each received effect is posted again through UiThreadHandler: type 1 sets the
            // remaining answer time to the skill duration, type 2 plays the heal ring on the
            // monster's head, type 3 covers the question with a scratch layer and type 4 with
            // falling ice.
            switch (type) {
                case 1:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUIFragmentHelper().playSoundOrLoop("music/gym/gym_accept_skill_weight.mp3", false);
                            setRemainingTime((long) (mSkillDetailList.get(0).duration[level] * 1000));
                        }
                    });
                    break;
                case 2://回血
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showHeadTopEffect(mSkillDetailList.get(1).duration[level] * 1000, healthUpdate);
                        }
                    });
                    break;
                case 3:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUIFragmentHelper().playSoundOrLoop("music/gym/gym_accept_skill_elephant.mp3", false);
                            showScratchView((long) (mSkillDetailList.get(2).duration[level] * 1000));
                        }
                    });
                    break;
                case 4:
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUIFragmentHelper().playSoundOrLoop("music/gym/gym_accept_skill_ice.mp3", false);
                            showSnowFall((long) (mSkillDetailList.get(3).duration[level] * 1000));
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Covers the question area with falling ice images for rushi milliseconds; the touch listener
     * returns true so every touch on the snow layer is consumed until it is released and hidden.
     */
    private void showSnowFall(final long rushi) {
        gymSnowFall.setVisibility(View.VISIBLE);
        int[] snowId = {R.drawable.gym_pk_ice};
        gymSnowFall.setmSnowRes(snowId);
        gymSnowFall.setHasCanvas(true);
        gymSnowFall.startSnow(3);
        gymSnowFall.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The null check covers ButterKnife.unbind having cleared the field when the view
                // was destroyed before the delay ran.
                if (gymSnowFall != null) {
                    gymSnowFall.stopSnow();
                    gymSnowFall.release();
                    gymSnowFall.setVisibility(View.GONE);
                }
            }
        }, rushi);
    }

    /**
     * Shows the scratch cover over the question for time milliseconds; the player can rub it off
     * early through the erase listener set in initBattleViews, and when the timer runs out the
     * cover is cleared and the pager that flyCardToOpponent disabled is enabled again.
     */
    private void showScratchView(final long time) {
        gymScratchView.setMaxPercent(50);
        gymScratchView.resetScratch();
        gymScratchView.setVisibility(View.VISIBLE);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gymScratchView != null) {
                    gymScratchView.clearScratch();
                    gymScratchView.setVisibility(View.GONE);
                    mViewPager.setEnabled(true);
                }
            }
        }, time);
    }

    /**
     * Plays the heal ring on the monster's head for time milliseconds; the view's background must
     * be an AnimationDrawable for the cast.
     */
    private void showHeadTopEffect(final long time, HealthUpdate healthUpdate) {
        ivComponentHeadTop.setVisibility(View.VISIBLE);
        ((AnimationDrawable) ivComponentHeadTop.getBackground()).start();
        getUIFragmentHelper().playSoundOrLoop("music/gym/voice_cure.mp3", false);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivComponentHeadTop.setVisibility(View.GONE);
            }
        }, time);
    }

    /**
     * 使用技能道具后在自己界面的效果
     *
     * @param skillId
     * @param level
     * @param healthUpdate
     */
    private void useSkillCard(final int skillId, final int level, final HealthUpdate healthUpdate) {
        // Runs when the server acknowledges this player's own skill. The pref ends the one-time
        // glow hint, all four glow frames are hidden, and every owned card is greyed because any
        // skill use puts all owned cards into cooldown below.
        PrefsUtil.putBoolean("pref_key_gym_show_skill_card", true);
        spv_four.setVisibility(View.GONE);
        spv_three.setVisibility(View.GONE);
        spv_two.setVisibility(View.GONE);
        spv_one.setVisibility(View.GONE);
        getUIFragmentHelper().playSoundOrLoop("music/gym/show_skill_card.mp3", false);
        if (mSkillList.get(0).level > 0) {
            mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight_grey);
        }
        if (mSkillList.get(1).level > 0) {
            mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent_grey);
        }
        if (mSkillList.get(2).level > 0) {
            mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant_grey);
        }
        if (mSkillList.get(3).level > 0) {
            mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice_grey);
        }

        // The card flies from the used card to the monster's head, except the heal (skill 2),
        // which flies to the player's own head; an unknown id is treated as card 1 and still costs
        // mSkillCosts[0].
        View givHead = givCompoHead;
        View mRpiCard;
        int resId;
        switch (skillId) {
            case 1:
                mRpiCard = mRpiCardOne;
                // Energy is deducted here, on the acknowledgement, not on the click; with energy 7
                // and cost 3 the bar drops to 4 and the label reads "4/10".
                mEnergy -= mSkillCosts[0];
                resId = R.drawable.gym_pk_card_weight;
                break;
            case 2:
                mRpiCard = mRpiCardTwo;
                mEnergy -= mSkillCosts[1];
                givHead = givMyHead;
                resId = R.drawable.gym_pk_card_silent;
                break;
            case 3:
                mRpiCard = mRpiCardThree;
                mEnergy -= mSkillCosts[2];
                resId = R.drawable.gym_pk_card_elephant;
                break;
            case 4:
                mRpiCard = mRpiCardFour;
                mEnergy -= mSkillCosts[3];
                resId = R.drawable.gym_pk_card_ice;
                break;
            default:
                mRpiCard = mRpiCardOne;
                mEnergy -= mSkillCosts[0];
                resId = R.drawable.gym_pk_card_weight;
                break;
        }
        // The BazierImageView is added to the window's decor view so it can travel across layout
        // boundaries; its start and end are the window coordinates of the card and the head, and
        // it calls onFinish with stage 1 when it lands.
        int height = 60;
        BazierImageView view = new BazierImageView(getActivity(), height);
        view.setBackgroundResource(resId);
        int[] sp = new int[2];
        mRpiCard.getLocationInWindow(sp);
        view.setStartPosition(new Point(sp[0], sp[1]));
        int[] ep = new int[2];
        givHead.getLocationInWindow(ep);
        view.setEndPosition(new Point(ep[0], ep[1]));
        ViewGroup rootView = (ViewGroup) getActivity()
                .getWindow().getDecorView();
        rootView.addView(view);
        view.startAnimation(this, skillId, level, 1, healthUpdate);

        // Cooldown restarts on every owned card, not just the one used: each counter is zeroed,
        // the card is disabled so it ignores clicks, and its first tick message is sent
        // immediately.
        if (mSkillList.get(0).level > 0) {
            mSkillCooldown[0] = 0;//清空技能冷却时间
            mRpiCardOne.setEnabled(false);
            mHandler.sendEmptyMessage(9);
        }
        if (mSkillList.get(1).level > 0) {
            mSkillCooldown[1] = 0;//清空技能冷却时间
            mRpiCardTwo.setEnabled(false);
            mHandler.sendEmptyMessage(10);
        }
        if (mSkillList.get(2).level > 0) {
            mSkillCooldown[2] = 0;//清空技能冷却时间
            mRpiCardThree.setEnabled(false);
            mHandler.sendEmptyMessage(11);
        }
        if (mSkillList.get(3).level > 0) {
            mSkillCooldown[3] = 0;//清空技能冷却时间
            mRpiCardFour.setEnabled(false);
            mHandler.sendEmptyMessage(12);
        }
        // Refreshes the bar and label directly without running adjustVolume, so the stored card
        // fills are left as they were.
        mProgressBar.setProgress(mEnergy);
        mTvProgressValue.setText(mEnergy + "/10");

    }

    /**
     * 使用道具卡牌
     */
    private void onSkillCardClick(View v) {
        // Only asks the server to use a skill; nothing changes locally until sendSkill2OppoAck
        // arrives. A card passes when energy is at least its cost and the cost is non-zero, which
        // excludes unowned cards; cards in cooldown are disabled by useSkillCard and so do not
        // deliver clicks.
        AnalyticsUtils.logEvent("gym_pk_skill", null);
        switch (v.getId()) {
            case R.id.rpi_card_one: //重担技能
                if (mEnergy >= mSkillCosts[0] && mSkillCosts[0] != 0) {
                    mSkillId = mSkillList.get(0).id;
                    mSkillType = mSkillList.get(0).level;
                } else {
                    return;
                }
                break;
            case R.id.rpi_card_two:
                if (mEnergy >= mSkillCosts[1] && mSkillCosts[1] != 0) {
                    mSkillId = mSkillList.get(1).id;
                    mSkillType = mSkillList.get(1).level;
                } else {
                    return;
                }
                break;
            case R.id.rpi_card_three: //大象技能
                if (mEnergy >= mSkillCosts[2] && mSkillCosts[2] != 0) {
                    mSkillId = mSkillList.get(2).id;
                    mSkillType = mSkillList.get(2).level;
                } else {
                    return;
                }
                break;
            case R.id.rpi_card_four: //冰块技能
                if (mEnergy >= mSkillCosts[3] && mSkillCosts[3] != 0) {
                    mSkillId = mSkillList.get(3).id;
                    mSkillType = mSkillList.get(3).level;
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        mWebSocketService.send(GymSocketMessages.sendSkillMessage(mSkillId, mSkillType).toJsonString());

    }

    /**
     * Shows a skill that targets this player. A heal (2) raises the monster's bar with a green "+"
     * label and starts the heal ring at once through onFinish stage 2; other skills fly from the
     * monster's head to the middle of the question pager and call onFinish stage 2 on landing.
     * Skills 3 and 4 first disable the pager so the question cannot be swiped while the effect
     * plays.
     */
    private void flyCardToOpponent(int id, int level, HealthUpdate healtData) {
        int resId;
        switch (id) {
            case 1:
                resId = R.drawable.gym_pk_card_weight;
                break;
            case 2:
                resId = 0;
                break;
            case 3:
                mViewPager.setEnabled(false);
                resId = R.drawable.gym_pk_card_elephant;
                break;
            case 4:
                mViewPager.setEnabled(false);
                resId = R.drawable.gym_pk_card_ice;
                break;
            default:
                resId = 0;
                break;
        }
        if (id == 2) {    //如果是回血
            showMonsterHealthChange(healtData.monsterHealthPoint, healtData.monsterIncHealthPoint, true);
            onFinish(id, level, 2, healtData);
        } else {
            BazierImageView bazierImageView = new BazierImageView(getActivity(), 80);
            bazierImageView.setImageResource(resId);

            int[] spView = new int[2];
            givCompoHead.getLocationInWindow(spView);
            bazierImageView.setStartPosition(new Point(spView[0], spView[1]));

            ViewGroup rootView = (ViewGroup) getActivity()
                    .getWindow().getDecorView();
            rootView.addView(bazierImageView);

            int[] epViewPage = new int[2];
            mViewPager.getLocationInWindow(epViewPage);
            // The end point centres the card horizontally on the pager's own width and vertically
            // on its window top plus half its height.
            bazierImageView.setEndPosition(new Point(mViewPager.getWidth() / 2 - bazierImageView.getWidth() / 2, epViewPage[1] + mViewPager.getHeight() / 2 - bazierImageView.getHeight() / 2));

            bazierImageView.startAnimation(this, id, level, 2, healtData);
        }
    }

    /**
     * mAttackResult remembers whether the last submitted answer was correct so the ack handler
     * knows whether to animate a hit; mSpeedCounter counts consecutive correct answers;
     * mSpeedState, 0 or 1, is sent with each submit.
     */
    private boolean mAttackResult;
    private int mSpeedCounter;
    private int mSpeedState;

    /**
     * 回答问题后,发送答题信息给服务器,并显示这次答题的结果
     */
    @Override
    public void onQuestionResult(AnswerListener answerListener, boolean result, QuestionInfo question) {

        // Answers after time-up or after the final result are dropped before the base class sees
        // them, so no further submit is sent.
        if (mTimeUp || mResultReceived) {
            return;
        }
        // A key containing an underscore keeps the wave timer playing; any other key stops it
        // playing.
        if (answerListener.key.contains("_")) {
            mWaveHelper.setPlaying(true);
        } else {
            mWaveHelper.setPlaying(false);
        }
        super.onQuestionResult(answerListener, result, question);

        //加能量
        if (result) {
            increaseEnergy();
            mSpeedCounter++;
            // The streak counts as speed once it exceeds getLimit() - 1; with a limit of 3 the
            // third consecutive correct answer sets speed state 1 and shows both speed overlays,
            // and a wrong answer clears the state, the overlays and the counter.
            if (mSpeedCounter > mGymService.getLimit() - 1) {
                mSpeedState = 1;
                ivMyHeadGif.setVisibility(View.VISIBLE);
                givMyHeadSpeedGif.setVisibility(View.VISIBLE);
            }
        } else {
            mSpeedState = 0;
            ivMyHeadGif.setVisibility(View.GONE);
            givMyHeadSpeedGif.setVisibility(View.GONE);
            mSpeedCounter = 0;
        }
        // The submit carries question id, user id, key, correctness and the flagged state as 0 or
        // 1, the question dimension parsed from text and the speed state; questionDim must
        // therefore be an integer string.
        mWebSocketService.send(GymSocketMessages.submitQuestionMessage(answerListener.questionId,
                AppUtils.getLoginInfo().userId, answerListener.key, result ? 1 : 0,
                question.flagged ? 1 : 0, Integer.parseInt(question.questionDim), mSpeedState).toJsonString());
        LogUtil.log("cripStatus", "" + mSpeedState);
        // Stored after sending so playMyKillAnimation, run when submitQuestionAck arrives, can
        // tell a hit from a miss.
        mAttackResult = result;
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
    }

    /**
     * Frees everything first, then switches the background track back to the gym main loop.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        releaseResources();
        getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
    }

    /**
     * Opens the exit dialog as soon as a connectivity change reports no network; that dialog
     * replaces any dialog already showing.
     */
    private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
                    && !NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
                showNetworkFailDialog();
            }

        }
    };

    /**
     * Removes every message code this handler may hold and nulls it, unregisters the receiver,
     * stops the wave and both overlays, cancels the intro animator sets and detaches mGymListener
     * so later socket commands no longer reach this instance; a showing dialog is dismissed.
     */
    private void releaseResources() {
        if (mHandler != null) {
            mHandler.removeMessages(7);
            mHandler.removeMessages(3);
            mHandler.removeMessages(9);
            mHandler.removeMessages(10);
            mHandler.removeMessages(11);
            mHandler.removeMessages(12);
            mHandler.removeMessages(4);
            mHandler.removeMessages(8);
            mHandler.removeMessages(6);
            mHandler.removeMessages(1);
            mHandler.removeMessages(2);
            mHandler.removeMessages(16);
            mHandler.removeMessages(15);
            mHandler.removeMessages(14);
            mHandler.removeMessages(13);
            mHandler.removeMessages(17);
            mHandler.removeMessages(18);
            mHandler.removeMessages(19);
            mHandler = null;
        }

        if (mNetReceiver != null) {
            BroadcastUtils.unregisterReceiver(mNetReceiver);
            mNetReceiver = null;
        }

        if (mWaveHelper != null) {
            mWaveHelper.cancel();
            mWaveHelper = null;
        }
        if (mWaveView != null) {
            mWaveView.clearAnimation();
            mWaveView = null;
        }
        if (gymScratchView != null) {
            gymScratchView.clearScratch();
            gymScratchView.setVisibility(View.GONE);
        }
        if (gymSnowFall != null) {
            gymSnowFall.release();
            gymSnowFall.setVisibility(View.GONE);
        }
        cancelAnimations();
        mFoundAnimSet = null;
        mVsAnimSet = null;
        mExitAnimSet = null;
        mReadyAnimSet = null;
        if (mWebSocketService != null) {
            mWebSocketService.getCallbacks().removeListener(mGymListener);
            mWebSocketService = null;
        }
        mGymService = null;
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
        mPopupWindow = null;
        mSkillList = null;
        mSkillDetailList = null;
        mComponentInfo = null;
        mOtherPlayer = null;
        mSelfPlayer = null;
        mTimeUpAnimation = null;
    }

    /**
     * Cancels whichever of the four intro animator sets exist; used on teardown and when a result
     * or a lost opponent interrupts the intro.
     */
    private void cancelAnimations() {
        if (mFoundAnimSet != null) {
            mFoundAnimSet.cancel();
        }
        if (mVsAnimSet != null) {
            mVsAnimSet.cancel();
        }
        if (mExitAnimSet != null) {
            mExitAnimSet.cancel();
        }
        if (mReadyAnimSet != null) {
            mReadyAnimSet.cancel();
        }
    }

    /**
     * Adds one energy point up to the bar's max and refreshes through message 1; at the max
     * further correct answers add nothing.
     */
    private void increaseEnergy() {
        if (mEnergy < mProgressBar.getMax()) {
            mEnergy++;
            mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * When a KO dialog is dismissed, opens the result page and closes the battle, so the page
     * always follows the dialog.
     */
    private class ResultDismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            getUIFragmentHelper().stopSound();
            openResultPage();
            finish();
        }
    }

    /**
     * Each question gets a fresh WaveHelper timing its answerTime; the previous helper is
     * cancelled first, and flagged questions fly in from the monster's head.
     */
    @Override
    public void onQuestionChanged(QuestionInfo question) {
        super.onQuestionChanged(question);
        if (question.flagged) {
            animateViewPagerIn();
        }
        if (mWaveHelper != null) {
            mWaveHelper.cancel();
            mWaveHelper = new WaveHelper(mWaveView, this, question.answerTime);
        } else {
            mWaveHelper = new WaveHelper(mWaveView, this, question.answerTime);
        }
        mWaveView.setVisibility(View.VISIBLE);
        mWaveHelper.start();
        mWaveHelper.setPlaying(true);
    }

    /**
     * submitAnswers comes from the base class and runs once the question set is done.
     */
    @Override
    public void onQuestionDone() {
        super.onQuestionDone();
        submitAnswers();
    }

    /**
     * Run through message 18: with a network present the delay is shown as a toast, only while
     * resumed; with none the exit dialog opens.
     */
    private void checkNetworkOnRetry() {
        if (NetworkHelpers.isNetworkAvailable(getActivity())) {
            if (mResumed) {
                showNetworkErrorToast();
            }
        } else {
            showNetworkFailDialog();
        }
    }

    /**
     * Polls once per second for the final result. mResultCheckCount starts at 5, so without a
     * result the fifth call, about 4 s after the first, shows the error dialog and stops
     * rescheduling.
     */
    private void checkResultTimeout() {
        mResultCheckCount--;
        if (mResultReceived) {
            finishPkWithResult(mPkResult);
            mHandler.removeMessages(17);
        } else {
            if (mResultCheckCount == 0) {
                buildLocalPath(getString(R.string.tv_pk_result_error));
                return;
            }
        }
        mHandler.sendEmptyMessageDelayed(17, 1000L);
    }

    /**
     * Optional listener told when the intro begins and ends; every call site checks it for null.
     */
    private PkStageListener mStageListener;
    /**
     * mBattleStarted turns true when the "ready go" animation ends; mResultReceived guards the
     * single pkResult; mResumed gates error feedback; mOppoLost stops the intro and holds back the
     * result dialog.
     */
    private boolean mBattleStarted;
    private boolean mResultReceived;
    private boolean mResumed;
    private boolean mOppoLost;
    private final long mTimeoutMillis = 10000L;

    /**
     * mGymService supplies cards, rewards, the retry count and the speed limit; mWebSocketService
     * carries all outgoing messages and incoming commands; releaseResources nulls both.
     */
    GymState mGymService;
    SocketClient mWebSocketService;
    /**
     * Final battle result, kept so openResultPage can pass it on after the KO dialog closes.
     */
    private MonsterBattleResult mPkResult;

    /**
     * Loads questions and starts the answer countdown 2800 ms after the view is created, which is
     * when the intro ends: 1500 ms wait, 300 ms exit and 1000 ms "ready go". Health bars are set
     * from each side's originHp and leftHp, and the small avatar strip is filled.
     */
    private void initBattleState() {

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                questions = mComponentInfo.questionList;
                loadQuestions();
            }
        }, 2800L);

        // The timer text starts at getRetryCount() and the first tick, 2800 ms later, decrements
        // it.
        mTvTimer.setText("" + mGymService.getRetryCount());
        mHandler.sendEmptyMessageDelayed(2, 2800L);
        mSkillList = mGymService.getCards();
        mSkillDetailList = mGymService.getRewards();

        tv_health_point_left.setText("" + mSelfPlayer.leftHp);
        tv_health_point_right.setText("" + mOtherPlayer.leftHp);
        // Status 3 selects the monster_hp_monster_to_be_die_bg drawable; onMonsterAttacked repeats
        // this choice on every attack.
        if (mOtherPlayer.monsterStatus == 3) {
            pb_health_progress_monster.setProgressDrawable(getResources().getDrawable(R.drawable.monster_hp_monster_to_be_die_bg));
        } else {
            pb_health_progress_monster.setProgressDrawable(getResources().getDrawable(R.drawable.monster_hp_monster_bg));
        }
        pb_health_progress_monster.setMax(mOtherPlayer.originHp);
        pb_health_progress_monster.setProgress(mOtherPlayer.leftHp);
        pb_health_progress_self.setMax(mSelfPlayer.originHp);
        pb_health_progress_self.setProgress(mSelfPlayer.leftHp);

        initOpponentAvatars();
    }

    /**
     * Scales the cards and glow frames to the bottom panel's height with fixed ratios: a 490 px
     * panel gives 490 * 141 / 245 = 282 by 338 px cards and 232 by 292 px glows, each rounded down
     * by integer maths.
     */
    private void resizeCardViews() {
        int bottomHeight = mPkBottom.getHeight();
        int cardWidth = bottomHeight * 141 / 245;
        int cardHeight = bottomHeight * 169 / 245;
        int spvWidth = bottomHeight * 116 / 245;
        int spvHeight = bottomHeight * 146 / 245;
        RelativeLayout.LayoutParams cardOneLayoutParams = (RelativeLayout.LayoutParams) mRpiCardOne.getLayoutParams();
        cardOneLayoutParams.width = cardWidth;
        cardOneLayoutParams.height = cardHeight;
        mRpiCardOne.setLayoutParams(cardOneLayoutParams);
        RelativeLayout.LayoutParams cardTwoLayoutParams = (RelativeLayout.LayoutParams) mRpiCardTwo.getLayoutParams();
        cardTwoLayoutParams.width = cardWidth;
        cardTwoLayoutParams.height = cardHeight;
        mRpiCardTwo.setLayoutParams(cardTwoLayoutParams);
        RelativeLayout.LayoutParams cardThreeLayoutParams = (RelativeLayout.LayoutParams) mRpiCardThree.getLayoutParams();
        cardThreeLayoutParams.width = cardWidth;
        cardThreeLayoutParams.height = cardHeight;
        mRpiCardThree.setLayoutParams(cardThreeLayoutParams);
        RelativeLayout.LayoutParams cardFourLayoutParams = (RelativeLayout.LayoutParams) mRpiCardFour.getLayoutParams();
        cardFourLayoutParams.width = cardWidth;
        cardFourLayoutParams.height = cardHeight;
        mRpiCardFour.setLayoutParams(cardFourLayoutParams);
        RelativeLayout.LayoutParams spvOneLayoutParams = (RelativeLayout.LayoutParams) spv_one.getLayoutParams();
        spvOneLayoutParams.width = spvWidth;
        spvOneLayoutParams.height = spvHeight;
        spv_one.setLayoutParams(spvOneLayoutParams);
        RelativeLayout.LayoutParams spvTwoLayoutParams = (RelativeLayout.LayoutParams) spv_two.getLayoutParams();
        spvTwoLayoutParams.width = spvWidth;
        spvTwoLayoutParams.height = spvHeight;
        spv_two.setLayoutParams(spvTwoLayoutParams);
        RelativeLayout.LayoutParams spvThreeLayoutParams = (RelativeLayout.LayoutParams) spv_three.getLayoutParams();
        spvThreeLayoutParams.width = spvWidth;
        spvThreeLayoutParams.height = spvHeight;
        spv_three.setLayoutParams(spvThreeLayoutParams);
        RelativeLayout.LayoutParams spvFourLayoutParams = (RelativeLayout.LayoutParams) spv_four.getLayoutParams();
        spvFourLayoutParams.width = spvWidth;
        spvFourLayoutParams.height = spvHeight;
        spv_four.setLayoutParams(spvFourLayoutParams);
    }

    private void initBattleViews() {
        // Delayed 100 ms so mPkBottom has been laid out; getHeight() returns 0 before the first
        // layout pass.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resizeCardViews();
            }
        }, 100L);

        ImageFetcher.getInstance().loadImage(mOtherPlayer.headPhoto, givCompoHead, 0, null);
        ImageFetcher.getInstance().loadImage(mSelfPlayer.headPhoto, givMyHead, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
        refreshSkillCards();
        gymScratchView.setEraseStatusListener(new GymScratchView.OnEraseStatusListener() {
            @Override
            public void onProgress(int percent) {

            }

            @Override
            public void onCompleted(View view) {
                if (gymScratchView != null) {
                    gymScratchView.clearScratch();
                    gymScratchView.setVisibility(View.GONE);
                }
            }
        });
        ivTimeUpNum.setFocusable(false);
        // The wave colour is applied 2000 ms in, before the intro ends at about 2800 ms.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setWaveColor(Color.parseColor("#191f32"));
            }
        }, 2000L);
    }

    /**
     * Sets up the four cards by skill id 1–4 through findCard: an owned card (level above 0)
     * starts greyed with its cost label and lock icon, and its cost is read back from the label
     * text into mSkillCosts; an unowned card shows the blank face and keeps cost 0.
     */
    private void refreshSkillCards() {
        if (mSkillList != null) {
            if (mGymService.findCard(1).level > 0) {
                mRpiCardOne.setImageResource(R.drawable.gym_pk_card_weight_grey);
                tvSpendEnergyWeight.setVisibility(View.VISIBLE);
                tvSpendEnergyWeight.setText("" + mGymService.findCard(1).cost);
                mSkillCosts[0] = Integer.parseInt("" + tvSpendEnergyWeight.getText());
                ivLockWeight.setVisibility(View.VISIBLE);
            } else {
                mRpiCardOne.setImageResource(R.drawable.monster_blank_card);
            }
            if (mGymService.findCard(2).level > 0) {
                mRpiCardTwo.setImageResource(R.drawable.gym_pk_card_silent_grey);
                tvSpendEnergySilent.setVisibility(View.VISIBLE);
                tvSpendEnergySilent.setText("" + mGymService.findCard(2).cost);
                mSkillCosts[1] = Integer.parseInt("" + tvSpendEnergySilent.getText());
                ivLockSilent.setVisibility(View.VISIBLE);
            } else {
                mRpiCardTwo.setImageResource(R.drawable.monster_blank_card);
            }
            if (mGymService.findCard(3).level > 0) {
                mRpiCardThree.setImageResource(R.drawable.gym_pk_card_elephant_grey);
                tvSpendEnergyElephant.setVisibility(View.VISIBLE);
                tvSpendEnergyElephant.setText("" + mGymService.findCard(3).cost);
                mSkillCosts[2] = Integer.parseInt("" + tvSpendEnergyElephant.getText());
                ivLockElephant.setVisibility(View.VISIBLE);
            } else {
                mRpiCardThree.setImageResource(R.drawable.monster_blank_card);
            }
            if (mGymService.findCard(4).level > 0) {
                mRpiCardFour.setImageResource(R.drawable.gym_pk_card_ice_grey);
                tvSpendEnergyIce.setVisibility(View.VISIBLE);
                tvSpendEnergyIce.setText("" + mGymService.findCard(4).cost);
                mSkillCosts[3] = Integer.parseInt("" + tvSpendEnergyIce.getText());
                ivLockIce.setVisibility(View.VISIBLE);
            } else {
                mRpiCardFour.setImageResource(R.drawable.monster_blank_card);
            }

        } else {
            mRpiCardOne.setImageResource(R.drawable.monster_blank_card);
            mRpiCardTwo.setImageResource(R.drawable.monster_blank_card);
            mRpiCardThree.setImageResource(R.drawable.monster_blank_card);
            mRpiCardFour.setImageResource(R.drawable.monster_blank_card);
        }

    }

    /**
     * The count shows opponents plus self; with 8 opponents it reads 9, and only the first six get
     * slots 0–5 and enter mVisibleOpponents.
     */
    private void initOpponentAvatars() {
        if (mOpponents == null) {
            tvStudentNum.setText("0");
        } else {
            tvStudentNum.setText("" + (mOpponents.size() + 1));

            for (int i = 0; i < mOpponents.size(); i++) {
                if (i < 6) {//最多显示6个头像
                    mVisibleOpponents.add(mOpponents.get(i));
                    showOpponentAvatar(mOpponents.get(i), i);
                }
            }
        }
    }

    /**
     * Fills slot questionNum (0–5) with the opponent's photo and health bar, maps the studentId to
     * that slot and hides its KO cover; any other value changes nothing.
     */
    public void showOpponentAvatar(BattleInfo.BattleMember opponent, int questionNum) {

        switch (questionNum) {
            case 0:
                mSmallAvatar0.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivSmallAvatar0, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                pbSmallAvatar0.setMax(opponent.originHp);
                pbSmallAvatar0.setProgress(opponent.leftHp);
                mAvatarSlots.put(opponent.studentId, mSmallAvatar0);
                ivSmallAvatarKO0.setVisibility(View.GONE);
                break;
            case 1:
                mSmallAvatar1.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivSmallAvatar1, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                pbSmallAvatar1.setMax(opponent.originHp);
                pbSmallAvatar1.setProgress(opponent.leftHp);
                mAvatarSlots.put(opponent.studentId, mSmallAvatar1);
                ivSmallAvatarKO1.setVisibility(View.GONE);
                break;
            case 2:
                mSmallAvatar2.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivSmallAvatar2, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                pbSmallAvatar2.setMax(opponent.originHp);
                pbSmallAvatar2.setProgress(opponent.leftHp);
                mAvatarSlots.put(opponent.studentId, mSmallAvatar2);
                ivSmallAvatarKO2.setVisibility(View.GONE);
                break;
            case 3:
                mSmallAvatar3.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivSmallAvatar3, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                pbSmallAvatar3.setMax(opponent.originHp);
                pbSmallAvatar3.setProgress(opponent.leftHp);
                mAvatarSlots.put(opponent.studentId, mSmallAvatar3);
                ivSmallAvatarKO3.setVisibility(View.GONE);
                break;

            case 4:
                mSmallAvatar4.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivSmallAvatar4, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                pbSmallAvatar4.setMax(opponent.originHp);
                pbSmallAvatar4.setProgress(opponent.leftHp);
                mAvatarSlots.put(opponent.studentId, mSmallAvatar4);
                ivSmallAvatarKO4.setVisibility(View.GONE);
                break;
            case 5:
                mSmallAvatar5.setVisibility(View.VISIBLE);
                ImageFetcher.getInstance().loadImage(opponent.headPhoto, ivSmallAvatar5, R.drawable.default_msg_head_photo, new HeadPhotoOptions());
                pbSmallAvatar5.setMax(opponent.originHp);
                pbSmallAvatar5.setProgress(opponent.leftHp);
                mAvatarSlots.put(opponent.studentId, mSmallAvatar5);
                ivSmallAvatarKO5.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Paints the wave square in one colour for both wave layers with a zero-width border.
     */
    private void setWaveColor(int plainColor) {
        mWaveView.setFocusable(false);
        mWaveView.setShapeType(WaveView.ShapeType.SQUARE);
        mWaveView.setBorder(0, plainColor);
        mWaveView.setWaveColor(plainColor, plainColor);
    }

    /**
     * Shows the card's glow frame, pulses it once and queues its loop message 150 ms later; the
     * matching playCard*Effect method then pulses and requeues every 150 ms.
     */
    private void showCardClickEffect(int cardViewId) {
        switch (cardViewId) {
            case R.id.rpi_card_one:
                spv_one.setVisibility(View.VISIBLE);
                spv_one.startAnim();
                mHandler.sendEmptyMessageDelayed(13, 150L);
                break;
            case R.id.rpi_card_two:
                spv_two.setVisibility(View.VISIBLE);
                spv_two.startAnim();
                mHandler.sendEmptyMessageDelayed(14, 150L);
                break;
            case R.id.rpi_card_three:
                spv_three.setVisibility(View.VISIBLE);
                spv_three.startAnim();
                mHandler.sendEmptyMessageDelayed(15, 150L);
                break;
            case R.id.rpi_card_four:
                spv_four.setVisibility(View.VISIBLE);
                spv_four.startAnim();
                mHandler.sendEmptyMessageDelayed(16, 150L);
                break;
            default:
                break;
        }
    }

    /**
     * One glow pulse for card 1, with the next queued through message 13; the three methods below
     * do the same for cards 2–4 with messages 14–16.
     */
    private void playCardOneEffect() {
        spv_one.startAnim();
        mHandler.sendEmptyMessageDelayed(13, 150L);
    }

    private void playCardTwoEffect() {
        spv_two.startAnim();
        mHandler.sendEmptyMessageDelayed(14, 150L);
    }

    private void playCardThreeEffect() {
        spv_three.startAnim();
        mHandler.sendEmptyMessageDelayed(15, 150L);
    }

    private void playCardFourEffect() {
        spv_four.startAnim();
        mHandler.sendEmptyMessageDelayed(16, 150L);
    }

    /**
     * Announces a new player for 10 s, puts them at the front of mOpponents and updates the count.
     * The joiner takes the first hidden slot, or if none is hidden, the first slot whose KO cover
     * is showing.
     */
    private void showAnswer(BattleInfo.BattleMember opponent) {
        // Removing the pending message 19 keeps an earlier announcement's hide from cutting this
        // one short.
        mHandler.removeMessages(19);
        tvMonsterPkMsg.setText(opponent.name + "加入战斗！");
        hideViewDelayed(10000L, tvMonsterPkMsg);
        mOpponents.add(0, opponent);
        tvStudentNum.setText("" + (mOpponents.size() + 1));
        // With six visible opponents already, the joiner is counted but gets no avatar.
        if (mVisibleOpponents.size() < 6) {
            if (mSmallAvatar0.getVisibility() == View.GONE) {
                showOpponentAvatar(opponent, 0);
            } else if (mSmallAvatar1.getVisibility() == View.GONE) {
                showOpponentAvatar(opponent, 1);
            } else if (mSmallAvatar2.getVisibility() == View.GONE) {
                showOpponentAvatar(opponent, 2);
            } else if (mSmallAvatar3.getVisibility() == View.GONE) {
                showOpponentAvatar(opponent, 3);
            } else if (mSmallAvatar4.getVisibility() == View.GONE) {
                showOpponentAvatar(opponent, 4);
            } else if (mSmallAvatar5.getVisibility() == View.GONE) {
                showOpponentAvatar(opponent, 5);
            } else if (ivSmallAvatarKO0.getVisibility() == View.VISIBLE) {
                showOpponentAvatar(opponent, 0);
            } else if (ivSmallAvatarKO1.getVisibility() == View.VISIBLE) {
                showOpponentAvatar(opponent, 1);
            } else if (ivSmallAvatarKO2.getVisibility() == View.VISIBLE) {
                showOpponentAvatar(opponent, 2);
            } else if (ivSmallAvatarKO3.getVisibility() == View.VISIBLE) {
                showOpponentAvatar(opponent, 3);
            } else if (ivSmallAvatarKO4.getVisibility() == View.VISIBLE) {
                showOpponentAvatar(opponent, 4);
            } else if (ivSmallAvatarKO5.getVisibility() == View.VISIBLE) {
                showOpponentAvatar(opponent, 5);
            }
            mVisibleOpponents.add(opponent);
        }
    }

    /**
     * Handles one leaving player: removes them from mOpponents with an announcement chosen by
     * type, then, if they held a slot, either hands it to an opponent not yet shown or covers it.
     * The break after each remove keeps the enhanced for loops from stepping on over a changed
     * list.
     */
    private void onOpponentLeave(int opponentId, int type) { //type 0为掉线, 1为KO, 2为自已离开

        for (BattleInfo.BattleMember member : mOpponents) {
            if (opponentId == member.studentId) {
                mOpponents.remove(member);
                tvStudentNum.setText("" + (mOpponents.size() + 1));

                mHandler.removeMessages(19);
                switch (type) {
                    case 0:
                        tvMonsterPkMsg.setText(member.name + "掉线！");
                        break;
                    case 1:
                        tvMonsterPkMsg.setText(member.name + "被KO！");
                        break;
                    case 2:
                        tvMonsterPkMsg.setText(member.name + "离开！");
                        break;
                    default:
                        break;
                }
                hideViewDelayed(10000L, tvMonsterPkMsg);
                break;
            }
        }

        // Runs over mVisibleOpponents separately because a leaver may be in mOpponents without
        // holding a slot.
        for (BattleInfo.BattleMember member : mVisibleOpponents) {
            if (opponentId == member.studentId) {
                mVisibleOpponents.remove(member); //先将原玩家移除显示队列

                if (mAvatarSlots.get(opponentId) != null) {

                    BattleInfo.BattleMember newMember = null;
                    // Scans all of mOpponents without breaking, so the last opponent with no slot
                    // mapping becomes the replacement.
                    for (BattleInfo.BattleMember m : mOpponents) {
                        if (mAvatarSlots.get(m.studentId) == null) {
                            newMember = m;
                        }
                    }
                    // With nobody waiting, the slot keeps the leaver's photo under a cover: the KO
                    // image for type 1 and the offline image for any other type.
                    if (newMember == null) { //没有新成员替补, 显示头像遮罩
                        RelativeLayout ll = mAvatarSlots.get(opponentId);
                        // Relies on the slot layout's child order: child 0 of the slot is a
                        // RelativeLayout whose child 3 is the cover image.
                        RelativeLayout iv = (RelativeLayout) ll.getChildAt(0);
                        ImageView ivCover = (ImageView)iv.getChildAt(3);
                        ivCover.setVisibility(View.VISIBLE);
                        if (type == 1) { //被KO
                            ivCover.setImageResource(R.drawable.monster_small_avatar_ko);
                        } else {
                            ivCover.setImageResource(R.drawable.monster_small_avatar_offline);
                        }
                    } else {  //有新成员替补
                        // The freed slot is hidden and unmapped before the search below, so the
                        // replacement lands in the first hidden slot, which is this one unless an
                        // earlier slot was already hidden.
                        mAvatarSlots.get(opponentId).setVisibility(View.GONE);
                        mAvatarSlots.remove(opponentId);

                        if (mSmallAvatar0.getVisibility() == View.GONE) {
                            showOpponentAvatar(newMember, 0);
                        } else if (mSmallAvatar1.getVisibility() == View.GONE) {
                            showOpponentAvatar(newMember, 1);
                        } else if (mSmallAvatar2.getVisibility() == View.GONE) {
                            showOpponentAvatar(newMember, 2);
                        } else if (mSmallAvatar3.getVisibility() == View.GONE) {
                            showOpponentAvatar(newMember, 3);
                        } else if (mSmallAvatar4.getVisibility() == View.GONE) {
                            showOpponentAvatar(newMember, 4);
                        } else if (mSmallAvatar5.getVisibility() == View.GONE) {
                            showOpponentAvatar(newMember, 5);
                        }
                        mVisibleOpponents.add(newMember);
                    }
                }
                break;
            }
        }
    }

    /**
     * Applies one monster attack round. For the local player it plays the monster's strike with
     * the damage as score and status 3 as the speed flag, then updates the own bar; for others it
     * stores the new leftHp and, for those holding a slot, flashes the hurt image for 600 ms and
     * updates the small bar.
     */
    private void onMonsterAttacked(MonsterBattleDetail detail) { //monster开始攻击所有挑战者

        ImageFetcher.getInstance().loadImage(detail.monsterHeadPhoto, givCompoHead, 0, null);
        if (detail.monsterStatus == 3) {
            pb_health_progress_monster.setProgressDrawable(getResources().getDrawable(R.drawable.monster_hp_monster_to_be_die_bg));
        } else {
            pb_health_progress_monster.setProgressDrawable(getResources().getDrawable(R.drawable.monster_hp_monster_bg));
        }

        for (MonsterBattleDetail.AttackedStudent member : detail.attackedStudents) {
            if (member.studentId == mSelfPlayer.studentId) { //boss攻击自己
                playOppoKillAnimation(member.damage, detail.monsterStatus == 3);
                showSelfHealthChange(member.leftHp, member.damage, false);
            } else {
                for (BattleInfo.BattleMember m : mOpponents) {
                    if (member.studentId == m.studentId) {//boss攻击其他人
                        m.leftHp = member.leftHp;
                    }
                }
                for (BattleInfo.BattleMember m : mVisibleOpponents) {
                    if (member.studentId == m.studentId) {//boss攻击其他人
                        m.leftHp = member.leftHp;

                        // Child 0's child 2 is the hurt image and the slot's child 1 is the health
                        // ProgressBar; the layout must keep this order.
                        RelativeLayout ll = mAvatarSlots.get(m.studentId);
                        RelativeLayout iv = (RelativeLayout) ll.getChildAt(0);
                        View ivHurt = iv.getChildAt(2);
                        hideViewDelayed(600L, ivHurt);
                        ProgressBar pb = (ProgressBar) mAvatarSlots.get(m.studentId).getChildAt(1);
                        pb.setProgress(m.leftHp);

                    }
                }
            }
        }
    }

    /**
     * Shows view now and hides it after delayMillis. The battle message is hidden through message
     * 19 so a later announcement can cancel the pending hide; any other view uses a plain runnable
     * that cannot be cancelled.
     */
    public void hideViewDelayed(long delayMillis, final View view) {
        view.setVisibility(View.VISIBLE);
        if (view.getId() == R.id.tv_monster_pk_msg) {
            mHandler.sendEmptyMessageDelayed(19, delayMillis);
        } else {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, delayMillis);
        }
    }

    /**
     * Picks the strike image, shake angle and sound for either side, chosen by which kill view is
     * passed. Speed gives the super image and 15 degrees, with kill_super.mp3 for score 10 and the
     * double sound otherwise; without speed, score 10 gives the small image, 5 degrees and the
     * common sound, while 20 or any other score gives the big image, 10 degrees and the double
     * sound.
     */
    private void showKillEffect(ImageView giv, int score, boolean isSpeed) {
        if (giv.getId() == iv_my_kill.getId()) {
            if (isSpeed) {
                giv.setImageResource(R.drawable.gym_pk_super_kill);
                mKillAngle = 15;
                if (score == 10) {
                    mMyKillSound = "kill_super.mp3";
                } else {
                    mMyKillSound = "kill_super_double.mp3";
                }

            } else {
                switch (score) {
                    case 10:
                        giv.setImageResource(R.drawable.gym_pk_kill_small);
                        mKillAngle = 5;
                        mMyKillSound = "kill_common.mp3";
                        break;
                    case 20:
                        giv.setImageResource(R.drawable.gym_pk_kill_big);
                        mKillAngle = 10;
                        mMyKillSound = "kill_common_double.mp3";
                        break;
                    default:
                        giv.setImageResource(R.drawable.gym_pk_kill_big);
                        mKillAngle = 10;
                        mMyKillSound = "kill_common_double.mp3";
                        break;
                }
            }
        } else {
            if (isSpeed) {
                giv.setImageResource(R.drawable.gym_pk_super_kill);
                mKillAngle = 15;
                if (score == 10) {
                    mOppoKillSound = "kill_super.mp3";
                } else {
                    mOppoKillSound = "kill_super_double.mp3";
                }

            } else {
                switch (score) {
                    case 10:
                        giv.setImageResource(R.drawable.gym_pk_kill_small);
                        mKillAngle = 5;
                        mOppoKillSound = "kill_common.mp3";
                        break;
                    case 20:
                        giv.setImageResource(R.drawable.gym_pk_kill_big);
                        mKillAngle = 10;
                        mOppoKillSound = "kill_common_double.mp3";
                        break;
                    default:
                        giv.setImageResource(R.drawable.gym_pk_kill_big);
                        mKillAngle = 10;
                        mOppoKillSound = "kill_common_double.mp3";
                        break;
                }
            }
        }

        giv.setVisibility(View.VISIBLE);
    }

    /**
     * The monster's strike icon slides from the monster's head toward the player's head in 250 ms
     * with its sound at the start; on landing the bomb shows for 330 ms and the player's head
     * shakes by mKillAngle.
     */
    private void playOppoKillAnimation(int score, boolean isSpeed) {//boss反击, 自己被攻击
        showKillEffect(iv_oppo_kill, score, isSpeed);


        int[] locaOpp = new int[2];
        givCompoHead.getLocationInWindow(locaOpp);
        int[] locaSelf = new int[2];
        givMyHead.getLocationInWindow(locaSelf);

        // The horizontal distance is the heads' window x difference plus 74dp: with the monster at
        // x 800, the player at x 100 and 74dp = 148 px, the icon moves 100 - 800 + 148 = -552 px.
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, locaSelf[0] - locaOpp[0] + UIUtils.dip2px(74.0F), 0f, 0f);
        AnimationSet as = new AnimationSet(false);
        as.addAnimation(translateAnimation);
        as.setDuration(250);
        as.setInterpolator(new AccelerateInterpolator());
        as.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                getUIFragmentHelper().playOnce("music/gym/" + mOppoKillSound, null);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                iv_oppo_kill.setVisibility(View.GONE);
                giv_self_head_kill_bomb.setVisibility(View.VISIBLE);

                // Rotates about the head's centre to mKillAngle over 50 ms without fillAfter, so
                // the head snaps back when it ends.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, mKillAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(50);
                givMyHead.startAnimation(rotateAnimation);

                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        giv_self_head_kill_bomb.setVisibility(View.GONE);
                    }
                }, 330L);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        iv_oppo_kill.startAnimation(as);
    }

    /**
     * Plays this player's strike only when the last answer was correct; the speed look follows
     * whether the speed overlay is visible, and the score is the server's damagePoint2Monster.
     */
    private void playMyKillAnimation(AnswerResult result) {//自己攻击boss
        if (mAttackResult) {
            showKillEffect(iv_my_kill, result.damagePoint2Monster, givMyHeadSpeedGif.getVisibility() == View.VISIBLE);

            int[] locaSelf = new int[2];
            givMyHead.getLocationInWindow(locaSelf);
            int[] locaOpp = new int[2];
            givCompoHead.getLocationInWindow(locaOpp);

            // Mirror of the monster's strike: for the same positions the icon moves 800 - 100 -
            // 148 = 552 px to the right.
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, locaOpp[0] - locaSelf[0] - UIUtils.dip2px(74.0F), 0f, 0f);
            AnimationSet as = new AnimationSet(false);
            as.addAnimation(translateAnimation);
            as.setDuration(250);
            as.setInterpolator(new AccelerateInterpolator());
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    getUIFragmentHelper().playOnce("music/gym/" + mMyKillSound, null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    iv_my_kill.setVisibility(View.GONE);
                    giv_compo_head_kill_bomb.setVisibility(View.VISIBLE);
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, mKillAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(50);
                    givCompoHead.startAnimation(rotateAnimation);


                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            giv_compo_head_kill_bomb.setVisibility(View.GONE);

                        }
                    }, 330L);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {


                }
            });

            iv_my_kill.startAnimation(as);
        }
    }


    /**
     * Updates the player's health text and bar and floats a change label up 25dp over 600 ms
     * before hiding it. Damage above 0 shows red "-n", a heal shows green "+n", and damage of 0
     * leaves the label empty.
     */
    private void showSelfHealthChange(int currentValue, int changeValue, boolean isHeal) {
        String healthValue = "";
        tv_health_point_change_left.setVisibility(View.VISIBLE);
        if ((!isHeal) && changeValue > 0) {
            healthValue = "-" + changeValue;
            tv_health_point_change_left.setTextColor(getResources().getColor(R.color.color_f1173f));
        } else if (isHeal) {
            healthValue = "+" + changeValue;
            tv_health_point_change_left.setTextColor(getResources().getColor(R.color.color_6cfa3d));
        }
        tv_health_point_change_left.setText(healthValue);
        tv_health_point_left.setText("" + currentValue);
        pb_health_progress_self.setProgress(currentValue);

        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, UIUtils.dip2px(-25.0F));
        translateAnimation.setDuration(600);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_health_point_change_left.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_health_point_change_left.startAnimation(translateAnimation);

    }

    /**
     * Same as showSelfHealthChange for the monster's bar and labels on the right.
     */
    private void showMonsterHealthChange(int currentValue, int changeValue, boolean isHeal) {
        String healthValue = "";
        tv_health_point_change_right.setVisibility(View.VISIBLE);
        if ((!isHeal) && changeValue > 0) {
            healthValue = "-" + changeValue;
            tv_health_point_change_right.setTextColor(getResources().getColor(R.color.color_f1173f));
        } else if (isHeal) {
            healthValue = "+" + changeValue;
            tv_health_point_change_right.setTextColor(getResources().getColor(R.color.color_6cfa3d));
        }
        tv_health_point_change_right.setText(healthValue);
        tv_health_point_right.setText("" + currentValue);
        pb_health_progress_monster.setProgress(currentValue);

        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, UIUtils.dip2px(-25.0F));
        translateAnimation.setDuration(600);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv_health_point_change_right.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_health_point_change_right.startAnimation(translateAnimation);

    }

    /**
     * Clears the scratch cover, popup and any dialog, tells the stage listener the intro has
     * ended, then shows the result.
     */
    private void finishPkWithResult(MonsterBattleResult result) {

        if (gymScratchView != null) {
            gymScratchView.clearScratch();
            gymScratchView.setVisibility(View.GONE);
        }
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mStageListener != null) {
            mStageListener.onIntroEnd();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        showResultDialog(result);
    }

    /**
     * studentLeftHp 0 shows the KO dialog with 2 and monsterLeftHp 0 with 1; self is checked first.
     * Otherwise the result page opens directly, as ResultDismissListener does after a KO dialog.
     */
    private void showResultDialog(MonsterBattleResult result) {
        // Reset so the direct result-page path runs when neither side's health is 0.
        mDialog = null;
        ResultDismissListener dismissListener = new ResultDismissListener();
        if (result.studentLeftHp == 0) {
            mDialog = new KoDialog(this, 2, dismissListener);
        } else if (result.monsterLeftHp == 0) {
            mDialog = new KoDialog(this, 1, dismissListener);
        }

        if (mDialog != null) {
            mDialog.show();
        } else {
            getUIFragmentHelper().stopSound();
            openResultPage();
            finish();
        }
    }

    /**
     * Passes the stored mPkResult, not a parameter, to the result fragment under "PK_RESULT".
     */
    private void openResultPage() {
        Bundle args = new Bundle();
        args.putSerializable("PK_RESULT", mPkResult);
        showFragment((BaseSubFragment) (MonsterPkResultFragment) MonsterPkResultFragment.newFragment(getActivity(),
                MonsterPkResultFragment.class, args, BaseUIFragment.AnimType.ANIM_NONE));
    }

    /**
     * One dialog slot shared by the KO, error and network dialogs; each builder dismisses the
     * showing dialog before replacing it.
     */
    private Dialog mDialog;

    /**
     * Shows a modal error dialog with content whose only button stops the sound and closes the
     * battle; outside touches do not cancel it and the key listener returns true for Back so it
     * cannot be backed out of.
     */
    private void buildLocalPath(String content) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        final String confirm = getString(R.string.btn_confirm);

        mDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error).setContent(content)
                .setCancelOnTouchOutside(false)
                .setOnlyButton(confirm, new CommonDialog.OnlyButtonListener() {

                    @Override
                    public void onOnlyButtonClick() {
                        getUIFragmentHelper().stopSound();
                        finish();
                    }
                }).build();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        mDialog.show();
    }

    /**
     * Builds a centred short toast with an image put in front of its text; the cast requires the
     * toast's default view to be a LinearLayout.
     */
    public void showNetworkErrorToast() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), "网络异常，请稍后！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                LinearLayout toastView = (LinearLayout) toast.getView();
                ImageView imageCodeProject = new ImageView(getActivity());
                imageCodeProject.setImageResource(R.drawable.gym_weak_net);
                toastView.addView(imageCodeProject, 0);
                toast.show();
            }
        });
    }

    /**
     * Like buildLocalPath with a fixed message, but the button also broadcasts a gym refresh
     * before closing.
     */
    private void showNetworkFailDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        final String msg = getString(R.string.tv_tip_net_connect_failed_click_to_exit);
        final String confirm = getString(R.string.btn_confirm);

        mDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error).setContent(msg)
                .setCancelOnTouchOutside(false)
                .setOnlyButton(confirm, new CommonDialog.OnlyButtonListener() {

                    @Override
                    public void onOnlyButtonClick() {
                        BroadcastSender.broadcastGymRefresh();
                        getUIFragmentHelper().stopSound();
                        finish();
                    }

                }).build();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        mDialog.show();
    }

    /**
     * onIntroBegin fires when the intro starts; onIntroEnd fires after 1500 ms and again when the
     * result is shown.
     */
    public interface PkStageListener {
        void onIntroEnd();

        void onIntroBegin();
    }

    /**
     * Fades out over 300 ms only while visible; returning null leaves the exit unanimated.
     */
    @Override
    public Animation createExitAnimation() {
        if (isVisible()) {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(300L);
            animation.setInterpolator(new AccelerateInterpolator());
            return animation;
        }
        return null;
    }

    /**
     * Height of the window's visible display frame, which excludes areas covered by system bars.
     */
    private float getScreenHeight() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }

    /**
     * Back is swallowed for the whole battle; leaving goes through the dialogs instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mResumed follows resume, pause and visibility so error feedback only appears while on
     * screen.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        mResumed = true;
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        mResumed = false;
    }

    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        mResumed = visible;
    }

    /**
     * Intro timeline: the halves slide in over 300 ms, then VS and names for 700 ms; at 1500 ms
     * the names slide out in 300 ms and "ready go" plays for 1000 ms, so the battle starts about
     * 2800 ms in. A result or a lost opponent before a step skips it.
     */
    private void startPkIntro() {

        if (mStageListener != null) {
            mStageListener.onIntroBegin();
        }
        if (!mResultReceived && !mOppoLost) {
            animateFoundPlayers();
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mStageListener != null) {
                        mStageListener.onIntroEnd();
                    }
                    if (!mResultReceived && !mOppoLost) {
                        animateVsOut();
                    }
                }
            }, 1500L);
        }
    }

    /**
     * The halves start one half-height off screen and settle with a 5 px overshoot; when the set
     * ends animateVsIn starts.
     */
    private void animateFoundPlayers() {
        ivFindComponentSuccessTop.setVisibility(View.VISIBLE);
        ivFindComponentSuccessButtom.setVisibility(View.VISIBLE);
        com.nineoldandroids.animation.ObjectAnimator translationY1 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessTop, "translationY",
                new float[]{-getScreenHeight() / 2, 0f, -5f, 0f});
        com.nineoldandroids.animation.ObjectAnimator translationY2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessButtom, "translationY",
                new float[]{getScreenHeight() / 2, 0f, 5f, 0f});

        mFoundAnimSet = new com.nineoldandroids.animation.AnimatorSet();
        mFoundAnimSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                animateVsIn();
            }
        });
        mFoundAnimSet.play(translationY1).with(translationY2);
        mFoundAnimSet.setInterpolator(new AccelerateInterpolator(1.5f));
        mFoundAnimSet.setDuration(300L);
        mFoundAnimSet.start();
    }

    /**
     * Kept in fields so cancelAnimations can stop the intro when a result or a lost opponent
     * arrives mid-sequence.
     */
    private com.nineoldandroids.animation.AnimatorSet mFoundAnimSet;

    private void animateVsIn() {
        ivComponentVS.setVisibility(View.VISIBLE);
        mInfoLayoutMyself.setVisibility(View.VISIBLE);
        mInfoLayoutOther.setVisibility(View.VISIBLE);

        mVsAnimSet = new com.nineoldandroids.animation.AnimatorSet();

        com.nineoldandroids.animation.ObjectAnimator scaleVsX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleX", new float[]{1.5f, 1f});
        com.nineoldandroids.animation.ObjectAnimator scaleVsY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleY", new float[]{1.5f, 1f});
        // The other card starts at 342dp - W/2 - 342dp, which is -W/2, and self at (W - 342dp) / 2
        // + 342dp; with W = 1080 px and 342dp = 684 px that is -540 and 882 px, both sliding to 0
        // over 700 ms.
        com.nineoldandroids.animation.ObjectAnimator slideInOther = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutOther, "translationX",
                new float[]{UIUtils.dip2px(342.0F) - UIUtils.getWindowWidth(getActivity()) / 2 - UIUtils.dip2px(342.0F), 0});
        com.nineoldandroids.animation.ObjectAnimator slideInSelf = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutMyself, "translationX",
                new float[]{(UIUtils.getWindowWidth(getActivity()) - UIUtils.dip2px(342.0F)) / 2 + UIUtils.dip2px(342.0F), 0});

        mVsAnimSet.setDuration(700L);
        mVsAnimSet.setInterpolator(new AccelerateInterpolator(1.5f));
        mVsAnimSet.play(scaleVsX).with(scaleVsY).with(slideInOther).with(slideInSelf);
        mVsAnimSet.start();
    }

    /**
     * Reverses the VS step: each card wobbles 10dp and leaves toward the other's start side while
     * VS shrinks and fades; at the end the intro views and roster banner are hidden and "ready go"
     * begins.
     */
    private void animateVsOut() {
        mExitAnimSet = new com.nineoldandroids.animation.AnimatorSet();
        com.nineoldandroids.animation.ObjectAnimator slideOutOther = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutOther, "translationX",
                new float[]{0, -UIUtils.dip2px(10.0F), 0, (UIUtils.getWindowWidth(getActivity()) - UIUtils.dip2px(342.0F)) / 2 + UIUtils.dip2px(342.0F)});
        com.nineoldandroids.animation.ObjectAnimator slideOutSelf = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mInfoLayoutMyself, "translationX",
                new float[]{0, UIUtils.dip2px(10.0F), 0, UIUtils.dip2px(342.0F) - UIUtils.getWindowWidth(getActivity()) / 2 - UIUtils.dip2px(342.0F)});
        com.nineoldandroids.animation.ObjectAnimator fadeOutVs = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "alpha", new float[]{1f, 1f, 0f});
        com.nineoldandroids.animation.ObjectAnimator scaleVsX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleX", new float[]{1f, 0f});
        com.nineoldandroids.animation.ObjectAnimator scaleVsY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentVS, "scaleY", new float[]{1f, 0f});

        mExitAnimSet.setDuration(300L);
        mExitAnimSet.setInterpolator(new AccelerateInterpolator());
        mExitAnimSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                mInfoLayoutOther.setVisibility(View.GONE);
                mInfoLayoutMyself.setVisibility(View.GONE);
                ivComponentVS.setVisibility(View.GONE);
                rl_beat_boss_men.setVisibility(View.GONE);
                animateReadyGo();
            }
        });
        mExitAnimSet.play(slideOutOther).with(slideOutSelf).with(fadeOutVs).with(scaleVsX).with(scaleVsY);
        mExitAnimSet.start();
    }

    /**
     * The halves slide off while GO scales 0, 1.5, 0.8, 1; the sound plays only if the battle has
     * not already ended.
     */
    private void animateReadyGo() {
        ivComponentLetGo.setVisibility(View.VISIBLE);
        rlContentRootView.setVisibility(View.VISIBLE);
        com.nineoldandroids.animation.ObjectAnimator slideOutTop = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessTop, "translationY",
                new float[]{0, -getScreenHeight() / 2});
        com.nineoldandroids.animation.ObjectAnimator slideOutBottom = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivFindComponentSuccessButtom, "translationY",
                new float[]{0, getScreenHeight() / 2});
        com.nineoldandroids.animation.ObjectAnimator scaleReadyX = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentLetGo, "scaleX", new float[]{0f, 1.5f, 0.8f, 1.0f, 1.0f});
        com.nineoldandroids.animation.ObjectAnimator scaleReadyY = com.nineoldandroids.animation.ObjectAnimator.ofFloat(ivComponentLetGo, "scaleY", new float[]{0f, 1.5f, 0.8f, 1.0f, 1.0f});
        mReadyAnimSet = new com.nineoldandroids.animation.AnimatorSet();
        mReadyAnimSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {//提示音
                if (!mResultReceived && !mOppoLost) {
                    getUIFragmentHelper().playSoundOrLoop("music/gym/ready_go.mp3", false);
                }
            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                ivFindComponentSuccessTop.setVisibility(View.GONE);
                ivFindComponentSuccessButtom.setVisibility(View.GONE);
                ivComponentLetGo.setVisibility(View.GONE);
                rlAnimRootView.setVisibility(View.GONE);
                rlAnimRootView.removeAllViews();

                // Opens the battle to monster skills; monsterSendSkill2All commands are dropped
                // before this.
                mBattleStarted = true;
            }
        });
        mReadyAnimSet.play(slideOutTop).with(slideOutBottom).with(scaleReadyX).with(scaleReadyY);
        mReadyAnimSet.setDuration(1000L);
        mReadyAnimSet.start();
    }

    private com.nineoldandroids.animation.AnimatorSet mVsAnimSet;
    private com.nineoldandroids.animation.AnimatorSet mExitAnimSet;
    private com.nineoldandroids.animation.AnimatorSet mReadyAnimSet;

    /**
     * Resumes the question when the wave stops, unless time is up; pairs with the pause that
     * follows each submit ack.
     */
    @Override
    public void onWaveEnd() {
        if (!mTimeUp) {
            resumeQuestion();
        }
    }


    /**
     * Flies the pager in from the monster's head over 500 ms: it starts scaled to 0, rotated 180
     * degrees and shifted by dy - height / 2, then returns to its place. With head y 200, pager y
     * 600 and height 800, dy is -400 and the shift -800, which puts the pager's centre at 600 +
     * 400 - 800 = 200, the head's y.
     */
    private void animateViewPagerIn() {
        int[] imagePosition = new int[2];
        int[] viewPagerPosition = new int[2];
        givCompoHead.getLocationOnScreen(imagePosition);
        mViewPager.getLocationOnScreen(viewPagerPosition);
        int dy = imagePosition[1] - viewPagerPosition[1];
        com.nineoldandroids.animation.ObjectAnimator slideOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "translationY", new float[]{dy - mViewPager.getHeight() / 2, 0f});
        slideOut.setDuration(500L);
        slideOut.setInterpolator(new LinearInterpolator());

        com.nineoldandroids.animation.ObjectAnimator translateScaleXAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "scaleX", new float[]{0, 1f});
        com.nineoldandroids.animation.ObjectAnimator translateScaleYAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "scaleY", new float[]{0, 1f});
        translateScaleXAnimator.setDuration(500L);
        translateScaleYAnimator.setDuration(500L);
        translateScaleXAnimator.setInterpolator(new LinearInterpolator());
        translateScaleYAnimator.setInterpolator(new LinearInterpolator());

        com.nineoldandroids.animation.ObjectAnimator rotateAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(mViewPager, "rotation", new float[]{180f, 360f});
        rotateAnimator.setDuration(500L);
        rotateAnimator.setInterpolator(new LinearInterpolator());

        com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();
        set.play(slideOut).with(rotateAnimator).with(translateScaleYAnimator).with(translateScaleXAnimator);
        set.start();
    }
}
