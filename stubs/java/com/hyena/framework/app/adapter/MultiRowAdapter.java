// Stand-in for the hyena app framework's adapter of rows of several view types: written from the app's calls.
package com.hyena.framework.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class MultiRowAdapter extends BaseAdapter {

    private final List<AdapterRow<?>> rows = new ArrayList<AdapterRow<?>>();

    /** Adds a row after the rows added before; index is the caller's number for it. */
    public void addRow(int index, AdapterRow<?> row) {
        rows.add(row);
    }

    public void clearRows() {
        rows.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rows.get(position).getView(position, convertView, parent);
    }
}
