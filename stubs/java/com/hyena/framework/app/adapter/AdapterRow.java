// Stand-in for the hyena app framework's row of a MultiRowAdapter: written from the app's calls.
package com.hyena.framework.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AdapterRow<T> {

    protected Context mContext;
    private final BaseAdapter adapter;
    private final int type;
    private final T item;

    public AdapterRow(Context context, BaseAdapter adapter, int type, T item) {
        this.mContext = context;
        this.adapter = adapter;
        this.type = type;
        this.item = item;
    }

    /** The row's item (a row holds one). */
    public T getItem(int position) {
        return item;
    }

    public int getType() {
        return type;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
