/*
 * Fills one grid page of the emoticon picker. Each list item is a drawable name, and getView looks
 * that name up among the app's drawable resources each time it draws an item, then shows the
 * picture in a recycled item view or in a newly inflated one.
 */
package com.cyvorio.word.student.modules.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.cyvorio.word.student.R;

import java.util.List;

/**
 * One page of emoticons: each item is a drawable name (ee_1 ... or delete_expression) shown as its
 * picture.
 */
public class ExpressionGridAdapter extends ArrayAdapter<String> {

    /**
     * textViewResourceId only goes to ArrayAdapter. getView below inflates its own item layout
     * instead.
     */
    public ExpressionGridAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.layout_chat_expression_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
        String name = getItem(position);
        // The lookup is by name, so list items must match drawable names exactly. A name with no
        // drawable yields 0.
        int resId = getContext().getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        imageView.setImageResource(resId);
        return convertView;
    }
}
