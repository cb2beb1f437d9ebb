/*
 * Fills a grid of word-package cells, where each cell passes its item to a GymWpView and shows a
 * flag image depending on the item's showFlag. The grid passed in at construction lets
 * updateNewFlag change the flag of one visible cell directly, without rebinding the whole grid.
 */
package com.cyvorio.word.student.modules.gym.wordpackage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.adapter.BaseListAdapter;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.bean.GymWpBeans;
import com.cyvorio.word.student.widgets.AccuracGridView;
import com.cyvorio.word.student.widgets.GymWpView;

/**
 * 词包列表
 */
public class GymWarWpListAdapter extends BaseListAdapter<GymWpBeans.WordPackageItem> {

    /**
     * Needed only by updateNewFlag, to map an adapter position to the child view that is currently
     * shown for it.
     */
    private AccuracGridView gridView;

    GymWarWpListAdapter(Context context, AccuracGridView gridView) {
        super(context);
        this.gridView = gridView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            view = View.inflate(mContext, R.layout.adapter_war_wp, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        GymWpBeans.WordPackageItem wordPackageItem = getItem(i);
        viewHolder.gymWpView.setData(wordPackageItem);
        // The flag is set on every bind, so a recycled cell never keeps the visibility it had for
        // another item.
        if(wordPackageItem.showFlag) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Updates only the flag image of the cell at pos, reading showFlag from the item at that
     * position; the item should be changed before this is called.
     */
    public void updateNewFlag(int pos) {
        int first = gridView.getFirstVisiblePosition();
        int last = gridView.getLastVisiblePosition();
        // Positions outside the visible range have no child view, so they are skipped here, and
        // getView applies their flag when they scroll back into view.
        if (pos >= first && pos <= last) {
            // Grid children only cover the visible rows, so the index is taken relative to the
            // first one; for example, with first 4 and pos 6 the child at index 2 is used.
            View view = gridView.getChildAt(pos - first);
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            GymWpBeans.WordPackageItem wordPackageItem = getItem(pos);

            if(wordPackageItem.showFlag) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }
        }
    }

    public static class ViewHolder {
        @Bind(R.id.imageView)
        ImageView imageView;
        @Bind(R.id.gymWpView)
        GymWpView gymWpView;
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
