/*
 * Row adapter for a single-choice filter list of DialogHelper.ListItem titles. The row at
 * selectedPosition shows a check icon in the main app colour, and every other row is gray with the
 * icon hidden. The package-private context, used for inflating rows, and selectedPosition are set
 * by the caller before rows are drawn.
 */
package com.cyvorio.word.student.modules.common2;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;

final class PaperFilterAdapter extends BaseListAdapter<DialogHelper.ListItem> {
    Context context;
    int selectedPosition;

    protected PaperFilterAdapter() {
        super(null);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PaperFilterViewHolder viewHolder;
        if (null == view) {
            view = View.inflate(this.context,
                    R.layout.dialog_paper_filter_item, null);
            viewHolder = new PaperFilterViewHolder();
            viewHolder.nameView = (TextView) view
                    .findViewById(R.id.paper_filter_item_name);
            viewHolder.selectView = (ImageView) view
                    .findViewById(R.id.paper_filter_item_select);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PaperFilterViewHolder) view.getTag();
        }

        DialogHelper.ListItem item = getItem(position);
        viewHolder.nameView.setText(item.title);
        // Both branches set both the text colour and the icon visibility, because a recycled row
        // keeps its previous state. For example, a row reused from the selected position would
        // otherwise keep its check icon.
        if (position == selectedPosition) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.color_main_app));
        } else {
            viewHolder.nameView.setTextColor(Color.parseColor("#5f5f5f"));
            viewHolder.selectView.setVisibility(View.GONE);
        }
        return view;
    }

    class PaperFilterViewHolder {
        TextView nameView;
        ImageView selectView;
    }
}
