/*
 * Hosts the five-tab home screen and runs the loading sequence that must finish before the tabs
 * appear. When the screen is shown and the game socket is not connected, it fetches the game
 * configuration (task 2) and then the entrance data (task 1). It then opens the socket, logs in,
 * and builds the pager pages once a login success reply arrives. During this sequence a progress
 * bar is animated toward a target that rises at each step: 25, 50, 75, 90 and finally 100. While
 * the socket is open, a timer sends pings and resets the socket callbacks when too many go
 * unanswered. Broadcasts, chat messages, new intents and route names all feed the same tab
 * switching, unread badges and single shared dialog slot.
 */
package com.cyvorio.word.student.modules.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.hyena.framework.app.adapter.SimplePagerAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.error.ErrorManager;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.DownloadUtils;
import com.hyena.framework.utils.NetworkHelpers;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.MessageListResult;
import com.cyvorio.word.student.base.bean.GameConfig;
import com.cyvorio.word.student.base.bean.GymInfo;
import com.cyvorio.word.student.base.bean.battle2.BattleCommand;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.services.update.UpdateService;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.GymTipPictureManager;
import com.cyvorio.word.student.modules.common2.MessageRouter;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.champion.fragment.ChamHistoryFragment;
import com.cyvorio.word.student.modules.champion.fragment.CountryChamFragment;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.gym.ActivityTaskFragment;
import com.cyvorio.word.student.modules.gym.GymSocketMessages;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.gym.a.GameListener;
import com.cyvorio.word.student.modules.gym.a.GymState;
import com.cyvorio.word.student.modules.gym.a.SocketClient;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.gym.record.GymRankingFragment;
import com.cyvorio.word.student.modules.gym.widget.CommonDialog;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.wordpackage.GymWordPackageListFragment;
import com.cyvorio.word.student.modules.message.chat.ChatService;
import com.cyvorio.word.student.modules.message.chat.MessageListener;
import com.cyvorio.word.student.modules.principle.fragment.WordPlayGroundFragment;
import com.cyvorio.word.student.modules.profile.PersonSettingFragment;
import com.cyvorio.word.student.modules.profile.SysSettingFragment;
import com.cyvorio.word.student.modules.tribe.MainTribeFragment;
import com.cyvorio.word.student.widgets.GuidanceView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import com.hyena.framework.utils.KeyboardUtils;

public class MainFragment extends BaseUIFragment<AudioPlayHelper> {

    private static final String TAG = MainFragment.class.getSimpleName();

    /**
     * Pages of the pager in tab order. The field is null before onViewCreatedImpl and empty until
     * initFragments fills it once, which is why setVisibleToUser checks both null and size.
     */
    private List<BaseSubFragment> fragments;

    private ViewPager pager;
    /**
     * The five tab views share tabClickListener, and selectTab leaves exactly one of them
     * selected.
     */
    private View tabExam;
    private View tabCham;
    private View tabGym;
    private View tabClass;
    private View tabProfile;

    private View toolbar;
    private RelativeLayout guidanceLayout;

    /**
     * Unread markers, one per tab. Only the tab 1 marker is a TextView, because it shows a count;
     * the others are only shown or hidden.
     */
    private View unreadGymBadge;
    private View unreadExamBadge;
    private View unreadProfileBadge;
    private TextView unreadChamBadge;
    private View unreadClassBadge;

    /**
     * Selected tab index from 0 to 4, equal to the pager position. By the tab views' ids, 0 is
     * exam, 1 is cham, 2 is gym, 3 is class and 4 is profile.
     */
    private int currentTab;
    private ImageView tipImage;

    private ProgressBar loadingProgress;
    private LinearLayout loadingLayout;

    private ShareService shareService;
    private ChatService chatService;
    private SocketClient gymSocketService;

    /**
     * Shared game state, looked up in onCreateImpl. handleHomeData and handleGymInfo write the
     * downloaded configuration into it, and openRoute reads it back.
     */
    private GymState gymService;

    // 游戏配置
    private GameConfig homeInfo;

    // 游戏入口
    private GymInfo mainEntrance;

    /**
     * Set true by the callback installed in initFragments, which runs after a login success reply.
     * Until then, chat alerts are handed to the chat service instead of being routed.
     */
    private boolean inGymMode;

    /**
     * The one dialog slot shared by every popup here. Most show methods dismiss whatever it holds
     * first, while showPushMessage does nothing as long as it is showing.
     */
    private Dialog dialog;

    // 进度条要推进到的目标值
    private int progressTarget = 25;

    // 心跳间隔（毫秒）
    private int refreshInterval = 2000;

    // 未收到pong的最大次数，超过后重置连接
    private int maxPingMisses = 2;
    /**
     * Pings sent minus pongs received. Both updates take the fragment's lock, because the timer
     * thread increments the count while the socket listener decrements it.
     */
    private int pingCount;
    /**
     * Heartbeat timer, created in onOpen and cancelled on failure, on close and in onDestroyImpl.
     */
    private Timer refreshTimer;

    /**
     * Single slot for a callback that the login success handler runs after initMainContent.
     */
    private PendingCallback pendingCallback;

    private int unsetTab = Integer.MIN_VALUE;

