/*
 * Binds CTDFMiddleWidget's fields and attaches a click handler to the question icon that calls
 * onViewClicked. unbind nulls the fields again.
 */
package com.cyvorio.word.student.modules.champion.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class CTDFMiddleWidget$$ViewBinder<T extends CTDFMiddleWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.tvRank = finder.castView(finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'"), R.id.tv_rank, "field 'tvRank'");
        target.ivAvatar = finder.castView(finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'"), R.id.iv_avatar, "field 'ivAvatar'");
        target.tvLevel = finder.castView(finder.findRequiredView(source, R.id.tv_level, "field 'tvLevel'"), R.id.tv_level, "field 'tvLevel'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvScore = finder.castView(finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'"), R.id.tv_score, "field 'tvScore'");
        target.tvUsedTime = finder.castView(finder.findRequiredView(source, R.id.tv_used_time, "field 'tvUsedTime'"), R.id.tv_used_time, "field 'tvUsedTime'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.list_view, "field 'listView'"), R.id.list_view, "field 'listView'");
        target.tvEmptyListTip = finder.castView(finder.findRequiredView(source, R.id.tv_empty_list_tip, "field 'tvEmptyListTip'"), R.id.tv_empty_list_tip, "field 'tvEmptyListTip'");
        target.llEmpty = finder.castView(finder.findRequiredView(source, R.id.ll_empty, "field 'llEmpty'"), R.id.ll_empty, "field 'llEmpty'");
        ((View) finder.findRequiredView(source, R.id.iv_question, "method 'onViewClicked'")).setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(View view) {
                        target.onViewClicked();
                    }
                });
    }

    @Override
    public void unbind(T target) {
        // The click listener is not removed here. A later tap still reaches onViewClicked, which
        // reads fragment, testType and testInfo rather than bound views.
        target.tvTitle = null;
        target.tvRank = null;
        target.ivAvatar = null;
        target.tvLevel = null;
        target.tvName = null;
        target.tvScore = null;
        target.tvUsedTime = null;
        target.listView = null;
        target.tvEmptyListTip = null;
        target.llEmpty = null;
    }
}
