package com.cyvorio.word.student.modules.common2;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * The views of one list row, found once by id and kept in the row's tag.
 */
public class ViewHolder {

    private final View view;
    private final SparseArray<View> views = new SparseArray<View>();

    private ViewHolder(View view) {
        this.view = view;
        view.setTag(this);
    }

    /**
     * The holder of convertView, or a new one for a row inflated from layoutId.
     */
    public static ViewHolder obtain(Context context, View convertView, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            return (ViewHolder) convertView.getTag();
        }
        return new ViewHolder(View.inflate(context, layoutId, null));
    }

    public View getView() {
        return view;
    }

    private View findView(int id) {
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            views.put(id, child);
        }
        return child;
    }

    public void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    public void setBackgroundRes(int id, int resId) {
        findView(id).setBackgroundResource(resId);
    }
}
