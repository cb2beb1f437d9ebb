/*
 * Common base for word-question views. The constructor stores the fragment and calls the
 * subclass's initView, and setData supplies the question. submitAnswer posts the chosen answer as
 * an ExamEvent. The submitting flag guards against double submission and is cleared half a second
 * after resetSubmitLock is called.
 */
package com.cyvorio.word.student.modules.exam.widget.word;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.modules.exam.model.ExamAnswer;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.events.ExamEvent;
import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 试题单词类问题的公共视图
 */

public abstract class BaseExamWordView extends LinearLayout {
    /**
     * 试题信息
     */
    public ExamQuestion data;
    /**
     * fragment父容器
     */
    public ExamBaseFragment fragment;
    /**
     * 锁，防止重复发送答案
     */
    protected boolean submitting;

    public BaseExamWordView(ExamBaseFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        initView();
    }

    /**
     * XML constructor; fragment stays null here.
     */
    public BaseExamWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public abstract void initView();

    public abstract void showEntrance();

    public abstract void playAudio();

    /**
     * Requires data and data.userAnswer to be set. The event carries the question id, the result
     * text, the score and the user's single answer.
     */
    public void submitAnswer(String result, double totalScore) {
        ExamAnswer answer = new ExamAnswer(data.questionId, result, totalScore);
        answer.setSingleAnswer(data.userAnswer.answer);
        ExamEvent event = new ExamEvent(ExamEvent.ExamEventType.SUBMIT_ANSWER, answer);
        EventBus.getDefault().post(event);
    }

    protected void resetSubmitLock() {
        // Clears the lock on the UI thread 500 ms later, so taps within that window still see
        // submitting as true.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                submitting = false;
            }
        }, 500);
    }

    /**
     * 子类获取数据的通道
     *
     * @param data 问题属性
     */
    public abstract void setData(ExamQuestion data);
}
