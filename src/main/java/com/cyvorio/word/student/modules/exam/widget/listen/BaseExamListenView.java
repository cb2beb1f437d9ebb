/*
 * Common base for the listening-question views a fragment hosts: it holds the question and the
 * fragment, and it defines the calls setData, onShow, playAudio, onNext and setContentVisible.
 */
package com.cyvorio.word.student.modules.exam.widget.listen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvorio.word.student.modules.exam.fragment.ExamBaseFragment;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

public abstract class BaseExamListenView extends LinearLayout {

    public ExamQuestion data;
    public ExamBaseFragment fragment;

    /**
     * initViews runs inside these constructors, before any subclass field initializers, so a field
     * it assigns must not also have an initializer. The AttributeSet constructor leaves fragment
     * null.
     */
    public BaseExamListenView(ExamBaseFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
        initViews();
    }

    public BaseExamListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public abstract void initViews();

    public abstract void setData(ExamQuestion data);

    public abstract void onShow();

    public abstract void playAudio();

    public abstract void onNext();

    public abstract void setContentVisible(boolean visible);
}
