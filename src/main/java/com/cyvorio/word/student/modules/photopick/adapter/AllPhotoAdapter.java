package com.cyvorio.word.student.modules.photopick.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.photopick.PhotoPickFragment;

/**
 * The all-photos grid: a camera cell first, then the photos, so photo n sits at position n + 1.
 * A tap on the camera cell starts the camera; the cell is there even when the album has no
 * cursor.
 */
public class AllPhotoAdapter extends PhotoAdapter {

    public AllPhotoAdapter(Context context, Cursor cursor, boolean autoRequery, boolean singleMode,
                           PhotoPickFragment fragment) {
        super(context, cursor, autoRequery, singleMode, fragment);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? -1 : super.getItemId(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            View cameraView = convertView;
            if (cameraView == null) {
                cameraView = View.inflate(parent.getContext(), R.layout.layout_photopick_camera_item, null);
                cameraView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.launchCamera();
                    }
                });
            }
            return cameraView;
        }
        return super.getView(position - 1, convertView, parent);
    }
}
