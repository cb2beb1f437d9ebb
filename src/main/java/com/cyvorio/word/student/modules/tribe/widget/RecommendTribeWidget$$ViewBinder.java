/*
 * Binds the recommended tribe ListView onto a RecommendTribeWidget and sends clicks on the
 * create-tribe button to onViewClicked. The button is looked up only for its click and gets no
 * field, so unbind clears just the list.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class RecommendTribeWidget$$ViewBinder<T extends RecommendTribeWidget> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        target.listView = finder.castView(finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
        View view;
        view = finder.findRequiredView(source, R.id.btn_create_tribe, "method 'onViewClicked'");
        // Debounced, so a quick double tap opens the create screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
    }
}
