package com.cyvorio.word.student.modules.photopick.model;

import java.io.Serializable;

/**
 * A picked or shown photo, by its path: a file uri (file://...) for album photos, the camera's
 * uri for a new one.
 */
public class PhotoItem implements Serializable {

    public String path;

    public PhotoItem(String path) {
        this.path = path;
    }

    /**
     * "/sdcard/a.jpg" gives "file:///sdcard/a.jpg"; a path that already has a scheme is returned
     * as it is.
     */
    public static String toFileUri(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
