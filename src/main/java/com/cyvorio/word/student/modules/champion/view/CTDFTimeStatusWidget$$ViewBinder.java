/*
 * Connects CTDFTimeStatusWidget to its inflated layout. bind finds the clock icon, the description
 * text and the background container by id and stores them in the widget's fields. unbind sets
 * those three fields back to null, so the widget no longer holds its child views.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class CTDFTimeStatusWidget$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.view.CTDFTimeStatusWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup stops with an error naming the field if the id is missing or the view has
        // the wrong type.
        View view;
        view = finder.findRequiredView(source, R.id.ivClock, "field 'ivClock'");
        target.ivClock = finder.castView(view, R.id.ivClock, "field 'ivClock'");
        view = finder.findRequiredView(source, R.id.tv_time_des, "field 'tvTimeDes'");
        target.tvTimeDes = finder.castView(view, R.id.tv_time_des, "field 'tvTimeDes'");
        view = finder.findRequiredView(source, R.id.rlBackground, "field 'rlBackground'");
        target.rlBackground = finder.castView(view, R.id.rlBackground, "field 'rlBackground'");
    }

    @Override
    public void unbind(T target) {
        target.ivClock = null;
        target.tvTimeDes = null;
        target.rlBackground = null;
    }
}
