/*
 * Adapts a list of items of type T for an Android list view. Subclasses supply one item layout and
 * a bindView that fills a ViewHolder, while this class keeps the backing list and builds each row
 * through ViewHolder.obtain. setItems and appendItems both change the list and then notify
 * observers so the view redraws.
 */
package com.cyvorio.word.student.modules.common2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
	private List<T> items = new ArrayList<T>();
	private final int layoutId;

	/**
	 * getItemLayoutId runs here, before any subclass constructor body, so its result must not
	 * depend on subclass fields.
	 */
	public BaseListAdapter() {
		layoutId = getItemLayoutId();
	}

	public void setItems(List<T> items) {
		// Clearing first makes this a full replacement; appendItems then adds the new items and
		// sends the single change notification.
		this.items.clear();
		appendItems(items);
	}

	public abstract int getItemLayoutId();

	public abstract void bindView(int position, ViewHolder viewHolder, T item);

	public void appendItems(List<T> items) {
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.obtain(parent.getContext(), convertView, layoutId);
		bindView(position, viewHolder, (T) getItem(position));
		return viewHolder.getView();
	}

}
