/*
 * Shows the gold-rush match list: one GET fills a ChampionIndex, whose victoryMatches feed the
 * list and whose rankMatches drive a one-minute countdown on the main thread. Loads start from
 * view creation, swipe refresh, becoming visible, an ExamRecordModel event, a countdown that runs
 * out, or an error retry; all of these except the first load and the retry set needRefresh so that
 * onGet restarts the timer. The timer is message 1 on countdownHandler, and ExamItemModel events,
 * hiding and view destruction stop it. The history item fragment posts ExamItemModel when created
 * and ExamRecordModel when destroyed, which pauses this countdown while that fragment is open and
 * reloads afterwards.
 */
package com.cyvorio.word.student.modules.syncTest.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;
import com.cyvorio.word.student.modules.champion.adapter.ChamWinAdapter;
import com.cyvorio.word.student.modules.champion.fragment.ChamCountySecondFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamDetailFragment;
import com.cyvorio.word.student.modules.champion.fragment.ChamHistoryFragment;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.widgets.AccuracListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("SpellCheckingInspection")
public class SyncTestGoldSearchFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * These view fields are set by ButterKnife.bind in onCreateViewImpl and nulled by unbind in
     * onDestroyViewImpl, so callbacks after view destruction must not touch them.
     */
    @Bind(R.id.rv_country_win_cham)
    AccuracListView rvWinCham;

    @Bind(R.id.srl_country_cham)
    SwipeRefreshLayout srl;

    @Bind(R.id.llEmptyContainer)
    LinearLayout llEmpty;

    @Bind(R.id.llErrorContainer)
    LinearLayout llError;

    @Bind(R.id.ll_country_cham_win_rule)
    LinearLayout llWinRule;

    private ChamWinAdapter adapter;

    /**
     * Set by each reload path that should restart the countdown; onGet clears it after use, so a
     * load that did not set it leaves the timer alone.
     */
    private boolean needRefresh;

    /**
     * Only message 1 is handled; onGet clears pending 1s before posting, and tickCountdown posts
     * only after its own message was consumed, so ticks do not pile up.
     */
    private Handler countdownHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tickCountdown();
                    break;
            }
        }
    };

    /**
     * Last successful response; item clicks and countdown ticks read it, so both assume onGet has
     * already run once.
     */
    ChampionIndex result;

    @Override public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        EventBus.getDefault().register(this);

    }

    @Override public View onCreateViewImpl(Bundle savedInstanceState) {
        // The framework's shared empty view is hidden up front; only onFail makes it visible with
        // an error.
        getUIFragmentHelper().getEmptyView().setVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.layout_sync_test_gold_search_fragment, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle("淘金赛");
        getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.ic_history, new View.OnClickListener() {
            @Override public void onClick(View v) {
                openHistory();
            }
        });
        initListeners();
        // The first load uses type 1 and leaves needRefresh unset, so no countdown starts from it
        // unless another path has already set the flag.
        loadData(0, 1);
    }

    private void openHistory() {
        AnalyticsUtils.logEvent("cha_history_record", null);
        Bundle args = new Bundle();
        // The same cham_type value of 2 is also passed to ChamDetailFragment on item clicks.
        args.putInt("cham_type",2);
        ChamHistoryFragment chamHistoryFragment = (ChamHistoryFragment) Fragment.instantiate(getActivity(),
                ChamHistoryFragment.class.getName(), args);
        showFragment(chamHistoryFragment);
    }

    private void initListeners() {
        srl.setColorSchemeResources(R.color.color_main);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // Swipe refresh asks onGet to restart the countdown from the fresh leftTime
                // values.
                needRefresh = true;
                loadData(0, 2);
            }
        });
        rvWinCham.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnalyticsUtils.logEvent("cha_tab_country_suc_card", null);
                // The click position indexes victoryMatches directly because onGet gives the
                // adapter that same list.
                final ChampionIndex.MatchItem item = result.victoryMatches.get(position);
                // A matchId of 0 opens the second-level list by template id, with a date range
                // built as startDate + " - " + endDate; any other id opens that match's details
                // with matchStudentId.
                if (item.matchId == 0) {
                    Bundle args = new Bundle();
                    args.putInt("intent_cham_match_tpl_id", item.matchTplId);
                    args.putString("intent_cham_title", item.name);
                    args.putString("intent_cham_pk_time", item.startDate + " - " + item.endDate);
                    ChamCountySecondFragment fragment = (ChamCountySecondFragment) ChamCountySecondFragment.newFragment(getActivity
                            (), ChamCountySecondFragment.class, args);
                    showFragment(fragment);
                }
                else {
                    Bundle args = new Bundle();
                    args.putInt("intent_cham_id", item.matchId);
                    args.putString("intent_cham_title", item.name);
                    args.putInt("cham_type",2);
                    args.putInt("intent_cham_match_student_id", item.matchStudentId);
                    ChamDetailFragment fragment = (ChamDetailFragment) ChamDetailFragment.newFragment(getActivity(),
                            ChamDetailFragment.class, args);
                    showFragment(fragment);
                }

            }
        });
    }

    @Subscribe
    public void onStartUpdateTimeEvent(ExamRecordModel event) {
        needRefresh = true;
        loadData(0, 2);
    }
    @Subscribe
    public void onEndUpdateTimeEvent(ExamItemModel event) {
        if (countdownHandler!=null){
            countdownHandler.removeMessages(1);
        }
    }

    @Override public void onPreAction(int action, int type) {
    }

    @SuppressWarnings("unchecked") @Override
    public TaskResult onProcess(int action, int type, Object... objects) {
        String wordRankList = ApiUrls.getGoldRushListUrl();
        TaskResult result = new HttpRequest<ChampionIndex>().get(wordRankList, new ChampionIndex());
        return result;
    }

    @Override public void onGet(int action, int type, TaskResult result, Object... objects) {
        super.onGet(action, type, result, objects);
        srl.setRefreshing(false);
        this.result = (ChampionIndex) result;
        llEmpty.setVisibility(View.GONE);
        llWinRule.setVisibility(View.VISIBLE);
        rvWinCham.setVisibility(View.VISIBLE);
        // If all three lists are empty, the empty container is shown; if only victoryMatches is
        // empty, the rule bar and list are hidden while the empty container stays hidden;
        // otherwise both are shown. The adapter is rebuilt in every case.
        if (this.result.rankMatches.size() == 0 && this.result.victoryMatches.size() == 0 && this.result.testMatches.size() ==
                0) {
            llEmpty.setVisibility(View.VISIBLE);
            llWinRule.setVisibility(View.GONE);
            rvWinCham.setVisibility(View.GONE);
        }
        else if (this.result.victoryMatches.size() == 0) {
            llWinRule.setVisibility(View.GONE);
            rvWinCham.setVisibility(View.GONE);
        }
        adapter = new ChamWinAdapter(getActivity());
        adapter.setItems(this.result.victoryMatches);
        rvWinCham.setAdapter(adapter);

        // The countdown starts only when a rank match exists and a reload path set needRefresh;
        // clearing message 1 first keeps repeated reloads from running two tick chains.
        if (this.result.rankMatches.size() > 0) {
            if (needRefresh && countdownHandler != null) {
                needRefresh = false;
                countdownHandler.removeMessages(1);
                countdownHandler.sendEmptyMessageDelayed(1, 60 * 1000);
            }
        }
    }

    // Counts unfinished matches down by one minute; reloads as soon as one runs out.
    private void tickCountdown() {
        // Items with status 5 are skipped. Example: a leftTime of 90 becomes 30 after one tick and
        // -30 after the next, which triggers a reload.
        for (int i = 0; i < result.rankMatches.size(); i++) {
            ChampionIndex.MatchItem item = result.rankMatches.get(i);
            if (item.status != 5) {
                item.leftTime -= 60;
                if (item.leftTime <= 0) {
                    needRefresh = true;
                    loadData(0, 2);
                    // Returning here skips the later items and posts no next tick; the reload has
                    // set needRefresh, so its onGet starts a new chain if rankMatches is not
                    // empty.
                    return;
                }
                updateCountdownItem(item.status, item.leftTime, i);
            }
        }
        // Reached only when no item ran out, which keeps the one-minute chain going.
        countdownHandler.sendEmptyMessageDelayed(1, 60 * 1000);
    }

    private void updateCountdownItem(int status, long leftTime, int postion) {

    }

    @Override public void onFail(int action, int type, TaskResult result, Object... objects) {
        // A failed load hides the list and rule bar and shows the empty view with the error text,
        // or a fixed fallback text when there is none. Tapping it retries with type 2 but does not
        // set needRefresh, so that retry does not restart the countdown.
        super.onFail(action, type, result, objects);
        srl.setRefreshing(false);
        llWinRule.setVisibility(View.GONE);
        rvWinCham.setVisibility(View.GONE);
        getUIFragmentHelper().getEmptyView().showEmptyViewClickable(R.drawable.ic_empty_error_rank, result.getErrorDescription() == null ? "网络异常" : result.getErrorDescription(), new View.OnClickListener() {
            @Override public void onClick(View v) {
                loadData(0, 2);
            }
        });
    }

    @Override public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Unbinding nulls the view fields, the EventBus registration made in onCreateImpl is
        // dropped, and the pending tick is removed so that no tick runs against destroyed views.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        if (countdownHandler!=null) {
            countdownHandler.removeMessages(1);
        }
    }

    @OnClick({ R.id.iv_win_rule_icon })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_win_rule_icon:
                AnalyticsUtils.logEvent("cha_tab_country_suc_rule", null);
                // The rule text comes from a string resource and is shown left-aligned in the
                // dialog.
                showRuleDialog(getActivity().getString(R.string.dialog_cham_country_win_rule));
                break;
        }
    }

    private Dialog ruleDialog;

    private void showRuleDialog(String content) {
        // An open rule dialog is dismissed before a new one is built, so repeated taps do not
        // stack dialogs.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        String p = getActivity().getString(R.string.btn_know);
        ruleDialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.cham_rule_icon).setContentGravity
                (Gravity.LEFT).setContent(content).setOnlyButton(p, null).build();
        ruleDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            needRefresh = true;
            loadData(0, 2);
        }else{
            if (countdownHandler!=null){
                countdownHandler.removeMessages(1);
            }
        }

    }
}
