/*
 * Placeholder word-question view that only inflates view_ew_empty; showEntrance, playAudio and
 * setData do nothing. It can only be built from XML attributes, so its fragment and data stay
 * null.
 */
package com.cyvorio.word.student.modules.exam.widget.word;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;

/**
 * 空单词题
 */

public class EWEmptyView extends BaseExamWordView {
    public EWEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        inflate(getContext(), R.layout.view_ew_empty, this);
    }

    @Override
    public void showEntrance() {

    }

    @Override
    public void playAudio() {

    }

    @Override
    public void setData(ExamQuestion data) {

    }
}
