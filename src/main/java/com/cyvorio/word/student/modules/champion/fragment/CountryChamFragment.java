/*
 * Shows three lists of match entries (rank, victory and word test) on a pull-to-refresh screen,
 * each with a rule header and a rule-dialog icon. A load fetches one ChampionIndex in onProcess.
 * onGet then shows or hides each section by whether its list is empty and rebuilds all three
 * adapters, while onFail hides lists and offers a tap-to-retry error view. A Handler ticks every
 * minute to count down rank items and reloads once any of them reaches zero. The needsRefresh
 * flag, which every reload path except the first load sets, decides whether onGet restarts that
 * timer. EventBus events and visibility changes start or stop the timer.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.adapter.ChamRankAdapter;
import com.cyvorio.word.student.modules.champion.adapter.ChamWinAdapter;
import com.cyvorio.word.student.modules.champion.adapter.ChamWordTestAdapter;
import com.cyvorio.word.student.modules.champion.model.ChampionIndex;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.widget.DialogBuilder;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.widgets.AccuracListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 全国赛
 */
public class CountryChamFragment extends BaseUIFragment<AudioPlayHelper> {
    @Bind(R.id.rv_country_cham)
    AccuracListView rvRankCham;
    @Bind(R.id.rv_country_win_cham)
    AccuracListView rvWinCham;
    @Bind(R.id.rv_country_word_test_cham)
    AccuracListView rvCountryWordTestCham;

    @Bind(R.id.srl_country_cham)
    SwipeRefreshLayout srl;

    @Bind(R.id.llEmptyContainer)
    LinearLayout llEmpty;
    @Bind(R.id.llErrorContainer)
    LinearLayout llError;

    @Bind(R.id.ll_country_cham_rank_rule)
    LinearLayout llRankRule;
    @Bind(R.id.ll_country_cham_win_rule)
    LinearLayout llWinRule;
    @Bind(R.id.ll_country_word_test_cham_rule)
    LinearLayout llWordTestChamRule;

    /**
     * Last loaded index, replaced in onGet. The win click listener and the countdown both read it,
     * and the countdown edits its rank items in place. It is null until the first successful load.
     */
    ChampionIndex listData;

    private ChamRankAdapter rankAdapter;
    private ChamWinAdapter winAdapter;
    private ChamWordTestAdapter wordTestAdapter;

    private Dialog ruleDialog;

    /**
     * Set to true before each reload that should restart the countdown, and consumed by onGet only
     * when rank items exist. The first load in onViewCreatedImpl leaves it as it is, so no timer
     * starts then unless a visibility hint already set it.
     */
    private boolean needsRefresh;

