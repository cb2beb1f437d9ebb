/*
 * Binds the five view fields of a HistoryPowerListAdapter row holder, the nested AccuracListView
 * among them, to their views by resource id, and clears them on unbind. Each id must be present in
 * the row's layout because findRequiredView fails otherwise, and castView needs the found view to
 * match the field's declared type.
 */
package com.cyvorio.word.student.modules.champion.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.AccuracListView;

public class HistoryPowerListAdapter$ViewHolder$$ViewBinder<T extends HistoryPowerListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The nested list must be an AccuracListView in the layout, since the holder's field has
        // that type and the adapter sets a PowerListAdapter on it.
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_cat_details, "field 'ivCatDetails'");
        target.ivCatDetails = finder.castView(view, R.id.iv_cat_details, "field 'ivCatDetails'");
        view = finder.findRequiredView(source, R.id.ll_empty_view, "field 'llEmptyView'");
        target.llEmptyView = finder.castView(view, R.id.ll_empty_view, "field 'llEmptyView'");
        view = finder.findRequiredView(source, R.id.rl_answer_count_and_right_rate, "field 'rlAnswerCountAndRightRate'");
        target.rlAnswerCountAndRightRate = finder.castView(view, R.id.rl_answer_count_and_right_rate, "field 'rlAnswerCountAndRightRate'");
    }

    @Override
    public void unbind(T target) {
        target.listView = null;
        target.tvTitle = null;
        target.ivCatDetails = null;
        target.llEmptyView = null;
        target.rlAnswerCountAndRightRate = null;
    }
}
