/*
 * Binds the four row views of a tribe member list item onto a ViewHolder by id, and clears them
 * again. ButterKnife.bind in the ViewHolder constructor reaches this binder by its class name, and
 * unbind is the reverse step.
 */
package com.cyvorio.word.student.modules.tribe.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.cyvorio.word.student.R;

public class TribeMemberListAdapter$ViewHolder$$ViewBinder<T extends TribeMemberListAdapter.ViewHolder> implements ViewBinder<T> {
    @Override
    public void bind(final Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // row layout, so each of these ids must exist in the inflated row.
        target.ivHeadPhoto = finder.castView(finder.findRequiredView(source, R.id.iv_head_photo, "field 'ivHeadPhoto'"), R.id.iv_head_photo, "field 'ivHeadPhoto'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
        target.btnManager = finder.castView(finder.findRequiredView(source, R.id.btn_manager, "field 'btnManager'"), R.id.btn_manager, "field 'btnManager'");
    }

    @Override
    public void unbind(T target) {
        target.ivHeadPhoto = null;
        target.tvName = null;
        target.tvTitle = null;
        target.btnManager = null;
    }
}
