/*
 * Binds TribeTeamWidget's views for ButterKnife. Eleven fields are looked up by id and cast to
 * their declared types. Nine views get click listeners, and every listener forwards the clicked
 * View to the single onViewClicked(View) method, which tells them apart by id. Four views carry
 * both a field and a listener, and five carry only a listener. unbind clears the fields but leaves
 * the listeners attached.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cyvorio.word.student.R;

public class TribeTeamWidget$$ViewBinder<T extends TribeTeamWidget> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from the inflated layout, and the quoted
        // text names the field or method in that error, so a layout lacking any of these ids
        // cannot be bound.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        // castView converts the view to the field's declared type, so a view of another class in
        // the layout fails here at bind time.
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.iv_head_photo, "field 'ivHeadPhoto'");
        target.ivHeadPhoto = finder.castView(view, R.id.iv_head_photo, "field 'ivHeadPhoto'");
        // One lookup serves both the field and the listener, so the number text is stored and made
        // clickable in the same step.
        view = finder.findRequiredView(source, R.id.tv_tribe_number, "field 'tvTribeNumber' and method 'onViewClicked'");
        target.tvTribeNumber = finder.castView(view, R.id.tv_tribe_number, "field 'tvTribeNumber'");
        // Each listener is a DebouncingOnClickListener, so a quick repeat click is dropped before
        // doClick; each one passes the view on, and its id selects the action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tribe_member, "field 'tvTribeMember' and method 'onViewClicked'");
        target.tvTribeMember = finder.castView(view, R.id.tv_tribe_member, "field 'tvTribeMember'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_monster, "field 'ivMonster' and method 'onViewClicked'");
        target.ivMonster = finder.castView(view, R.id.iv_monster, "field 'ivMonster'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_tribe_status, "field 'ivTribeStatus'");
        target.ivTribeStatus = finder.castView(view, R.id.iv_tribe_status, "field 'ivTribeStatus'");
        view = finder.findRequiredView(source, R.id.ll_open, "field 'llOpen' and method 'onViewClicked'");
        target.llOpen = finder.castView(view, R.id.ll_open, "field 'llOpen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Text-only views follow: they get fields but no listener, so tapping them does nothing.
        view = finder.findRequiredView(source, R.id.tv_open_time, "field 'tvOpenTime'");
        target.tvOpenTime = finder.castView(view, R.id.tv_open_time, "field 'tvOpenTime'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
        target.tvStatus = finder.castView(view, R.id.tv_status, "field 'tvStatus'");
        view = finder.findRequiredView(source, R.id.ll_invite, "field 'llInvite'");
        target.llInvite = finder.castView(view, R.id.ll_invite, "field 'llInvite'");
        view = finder.findRequiredView(source, R.id.rl_tribe_top, "field 'rlTribeTop'");
        target.rlTribeTop = finder.castView(view, R.id.rl_tribe_top, "field 'rlTribeTop'");

        // From here on, views are looked up only to attach click listeners; the widget keeps no
        // field for them.
        view = finder.findRequiredView(source, R.id.btn_invite, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.fl_head_photo, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_question, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tribe_number_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_tribe_member_left, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Nulls exactly the eleven fields set in bind, so the widget no longer holds those views;
     * listeners already set on the views are not removed.
     */
    @Override
    public void unbind(T target) {
        target.tvTitle = null;
        target.ivHeadPhoto = null;
        target.tvTribeNumber = null;
        target.tvTribeMember = null;
        target.ivMonster = null;
        target.ivTribeStatus = null;
        target.llOpen = null;
        target.tvOpenTime = null;
        target.tvStatus = null;
        target.llInvite = null;
        target.rlTribeTop = null;
    }
}
