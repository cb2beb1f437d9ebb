/*
 * Shows the user's pk history in a pull-to-refresh list. The first load runs 200 ms after the view
 * is created with loadDefaultData(1), and a swipe loads again with mode 2. In both cases the
 * framework calls onProcess for the request and hands its result to onGet or onFail. onGet fills
 * GymPkRecordAdapter or shows an empty view, and both callbacks stop the swipe spinner.
 */
package com.cyvorio.word.student.modules.gym.record;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.RankInfo;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

public class GymPkRecordFragment extends BaseUIFragment<AudioPlayHelper> {

    private GymPkRecordAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        this.setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.layout_gym_pk_record, null);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getActivity().getResources().getString(R.string.title_pk_record));

        adapter = new GymPkRecordAdapter(getActivity());
        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main));
        // A pull sends the same request as the first load, only with load mode 2.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDefaultData(2);
            }
        });

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDefaultData(1);
            }
        }, 200);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onPreAction(int loadType, int loadMode) {
        // While the swipe spinner is showing, the base class's pre-action is skipped, so the
        // refresh gesture alone marks the load.
        if (refreshLayout.isRefreshing()) {
            return;
        }
        super.onPreAction(loadType, loadMode);
    }

    @Override
    public TaskResult onProcess(int requestType, int id, Object... params) {
        // requestType, id and params are ignored, so every load fetches the same history URL.
        String url = ApiUrls.getPkHistoryUrl();
        RankInfo result = new HttpRequest<RankInfo>().get(url, new RankInfo());
        return result;
    }

    @Override
    public void onGet(int requestType, int resultType, TaskResult result, Object... objects) {
        super.onGet(requestType, resultType, result, objects);
        RankInfo rankInfo = (RankInfo) result;
        // The spinner is stopped before the list is filled so it does not keep running after a
        // refresh.
        refreshLayout.setRefreshing(false);
        showRecords(rankInfo);
    }

    private void showRecords(RankInfo rankInfo) {
        // A null result, a null list or an empty list all lead to the empty view instead of the
        // adapter.
        if (rankInfo == null || rankInfo.ranks == null || rankInfo.ranks.size() == 0) {
            getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂无对战记录", null, null, null, 0, null);
            return;
        }
        adapter.setItems(rankInfo.ranks);
    }

    @Override
    public void onFail(int requestType, int resultType, TaskResult taskResult, Object... objects) {
        super.onFail(requestType, resultType, taskResult, objects);
        // A failed load must also stop the spinner; otherwise it keeps turning and later loads
        // keep skipping the base pre-action.
        refreshLayout.setRefreshing(false);
    }
}
