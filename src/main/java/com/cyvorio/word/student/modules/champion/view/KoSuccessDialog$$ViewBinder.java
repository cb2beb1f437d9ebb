/*
 * Connects KoSuccessDialog to its content view. bind stores the result widget, the share tip text
 * and the share icon in the dialog's fields. It also sends clicks on both the dismiss button and
 * the share button to the single onViewClicked handler, which tells them apart by view id. unbind
 * clears only the three fields; the click listeners stay on the buttons.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class KoSuccessDialog$$ViewBinder<T extends com.cyvorio.word.student.modules.champion.view.KoSuccessDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.personPkResultWidget, "field 'personPkResultWidget'");
        target.personPkResultWidget = finder.castView(view, R.id.personPkResultWidget, "field 'personPkResultWidget'");
        view = finder.findRequiredView(source, R.id.tv_share_tip, "field 'tvShareTip'");
        target.tvShareTip = finder.castView(view, R.id.tv_share_tip, "field 'tvShareTip'");
        view = finder.findRequiredView(source, R.id.iv_share_type, "field 'ivShareType'");
        target.ivShareType = finder.castView(view, R.id.iv_share_type, "field 'ivShareType'");
        // Both buttons get ButterKnife's debouncing listener, which drops a repeat click that
        // arrives right after the first, so a quick double tap runs onViewClicked once.
        view = finder.findRequiredView(source, R.id.btnLow, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.btnShare, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.personPkResultWidget = null;
        target.tvShareTip = null;
        target.ivShareType = null;
    }
}
