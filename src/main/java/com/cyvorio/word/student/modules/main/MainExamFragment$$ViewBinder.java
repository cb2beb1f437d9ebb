/*
 * Binds six view fields of the exam fragment to views found by id in the inflated layout, and
 * connects the join-class button to the fragment's click handler. unbind clears the same fields.
 * The description string passed with each lookup names the field, and ButterKnife puts it in the
 * error it raises when the id is missing.
 */
package com.cyvorio.word.student.modules.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.LoadMoreListView;

public class MainExamFragment$$ViewBinder<T extends MainExamFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.loadMoreListView =
                finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'loadMoreListView'"),
                        R.id.list_view, "field 'loadMoreListView'");
        target.swipeRefreshLayout =
                finder.castView(
                        (View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"),
                        R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
        target.llTipPage =
                finder.castView((View) finder.findRequiredView(source, R.id.ll_page, "field 'llTipPage'"), R.id.ll_page,
                        "field 'llTipPage'");
        target.ivType =
                finder.castView((View) finder.findRequiredView(source, R.id.iv_type, "field 'ivType'"), R.id.iv_type,
                        "field 'ivType'");
        target.tvType =
                finder.castView((View) finder.findRequiredView(source, R.id.tv_type, "field 'tvType'"), R.id.tv_type,
                        "field 'tvType'");
        View view;
        // The button view is kept in a local so that the same instance receives both the field
        // assignment and the click listener.
        view = (View) finder.findRequiredView(source, R.id.btn_join_class, "field 'btnJoinClass' and method " +
                        "'onViewClicked'");
        target.btnJoinClass = finder.castView(view, R.id.btn_join_class, "field 'btnJoinClass'");
        // DebouncingOnClickListener ignores clicks that follow too closely on one already being
        // handled, so rapid taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field lets the views be released after the fragment's view is gone.
        target.loadMoreListView = null;
        target.swipeRefreshLayout = null;
        target.llTipPage = null;
        target.ivType = null;
        target.tvType = null;
        target.btnJoinClass = null;
    }
}
