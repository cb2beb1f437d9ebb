/*
 * Binds TipSetSchoolWidget for ButterKnife by wiring a click on R.id.iv_head_photo to its
 * onViewClicked method, using a debouncing listener that drops rapid repeat clicks.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class TipSetSchoolWidget$$ViewBinder<T extends TipSetSchoolWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.iv_head_photo, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    /**
     * Nothing to clear because bind assigns no fields; the click listener stays attached to the
     * view.
     */
    @Override
    public void unbind(T target) {
    }
}
