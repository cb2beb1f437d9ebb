package com.cyvorio.word.student.modules.photopick.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.photopick.PhotoPickFragment;
import com.cyvorio.word.student.modules.photopick.model.PhotoItem;

/**
 * Grid of the photos in the cursor (column 1 is the file path). In multi mode each cell has a
 * check box that goes to PhotoPickFragment.onPhotoCheckChanged with a PhotoTag holding the
 * photo's file uri; single mode shows no check box.
 */
public class PhotoAdapter extends CursorAdapter {

    protected final boolean singleMode;
    protected final PhotoPickFragment fragment;

    public PhotoAdapter(Context context, Cursor cursor, boolean autoRequery, boolean singleMode,
                        PhotoPickFragment fragment) {
        super(context, cursor, autoRequery);
        this.singleMode = singleMode;
        this.fragment = fragment;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.layout_photopick_grid_item, null);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.photopick_item_check);
        View selectedMark = view.findViewById(R.id.photopick_item_mark);
        checkBox.setTag(new PhotoPickFragment.PhotoTag(selectedMark));
        checkBox.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        // Not focusable, so a tap beside the box still reaches the grid's item click.
        checkBox.setFocusable(false);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.onPhotoCheckChanged(v);
            }
        });
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String path = PhotoItem.toFileUri(cursor.getString(1));
        ImageView imageView = (ImageView) view.findViewById(R.id.photopick_item_image);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.photopick_item_check);
        PhotoPickFragment.PhotoTag tag = (PhotoPickFragment.PhotoTag) checkBox.getTag();
        tag.photoPath = path;
        boolean picked = fragment.isPicked(path);
        checkBox.setChecked(picked);
        view.findViewById(R.id.photopick_item_mark).setVisibility(picked ? View.VISIBLE : View.INVISIBLE);
        ImageFetcher.getInstance().loadImage(path, imageView, R.drawable.placeholder_image);
    }
}
