/*
 * Lists the class matches for the logged-in student, with pull-to-refresh, a rules dialog, an
 * add-class entry and a once-a-minute countdown on each card. Every load calls loadData(0, 2) and
 * passes through the base fragment's onProcess, onGet and onFail. onGet fills the adapter and
 * chamList, and restarts the minute timer only when updating was set beforehand. The timer's
 * message 10 drives refreshCountdowns, which subtracts 60 seconds from each running item, repaints
 * visible rows, and reloads once any item runs out. EventBus events and visibility changes start,
 * refresh or stop this cycle. Tapping a row opens a detail screen chosen by the match type.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.adapter.ChampionListAdapter;
import com.cyvorio.word.student.modules.champion.model.ChampionListItem;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.modules.model.ExamResultModel;
import com.cyvorio.word.student.modules.profile.ClassDetailFragment;
import com.cyvorio.word.student.widgets.AccuracListView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassChamFragment extends BaseUIFragment {
    @Bind(R.id.srl_class_cham)
    SwipeRefreshLayout srl;

    @Bind(R.id.lv_class_cham)
    AccuracListView listView;

    /**
     * The last successful response. Item clicks read their row's data from it by position.
     */
    private ChampionListItem chamListResult;
    private ChampionListAdapter adapter;
    /**
     * Kept so that a second rules tap can dismiss the old dialog. It is also passed to the
     * join-class dialog helper.
     */
    private Dialog ruleDialog;

    @Bind(R.id.iv_rule_icon)
    ImageView ivRuleIcon;

    @Bind(R.id.tvAddClass)
    TextView tvAddClass;

    @Bind(R.id.llAddClassContainer)
    LinearLayout llAddClass;

    @Bind(R.id.ll_not_have_cham)
    LinearLayout llNotHaveCham;

    /**
     * The same list as chamListResult.items after a non-empty load. The countdown changes leftTime
     * on these items in place.
     */
    private List<ChampionListItem> chamList;

    /**
     * Set before a load that should restart the countdown. onGet reschedules message 10
     * only when this is true, so a plain pull-to-refresh keeps the existing schedule.
     */
    public boolean updating;


    /**
     * With no class id, the join entry replaces the list and no request is made. Otherwise the
     * list reloads without setting updating, so the timer keeps its schedule.
     */
    @Subscribe
    public void onRefreshEvent(ExamResultModel event) {
        if (TextUtils.isEmpty(AppUtils.getLoginInfo().classId)) {
            llAddClass.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            llNotHaveCham.setVisibility(View.GONE);
        } else
            loadData(0, 2);
    }

    /**
     * Setting updating before the load makes onGet schedule the next tick a full minute after the
     * data arrives.
     */
    @Subscribe
    public void onStartUpdateTimeEvent(ExamRecordModel event) {
        updating = true;
        loadData(0, 2);
    }

    /**
     * Only stops the countdown. A later visible hint or an ExamRecordModel event starts it again.
     */
    @Subscribe
    public void onEndUpdateTimeEvent(ExamItemModel event) {
        if (timerHandler != null)
            timerHandler.removeMessages(10);
    }

    // 每分钟刷新一次倒计时
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    refreshCountdowns();
                    break;
            }
        }
    };

    /**
     * Example: an item with leftTime 90 becomes 30 and its row is repainted. At the next tick it
     * becomes -30, so updating is set, a reload starts and the method returns without
     * rescheduling; onGet then queues the next tick. Items with status 5 are skipped.
     */
    private void refreshCountdowns() {
        for (int i = 0; i < chamList.size(); i++) {
            ChampionListItem item = chamList.get(i);
            if (item.status != 5) {
                item.leftTime -= 60;
                if (item.leftTime <= 0) {
                    updating = true;
                    loadData(0, 2);
                    return;
                } else {
                    updateItemTime(item.type, item.status, item.leftTime, i);
                }
            }
        }
        // Reached only when no item ran out, so each tick queues exactly one more tick a minute
        // later.
        timerHandler.sendEmptyMessageDelayed(10, 60000L);
    }


    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setLoadingType(1);
        // The registration lasts until onDestroyViewImpl.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_classcham_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        bindListeners();

        // The join entry appears at once; the list itself is loaded only when setUserVisibleHint
        // or an event calls loadData.
        if (TextUtils.isEmpty(AppUtils.getLoginInfo().classId)) {
            llAddClass.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }

    @Override
    public void onPreAction(int requestType, int flags) {
    }

    @Override
    public TaskResult onProcess(int requestType, int flags, Object... params) {
        // The event is logged on every load, including pull-to-refresh and countdown reloads. The
        // request does not depend on requestType or flags.
        AnalyticsUtils.logEvent("cha_get_cha_list", null);
        String url = ApiUrls.getClassMatchListUrl();
        return new HttpRequest<ChampionListItem>().get(url, new ChampionListItem());
    }

    @Override
    public void onGet(int requestType, int flags, TaskResult taskResult, Object... objects) {
        super.onGet(requestType, flags, taskResult, objects);
        // The spinner is stopped before the result is inspected, so a pull-to-refresh ends here or
        // in onFail.
        srl.setRefreshing(false);
        chamListResult = (ChampionListItem) taskResult;
        // For an empty list, chamList and the adapter keep their previous contents and the timer
        // is not rescheduled.
        if (chamListResult.items.size() == 0) {
            listView.setVisibility(View.GONE);
            llAddClass.setVisibility(View.GONE);
            llNotHaveCham.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            llAddClass.setVisibility(View.GONE);
            llNotHaveCham.setVisibility(View.GONE);
            adapter.setItems(chamListResult.items);
            chamList = chamListResult.items;
            // Removing any pending message 10 before sending keeps a single tick queued, even when
            // a countdown was already running.
            if (updating && timerHandler != null) {
                updating = false;
                timerHandler.removeMessages(10);
                timerHandler.sendEmptyMessageDelayed(10, 60000L);
            }
        }
    }

    @Override
    public void onFail(int requestType, int requestTime, TaskResult taskResult, Object... objects) {
        srl.setRefreshing(false);

        // 未加入班级时显示加入班级入口
        if (taskResult.getErrorCode().equals("180003")) {
            listView.setVisibility(View.GONE);
            llAddClass.setVisibility(View.VISIBLE);
            llNotHaveCham.setVisibility(View.GONE);
        } else
            super.onFail(requestType, requestTime, taskResult, objects);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible reloads and restarts the timer; becoming hidden removes pending ticks,
        // so counting pauses while the page is not shown.
        if (isVisibleToUser) {
            updating = true;
            loadData(0, 2);
        } else {
            if (timerHandler != null) {
                timerHandler.removeMessages(10);
            }
        }
    }

    /**
     * Also creates the adapter that onGet fills.
     */
    private void bindListeners() {
        tvAddClass.setOnClickListener(clickListener);
        ivRuleIcon.setOnClickListener(clickListener);
        srl.setColorSchemeColors(getResources().getColor(R.color.color_main));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(0, 2);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                AnalyticsUtils.logEvent("cha_card", null);

                // The event also reaches this fragment's onEndUpdateTimeEvent, which stops the
                // countdown while the detail screen is open.
                EventBus.getDefault().post(new ExamItemModel());
                int chamId = chamListResult.items.get(position).matchId;
                String chamTitle = chamListResult.items.get(position).name;
                int chamType = chamListResult.items.get(position).type;
                int matchStudentId = chamListResult.items.get(position).matchStudentId;
                Bundle bundle = new Bundle();
                bundle.putInt("intent_cham_match_student_id", matchStudentId);
                bundle.putInt("intent_cham_id", chamId);
                bundle.putString("intent_cham_title", chamTitle);
                bundle.putInt("cham_type", chamType);
                BaseUIFragment fragment;
                // Types 4 and 6 open the test detail screen with different play modes and refuse
                // to open while the item's status is 1. Every other type opens the match detail
                // screen.
                if (chamType == 4) {
                    if (chamListResult.items.get(position).status == 1) {
                        ToastUtils.showShortToast(getContext(),"测验会在准备阶段结束后开启");
                        return;
                    }
                    AnalyticsUtils.logEvent("chat_test_click", null);
                    bundle.putInt("intent_current_home_work_mode", PlayMode.WORD_TEST.getCode());
                    fragment = ChamTestDetailFragment.newFragment(getActivity(), ChamTestDetailFragment.class, bundle);
                } else if (chamType == 6) {
                    if (chamListResult.items.get(position).status == 1) {
                        ToastUtils.showShortToast(getContext(),"比赛会在准备阶段结束后开启");
                        return;
                    }
                    bundle.putInt("intent_current_home_work_mode", PlayMode.LISTEN_SPEAK.getCode());
                    fragment = ChamTestDetailFragment.newFragment(getActivity(), ChamTestDetailFragment.class, bundle);
                } else {
                    fragment = ChamDetailFragment.newFragment(getActivity(), ChamDetailFragment.class, bundle);
                }
                showFragment(fragment);
            }
        });
        adapter = new ChampionListAdapter(getActivity(), "cham_list");
        listView.setAdapter(adapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_rule_icon:
                    AnalyticsUtils.logEvent("cha_rules", null);
                    showRuleDialog();
                    break;
                case R.id.tvAddClass:
                    AnalyticsUtils.logEvent("cha_class_add_class", null);
                    // With no class id the join dialog opens; otherwise the detail screen for the
                    // current class is shown.
                    if (TextUtils.isEmpty(AppUtils.getLoginInfo().classId))
                        DialogHelper.showJoinClassDialog(getActivity(), ruleDialog);
                    else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putSerializable("classId", AppUtils.getLoginInfo().classId);
                        showFragment(ClassDetailFragment.newFragment(getActivity(), ClassDetailFragment.class, bundle2));
                    }
                    break;
            }
        }
    };

    private void showRuleDialog() {
        // A dialog still on screen is dismissed before a new one is built, so taps here leave at
        // most one rules dialog showing.
        if (ruleDialog != null && ruleDialog.isShowing())
            ruleDialog.dismiss();
        String content = getActivity().getString(R.string.dialog_cham_rule);
        String btn = getActivity().getString(R.string.btn_know);

        ruleDialog = new DialogBuilder().setContext(getActivity())
                .setIcon(R.drawable.cham_rule_icon)
                .setContentGravity(Gravity.LEFT)
                .setContent(content)
                .setOnlyButton(btn, null)
                .build();
        ruleDialog.show();

    }


    /**
     * Type 4 uses the test countdown text and every other type uses the round text.
     */
    private void updateItemTime(int chamType, int state, long time, int position) {
        String time2 = chamType == 4 ? ChampionHelper.buildTestCountdown(state, time) :
                ChampionHelper.buildRoundCountdown(state, time);
        // Converts the list position to an index among the visible child views. Example: position
        // 5 with one header and first visible position 3 gives child 3.
        View itemView = listView.getChildAt(position + listView.getHeaderViewsCount()
                - listView.getFirstVisiblePosition());
        // Rows scrolled off screen have no child view and are skipped.
        if (itemView == null) {
            return;
        }
        // Only rows tagged with the adapter's ViewHolder are updated.
        if (itemView.getTag() instanceof ChampionListAdapter.ViewHolder) {
            ChampionListAdapter.ViewHolder viewHolder = (ChampionListAdapter.ViewHolder) itemView.getTag();
            viewHolder.mTvChamItemLastTimeDes.setText(time2);
            if (state == 5) {
                viewHolder.rlLast.setBackgroundResource(R.drawable.shape_button_bg_grey);
                viewHolder.mVRedPiont.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        // Clearing the pending tick stops refreshCountdowns from running against unbound views.
        // Dropping the handler makes later null checks skip all timer calls.
        if (timerHandler != null) {
            timerHandler.removeMessages(10);
            timerHandler = null;
        }
    }

}
