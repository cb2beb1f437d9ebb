package com.cyvorio.word.student.base.html;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap scaling, saving and compressing.
 */
public class BitmapSaver {

    /**
     * Writes the bitmap to path as a JPEG. With recycle the bitmap is recycled afterwards.
     * Returns false when the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality, boolean recycle) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return saved;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Decodes the picture file scaled to fit within width x height and compresses it as a JPEG.
     * Returns null when the file cannot be decoded.
     */
    public static byte[] compressToBytes(File file, int quality, int width, int height) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return null;
        }
        Bitmap scaled = scaleBitmap(bitmap, width, height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
        if (scaled != bitmap) {
            scaled.recycle();
        }
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * Scales the bitmap to fit within width x height, keeping its aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height, ImageView.ScaleType.CENTER_INSIDE, false);
    }

    /**
     * Scales the bitmap towards width x height. CENTER_INSIDE keeps the aspect ratio and fits
     * inside the box; CENTER_CROP keeps it and covers the box; any other type stretches to the box.
     * With recycle the source is recycled when a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float width, float height, ImageView.ScaleType scaleType,
                                     boolean recycle) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return bitmap;
        }
        float scaleX = width / bitmap.getWidth();
        float scaleY = height / bitmap.getHeight();
        if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            scaleX = scaleY = Math.max(scaleX, scaleY);
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (recycle && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
