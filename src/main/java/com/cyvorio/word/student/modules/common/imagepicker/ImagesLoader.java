/*
 * Loads the paths of all images in the external media store on a background thread and delivers
 * them as an unselected ImageBean list, highest media id first. The last delivered list is cached:
 * starting again redelivers it at once and reloads only if content changed or nothing is cached
 * yet. Lists that are replaced, cancelled or arrive after a reset are cleared.
 */
package com.cyvorio.word.student.modules.common.imagepicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;

public class ImagesLoader extends AsyncTaskLoader {

    private ArrayList<ImageBean> cachedImages = null;

    @Override
    public void deliverResult(Object data) {
        // The raw loader type passes results as Object, so deliverResult and onCanceled cast back
        // to the list loadInBackground returns.
        deliverImages((ArrayList<ImageBean>) data);
    }

    @Override
    public Object loadInBackground() {
        return queryImages();
    }

    @Override
    public void onCanceled(Object data) {
        recycleImages((ArrayList<ImageBean>) data);
    }

    public ImagesLoader(Context context) {
        super(context);
    }

    public ArrayList<ImageBean> queryImages(){
        ArrayList<ImageBean> paths = new ArrayList<ImageBean>();
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID
                },
                null, null, MediaStore.Images.Media._ID);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    paths.add(new ImageBean(cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA)), false));
                }
            }
        }
        if(cursor != null) {
            cursor.close();
        }
        // The query sorts by id ascending, so reversing gives descending id; e.g. ids 3, 7, 9 come
        // out as 9, 7, 3.
        Collections.reverse(paths);
        return paths;
    }

    public void deliverImages(ArrayList<ImageBean> paths){
        if(isReset()){
            if(paths != null){
                paths.clear();
            }
            return;
        }
        ArrayList<ImageBean> oldImages = cachedImages;
        cachedImages = paths;
        if(isStarted()){
            super.deliverResult(paths);
        }
        // The old list is cleared only after the new one is delivered, and never when the same
        // list is delivered again, as onStartLoading does with the cache.
        if(oldImages != null && oldImages != cachedImages){
            oldImages.clear();
        }
    }

    @Override
    protected void onStartLoading() {
        // A cached empty list is not redelivered, yet it still blocks a reload unless content
        // changed.
        if(cachedImages != null && cachedImages.size() > 0) {
            deliverImages(cachedImages);
        }

        if(takeContentChanged() || cachedImages == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void recycleImages(ArrayList<ImageBean> paths){
        if(paths != null) {
            paths.clear();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if(cachedImages != null) {
            cachedImages.clear();
            cachedImages = null;
        }
    }
}
