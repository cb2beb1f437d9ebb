/*
 * Base for speaking-question views that live in a fragment. The constructor stores the fragment
 * and lets the subclass inflate its layout in initView. It then binds the annotated fields with
 * ButterKnife, and detaching unbinds them. Subclasses supply bindData and adjustLayout, and may
 * override the empty onShow/onHide hooks.
 */
package com.cyvorio.word.student.modules.exam.widget.speak;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.modules.exam.model.ExamQuestion;
import com.cyvorio.word.student.modules.exam.listener.ExamAnswerListener;

/**
 * 口语题型视图的基类
 */

public abstract class ExamSpeakBaseView extends LinearLayout {
    public BaseUIFragment fragment;

    public abstract void initView();

    public abstract void bindData(ExamQuestion examQuestion,ExamAnswerListener examAnswerListener);

    public abstract void adjustLayout();

    public void onShow() {
    }

    public void onHide() {
    }

    public ExamSpeakBaseView(BaseUIFragment fragment){
        super(fragment.getContext());
        this.fragment = fragment;
        // This runs inside the superclass constructor, before subclass field initializers run. So
        // initView must not rely on subclass fields, and it must inflate the layout before the
        // bind below looks up views.
        initView();
        ButterKnife.bind(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ButterKnife.unbind(this);
    }
}
