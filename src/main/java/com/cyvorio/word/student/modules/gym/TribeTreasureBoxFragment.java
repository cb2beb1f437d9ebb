/*
 * Shows a class task's treasure box screen: it loads the task's detail over HTTP, draws the cup
 * progress, box state, time left, the student's own ranking row and a ranked list of classmates,
 * and lets the student open the box once it is ready. Each `loadData` call is carried out in
 * `onProcess`, which picks the HTTP call by request type, and the result comes back through
 * `onGet`. Type 1 results go to `refreshView`; type 2 opens the box and reloads. `taskInfo` and
 * `restTimeSeconds` are shared between rendering, the click handlers and `timeHandler`, which
 * counts down locally and reloads when time runs out. A student with no class sees an add-class
 * panel instead, and loading waits for a class-change broadcast.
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
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.hyena.framework.app.adapter.BaseListAdapter;
import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ImageFetcher;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.RoundDisplayer;
import com.hyena.framework.utils.UIUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.AwardInfo;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.PkAwardInfo;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;
import com.cyvorio.word.student.widgets.RCProgressView;
import com.cyvorio.word.student.widgets.StrokeTextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views must be bound by `initViews` before any load starts, since `refreshView` and the receiver
 * write straight into these fields.
 */
public class TribeTreasureBoxFragment extends BaseUIFragment<AudioPlayHelper> implements View.OnClickListener {

    private View helpBtn;
    private LinearLayout addClassContainer;
    private RelativeLayout contentLayout1;
    private LinearLayout contentLayout2;
    private StrokeTextView restTimeDesc;
    private StrokeTextView awardDesc;
    private StrokeTextView currentAwardCount;
    private StrokeTextView nextAwardCount;
    private StrokeTextView levelCup;
    private ImageView clockIcon;
    private RCProgressView progressView;
    private ImageView treasureBoxIcon;
    private StrokeTextView boxLevel;

    private TextView rankText;
    private ImageView rankImg;
    private ImageView headPhoto;
    private TextView studentName;
    private TextView studentSchool;
    private TextView studentCupCount;
    private TextView studentLevel;
    private ListView list;

    private View boxLayout;

    /**
     * Last loaded task detail; it is null until the first type 1 result arrives, and `onClick` and
     * `showRuleDialog` read it.
     */
    private PkAwardInfo taskInfo;
    private String taskId;
    private RankAdapter adapter;
    private ObjectAnimator boxAnimator;
    /**
     * Local countdown seeded from `taskInfo.leftTime` on each refresh and lowered by `timeHandler`
     * ticks, so the shown time moves without a server round trip.
     */
    private long restTimeSeconds;
    /**
     * Set only in the no-class branch, so `onDestroyImpl` unregisters the receiver only when it
     * was registered.
     */
    private boolean receiverRegistered;
    private TextView nextAwardText;

    private UserInfo classInfo;
    /**
     * Kept so a second help tap can dismiss the dialog already showing; it is also handed to the
     * join-class dialog helper.
     */
    private Dialog ruleDialog;

