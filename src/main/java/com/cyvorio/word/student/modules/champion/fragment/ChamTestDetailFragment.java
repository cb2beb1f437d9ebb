/*
 * Shows one student's class or nationwide match detail and lets them start the test or race, view
 * their result, or open a reward box. onCreateImpl reads the match id, student match id and play
 * mode from the arguments; the view is then bound and a detail load starts. onProcess picks the
 * request by task id: 2 fetches the box reward, and any other id fetches the detail from a URL
 * chosen by play mode. onGet either shows the open-box dialog, or stores detailData and redraws
 * the title, header, countdown, middle widget, PK button and status views from it. Once a second
 * onRefreshRequested counts the time down and reloads at zero, and EventBus events trigger or
 * announce reloads.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.network.TaskResult;
import com.hyena.framework.network.HttpRequest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.BoxListResult;
import com.cyvorio.word.student.base.bean.RewardResult;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.model.MatchDetail;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.model.ExamItemModel;
import com.cyvorio.word.student.modules.model.ExamRecordModel;
import com.cyvorio.word.student.modules.model.ExamStatusModel;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;
import com.cyvorio.word.student.modules.champion.view.CTDFHeaderWidget;
import com.cyvorio.word.student.modules.champion.view.CTDFMiddleWidget;
import com.cyvorio.word.student.modules.champion.view.CTDFTimeStatusWidget;
import com.cyvorio.word.student.modules.gym.widget.GymOpenBoxDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 描述：擂台赛详情
 */
public class ChamTestDetailFragment extends BaseChamDetialFragment {
    /**
     * These fields are set by ButterKnife.bind in onCreateViewImpl and cleared again by the
     * binder's unbind, so they are only usable between those calls.
     */
    @Bind(R.id.topHeaderView)
    CTDFHeaderWidget topHeaderView;
    @Bind(R.id.timeStatusWidget)
    CTDFTimeStatusWidget timeStatusWidget;
    @Bind(R.id.middle_widget)
    CTDFMiddleWidget middleWidget;
    @Bind(R.id.tv_pk)
    TextView mTvPk;
    @Bind(R.id.tv_pk_des)
    TextView mTvPkDes;
    @Bind(R.id.iv_cham_detail_get_box)
    ImageView ivChamDetailGetBox;
    @Bind(R.id.tv_cham_detail_ready_pk_des)
    TextView tvChamDetailReadyPKDes;
    @Bind(R.id.ll_cham_detail_get_gold)
    LinearLayout llChamDetailGetGold;
    @Bind(R.id.tv_cham_detail_get_gold_num)
    TextView tvChamDetailGetGoldNum;

    /**
     * Set only by a non-reward onGet, so it is null until the first detail load returns; the
     * update methods, the countdown and onClick all read it.
     */
    private MatchDetail detailData;
    /**
     * Seeded from detailData.leftTime on each load unless status is 5, then lowered by one per
     * tick in onRefreshRequested.
     */
    private long countdownSeconds;
    private int matchStudentId;
    private int chamId;
    private int homeWorkMode;
    /**
     * Becomes 1 in updateStatusViews when status is 5 and rewardStatus is 0, and is sent as
     * intent_is_supplay when a test starts; nothing here sets it back to 0.
     */
    private int supplementFlag = 0;

