/*
 * Shows the past power-ranking reports of one match and opens the detailed ranking of any report
 * the user taps. The match id comes from the arguments in onCreateImpl. After the views are bound,
 * onViewCreatedImpl builds the adapter, wires pull-to-refresh and schedules task 1 through
 * loadData. The framework then calls onProcess to fetch a HistoryPowerListResult over HTTP, and
 * calls onGet or onFail when it completes. Both stop the refresh spinner, and on success onGet
 * fills the list or shows the empty view. Views bound in onCreateViewImpl are released in
 * onDestroyImpl.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.model.HistoryPowerListResult;
import com.cyvorio.word.student.modules.champion.adapter.HistoryPowerListAdapter;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

/**
 * 晋级喜报历史记录
 */
public class HistoryPowerListFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ll_empty)
    LinearLayout ll_empty;

    /**
     * Match whose history is listed; it is read once from the MATCH_ID argument and forwarded to
     * each detail page.
     */
    private int matchId;
    private HistoryPowerListAdapter adapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // getArguments() must be non-null here, and a missing MATCH_ID key reads as 0.
        matchId = getArguments().getInt("MATCH_ID");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_history_power_list, null);
        // Fills the @Bind fields from the inflated view, and the later setup and callbacks rely on
        // them until onDestroyImpl unbinds.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.title_history_power_rank));
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        setupRefreshLayout();
        adapter = new HistoryPowerListAdapter(getActivity(), new HistoryPowerListAdapter.OnDetailsClickListener() {

            @Override //具体每一次比赛的详细排行
            public void onDetailsClick(HistoryPowerListResult.HistoryPowerItem data) {
                Bundle b = new Bundle();
                // The detail page is opened as CAN_NOT_CAT_HISTORY, so PowerListFragment hides its
                // history button and requests the DATE and TYPE given here instead of the current
                // ranking. GAME_STATUS 4 maps to GameStatus.GOING there.
                b.putSerializable("FRAGMENT_TYPE", PowerListFragment.FragmentType.CAN_NOT_CAT_HISTORY);
                b.putInt("GAME_STATUS", 4);
                b.putLong("DATE", data.date);
                b.putInt("TYPE", data.type);
                b.putInt("MATCH_ID", matchId);
                PowerListFragment fragment = (PowerListFragment) newFragment(getActivity(), PowerListFragment.class, b);
                showFragment(fragment);
            }
        });
        listView.setAdapter(adapter);

        // Task id 1 must match the case 1 branches in onProcess, onGet and onFail.
        // Otherwise no request is built and the result is ignored.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 2);
            }
        }, 200);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                boolean enable = false;
                // Pull-to-refresh is allowed only while the list sits at its very top, meaning the
                // item at position 0 is visible with its top edge at 0. When the list has no child
                // views, for example when it is empty, refresh stays disabled.
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });

    }

    private void setupRefreshLayout() {
        int color = getResources().getColor(R.color.color_main);
        swipeRefreshLayout.setColorSchemeColors(color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reruns the same task 1 after 200 ms. The spinner is cleared in
                // onGet or onFail.
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadData(1, 2);
                    }
                }, 200);

            }
        });
    }

    @Override
    public TaskResult onProcess(int type, int id, Object... objects) {
        String url = null;
        switch(type) {
            case 1:
                // Here type is the task id passed to loadData, and any other task id returns null.
                url = ApiUrls.getReportHistoryListUrl(matchId);
                HttpRequest<HistoryPowerListResult> request = new HttpRequest<>();
                TaskResult result = request.get(url, new HistoryPowerListResult());
                return result;
        }
        return null;
    }

    @Override
    public void onGet(int taskId, int resultId, TaskResult result, Object... objects) {
        super.onGet(taskId, resultId, result, objects);
        switch (taskId) {
            case 1:
                swipeRefreshLayout.setRefreshing(false);
                // The result is cast to HistoryPowerListResult, the type requested in onProcess
                // for this task.
                showHistoryResult((HistoryPowerListResult) result);
                break;
        }
    }

    @Override
    public void onFail(int type, int id, TaskResult result, Object... objects) {
        super.onFail(type, id, result, objects);
        switch(type) {
            case 1:
                // On failure only the spinner is cleared, and the list and empty view keep their
                // previous state.
                swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void showHistoryResult(HistoryPowerListResult historyResult) {
        // A null result changes nothing. A null or empty items list shows the empty view and
        // returns early without clearing the adapter, so rows from an earlier load are left in it.
        if (historyResult != null) {
            if (historyResult.items == null || historyResult.items.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
                return;
            }
            ll_empty.setVisibility(View.GONE);
            adapter.setItems(historyResult.items);
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Clears the bound view fields through HistoryPowerListFragment$$ViewBinder.unbind.
        ButterKnife.unbind(this);
    }

}
