// Stand-in for the hyena app framework's image fetcher: written from the app's calls; hands on to universal-image-loader.
package com.hyena.framework.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * Loads images by URL into views (with a placeholder and an optional displayer) or hands the
 * bitmap to a listener; memory and disk caching are universal-image-loader's.
 */
public class ImageFetcher {

    public interface ImageFetchListener {
        void onImageLoaded(String url, Bitmap bitmap, Object tag);
    }

    private static ImageFetcher sInstance;

    public static synchronized ImageFetcher getInstance() {
        if (sInstance == null) {
            sInstance = new ImageFetcher(BaseApp.getAppContext());
        }
        return sInstance;
    }

    private ImageFetcher(Context context) {
        init(context);
    }

    /** Sets up universal-image-loader once. */
    static void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    public void loadImage(String url, ImageView view, int defaultRes) {
        loadImage(url, view, defaultRes, null);
    }

    public void loadImage(String url, ImageView view, int defaultRes, BitmapDisplayer displayer) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
        if (displayer != null) {
            builder.displayer(displayer);
        }
        ImageLoader.getInstance().displayImage(url, view, builder.build());
    }

    /**
     * Loads the bitmap without a view; the listener gets it (null when the load failed) with the
     * given tag, always posted to the UI thread after this call returns (also when the bitmap is
     * already in the memory cache). A null listener only fills the caches.
     */
    public void loadImage(final String url, final Object tag, final ImageFetchListener listener) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                deliver(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                deliver(null);
            }

            private void deliver(final Bitmap bitmap) {
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageLoaded(url, bitmap, tag);
                        }
                    });
                }
            }
        });
    }

    /** The disk-cache file of a URL (it exists only once the image was loaded). */
    public File getCachedFile(String url) {
        return ImageLoader.getInstance().getDiskCache().get(url);
    }
}
