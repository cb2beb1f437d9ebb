/*
 * Base for the exam result views: it holds the owning result fragment, builds the layout on that
 * fragment's context, and leaves setData to each subclass to fill the shared data field.
 */
package com.cyvorio.word.student.modules.exam.widget.result;

import android.widget.LinearLayout;

import com.cyvorio.word.student.modules.exam.fragment.ExamResultFragment;
import com.cyvorio.word.student.modules.exam.model.ExamResult;

/**
 * 测验结果View基类
 */
public abstract class BaseExamResultView extends LinearLayout {

    public ExamResult data;
    public ExamResultFragment fragment;

    public BaseExamResultView(ExamResultFragment fragment) {
        super(fragment.getContext());
        this.fragment = fragment;
    }

    public abstract void setData(ExamResult data);
}
