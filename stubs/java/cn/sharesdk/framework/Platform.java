// Stand-in for ShareSDK's Platform: written from the app's calls.
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * A sharing platform, reached through its client app (package clientPackage). share hands the
 * image (or, for a web-page share, the title, text and link) to the client app with an ACTION_SEND
 * intent and reports to the listener: onComplete once the client app has taken it, onError when the
 * image is missing or the client app cannot take it.
 */
public class Platform {

    public static final int ACTION_SHARE = 9;

    /** The "shareType" of a web-page share (title, text, link); other shares send "imagePath". */
    public static final int SHARE_WEBPAGE = 4;

    private final Context context;
    private final String name;
    private final String clientPackage;
    private final PlatformDb db;
    private PlatformActionListener listener;

    Platform(Context context, String name, String clientPackage) {
        this.context = context;
        this.name = name;
        this.clientPackage = clientPackage;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Whether the platform's client app is installed.
     */
    public boolean isClientValid() {
        try {
            context.getPackageManager().getPackageInfo(clientPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        String imagePath = params.getImagePath();
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (params.getShareType() == SHARE_WEBPAGE) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
            String text = params.getString("text");
            String url = params.getString("url");
            intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : (TextUtils.isEmpty(text) ? url : text + "\n" + url));
        } else {
            if (imagePath == null || !new File(imagePath).isFile()) {
                reportError(new FileNotFoundException("no image to share: " + imagePath));
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        }
        intent.setPackage(clientPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportError(e);
            return;
        } catch (RuntimeException e) {
            reportError(e);
            return;
        }
        if (listener != null) {
            HashMap<String, Object> result = new HashMap<String, Object>();
            if (imagePath != null) {
                result.put("imagePath", imagePath);
            }
            listener.onComplete(this, ACTION_SHARE, result);
        }
    }

    private void reportError(Throwable throwable) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, throwable);
        }
    }

    /**
     * What to share, by key ("imagePath", "shareType", ...).
     */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<String, Object>(params);
        }

        public String getImagePath() {
            return getString("imagePath");
        }

        public String getString(String key) {
            Object value = params.get(key);
            return value == null ? null : value.toString();
        }

        public int getShareType() {
            Object type = params.get("shareType");
            return type instanceof Integer ? (Integer) type : 0;
        }
    }
}
