/*
 * Lists the device's videos, newest first, and lets the user pick one for a chat. The videos are
 * read once into a list when the view is created, and the grid adapter reads that same list. A tap
 * turns the row id into a content Uri and sends it with MessageSender. It then signals the message
 * list to reload and closes the fragment.
 */
package com.cyvorio.word.student.modules.message;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.net.SyncItem;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.TimeFormatUtils;
import com.cyvorio.word.student.modules.message.utils.MessageSender;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos on the device; tapping one sends it to the chat of the "chatItem" argument and
 * closes the list.
 */
public class VideoGridFragment extends BaseUIFragment<AudioPlayHelper> {

    private SyncItem chatItem;
    private List<VideoItem> videos = new ArrayList<VideoItem>();

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), R.layout.layout_video_grid, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getTitleBar().setTitle("视频");
        // getArguments is dereferenced directly, so the fragment must be opened with arguments. A
        // missing "chatItem" leaves null, and a tap then only closes the list.
        chatItem = (SyncItem) getArguments().getSerializable("chatItem");
        loadVideos();
        GridView gridView = (GridView) view.findViewById(R.id.gv_videos);
        gridView.setAdapter(new VideoAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the list the adapter shows, so it names the tapped video.
                VideoItem video = videos.get(position);
                if (chatItem != null) {
                    MessageSender.sendVideo(chatItem.itemId, chatItem.isFinished(),
                            ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.id));
                    // A local broadcast, so only receivers inside the app see the refresh request.
                    BroadcastUtils.sendLocalBroadcast(new Intent("com.cyvorio.word.student.message_refreshlist"));
                }
                finish();
            }
        });
    }

    private void loadVideos() {
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION},
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the list empty, and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                VideoItem video = new VideoItem();
                video.id = cursor.getLong(0);
                video.duration = cursor.getLong(1);
                videos.add(video);
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            cursor.close();
        }
    }

    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return videos.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep their inflated layout; only new cells are inflated.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.layout_video_grid_item, null);
            }
            VideoItem video = videos.get(position);
            ImageView thumbView = (ImageView) convertView.findViewById(R.id.iv_video_thumb);
            // The thumbnail is fetched on every bind, on the calling thread, with no cache. A null
            // result leaves the image view empty.
            Bitmap thumb = MediaStore.Video.Thumbnails.getThumbnail(getActivity().getContentResolver(),
                    video.id, MediaStore.Video.Thumbnails.MINI_KIND, null);
            thumbView.setImageBitmap(thumb);
            ((TextView) convertView.findViewById(R.id.tv_video_duration))
                    .setText(TimeFormatUtils.formatMinutesSeconds((int) (video.duration / 1000)));
            return convertView;
        }
    }

    private static class VideoItem {
        /**
         * The row's _ID in the video collection.
         */
        long id;
        /**
         * Length in milliseconds, as the provider stores it.
         */
        long duration;
    }
}
