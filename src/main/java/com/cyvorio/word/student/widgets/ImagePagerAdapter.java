/*
 * Supplies a pager with image views for a list of drawable resource ids. While looping it reports
 * a huge page count and folds each position back onto the list, and reused views keep their
 * ImageView in a holder set as the view's tag.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private int count;
	private boolean loop;

	private List<Integer> data;

	public ImagePagerAdapter(Context context, List<Integer> data) {
		this.context = context;
		this.data = data;
		this.count = data == null ? 0 : data.size();
		loop = true;
	}

	@Override
	public int getCount() {
		return loop ? Integer.MAX_VALUE : (data == null ? 0 : data.size());
	}

	private int getRealPosition(int position) {
		// In loop mode a pager position is reduced modulo the list size, so with three images
		// position 7 shows index 1.
		return loop ? position % count : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = holder.imageView = new ImageView(context);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int rPosition = getRealPosition(position);
		holder.imageView.setImageResource(data.get(rPosition));
		return convertView;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

}
