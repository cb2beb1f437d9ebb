/*
 * Shows the power ranking of one match, with the student's own entry and the ranked list, either
 * for the current round or for a past report. onCreateImpl turns the arguments into a game status,
 * a page type, a match id, a report type and a date. onViewCreatedImpl sets up the title bar,
 * adapter and refresh layout and schedules task 1. onProcess builds the request from those fields
 * and fetches a ChampionModel, and onGet hands it to showPowerList; onGet and onFail both stop the
 * refresh spinner. Pages of type CAN_CAT_HISTORY also get a title-bar button that opens
 * HistoryPowerListFragment.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.model.ChampionModel;
import com.cyvorio.word.student.modules.champion.adapter.PowerListAdapter;
import com.cyvorio.word.student.modules.champion.view.SelfInfoAndTitleWidget;
import com.cyvorio.word.student.modules.champion.view.StudentInfoWidget;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;

public class PowerListFragment extends BaseUIFragment<AudioPlayHelper> {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.self_info_widget)
    SelfInfoAndTitleWidget selfInfoWidget;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Null when GAME_STATUS is not 1, 4 or 5; it is passed unchanged to the self-info widget and
     * the adapter.
     */
    private StudentInfoWidget.GameStatus gameStatus;
    /**
     * Decides whether the history button appears and whether onProcess overrides type and date.
     */
    private FragmentType fragmentType;
    private PowerListAdapter adapter;  // 排行列表适配器
    private int matchId;
    /**
     * Report type and date of the ranking to request. Both come from the arguments, read as 0 when
     * missing, and are overwritten with -1 and 0 in onProcess on CAN_CAT_HISTORY pages.
     */
    private int type;
    private long date;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        setSlideable(true);
        // 先获取相关数据  gameStatus 对应做比赛状况（未开始 进行中 已结束）
        int status = getArguments().getInt("GAME_STATUS");
        // HistoryPowerListFragment sends 4 for a past report, which maps to GOING. Any value
        // without a case, including 0 for a missing key, leaves gameStatus null.
        switch (status) {
            case 1:
                gameStatus = StudentInfoWidget.GameStatus.NOT_START;
                break;
            case 4:
                gameStatus = StudentInfoWidget.GameStatus.GOING;
                break;
            case 5:
                gameStatus = StudentInfoWidget.GameStatus.END;
                break;
        }
        // 此页面有两种情况，可以或不可以查看历史记录
        fragmentType = (FragmentType) getArguments().getSerializable("FRAGMENT_TYPE");
        matchId = getArguments().getInt("MATCH_ID");
        type = getArguments().getInt("TYPE");
        date = getArguments().getLong("DATE");

    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_power_list, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);

        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getTitleBar().setTitle(getString(R.string.title_power_rank));
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(true);

        if (fragmentType == FragmentType.CAN_CAT_HISTORY)
            getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.cham_history_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击历史记录
                    AnalyticsUtils.logEvent("cham_history_power_list", null);
                    // The same arguments bundle is forwarded, so the history page reads the
                    // MATCH_ID given to this page.
                    HistoryPowerListFragment fragment = (HistoryPowerListFragment) newFragment(getActivity(), HistoryPowerListFragment.class, getArguments());
                    showFragment(fragment);
                }
            });
        adapter = new PowerListAdapter(getActivity());
        listView.setAdapter(adapter);

        setupRefreshLayout();

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(1, 1);
            }
        }, 100);


    }

    private void setupRefreshLayout() {
        int color = getResources().getColor(R.color.color_main);
        swipeRefreshLayout.setColorSchemeColors(color);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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
        // The parameter type is the task id and shadows the field, hence this.type for the report
        // type.
        switch (type) {
            case 1:
                // 可查看历史的页面总是请求当前排行
                switch (fragmentType) {
                    case CAN_CAT_HISTORY:
                        this.type = -1;
                        date = 0;
                        break;
                }
                url = ApiUrls.getReportStudentListUrl(matchId, date, this.type);
                HttpRequest<ChampionModel> dataReq = new HttpRequest<>();
                TaskResult dataResult = dataReq.get(url, new ChampionModel());
                return dataResult;
        }
        return null;
    }

    @Override
    public void onGet(int taskId, int resultId, TaskResult result, Object... objects) {
        super.onGet(taskId, resultId, result, objects);
        switch (taskId) {
            case 1:
                swipeRefreshLayout.setRefreshing(false);
                showPowerList((ChampionModel) result);
                break;
        }
    }

    @Override
    public void onFail(int type, int id, TaskResult result, Object... objects) {
        super.onFail(type, id, result, objects);
        // Unlike onGet, this stops the spinner for any failed task, not only task 1, and leaves
        // the shown data as it was.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showPowerList(ChampionModel model) {
        // Requires a non-null model and self. A rank of -1 is shown as not joined, and any
        // other rank counts as joined.
        StudentInfoWidget.JoinStatus joinStatus = model.self.rank == -1 ? StudentInfoWidget.JoinStatus.NOT_JOIN_GAME : StudentInfoWidget.JoinStatus.JOIN_GAME;
        selfInfoWidget.updateInfo(model.self, joinStatus, gameStatus);
        // The adapter receives the rows together with firstNotJoinIndex and this page's
        // gameStatus, which may be null.
        adapter.setData(model.students, model.firstNotJoinIndex, gameStatus);
        tvTitle.setText(model.reportName);

    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        ButterKnife.unbind(this);
    }

    /**
     * CAN_CAT_HISTORY shows the history button and always requests the current ranking.
     * CAN_NOT_CAT_HISTORY hides the button and requests the type and date from the arguments.
     */
    enum FragmentType {
        CAN_CAT_HISTORY, CAN_NOT_CAT_HISTORY
    }
}
