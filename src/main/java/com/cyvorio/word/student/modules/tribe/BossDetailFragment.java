/*
 * Shows one tribe boss's battle detail screen: its HP and damage bars, its status, a reward box or
 * the claimed rewards, and a ranked list of attackers. Data arrives as a MonsterBattle, first from
 * the fragment arguments and then from "getMonsterBattleDetailAck" socket messages. Each arrival
 * goes through updateView, which compares the new numbers with cached fields to decide what to
 * redraw or animate. While the fragment is visible, a main-looper Handler polls the socket for
 * fresh detail at a period taken from the server's flushSpan. Joining an attack goes over the
 * socket, while opening the reward box and buying attack chances go through the framework's
 * loadData, onProcess and onGet/onFail task path, and onDestroyImpl tears down the socket
 * listener, pending polls and animators.
 */
package com.cyvorio.word.student.modules.tribe;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.widget.AccuracGridView;
import com.hyena.framework.app.widget.AccuracListView;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.RoundDisplayer;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle2.RewardsResult;
import com.cyvorio.word.student.base.bean.battle.BattleInfo;
import com.cyvorio.word.student.base.bean.battle.MonsterBattle;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;
import com.cyvorio.word.student.modules.tribe.util.BossStatusIcons;
import com.cyvorio.word.student.widgets.RCShadowProgressBar;

import java.util.ArrayList;