    /**
     * Handles two message codes on the looper of the thread that constructs the fragment: code 4
     * advances the loading bar, and code 5 asks the game socket for its state.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Each step adds 5 and reschedules itself 50 ms later until the target is reached,
                // then clamps to the target and stops. From 0 toward 25, the bar shows 5, 10, 15,
                // 20 and 25 over about 200 ms.
                case 4:
                    int progress = loadingProgress.getProgress() + 5;
                    if (progress >= progressTarget) {
                        progress = progressTarget;
                        progressHandler.removeMessages(4);
                    } else {
                        progressHandler.sendEmptyMessageDelayed(4, 50);
                    }
                    setProgress(progress);
                    break;
                // State poll that gymListener.onMessage schedules 2 s after some matchmaking
                // replies and cancels on others. Each acknowledgement or in-progress reply
                // schedules the next poll.
                case 5:
                    gymSocketService.send(GymSocketMessages.getStateMessage().toJsonString());
                    break;
            }
        }
    };

    /**
     * Registered in onCreateViewImpl and unregistered in onDestroyImpl. It reacts to app
     * broadcasts about routes, unread counts, the input mode and class membership.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("MAIN_MESSAGE_TIPS")) {

            } else if (action.equals("com.cyvorio.rc.action_openview")) {
                // The "view" extra is a route name of the kind openRoute matches. Any exception
                // from opening a page is printed so that the receiver itself keeps running.
                try {
                    String viewName = intent.getStringExtra("view");
                    openRoute(viewName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

            } else if (action.equals("com.cyvorio.word.tab_un_read_msg")) {
                // A broadcast without extras is ignored; otherwise its tabType and unReadNum
                // values pick and fill a badge.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    updateUnreadBadges(bundle);
                }
            } else if (action.equals("com.cyvorio.word.student_input_changed")) {
                // A missing extra reads as -1, the same as an explicit -1: the toolbar is shown
                // and the pager keeps 50 dp free for it. Any other value hides the toolbar and
                // lets the pager reach the bottom edge.
                int mode = intent.getIntExtra("bottom", -1);
                if (mode == -1) {
                    toolbar.setVisibility(View.VISIBLE);
                    ((RelativeLayout.LayoutParams) pager.getLayoutParams()).bottomMargin = UIUtils.dip2px(50);
                } else {
                    toolbar.setVisibility(View.GONE);
                    ((RelativeLayout.LayoutParams) pager.getLayoutParams()).bottomMargin = 0;
                }
            } else if (action.equals("com.cyvorio.word.student.message_class_member_number_change")) {
                // The default of -2 matches neither case, so only -3 (removed from the class) and
                // -4 (class dissolved) cause a reaction. On the class tab a blocking dialog is
                // shown; on any other tab a short toast is shown.
                int status = intent.getIntExtra("count", -2);
                if (status == -3) {
                    if (currentTab == 3) {
                        showErrorDialog("你已被踢出班级");
                    } else {
                        ToastUtils.showShortToast(getActivity(), "你已被踢出班级");

                    }
                } else if (status == -4) {
                    if (currentTab == 3) {
                        showErrorDialog("所在班级已解散");
                    } else {
                        ToastUtils.showShortToast(getActivity(), "所在班级已解散");
                    }
                }
            }
        }
    };

    /**
     * Listener for chat SDK messages. Alerts are routed at once in gym mode and otherwise stored
     * through the chat service; pushed messages are always routed.
     */
    private MessageListener chatListener = new MessageListener() {

        @Override
        public void onNewMessage(EMMessage msg) {

        }

        @Override
        public void onMessageAlert(EMMessage msg) {
            LogUtil.d("onNewCmdMessage", "+" + inGymMode);
            if (inGymMode) {
                MessageRouter router = new MessageRouter(MainFragment.this);
                router.dispatchMessage(msg);
            } else {
                chatService.addMessage(msg);
            }
        }

        @Override
        public void onMessagePushed(EMMessage msg) {
            MessageRouter router = new MessageRouter(MainFragment.this);
            router.dispatchMessage(msg);
        }

    };

