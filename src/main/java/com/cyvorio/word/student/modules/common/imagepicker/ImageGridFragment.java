/*
 * Shows a list of ImageBean items in a grid below a blank header row, and passes taps to an
 * ImageGridItemListener as indices into that list. The adapter gets the display options and the
 * listener only when onViewCreatedImpl builds it, so those must be set first, while a later
 * setImages still reaches the adapter. A local broadcast with the close-for-change action makes
 * the adapter redraw, so selection changes made in the pager show when the grid is seen again.
 */
package com.cyvorio.word.student.modules.common.imagepicker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.widgets.HeaderGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

/**
 * 图片列表界面Fragment
 */
public class ImageGridFragment extends BaseSubFragment implements AdapterView.OnItemClickListener {

    private HeaderGridView gridView = null;
    private ImageGridAdapter adapter = null;
    private DisplayImageOptions
            scrollListener = null;

    private ArrayList<ImageBean> images = null;
    private ImageGridItemListener itemClickListener = null;
    public void setScrollListener(DisplayImageOptions showGridListener) {
        this.scrollListener = showGridListener;
    }

    /**
     * The previous list is emptied before it is replaced, so any caller still holding it sees it
     * empty.
     */
    public void setImages(ArrayList<ImageBean> images) {
        if(this.images != null){
            this.images.clear();
            this.images = null;
        }
        this.images = images;
        if(adapter != null) {
            adapter.setImages(this.images);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        BroadcastUtils.registerLocalReceiver(receiver, new IntentFilter("com.cyvorio.word.student.ACTION_CLOSED_FOR_CHANGE"));
        return View.inflate(getActivity(), R.layout.multi_images_picker_grid_layout, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        gridView = (HeaderGridView) view.findViewById(R.id.gridGallery);

        int columnWidth = DensityUtils.dip2px(getActivity(), 116);
        int horizontalSpacing = DensityUtils.dip2px(getActivity(), 6);
        // Column count is how many 116dp columns fit in the screen width less one 6dp gap, rounded
        // down; e.g. at density 3 a 1080px screen gives (1080 - 18) / 348 = 3.
        int numColumns = (getResources().getDisplayMetrics().widthPixels - horizontalSpacing ) /
                columnWidth;
        gridView.setNumColumns(numColumns);
        gridView.setVerticalScrollBarEnabled(false);

        // An empty 82dp view is added as a non-selectable header, which pushes the first images
        // down by that height.
        View headView = new View(getActivity());
        ViewGroup.LayoutParams headerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getActivity(), 82));
        headView.setLayoutParams(headerParams);
        gridView.addHeaderView(headView, null, false);
        adapter = new ImageGridAdapter(getActivity(), scrollListener);
        adapter.setItemListener(itemClickListener);
        adapter.setImages(images);

        // Image loading is paused while the grid is dragged or flung and resumed when it settles.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
        gridView.setOnScrollListener(listener);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        BroadcastUtils.unregisterLocalReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's positions count the header row's cells first; the listener gets the image's
        // index.
        if(itemClickListener != null) {
            // The difference of the two counts is the number of header cells; e.g. if the grid
            // reports 13 items and the adapter 10, grid position 5 maps to image 2.
            itemClickListener.onImageClick(position - (parent.getCount() - adapter.getCount()));
        }
    }

    public void setItemClickListener(ImageGridItemListener itemClick) {
        this.itemClickListener = itemClick;
    }

    /**
     * Refreshes only if the adapter exists, since the receiver is registered in onCreateViewImpl
     * before onViewCreatedImpl builds the adapter.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.cyvorio.word.student.ACTION_CLOSED_FOR_CHANGE".equals(intent.getAction())) {
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Adds a tap callback to the select and unselect calls of ImageSelectionListener; the position
     * is an index into the list given to setImages.
     */
    public interface ImageGridItemListener extends ImageSelectionListener{

        void onImageClick(int position);
    }
}
