/*
 * Shows the result of one finished exercise. When the view is created it pauses sound, reads the
 * record, unit and type arguments, and starts a load. onProcess fetches the exercise detail for
 * the record, and onGet hands it to showResult, which sets the title bar and fills the container
 * with a new result view. recordId must be set before onProcess runs, because the URL is built
 * from it. unitId and type are only passed on to the result view.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.network.HttpRequest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.exam.ExerciseDetail;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.elephant.widget.ElephantExamResultView;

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
        // Sound stays paused for as long as this view exists.
        getUIFragmentHelper().pauseSound();
        recordId = getArguments().getString("record_id");
        unitId = getArguments().getString("unit_id");
        type = getArguments().getString("type");
        // onProcess ignores the request type 0 and id 1 and always fetches the same URL.
        loadData(0, 1, new Object[0]);
    }

    @Override
    public TaskResult onProcess(int requestType, int requestId, Object... objects) {
        String url = ApiUrls.getExerciseResultUrl(recordId);
        HttpRequest<ExerciseDetail> request = new HttpRequest<ExerciseDetail>();
        return request.get(url, new ExerciseDetail());
    }

    @Override
    public void onGet(int requestType, int requestId, TaskResult taskResult, Object... params) {
        super.onGet(requestType, requestId, taskResult);
        result = (ExerciseDetail) taskResult;
        showResult();
    }

    private void showResult() {
        getUIFragmentHelper().getTitleBar().show();
        // The title comes from the loaded exercise name, so result must be set before this method
        // runs.
        getUIFragmentHelper().getTitleBar().setTitle(result.exerciseName);
        resultView = new ElephantExamResultView(this);
        // Clearing first stops a repeated result from stacking a second view in the container.
        resultContainer.removeAllViews();
        resultContainer.addView(resultView);
        resultView.setResult(result, unitId, type);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Pairs with pauseSound in onViewCreatedImpl.
        getUIFragmentHelper().resumeSound();
    }
}
