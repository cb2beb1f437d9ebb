// Stand-in for the Chivox speech evaluation SDK's FileHelper: written from the app's calls.
package com.chivox.cube.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    public static File getFilesDir(Activity activity) {
        return activity.getFilesDir();
    }

    /**
     * Copies the asset of that name into the files directory unless it is there already, and
     * returns the copy. When the app ships no such asset nothing is copied and the file does not
     * exist.
     */
    public static File extractProvisionOnce(Activity activity, String name) {
        File target = new File(activity.getFilesDir(), name);
        if (!target.exists()) {
            try {
                InputStream in = activity.getAssets().open(name);
                try {
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                target.delete();
            }
        }
        return target;
    }
}