    @Subscribe
    public void refreshEvent(ExamStatusModel event) {
        // TaskId 0 takes the default branch of onProcess, so any ExamStatusModel event reloads
        // the detail.
        loadData(0, 2, new Object[0]);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        EventBus.getDefault().post(new ExamItemModel());
        // Bundle.getInt returns 0 for an absent key, and that 0 would then go into the request
        // URLs.
        chamId = getArguments().getInt("intent_cham_id");
        matchStudentId = getArguments().getInt("intent_cham_match_student_id");
        // Compared with PlayMode codes everywhere below; a code that matches none of the test
        // modes is handled as the listen-speak path.
        homeWorkMode = getArguments().getInt("intent_current_home_work_mode");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().getTitleBar().show();
        getUIFragmentHelper().getLoadingView().setVisibility(View.GONE);
        View viewRoot = View.inflate(getActivity(), R.layout.layout_cham_test_detail_fragment, null);
        // Binding has to finish here, before onViewCreatedImpl, because showNoNetDialog and every
        // later update use the bound views.
        ButterKnife.bind(this, viewRoot);
        return viewRoot;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        showNoNetDialog();
        // Task id 0 selects the detail request; this first load uses group 1, while every reload
        // elsewhere uses group 2.
        loadData(0, 1, new Object[0]);

        getUIFragmentHelper().getTitleBar().showRightMoreIcon(R.drawable.ic_rule, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMessageDialog(getResources().getString(R.string.sync_test_nation_rule));
            }
        });
    }

    /**
     * In listen-speak mode the header and the PK hint are hidden before any data arrives.
     */
    private void showNoNetDialog() {
        if (homeWorkMode == PlayMode.LISTEN_SPEAK.getCode()) {
            topHeaderView.setVisibility(View.GONE);
            mTvPkDes.setVisibility(View.GONE);
        }
    }

    @Override
    public TaskResult onProcess(int taskId, int taskGroupId, Object... objects) {
        switch (taskId) {
            case 2:
                // The reward URL needs only chamId, unlike the detail URLs, which also take
                // matchStudentId.
                String requestOpenBox = ApiUrls.getClassMatchRewardUrl(chamId);
                return new HttpRequest<>().get(requestOpenBox, new RewardResult());
            default:
                String url;
                // WORD_TEST uses the class test URL and COUNTRY_TEST the nation test URL; every
                // other mode gets the VLS URL.
                if (homeWorkMode == PlayMode.WORD_TEST.getCode()) {
                    url = ApiUrls.getClassTestDetailUrl(chamId, matchStudentId);
                } else if (homeWorkMode == PlayMode.COUNTRY_TEST.getCode()) {
                    url = ApiUrls.getNationTestDetailUrl(chamId, matchStudentId);
                } else {
                    url = ApiUrls.getClassVlsDetailUrl(chamId, matchStudentId);
                }
                return new HttpRequest<>().get(url, new MatchDetail());
        }
    }

    @Override
    public void onGet(int taskId, int taskGroupId, TaskResult taskResult, Object... objects) {
        super.onGet(taskId, taskGroupId, taskResult, objects);
        if (taskId == 2) {
            // The reward text is turned into a number for the dialog, so "30" becomes coinNum 30.
            RewardResult result = (RewardResult) taskResult;
            result.coinNum = Integer.parseInt(result.rewardCoin);
            BoxListResult.BoxInfo boxInfo = new BoxListResult.BoxInfo();
            boxInfo.boxType = 8;
            final GymOpenBoxDialog openBoxDialog = new GymOpenBoxDialog(getActivity(), boxInfo, result, this);
            openBoxDialog.show();
            // Closing the dialog hides the box icon and reloads the detail, so the views are
            // redrawn from fresh data.
            openBoxDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    openBoxDialog.stopSnow();
                    ivChamDetailGetBox.setVisibility(View.GONE);
                    loadData(0, 2, new Object[0]);
                }
            });
            // These notifications go out as soon as the reward arrives, before the dialog is
            // closed.
            BroadcastSender.notifyRewardReceived();
            EventBus.getDefault().post(new SyncTestModel());
            // The return is needed because taskResult here is a RewardResult and must not reach
            // the MatchDetail cast below.
            return;
        }
        detailData = (MatchDetail) taskResult;
        showTitle();
        updateHeader();
        updateTimeStatus();
        updateMiddleWidget();

        // Order matters: updatePkButton sets the button text first, then updateStatusViews may
        // replace it with "开始补测" and change visibility.
        updatePkButton();
        updateStatusViews();

        // status 5: the match has ended, no countdown
        if (detailData.status != 5) {
            countdownSeconds = detailData.leftTime;
            // Clearing pending ticks first keeps repeated reloads, from events or from closing the
            // dialog, from running several one-second chains at once.
            handler.removeMessages(10);
            handler.sendEmptyMessageDelayed(10, 1000L);
        }
    }

    private void showTitle() {
        getUIFragmentHelper().getTitleBar().setTitle(detailData.title);
    }

    private void updateHeader() {
        if (homeWorkMode == PlayMode.LISTEN_SPEAK.getCode()) {
            topHeaderView.setVisibility(View.GONE);
        } else {
            // With rewardStatus 0 there is no result to show yet, so the header stays hidden.
            if (detailData.rewardStatus == 0) {
                topHeaderView.setVisibility(View.GONE);
            } else {
                topHeaderView.setVisibility(View.VISIBLE);
                topHeaderView.setTvNeedModifyNum(detailData.reviseCount);
                topHeaderView.setScore(detailData.score);
            }
        }
    }

    private void updateTimeStatus() {
        String timeDescription;
        if (homeWorkMode == PlayMode.LISTEN_SPEAK.getCode()) {
            // Listen-speak matches use the race countdown text; the other modes use the test
            // countdown text.
            timeDescription = ChampionHelper.buildRaceCountdown(detailData.status, detailData.leftTime);
        } else {
            timeDescription = ChampionHelper.buildTestCountdown(detailData.status, detailData.leftTime);
        }
        timeStatusWidget.setTimeStatus(detailData.status, timeDescription);
    }

    private void updateMiddleWidget() {
        middleWidget.setData(this, homeWorkMode, detailData);
    }

    @Override
    public void onRefreshRequested() {
        // A tick that arrives after the bound views were cleared does nothing.
        if (timeStatusWidget != null) {
            // With leftTime 3, the ticks show 2, 1 and 0, and the fourth tick reloads. A
            // negative value does nothing and stops the chain.
            if (countdownSeconds > 0) {
                countdownSeconds--;
                String timeDescription;
                if (homeWorkMode == PlayMode.LISTEN_SPEAK.getCode()) {
                    // The text uses the status from the last load, with the locally reduced
                    // seconds.
                    timeDescription = ChampionHelper.buildRaceCountdown(detailData.status, countdownSeconds);
                } else {
                    timeDescription = ChampionHelper.buildTestCountdown(detailData.status, countdownSeconds);
                }
                timeStatusWidget.setTimeDescription(timeDescription);
                handler.sendEmptyMessageDelayed(10, 1000L);
            } else if (countdownSeconds == 0) {
                // At zero the ready text is hidden and the detail is reloaded; onGet then reseeds
                // the countdown unless the new status is 5.
                tvChamDetailReadyPKDes.setVisibility(View.GONE);
                loadData(0, 2, new Object[0]);
                if (handler != null) {
                    handler.removeMessages(10);
                }
            }
        }
    }

    private void updatePkButton() {
        if (homeWorkMode == PlayMode.LISTEN_SPEAK.getCode()) {
            // In listen-speak mode only isAttending decides the label; rewardStatus is ignored.
            if (detailData.isAttending == 1) {
                mTvPk.setText("继续比赛");
            } else {
                mTvPk.setText("开始比赛");
            }
        } else {
            // "Continue" shows only while the test is being attended and no reward state has been
            // reached.
            if (detailData.isAttending == 1 && (detailData.rewardStatus == 0)) {
                mTvPk.setText("继续测验");
            } else {
                mTvPk.setText("开始测验");
            }
        }
    }

    private void updateStatusViews() {
        // Any status other than 1 to 5 leaves visibility as it was.
        switch (detailData.status) {
            case 1:
            case 2:
                // Statuses 1 and 2 show only the ready text; the PK button and its hint are
                // hidden.
                tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                mTvPk.setVisibility(View.GONE);
                mTvPkDes.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                tvChamDetailReadyPKDes.setVisibility(View.GONE);
                mTvPk.setVisibility(View.VISIBLE);
                break;
            case 5:
                // A match with status 5 and no reward allows a retake in the test modes, while
                // listen-speak only reports that no reward was won.
                if (detailData.rewardStatus == 0) {
                    supplementFlag = 1;  //可补考
                    if (homeWorkMode == PlayMode.LISTEN_SPEAK.getCode()) {
                        mTvPk.setVisibility(View.GONE);
                        mTvPkDes.setVisibility(View.GONE);
                        llChamDetailGetGold.setVisibility(View.GONE);
                        tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                        tvChamDetailReadyPKDes.setText("未获得奖励");
                    } else {
                        mTvPk.setText("开始补测");
                        mTvPk.setVisibility(View.VISIBLE);
                    }
                } else {
                    mTvPk.setVisibility(View.GONE);
                    mTvPkDes.setVisibility(View.GONE);
                }
                break;
        }

        // This runs after the status switch and overrides it; for example, status 3 with
        // rewardStatus 1 hides the PK button and shows the box icon.
        switch (detailData.rewardStatus) {
            case 1: //可领奖
                tvChamDetailReadyPKDes.setVisibility(View.GONE);
                ivChamDetailGetBox.setVisibility(View.VISIBLE);
                mTvPk.setVisibility(View.GONE);
                mTvPkDes.setVisibility(View.GONE);
                break;
            case 2: //已领奖
                // A claimed reward of "0" shows the no-reward text; any other value is shown as
                // the gold amount.
                if (detailData.rewardCoin.equals("0")) {
                    tvChamDetailReadyPKDes.setVisibility(View.VISIBLE);
                    llChamDetailGetGold.setVisibility(View.GONE);
                    tvChamDetailReadyPKDes.setText("未获得奖励");
                } else {
                    tvChamDetailReadyPKDes.setVisibility(View.GONE);
                    llChamDetailGetGold.setVisibility(View.VISIBLE);
                    tvChamDetailGetGoldNum.setText(detailData.rewardCoin);
                }
                mTvPk.setVisibility(View.GONE);
                mTvPkDes.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Posts ExamRecordModel as the fragment is destroyed.
        EventBus.getDefault().post(new ExamRecordModel());
    }

    @OnClick({R.id.iv_cham_detail_get_box, R.id.topHeaderView, R.id.tv_pk})
    public void onClick(View view) {
        // Only the header and PK branches fill args; the box branch ignores it.
        Bundle args = new Bundle();
        switch (view.getId()) {
            case R.id.iv_cham_detail_get_box:
                requestOpenBox();
                break;
            case R.id.topHeaderView:
                AnalyticsUtils.logEvent("cham_test_view_result", null);
                // The ids come from the loaded detailData, not from this fragment's arguments.
                args.putInt("intent_cham_id", detailData.matchId);
                args.putInt("intent_cham_match_student_id", detailData.matchStudentId);
                args.putInt("intent_current_home_work_mode", homeWorkMode);
                showFragment(ChamTestTrainResultFragment.newFragment(getActivity(), ChamTestTrainResultFragment.class, args));
                break;
            case R.id.tv_pk:
                if (homeWorkMode == PlayMode.WORD_TEST.getCode() ||
                        homeWorkMode == PlayMode.COUNTRY_TEST.getCode()) {
                    AnalyticsUtils.logEvent("cham_begin_test", null);
                    args.putInt("intent_cham_id", detailData.matchId);
                    args.putInt("intent_is_supplay", supplementFlag);
                    args.putInt("intent_cham_match_student_id", detailData.matchStudentId);
                    args.putInt("intent_current_home_work_mode", homeWorkMode);
                    showFragment(ChamTestTrainFragment.newFragment(getActivity(), ChamTestTrainFragment.class, args));
                } else {
                    AnalyticsUtils.logEvent("vls_cham_start_pk", null);
                    args.putInt("intent_cham_id", detailData.matchId);
                    // The VLS screen gets only the match id; the other values are not passed on.
                    showFragment(ChamVLSFragment.newFragment(getActivity(), ChamVLSFragment.class, args));
                }
                break;
            default:
                break;
        }
    }

    private void requestOpenBox() {
        // TaskId 2 selects the open-box request in onProcess.
        loadData(2, 2, new Object[0]);
    }
}
