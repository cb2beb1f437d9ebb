/*
 * Reads a JPEG's EXIF orientation tag and redraws a bitmap so it appears upright. readExifInfo
 * maps the tag to a clockwise rotation and a horizontal mirror flag. correctOrientation builds a
 * matrix from them and returns a transformed copy, recycling the source bitmap.
 */
package com.cyvorio.word.student.modules.common2;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.hyena.framework.log.LogUtil;

import java.io.IOException;

public class ExifImageUtils {


    public static class ExifInfo {

        public int rotation;
        public boolean mirror;

        public ExifInfo(int rotation, boolean mirror) {
            this.rotation = rotation;
            this.mirror = mirror;
        }
    }

    public static Bitmap correctOrientation(Bitmap imageBitmap, String imgPath) {
        ExifInfo exif = readExifInfo(imgPath);
        Matrix m = new Matrix();
        // The flip is posted first, so the image is mirrored and then rotated; reversing the two
        // would swap the transpose and transverse results.
        if (exif.mirror) {
            m.postScale(-1, 1);
        }
        if (exif.rotation != 0) {
            m.postRotate(exif.rotation);
        }
        Bitmap bitmap = Bitmap.createBitmap(imageBitmap, 0, 0,
                imageBitmap.getWidth(), imageBitmap.getHeight(), m, true);
        // createBitmap can return the same instance when nothing changes, so the source is
        // recycled only when a new bitmap was made; callers must not use imageBitmap afterward in
        // that case.
        if (bitmap!= imageBitmap){
            imageBitmap.recycle();
        }
        return bitmap;
    }

    public static ExifInfo readExifInfo(String imagePath) {
        int rotation = 0;
        boolean mirror = false;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Values not listed, such as normal or undefined, keep rotation 0 and no mirror; for
            // example, TRANSPOSE yields a mirror followed by a 270 degree turn.
            switch (exifRotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    mirror = true;
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    rotation = 180;
                    mirror = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    rotation = 270;
                    mirror = true;
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    rotation = 90;
                    mirror = true;
                    break;
            }
        } catch (IOException e) {
            // An unreadable file is logged and treated as upright.
            LogUtil.warn("Can't read EXIF tags from file [%s]", imagePath);
        }
        return new ExifInfo(rotation, mirror);
    }
}
