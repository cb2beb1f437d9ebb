/*
 * Shows an answer sheet: a grid of every question in the passed ExamData, where tapping an entry
 * posts a redirect event for that question. Exam type "2" shows a countdown fed by TimerEvent from
 * the bus in place of the submit button. Any other type shows submit, which posts a TURN_IN event
 * with no answer attached. The fragment is subscribed to the bus from view creation until view
 * destruction.
 */
package com.cyvorio.word.student.modules.exam.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.playback.AudioPlayer;
import com.cyvorio.word.student.modules.exam.adapter.ExamAnswerSheetAdapter;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.events.ExamRedirectEvent;
import com.cyvorio.word.student.modules.exam.events.TimerEvent;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamData;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.widget.ExamSheetTimerText;
import com.cyvorio.word.student.widgets.AccuracGridView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 答题卡的界面
 */
public class ExamAnswerSheetFragment extends ExamBaseFragment {
    @Bind(R.id.agv_answer_sheet)
    AccuracGridView mAgvAnswerSheet;
    @Bind(R.id.tv_submit)
    TextView mTvSubmit;
    @Bind(R.id.timerText)
    ExamSheetTimerText timerText;

    private View rootView;
    // 显示所有的试题
    private ExamData questionList;
    // 答题卡的适配器
    private ExamAnswerSheetAdapter answerSheetAdapter;
    // 音频服务
    private AudioPlayer audioService;
    //试题类型
    private String examType;

    @Override
    public void onCreateImpl(Bundle arguments) {
        super.onCreateImpl(arguments);
        audioService = (AudioPlayer) getSystemService("com.cyvorio.wb_audioPlayerservice");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.layout_exam_answer_sheet_fragment, null);
        ButterKnife.bind(this, rootView);
        // Arguments are read after binding but before onViewCreatedImpl, which uses questionList
        // and examType.
        initArguments();
        return rootView;
    }

    private void initArguments() {
        if (getArguments() == null) {
            finish();
            return;
        }
        questionList = (ExamData) getArguments().getSerializable("intent_exam_question_list");
        examType = getArguments().getString("intent_exam_type");
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        audioService.resume();
        EventBus.getDefault().register(this);
        setDisplayMode(1);
        //显示提交按钮和倒计时
        if (examType.equals("2")) {
            // Type "2" is the timed mode: the countdown replaces the submit button.
            timerText.setVisibility(View.VISIBLE);
            mTvSubmit.setVisibility(View.GONE);
        } else {
            timerText.setVisibility(View.GONE);
            mTvSubmit.setVisibility(View.VISIBLE);
        }

        // The grid shows questionList.questions, and the same adapter is the source for the click
        // lookup by position below.
        answerSheetAdapter = new ExamAnswerSheetAdapter(getActivity(), examType);
        mAgvAnswerSheet.setAdapter(answerSheetAdapter);
        answerSheetAdapter.setItems(questionList.questions);
        mAgvAnswerSheet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // 跳到相应的题目
                ExamQuestion question = (ExamQuestion) answerSheetAdapter.getItem(index);
                // The redirect event carries the question's questionIndex as both of its first two
                // arguments and its subIndex as the third.
                EventBus.getDefault().post(new ExamRedirectEvent(question.questionIndex, question.questionIndex, question.subIndex));
            }
        });
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        audioService.resume();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Pairs with the register call in onViewCreatedImpl.
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Selecting this page triggers nothing.
     */
    @Override
    public void onSelected() {
    }

    @OnClick(R.id.tv_submit)
    public void onViewClick() {
        //发送提交答案事件
        EventBus.getDefault().post(new ExamEvent(ExamEvent.ExamEventType.TURN_IN, (ExamAnswer) null));
    }


    @Subscribe
    public void onEventMainThread(TimerEvent event) {
        switch (event.getType()) {
            case LEFT_CHECK_TIME:
                // Only LEFT_CHECK_TIME events update the countdown, using the remaining seconds
                // they carry.
                timerText.setTime(event.getRemainingSeconds());
                break;
        }
    }

}