    @Override
    public void onCreateImpl(Bundle bundle) {
        // Services are looked up by name and their listeners attached before any view exists.
        // onDestroyImpl detaches both listeners again.
        super.onCreateImpl(bundle);
        // 获取聊天服务
        chatService = (ChatService) getSystemService("com.cyvorio.word.student_emchatservice");
        chatService.getDispatcher().addMessageListener(chatListener);

        // 获取游戏服务
        gymService = (GymState) getSystemService("com.knownbox.word.student_gym_service");

        // 获取游戏的Socket服务
        gymSocketService = (SocketClient) getSystemService("com.knownbox.word.student_gym_websocket_service");
        gymSocketService.getCallbacks().addListener(gymListener);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // Share initialisation is posted to the UI thread instead of being run inline, and the
        // update check runs on every view creation.
        shareService = (ShareService) getActivity().getSystemService("service_share");
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                shareService.init(getActivity());
            }
        });
        // 更新
        UpdateService updateService = (UpdateService) getActivity().getSystemService(
                "com.cyvorio.wb_update");
        updateService.checkUpdate(true, null);

        // The receiver is registered and unregistered through BroadcastUtils with the same
        // instance. onDestroyImpl must therefore keep using that helper and that field.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.cyvorio.word.student.ACTION_HOMEWORK_LIST_UNREAD");
        intent.addAction("MAIN_MESSAGE_TIPS");
        intent.addAction("com.cyvorio.rc.action_openview");
        intent.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intent.addAction("com.cyvorio.word.student_teacher_newmatch");
        intent.addAction("com.cyvorio.word.student_input_changed");
        intent.addAction("com.cyvorio.word.tab_un_read_msg");
        intent.addAction("com.cyvorio.word.student.message_class_member_number_change");
        BroadcastUtils.registerReceiver(actionReceiver, intent);

        return View.inflate(getActivity(), R.layout.layout_main, null);
    }

    @Override
    protected Executor createExecutor() {
        // Supplies the base class with a fixed pool of 16 threads.
        return Executors.newFixedThreadPool(16);
    }

    private void showErrorDialog(String message) {
        // Replaces any showing dialog with a one-button error dialog that neither a touch outside
        // nor the back key can close. The button calls removeAllFragment. It is used when the
        // student is removed from the class, or the class is dissolved, while the class tab is
        // open.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(message)
                .setCancelOnTouchOutside(false)
                .setOnlyButton("确定", new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        removeAllFragment();
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so the button is the only way to close the
        // dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    private void updateUnreadBadges(Bundle bundle) {
        // tabType picks the badge by tab index, and only tab 1 uses unReadNum. For tab 1, a value
        // of 3 shows "3", while 0 or less hides the badge. The other tabs only show their marker,
        // which onPageSelected hides again.
        int tabType = bundle.getInt("tabType");
        int unReadNum = bundle.getInt("unReadNum");
        switch (tabType) {
            case 0:
                //测试页
                if (unreadExamBadge != null) {
                    unreadExamBadge.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (unreadChamBadge != null) {
                    if (unReadNum > 0) {
                        unreadChamBadge.setVisibility(View.VISIBLE);
                        unreadChamBadge.setText(unReadNum + "");
                    } else {
                        unreadChamBadge.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                if (unreadGymBadge != null) {
                    unreadGymBadge.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                if (unreadClassBadge != null) {
                    unreadClassBadge.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                if (unreadProfileBadge != null) {
                    unreadProfileBadge.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 当View创建完成后初始化View
     *
     * @param view
     * @param bundle
     */
    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        // Binds the tab bar, badges, pager and loading views, then calls the ready listener last
        // so that the listener can rely on all of them being set. The pager has no adapter until
        // initFragments runs.
        super.onViewCreatedImpl(view, bundle);
        fragments = new ArrayList<>();
        tabGym = view.findViewById(R.id.main_tab_gym);
        tabGym.setOnClickListener(tabClickListener);
        tabProfile = view.findViewById(R.id.main_tab_profile);
        tabProfile.setOnClickListener(tabClickListener);
        unreadGymBadge = view.findViewById(R.id.unread_gym_msg_number);
        unreadExamBadge = view.findViewById(R.id.unread_exam_msg_number);
        unreadProfileBadge = view.findViewById(R.id.unread_profile_msg_number);
        tabExam = view.findViewById(R.id.main_tab_exam);
        tabExam.setOnClickListener(tabClickListener);
        tabCham = view.findViewById(R.id.main_tab_cham);
        tabCham.setOnClickListener(tabClickListener);
        unreadChamBadge = (TextView) view.findViewById(R.id.unread_cham_msg_number);
        tabClass = view.findViewById(R.id.main_tab_class);
        tabClass.setOnClickListener(tabClickListener);
        unreadClassBadge = view.findViewById(R.id.unread_class_msg_number);
        toolbar = view.findViewById(R.id.main_toolbar);
        guidanceLayout = (RelativeLayout) view.findViewById(R.id.guidanceView);
        pager = (ViewPager) view.findViewById(R.id.main_pagers);
        // A limit of 4 with five pages keeps every page alive, so switching tabs never rebuilds
        // them.
        pager.setOffscreenPageLimit(4);
        pager.setOnPageChangeListener(pageChangeListener);
        loadingProgress = (ProgressBar) view.findViewById(R.id.gym_main_loading_progress);
        loadingLayout = (LinearLayout) view.findViewById(R.id.gym_main_loading_layout);
        tipImage = (ImageView) view.findViewById(R.id.ivTipPic);

        if (readyListener != null) {
            readyListener.onReady();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An intent with both a data string and a scheme goes to the URL handler with the method
        // prefix. Otherwise a parcelled chat message under "message" is routed, and an intent with
        // neither is ignored.
        super.onNewIntent(intent);
        if (intent != null) {
            String dataString = intent.getDataString();
            String scheme = intent.getScheme();
            if (!TextUtils.isEmpty(dataString) && !TextUtils.isEmpty(scheme)) {
                MessageRouter messageRouter = new MessageRouter(this);
                messageRouter.handleUrlLoading(dataString, "swordclan://method/");
            } else if (intent.hasExtra("message")) {
                EMMessage msg = intent.getParcelableExtra("message");
                MessageRouter router = new MessageRouter(this);
                router.dispatchMessage(msg);
            }
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        getUIFragmentHelper().reset();
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
    }

    @Override
    public void onDestroyImpl() {
        // Broadcasts and the heartbeat stop first, then pending handler messages are dropped,
        // because a queued code 5 would use the socket field that is cleared below.
        super.onDestroyImpl();
        BroadcastUtils.unregisterReceiver(actionReceiver);

        cancelRefreshTimer();

        if (progressHandler != null) {
            progressHandler.removeMessages(4);
            progressHandler.removeMessages(5);
        }

        // 取消聊天服务监听
        chatService.getDispatcher().removeMessageListener(chatListener);

        // 取消游戏套接字服务
        if (gymSocketService != null) {
            gymSocketService.getCallbacks().removeListener(gymListener);
            gymSocketService = null;
        }

        getUIFragmentHelper().reset();
    }

    @Override
    public void onPreAction(int taskType, int stage) {
    }

    @Override
    public TaskResult onProcess(int taskType, int stage,
                                Object... objects) {
        // Runs the request for the task type on the base class's worker and returns the parsed
        // result, or null for an unknown type. Type 10 fetches global info and promos, 11 calls
        // the callback URL for the id in objects[0], 1 fetches the gym entrance using three stored
        // preference values, and 2 fetches the game configuration.
        TaskResult baseObject = null;
        if (10 == taskType) {
            HttpRequest<MessageListResult> webFile = new HttpRequest<MessageListResult>();
            baseObject = webFile.get(ApiUrls.getGlobalInfoUrl(), new MessageListResult());
        } else if (11 == taskType) {
            HttpRequest<TaskResult> webFile = new HttpRequest<TaskResult>();
            baseObject = webFile.get(ApiUrls.getCallbackGlobalInfoUrl((String) objects[0]), new TaskResult(), -1L);
        } else if (taskType == 1) {
            String url = ApiUrls.getMainEntranceUrl(
                    PrefsUtil.getString("prefs_key_last_task_time"),
                    PrefsUtil.getString("prefs_key_last_activity_id"),
                    PrefsUtil.getString("prefs_key_last_shark_time"));
            HttpRequest<GymInfo> webFile = new HttpRequest<GymInfo>();
            baseObject = (GymInfo) webFile.get(url, new GymInfo());
        } else if (taskType == 2) {
            String url = ApiUrls.getGymConfigUrl();

            HttpRequest<GameConfig> webFile = new HttpRequest<GameConfig>();
            baseObject = webFile.get(url, new GameConfig());
        }
        return baseObject;
    }

    @Override
    public void onGet(int taskType, int stage,
                      TaskResult result, Object... objects) {
        // Results reach their handlers by task type, and type 11 has no branch, so its result is
        // dropped. Task 10 shows promos only for a non-empty list, but it always checks the
        // greeting image.
        if (10 == taskType) {
            MessageListResult listResult = (MessageListResult) result;
            if (listResult.infoList != null && listResult.infoList.size() > 0) {
                showPromoAt(listResult, 0);
            }
            cacheGreetingImage(result);
        } else if (taskType == 1) {
            handleGymInfo((GymInfo) result);
        } else if (taskType == 2) {
            handleHomeData(result);
        }
    }

    @Override
    public void onFail(int taskType, int stage,
                       TaskResult result, Object... objects) {
        // A failure whose error hint is the re-login message returns before any dialog. Otherwise,
        // a task 10 failure stays silent, and a task 1 or 2 failure gets a retry dialog that
        // repeats the same load.
        if (result != null && !TextUtils.isEmpty(result.getErrorCode())) {
            String errorMsg = ErrorManager.getInstance().getErrorHint(result.getErrorCode(), result.getRawResult());
            if (errorMsg.equals("用户数据异常，请重新登录!")) {
                // 用户数据异常时不弹出重连对话框
                return;
            }
        }

        if (10 == taskType) {
            return;
        } else if (taskType == 1 || taskType == 2) {
            showConnectFailDialog(taskType, stage, objects);
        }
    }

    private void onShown() {
        // Loading starts only when the socket is down, so the screen becoming visible again while
        // connected does not reload.
        if (!gymSocketService.isConnected()) {
            startLoading();
        }
    }

    /**
     * 初始化加载内容
     */
    private void initFragments() {
        // Pages are built only once. On a later call, for example after a reconnect, the list is
        // already filled, so the pager and the pending callback are left as they were. The gym
        // page receives the entrance data fetched by task 1.
        if (fragments.size() <= 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("mainEntrance", mainEntrance);
            MainGymFragment fragment = (MainGymFragment) MainGymFragment.newFragment(
                    getActivity(), MainGymFragment.class, bundle, BaseUIFragment.AnimType.ANIM_NONE);
            // Armed here and fired by the login success handler right after initMainContent, which
            // is what first turns on gym mode.
            setPendingCallback(new PendingCallback() {
                @Override
                public void onPending() {
                    inGymMode = true;
                }
            });

            MainElephantFragment fragment2 = (MainElephantFragment) MainElephantFragment
                    .newFragment(getActivity(), MainElephantFragment.class, null,
                            BaseUIFragment.AnimType.ANIM_NONE);

            MainProfileFragment fragment3 = (MainProfileFragment) MainProfileFragment
                    .newFragment(getActivity(), MainProfileFragment.class, null,
                            BaseUIFragment.AnimType.ANIM_NONE);

            MainTribeFragment fragment4 = (MainTribeFragment) MainTribeFragment
                    .newFragment(getActivity(), MainTribeFragment.class, null,
                            BaseUIFragment.AnimType.ANIM_NONE);

            MainSyncTestFragment syncTestFragment = (MainSyncTestFragment) MainSyncTestFragment.newFragment(getActivity(), MainSyncTestFragment.class, null, BaseUIFragment.AnimType.ANIM_NONE);

            // Insertion order is the tab order that every index in this class relies on.
            // Reordering these calls means changing selectTab, tabClickListener, onPageSelected,
            // openRoute and the badge indices as well.
            fragments.add(fragment2);
            fragments.add(syncTestFragment);
            fragments.add(fragment);
            fragments.add(fragment4);
            fragments.add(fragment3);

            MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
            adapter.setFragments(fragments);
            pager.setAdapter(adapter);
            pager.setCurrentItem(0);
            // selectTab is called directly because setCurrentItem(0) on a pager already at 0 does
            // not fire onPageSelected. On a first run, this call also shows the exam tab guidance.
            selectTab(0);
        }
    }

    public void setPendingCallback(PendingCallback callback) {
        // There is one slot, so each call replaces the earlier callback.
        pendingCallback = callback;
    }

    private void cacheGreetingImage(final TaskResult result) {
        // Downloads the greeting image when no timestamp is stored, when the server timestamp
        // differs from the stored one, or when the file is gone. For example, a stored "100"
        // against a server value of 120 triggers a download, while equal values with the file
        // present skip it.
        final MessageListResult listResult = (MessageListResult) result;
        // 处理图片的下载等事件
        final String imagePath = StoragePaths.getRootDir() + File.separator + "greetingimages";
        if (TextUtils.isEmpty(PrefsUtil.getString("greeting_bouth_time"))
                || !String.valueOf(listResult.greeting.images.timestamp).equals(
                PrefsUtil.getString("greeting_bouth_time"))
                || !new File(imagePath).exists()) {
            final MessageListResult.GreetingData.GreetingImages greetingData
                    = listResult.greeting.images;
            final String url = greetingData.imageUrl;
            final String jumpUrl = greetingData.jumpUrl;
            final long timestamp = greetingData.timestamp;
            // The download runs on its own thread, and its listener writes preferences from there.
            // The four values are saved only on success, so a failed download is tried again on
            // the next check.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    DownloadUtils.download(url, imagePath, new DownloadUtils.DownloadListener() {
                        @Override
                        public void onStart(long startPos) {

                        }

                        @Override
                        public void onProgress(long completeSize, long totalSize) {

                        }

                        @Override
                        public void onFinish(boolean result) {
                            if (result) {
                                PrefsUtil.putString("greeting_imageurl", url);
                                PrefsUtil.putString("greeting_jumpurl", jumpUrl);
                                PrefsUtil.putString("greeting_img_filepath",
                                        imagePath);
                                PrefsUtil.putString("greeting_bouth_time",
                                        String.valueOf(timestamp));
                            }
                        }
                    });
                }
            }.start();
        }
    }

    private void checkUnreadMessages() {
        // Collects the unread last message of each conversation whose "apns" attribute is
        // non-empty, then shows one of them. Hashtable key order is neither insertion nor time
        // order, so the entry picked as last is not necessarily the newest message.
        List<EMMessage> messageList = new ArrayList<EMMessage>();
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        if (conversations != null) {
            for (String key : conversations.keySet()) {
                EMConversation conversation = conversations.get(key);
                EMMessage lastMsg = conversation.getLastMessage();
                if (lastMsg != null) {
                    String resp = lastMsg.getStringAttribute("apns", "");
                    if (TextUtils.isEmpty(resp)) {
                        continue;
                    }

                    if (lastMsg.isUnread()) {
                        messageList.add(lastMsg);
                    }
                }
            }
        }

        if (messageList.size() > 0) {
            showPushMessage(messageList.get(messageList.size() - 1));
        }
    }

    private void showPushMessage(final EMMessage message) {
        // Nothing happens while another dialog is showing, and the message then stays unread.
        // Title and image come from the message attributes; the JSON in em_apns_ext overrides the
        // title and fills the image only when the image is empty.
        if (dialog == null || !dialog.isShowing()) {
            String image = message.getStringAttribute("em_push_image", "");
            String apnsExt = message.getStringAttribute("em_apns_ext", "");
            String title = message.getStringAttribute("em_push_title", "");
            if (!TextUtils.isEmpty(apnsExt)) {
                try {
                    JSONObject attrs = new JSONObject(apnsExt);
                    // optString gives "" for a missing key, so an ext without a title clears the
                    // attribute title, and the message is then skipped below.
                    title = attrs.optString("em_push_title");
                    if (TextUtils.isEmpty(image)) {
                        image = attrs.optString("em_push_image");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Without a title there is no dialog and the message stays unread. Without an image,
            // status 0 first asks with a view/close dialog, while any other status, or a missing
            // one read as -1, routes at once. With an image, an ad dialog appears after the image
            // has loaded.
            if (!TextUtils.isEmpty(title)) {
                if (TextUtils.isEmpty(image)) {
                    int status = message.getIntAttribute("status", -1);
                    if (status == 0) {
                        dialog = DialogHelper.showMessageDialog(getActivity(), "", "查看", "关闭", title, new DialogHelper.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick(Dialog dialog, int which) {
                                if (which == 0) {
                                    MessageRouter router = new MessageRouter(MainFragment.this);
                                    router.dispatchMessage(message);
                                }
                                // Both buttons close the dialog through the field, which still
                                // holds the dialog just shown.
                                MainFragment.this.dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        MessageRouter router = new MessageRouter(MainFragment.this);
                        router.dispatchMessage(message);
                    }
                } else {
                    dialog = DialogHelper.showAdDialog(getActivity(), image, new DialogHelper.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int which) {
                            if (which == 0) {
                                MessageRouter router = new MessageRouter(MainFragment.this);
                                router.dispatchMessage(message);
                            }
                        }
                    }, new DialogHelper.OnImageLoadedListener() {
                        @Override
                        public void onLoaded() {
                            // The image loads later, so the activity may be gone by then; in that
                            // case the dialog is not shown.
                            if (getActivity() != null) {
                                dialog.show();
                            }
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                }
                // Marked read once it is shown or routed, so the next check skips it.
                message.setUnread(false);
            }
        }
    }

    private void showPromoAt(final MessageListResult listResult, final int index) {
        // Shows promo items one after another from index onward, and each dialog continues the
        // chain when dismissed. The current dialog's dismiss listener is cleared before
        // dismissing, so replacing that dialog does not re-enter this method and skip an item.
        if (dialog != null && dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }
        // The chain stops past the end of the list. It also stops at an item whose type is neither
        // 4 nor 3, since no branch advances.
        if (index < listResult.infoList.size()) {
            final MessageListResult.MessageInfo info = listResult.infoList.get(index);
            if (info.infoType == 4) {
                // Ads are shown at most once per infoId: a stored flag skips to the next item, and
                // both the button and the dismissal set that flag.
                if (PrefsUtil.getBoolean("shown_ads_" + info.infoId, false)) {
                    showPromoAt(listResult, index + 1);
                    return;
                } else {
                    dialog = DialogHelper.showAdDialog(getActivity(), info.memo.imgUrl, new DialogHelper.OnDialogButtonListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int which) {
                            if (which == 0) {
                                PrefsUtil.putBoolean("shown_ads_" + info.infoId, true);
                                try {
                                    if (!TextUtils.isEmpty(info.memo.url)) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("title", TextUtils.isEmpty(info.memo.title) ? "活动" : info.memo.title);
                                        bundle.putString("url", info.memo.url);
                                        WebFragment fragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle);
                                        showFragment(fragment);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new DialogHelper.OnImageLoadedListener() {
                        @Override
                        public void onLoaded() {
                            dialog.show();
                        }
                    }, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            PrefsUtil.putBoolean("shown_ads_" + info.infoId, true);
                            showPromoAt(listResult, index + 1);
                        }
                    });
                }
            } else if (info.infoType == 3) {
                // Type 3 announces a class transfer, with a span colouring only the class name.
                // With a two-character fromUserName, str1 is 7 characters long, so a 2-character
                // class name is coloured from 7 to 9.
                String str1 = info.memo.fromUserName + "老师已将 ";
                String str2 = info.memo.className;
                String str3 = " 转交给" + info.memo.toUserName + "老师，和新老师一起努力吧！";


                SpannableString sb = new SpannableString(str1 + str2 + str3);
                sb.setSpan(new ForegroundColorSpan(0xff46b789), str1.length(), (str1 + str2).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dialog = DialogHelper.showTransferClassDialog(getActivity(), info.memo.headPhoto,
                        sb, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming reports the item as task 11 and moves on. showPromoAt
                                // then dismisses this dialog with its listener cleared, so the
                                // dismiss handler does not advance a second time.
                                loadData(11, 0, info.infoId);
                                showPromoAt(listResult, index + 1);
                            }
                        }, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                showPromoAt(listResult, index + 1);
                            }
                        });
                dialog.show();
            }
        }
    }

    private void selectTab(int index) {
        // Records the tab, broadcasts it and leaves exactly one tab view selected. Tabs 0 and 1
        // each show their guidance once, guarded by a preference that starts true and is set to
        // false after showing. Tabs 2 to 4 clear any guidance still on screen.
        currentTab = index;
        BroadcastSender.broadcastTabChanged(currentTab);

        // Deselect all
        tabClass.setSelected(false);
        tabGym.setSelected(false);
        tabProfile.setSelected(false);
        tabExam.setSelected(false);
        tabCham.setSelected(false);

        switch (index) {
            case 0:
                tabExam.setSelected(true);
                if (PrefsUtil.getBoolean("pref_key_tab_exam_guidance", true)) {
                    showGuidance(0);
                    PrefsUtil.putBoolean("pref_key_tab_exam_guidance", false);
                }
                break;
            case 1:
                tabCham.setSelected(true);
                if (PrefsUtil.getBoolean("pref_key_tab_cham_guidance", true)) {
                    showGuidance(1);
                    PrefsUtil.putBoolean("pref_key_tab_cham_guidance", false);
                }
                break;
            case 2:
                guidanceLayout.removeAllViews();
                tabGym.setSelected(true);
                break;
            case 3:
                guidanceLayout.removeAllViews();
                tabClass.setSelected(true);
                break;
            case 4:
                guidanceLayout.removeAllViews();
                tabProfile.setSelected(true);
                break;
        }
    }

    private void showGuidance(int which) {
        // Any value other than 1 gives the exam guidance, and both kinds use the same margins with
        // a negative 10 dp bottom. Adding the view is posted to the UI thread, and any earlier
        // bubble is removed first.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guidanceLayout.getLayoutParams();
        if (which == 1) {
            final int position = R.string.guidance_syncCham;
            final int back = R.drawable.bg_sync_test_guidance;
            params.setMargins(UIUtils.dip2px(10), 0, 0, -UIUtils.dip2px(10));
            guidanceLayout.setLayoutParams(params);
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    guidanceLayout.removeAllViews();
                    GuidanceView guidance = new GuidanceView(getActivity());
                    guidance.show(getString(position), back, 5000);
                    guidanceLayout.addView(guidance);
                }
            });
        } else {
            final int position = R.string.guidance_syncExam;
            final int back = R.drawable.bg_elephant_guidance;
            params.setMargins(UIUtils.dip2px(10), 0, 0, -UIUtils.dip2px(10));
            guidanceLayout.setLayoutParams(params);
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    guidanceLayout.removeAllViews();
                    GuidanceView guidance = new GuidanceView(getActivity());
                    guidance.show(getString(position), back, 5000);
                    guidanceLayout.addView(guidance);
                }
            });
        }

    }

    /**
     * True for 2 s after a first back press; a second press within that window finishes the
     * activity.
     */
    private boolean exitPending = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed, even when the activity is gone, while other keys return false
        // for normal handling. For example, presses at 0 s and 1.5 s exit, but presses at 0 s and
        // 2.5 s only show the toast twice.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getActivity() != null) {
                if (exitPending) {
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "再按一次退出单词班级", Toast.LENGTH_SHORT).show();
                    exitPending = true;
                    UiThreadHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setVisibleToUser(boolean isScroll) {
        // Forwards visibility to the current page once pages exist. When the screen becomes
        // visible, it also requests global info as task 10 and starts loading if the socket is
        // down.
        if (isInitialized()) {
            if (fragments != null && currentTab < fragments.size()) {
                fragments.get(currentTab).setVisibleToUser(isScroll);
            }

            if (isScroll) {
                loadData(10, 1);
                onShown();
            }
        }
    }

    /**
     * Called only at the end of onViewCreatedImpl, so it must be set before the view is created or
     * it is never called.
     */
    private OnReadyListener readyListener;

    public void setReadyListener(OnReadyListener listener) {
        readyListener = listener;
    }

    public interface OnReadyListener {
        void onReady();
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each tab selects itself and scrolls the pager. When the page actually changes,
            // onPageSelected calls selectTab again; a tap on the current tab relies on this direct
            // call alone. Three of the tabs also log an analytics event.
            switch (view.getId()) {
                case R.id.main_tab_gym:
                    AnalyticsUtils.logEvent("gym_tab", null);
                    selectTab(2);
                    pager.setCurrentItem(2, true);
                    break;
                case R.id.main_tab_profile:
                    selectTab(4);
                    pager.setCurrentItem(4, true);
                    break;
                case R.id.main_tab_exam:
                    AnalyticsUtils.logEvent("principle_word_tab", null);
                    selectTab(0);
                    pager.setCurrentItem(0, true);
                    break;
                case R.id.main_tab_cham:
                    selectTab(1);
                    pager.setCurrentItem(1, true);
                    break;
                case R.id.main_tab_class:
                    AnalyticsUtils.logEvent("class_tab", null);
                    selectTab(3);
                    pager.setCurrentItem(3, true);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Hides the keyboard, selects the tab and clears that tab's badge. Page 1 keeps its
            // count badge, which only the unread broadcast changes. Page 3 also marks every
            // message in the class group conversation read, printing and ignoring any error.
            KeyboardUtils.hideKeyboard(getActivity());
            selectTab(position);
            if (position == 4) {
                if (unreadProfileBadge != null) {
                    unreadProfileBadge.setVisibility(View.GONE);
                }
            } else if (position == 2) {
                if (unreadGymBadge != null) {
                    unreadGymBadge.setVisibility(View.GONE);
                }
            } else if (position == 0) {
                if (unreadExamBadge != null) {
                    unreadExamBadge.setVisibility(View.GONE);
                }
            } else if (position == 1) {

            } else if (position == 3) {
                if (unreadClassBadge != null) {
                    unreadClassBadge.setVisibility(View.GONE);
                }

                try {
                    EMChatManager.getInstance().getConversation(AppUtils.getLoginInfo().groupId).markAllMessagesAsRead();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void setProgress(int progress) {
        loadingProgress.setProgress(progress);
    }

    private void handleGymInfo(GymInfo gymInfo) {
        // The entrance data is stored and passed to the game state before it is checked, so the
        // state is updated even when the gym is closed. When the gym is playable and still
        // loading, the connect runs 500 ms later, and if the socket is already open the main
        // content is built at once.
        mainEntrance = gymInfo;
        gymService.setConfig(mainEntrance);

        if (!gymInfo.gymEnable) {
            // 不可玩
            showMaintenanceDialog();
        } else {
            // 能玩
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gymSocketService.connect();
                    }
                }, 500);
                // The bar moves toward 75 while the connect waits.
                progressTarget = 75;
                progressHandler.sendEmptyMessage(4);
                if (gymSocketService.isConnected()) {
                    initMainContent();
                }
            }

            if (gymInfo.network != null) {
                // The server gives seconds, and the timer needs milliseconds: pingInterval 3
                // becomes 3000. These are set before the delayed connect runs, so the timer
                // started in onOpen uses them.
                refreshInterval = gymInfo.network.pingInterval * 1000;
                maxPingMisses = gymInfo.network.pingNotResponseLimit;
            }
        }
    }

    public interface PendingCallback {
        void onPending();
    }

    private void handleHomeData(TaskResult result) {
        // Copies the configuration into the game state. It then moves the bar toward 50 and
        // requests the entrance data 500 ms later, so task 1 only follows a successful task 2.
        GameConfig model = (GameConfig) result;
        homeInfo = model;
        // 加载提示图片
        loadTipImage(homeInfo.loadingPics);

        // Every value pushed here stays in the shared game state for other pages; openRoute reads
        // the level table back through getAnswers.
        gymService.setMaxCount(model.diamondToWordRate);

        gymService.setLevel(model.pkTimesPerDay);

        gymService.setTotal(model.wrongWordLimit);

        gymService.setQuestions(model.packageLevels);

        gymService.setTips(model.barrage);

        gymService.setResult(model.tips);

        progressTarget = 50;
        progressHandler.sendEmptyMessage(4);
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 1);
            }
        }, 500);

        gymService.setItems(model.gyms);
        // A null box list leaves the previous map in place. Duplicate box types keep the last
        // entry: boxes of types 1, 2 and 1 give a map of two entries, with the third box under
        // type 1.
        if (model.boxes != null) {
            HashMap<Integer, BoxListResult.BoxInfo> data = new HashMap<Integer, BoxListResult.BoxInfo>();
            for (int i = 0; i < model.boxes.size(); i++) {
                BoxListResult.BoxInfo boxInfo = model.boxes.get(i);
                data.put(boxInfo.boxType, boxInfo);
            }
            gymService.setItemMap(data);
        }
        gymService.setRewards(model.skills);

        gymService.setAnswers(model.levelExperiences);

        gymService.setSessionId(model.note);

        gymService.setWords(model.koShareComments);
        gymService.setTags(model.winShareComments);

        gymService.setTimeout(model.questionTimeLimit);

        gymService.setAttempts(model.wpReleaseTimes);

        gymService.setLimit(model.critReleaseTimes);

        // The configuration must carry cutScore, since both score lines are read from it directly.
        gymService.setScore(model.cutScore.goodLine);

        gymService.setHint(model.cutScore.perfectLine);

        gymService.setRetryCount(model.monsterBattleTimeConsume);
    }

    private void loadTipImage(List<String> loadingPics) {
        // 处理图片
        Drawable drawable = GymTipPictureManager.INSTANCE.showRandomTip(loadingPics);
        if (drawable == null) {
            tipImage.setImageResource(R.drawable.ic_default_gym_tip_pic);
        } else {
            tipImage.setImageDrawable(drawable);
        }
    }

    public void startLoading() {
        // With a network, shows the loading layout, resets the bar to 0, requests the
        // configuration as task 2 and restarts the bar animation toward the current target.
        // Without a network, only the no-network dialog appears.
        if (NetworkHelpers.isNetworkAvailable(getActivity())) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingProgress.setProgress(0);

            loadData(2, 1);
            progressHandler.sendEmptyMessage(4);
        } else {
            showNoNetDialog();
        }
    }

    private void showNoNetDialog() {
        // The dialog's only button replaces the content with the retry view, whose own button
        // calls startLoading again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        String content = getActivity().getString(R.string.tv_no_net_now);
        String btnText = getActivity().getString(R.string.btn_confirm);
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(content)
                .setCancelOnTouchOutside(false)
                .setOnlyButton(btnText, new CommonDialog.OnlyButtonListener() {
                    @Override
                    public void onOnlyButtonClick() {
                        showUpgradeOrRetry(false);
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    private void showConnectFailDialog(final int type, final int stage, final Object... objects) {
        // Negative types are socket failures and positive ones are load tasks. Confirm therefore
        // reconnects, resends the login, or reruns the failed load with the same stage and
        // arguments, while cancel shows the retry view.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        String content = getString(R.string.tv_connect_net_failed);
        String reconnectText = getString(R.string.btn_connect_again);
        String cancelText = getString(R.string.btn_cancel);
        dialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.ic_common_dialog_error)
                .setContent(content)
                .setCancelOnTouchOutside(false)
                .setButtons(reconnectText, cancelText, new CommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // -1：连接断开，-2：登录失败
                        if (type == -1) {
                            gymSocketService.connect();
                        } else if (type == -2) {
                            gymSocketService.send(GymSocketMessages.loginMessage().toJsonString());
                        } else {
                            loadData(type, stage, objects);
                        }
                    }

                    @Override
                    public void onCancel() {
                        showUpgradeOrRetry(false);
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
    }

    private void showUpgradeOrRetry(final boolean isUpgrade) {
        // Replaces the content with an empty view. In upgrade mode its button opens the new
        // version's download URL from the configuration; otherwise it restarts loading.
        String tipText = "网络连接失败";
        String tryText = "重试";
        if (isUpgrade) {
            tipText = "请升级到新版本\n才可以打开竞技场哦";
            tryText = "立即升级";
        }

        getUIFragmentHelper().getEmptyView().showEmptyViewWithBackground(R.drawable.icon_gym_empty,
                tipText,
                R.drawable.btn_bg_try_again, tryText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isUpgrade) {
                            Uri uri = Uri.parse(homeInfo.newVersion.downloadUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } else {
                            startLoading();
                        }

                    }
                }, R.drawable.cham_main_bg);

        // In retry mode the socket is closed with code 1000, the standard WebSocket normal
        // closure, and any error from closing is printed.
        if (!isUpgrade) {
            try {
                gymSocketService.close(1000, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showMaintenanceDialog() {
        // Shown when the entrance data says the gym is disabled; its only button finishes the
        // activity.
        getUIFragmentHelper().getEmptyView().showEmptyViewWithButtonBackground(R.drawable.icon_gym_empty,
                "服务器正在维护\n稍后再试",
                R.drawable.shape_dialog_btn_confirm, "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
    }

    /**
     * Serves a fixed list of page fragments held in its own list, so later changes to the caller's
     * list need another setFragments call.
     */
    private class MainPagerAdapter extends SimplePagerAdapter {

        private FragmentManager fragmentManager;

        private List<BaseSubFragment> fragmentList = new ArrayList<BaseSubFragment>();

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentManager = fm;
        }

        public void setFragments(List<BaseSubFragment> fragments) {
            fragmentList.clear();
            fragmentList.addAll(fragments);
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged
            // instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    private void cancelRefreshTimer() {
        // Cancels and forgets the timer; with no timer it does nothing, so every teardown path can
        // call it.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    private void startRefreshTimer() {
        // Each tick counts a ping as outstanding before sending it, and every pong lowers the
        // count by one.
        refreshTimer = new Timer();
        TimerTask refreshTask = new TimerTask() {
            @Override
            public void run() {
                boolean resetNeeded;
                synchronized (MainFragment.this) {
                    // With maxPingMisses 2, three ticks without a pong bring the count to 3, which
                    // exceeds 2, so the count returns to 0 and the socket callbacks are reset. A
                    // pong after each ping keeps the count at 0 or 1.
                    pingCount++;
                    resetNeeded = pingCount > maxPingMisses;
                    if (resetNeeded) {
                        pingCount = 0;
                    }
                }
                // The reset and the send happen outside the lock, so the socket calls never hold
                // it while the pong handler waits.
                if (resetNeeded) {
                    // 超过最大次数未收到服务器的pong
                    gymSocketService.getCallbacks().reset();
                }

                if (gymSocketService.isConnected()) {
                    gymSocketService.send(GymSocketMessages.pingMessage().toJsonString());
                }
            }
        };
        // The first ping goes out one interval after the start, then one every interval. The
        // interval is read only here, so a later change to refreshInterval applies from the next
        // start. java.util.Timer rejects a period that is zero or less, so pingInterval must
        // be positive.
        refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);
    }

    private void initMainContent() {
        // Finishes loading: the bar goes to 100, the loading layout is hidden, the pages are built
        // once, global info is requested as task 10 stage 2, and any unread push is shown. Once
        // the layout is hidden, onOpen only restarts the heartbeat and a login success reply is
        // ignored.
        progressTarget = 100;
        progressHandler.sendEmptyMessage(4);
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingLayout.setVisibility(View.GONE);
        }

        initFragments();

        loadData(10, 2);

        // 启动游戏后，检查是否有未读消息
        checkUnreadMessages();
    }

    /**
     * gymSocket服务回来的回调定义
     */
    private GameListener gymListener = new GameListener() {

        @Override
        public void onOpen() {
            // 当建立连接
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                // Login is sent 200 ms after the socket opens, but only during loading, and the
                // bar moves toward 90. The heartbeat starts on every open.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gymSocketService.send(
                                GymSocketMessages.loginMessage().toJsonString());
                    }
                }, 200);

                progressTarget = 90;
                progressHandler.sendEmptyMessage(4);
            }

            startRefreshTimer();
        }

        @Override
        public void onMessage(BattleCommand command) {
            if (command.type.equals("pong")) {
                synchronized (MainFragment.this) {
                    pingCount--;
                }
            } else if (command.type.equals("loginSucc")) {
                // A login success outside loading is ignored. During loading, the main content is
                // built 200 ms later and the pending callback runs right after it.
                if (loadingLayout.getVisibility() != View.VISIBLE) {
                    return;
                }
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initMainContent();
                        if (pendingCallback != null) {
                            pendingCallback.onPending();
                        }
                    }
                }, 200);
            } else if (command.type.equals("loginFail")) {
                // Login failure offers a retry that resends the login over the open socket, which
                // is type -2 in the dialog.
                showConnectFailDialog(-2, 1);
            }

            // Matchmaking replies: success, failure and abandon success stop the state poll.
            // Abandon acknowledgements, other acknowledgements and in-progress replies restart it
            // for 2 s later, so state requests repeat only while those replies keep arriving.
            if (command.type.equals("findComponentSucc")) {
                progressHandler.removeMessages(5);
            } else if (command.type.equals("findComponentFail")) {
                progressHandler.removeMessages(5);
            } else if (command.type.equals("abandonFindOpponentSucc")) {
                progressHandler.removeMessages(5);
            } else if (command.type.equals("abandonFindOpponentAck")) {
                progressHandler.removeMessages(5);
                progressHandler.sendEmptyMessageDelayed(5, 2000);
            } else if (command.type.equals("findComponentIng")) {
                progressHandler.removeMessages(5);
                progressHandler.sendEmptyMessageDelayed(5, 2000);
            } else if (command.type.equals("findComponentAck")) {
                progressHandler.removeMessages(5);
                progressHandler.sendEmptyMessageDelayed(5, 2000);
            }
        }

        @Override
        public void onError() {

        }

        @Override
        public void onFailure(int reason) {
            // 连接失败时
            cancelRefreshTimer();

            if (loadingLayout.getVisibility() == View.VISIBLE) {
                showConnectFailDialog(-1, 1);
            }
        }

        @Override
        public void onClosed() {
            // 当关闭socket
            cancelRefreshTimer();
        }
    };

    private void openRoute(String view) {
        // Maps a route name either to a tab or to a page pushed on top, and unknown names do
        // nothing. Root routes first call removeAllFragment and then switch the pager, using the
        // page order set in initFragments.
        if ("root_champion".equals(view)) {
            removeAllFragment();
            pager.setCurrentItem(1, true);
        } else if ("root_profile".equals(view)) {
            removeAllFragment();
            pager.setCurrentItem(4, true);
        } else if ("root_gym".equals(view) || "gymIndex".equals(view)) {
            removeAllFragment();
            pager.setCurrentItem(2, true);
        } else if ("root_clan".equals(view)) {
            removeAllFragment();
            pager.setCurrentItem(3, true);
        } else if ("root_exam".equals(view)) {
            removeAllFragment();
            pager.setCurrentItem(0, true);
        } else if ("personal_root".equals(view)) {
            // Needs the current personal info from the entrance data and the level table from the
            // configuration; without personal info nothing opens. Experience is shown relative to
            // the level minimum, so 450 points at a level whose minimum is 400 gives "50". A
            // next-rank score of 0 is sent as 1.
            GymInfo.PersonalInfo personalInfo = gymService.getCurrentType();
            if (personalInfo != null) {
                GameConfig.LevelExperience levelExperience = (GameConfig.LevelExperience) gymService.getAnswers().get(personalInfo.level);
                Bundle bundle = new Bundle();
                bundle.putString("PERSON_LEVEL", personalInfo.level + "");
                bundle.putString("LEVEL", personalInfo.level + "");
                bundle.putString("EXPERIENCE_SCORE", personalInfo.experienceScore - levelExperience.minExp + "");
                bundle.putString("NEXT_RANK_EXPERIENCE_STORE",
                        (personalInfo.nextRankExperienceScore == 0 ? 1 : personalInfo.nextRankExperienceScore) + "");

                MainProfileFragment fragment = (MainProfileFragment) Fragment.instantiate(getActivity(), MainProfileFragment.class.getName(), bundle);
                showFragment(fragment);
            }
        } else if ("personal_setting_info".equals(view)) {
            PersonSettingFragment fragment = (PersonSettingFragment) Fragment.instantiate(getActivity(), PersonSettingFragment.class.getName());
            showFragment(fragment);
        } else if ("personal_setting_system".equals(view)) {
            SysSettingFragment fragment = (SysSettingFragment) Fragment.instantiate(getActivity(), SysSettingFragment.class.getName());
            showFragment(fragment);
        } else if ("market".equals(view)) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 1);
            // market and task open the same page, with index 1 and 0 respectively.
            ActivityTaskFragment fragment = (ActivityTaskFragment) ActivityTaskFragment.newFragment(getActivity(), ActivityTaskFragment.class, bundle);
            showFragment(fragment);
        } else if ("cup_rank".equals(view)) {
            GymRankingFragment fragment = (GymRankingFragment) GymRankingFragment.newFragment(getActivity(), GymRankingFragment.class, null);
            showFragment(fragment);
        } else if ("pay_diamond".equals(view)) {
            GymDiamondFragment fragment = (GymDiamondFragment) GymDiamondFragment.newFragment(getActivity(), GymDiamondFragment.class, null);
            showFragment(fragment);
        } else if ("word_package".equals(view)) {
            GymWordPackageListFragment fragment = (GymWordPackageListFragment) GymWordPackageListFragment.newFragment(getActivity(), GymWordPackageListFragment.class, null);
            showFragment(fragment);
        } else if ("champion_history".equals(view)) {
            ChamHistoryFragment fragment = (ChamHistoryFragment) Fragment.instantiate(getActivity(), ChamHistoryFragment.class.getName(), null);
            showFragment(fragment);
        } else if ("task".equals(view)) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", 0);
            ActivityTaskFragment fragment = (ActivityTaskFragment) ActivityTaskFragment.newFragment(getActivity(), ActivityTaskFragment.class, bundle);
            showFragment(fragment);
        } else if ("root_champion_class".equals(view)) {
            // These two routes switch to tab 1 and then push a champion page over it.
            removeAllFragment();
            pager.setCurrentItem(1, true);
            showFragment(BaseUIFragment.newFragment(getActivity(), MainChampionFragment.class, null));
        } else if ("root_champion_world".equals(view)) {
            removeAllFragment();
            pager.setCurrentItem(1, true);
            showFragment(BaseUIFragment.newFragment(getActivity(), CountryChamFragment.class, null));
        } else if ("root_ugc_word".equals(view)) {
            WordPlayGroundFragment fragment = (WordPlayGroundFragment) Fragment.instantiate(getActivity(), WordPlayGroundFragment.class.getName(), null);
            showFragment(fragment);
        }
    }
}
