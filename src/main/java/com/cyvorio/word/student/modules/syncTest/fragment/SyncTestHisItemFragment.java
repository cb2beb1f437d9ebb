/*
 * Shows one tab of paged match history, chosen by the sync_test_his_tab argument: 0 for nation, 1
 * for exam and 2 for class matches, ten records per page. The first load and swipe refresh request
 * page 1 with type 1 and replace the list; reaching the last row requests the next page with type
 * 2, and onGet appends it to allRecords. onFail rolls back the page number after a failed page
 * load, so that page is asked for again. Creation posts an ExamItemModel and destruction posts an
 * ExamRecordModel, which the gold-search fragment uses to pause its countdown and then reload.
 */
package com.cyvorio.word.student.modules.syncTest.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.modules.syncTest.adapter.SyncTestAdapter;
import com.cyvorio.word.student.modules.syncTest.helper.SyncTestCardDispatcher;
import com.cyvorio.word.student.modules.syncTest.model.SyncTestData;
import com.cyvorio.word.student.widgets.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncTestHisItemFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.lv_history)
    LoadMoreListView mLvHistory;

    @Bind(R.id.ll_history_empty)
    LinearLayout mLlHistoryEmpty;

    @Bind(R.id.srl)
    SwipeRefreshLayout mSrl;

    /**
     * One-based page number; it is raised before each next-page request and lowered again by
     * onFail on type 2, so after a failure it points back at the last page that loaded.
     */
    private int pageIndex = 1;
    /**
     * Stays 0, the nation history, when the fragment has no arguments.
     */
    private int tabIndex;
    private SyncTestAdapter adapter;
    private SyncTestData result;

    private LoadMode loadMode = LoadMode.PULL_DOWN;

    /**
     * After a type-1 load this is the same list object as the response's tab list, and later pages
     * are added into it.
     */
    private List<SyncTestData.SyncTestItem> allRecords = new ArrayList<>();
    private List<SyncTestData.SyncTestItem> currentList;

    private enum LoadMode {
        PULL_DOWN, PULL_UP
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Posted before anything loads; the gold-search fragment's subscriber removes its pending
        // countdown tick.
        EventBus.getDefault().post(new ExamItemModel());
        setSlideable(true);
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("sync_test_his_tab");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = android.view.View.inflate(getActivity(), R.layout.layout_sync_test_his_item, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setVisibility(android.view.View.GONE);

        adapter = new SyncTestAdapter(getActivity(), 1);
        mLvHistory.setAdapter(adapter);
        // The adapter is set before this call so that onGet can fill it; the first load goes out
        // 200 ms later as type 1.
        refreshData();

        mLvHistory.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The loading flag set by showLoadingFoot blocks repeated next-page requests while
                // the list sits at its end; hideLoadingFoot in onGet, onFail or loadNextPage
                // clears it.
                if (!mLvHistory.isLoading()) {
                    showLoadingFoot();
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadNextPage();
                        }
                    });
                }
            }
        });

        mLvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                SyncTestData.SyncTestItem item = (SyncTestData.SyncTestItem) adapter.getItem(position);
                SyncTestCardDispatcher.handleCardClick(SyncTestHisItemFragment.this, item);
            }
        });

        mSrl.setColorSchemeColors(getResources().getColor(R.color.color_main));
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset to page 1, so the next scroll after a refresh asks for page 2.
                pageIndex = 1;
                refreshData();
            }
        });

        mLvHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swipe refresh is enabled only while the list sits at its very top, and an empty
                // list with no child rows keeps it disabled; a drag inside a scrolled list
                // therefore scrolls instead of refreshing.
                boolean enable = false;
                if (mLvHistory != null && mLvHistory.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mLvHistory.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mLvHistory.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                mSrl.setEnabled(enable);
            }
        });
    }

    private void refreshData() {
        // The request goes out after a 200 ms delay; onGet takes the load mode from its type.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(0, 1);
            }
        }, 200);
    }

    private void loadNextPage() {
        // A list holding a single item makes no next-page request; the footer is hidden and
        // pageIndex is left as it is.
        if (adapter != null && adapter.getCount() == 1) {
            hideLoadingFoot();
            return;
        }
        // Incremented before the request because onProcess reads pageIndex. Example: after page 1
        // this requests page 2, and if that fails onFail brings the value back to 1.
        pageIndex++;
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(0, 2);
            }
        }, 400);

    }

    private void showLoadingFoot() {
        mLvHistory.setLoadingFootVisible(true);
        mLvHistory.setLoadStatus(true);
    }

    private void hideLoadingFoot() {
        mLvHistory.setLoadingFootVisible(false);
        mLvHistory.setLoadStatus(false);
    }

    @Override
    public void onPreAction(int action, int type) {
        // Only type 1 shows the full loading view; next-page loads rely on the list footer
        // instead.
        if (type == 1) {
            getUIFragmentHelper().getLoadingView().showLoading();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public TaskResult onProcess(int action, int type, Object... objects) {
        String wordRankList = "";
        // Each tab index picks its own history URL for page pageIndex with 10 records per page.
        switch (tabIndex) {
            case 0:
                wordRankList = ApiUrls.getNationHistoryUrl(pageIndex, 10);
                break;
            case 1:
                wordRankList = ApiUrls.getExamHistoryUrl(pageIndex, 10);
                break;
            case 2:
                wordRankList = ApiUrls.getClassMatchHistoryUrl(pageIndex, 10);
                break;
        }
        TaskResult result = new HttpRequest<SyncTestData>().get(wordRankList, new SyncTestData());
        return result;
    }

    @Override
    public void onGet(int action, int type, TaskResult result, Object... objects) {
        super.onGet(action, type, result, objects);
        mSrl.setRefreshing(false);
        hideLoadingFoot();
        this.result = (SyncTestData) result;
        switch (tabIndex) {
            case 0:
                currentList = this.result.nationMatches;
                break;
            case 1:
                currentList = this.result.examTests;
                break;
            case 2:
                currentList = this.result.classMatches;
                break;
        }
        // Type 2 marks a next-page result; any other type replaces the list.
        loadMode = type == 2 ? LoadMode.PULL_UP : LoadMode.PULL_DOWN;
        applyResult(type);
    }

    private void applyResult(int type) {
        // An empty first page swaps in the empty container. An empty later page only shows a
        // no-more-data toast and leaves the list and pageIndex as they are.
        if (type == 1 && (currentList == null || currentList.size() == 0)) {
            mLlHistoryEmpty.setVisibility(android.view.View.VISIBLE);
            mLvHistory.setVisibility(android.view.View.GONE);
        } else {
            switch (loadMode) {
                case PULL_DOWN:
                    adapter.setItems(currentList);
                    // allRecords becomes the response's own list object, so later pages are
                    // appended into it.
                    allRecords = currentList;
                    break;
                case PULL_UP:
                    if (currentList.size() == 0) {
                        ToastUtils.showShortToast(getActivity(), getString(R.string.tv_has_no_mre_data));
                    } else {
                        allRecords.addAll(currentList);
                        // The adapter gets the grown list, so the earlier rows stay in place and
                        // the new page follows them.
                        adapter.setItems(allRecords);
                    }
                    break;
            }
        }
    }

    @Override
    public void onFail(int action, int type, TaskResult result, Object... objects) {
        super.onFail(action, type, result, objects);
        // Only a failed next-page load undoes its increment; a failed first load keeps page 1.
        if (type == 2) {
            pageIndex--;
        }
        hideLoadingFoot();
        mSrl.setRefreshing(false);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Pairs with the ExamItemModel posted in onCreateImpl; the gold-search fragment reloads
        // and restarts its countdown on this event.
        EventBus.getDefault().post(new ExamRecordModel());
        ButterKnife.unbind(this);
    }

}
