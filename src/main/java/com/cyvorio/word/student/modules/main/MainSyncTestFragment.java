/*
 * Shows the sync-test screen: three SyncTestView sections filled from one network call, with
 * pull-to-refresh, an empty state, an error state and a floating search icon. Data flows from
 * loadData(0, 2) to onProcess, which fetches SyncTestData from ApiUrls.getMainListUrl(), and then
 * to onGet or onFail, which update the views. Reloads come from pull-to-refresh, the error retry,
 * an EventBus SyncTestModel event and the ClassInfoReceiver callbacks. onViewCreatedImpl does not
 * call loadData itself; it registers the receiver, whose callbacks do. EventBus and the receiver
 * are registered while the view is built and released in onDestroyViewImpl.
 */
package com.cyvorio.word.student.modules.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.exam.listener.ClassInfoReceiver;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestGoldSearchFragment;
import com.cyvorio.word.student.modules.syncTest.fragment.SyncTestHistoryFragment;
import com.cyvorio.word.student.modules.syncTest.model.SyncTestData;
import com.cyvorio.word.student.modules.syncTest.widget.SyncTestView;
import com.cyvorio.word.student.widgets.ScrollViewListener;
import com.cyvorio.word.student.widgets.ScrollViewWithListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainSyncTestFragment extends BaseUIFragment<AudioPlayHelper> implements ClassInfoReceiver.ClassInfoListener {

    @Bind(R.id.srl_country_cham)
    SwipeRefreshLayout srl;           //SwipeRefreshLayout刷新条

    @Bind(R.id.sv_content)
    ScrollViewWithListener mScrollView;

    @Bind(R.id.llEmptyContainer)
    LinearLayout llEmpty;
    @Bind(R.id.llErrorContainer)
    LinearLayout llError;

    @Bind(R.id.stv_nation)
    SyncTestView mStvNation;
    @Bind(R.id.stv_exam)
    SyncTestView mStvExam;
    @Bind(R.id.stv_class)
    SyncTestView mStvClass;
    @Bind(R.id.iv_search_gold)
    ImageView mIvSearchGold;

    /**
     * Holds the last successful response and is replaced on each onGet; it stays null until the
     * first success.
     */
    SyncTestData syncTestResult;

    /**
     * Stays null until onViewCreatedImpl runs, which is why onDestroyViewImpl checks it before
     * unregistering.
     */
    private ClassInfoReceiver presenter;


    /**
     * Any SyncTestModel posted on the default EventBus triggers a full reload, and the event's
     * contents are ignored. Events arrive only between the register in onCreateViewImpl and the
     * unregister in onDestroyViewImpl.
     */
    @Subscribe
    public void onRefreshList(SyncTestModel model) {
        loadData(0, 2);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        // The framework's own empty view is hidden up front. Only onFail brings it back, while the
        // layout's llEmpty covers the no-data case.
        getUIFragmentHelper().getEmptyView().setVisibility(View.GONE);
        View view = View.inflate(getActivity(), R.layout.layout_main_sync_test_fragment, null);
        ButterKnife.bind(this, view);
        // Registering after binding means an event cannot reach onRefreshList before srl and the
        // section views are assigned.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle("同步测验");
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);

        getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.ic_history, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openHistory();
            }
        });

        initScrollAndRefresh();
        // Does not fetch directly: the receiver's onClassJoined and onClassEmpty callbacks start
        // the load.
        loadSyncTestData();
    }

    private void loadSyncTestData() {
        presenter = new ClassInfoReceiver(getContext());
        presenter.setListener(this);
        presenter.register();
    }

    private void openHistory() {
        AnalyticsUtils.logEvent("cha_history_record", null);
        Bundle bundle = new Bundle();
        // Passes 2 under "cham_type" as the history fragment's only argument.
        bundle.putInt("cham_type", 2);
        SyncTestHistoryFragment historyFragment = (SyncTestHistoryFragment) Fragment.instantiate(getActivity(), SyncTestHistoryFragment.class.getName(), bundle);
        showFragment(historyFragment);
    }

    /**
     * 初始化滚动以及下拉刷新
     */
    private void initScrollAndRefresh() {
        // Every scroll event, however small, moves the search icon 20dp past the right edge with a
        // negative right margin and sets a 30dp bottom margin. onClick moves it back to 10dp
        // inside the edge. The margins are set absolutely, so repeated scrolls don't accumulate.
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ScrollViewWithListener scrollView, int x, int y, int oldX, int oldY) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvSearchGold.getLayoutParams();
                layoutParams.setMargins(0, 0, -DensityUtils.dpToPx(20.0f), DensityUtils.dpToPx(30.0f));
                mIvSearchGold.setLayoutParams(layoutParams);
            }
        });

        srl.setColorSchemeResources(R.color.color_main);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh uses the same reload call as every other trigger, and onGet or
                // onFail turns the spinner off again.
                loadData(0, 2);
            }
        });
    }

    @Override
    public void onPreAction(int loadType, int requestType) {
        super.onPreAction(loadType, requestType);

    }

    @Override
    public TaskResult onProcess(int loadType, int requestType, Object... result) {

        // The object returned here is what onGet casts back to SyncTestData.
        String url = ApiUrls.getMainListUrl();

        HttpRequest<SyncTestData> httpRequest = new HttpRequest<>();
        SyncTestData data = httpRequest.get(url, new SyncTestData());
        return data;
    }

    @Override
    public void onGet(int loadType, int requestType, TaskResult result, Object... values) {
        super.onGet(loadType, requestType, result, values);
        // The spinner is cleared on success and on failure alike, so it never stays on after a
        // pull.
        srl.setRefreshing(false);
        syncTestResult = (SyncTestData) result;

        // llEmpty is reset first, so an earlier empty result does not linger once data arrives.
        llEmpty.setVisibility(View.GONE);
        // The empty block is shown, and every section hidden, only when all three lists are empty;
        // otherwise each section is decided on its own. Example: nation 0, exam 3 and class 0
        // items leave only mStvExam showing, bound with index 1.
        if (syncTestResult.nationMatches.size() == 0 && syncTestResult.examTests.size() == 0 && syncTestResult.classMatches.size() == 0) {
            llEmpty.setVisibility(View.VISIBLE);
            mStvClass.setVisibility(View.GONE);
            mStvExam.setVisibility(View.GONE);
            mStvNation.setVisibility(View.GONE);
        } else {

            if (syncTestResult.nationMatches.size() == 0) {
                mStvNation.setVisibility(View.GONE);
            } else {
                mStvNation.setVisibility(View.VISIBLE);
                // Each section gets a fixed third argument: 0 for nation, 1 for exam, 2 for class.
                mStvNation.bindData(this, syncTestResult.nationMatches, 0);
            }

            if (syncTestResult.examTests.size() == 0) {
                mStvExam.setVisibility(View.GONE);
            } else {
                mStvExam.setVisibility(View.VISIBLE);
                mStvExam.bindData(this, syncTestResult.examTests, 1);
            }

            if (syncTestResult.classMatches.size() == 0) {
                mStvClass.setVisibility(View.GONE);
            } else {
                mStvClass.setVisibility(View.VISIBLE);
                mStvClass.bindData(this, syncTestResult.classMatches, 2);
            }
        }
        // Runs after both branches and passes the response's currentNum with the constant 1, so
        // the count is sent even when every list is empty.
        BroadcastSender.broadcastTabUnreadMsg(1, syncTestResult.currentNum);
    }

    @Override
    public void onFail(int loadType, int requestType, TaskResult result, Object... values) {
        super.onFail(loadType, requestType, result, values);
        srl.setRefreshing(false);
        // Only the three sections are hidden here; the error message and retry go through the
        // framework's empty view.
        mStvClass.setVisibility(View.GONE);
        mStvExam.setVisibility(View.GONE);
        mStvNation.setVisibility(View.GONE);
        // Falls back to "网络异常" when the result has no error description. Tapping the view retries
        // with the same reload call.
        getUIFragmentHelper().getEmptyView().showEmptyViewClickable(R.drawable.ic_empty_error_rank, result.getErrorDescription() == null ? "网络异常" : result.getErrorDescription(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData(0, 2);
            }
        });
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Undoes the three registrations made while the view was built, so later events or class
        // callbacks don't reach view fields that unbind has just nulled.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.unregister();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @OnClick({R.id.iv_search_gold})
    public void onClick() {
        // Puts the icon back 10dp inside the right edge before opening the search screen, undoing
        // the offset that the scroll listener applies.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvSearchGold.getLayoutParams();
        layoutParams.setMargins(0, 0, DensityUtils.dpToPx(10.0f), DensityUtils.dpToPx(30.0f));
        mIvSearchGold.setLayoutParams(layoutParams);
        SyncTestGoldSearchFragment searchFragment = (SyncTestGoldSearchFragment) BaseUIFragment.newFragment(getActivity(), SyncTestGoldSearchFragment.class, null);
        showFragment(searchFragment);
    }

    @Override
    public void onClassJoined() {
        // Both class callbacks, joined or empty, trigger the same reload, so the lists follow the
        // class state.
        loadData(0, 2);
    }

    @Override
    public void onClassEmpty() {
        loadData(0, 2);
    }
}
