package com.cyvorio.word.student.modules.common2;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvorio.word.student.base.html.BitmapSaver;
import com.cyvorio.word.student.base.html.StoragePaths;

import java.io.File;

/**
 * Turns an off-screen layout into a picture file for sharing.
 */
public class ShareImageUtils {

    /**
     * Lays the view out at the activity's width and its own height, draws it, saves it as a JPEG
     * in the image dir and returns the file path; null when it cannot be saved.
     */
    public static String createShareImage(Activity activity, View view) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(StoragePaths.getImageDir(), "share_" + System.currentTimeMillis() + ".jpg");
        if (!BitmapSaver.saveBitmap(bitmap, file.getAbsolutePath(), 90, true)) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
