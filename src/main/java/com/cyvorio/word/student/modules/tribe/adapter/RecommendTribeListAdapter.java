/*
 * Adapts a list of recommended tribes so each row is one CommonTribeInfoWidget filled from that
 * tribe's ClassInfo.
 */
package com.cyvorio.word.student.modules.tribe.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.base.net.ClassInfo;
import com.cyvorio.word.student.modules.tribe.widget.CommonTribeInfoWidget;

/**
 * Recommended tribes, one CommonTribeInfoWidget row each.
 */
public class RecommendTribeListAdapter extends BaseListAdapter<ClassInfo> {

    public RecommendTribeListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonTribeInfoWidget widget;
        // A recycled view is reused only when it is already this widget; any other view is
        // replaced by a new one.
        if (convertView instanceof CommonTribeInfoWidget) {
            widget = (CommonTribeInfoWidget) convertView;
        } else {
            widget = new CommonTribeInfoWidget(mContext);
        }
        widget.setData(getItem(position));
        return widget;
    }
}
