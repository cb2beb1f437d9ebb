/*
 * Fills and clears the view fields of SyncTestAdapter.ViewHolder for ButterKnife. bind looks up
 * each field's view by id in the source and casts it to the field's type, and unbind sets every
 * one of the same eight fields back to null. It is the counterpart of the holder's @Bind
 * annotations, so an id or field added there must appear here too.
 */
package com.cyvorio.word.student.modules.syncTest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvorio.word.student.R;

public class SyncTestAdapter$ViewHolder$$ViewBinder<T extends SyncTestAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView uses the field description in its error when the id is absent from the
        // source. castView then checks the view against the field type, reporting with the same id
        // and description.
        target.mIvIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'mIvIcon'"), R.id.iv_icon, "field 'mIvIcon'");
        target.mTvTypeName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_type_name, "field 'mTvTypeName'"), R.id.tv_type_name, "field 'mTvTypeName'");
        target.mTvSyncName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_sync_name, "field 'mTvSyncName'"), R.id.tv_sync_name, "field 'mTvSyncName'");
        target.mTvTime = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'"), R.id.tv_time, "field 'mTvTime'");
        target.mTvStatus = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_status, "field 'mTvStatus'"), R.id.tv_status, "field 'mTvStatus'");
        target.tvRightRate = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_right_rate, "field 'tvRightRate'"), R.id.tv_right_rate, "field 'tvRightRate'");
        target.mllRoot = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_root, "field 'mllRoot'"), R.id.ll_root, "field 'mllRoot'");
        // The divider field is a plain View, so it needs no castView step.
        target.mDividerLine = (View) finder.findRequiredView(source, R.id.divider_line, "field 'mDividerLine'");
    }

    @Override
    public void unbind(T target) {
        // Nulling each field drops the holder's references to the views of a row that is no longer
        // bound.
        target.mIvIcon = null;
        target.mTvTypeName = null;
        target.mTvSyncName = null;
        target.mTvTime = null;
        target.mTvStatus = null;
        target.tvRightRate = null;
        target.mllRoot = null;
        target.mDividerLine = null;
    }
}
