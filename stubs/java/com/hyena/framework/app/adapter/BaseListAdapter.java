// Stand-in for the hyena app framework's list adapter base: written from the app's calls.
package com.hyena.framework.app.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> data = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.mContext = context;
    }

    /** Shows the given items (null shows none). */
    public void setItems(List<T> items) {
        data = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void addItems(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
