/*
 * Shows a paged history of matches in a load-more list, with swipe refresh and an empty state.
 * Each load goes through loadData, whose second argument tells a first page (1) from a next page
 * (2), and onPreAction, onGet and onFail branch on it as loaderType. onProcess fetches page
 * pageIndex of ten items over HTTP. The shared fields pageIndex, loadMode and historyItems carry
 * paging state between these callbacks. Tapping a row opens a test detail or a match detail
 * fragment.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.model.MatchListInfo;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.modules.champion.adapter.ChamHisListAdapter;
import com.cyvorio.word.student.widgets.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChamHistoryFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * Set just before each loadData call and read by showHistoryData when the result arrives, to
     * choose between replacing and appending rows.
     */
    private enum LoadMode {
        PULL_DOWN, PULL_UP
    }

    @Bind(R.id.tv_cham_detail_title)
    TextView mTvChamDetailTitle;
    @Bind(R.id.iv_cham_detail_back)
    ImageView mIvChamDetailBack;

    @Bind(R.id.ll_cham_history_empty)
    LinearLayout mLlChamHistoryEmpty;


    @Bind(R.id.lv_cham_history)
    LoadMoreListView mLvChamHistory;


    /**
     * Created in onViewCreatedImpl, so it is null before then, which loadNextPage checks.
     */
    ChamHisListAdapter adapter;

    @Bind(R.id.srl_class_cham_detail)
    SwipeRefreshLayout srl;

    private MatchListInfo result;
    /**
     * 1-based page number that onProcess reads when the request runs. Swipe refresh resets it
     * to 1; loadNextPage raises it before posting.
     */
    private int pageIndex = 1;
    private LoadMode loadMode = LoadMode.PULL_DOWN;

    /**
     * Rows shown so far. A first-page load makes it the same list object as the response's
     * matches, and later pages are appended to it.
     */
    private List<MatchListInfo> historyItems = new ArrayList<MatchListInfo>();



    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Paired with the ExamRecordModel event posted in onDestroyImpl, so subscribers see this
        // page open and close.
        EventBus.getDefault().post(new ExamItemModel());
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_cham_history, null);
        // Fills the @Bind fields, which stay null until this runs and are cleared again in
        // onDestroyImpl.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        adapter = new ChamHisListAdapter(getActivity());
        mLvChamHistory.setAdapter(adapter);
        // Only schedules the request, which runs 200 ms later, after the listeners below are in
        // place.
        loadFirstPage();


        mLvChamHistory.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Skips while the list reports a load in progress. showLoadingFoot sets that
                // status before the request is posted, so repeated end-of-list events start one
                // request.
                if (!mLvChamHistory.isLoading()) {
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


        // 列表 Item 的点击事件，点击后跳转到比赛详情
        mLvChamHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                BaseUIFragment fragment = null;
                MatchListInfo info = adapter.getItem(position);


                int chamId = info.matchId;
                String chamTitle = info.matchName;
                Bundle bundle = new Bundle();
                bundle.putInt("intent_cham_id", chamId);
                bundle.putString("intent_cham_title", chamTitle);
                bundle.putInt("cham_type", info.type);
                bundle.putInt("intent_cham_detail_source", 1);
                bundle.putInt("intent_cham_match_student_id", info.matchStudentId);
                // 4, 7 and 6 are the test types that open the test detail page
                if (info.type == 4) {
                    // Types 4, 7 and 6 differ only in the play mode code passed on; every other
                    // type takes the final else.
                    bundle.putInt("intent_current_home_work_mode", PlayMode.WORD_TEST.getCode());
                    fragment = ChamTestDetailFragment.newFragment(getActivity(), ChamTestDetailFragment.class, bundle);
                } else if (info.type == 7) {
                    bundle.putInt("intent_current_home_work_mode", PlayMode.COUNTRY_TEST.getCode());
                    fragment = ChamTestDetailFragment.newFragment(getActivity(), ChamTestDetailFragment.class, bundle);
                } else if (info.type == 6) {
                    bundle.putInt("intent_current_home_work_mode", PlayMode.LISTEN_SPEAK.getCode());
                    fragment = ChamTestDetailFragment.newFragment(getActivity(), ChamTestDetailFragment.class, bundle);
                } else
                    fragment = ChamDetailFragment.newFragment(getActivity(), ChamDetailFragment.class, bundle);

                // Never null here, because each branch, including the final else, assigns a
                // fragment.
                showFragment((BaseSubFragment) fragment);


            }
        });
        srl.setColorSchemeColors(getResources().getColor(R.color.color_main));
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging so the refresh asks for page 1 and replaces the rows instead of
                // appending.
                pageIndex = 1;
                loadFirstPage();


            }
        });
        mLvChamHistory.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                // Refresh is enabled only when the first item sits at position 0 with its top edge
                // at 0. A list with no child views keeps it disabled.
                if (mLvChamHistory != null && mLvChamHistory.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = mLvChamHistory.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = mLvChamHistory.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                srl.setEnabled(enable);

            }
        });
    }



    private void loadFirstPage() {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set inside the runnable so that it matches the request that actually runs after
                // the delay.
                loadMode = LoadMode.PULL_DOWN;
                loadData(0, 1, new Object[0]);
            }
        },200);

    }

    private void loadNextPage() {
        // A single item in the adapter is taken as all there is, so no next page is requested and
        // the footer shown by the scroll listener is hidden again.
        if (adapter != null && adapter.getCount() == 1) {
            hideLoadingFoot();
            return;
        }
        // Raised before the delayed request so that onProcess reads the new page. For example,
        // after two next-page loads it asks for page 3 of 10.
        pageIndex += 1;
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMode = LoadMode.PULL_UP;
                // Type 2 lets onFail undo the increment above if this page fails.
                loadData(0, 2, new Object[0]);
            }
        }, 400);
    }


    /**
     * Footer and load status change together. onGet and onFail both call hideLoadingFoot, which
     * lets the list accept the next end-of-list trigger.
     */
    private void showLoadingFoot() {
        mLvChamHistory.setLoadingFootVisible(true);
        mLvChamHistory.setLoadStatus(true);
    }

    private void hideLoadingFoot() {
        mLvChamHistory.setLoadingFootVisible(false);
        mLvChamHistory.setLoadStatus(false);
    }


    @Override
    public void onPreAction(int action, int loaderType) {
        // Only first-page loads show the full loading view; next pages use the list footer
        // instead.
        if (loaderType == 1) {
            getUIFragmentHelper().getLoadingView().showLoading();
        }
    }

    @Override
    public TaskResult onProcess(int loaderId, int loaderType, Object... args) {
        // pageIndex is read when the task runs, not when it was posted; 10 is the page size.
        String url = ApiUrls.getGoldRushHistoryUrl(pageIndex, 10);
        return new HttpRequest<MatchListInfo>().get(url, new MatchListInfo());
    }

    @Override
    public void onGet(int action, int loaderType, TaskResult data, Object... arg) {
        super.onGet(action, loaderType, data, arg);
        // Both indicators are cleared whatever the load type, since either a refresh or a next
        // page may have started this request.
        srl.setRefreshing(false);
        hideLoadingFoot();
        result = (MatchListInfo) data;
        showHistoryData(loaderType);
    }



    private void showHistoryData(int loaderType) {
        // Only a first-page load with null or empty matches swaps the list for the empty view; an
        // empty next page reaches the PULL_UP toast instead.
        if (loaderType == 1 && (result.matches == null || result.matches.size() == 0)) {
            mLlChamHistoryEmpty.setVisibility(View.VISIBLE);
            mLvChamHistory.setVisibility(View.GONE);
        } else {
            switch (loadMode) {
                case PULL_DOWN:
                    adapter.setItems(result.matches);
                    // Keeps the response list itself, so the appends below grow it.
                    historyItems = result.matches;
                    break;
                case PULL_UP:
                    if (result.matches.size() == 0) {
                        ToastUtils.showShortToast(getActivity(), getString(R.string.tv_has_no_mre_data));
                    } else {
                        // For example, after page 1 with 10 rows and page 2 with 10, historyItems
                        // holds 20 and the adapter is reset to all 20.
                        historyItems.addAll(result.matches);
                        adapter.setItems(historyItems);
                    }

                    break;
            }
        }
    }



    @Override
    public void onFail(int action, int loaderType, TaskResult data, Object... arg) {
        super.onFail(action, loaderType, data, arg);
        // Undoes loadNextPage's increment so that the next scroll to the end retries the same
        // page. For example, a failed page 3 leaves pageIndex at 2.
        if (loaderType == 2) {
            pageIndex -= 1;
        }
        hideLoadingFoot();
        srl.setRefreshing(false);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        EventBus.getDefault().post(new ExamRecordModel());
        // Runs after super and clears the bound view fields.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.iv_cham_detail_back)
    public void onClick() {
        // Reached from the back image through the debouncing listener set in the view binder.
        finish();
    }
}
