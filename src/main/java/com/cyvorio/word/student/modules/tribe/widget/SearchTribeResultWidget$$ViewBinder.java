/*
 * Binds the tribe info row and the no-result layout onto a SearchTribeResultWidget. The info row
 * is both a field and the click target that calls onViewClicked.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class SearchTribeResultWidget$$ViewBinder<T extends SearchTribeResultWidget> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tribe_info_widget, "field 'tribeInfoWidget' and method 'onViewClicked'");
        target.tribeInfoWidget = finder.castView(view, R.id.tribe_info_widget, "field 'tribeInfoWidget'");
        // Debounced click, so one tap opens the class detail once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });

        target.llNoSearchResult = finder.castView(finder.findRequiredView(source, R.id.ll_no_search_result, "field 'llNoSearchResult'"), R.id.ll_no_search_result, "field 'llNoSearchResult'");
    }

    @Override
    public void unbind(T target) {
        // Clears only the fields; the click listener stays on the info row.
        target.tribeInfoWidget = null;
        target.llNoSearchResult = null;
    }
}