    // Ticks the rank countdowns once per minute
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 is used. It is queued with a 60 s delay, and each handled tick calls
            // refreshCountdown, which queues the next one.
            switch (msg.what) {
                case 1:
                    refreshCountdown();
                    break;
            }
        }
    };

    @Subscribe
    public void onStartUpdateTimeEvent(ExamRecordModel event) {
        // An ExamRecordModel event reloads the list and arms the countdown restart, the same as a
        // pull-to-refresh.
        needsRefresh = true;
        loadData(0, 2);
    }

    @Subscribe
    public void onEndUpdateTimeEvent(ExamItemModel event) {
        // An ExamItemModel event only drops the pending tick, pausing the countdowns. This
        // fragment posts one itself before opening a rank detail.
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Registered here and unregistered in onDestroyImpl, so events reach the fragment for its
        // whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The helper's own empty and loading views are hidden. This layout has its own llEmpty
        // container, and onFail reuses the helper's empty view for errors.
        getUIFragmentHelper().getEmptyView().setVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.layout_country_cham_fragment, null);
        // Fields must be bound here, before setListeners and any load use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getLoadingView().setVisibility(View.GONE);
        setListeners();
        // First load, using action id 1 and leaving needsRefresh untouched.
        loadData(0, 1);

    }

    private void setListeners() {
        srl.setColorSchemeResources(R.color.color_main);
        // Pull-to-refresh reloads with action id 2 and arms the countdown restart. onGet and
        // onFail both stop the spinner.
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                needsRefresh = true;
                loadData(0, 2);
            }
        });

        rvWinCham.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AnalyticsUtils.logEvent("cha_tab_country_suc_card", null);

                // Reads listData directly instead of the adapter. The win adapter was filled from
                // this same victoryMatches list in onGet, so the positions line up.
                ChampionIndex.MatchItem item = listData.victoryMatches.get(i);
                // A matchId of 0 opens the second-level fragment keyed by template id and period
                // text. Any other id opens ChamDetailFragment as cham_type 2 for that match and
                // student entry.
                if (item.matchId == 0) {
                    Bundle args = new Bundle();
                    args.putInt("intent_cham_match_tpl_id", item.matchTplId);
                    args.putString("intent_cham_title", item.name);
                    args.putString("intent_cham_pk_time", item.startDate + " - " + item.endDate);
                    ChamCountySecondFragment fragment = (ChamCountySecondFragment) ChamCountySecondFragment
                            .newFragment(getActivity(), ChamCountySecondFragment.class, args);
                    showFragment(fragment);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_cham_id", item.matchId);
                    bundle.putString("intent_cham_title", item.name);
                    bundle.putInt("cham_type", 2);
                    bundle.putInt("intent_cham_match_student_id", item.matchStudentId);
                    ChamDetailFragment fragment = (ChamDetailFragment) ChamDetailFragment.newFragment(getActivity(), ChamDetailFragment.class, bundle);
                    showFragment(fragment);
                }
            }
        });

        rvRankCham.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                AnalyticsUtils.logEvent("cha_tab_country_rank_card", null);

                ChampionIndex.MatchItem item = (ChampionIndex.MatchItem) rankAdapter.getItem(i);
                // Status 1 items open the rules page when a rule URL is present and only show a
                // toast when it is empty. Every other status opens the match detail as cham_type
                // 3.
                if (item.status == 1) {
                    if (item.ruleUrl.equals("")) {
                        ToastUtils.showToast(getActivity(), "\u6bd4\u8d5b\u5373\u5c06\u5f00\u59cb,\u656c\u8bf7\u671f\u5f85!");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.ruleUrl);
                        bundle.putString("title", "\u9526\u6807\u8d5b\u89c4\u5219\u8bf4\u660e");
                        bundle.putString("intent_web_fragment_source", "web_fragment_source_cham");
                        WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class, bundle);
                        showFragment(fragment);
                    }

                } else {
                    // This post also reaches this fragment's own ExamItemModel subscriber, which
                    // stops the minute tick while the detail is shown.
                    EventBus.getDefault().post(new ExamItemModel());
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_cham_id", item.matchId);
                    bundle.putString("intent_cham_title", item.name);
                    bundle.putInt("cham_type", 3);
                    bundle.putInt("intent_cham_match_student_id", item.matchStudentId);
                    ChamDetailFragment fragment = (ChamDetailFragment) ChamDetailFragment.newFragment(getActivity(), ChamDetailFragment.class, bundle);
                    showFragment(fragment);
                }
            }
        });

        rvCountryWordTestCham.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ChampionIndex.MatchItem item = (ChampionIndex.MatchItem) wordTestAdapter.getItem(i);
                // Status 1 opens the test rules in a WebFragment. Other statuses open the test
                // detail in the COUNTRY_TEST play mode with the match and student entry ids.
                if (item.status == 1) {
                    Bundle arg = new Bundle();
                    arg.putString("url", item.ruleUrl);
                    arg.putString("title", "\u5168\u56fd\u6d4b\u9a8c\u8d5b\u89c4\u5219\u8bf4\u660e");
                    arg.putString("intent_web_fragment_source", "web_fragment_source_cham");
                    WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class, arg);
                    showFragment(webFragment);
                } else {
                    int matchId = item.matchId;
                    int id = item.matchStudentId;
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent_cham_id", matchId);
                    bundle.putInt("intent_current_home_work_mode", PlayMode.COUNTRY_TEST.getCode());
                    bundle.putInt("intent_cham_match_student_id", id);

                    ChamTestDetailFragment fragment = (ChamTestDetailFragment) ChamTestDetailFragment.newFragment(getActivity(), ChamTestDetailFragment.class, bundle);
                    CountryChamFragment.this.showFragment(fragment);
                }

            }
        });
    }

    @Override
    public void onPreAction(int taskId, int actionId) {
    }

    @Override
    public TaskResult onProcess(int taskId, int actionId, Object... params) {
        // Ignores taskId, actionId and params, so every load, first or refresh, fetches the same
        // main list URL into a fresh ChampionIndex. That object is the TaskResult that onGet casts
        // back.
        String url = ApiUrls.getNationMatchMainListUrl();
        HttpRequest<ChampionIndex> request = new HttpRequest<ChampionIndex>();
        ChampionIndex championIndex = request.get(url, new ChampionIndex());
        return championIndex;
    }

    @Override
    public void onGet(int taskId, int actionId, TaskResult result, Object... returnValues) {
        super.onGet(taskId, actionId, result, returnValues);
        // Stops the pull-to-refresh spinner whether or not this load came from a swipe.
        srl.setRefreshing(false);
        listData = (ChampionIndex) result;

        // Every section is first made visible and then hidden below as needed, so a section that
        // was empty in a previous load reappears once it has items again.
        llEmpty.setVisibility(View.GONE);
        llRankRule.setVisibility(View.VISIBLE);
        llWinRule.setVisibility(View.VISIBLE);
        llWordTestChamRule.setVisibility(View.VISIBLE);
        rvRankCham.setVisibility(View.VISIBLE);
        rvWinCham.setVisibility(View.VISIBLE);
        rvCountryWordTestCham.setVisibility(View.VISIBLE);
        // When all three lists are empty, only the empty container shows. Otherwise each empty
        // list hides just its own header and list; for example, rank 2, victory 0, test 1 hides
        // only the victory section.
        if (listData.rankMatches.size() == 0 && listData.victoryMatches.size() == 0 &&
            listData.testMatches.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            llRankRule.setVisibility(View.GONE);
            llWinRule.setVisibility(View.GONE);
            llWordTestChamRule.setVisibility(View.GONE);
            rvRankCham.setVisibility(View.GONE);
            rvWinCham.setVisibility(View.GONE);
            rvCountryWordTestCham.setVisibility(View.GONE);
        } else {
            if (listData.rankMatches.size() == 0) {
                llRankRule.setVisibility(View.GONE);
                rvRankCham.setVisibility(View.GONE);
            }
            if(listData.victoryMatches.size() == 0) {
                llWinRule.setVisibility(View.GONE);
                rvWinCham.setVisibility(View.GONE);
            }
            if(listData.testMatches.size() == 0) {
                llWordTestChamRule.setVisibility(View.GONE);
                rvCountryWordTestCham.setVisibility(View.GONE);
            }
        }

        // New adapters are built on every load, so the rows reflect the freshly fetched leftTime
        // values and not the ones the countdown decremented on the previous list.
        rankAdapter = new ChamRankAdapter(getActivity());
        rankAdapter.setItems(listData.rankMatches);
        rvRankCham.setAdapter(rankAdapter);

        winAdapter = new ChamWinAdapter(getActivity());
        winAdapter.setItems(listData.victoryMatches);
        rvWinCham.setAdapter(winAdapter);

        wordTestAdapter = new ChamWordTestAdapter(getActivity());
        wordTestAdapter.setItems(listData.testMatches);
        rvCountryWordTestCham.setAdapter(wordTestAdapter);

        // The timer restarts only when rank items exist and needsRefresh armed this load. Removing
        // message 1 first keeps a single pending tick even if an earlier one was still queued.
        if (listData.rankMatches.size() > 0) {
            if (needsRefresh && timerHandler != null) {
                needsRefresh = false;
                timerHandler.removeMessages(1);
                timerHandler.sendEmptyMessageDelayed(1, 60 * 1000);
            }
        }

    }

    private void refreshCountdown() {
        // Walks the rank items in list order, skips status 5, and subtracts 60 from leftTime to
        // match the one-minute delay. Example: leftTime 90 becomes 30 and is shown; on the next
        // tick it becomes -30, which triggers a reload.
        for (int index = 0; index < listData.rankMatches.size(); index++) {
            ChampionIndex.MatchItem item = listData.rankMatches.get(index);
            if (item.status == 5) {
                continue;
            }
            item.leftTime -= 60;
            // At the first item to reach zero, the whole list reloads and the method returns
            // without queuing a tick. onGet restarts the timer because needsRefresh is now set.
            if (item.leftTime <= 0) {
                needsRefresh = true;
                loadData(0, 2);
                return;
            }
            updateItemTime(item.status, item.leftTime, index);
        }
        // Reached only when no item expired. Ticks continue every minute until an item expires, an
        // ExamItemModel event arrives, the fragment is hidden, or it is destroyed.
        timerHandler.sendEmptyMessageDelayed(1, 60 * 1000);
    }

    private void updateItemTime(int status, long leftTime, int pos) {
        // ChampionHelper formats the text from status and remaining time. The row's view holder,
        // found through the child view's tag, receives it.
        String leftTimeStr = ChampionHelper.buildRoundCountdown(status, leftTime);
        View childView = rvRankCham.getChildAt(pos);
        if (childView.getTag() instanceof ChamRankAdapter.ChamRankAdapterViewHolder) {
            ChamRankAdapter.ChamRankAdapterViewHolder holder = (ChamRankAdapter.ChamRankAdapterViewHolder) childView.getTag();
            holder.mTvChamItemLastTimeDes.setText(leftTimeStr);
            // Status 5 also greys the row's background and clock icon and shows the unread marker.
            if (status == 5) {
                holder.rl_last.setBackgroundResource(R.drawable.shape_button_bg_grey);
                holder.ivLastClock.setImageResource(R.drawable.cham_country_item_clock_grey);
                holder.mUnreadChamItemMsg.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFail(int taskId, int actionId, TaskResult result, Object... returnValues) {
        super.onFail(taskId, actionId, result, returnValues);
        srl.setRefreshing(false);
        // Failure hides the rank and victory sections and shows the helper's error view. The text
        // is the server's description, or a default message when that is null. Tapping it retries
        // with action id 2 without setting needsRefresh.
        llRankRule.setVisibility(View.GONE);
        llWinRule.setVisibility(View.GONE);
        rvRankCham.setVisibility(View.GONE);
        rvWinCham.setVisibility(View.GONE);

        getUIFragmentHelper().getEmptyView().showEmptyViewClickable(R.drawable.ic_empty_error_rank, result.getErrorDescription() == null ? "\u7f51\u7edc\u5f02\u5e38" : result.getErrorDescription(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(0, 2);
            }
        });
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Unbinding nulls the view fields. Removing queued message 1 below keeps refreshCountdown
        // from running afterwards.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        if (timerHandler != null) {
            timerHandler.removeMessages(1);
        }
    }

    @OnClick({R.id.iv_rule_icon, R.id.iv_win_rule_icon, R.id.iv_word_test_rule_icon})
    public void onClick(View view) {
        // The three rule icons are told apart by id. The rank and victory icons also log an
        // analytics event, while the word test icon does not.
        switch (view.getId()) {
            case R.id.iv_rule_icon:
                AnalyticsUtils.logEvent("cha_tab_country_rank_rule", null);
                showRuleDialog(getActivity().getString(R.string.dialog_cham_country_rank_rule));
                break;
            case R.id.iv_win_rule_icon:
                AnalyticsUtils.logEvent("cha_tab_country_suc_rule", null);
                showRuleDialog(getActivity().getString(R.string.dialog_cham_country_win_rule));
                break;
            case R.id.iv_word_test_rule_icon:
                showRuleDialog(getActivity().getString(R.string.text_cham_test_rule));
                break;
        }
    }

    private void showRuleDialog(String content) {
        // Any open rule dialog is dismissed first, so at most one is on screen. The new one has
        // left-aligned content and a single button given no listener.
        if (ruleDialog != null && ruleDialog.isShowing()) {
            ruleDialog.dismiss();
        }
        String buttonText = getActivity().getString(R.string.btn_know);
        ruleDialog = new DialogBuilder().setContext(getActivity()).setIcon(R.drawable.cham_rule_icon)
                .setContentGravity(Gravity.LEFT)
                .setContent(content)
                .setOnlyButton(buttonText, null)
                .build();
        ruleDialog.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads and arms the countdown. Becoming hidden only drops the pending
        // tick and leaves listData and the views as they are.
        if (isVisibleToUser) {
            needsRefresh = true;
            loadData(0, 2);
        } else {
            if (timerHandler != null) {
                timerHandler.removeMessages(1);
            }
        }
    }
}
