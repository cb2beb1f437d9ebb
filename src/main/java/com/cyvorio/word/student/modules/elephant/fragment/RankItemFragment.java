/*
 * Shows one ranking list for a single unit and test type, using the unit id, rank type and
 * availability flag that RankFragment puts in its arguments. If the test is not yet available,
 * only the empty widget is shown. Otherwise the list is shown and, after a short delay, a request
 * is started: onProcess fetches the list over HTTP and onGet passes the result to showRankResult.
 * Results are either a list scrolled near the user's own rank or the empty widget.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.os.Bundle;
import android.view.View;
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
import com.cyvorio.word.student.base.bean.exam.RankList;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.elephant.widget.RankEmptyWidget;

public class RankItemFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.ll_title)
    LinearLayout llTitle;

    @Bind(R.id.list_view)
    ListView listView;

    @Bind(R.id.empty_widget)
    RankEmptyWidget emptyWidget;

    private RankAdapter adapter;

    private int unitId;

    private int rankType;

    private boolean isBuilding;

    private String userId;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(false);
        setTitleStyle(1);
        // The keys match those written by RankFragment.newRankItemFragment; a missing id or type
        // falls back to 0.
        unitId = getArguments().getInt("unit_id", 0);
        rankType = getArguments().getInt("rank_type", 0);
        isBuilding = getArguments().getBoolean("is_building");
        // The logged-in user's id is part of the request URL, and with it the server can report
        // selfRank.
        userId = AppUtils.getLoginInfo().userId;
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_elephant_rank_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        adapter = new RankAdapter(getActivity());
        listView.setAdapter(adapter);
        // An unavailable test never sends a request; its empty widget is told isBuilding is true.
        if (isBuilding) {
            showEmptyState();
        } else {
            showRankList();
            loadRankData();
        }
    }

    private void loadRankData() {
        // Loading is posted to the UI thread handler 200 ms after the view is set up, instead of
        // starting at once.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(0, 1);
            }
        }, 200L);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    @Override
    public TaskResult onProcess(int actionType, int taskType, Object... params) {
        // The URL is built from the unit, the user and the rank type, so each of the four pages
        // asks for its own list.
        String url = ApiUrls.getExerciseListUrl(unitId, userId, rankType);
        HttpRequest<RankList> request = new HttpRequest<>();
        return request.get(url, new RankList(), -1L);
    }

    @Override
    public void onGet(int actionType, int taskType, TaskResult result, Object... params) {
        super.onGet(actionType, taskType, result, params);
        showRankResult((RankList) result);
    }

    private void showRankResult(RankList result) {
        // An empty result reuses the empty widget, this time with isBuilding false, so the widget
        // can tell "no data" apart from "not built yet".
        if (result.rankList.size() == 0) {
            showEmptyState();
        } else {
            showRankList();
            adapter.setItems(result.rankList);
            scrollToUserRank(result);
        }
    }

    private void showEmptyState() {
        llTitle.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyWidget.setVisibility(View.VISIBLE);
        emptyWidget.updateView(this, unitId + "", rankType+"", isBuilding);
    }

    private void showRankList() {
        llTitle.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyWidget.setVisibility(View.GONE);
    }

    private void scrollToUserRank(RankList result) {
        // Scrolls so the user's row appears a few rows below the top. For example, selfRank 10
        // selects position 7; a selfRank of 3 or less gives a position of 0 or below, and the list
        // stays at the top.
        int position = result.selfRank - 3;
        if (position > 0) {
            listView.setSelection(position);
        }
    }
}
