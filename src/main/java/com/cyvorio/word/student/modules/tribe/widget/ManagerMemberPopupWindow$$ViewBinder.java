/*
 * Binds the popup's three action labels and its root layout onto a ManagerMemberPopupWindow.
 * Clicks on all three labels go to the single onViewClicked(View), which tells them apart by view
 * id. unbind clears the fields but leaves the click listeners on the views.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class ManagerMemberPopupWindow$$ViewBinder<T extends ManagerMemberPopupWindow> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_up, "field 'tvUp' and method 'onViewClicked'");
        target.tvUp = finder.castView(view, R.id.tv_up, "field 'tvUp'");
        // DebouncingOnClickListener ignores repeat clicks until the main thread runs its re-enable
        // step, so a double tap fires one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_low, "field 'tvLow' and method 'onViewClicked'");
        target.tvLow = finder.castView(view, R.id.tv_low, "field 'tvLow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = finder.findRequiredView(source, R.id.tv_kick, "field 'tvKick' and method 'onViewClicked'");
        target.tvKick = finder.castView(view, R.id.tv_kick, "field 'tvKick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The root layout is bound as a field only, with no click handler; the popup changes its
        // background according to the role.
        target.llRootView = finder.castView(finder.findRequiredView(source, R.id.ll_root_view, "field 'llRootView'"), R.id.ll_root_view, "field 'llRootView'");
    }

    @Override
    public void unbind(T target) {
        target.tvUp = null;
        target.tvLow = null;
        target.tvKick = null;
        target.llRootView = null;
    }
}
