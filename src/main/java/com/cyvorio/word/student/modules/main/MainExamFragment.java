/*
 * Shows the student's exams in a pull-to-refresh list that loads more on scroll, or a tip page
 * when the user has no class or there are no exams. Setup checks the login info: with a class, the
 * list is built and page 1 is requested, and class-change broadcasts or an ExamRefreshEvent repeat
 * that check or reload. Requests go through loadDefaultData: onProcess fetches the page, then
 * onGet or onFail update the list and tip page. pageIndex and loadType are shared between the
 * scroll triggers and those callbacks. Becoming visible starts background music.
 */
package com.cyvorio.word.student.modules.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.BroadcastUtils;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.net.UserInfo;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AppUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.exam.events.ExamRefreshEvent;
import com.cyvorio.word.student.modules.exam.model.ExamList;
import com.cyvorio.word.student.modules.exam.adapter.MainExamAdapter;
import com.cyvorio.word.student.modules.exam.fragment.DoExamFragment;
import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.widgets.LoadMoreListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description: 测验页面
 */
public class MainExamFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * Tells whether a response replaces the list (PULL_DOWN, a refresh) or is appended to it
     * (PULL_UP, the next page).
     */
    private enum LoadType {
        PULL_DOWN, PULL_UP
    }

    @Bind(R.id.list_view)
    LoadMoreListView loadMoreListView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.ll_page)
    LinearLayout llTipPage;
    @Bind(R.id.iv_type)
    ImageView ivType;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.btn_join_class)
    Button btnJoinClass;

    private MainExamAdapter examAdapter;
    /**
     * Holds the last non-empty first page, and later pages are appended to its examList.
     */
    private ExamList examListData;
    /**
     * This is the 1-based page to request. It is advanced before a load-more request and stepped
     * back if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Set from the finished request in onGet, then read by showExamList to choose replace or
     * append.
     */
    private LoadType loadType = LoadType.PULL_DOWN;
    private boolean isVisibleToUser;

    @Override
    public View onCreateViewImpl(Bundle paramBundle) {
        View vRoot = View.inflate(getActivity(), R.layout.layout_main_exam_fragment, null);
        ButterKnife.bind(this, vRoot);
        // Registered with the view and unregistered in onDestroyViewImpl, so the subscription
        // lives only as long as the view.
        EventBus.getDefault().register(this);
        return vRoot;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);

        initRefresh();
        initData();

        registerClassInfoReceiver();
    }

    private void initRefresh() {
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_main));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshExams();
            }
        });
    }

    private void initData() {
        UserInfo userInfo = AppUtils.getLoginInfo();
        // A missing login record is treated like having a class, so the list still loads. Only a
        // user whose classId is empty sees the no-class tip.
        if (userInfo == null || !TextUtils.isEmpty(userInfo.classId)) {
            initListView();
            refreshExams();
        } else {
            showNoClassTip();
        }
    }

    private void registerClassInfoReceiver() {
        IntentFilter filter = new IntentFilter();
        // The receiver matches these same two actions, so an action added here also needs a check
        // in classInfoReceiver.
        filter.addAction("com.cyvorio.rc.action_classinfochange");
        filter.addAction("com.cyvorio.word.student.message_class_member_number_change");
        BroadcastUtils.registerLocalReceiver(classInfoReceiver, filter);
    }

    private void reloadClassInfoDelayed() {
        // After 200 ms, repeats the class check from initData. initListView skips its setup once
        // the adapter exists, so a repeat run only re-requests page 1.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo = AppUtils.getLoginInfo();
                if (userInfo == null || !TextUtils.isEmpty(userInfo.classId)) {
                    initListView();
                    refreshExams();
                } else {
                    showNoClassTip();
                }
            }
        }, 200);
    }

    /**
     * Hides the list and shows the no-class image, text and join button. showNoExamTip uses the
     * same page without the button.
     */
    private void showNoClassTip() {
        llTipPage.setVisibility(View.VISIBLE);
        loadMoreListView.setVisibility(View.GONE);
        ivType.setBackgroundResource(R.drawable.ic_has_no_class);
        tvType.setText(getString(R.string.tv_has_no_class));
        btnJoinClass.setVisibility(View.VISIBLE);
    }

    private void initListView() {
        // The adapter doubles as an init flag, so the header and listeners are attached once even
        // when this runs again after a class change.
        if (examAdapter == null) {
            addListHeader();
            examAdapter = new MainExamAdapter(getContext());
            loadMoreListView.setAdapter(examAdapter);
            loadMoreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 0 is the header, so it is ignored and adapter items sit one lower:
                    // a tap at position 3 reads adapter item 2.
                    if (position != 0) {
                        AnalyticsUtils.logEvent("click_exam_card", null);
                        ExamList.ExamItem item = (ExamList.ExamItem) examAdapter.getItem(position - 1);

                        String kind = item.joinStatus;

                        // examStatus "1" is checked first and only shows a toast that the exam has
                        // not started. Otherwise joinStatus "3" opens the result page, and any
                        // other value opens the exam.
                        if (item.examStatus.equals("1")) {
                            ToastUtils.showToast(getContext(), "测验还未开始");
                        } else {
                            if (kind.equals("3")) {
                                openExamResult(item);
                            } else {
                                openExam(item);
                            }
                        }
                    }
                }
            });

            loadMoreListView.setOnLastItemVisibleListener(new LoadMoreListView.OnLastItemVisibleListener() {
                @Override
                public void onLastItemVisible() {
                    // Skips when the list reports a load already in progress.
                    if (!loadMoreListView.isLoading()) {
                        loadNextPage();
                    }
                }
            });
            loadMoreListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The refresh gesture is enabled only when row 0 is shown and its top is flush
                    // with the list's top, so a downward scroll inside the list does not start a
                    // refresh. With no children, it stays disabled.
                    boolean isAtTop = false;
                    if (loadMoreListView != null && loadMoreListView.getChildCount() > 0) {
                        boolean firstItemVisible = loadMoreListView.getFirstVisiblePosition() == 0;
                        boolean firstItemAtTop = loadMoreListView.getChildAt(0).getTop() == 0;
                        isAtTop = firstItemVisible && firstItemAtTop;
                    }
                    swipeRefreshLayout.setEnabled(isAtTop);
                }
            });
        }
    }

    private void addListHeader() {
        // Adds the header only when none exists, which keeps the item offset at exactly one.
        if (loadMoreListView.getHeaderViewsCount() <= 0) {
            View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_main_exam, null);
            loadMoreListView.addHeaderView(headerView);
        }
    }

    /**
     * Both matched actions lead to the delayed class recheck and reload.
     */
    private BroadcastReceiver classInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.cyvorio.rc.action_classinfochange")
                    || action.equals("com.cyvorio.word.student.message_class_member_number_change")) {
                reloadClassInfoDelayed();
            }
        }
    };


    @Subscribe
    public void onEventMainThread(ExamRefreshEvent examRefreshEvent) {
        refreshExams();
    }

    private void refreshExams() {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is set inside the delayed run, just before loadData, and the loadType
                // travels with the request, so the response is handled as a first page.
                pageIndex = 1;
                loadDefaultData(2, pageIndex, 10, LoadType.PULL_DOWN);
            }
        }, 200);
    }

    private void loadNextPage() {
        // Paging proceeds unless the adapter holds exactly one item, and it also proceeds before
        // any adapter exists.
        if (examAdapter == null || examAdapter.getCount() != 1) {
            // The page is advanced before the 400 ms delay, so from page 1 the request asks for
            // page 2. onFail steps it back if the request fails.
            pageIndex++;
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDefaultData(2, pageIndex, 10, LoadType.PULL_UP);
                    // The footer is shown right after the request is issued, and hideLoading hides
                    // it in onGet or onFail.
                    showLoadingFoot();
                }
            }, 400);
        }
    }

    private void showLoadingFoot() {
        loadMoreListView.setLoadingFootVisible(true);
        loadMoreListView.setLoadStatus(true);
    }

    private void hideLoading() {
        loadMoreListView.setLoadingFootVisible(false);
        loadMoreListView.setLoadStatus(false);
        // Stops the pull-down spinner whichever kind of load finished.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Undoes the receiver, view bindings and EventBus registration made when the view was
        // created.
        BroadcastUtils.unregisterLocalReceiver(classInfoReceiver);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public TaskResult onProcess(int flag, int class_type, Object... objects) {
        // The values after the flag given to loadDefaultData come back by position: page index,
        // page size 10, then LoadType. Only the first two build the URL, and onGet and onFail read
        // the third, so that order must stay.
        String url = ApiUrls.getTestListUrl((int) objects[0], (int) objects[1]);
        // The parsed ExamList becomes the TaskResult handed on to onGet or onFail.
        return new HttpRequest<ExamList>().get(url, new ExamList());
    }

    @Override
    public void onGet(int flag, int class_type, TaskResult taskResult, Object... params) {
        super.onGet(flag, class_type, taskResult);
        // loadType comes from this request's own params, so overlapping refresh and load-more
        // responses are each handled as their own kind.
        loadType = (LoadType) params[2];
        if (taskResult != null) {
            showExamList((ExamList) taskResult);
        }
        // Runs whether or not a result arrived, so the footer and spinner are cleared after every
        // successful callback.
        hideLoading();
    }

    @Override
    public void onFail(int flag, int class_type, TaskResult taskResult, Object... params) {
        super.onFail(flag, class_type, taskResult);
        hideLoading();
        // Rolls back the page advanced in loadNextPage so the next scroll retries it. A failure on
        // page 3 returns pageIndex to 2, while a failure on page 1 leaves it at 1.
        if (params[2] == LoadType.PULL_UP && pageIndex > 1) {
            pageIndex--;
        }
        // Error code "170126" switches to the no-class tip page.
        if (taskResult.getErrorCode().equals("170126")) {
            showNoClassTip();
        }
    }

    private void showExamList(ExamList result) {
        if (result != null) {
            switch (loadType) {
                case PULL_DOWN:
                    // An empty or missing first page shows the no-exam tip instead of an empty
                    // list.
                    if (result.examList != null && result.examList.size() != 0) {
                        llTipPage.setVisibility(View.GONE);
                        loadMoreListView.setVisibility(View.VISIBLE);
                        examAdapter.setItems(result.examList);
                        examListData = result;
                    } else {
                        showNoExamTip();
                    }
                    break;
                case PULL_UP:
                    // An empty next page only shows a no-more-data toast and leaves the list
                    // unchanged.
                    if (result.examList.size() == 0) {
                        ToastUtils.showToast(getActivity(), getString(R.string.tv_has_no_mre_data));
                    } else {
                        // New items are appended to the list kept from the first page, and the
                        // whole list is handed back to the adapter.
                        examListData.examList.addAll(result.examList);
                        examAdapter.setItems(examListData.examList);
                    }
                    break;
            }
        }
    }

    private void showNoExamTip() {
        loadMoreListView.setVisibility(View.GONE);
        llTipPage.setVisibility(View.VISIBLE);
        tvType.setText(getString(R.string.tv_has_no_exam));
        ivType.setBackgroundResource(R.drawable.ic_has_no_exam);
        btnJoinClass.setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_join_class)
    public void onViewClicked() {
        // Asks, by broadcast, for the view named "root_clan" to be opened.
        BroadcastSender.broadcastOpenView("root_clan");
    }

    private void openExam(ExamList.ExamItem item) {
        // Bundle keys carry exam id, type and name to the new DoExamFragment.
        Bundle bundle = new Bundle();
        bundle.putString("intent_exam_id", item.examId);
        bundle.putString("intent_exam_type", item.type);
        bundle.putString("intent_exam_name", item.examName);
        showFragment((BaseSubFragment) DoExamFragment.newFragment(getActivity(), DoExamFragment.class, bundle));
    }

    private void openExamResult(ExamList.ExamItem item) {
        Bundle bundle = new Bundle();
        // The result page is keyed by examStudentId rather than examId.
        bundle.putString("intent_exam_student_id", item.examStudentId);
        bundle.putString("intent_exam_name", item.examName);
        showFragment((BaseSubFragment) ExamResultFragment.newFragment(getActivity(), ExamResultFragment.class, bundle));
    }


    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // Sound is stopped on resume only while this page is marked visible.
        if (isVisibleToUser) {
            getUIFragmentHelper().stopSound();
            LogUtil.log("resume", "mainExamResume");
        }
    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (this.isVisibleToUser) {
            // Starts looping background music each time the page becomes visible. Becoming hidden
            // does not stop it in this method.
            getUIFragmentHelper().playSoundOrLoop("music/gym/gym_pk_main_bg.mp3", true);
        }
    }
}
