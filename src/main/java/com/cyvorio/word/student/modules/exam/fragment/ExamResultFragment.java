/*
 * Fetches and shows an exam or evaluation result for one student. Once the view is created it
 * pauses the UI sound and, 200 ms later, calls loadData, which reads the student id, name, type
 * and history flag from the arguments and starts the task. onProcess builds the URL by exam type
 * and fetches an ExamResult, and onGet stores and renders it, posting a SyncTestModel event unless
 * this is a history view. Sound resumes when the view is destroyed.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.exam.model.ExamResult;
import com.cyvorio.word.student.modules.exam.widget.EvalutionWaitView;
import com.cyvorio.word.student.modules.exam.widget.result.BaseExamResultView;
import com.cyvorio.word.student.modules.exam.widget.result.ExamAccountResultView;
import com.cyvorio.word.student.modules.syncTest.data.SyncTestModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 考试/评测:分数展示
 */
public class ExamResultFragment extends BaseUIFragment<AudioPlayHelper> {
    private FrameLayout container;
    private ExamResult result;
    private String studentId;
    // 考试名称
    private String examName;
    // 考试类型
    private int examType;
    // 是否是历史记录
    private boolean isHistory;

    // 分数展示页面
    private BaseExamResultView resultView;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_exam_score_list, null);
        container = (FrameLayout) view.findViewById(R.id.rootView);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Paired with resumeSound in onDestroyViewImpl.
        getUIFragmentHelper().pauseSound();
        UiThreadHandler.postDelayed(new Runnable() {//延迟加载数据
            @Override
            public void run() {
                loadData(1);
            }
        }, 200);
    }

    /**
     * Arguments are reread on every call; the history flag defaults to false, so a result counts
     * as new unless the caller says otherwise.
     */
    public void loadData(int taskId) {//加载考试数据
        if (getArguments() != null) {
            studentId = getArguments().getString("intent_exam_student_id");
            examName = getArguments().getString("intent_exam_name");
            examType = getArguments().getInt("intent_exam_type");
            isHistory = getArguments().getBoolean("intent_is_history", false);
        }
        loadData(0, taskId);
    }

    @Override
    public TaskResult onProcess(int taskType, int taskId, Object... params) {
        // Type 8 selects the evaluation result URL and every other type the test result URL;
        // studentId goes through Integer.valueOf, so it must be a decimal string such as "123" or
        // a NumberFormatException is thrown.
        String url = examType == 8 ? ApiUrls.getEvaluationResultUrl(Integer.valueOf(studentId))
                : ApiUrls.getTestResultUrl(Integer.valueOf(studentId));
        return new HttpRequest<TaskResult>().get(url, new ExamResult());
    }

    @Override
    public void onGet(int taskType, int taskId, TaskResult result, Object... params) {
        super.onGet(taskType, taskId, result);
        this.result = (ExamResult) result;
        showResult();
        // The SyncTestModel post is skipped for history views, so reopening a past result does not
        // announce a new one.
        if (!isHistory) {
            EventBus.getDefault().post(new SyncTestModel());
        }
    }

    private void showResult() {
        getUIFragmentHelper().getTitleBar().show();
        //判断是显示考试结果:正常显示还是等待显示
        if (this.result.rightRate <= 0 && !this.result.isAccount) {
            getUIFragmentHelper().getTitleBar().setTitle(examName);
            resultView = new EvalutionWaitView(this);
        } else {//分数显示
            getUIFragmentHelper().getTitleBar().setTitle(examName + "成绩");
            resultView = new ExamAccountResultView(this);
        }
        // Clearing first keeps repeated loads from stacking result views, and the data is set only
        // after the new view is attached.
        container.removeAllViews();
        container.addView(resultView);
        resultView.setData(this.result);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        getUIFragmentHelper().resumeSound();
    }
}
