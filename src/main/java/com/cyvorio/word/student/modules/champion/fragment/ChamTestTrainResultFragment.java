/*
 * Shows a student's result for a champion test: the score as digit images, the time used, a grid
 * of answers, and buttons to view the analysis, revise wrong answers or finish. Arguments read in
 * onCreateImpl pick the challenge, the match student and the homework mode, and onViewCreatedImpl
 * builds the adapter and swipe refresh and starts the first load. onProcess chooses a result URL
 * by mode and fetches it, and onGet stores the ChamTestResult in testResult and fills the views
 * through bindResult. The same load runs again on swipe-to-refresh and on any ExamOptionModel
 * posted on the default EventBus.
 */
package com.cyvorio.word.student.modules.champion.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.champion.ChampionHelper;
import com.cyvorio.word.student.modules.champion.adapter.ChamAnswerListAdapter;
import com.cyvorio.word.student.modules.champion.model.ChamTestResult;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.gym.PlayMode;
import com.cyvorio.word.student.modules.gym.pk.GymAnalyzeFragment;
import com.cyvorio.word.student.modules.model.ExamOptionModel;
import com.cyvorio.word.student.widgets.AccuracGridView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChamTestTrainResultFragment extends BaseUIFragment<AudioPlayHelper>{

    @Bind(R.id.iv_top)
    ImageView mIvTop;
    @Bind(R.id.iv_cham_detail_score_one)
    ImageView mIvChamDetailScoreOne;
    @Bind(R.id.iv_cham_detail_score_two)
    ImageView mIvChamDetailScoreTwo;
    @Bind(R.id.iv_cham_detail_score_three)
    ImageView mIvChamDetailScoreThree;
    @Bind(R.id.ll_cham_detail_score_top)
    LinearLayout mLlChamDetailScoreTop;
    @Bind(R.id.tv_used_time)
    TextView mTvUsedTime;
    @Bind(R.id.ll_used_time)
    LinearLayout mLlUsedTime;
    @Bind(R.id.agv_result)
    AccuracGridView mAgvResult;
    @Bind(R.id.tv_view_analyze)
    TextView mTvViewAnalyze;
    @Bind(R.id.tv_reverse)
    TextView mTvReverse;
    @Bind(R.id.tv_finish)
    TextView mTvFinish;

    @Bind(R.id.srl)
    SwipeRefreshLayout srl;

    /**
     * Null until the first successful onGet, and the click handlers check it before reading the
     * revise data. A later failed load leaves the earlier value in place.
     */
    private ChamTestResult testResult;
    private ChamAnswerListAdapter answerAdapter;// 答题列表

    private int chamId;
    private int matchStudentId;//匹配Id

    /**
     * Compared with PlayMode.WORD_TEST's code in onProcess to choose the result endpoint, and
     * passed on unchanged to the revise fragment.
     */
    private int homeWorkMode;

    /**
     * Reloads with the same arguments as a swipe refresh whenever an ExamOptionModel event is
     * posted. The event's contents are not read.
     */
    @Subscribe
    public void onRefreshChamTestTrainResult(ExamOptionModel option){
        loadData(0, 2);
    }


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // This registration is matched by the unregister in onDestroyImpl, and only between the
        // two does the fragment receive ExamOptionModel events.
        EventBus.getDefault().register(this);

        // The fragment must be created with an arguments Bundle, and any absent key reads as 0.
        chamId =  getArguments().getInt("intent_cham_id");
        matchStudentId = getArguments().getInt("intent_cham_match_student_id");
        homeWorkMode = getArguments().getInt("intent_current_home_work_mode");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_cham_test_train_result, null);
        // Binding right after inflation fills the @Bind fields before onViewCreatedImpl uses
        // mAgvResult and srl.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View contentView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(contentView, savedInstanceState);
        this.getUIFragmentHelper().getTitleBar().applyChamNoBackStyle();
        this.getUIFragmentHelper().getEmptyView().setVisibility(View.GONE);
        // The close text on the title bar ends this fragment, just as the finish button does.
        this.getUIFragmentHelper().getTitleBar().showRightText("关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChamTestTrainResultFragment.this.finish();
            }
        });

        // The adapter starts empty and receives testResult.answerList in bindResult.
        answerAdapter = new ChamAnswerListAdapter(getActivity());
        mAgvResult.setAdapter(answerAdapter);

        srl.setColorSchemeResources(R.color.color_main);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ChamTestTrainResultFragment.this.loadData(0, 2);
            }
        });

        loadData(0, 1);
    }

    @Override
    public TaskResult onProcess(int taskId, int requestId, Object... params) {

        String apiUrl = "";
        // Example: when homeWorkMode equals PlayMode.WORD_TEST.getCode(), the class test result
        // URL is used. Every other mode, including 0 from a missing argument, falls through to the
        // nation test URL. Both URLs are keyed by matchStudentId, not chamId.
        int mode = homeWorkMode;
        if(mode == PlayMode.WORD_TEST.getCode()) {
            apiUrl = ApiUrls.getClassTestResultUrl(matchStudentId);//词汇挑战
        }else {
            apiUrl = ApiUrls.getNationTestResultUrl(matchStudentId);
        }
        HttpRequest<ChamTestResult> httpRequest = new HttpRequest<>();
        // A fresh ChamTestResult is handed to the request as the result type, matching the cast to
        // ChamTestResult in onGet.
        return httpRequest.get(apiUrl, new ChamTestResult());
    }

    @Override
    public void onGet(int taskId, int requestId, TaskResult result, Object... params) {
        super.onGet(taskId, requestId, result, params);
        // The refresh spinner is stopped here and in onFail alike, so a pull-to-refresh stops
        // spinning whichever way the load ends.
        srl.setRefreshing(false);
        testResult = (ChamTestResult) result;
        bindResult();
    }

    @Override
    public void onFail(int taskId, int requestId, TaskResult result, Object... params) {
        super.onFail(taskId, requestId, result, params);
        // testResult is not touched on failure, so the views keep showing the last successful
        // load.
        srl.setRefreshing(false);
    }

    private void bindResult() {
        getUIFragmentHelper().getTitleBar().setTitle(testResult.title);
        showScore(testResult.score);
        mTvUsedTime.setText(ChampionHelper.formatMinuteSeconds(testResult.timeUsed));
        // Example: a reviseCount of 3 gives the label "3题待订正". With 0, the revise and analyse
        // buttons are hidden and the finish button is made visible.
        if(testResult.reviseCount>0){
            mTvReverse.setText(testResult.reviseCount + "题待订正");
        }else{
            mTvFinish.setVisibility(View.VISIBLE);
            mTvReverse.setVisibility(View.GONE);
            mTvViewAnalyze.setVisibility(View.GONE);
        }
        answerAdapter.setItems(testResult.answerList);
    }

    private void showScore(int score) {
        // A score of 100 is the only case that fills the hundreds image. For 0–99 the digits come
        // from integer division: 87 gives tens 8 and units 87 − 80 = 7, and 5 gives tens 0 and
        // units 5.
        if (score == 100) {
            mIvChamDetailScoreOne.setImageResource(R.drawable.cham_number_one);
            mIvChamDetailScoreTwo.setImageResource(R.drawable.cham_num_zero);
            mIvChamDetailScoreThree.setImageResource(R.drawable.cham_num_zero);
        } else {
            int score2 = score / 10;
            setScoreDigit(mIvChamDetailScoreTwo, score2);
            int score3 = score - score2 * 10;
            setScoreDigit(mIvChamDetailScoreThree, score3);

        }
    }

    /**
     * Maps 1–9 to their digit drawables. A 0, or any value outside 1–9, reaches default, where
     * only the units image is set to the zero drawable, so a score of 0 shows a zero in the units
     * place.
     */
    private void setScoreDigit(ImageView iv, int num) {
        switch (num) {
            case 1:
                iv.setImageResource(R.drawable.cham_number_one);
                break;
            case 2:
                iv.setImageResource(R.drawable.cham_number_two);
                break;
            case 3:
                iv.setImageResource(R.drawable.cham_number_three);
                break;
            case 4:
                iv.setImageResource(R.drawable.cham_number_four);
                break;
            case 5:
                iv.setImageResource(R.drawable.cham_number_five);
                break;
            case 6:
                iv.setImageResource(R.drawable.cham_number_six);
                break;
            case 7:
                iv.setImageResource(R.drawable.cham_number_seven);
                break;
            case 8:
                iv.setImageResource(R.drawable.cham_number_eight);
                break;
            case 9:
                iv.setImageResource(R.drawable.cham_number_nine);
                break;
            default:
                // a leading zero in the tens place is left as it is
                if (iv == mIvChamDetailScoreThree) {
                    iv.setImageResource(R.drawable.cham_num_zero);
                }
                break;
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Unbinding nulls the view fields, and unregistering stops ExamOptionModel events from
        // reloading a destroyed fragment.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);

    }

    /**
     * The analyse and revise branches do nothing until onGet has set testResult. The finish branch
     * does not need it.
     */
    @OnClick({R.id.tv_view_analyze, R.id.tv_reverse, R.id.tv_finish})
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.tv_view_analyze:
                AnalyticsUtils.logEvent("cham_test_result_view_analyze",null);

                openAnalyzeFragment();

                break;
            case R.id.tv_reverse:
                if (testResult == null) {
                    break;
                }
                AnalyticsUtils.logEvent("cham_test_result_reverse",null);

                // The revise fragment receives the questions to correct, the challenge id, test
                // type 1 and the same homework mode.
                bundle.putSerializable("intent_cham_test_revise_questions", testResult.reviseHomework);
                bundle.putInt("intent_cham_id", chamId);
                bundle.putInt("intent_test_type", 1);
                bundle.putInt("intent_current_home_work_mode", homeWorkMode);
                showFragment(ChamTestTrainFragment.newFragment(getActivity(), ChamTestTrainFragment.class, bundle));

                break;
            case R.id.tv_finish:
                finish();
                break;
        }
    }

    private void openAnalyzeFragment() {
        if (testResult == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The raw cast requires questions to be an ArrayList at runtime, or it throws
        // ClassCastException.
        bundle.putSerializable("question_group", (ArrayList) testResult.reviseHomework.questions);
        showFragment(GymAnalyzeFragment.newFragment(getActivity(), GymAnalyzeFragment.class, bundle));

    }
}
