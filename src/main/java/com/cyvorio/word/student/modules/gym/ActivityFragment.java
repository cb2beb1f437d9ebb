/*
 * Shows a pull-to-refresh list of activities fetched from the activity-list endpoint, and tapping
 * a card that has not ended opens its jump URL in a WebFragment. A first load is posted 200 ms
 * after the view is created with request type 1, and each swipe loads again with type 2. onProcess
 * ignores the type and always fetches the same list. onGet fills the ActivityAdapter and stores
 * the latest activity id in prefs, or shows the framework's empty view when nothing came back. The
 * refresh spinner is cleared on success, on failure and 200 ms after a swipe.
 */
package com.cyvorio.word.student.modules.gym;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.ActivityListInfo;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.Constants;
import com.cyvorio.word.student.modules.gym.wordpackage.ActivityAdapter;

public class ActivityFragment extends BaseUIFragment<AudioPlayHelper> {
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Created in onViewCreatedImpl, so the click listener and showActivities can only run after
     * that point.
     */
    private ActivityAdapter adapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_activity, null);
        // Both views must be found here, because onViewCreatedImpl, onPreAction, onGet and onFail
        // all use them.
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listView);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        adapter = new ActivityAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ended activities ignore taps entirely, so they log no analytics event and open
                // no page.
                if (((ActivityListInfo.ActivityItem) adapter.getItem(position)).ended) {
                    return;
                }
                AnalyticsUtils.logEvent("gym_activity_card", null);
                // 打开网页
                Bundle args = new Bundle();
                // The web page gets the item's name as its title and its jumpUrl as its address,
                // and the title bar style comes from Constants.mode.
                args.putString("title", ((ActivityListInfo.ActivityItem) adapter.getItem(position)).activityName);
                args.putString("url", ((ActivityListInfo.ActivityItem) adapter.getItem(position)).jumpUrl);
                args.putInt("intent_title_bar_style", Constants.mode );
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class, args);
                showFragment((BaseSubFragment) webFragment);
            }
        });
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is forced off 200 ms after the swipe whether or not the request has
                // finished, and onGet or onFail turn it off again later.
                loadDefaultData(2);
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 200L);
            }
        });
        // The first load waits 200 ms after the view is built and uses request type 1, so
        // onPreAction finds no spinner showing and runs the base handling.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDefaultData(1);
            }
        }, 200L);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
    }

    @Override
    public void onPreAction(final int requestType, final int requestId) {
        // During a swipe-driven load the spinner is already visible, so the base class's
        // pre-request handling is skipped and only the swipe indicator shows.
        if (!refreshLayout.isRefreshing()) {
            super.onPreAction(requestType, requestId);
        }
    }

    @Override
    public TaskResult onProcess(int requestType, int requestId, Object... objects) {
        // requestType and requestId are not read, so every load is one GET of the whole list
        // parsed into a fresh ActivityListInfo.
        String url = ApiUrls.getActivityListUrl();
        HttpRequest<ActivityListInfo> request = new HttpRequest<ActivityListInfo>();
        return request.get(url, new ActivityListInfo());
    }

    @Override
    public void onGet(int requestType, int requestId, TaskResult result, Object... objects) {
        super.onGet(requestType, requestId, result, objects);
        // The cast relies on the result being the ActivityListInfo built in onProcess.
        ActivityListInfo info = (ActivityListInfo) result;
        refreshLayout.setRefreshing(false);
        showActivities(info);
    }

    private void showActivities(ActivityListInfo info) {
        // A null info, a null list or a list of zero items all show the empty view; the adapter
        // keeps whatever items it already had, and no id is saved.
        if (info == null || info.list == null || info.list.size() == 0) {
            getUIFragmentHelper().getEmptyView().setEmptyBackgroundColor(0);
            getUIFragmentHelper().getEmptyView().showEmptyViewWithMargin(R.drawable.ic_empty_error_rank, "暂无活动记录", null, null, null, 0, null);
            return;
        }
        adapter.setItems(info.list);
        // latestId is stored only when the list is non-empty, under the key
        // prefs_key_last_activity_id.
        PrefsUtil.putString("prefs_key_last_activity_id", info.latestId);
    }

    @Override
    public void onFail(int requestType, int requestId, TaskResult result, Object... objects) {
        super.onFail(requestType, requestId, result, objects);
        // On failure only the spinner is cleared, and the list keeps its previous contents.
        refreshLayout.setRefreshing(false);
    }
}