public class BossDetailFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * Looked up by service name in onCreateImpl and used for every battle request. It is set to
     * null in onDestroyImpl, and it stays unset when there is no login info.
     */
    SocketClient socketService;
    private ImageView monsterStatusImage;
    private View attackButtonLayout;
    private View rewardsLayout;
    private View rewardCoinLayout;
    private View rewardPieceLayout;
    private View rewardOtherLayout;
    private View boxLayout;
    private View rewardBoxActionLayout;
    private View text_no_reward_tip_layout;
    private TextView hpText;
    private TextView damageText;
    private RCShadowProgressBar hpProgress;
    private RCShadowProgressBar damageProgress;
    private TextView hpRiseText;
    private ImageView monsterPhoto;
    private TextView monsterSaying;
    private TextView statusDesc;
    private TextView attackLeftCountText;
    /**
     * Starts at 0, so the first updateView never counts as an HP rise: the rise check needs a
     * positive previous value.
     */
    private int currentHp;
    private int currentDamage;
    /**
     * Cached totals that updateView compares against each new MonsterBattle. A bar is only
     * rewritten when one of the numbers has changed.
     */
    private int maxHp = 100;
    private int maxDamage = 100;
    /**
     * Poll period in milliseconds for refreshHandler. updateView replaces it with flushSpan * 1000
     * (for example, flushSpan 5 gives 5000), and setVisibleToUser drops it to 200 while the
     * fragment is hidden.
     */
    private int refreshDelay = 3500;
    private MonsterBattle bossInfo;
    private int userId;
    private int monsterId;
    /**
     * One field is shared by the monster-info, buy-attack and no-diamond dialogs. Each show method
     * first dismisses whichever of them is still showing, so only one is on screen at a time.
     */
    private Dialog dialog;
    private ImageView rewardCoinBg;
    private ImageView rewardCoinImage;
    private TextView rewardCoinText;
    private ImageView rewardPieceBg;
    private ImageView rewardPieceImage;
    private TextView rewardPieceText;
    private ImageView rewardOtherBg;
    private ImageView rewardOtherImage;
    private TextView rewardOtherText;
    /**
     * These flags make each reward slot's background start its endless rotation once. updateView
     * runs again on every poll, and restarting the animation there would reset the spin each time.
     */
    private boolean coinSpinStarted;
    private boolean pieceSpinStarted;
    private boolean otherSpinStarted;
    private AttackListAdapter attackAdapter;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.monster_photo:
                    showMonsterDetailDialog();
                    break;
                case R.id.btn_invite:
                    AnalyticsUtils.logEvent("boss_detail_invite", null);
                    showShareDialog();
                    break;
                case R.id.join_attack:
                    AnalyticsUtils.logEvent("join_attack", null);
                    // With status 0 the join request goes out directly. With status 1 or 3 it goes
                    // out only if chances remain; otherwise the purchase dialog opens instead. Any
                    // other status ignores the tap.
                    if (bossInfo.monsterStatus == 0) {
                        socketService.send(TribeRequest.buildMonsterBattleRequest(9, userId,
                                monsterId).toJsonString());
                    } else if (bossInfo.monsterStatus == 1 || bossInfo.monsterStatus == 3) {
                        if (bossInfo.attendBattleChanges == 0) {
                            showBuyAttackDialog();
                        } else {
                            socketService.send(TribeRequest.buildMonsterBattleRequest(9, userId,
                                    monsterId).toJsonString());
                        }
                    }

                    break;
                case R.id.layout_box:
                    // The shake is only visual feedback. loadData(1, 2) starts the reward fetch
                    // that onProcess task type 1 handles, and onGet then shows the box dialog.
                    playShakeAnimation();
                    loadData(1, 2);
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // bossInfo may be null when the argument is missing. updateView then returns early and the
        // title falls back to the default text.
        bossInfo = (MonsterBattle) getArguments().getSerializable("key_boss_detail_info");
        monsterId = getArguments().getInt("key_monster_id");
        // Without login info there is no user id for socket requests, so the fragment closes and
        // socketService stays null.
        if (AppUtils.getLoginInfo() == null) {
            finish();
        } else {
            userId = Integer.parseInt(AppUtils.getLoginInfo().userId);
            socketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
            // The listener registered here is removed in onDestroyImpl. Without that removal, the
            // service would keep calling into a destroyed fragment.
            socketService.getCallbacks().addListener(socketListener);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Inflated without a parent. The framework's base fragment places the returned view.
        return View.inflate(getActivity(), R.layout.layout_boss_detail, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().applyLightStyle();
        getUIFragmentHelper().getTitleBar()
                .setTitle(bossInfo == null ? "怪兽详情" : bossInfo.monsterName);
        bindViews(view);
        // This first render uses the arguments' MonsterBattle. Later renders come from socket acks
        // once polling starts in setVisibleToUser.
        updateView();
    }

    /**
     * Caches every view that updateView touches and wires the invite, join and photo clicks to the
     * shared clickListener. The box layout's click is attached later, only in the reward-ready
     * state. This must run before updateView, which dereferences these fields without checks.
     */
    private void bindViews(View rootView) {
        monsterStatusImage = (ImageView) rootView.findViewById(R.id.monster_status);
        hpText = (TextView) rootView.findViewById(R.id.monster_hp);
        damageText = (TextView) rootView.findViewById(R.id.monster_damage);
        hpProgress = (RCShadowProgressBar) rootView.findViewById(R.id.monster_hp_progress);
        damageProgress = (RCShadowProgressBar) rootView.findViewById(R.id.monster_damage_progress);
        hpRiseText = (TextView) rootView.findViewById(R.id.monster_hp_rise);
        monsterPhoto = (ImageView) rootView.findViewById(R.id.monster_photo);
        monsterSaying = (TextView) rootView.findViewById(R.id.monster_saying);
        statusDesc = (TextView) rootView.findViewById(R.id.status_desc);
        attackButtonLayout = rootView.findViewById(R.id.layout_btn);
        boxLayout = rootView.findViewById(R.id.layout_box);
        rewardsLayout = rootView.findViewById(R.id.layout_rewards);
        rewardBoxActionLayout = rootView.findViewById(R.id.layout_reward_box_action);
        text_no_reward_tip_layout = rootView.findViewById(R.id.text_no_reward_tip);

        rootView.findViewById(R.id.btn_invite).setOnClickListener(clickListener);
        rootView.findViewById(R.id.join_attack).setOnClickListener(clickListener);
        attackLeftCountText = (TextView) rootView.findViewById(R.id.attack_left_count);

        rewardCoinLayout = rootView.findViewById(R.id.reward_coin_layout);
        rewardCoinBg = (ImageView) rootView.findViewById(R.id.reward_coin_bg);
        rewardCoinImage = (ImageView) rootView.findViewById(R.id.reward_coin);
        rewardCoinText = (TextView) rootView.findViewById(R.id.reward_coin_text);

        rewardPieceLayout = rootView.findViewById(R.id.reward_piece_layout);
        rewardPieceBg = (ImageView) rootView.findViewById(R.id.reward_piece_bg);
        rewardPieceImage = (ImageView) rootView.findViewById(R.id.reward_piece);
        rewardPieceText = (TextView) rootView.findViewById(R.id.reward_piece_text);

        rewardOtherLayout = rootView.findViewById(R.id.reward_other_layout);
        rewardOtherBg = (ImageView) rootView.findViewById(R.id.reward_other_bg);
        rewardOtherImage = (ImageView) rootView.findViewById(R.id.reward_other);
        rewardOtherText = (TextView) rootView.findViewById(R.id.reward_other_text);

        monsterPhoto.setOnClickListener(clickListener);
        AccuracListView attackList = (AccuracListView) rootView.findViewById(R.id.attack_list);
        attackList.setFocusable(false);
        attackAdapter = new AttackListAdapter(getActivity());
        attackList.setAdapter(attackAdapter);
    }

    /**
     * Redraws everything from bossInfo and is safe to call repeatedly. Bars and text change only
     * when the cached numbers differ, and reward spins start once. Visibilities are set explicitly
     * in each branch, because a view hidden by an earlier state must be shown again when the state
     * changes.
     */
    private void updateView() {
        if (bossInfo == null) {
            return;
        }
        // Reset first because the status-2, rewardStatus-0 branch below hides this layout and
        // shows the tip. Without the reset, a later state would keep that tip.
        rewardBoxActionLayout.setVisibility(View.VISIBLE);
        text_no_reward_tip_layout.setVisibility(View.GONE);

        hpRiseText.setVisibility(View.GONE);
        // The next poll picks up the new period, because refreshHandler reads refreshDelay each
        // time it reschedules.
        if ((bossInfo.flushSpan * 1000) != refreshDelay) {
            refreshDelay = bossInfo.flushSpan * 1000;
        }
        monsterStatusImage.setImageResource(BossStatusIcons.getBossIcon(bossInfo.monsterStatus));
        // A change in either total or remaining HP rewrites the text and bar. For example, a
        // previous currentHp of 400 and a new monsterLeftHp of 450 shows "+50" and plays the rise
        // animation before currentHp becomes 450.
        if (maxHp != bossInfo.monsterOriginHp || currentHp != bossInfo.monsterLeftHp) {
            maxHp = bossInfo.monsterOriginHp;
            if (currentHp > 0 && bossInfo.monsterLeftHp > currentHp) {
                int delta = bossInfo.monsterLeftHp - currentHp;
                hpRiseText.setVisibility(View.VISIBLE);
                hpRiseText.setText("+" + delta);
                playHpRiseAnimation();
            }
            currentHp = bossInfo.monsterLeftHp;
            hpText.setText(currentHp + "/" + maxHp);
            // The maxHp > 0 test avoids a division by zero. When remaining HP exceeds the total,
            // the bar keeps its old value. For example, 250 of 1000 sets the progress to 25.
            if (currentHp <= maxHp && maxHp > 0) {
                hpProgress.setProgress(currentHp * 100.0F / maxHp);
            }
        } else if (currentHp <= maxHp && maxHp > 0) {
            float progress = currentHp * 100.0F / maxHp;
            if (progress != hpProgress.getProgressWidth()) {
                hpProgress.setProgress(progress);
            }
        }
        // The damage bar's width in dp equals its percentage. For example, basic damage 30 of max
        // 120 gives progress 25 and a width of 25 dp. When the max is 0, both stay 0.
        if (currentDamage != bossInfo.monsterBasicDamage || maxDamage != bossInfo.monsterMaxDamage) {
            maxDamage = bossInfo.monsterMaxDamage;
            currentDamage = bossInfo.monsterBasicDamage;
            damageText.setText(String.valueOf(bossInfo.monsterBasicDamage));
            float progress = 0;
            if (maxDamage != 0) {
                progress = currentDamage * 100.0F / maxDamage;
            }
            damageProgress.getLayoutParams().width = UIUtils.dip2px(getActivity(), progress);
            damageProgress.setProgress(progress);
        }
        ImageFetcher.getInstance().loadImage(bossInfo.monsterHeadPhoto, monsterPhoto, R.drawable.monster_icon);
        if (TextUtils.isEmpty(bossInfo.monsterSaying)) {
            monsterSaying.setVisibility(View.GONE);
        } else {
            monsterSaying.setVisibility(View.VISIBLE);
            monsterSaying.setText(bossInfo.monsterSaying);
        }

        // Statuses other than 2 show the attacker count, blank when nobody is fighting. For status
        // 2 the text depends on rewardStatus, and with rewardStatus 0 the previous text is left
        // untouched.
        if (bossInfo.monsterStatus != 2) {
            statusDesc.setText(bossInfo.inBattleNum == 0 ? "" : (bossInfo.inBattleNum + "人正在攻击怪兽"));
        } else {
            if (bossInfo.rewardStatus == 0) {
                text_no_reward_tip_layout.setVisibility(View.VISIBLE);
                rewardBoxActionLayout.setVisibility(View.GONE);
            } else if (bossInfo.rewardStatus == 1) {
                statusDesc.setText("恭喜你获得了奖励，打开看看吧");
            } else if (bossInfo.rewardStatus == 2) {
                statusDesc.setText("- 已领取奖励 -");
            }
        }

        // Picks which of the attack button, reward box and reward slots is visible, by
        // monsterStatus and then rewardStatus. Statuses 0, 1 and 3 show the attack button with a
        // hint line.
        if (bossInfo.monsterStatus == 0) {
            attackButtonLayout.setVisibility(View.VISIBLE);
            boxLayout.setVisibility(View.GONE);
            rewardsLayout.setVisibility(View.GONE);
            attackLeftCountText.setVisibility(View.VISIBLE);
            attackLeftCountText.setText("怪兽正在休息...");
        } else if (bossInfo.monsterStatus == 1 || bossInfo.monsterStatus == 3) {
            attackButtonLayout.setVisibility(View.VISIBLE);
            boxLayout.setVisibility(View.GONE);
            rewardsLayout.setVisibility(View.GONE);
            attackLeftCountText.setVisibility(View.VISIBLE);
            attackLeftCountText.setText("今天还有" + bossInfo.attendBattleChanges + "次机会");
        } else if (bossInfo.monsterStatus == 2) {
            attackButtonLayout.setVisibility(View.GONE);
            if (bossInfo.rewardStatus == 0) {
                boxLayout.setVisibility(View.GONE);
                rewardsLayout.setVisibility(View.GONE);
            } else if (bossInfo.rewardStatus == 1) {
                // The box click is attached only here, so the box reacts to taps only after the
                // server reports a reward ready to open.
                boxLayout.setVisibility(View.VISIBLE);
                rewardsLayout.setVisibility(View.GONE);
                boxLayout.setOnClickListener(clickListener);
            } else if (bossInfo.rewardStatus == 2) {
                boxLayout.setVisibility(View.GONE);
                // Reward entries fill the coin, piece and other slots in list order, not by kind.
                // Only the first three entries are shown, an empty list hides the area, and each
                // slot's drawable is only the placeholder while its image loads.
                if (bossInfo.rewards.size() == 1) {
                    MonsterBattle.MonsterReward reward1 = bossInfo.rewards.get(0);
                    rewardsLayout.setVisibility(View.VISIBLE);
                    rewardCoinLayout.setVisibility(View.VISIBLE);
                    rewardPieceLayout.setVisibility(View.GONE);
                    rewardOtherLayout.setVisibility(View.GONE);
                    rewardCoinText.setText(reward1.text + "+" + reward1.count);
                    ImageFetcher.getInstance().loadImage(reward1.image, rewardCoinImage, R.drawable.icon_boss_golds);
                    if (!coinSpinStarted) {
                        rewardCoinBg.startAnimation(createRotateAnimation());
                        coinSpinStarted = true;
                    }
                } else if (bossInfo.rewards.size() == 2) {
                    MonsterBattle.MonsterReward reward1 = bossInfo.rewards.get(0);
                    MonsterBattle.MonsterReward reward2 = bossInfo.rewards.get(1);
                    rewardsLayout.setVisibility(View.VISIBLE);
                    rewardCoinLayout.setVisibility(View.VISIBLE);
                    rewardPieceLayout.setVisibility(View.VISIBLE);
                    rewardOtherLayout.setVisibility(View.GONE);
                    rewardCoinText.setText(reward1.text + "+" + reward1.count);
                    rewardPieceText.setText(reward2.text + "+" + reward2.count);
                    ImageFetcher.getInstance().loadImage(reward1.image, rewardCoinImage, R.drawable.icon_boss_golds);
                    ImageFetcher.getInstance().loadImage(reward2.image, rewardPieceImage, R.drawable.icon_boss_piece);

                    if (!coinSpinStarted) {
                        rewardCoinBg.startAnimation(createRotateAnimation());
                        coinSpinStarted = true;
                    }
                    if (!pieceSpinStarted) {
                        rewardPieceBg.startAnimation(createRotateAnimation());
                        pieceSpinStarted = true;
                    }
                } else if (bossInfo.rewards.size() > 2) {
                    MonsterBattle.MonsterReward reward1 = bossInfo.rewards.get(0);
                    MonsterBattle.MonsterReward reward2 = bossInfo.rewards.get(1);
                    MonsterBattle.MonsterReward reward3 = bossInfo.rewards.get(2);
                    rewardsLayout.setVisibility(View.VISIBLE);
                    rewardCoinLayout.setVisibility(View.VISIBLE);
                    rewardPieceLayout.setVisibility(View.VISIBLE);
                    rewardOtherLayout.setVisibility(View.VISIBLE);
                    rewardCoinText.setText(reward1.text + "+" + reward1.count);
                    rewardPieceText.setText(reward2.text + "+" + reward2.count);
                    rewardOtherText.setText(reward3.text + "+" + reward3.count);
                    ImageFetcher.getInstance().loadImage(reward1.image, rewardCoinImage, R.drawable.icon_boss_golds);
                    ImageFetcher.getInstance().loadImage(reward2.image, rewardPieceImage, R.drawable.icon_boss_piece);
                    ImageFetcher.getInstance().loadImage(reward3.image, rewardOtherImage, R.drawable.icon_boss_piece);

                    if (!coinSpinStarted) {
                        rewardCoinBg.startAnimation(createRotateAnimation());
                        coinSpinStarted = true;
                    }
                    if (!pieceSpinStarted) {
                        rewardPieceBg.startAnimation(createRotateAnimation());
                        pieceSpinStarted = true;
                    }
                    if (!otherSpinStarted) {
                        rewardOtherBg.startAnimation(createRotateAnimation());
                        otherSpinStarted = true;
                    }
                } else {
                    rewardsLayout.setVisibility(View.GONE);
                }
            } else {
                boxLayout.setVisibility(View.GONE);
                rewardsLayout.setVisibility(View.GONE);
            }
        }

        // A single placeholder row stands for "nobody has attacked yet"
        if (bossInfo.noAttendees) {
            // rankType -1 is the value AttackListAdapter tests to draw the empty-list message
            // instead of a player row. Any server rows are discarded first.
            MonsterBattle.DamageRank damageRank = new MonsterBattle.DamageRank(-1);
            bossInfo.damageRanks.clear();
            bossInfo.damageRanks.add(damageRank);
        }
        // The whole list is handed over again on every update, so the attacker list is rebuilt
        // with each poll.
        attackAdapter.setItems(bossInfo.damageRanks);
    }

    @Override
    public void setVisibleToUser(boolean isFragmentVisible) {
        super.setVisibleToUser(isFragmentVisible);
        if (refreshHandler != null) {
            if (isFragmentVisible) {
                if (!refreshHandler.hasMessages(1))
                    refreshHandler.sendEmptyMessageDelayed(1, refreshDelay);
            } else {
                refreshHandler.removeMessages(1);
                refreshDelay = 200;
            }
        }
    }

    /**
     * Shows the monster description in a single-button dialog that can be dismissed by an outside
     * touch.
     */
    private void showMonsterDetailDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String desc = bossInfo.monsterDesc;
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_monster_default)
                .setContent(desc)
                .setCancelOnTouchOutside(true)
                .setOnlyButton("知道了", new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Does nothing when the result has no reward. Otherwise it flags the backpack as having
     * something new, opens the box dialog, and makes the box layout visible again.
     */
    private void showBackpackReward(RewardsResult rewards) {
        if (rewards.reward != null) {
            PrefsUtil.putBoolean("has_new_backpack", true);
            showOpenBoxDialog(rewards.reward);
            boxLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showShareDialog() {
        Bundle args = new Bundle();
        ArrayList<String> params = new ArrayList<>();
        // The share fragment receives the class-level monster id as its only parameter, with type
        // 10.
        params.add(String.valueOf(bossInfo.classMonsterId));
        args.putStringArrayList("params", params);
        args.putInt("type", 10);
        showFragment((ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, args));
    }

    private void openPkFragment(BattleInfo battleInfo) {
        Bundle args = new Bundle();
        args.putSerializable("pk_component_info", battleInfo);
        // Opens the fight screen with no transition, carrying the BattleInfo parsed from the
        // "joinMonsterBattleSucc" message.
        showFragment((MonsterPkFragment) BaseUIFragment.newFragment(getActivity(), MonsterPkFragment.class, args, AnimType.ANIM_NONE));
    }

    private void requestBattleDetail() {
        // The request is fire-and-forget. Its answer comes back through socketListener as a detail
        // ack, which rerenders, or a detail failure.
        socketService.send(TribeRequest.createBattleDetail(userId, monsterId).toJsonString());
    }

    /**
     * Message 1 requests detail and then schedules itself again with the current refreshDelay.
     * That self-rescheduling is what keeps polling alive, and removeMessages(1) is what stops it.
     * The Handler is bound to the main looper, so updateView runs on the UI thread.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    requestBattleDetail();
                    refreshHandler.sendEmptyMessageDelayed(1, refreshDelay);
                    break;
            }
        }
    };
    /**
     * Only onMessage acts. Connection events and errors are ignored, so a dropped socket simply
     * stops the detail updates.
     */
    private GameListener socketListener = new GameListener() {
        @Override
        public void onOpen() {
        }

        @Override
        public void onClosed() {
        }

        @Override
        public void onMessage(BattleCommand data) {
            // Socket messages are matched by their type string. Types not listed here are ignored.
            switch (data.type) {
                case "getMonsterBattleDetailAck":
                    // A fresh MonsterBattle replaces the old one instead of updating it, so the
                    // fields that updateView compares against are the cached ints, not the
                    // previous object.
                    bossInfo = new MonsterBattle();
                    bossInfo.parse(data.toJsonObject());
                    updateView();
                    break;
                case "getMonsterBattleDetailFail":
                    // A failed detail request puts the period back to the 3500 ms default. Without
                    // this, a 200 ms delay left by setVisibleToUser would keep polling that fast.
                    refreshDelay = 3500;
                    break;
                case "joinMonsterBattleSucc":
                    BattleInfo battleInfo = new BattleInfo();
                    battleInfo.parse(data.toJsonObject());
                    openPkFragment(battleInfo);
                    break;
                case "joinMonsterBattleFail":
                    // The server's failure text is shown as it arrives, and the fragment stays on
                    // the detail screen.
                    ToastUtils.showToast(getActivity(), data.desc);
                    break;
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure(int code) {
        }
    };

    private void showOpenBoxDialog(final RewardResult result) {
        // The box dialog gets a BoxInfo with boxType 10 and the RewardResult from the reward
        // fetch.
        BoxListResult.BoxInfo boxInfo = new BoxListResult.BoxInfo();boxInfo.boxType = 10;
        final GymOpenBoxDialog dialog = new GymOpenBoxDialog(getActivity(), boxInfo, result
                , new GymOpenBoxDialog.OnAwardTakenListener() {
            @Override
            public void onAwardTaken(final int rewardType) {

                // The sound plays 200 ms after the award is taken. Reward type 0 plays the coin
                // clip, type 3 plays the package clip, and any other type is silent.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (rewardType) {
                            case 0:
                                getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_coin.mp3", false);
                                break;
                            case 3:
                                getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_package.mp3", false);
                                break;
                        }
                    }
                }, 200);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Here dialog is the final local GymOpenBoxDialog, which shadows the field, so the
                // shared dialog field is unaffected. Requesting detail afterwards refreshes the
                // screen so the new reward status is shown.
                dialog.stopSnow();
                requestBattleDetail();
            }
        });
        dialog.show();
    }

    private void showBuyAttackDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The server's alert text is used when present, otherwise a built-in message.
        String content = (bossInfo != null && !TextUtils.isEmpty(bossInfo.buyAttendChanceAlert)) ? bossInfo.buyAttendChanceAlert : "可以用钻石购买更多的攻击次数";
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_dialog_tribe)
                .setContent(content)
                .setCancelOnTouchOutside(true)
                .setButtons("购买", "再想想", new CommonDialog.ButtonListener() {

                    @Override
                    public void onConfirm() {
                        // Starts task type 2, the diamond purchase of more attack chances. onGet
                        // refreshes the detail when it succeeds, and onFail handles an
                        // insufficient balance.
                        loadData(2, 2);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Shown by onFail for the purchase task. Its only button opens the diamond fragment.
     */
    private void showNoDiamondDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        String content = getActivity().getString(R.string.tv_no_diamond);
        String btn = getActivity().getString(R.string.btn_go_to_charge);
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_diamond)
                .setContent(content)
                .setCancelOnTouchOutside(true)
                .setOnlyButton(btn, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        GymDiamondFragment diamondFragment = (GymDiamondFragment) BaseUIFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
                        showFragment(diamondFragment);
                    }
                })
                .build();
        dialog.show();
    }

    @Override
    public TaskResult onProcess(int taskType, int groupType, Object... params) {
        super.onProcess(taskType, groupType, params);
        TaskResult result = null;
        if (taskType == 1) {
            String url = ApiUrls.getMonsterRewardUrl(bossInfo.prizeId);
            HttpRequest<RewardsResult> request = new HttpRequest<>();
            return request.get(url, new RewardsResult());
        } else if (taskType == 2) {
            String url = ApiUrls.getIncreBattleTimeByDiamondUrl();
            HttpRequest<TaskResult> request = new HttpRequest<>();
            return request.get(url, new TaskResult());
        }
        return result;
    }

    @Override
    public void onGet(int taskType, int groupType, TaskResult taskResult, Object... params) {
        super.onGet(taskType, groupType, taskResult, params);
        if (taskType == 1) {
            showBackpackReward((RewardsResult) taskResult);
            BroadcastSender.broadcastGymRefresh();
        } else if (taskType == 2) {
            requestBattleDetail();
            ToastUtils.showToast(getActivity(), "攻击次数购买成功");
            BroadcastSender.broadcastGymRefresh();
        }

    }

    @Override
    public void onFail(int taskType, int groupType, TaskResult taskResult, Object... params) {
        if (taskType == 2) {
            getLoadingView().setVisibility(View.GONE);
            if (taskResult != null && !TextUtils.isEmpty(taskResult.getErrorCode()) && taskResult.getErrorCode().equals("40201")) {
                //钻石余额不足
                showNoDiamondDialog();
            } else {
                super.onFail(taskType, groupType, taskResult, params);
            }
        } else {
            super.onFail(taskType, groupType, taskResult, params);
        }
    }

    /**
     * The row holder shared by both adapters. UnFightListAdapter fills only headPhoto, nameText
     * and levelText and leaves the other fields null.
     */
    class BossAttackViewHolder {
        TextView emptyText;
        View rankTitleLayout;
        View titleDivider;
        View itemDivider;
        View rankingLayout;
        ImageView rankImage;
        TextView rankingText;
        ImageView headPhoto;
        TextView levelText;
        TextView nameText;
        TextView damageValueText;
        View dashLine;
        View unFightLayout;
        AccuracGridView unFightGrid;
        View contentLayout;
    }

    /**
     * Draws one row per DamageRank, choosing the layout by rankType. -1 is the empty message, 2
     * and 1 are player rows with rank badges, and 0 is a grid of members. Recycled rows are reused
     * through the holder in the view's tag, so each branch sets every view's visibility it owns.
     */
    private class AttackListAdapter extends BaseListAdapter<MonsterBattle.DamageRank> {

        AttackListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BossAttackViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_boss_detail_item, null);
                viewHolder = new BossAttackViewHolder();
                viewHolder.emptyText = (TextView) convertView.findViewById(R.id.student_empty);
                viewHolder.rankTitleLayout = convertView.findViewById(R.id.rl_list_title);
                viewHolder.titleDivider = convertView.findViewById(R.id.title_divider);
                viewHolder.contentLayout = convertView.findViewById(R.id.layout_content);
                viewHolder.itemDivider = convertView.findViewById(R.id.item_divider);
                viewHolder.rankingLayout = convertView.findViewById(R.id.ranking_layout);
                viewHolder.rankImage = (ImageView) convertView.findViewById(R.id.rank_img);
                viewHolder.rankingText = (TextView) convertView.findViewById(R.id.ranking_text);
                viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
                viewHolder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.damageValueText = (TextView) convertView.findViewById(R.id.tv_damage_value);
                viewHolder.dashLine = convertView.findViewById(R.id.v_dash_line);
                viewHolder.unFightLayout = convertView.findViewById(R.id.layout_un_fight);
                viewHolder.unFightGrid = (AccuracGridView) convertView.findViewById(R.id.grid_un_fight);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BossAttackViewHolder) convertView.getTag();
            }
            MonsterBattle.DamageRank damageRank = getItem(position);
            // The list title and its divider appear only above the first row.
            if (position == 0) {
                viewHolder.rankTitleLayout.setVisibility(View.VISIBLE);
                viewHolder.titleDivider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rankTitleLayout.setVisibility(View.GONE);
                viewHolder.titleDivider.setVisibility(View.GONE);
            }

            // Bolds characters at indices 10 to 13 of the fixed empty message. Changing that text
            // means adjusting these offsets.
            if (damageRank.rankType == -1) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.itemDivider.setVisibility(View.GONE);
                viewHolder.unFightLayout.setVisibility(View.GONE);
                viewHolder.emptyText.setVisibility(View.VISIBLE);
                viewHolder.dashLine.setVisibility(View.GONE);
                SpannableString span = new SpannableString("还没人挑战哦，勇士快加入攻击上榜吧!");
                span.setSpan(new StyleSpan(Typeface.BOLD), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHolder.emptyText.setText(span);
            } else if (damageRank.rankType == 2) {
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                viewHolder.itemDivider.setVisibility(View.VISIBLE);
                viewHolder.unFightLayout.setVisibility(View.GONE);
                viewHolder.emptyText.setVisibility(View.GONE);
                viewHolder.dashLine.setVisibility(View.GONE);
            } else if (damageRank.rankType == 1) {
                viewHolder.contentLayout.setVisibility(View.VISIBLE);
                viewHolder.itemDivider.setVisibility(View.GONE);
                viewHolder.unFightLayout.setVisibility(View.GONE);
                viewHolder.emptyText.setVisibility(View.GONE);
                // A rankType-1 row hides its dash line when it is the first row, or when it
                // directly follows a rankType-2 row at position 0. Every other rankType-1 row gets
                // the dash line above it.
                if (position == 0 || (position == 1 && getItem(0).rankType == 2)) {
                    viewHolder.dashLine.setVisibility(View.GONE);
                } else {
                    viewHolder.dashLine.setVisibility(View.VISIBLE);
                }
            } else if (damageRank.rankType == 0) {
                viewHolder.contentLayout.setVisibility(View.GONE);
                viewHolder.itemDivider.setVisibility(View.GONE);
                viewHolder.unFightLayout.setVisibility(View.VISIBLE);
                viewHolder.emptyText.setVisibility(View.GONE);
                viewHolder.dashLine.setVisibility(View.GONE);
            }
            if (damageRank.rankType == 2 || damageRank.rankType == 1) {
                viewHolder.nameText.setText(damageRank.userName);
                viewHolder.levelText.setText(String.valueOf(damageRank.level));
                viewHolder.damageValueText.setText("伤害值：" + damageRank.damage);
                ImageFetcher.getInstance().loadImage(damageRank.userPhoto, viewHolder.headPhoto, R.drawable.default_msg_head_photo, new RoundDisplayer());
                // Ranks 1, 2 and 3 show the gold, silver and bronze images. Higher ranks show the
                // number as text, and a rank of 0 or less hides the rank area entirely.
                if (damageRank.rank > 0) {
                    viewHolder.rankingLayout.setVisibility(View.VISIBLE);
                    if (damageRank.rank == 1) {
                        viewHolder.rankImage.setVisibility(View.VISIBLE);
                        viewHolder.rankingText.setVisibility(View.GONE);
                        viewHolder.rankImage.setImageResource(R.drawable.cham_detail_item_rank_gold);
                    } else if (damageRank.rank == 2) {
                        viewHolder.rankImage.setVisibility(View.VISIBLE);
                        viewHolder.rankingText.setVisibility(View.GONE);
                        viewHolder.rankImage.setImageResource(R.drawable.cham_detail_item_rank_silver);
                    } else if (damageRank.rank == 3) {
                        viewHolder.rankImage.setVisibility(View.VISIBLE);
                        viewHolder.rankingText.setVisibility(View.GONE);
                        viewHolder.rankImage.setImageResource(R.drawable.cham_detail_item_rank_bronze);
                    } else {
                        viewHolder.rankImage.setVisibility(View.GONE);
                        viewHolder.rankingText.setVisibility(View.VISIBLE);
                        viewHolder.rankingText.setText(String.valueOf(damageRank.rank));
                    }
                } else {
                    viewHolder.rankingLayout.setVisibility(View.GONE);
                }
            } else if (damageRank.rankType == 0) {
                // A new nested adapter is created on each bind and given this row's members list.
                // Nothing is carried over from a recycled row.
                UnFightListAdapter adapter = new UnFightListAdapter(getActivity());
                adapter.setItems(damageRank.members);
                viewHolder.unFightGrid.setAdapter(adapter);
            }
            return convertView;
        }
    }

    /**
     * Binds each member's photo, name and level into the unfought-member grid. It reuses
     * BossAttackViewHolder, and only the three views in its item layout are looked up.
     */
    private class UnFightListAdapter extends BaseListAdapter<MonsterBattle.DamageRank> {

        UnFightListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BossAttackViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new BossAttackViewHolder();
                convertView = View.inflate(getActivity(), R.layout.layout_boss_detail_un_fight_item, null);
                viewHolder.headPhoto = (ImageView) convertView.findViewById(R.id.iv_head_photo);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.levelText = (TextView) convertView.findViewById(R.id.tv_level);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (BossAttackViewHolder) convertView.getTag();
            }
            MonsterBattle.DamageRank damageRank = getItem(position);
            ImageFetcher.getInstance().loadImage(damageRank.userPhoto, viewHolder.headPhoto, R.drawable.default_msg_head_photo, new RoundDisplayer());
            viewHolder.nameText.setText(damageRank.userName);
            viewHolder.levelText.setText(String.valueOf(damageRank.level));
            return convertView;
        }
    }

    /**
     * Spins a view one full turn about its centre every 5000 ms at constant speed, repeating
     * without end. Each reward slot gets its own instance.
     */
    private RotateAnimation createRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }

    private ObjectAnimator shakeAnimator;

    /**
     * Bounces the box up 6 dp, back, up 2 dp and back over 500 ms. The evenly spaced keyframes
     * give each move about 125 ms.
     */
    private void playShakeAnimation() {
        shakeAnimator = ObjectAnimator.ofFloat(boxLayout, "translationY", 0, -UIUtils.dip2px(6), 0, -UIUtils.dip2px(2), 0);
        shakeAnimator.setDuration(500);
        shakeAnimator.start();
    }

    private com.nineoldandroids.animation.AnimatorSet riseAnimatorSet;

    /**
     * Keyframes are evenly spaced over 1000 ms. The scale holds for the first half and then grows
     * to 1.5. Alpha and movement hold for two thirds, then the text fades out while rising 3 dp.
     * The end listener hides the text so it does not linger after the fade.
     */
    private void playHpRiseAnimation() {
        riseAnimatorSet = new com.nineoldandroids.animation.AnimatorSet();
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(hpRiseText, "scaleY", 1, 1, 1.5f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(hpRiseText, "scaleX", 1, 1, 1.5f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(hpRiseText, "alpha", 1, 1, 1, 0);
        ObjectAnimator moveUpAnim = ObjectAnimator.ofFloat(hpRiseText, "translationY", 0, 0, 0, -UIUtils.dip2px(3));
        riseAnimatorSet.play(scaleXAnim).with(scaleYAnim).with(alphaAnim).with(moveUpAnim);
        riseAnimatorSet.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                hpRiseText.setVisibility(View.GONE);
            }
        });
        riseAnimatorSet.setDuration(1000);
        riseAnimatorSet.start();
    }

    /**
     * Cancelling the animators stops the callbacks on views that are being torn down. Removing the
     * socket listener stops later messages from calling updateView after destruction.
     */
    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (socketService != null) {
            socketService.getCallbacks().removeListener(socketListener);
            socketService = null;
        }

        // Stopping the loop and clearing the field makes any later setVisibleToUser skip
        // scheduling.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(1);
            refreshHandler = null;
        }

        if (shakeAnimator != null) {
            shakeAnimator.cancel();
        }

        if (riseAnimatorSet != null) {
            riseAnimatorSet.cancel();
        }
    }
}
