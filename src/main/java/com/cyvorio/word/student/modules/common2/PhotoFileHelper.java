/*
 * Builds a file Uri for a new photo in Pictures/MyCameraApp on public external storage, creating
 * the folder when it is missing. The name is IMG_ plus a yyyyMMdd_HHmmss timestamp, so two calls
 * in the same second get the same Uri. It returns null when the folder cannot be created, and it
 * creates no file itself.
 */
package com.cyvorio.word.student.modules.common2;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoFileHelper {

    public static Uri createImageUri() {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyCameraApp");
        Uri uri = null;
        if(!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }else{
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            uri = Uri.fromFile(new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"));
        }
        return uri;
    }

}
