package com.cyvorio.word.student.modules.elephant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.net.BaseObject;
import com.hyena.framework.net.DataAcquirer;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.exam.ExerciseDetail;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.elephant.widget.ElephantExamResultView;

/**
 * Loads one exercise result by record id, then shows it in an ElephantExamResultView under the
 * title bar.
 */
public class ElephantResultFragment extends BaseUIFragment<AudioPlayHelper> {

    private String recordId;
    private String unitId;
    private String type;

    private ExerciseDetail result;
    private FrameLayout resultContainer;
    private ElephantExamResultView resultView;

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        View view = View.inflate(getActivity(), R.layout.fragment_elephant_result, null);
        resultContainer = (FrameLayout) view.findViewById(R.id.rootView);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getHelper().onEnterPage();
        // Arguments must be set. record_id has to be read before loadData, because onCreateRequest
        // builds the URL from it.
        recordId = getArguments().getString("record_id");
        unitId = getArguments().getString("unit_id");
        type = getArguments().getString("type");
        loadData(0, 1, new Object[0]);
    }

    @Override
    public BaseObject onCreateRequest(int requestType, int requestId, Object... objects) {
        // The request type and id are ignored. Every request fetches the result for recordId.
        String url = ApiUrls.getExerciseResultUrl(recordId);
        DataAcquirer<ExerciseDetail> request = new DataAcquirer<ExerciseDetail>();
        return request.get(url, new ExerciseDetail());
    }

    @Override
    public void onRequestSuccess(int requestType, int requestId, BaseObject taskResult) {
        super.onRequestSuccess(requestType, requestId, taskResult);
        result = (ExerciseDetail) taskResult;
        showResult();
    }

    /**
     * The title comes from the loaded result, so this runs only after a successful request.
     */
    private void showResult() {
        getHelper().getTitleBar().show();
        getHelper().getTitleBar().setTitle(result.exerciseName);
        resultView = new ElephantExamResultView(this);
        // Clearing first means a repeated successful load replaces the result view instead of
        // stacking a second one.
        resultContainer.removeAllViews();
        resultContainer.addView(resultView);
        resultView.setResult(result, unitId, type);
    }

    @Override
    public void onPageStop() {
        super.onPageStop();
        // Pairs with onEnterPage in onViewCreatedImpl.
        getHelper().onLeavePage();
    }
}
