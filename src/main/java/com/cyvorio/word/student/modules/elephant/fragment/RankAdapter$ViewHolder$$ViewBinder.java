/*
 * Connects each view field of RankAdapter.ViewHolder to its view in a rank row by resource id, and
 * clears the fields again. bind must run before the holder's fields are read. unbind leaves every
 * field null.
 */
package com.cyvorio.word.student.modules.elephant.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class RankAdapter$ViewHolder$$ViewBinder<T extends RankAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // For each field, the view is looked up as required and then cast to the field's declared
        // type. The quoted text names the field, so a missing id or a wrong type can be reported
        // against it.
        View view;
        view = finder.findRequiredView(source, R.id.tv_rank, "field 'tvRank'");
        target.tvRank = finder.castView(view, R.id.tv_rank, "field 'tvRank'");
        view = finder.findRequiredView(source, R.id.iv_head_photo, "field 'ivHeadPhoto'");
        target.ivHeadPhoto = finder.castView(view, R.id.iv_head_photo, "field 'ivHeadPhoto'");
        view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
        view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
        target.tvProgress = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
        // rlRank is declared as a LinearLayout, so the view under this id must be one for the cast
        // to work.
        view = finder.findRequiredView(source, R.id.rl_rank, "field 'rlRank'");
        target.rlRank = finder.castView(view, R.id.rl_rank, "field 'rlRank'");
        view = finder.findRequiredView(source, R.id.iv_ring, "field 'ivRing'");
        target.ivRing = finder.castView(view, R.id.iv_ring, "field 'ivRing'");
        view = finder.findRequiredView(source, R.id.iv_rank, "field 'ivRank'");
        target.ivRank = finder.castView(view, R.id.iv_rank, "field 'ivRank'");
        view = finder.findRequiredView(source, R.id.starWidget, "field 'starWidget'");
        target.starWidget = finder.castView(view, R.id.starWidget, "field 'starWidget'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the holder's references to the row's views.
        target.tvRank = null;
        target.ivHeadPhoto = null;
        target.tvUserName = null;
        target.tvProgress = null;
        target.rlRank = null;
        target.ivRing = null;
        target.ivRank = null;
        target.starWidget = null;
    }
}