    /**
     * Each message code subtracts its own step and then calls `updateCountdown`, which schedules
     * the next tick: code 1 removes an hour after an hour, code 2 a minute after a minute, code 3
     * a second after a second. It is bound to the main looper so ticks can touch views directly.
     */
    private Handler timeHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    restTimeSeconds -= 3600L;
                    break;
                case 2:
                    restTimeSeconds -= 60L;
                    break;
                case 3:
                    restTimeSeconds--;
                    break;
            }
            updateCountdown();
        }

    };

    /**
     * Notified after a successful open and also whenever a refresh finds the task's time is up.
     */
    private BoxOpenListener openListener;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        // Reads the login info and the required `task_id` argument. `getArguments()` must be
        // non-null, or this throws.
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        classInfo = AppUtils.getLoginInfo();
        taskId = getArguments().getString("task_id");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_tribe_treasurebox, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews(view);
        // Loads straight away when there is no login info or the login has a class id. Only a
        // login with an empty class id waits for the class-change broadcast.
        if (classInfo == null || !TextUtils.isEmpty(classInfo.classId)) {
            // First load: request type 1, with 1 as the second argument; later reloads pass 2.
            loadData(1, 1, new Object[0]);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.cyvorio.rc.action_classinfochange");
            BroadcastUtils.registerLocalReceiver(classInfoReceiver, filter);
            receiverRegistered = true;
            // Hides the help button because `showRuleDialog` reads `taskInfo`, which stays null
            // until a class exists and data loads.
            helpBtn.setVisibility(View.GONE);
            addClassContainer.setVisibility(View.VISIBLE);
            contentLayout1.setVisibility(View.GONE);
            contentLayout2.setVisibility(View.GONE);
        }
    }

    /**
     * Binds every view once and wires the clicks. The adapter is attached here with no items;
     * `refreshView` fills it later.
     */
    private void initViews(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        helpBtn = view.findViewById(R.id.help_btn);
        helpBtn.setOnClickListener(this);
        addClassContainer = (LinearLayout) view.findViewById(R.id.llAddClassContainer);
        contentLayout1 = (RelativeLayout) view.findViewById(R.id.content_layout1);
        contentLayout2 = (LinearLayout) view.findViewById(R.id.content_layout2);
        restTimeDesc = (StrokeTextView) view.findViewById(R.id.stv_task_rest_time_desc);
        awardDesc = (StrokeTextView) view.findViewById(R.id.stv_award_desc);
        currentAwardCount = (StrokeTextView) view.findViewById(R.id.stv_current_award_count);
        nextAwardCount = (StrokeTextView) view.findViewById(R.id.stv_next_award_count);
        levelCup = (StrokeTextView) view.findViewById(R.id.level_cup);
        nextAwardText = (TextView) view.findViewById(R.id.tv_next_award);

        // Gives the stroke text views their outline colour and a 1.5 width; `refreshView` sets
        // `boxLevel`'s stroke separately when it shows it.
        restTimeDesc.setStroke(ContextCompat.getColor(getActivity(), R.color.color_175772), 1.5f);
        awardDesc.setStroke(ContextCompat.getColor(getActivity(), R.color.color_325264), 1.5f);
        currentAwardCount.setStroke(ContextCompat.getColor(getActivity(), R.color.color_175772), 1.5f);
        nextAwardCount.setStroke(ContextCompat.getColor(getActivity(), R.color.color_175772), 1.5f);
        levelCup.setStroke(ContextCompat.getColor(getActivity(), R.color.color_325264), 1.5f);

        clockIcon = (ImageView) view.findViewById(R.id.icon_clock_rest_time);
        progressView = (RCProgressView) view.findViewById(R.id.progress_gained_cup);
        treasureBoxIcon = (ImageView) view.findViewById(R.id.icon_treasure_box);
        boxLevel = (StrokeTextView) view.findViewById(R.id.tv_box_level);

        rankText = (TextView) view.findViewById(R.id.rank_text);
        rankImg = (ImageView) view.findViewById(R.id.rank_img);
        headPhoto = (ImageView) view.findViewById(R.id.student_head_photo);
        studentName = (TextView) view.findViewById(R.id.student_name);
        studentSchool = (TextView) view.findViewById(R.id.student_school);
        studentCupCount = (TextView) view.findViewById(R.id.student_cup_count);
        studentLevel = (TextView) view.findViewById(R.id.student_level);
        list = (ListView) view.findViewById(R.id.list);
        adapter = new RankAdapter(getActivity());
        list.setAdapter(adapter);

        boxLayout = view.findViewById(R.id.box_layout);

        view.findViewById(R.id.add_friend).setOnClickListener(this);
        view.findViewById(R.id.tvAddClass).setOnClickListener(this);

        boxLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroyImpl() {
        // Stops everything that could call back into views after teardown: the progress animation,
        // all three countdown message codes, the local receiver and the box bounce.
        super.onDestroyImpl();
        if (progressView != null) {
            progressView.cancelAnimation();
        }

        if (timeHandler != null) {
            // All three codes are removed because only one is pending at a time, and it may be any
            // of them.
            timeHandler.removeMessages(3);
            timeHandler.removeMessages(2);
            timeHandler.removeMessages(1);
        }
        if (receiverRegistered) {
            BroadcastUtils.unregisterLocalReceiver(classInfoReceiver);
        }
        if (boxAnimator != null) {
            boxAnimator.cancel();
        }
    }

    @Override
    public void onPreAction(int requestId, int resultId) {
        // Runs before each request, including reloads after a countdown or an open, so the loading
        // view shows every time.
        getUIFragmentHelper().getLoadingView().showLoading();
    }

    @Override
    public TaskResult onProcess(int requestType, int resultType, Object... objArgs) {
        // Request type 1 GETs the box detail for `taskId` into a `PkAwardInfo`; type 2 POSTs
        // `{"task_id": taskId}` to claim the award into an `AwardInfo`. Any other type returns
        // null.
        super.onProcess(requestType, resultType, objArgs);
        TaskResult taskResult = null;
        if (requestType == 1) {
            String url = ApiUrls.getTribeBoxDetailUrl(taskId);
            taskResult = new HttpRequest<PkAwardInfo>().get(url, new PkAwardInfo(), -1L);
        } else if (requestType == 2) {
            String url = ApiUrls.getGainAwardUrl();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("task_id", taskId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            taskResult = new HttpRequest<AwardInfo>().post(
                    url, jsonObject.toString(), new AwardInfo());
        }
        return taskResult;
    }

    @Override
    public void onGet(int requestType, int resultType,
                                 TaskResult taskResult, Object... objArgs) {
        super.onGet(requestType, resultType, taskResult, objArgs);
        // Request type 1 loads the box info and type 2 opens the box, matching onProcess.
        if (requestType == 1) {
            // Replaces the whole detail; `refreshView` is a no-op if the cast result is null.
            taskInfo = (PkAwardInfo) taskResult;
            refreshView();
        } else if (requestType == 2) {
            // Marks the box as opened at once, so a tap before the reload lands cannot send
            // another claim, since `onClick` only claims when the status is 1.
            taskInfo.awardStatus = 2;
            // Reloads the detail so progress, ranks and box state reflect the claim, then shows
            // the award dialog and tells the rest of the gym screens to refresh.
            loadData(1, 2, new Object[0]);
            showOpenBoxDialog((AwardInfo) taskResult);
            BroadcastSender.broadcastGymRefresh();
            if (openListener != null) {
                openListener.onBoxOpened();
            }
        }
    }

    /**
     * Redraws the screen from `taskInfo` and restarts the countdown. It shows the content layouts,
     * so a load after joining a class replaces the add-class panel.
     */
    private void refreshView() {
        if (taskInfo != null) {
            helpBtn.setVisibility(View.VISIBLE);
            contentLayout1.setVisibility(View.VISIBLE);
            contentLayout2.setVisibility(View.VISIBLE);

            // Picks the first tick by remaining time. For example, 90000 s is one whole day, so
            // code 1 fires in an hour and leaves 86400. That is still a day, so another hour gives
            // 82800, which is 23 hours; from then on code 2 ticks every minute. At 1800 s there
            // are no whole days and no whole hours, so code 3 ticks every second.
            restTimeSeconds = taskInfo.leftTime;
            // A reload must not start a second countdown next to a running one
            timeHandler.removeMessages(1);
            timeHandler.removeMessages(2);
            timeHandler.removeMessages(3);
            if (restTimeSeconds / 86400L > 0) {
                timeHandler.sendEmptyMessageDelayed(1, 3600000L);
            } else if (restTimeSeconds % 86400L / 3600L > 0) {
                timeHandler.sendEmptyMessageDelayed(2, 60000L);
            } else if (restTimeSeconds > 0) {
                timeHandler.sendEmptyMessageDelayed(3, 1000L);
            }
            ViewGroup.LayoutParams params;
            float progress;
            // The full bar width is the window width minus 120 dp. Both cup strings must be
            // numeric, since `Integer.parseInt` throws `NumberFormatException` otherwise.
            int width = UIUtils.getWindowWidth(getActivity()) - UIUtils.dip2px(120);
            // A negative gained or max cup value marks the task as complete, and the bar is drawn
            // at full width.
            if (Integer.parseInt(taskInfo.curLevelGainedCup) < 0 || Integer.parseInt(taskInfo.curLevelMaxCup) < 0) {
                levelCup.setText("任务已完成");
                params = progressView.getLayoutParams();
                params.width = width;
            } else {
                levelCup.setText(taskInfo.curLevelGainedCup + "/" + taskInfo.curLevelMaxCup);
                // The bar width is scaled by gained over max: with a 600 px track, 3 of 10 cups
                // gives 0.3 and 180 px.
                progress = Float.parseFloat(taskInfo.curLevelGainedCup) / Float.parseFloat(taskInfo.curLevelMaxCup);
                params = progressView.getLayoutParams();
                params.width = (int) (width * progress);
            }

            // Status 0 shows the first box image with the reached and maximum award levels. Status
            // 1 is the only state in which tapping the box sends the claim. Status 2 is set after
            // a successful claim.
            if (taskInfo.awardStatus == 0) {
                treasureBoxIcon.setImageResource(R.drawable.icon_tribe_box_0);
                boxLevel.setVisibility(View.VISIBLE);
                boxLevel.setStroke(ContextCompat.getColor(getActivity(), R.color.color_676f73), 1.5f);
                boxLevel.setText(taskInfo.curAwardLevel + "/" + taskInfo.maxAwardLevel);
            } else if (taskInfo.awardStatus == 1) {
                boxLevel.setVisibility(View.GONE);
                treasureBoxIcon.setImageResource(R.drawable.icon_tribe_box_1);
            } else if (taskInfo.awardStatus == 2) {
                boxLevel.setVisibility(View.GONE);
                treasureBoxIcon.setImageResource(R.drawable.icon_tribe_box_2);
            }

            // Uses the server's `leftTime` rather than the local countdown. Once it is 0 or below,
            // the ended state is shown and the listener is told, so this fires on every refresh
            // after the end.
            if (taskInfo.leftTime > 0) {
                clockIcon.setImageResource(R.drawable.cham_country_item_clock);
                restTimeDesc.setText("距任务结束还有" + TimeFormatUtils.formatElapsedDuration(taskInfo.leftTime));
                restTimeDesc.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_91f624));
            } else {
                clockIcon.setImageResource(R.drawable.cham_country_item_clock_grey);
                restTimeDesc.setText("任务已经结束");
                restTimeDesc.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_e0e0e0));
                if (openListener != null) {
                    openListener.onBoxOpened();
                }
            }

            currentAwardCount.setText(taskInfo.curLevelCoinCount + "金币");
            // Next-level coin views are hidden when the server sends the exact string "0".
            if ("0".equals(taskInfo.nextLevelCoinCount)) {
                nextAwardCount.setVisibility(View.GONE);
                nextAwardText.setVisibility(View.GONE);
            } else {
                nextAwardCount.setText(taskInfo.nextLevelCoinCount + "金币");
            }
            awardDesc.setText(taskInfo.awardTip);
            if (taskInfo.selfInfo != null) {
                // A student without an award shows no rank. Ranks 1 to 3 get gold, silver and
                // bronze images, and ranks above 3 are printed as a number.
                if (!taskInfo.selfInfo.hasAward) {
                    rankText.setVisibility(View.GONE);
                    rankImg.setVisibility(View.GONE);
                } else {
                    if (taskInfo.selfInfo.rank > 3) {
                        rankText.setVisibility(View.VISIBLE);
                        rankImg.setVisibility(View.GONE);
                        rankText.setText(String.valueOf(taskInfo.selfInfo.rank));
                    } else if (taskInfo.selfInfo.rank == 1) {
                        rankText.setVisibility(View.GONE);
                        rankImg.setVisibility(View.VISIBLE);
                        rankImg.setImageResource(R.drawable.cham_detail_item_rank_gold);
                    } else if (taskInfo.selfInfo.rank == 2) {
                        rankText.setVisibility(View.GONE);
                        rankImg.setVisibility(View.VISIBLE);
                        rankImg.setImageResource(R.drawable.cham_detail_item_rank_silver);
                    } else if (taskInfo.selfInfo.rank == 3) {
                        rankText.setVisibility(View.GONE);
                        rankImg.setVisibility(View.VISIBLE);
                        rankImg.setImageResource(R.drawable.cham_detail_item_rank_bronze);
                    }
                }
                ImageFetcher.getInstance().loadImage(taskInfo.selfInfo.headPhoto, headPhoto,
                        R.drawable.default_msg_head_photo, new RoundDisplayer());
                studentName.setText(taskInfo.selfInfo.name);
                studentSchool.setText(taskInfo.selfInfo.school);
                studentCupCount.setText(taskInfo.selfInfo.cupIncr);
                studentLevel.setText(taskInfo.selfInfo.level);
            } else {
                rankText.setVisibility(View.VISIBLE);
                rankImg.setVisibility(View.GONE);
                rankText.setText("1");
                studentCupCount.setText("0");
                studentLevel.setText("0");
                UserInfo info = AppUtils.getLoginInfo();
                if (info != null) {
                    ImageFetcher.getInstance().loadImage(info.headPhoto, headPhoto,
                            R.drawable.default_msg_head_photo, new RoundDisplayer());
                    studentName.setText(info.userName);
                    studentSchool.setText(info.schoolName);
                } else {
                    studentName.setText("天才");
                    studentSchool.setText("神秘学校");
                }
            }
            // The ranked list is replaced wholesale on each refresh.
            adapter.setItems(taskInfo.allStudents);
        }
    }

    /**
     * Logs the open event and shows the box-opening dialog for the claimed award, using a box info
     * with type 9. Each award pick plays a sound after 200 ms: index 0 the coin sound, 1 the
     * diamond sound, 3 the package sound, and any other index plays nothing.
     */
    private void showOpenBoxDialog(final AwardInfo awardInfo) {
        AnalyticsUtils.logEvent("task_class_box_btn_open_box", null);
        BoxListResult.BoxInfo boxInfo = new BoxListResult.BoxInfo();
        boxInfo.boxType = 9;
        final GymOpenBoxDialog dialog = new GymOpenBoxDialog(getActivity(), boxInfo, awardInfo.award,
                new GymOpenBoxDialog.OnAwardTakenListener() {
                    @Override
                    public void onAwardTaken(final int index) {
                        UiThreadHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                switch (index) {
                                    case 0:
                                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_coin.mp3", false);
                                        break;
                                    case 1:
                                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_diamand.mp3", false);
                                        break;
                                    case 3:
                                        getUIFragmentHelper().playSoundOrLoop("music/gym/box_get_package.mp3", false);
                                        break;
                                }
                            }
                        }, 200);
                    }
                });
        // Stops the dialog's snow effect when it closes, however it is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                dialog.stopSnow();
            }
        });
        dialog.show();
    }

    /**
     * Called after each tick has already lowered `restTimeSeconds`. While time remains it
     * schedules the next tick using the same day, hour and second rules as `refreshView`, and
     * updates the text. Once it reaches 0 or below it stops ticking and reloads, and that reload
     * restarts the countdown from the server's value.
     */
    private void updateCountdown() {
        if (restTimeSeconds > 0) {
            // Tick hourly while whole days remain, per minute while hours remain, else every second
            if (restTimeSeconds / 86400L > 0) {
                timeHandler.sendEmptyMessageDelayed(1, 3600000L);
            } else if (restTimeSeconds % 86400L / 3600L > 0) {
                timeHandler.sendEmptyMessageDelayed(2, 60000L);
            } else if (restTimeSeconds > 0) {
                timeHandler.sendEmptyMessageDelayed(3, 1000L);
            }
            restTimeDesc.setText("距任务结束还有" + TimeFormatUtils.formatElapsedDuration(restTimeSeconds));
        } else {
            loadData(1, 2, new Object[0]);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvAddClass:
                // Re-reads the login so a class joined since the screen opened is seen. With a
                // class it opens that class's detail; without one it shows the join-class dialog.
                classInfo = AppUtils.getLoginInfo();
                if (classInfo != null && !TextUtils.isEmpty(classInfo.classId)) {
                    Bundle args = new Bundle();
                    args.putSerializable("classId", classInfo.classId);
                    showFragment((BaseSubFragment) newFragment(getActivity(), ClassDetailFragment.class,
                            args));
                } else {
                    DialogHelper.showJoinClassDialog(getActivity(), ruleDialog);
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.help_btn:
                showRuleDialog();
                break;
            case R.id.box_layout:
                // The bounce plays on every tap, but the claim request is sent only when a detail
                // is loaded and the box status is 1.
                playBoxAnimation();
                if (taskInfo != null && taskInfo.awardStatus == 1) {
                    loadData(2, 2, new Object[0]);
                }
                break;
            case R.id.add_friend:
                showShareDialog();
                break;
        }
    }


    private void showShareDialog() {
        Bundle args = new Bundle();
        args.putInt("type", 3);
        ShareDialogFragment dialogFragment = (ShareDialogFragment) BaseUIFragment.newFragment(getActivity(), ShareDialogFragment.class, args);
        showFragment((BaseSubFragment) dialogFragment);
    }

    /**
     * Bounces the box up 6 dp, down, up 2 dp and down again over 500 ms. Each tap builds a new
     * animator and keeps only the latest, and that is the one `onDestroyImpl` cancels.
     */
    private void playBoxAnimation() {
        boxAnimator = ObjectAnimator.ofFloat(boxLayout, "translationY", new float[]{0f, -UIUtils.dip2px(6f), 0f, -UIUtils.dip2px(2f), 0f});
        boxAnimator.setDuration(500L);
        boxAnimator.start();
    }

    /**
     * Shows the rules from the loaded tips, turning literal backslash-n pairs into real line
     * breaks. It falls back to the built-in help text when the tips are empty. `taskInfo` and its
     * `tips` must be non-null here.
     */
    private void showRuleDialog() {
        AnalyticsUtils.logEvent("task_class_box_rule_explain", null);
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        String msg = taskInfo.tips.replace("\\n", "\n");
        if (TextUtils.isEmpty(msg)) {
            msg = getActivity().getString(R.string.tribe_treasure_box_help);
        }
        String btnText = getActivity().getString(R.string.tribe_treasure_box_dialog_btn);
        ruleDialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.icon_cup_dialog).setContentGravity(Gravity.LEFT)
                .setContent(msg).setOnlyButton(btnText, null)
                .build();
        ruleDialog.show();
    }

    /**
     * Caches one row's child views in the row's tag so recycled rows skip the `findViewById`
     * lookups.
     */
    class ViewHolder {
        public TextView rankText;
        public ImageView rankImg;
        public ImageView headPhoto;
        public TextView studentName;
        public TextView studentSchool;
        public TextView studentCupCount;
        public TextView studentLevel;
        public View itemDividerLine;
        public TextView modeDividerDesc;

    }

    /**
     * Fills classmate rows from `taskInfo.allStudents`. An item's `first` flag marks the start of
     * a group, and `hasAward` decides which group it belongs to.
     */
    private class RankAdapter extends BaseListAdapter<PkAwardInfo.AwardStudent> {

        RankAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled, so every branch below sets visibility explicitly and nothing from
            // an earlier item carries over.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TribeTreasureBoxFragment.this.getActivity(), R.layout.layout_tribe_box_student_item, null);
                holder.rankText = (TextView) convertView.findViewById(R.id.rank_text);
                holder.rankImg = (ImageView) convertView.findViewById(R.id.rank_img);
                holder.headPhoto = (ImageView) convertView.findViewById(R.id.student_head_photo);
                holder.studentName = (TextView) convertView.findViewById(R.id.student_name);
                holder.studentSchool = (TextView) convertView.findViewById(R.id.student_school);
                holder.studentCupCount = (TextView) convertView.findViewById(R.id.student_cup_count);
                holder.modeDividerDesc = (TextView) convertView.findViewById(R.id.mode_divider_desc);
                holder.studentLevel = (TextView) convertView.findViewById(R.id.student_level);
                holder.itemDividerLine = convertView.findViewById(R.id.item_divider_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PkAwardInfo.AwardStudent item = getItem(position);
            // A group start with awards gets a blank 7 dp spacer; a group start without awards
            // gets a 25 dp header naming students who cannot get this award. Other rows hide the
            // header.
            if (item.first) {
                if (item.hasAward) {
                    holder.modeDividerDesc.setVisibility(View.VISIBLE);
                    holder.modeDividerDesc.setText("");
                    holder.modeDividerDesc.getLayoutParams().height = UIUtils.dip2px(7);
                } else {
                    holder.modeDividerDesc.setVisibility(View.VISIBLE);
                    holder.modeDividerDesc.setText("无法获得本次奖励的同学");
                    holder.modeDividerDesc.getLayoutParams().height = UIUtils.dip2px(25);
                }
            } else {
                holder.modeDividerDesc.setVisibility(View.GONE);
            }
            // The divider line is hidden on the first row and on every group start, so a line
            // never sits right under a header.
            if (position == 0) {
                holder.itemDividerLine.setVisibility(View.GONE);
            } else {
                if (item.first) {
                    holder.itemDividerLine.setVisibility(View.GONE);
                } else {
                    holder.itemDividerLine.setVisibility(View.VISIBLE);
                }
            }
            if (!item.hasAward) {
                holder.rankText.setVisibility(View.GONE);
                holder.rankImg.setVisibility(View.GONE);
            } else {
                if (item.rank > 3) {
                    holder.rankText.setVisibility(View.VISIBLE);
                    holder.rankImg.setVisibility(View.GONE);
                    holder.rankText.setText(String.valueOf(item.rank));
                } else if (item.rank == 1) {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankImg.setVisibility(View.VISIBLE);
                    holder.rankImg.setImageResource(R.drawable.cham_detail_item_rank_gold);
                } else if (item.rank == 2) {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankImg.setVisibility(View.VISIBLE);
                    holder.rankImg.setImageResource(R.drawable.cham_detail_item_rank_silver);
                } else if (item.rank == 3) {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankImg.setVisibility(View.VISIBLE);
                    holder.rankImg.setImageResource(R.drawable.cham_detail_item_rank_bronze);
                } else {
                    holder.rankText.setVisibility(View.GONE);
                    holder.rankImg.setVisibility(View.GONE);
                }
            }

            ImageFetcher.getInstance().loadImage(item.headPhoto, holder.headPhoto,
                    R.drawable.default_msg_head_photo, new RoundDisplayer());
            holder.studentName.setText(item.name);
            holder.studentSchool.setText(item.school);
            holder.studentCupCount.setText(item.cupIncr);
            holder.studentLevel.setText(item.level);
            return convertView;
        }

    }

    /**
     * Listens for the local class-change action while the student has no class. Once the login has
     * a class id, it hides the add-class panel and reloads; the content appears when `refreshView`
     * runs on the result.
     */
    private BroadcastReceiver classInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.cyvorio.rc.action_classinfochange".equals(intent.getAction())) {
                classInfo = AppUtils.getLoginInfo();
                if (classInfo != null && !TextUtils.isEmpty(classInfo.classId)) {
                    addClassContainer.setVisibility(View.GONE);
                    loadData(1, 2, new Object[0]);
                }
            }
        }
    };

    /**
     * Sets the single listener told about opens and finished tasks. A later call replaces the
     * earlier listener.
     */
    public void setOnOpenListener(BoxOpenListener listener) {
        openListener = listener;
    }

    /**
     * Callback for the host. It can fire more than once, since each refresh after the task ends
     * calls it again.
     */
    public interface BoxOpenListener {

        public void onBoxOpened();
    }

}
