/*
 * Connects SelfInfoAndTitleWidget to its layout. bind finds the answer-count, right-rate and
 * control-rate images and the nested StudentInfoWidget by id and stores them in the widget's
 * fields. unbind sets all four fields back to null.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class SelfInfoAndTitleWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.view.SelfInfoAndTitleWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_answer_count, "field 'ivAnswerCount'");
        target.ivAnswerCount = finder.castView(view, R.id.iv_answer_count, "field 'ivAnswerCount'");
        view = finder.findRequiredView(source, R.id.iv_right_rate, "field 'ivRightRate'");
        target.ivRightRate = finder.castView(view, R.id.iv_right_rate, "field 'ivRightRate'");
        view = finder.findRequiredView(source, R.id.iv_control_rate, "field 'ivControlRate'");
        target.ivControlRate = finder.castView(view, R.id.iv_control_rate, "field 'ivControlRate'");
        // The nested view is cast to StudentInfoWidget, so the layout must declare that type at
        // this id; otherwise binding fails with an error naming the field.
        view = finder.findRequiredView(source, R.id.student_info_widget, "field 'studentInfoWidget'");
        target.studentInfoWidget = finder.castView(view, R.id.student_info_widget, "field 'studentInfoWidget'");
    }

    @Override
    public void unbind(T target) {
        target.ivAnswerCount = null;
        target.ivRightRate = null;
        target.ivControlRate = null;
        target.studentInfoWidget = null;
    }
}
