/*
 * Backs the picker grid: getView inflates or reuses a cell, loads the image file through Universal
 * Image Loader with the given options, and draws the check mark from the bean's selected flag. A
 * tap on the check mark asks the item listener to select or unselect the image; the icon changes
 * only when the listener returns true, and without a listener the tap does nothing.
 */
package com.cyvorio.word.student.modules.common.imagepicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvorio.word.student.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The picker's image cells: the picture and its check mark; tapping the check mark selects or
 * unselects the image through the item listener.
 */
public class ImageGridAdapter extends BaseAdapter {

    private Context context;
    private DisplayImageOptions options;
    /**
     * Held by reference, not copied, so selection flags the listener sets on these beans show up
     * on the next bind; null until setImages, which getCount treats as an empty grid.
     */
    private ArrayList<ImageBean> images;
    private ImageGridFragment.ImageGridItemListener itemListener;

    public ImageGridAdapter(Context context, DisplayImageOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setItemListener(ImageGridFragment.ImageGridItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new cell is inflated; a recycled one keeps its views and is rebound below.
            convertView = View.inflate(context, R.layout.multi_images_picker_grid_item, null);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_multi_images_picker_image);
        final ImageView checkView = (ImageView) convertView.findViewById(R.id.iv_multi_images_picker_check);
        final ImageBean image = images.get(position);
        ImageLoader.getInstance().displayImage("file://" + image.getPath(), imageView, options);
        checkView.setImageResource(image.isSelected() ? R.drawable.multi_images_picker_title_check_on
                : R.drawable.multi_images_picker_title_check_off);
        // The listener is set again on every bind so that a recycled cell acts on the image now at
        // its position, not the one it showed before.
        checkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener == null) {
                    return;
                }
                // The flag is read at tap time, not bind time, so repeated taps on the same cell
                // keep toggling between select and unselect.
                if (image.isSelected()) {
                    if (itemListener.unselectImage(image)) {
                        checkView.setImageResource(R.drawable.multi_images_picker_title_check_off);
                    }
                } else if (itemListener.selectImage(image)) {
                    checkView.setImageResource(R.drawable.multi_images_picker_title_check_on);
                }
            }
        });
        return convertView;
    }
}
