/*
 * Shows the current tribe's header (photo, code, member count, title and invite row), a monster
 * entry whose state arrives over a websocket, and the tribe's group chat as a child fragment of
 * the host. setData fills the header from a ClassInfo2, sends an entrance request through
 * socketService, and then opens the chat. Replies reach monsterListener. An entrance ack redraws
 * the monster area, and while gymService is paused (only a monster click sets this), it goes on to
 * request battle detail and opens the boss page when that ack arrives. Detaching removes the
 * socket listener and the input broadcast receiver.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ClassInfo2;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.bean.battle.MonsterBattle;
import com.cyvorio.word.student.base.net.SyncItem;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.message.EMChatFragment;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;
import com.cyvorio.word.student.modules.tribe.BossDetailFragment;
import com.cyvorio.word.student.modules.tribe.TribeRequest;
import com.cyvorio.word.student.modules.tribe.monster.MonsterEntrance;
import com.cyvorio.word.student.modules.tribe.util.BossStatusIcons;
import com.cyvorio.word.student.widgets.HeadPhotoOptions;

/**
 * 部落信息、怪物入口与部落聊天
 */
public class TribeTeamWidget extends BaseTribeView {

    /**
     * Filled by the generated binder during ButterKnife.bind in initView and nulled by
     * ButterKnife.unbind on detach; the fields are package-private so that binder can assign them.
     */
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_head_photo)
    ImageView ivHeadPhoto;
    @Bind(R.id.tv_tribe_number)
    TextView tvTribeNumber;
    @Bind(R.id.tv_tribe_member)
    TextView tvTribeMember;
    @Bind(R.id.iv_monster)
    ImageView ivMonster;
    @Bind(R.id.iv_tribe_status)
    ImageView ivTribeStatus;
    @Bind(R.id.ll_open)
    LinearLayout llOpen;
    @Bind(R.id.tv_open_time)
    TextView tvOpenTime;
    @Bind(R.id.tv_status)
    TextView tvStatus;
    @Bind(R.id.ll_invite)
    LinearLayout llInvite;
    @Bind(R.id.rl_tribe_top)
    RelativeLayout rlTribeTop;
    /**
     * Host fragment. It supplies the socket and gym services, the child fragment manager for the
     * chat, and the activity for every page this view opens. It is nulled on detach.
     */
    private BaseUIFragment parentFragment;

    /**
     * Cached chat page; clearChatFragment drops it so that the next setData builds a new one.
     */
    private EMChatFragment chatFragment;

    /**
     * Shared websocket client; the entrance and battle-detail requests both go out through it, and
     * their replies return via monsterListener.
     */
    private SocketClient socketService;
    /**
     * Latest parsed entrance reply, replaced on each getMonsterEntranceAck. It is null until the
     * first ack, which keeps the rule dialog and the detail request inactive.
     */
    private MonsterEntrance monsterData;
    /**
     * Its paused flag links a monster click to the socket replies: true means a click is waiting
     * for battle detail.
     */
    private GymState gymService;

    private BroadcastReceiver inputReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cyvorio.word.student_input_changed")) {
                // -1 is also the default when the extra is absent, and it shows the top header;
                // any other value, e.g. 420, hides the header.
                int bottom = intent.getIntExtra("bottom", -1);
                if (bottom == -1) {
                    rlTribeTop.setVisibility(View.VISIBLE);
                } else {
                    rlTribeTop.setVisibility(View.GONE);
                }
            }
        }
    };


    public TribeTeamWidget(BaseUIFragment parentFragment) {
        super(parentFragment.getContext());
        // Stored before initView, which reads the services from this fragment.
        this.parentFragment = parentFragment;
        initView();
    }

    public TribeTeamWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflate before bind so the ids exist, and bind before any view is touched.
        inflate(getContext(), R.layout.widget_tribe_team, this);
        ButterKnife.bind(this);
        // Services are fetched by name from the host fragment and cast; a service of another type
        // fails with ClassCastException.
        socketService = (SocketClient) parentFragment.getSystemService("com.knownbox.word.student_gym_websocket_service");
        // Registered here and removed in onDetachedFromWindow; until then every socket message
        // reaches monsterListener.
        socketService.getCallbacks().addListener(monsterListener);

        gymService = (GymState) parentFragment.getSystemService("com.knownbox.word.student_gym_service");

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.word.student_input_changed");
        BroadcastUtils.registerReceiver(inputReceiver, filter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Builds a new chat fragment only when none exists or its item id differs from the login's
     * groupId. With an empty group id, any existing fragment is kept as it is.
     */
    private void openChatFragment() {
        if (chatFragment == null || !chatFragment.getChatItem().itemId.equals(AppUtils.getLoginInfo().groupId)) {
            // ChatItem与当前部落不一致，更新
            if (!TextUtils.isEmpty(AppUtils.getLoginInfo().groupId)) {
                Bundle bundle = new Bundle();
                SyncItem chatItem = new SyncItem();
                chatItem.itemId = AppUtils.getLoginInfo().groupId;
                chatItem.state = 4;
                bundle.putSerializable("chatItem", chatItem);
                chatFragment = (EMChatFragment) EMChatFragment.newFragment(parentFragment.getActivity(),
                        EMChatFragment.class, bundle, BaseUIFragment.AnimType.ANIM_NONE);
                FragmentManager fm = parentFragment.getChildFragmentManager();
                // replace swaps out whatever sits in R.id.emchat_fragment, so the new chat page
                // takes the place of any earlier one there.
                fm.beginTransaction().replace(R.id.emchat_fragment, chatFragment).commit();
            }
        }
    }

    @Override
    public void setData(TaskResult data) {
        // Null data leaves every view and the chat unchanged.
        if (data != null) {
            // The result must be a ClassInfo2, otherwise the cast throws.
            ClassInfo2 classInfo = (ClassInfo2) data;
            HeadPhotoOptions options = new HeadPhotoOptions();
            ImageFetcher.getInstance().loadImage(classInfo.classInfo.imageUrl, ivHeadPhoto, R.drawable.default_msg_head_photo, options);
            tvTribeNumber.setText(classInfo.classInfo.classCode);
            // Shown as current over maximum, e.g. studentCount 12 and maxStudentCount 40 give
            // "12/40".
            String member = classInfo.classInfo.studentCount + "/" + classInfo.classInfo.maxStudentCount;
            tvTribeMember.setText(member);
            tvTitle.setText(classInfo.classInfo.className);
            // Only sends the request; the monster area changes later, when the entrance ack
            // reaches monsterListener.
            loadTeamInfo();
            UserInfo userInfo = AppUtils.getLoginInfo();
            // The invite row shows only when inviteEnabled is "1" and studentCount is "1"; every
            // other case, e.g. inviteEnabled "1" with studentCount "3", hides it.
            if (userInfo.inviteEnabled != null && userInfo.inviteEnabled.equals("1") && classInfo.classInfo.studentCount.equals("1")) {
                llInvite.setVisibility(VISIBLE);
            } else if (userInfo.inviteEnabled != null && !userInfo.inviteEnabled.equals("1")) {
                llInvite.setVisibility(GONE);
            } else {
                llInvite.setVisibility(GONE);
            }
            // Runs last so the chat follows the login's current groupId.
            openChatFragment();
        }
    }

    /**
     * Clears the paused flag before sending, so the coming entrance ack only refreshes the monster
     * area and a late battle-detail ack is ignored.
     */
    public void loadTeamInfo() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        gymService.setPaused(false);
        socketService.send(TribeRequest.create(userInfo.userId).toJsonString());
    }

    /**
     * Updates only the member text, in the same current/maximum format as setData.
     */
    public void setMemberCount(ClassInfo2 classInfo) {
        String member = classInfo.classInfo.studentCount + "/" + classInfo.classInfo.maxStudentCount;
        tvTribeMember.setText(member);
    }

    /**
     * allPassed "0" shows the monster entry. Any other value, or no data yet, shows the passed
     * header. The title is only updated once data exists.
     */
    private void updateMonsterState() {
        if (monsterData != null && monsterData.allPassed.equals("0")) {
            showMonsterOpen();
        } else {
            showTribePassed();
        }

        if (monsterData != null) {
            gymService.setTitle(monsterData.allPassed);
        }
    }

    /**
     * Reached only from updateMonsterState once monsterData is set; it reads monsterData.monster,
     * so it relies on the entrance reply carrying a monster.
     */
    private void showMonsterOpen() {
        ivMonster.setVisibility(VISIBLE);
        ivTribeStatus.setVisibility(VISIBLE);
        llOpen.setVisibility(VISIBLE);

        // The status icon depends on both the monster status and the reward status.
        ivTribeStatus.setImageResource(BossStatusIcons.getStatusIcon(monsterData.monster.monsterStatus,monsterData.monster.rewardStatus));
        rlTribeTop.setBackgroundResource(R.drawable.bg_header_tribe_not_pass);
        ImageFetcher.getInstance().loadImage(monsterData.monster.monsterHeadPhoto, ivMonster, R.drawable.ic_monster);
        tvOpenTime.setText(monsterData.monster.openTimeDesc);


        // monsterStatus 0 disables both the image and the button and shows the sleeping text. Any
        // other state enables them.
        if (monsterData.monster.monsterStatus == 0) {
            llOpen.setClickable(false);
            ivMonster.setClickable(false);
            llOpen.setBackgroundResource(R.drawable.btn_gray_for_monstaer_pk);
            tvStatus.setText(parentFragment.getString(R.string.tv_sleeping));
        } else {
            llOpen.setClickable(true);
            ivMonster.setClickable(true);
            llOpen.setBackgroundResource(R.drawable.btn_blue_for_monstaer_pk);
            tvStatus.setText(parentFragment.getString(R.string.tv_team_pass));
        }
    }

    /**
     * Only forgets the reference. The page stays in its container until the next openChatFragment
     * builds a new one and replaces it, even for the same group.
     */
    public void clearChatFragment() {
        if (chatFragment != null) {
            chatFragment = null;
        }
    }

    private void showTribePassed() {
        // INVISIBLE rather than GONE keeps the space of the hidden views, so the header layout
        // does not shift.
        rlTribeTop.setBackgroundResource(R.drawable.bg_header_tribe_has_passed);
        llOpen.setVisibility(INVISIBLE);
        ivMonster.setVisibility(INVISIBLE);
        ivTribeStatus.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unbinds the views, drops the host, then detaches from the socket and the broadcast, so
        // later replies and input broadcasts stop reaching this view.
        ButterKnife.unbind(this);
        parentFragment = null;
        if (socketService != null) {
            socketService.getCallbacks().removeListener(monsterListener);
            socketService = null;
        }
        BroadcastUtils.unregisterReceiver(inputReceiver);
    }

    /**
     * All nine ids are wired by the generated binder, each through a debouncing listener, and all
     * share this one handler.
     */
    @OnClick({R.id.iv_question, R.id.iv_monster, R.id.ll_open, R.id.btn_invite, R.id.fl_head_photo, R.id.tv_tribe_number_left,
            R.id.tv_tribe_number, R.id.tv_tribe_member_left, R.id.tv_tribe_member})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_question:
                showRuleDialog();
                break;
            case R.id.iv_monster:
            case R.id.ll_open:
                // The image and the button both start the same two-step detail request, logged
                // once per click.
                AnalyticsUtils.logEvent("monster_click", null);
                getMonsterDetailsInfo();
                break;
            case R.id.btn_invite:
                AnalyticsUtils.logEvent("empty_class_invite", null);
                openInviteDialog();
                break;
            case R.id.fl_head_photo:
            // The photo frame and both the number and member labels open the class detail page.
            case R.id.tv_tribe_number_left:
            case R.id.tv_tribe_number:
            case R.id.tv_tribe_member_left:
            case R.id.tv_tribe_member:
                openClassDetail();
                break;
        }
    }

    private void showRuleDialog() {
        // Does nothing before the first entrance ack; otherwise the dialog shows the monster's
        // battleDesc with a single confirm button.
        if (monsterData != null) {
            DialogBuilder builder = new DialogBuilder();
            String ruleText = monsterData.monster.battleDesc;
            String confirm = getContext().getString(R.string.btn_confirm);

            builder.setContext(getContext()).setIcon(R.drawable.ic_dialog_tribe)
                    .setContent(ruleText).setOnlyButton(confirm, null).build().show();
        }
    }

    private void openClassDetail() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        Bundle bundle = new Bundle();
        // Uses the login's classId, not the class shown by setData.
        bundle.putString("classId", userInfo.classId);
        BaseSubFragment fragment = (BaseSubFragment) Fragment.instantiate(parentFragment.getActivity(),
                ClassDetailFragment.class.getName(), bundle);
        parentFragment.showFragment(fragment);
    }

    /**
     * First step of opening the boss page. It sets paused and re-sends the entrance request; when
     * the ack arrives, monsterListener sees paused and sends the battle-detail request. Without
     * entrance data, it shows a connection-error toast and reloads through loadTeamInfo, which
     * leaves paused false.
     */
    private void getMonsterDetailsInfo() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        if (monsterData != null && userInfo != null && monsterData.monster != null) {
            gymService.setPaused(true);
            socketService.send(TribeRequest.create(userInfo.userId).toJsonString());
        } else {
            ToastUtils.showToast(parentFragment.getActivity(), "连接异常");
            loadTeamInfo();
        }
    }

    /**
     * Passes both the parsed battle and the monster id to BossDetailFragment; classMonsterId must
     * be numeric, or parseInt throws NumberFormatException.
     */
    private void showBossDetail(MonsterBattle monsterBattle) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_boss_detail_info", monsterBattle);

        bundle.putInt("key_monster_id", Integer.parseInt(monsterData.monster.classMonsterId));
        BossDetailFragment fragment = (BossDetailFragment) BossDetailFragment.newFragment(parentFragment.getActivity(),
                BossDetailFragment.class, bundle);
        parentFragment.showFragment(fragment);

    }

    private void openInviteDialog() {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 9);

        ShareDialogFragment fragment = (ShareDialogFragment) BaseUIFragment.newFragment(parentFragment.getActivity(),
                ShareDialogFragment.class, bundle);
        parentFragment.showFragment(fragment);
    }

    /**
     * Only onMessage acts; the open, error, close and failure callbacks do nothing.
     */
    private GameListener monsterListener = new GameListener() {
        @Override
        public void onOpen() {

        }

        @Override
        public void onMessage(BattleCommand command) {
            if (command.type.equals("getMonsterEntranceAck")) {
                // A fresh object for each ack, so fields absent from a later reply do not keep
                // earlier values.
                monsterData = new MonsterEntrance();
                monsterData.parse(command.toJsonObject());
                updateMonsterState();
                // 点击怪物后收到入口数据，再请求战斗详情
                if (gymService.isPaused()) {
                    UserInfo userInfo = AppUtils.getLoginInfo();
                    if (monsterData != null && userInfo != null && monsterData.monster != null) {
                        // Both ids are parsed as ints for the request; a non-numeric value throws
                        // NumberFormatException.
                        int monsterId = Integer.parseInt(monsterData.monster.classMonsterId);
                        int userId = Integer.parseInt(userInfo.userId);
                        socketService.send(TribeRequest.createBattleDetail(userId, monsterId).toJsonString());
                    }
                }

            } else if (command.type.equals("getMonsterBattleDetailAck")) {
                // A detail ack with no click waiting, e.g. after loadTeamInfo cleared the flag, is
                // dropped.
                if (!gymService.isPaused()) {
                    return;
                }
                // Cleared before the page opens, so a repeated ack is dropped and cannot open a
                // second boss page.
                gymService.setPaused(false);
                MonsterBattle monsterBattle = new MonsterBattle();
                monsterBattle.parse(command.toJsonObject());
                showBossDetail(monsterBattle);
            } else if (command.type.equals("getMonsterEntranceFail")) {
                // Failures show the server's desc only for requests started by a click; failures
                // of background refreshes stay silent.
                if (gymService.isPaused()) {
                    ToastUtils.showToast(parentFragment.getActivity(), command.desc);
                }
            } else if (command.type.equals("getMonsterBattleDetailFail")) {
                if (gymService.isPaused()) {
                    ToastUtils.showToast(parentFragment.getActivity(), command.desc);
                }
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onClosed() {

        }

        @Override
        public void onFailure(int errorCode) {

        }
    };

}
