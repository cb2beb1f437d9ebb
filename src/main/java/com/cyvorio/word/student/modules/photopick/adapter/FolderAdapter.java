/*
 * Lists the album folders for a chooser and remembers which one is selected. The folder list is
 * the one passed in, held by reference. setSelectedIndex redraws the rows so only the selected row
 * shows its mark. getSelectedFolderName turns the selection into the bucket name to filter by.
 */
package com.cyvorio.word.student.modules.photopick.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.utils.ImageFetcher;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.photopick.model.PhotoFolder;
import com.cyvorio.word.student.modules.photopick.model.PhotoItem;

import java.util.ArrayList;

/**
 * The album folders with cover, name and count; the selected one is marked. Folder 0 is the
 * virtual all-photos folder, which has no bucket name.
 */
public class FolderAdapter extends BaseAdapter {

    private final ArrayList<PhotoFolder> folders;
    /**
     * Starts at 0, the all-photos folder.
     */
    private int selectedIndex = 0;

    public FolderAdapter(ArrayList<PhotoFolder> folders) {
        this.folders = folders;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * The bucket name of the selected folder, "" for the all-photos folder.
     */
    public String getSelectedFolderName() {
        // Index 0 and any out-of-range index both give "", which the album query treats as no
        // filter.
        if (selectedIndex <= 0 || selectedIndex >= folders.size()) {
            return "";
        }
        return folders.get(selectedIndex).name;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is reset on each call, including the selected
        // mark.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.layout_photopick_folder_item, null);
        }
        PhotoFolder folder = getItem(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.photopick_folder_cover);
        ((TextView) convertView.findViewById(R.id.photopick_folder_name)).setText(folder.name);
        ((TextView) convertView.findViewById(R.id.photopick_folder_count)).setText(folder.count + "张");
        convertView.findViewById(R.id.photopick_folder_selected)
                .setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        ImageFetcher.getInstance().loadImage(folder.cover == null ? null : PhotoItem.toFileUri(folder.cover.path),
                cover, R.drawable.placeholder_image);
        return convertView;
    }
}
