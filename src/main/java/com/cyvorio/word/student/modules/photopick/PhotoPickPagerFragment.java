/*
 * Shows one image full screen: onActivityCreated reads BUNDLE_KEY_IMAGE_URI and, if it is present,
 * loadImage asks Universal Image Loader for the image at screen size. On success, the disk-cached
 * file decides the view: a GIF goes into an inflated GIF view fed from the file uri, and any other
 * image goes into a zoomable PhotoView fed the decoded bitmap. Tapping either view goes back. On
 * failure, the content is shown with a failure icon. Every callback returns early once the
 * fragment is no longer added.
 */
package com.cyvorio.word.student.modules.photopick;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.ImageUtils;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class PhotoPickPagerFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * Read from the arguments; when it is null, nothing is loaded.
     */
    private String imageUri;
    /**
     * Created only after a successful load, as either the GIF layout or the PhotoView layout.
     */
    private View imageView;
    private ImageView loadFailView;
    private FrameLayout rootContainer;
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_photopick_pager, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The later asynchronous callbacks use these views, so they are looked up before loadImage
        // runs.
        rootContainer = (FrameLayout) view.findViewById(R.id.rootLayout);
        loadFailView = (ImageView) view.findViewById(R.id.imageLoadFail);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageUri = getArguments().getString("BUNDLE_KEY_IMAGE_URI");
        if (imageUri != null) {
            loadImage();
        }
    }

    private void loadImage() {
        // The fragment may have left its activity before loading starts, and getResources would
        // then have nothing to read.
        if (!isAdded()) {
            return;
        }
        // The screen size in pixels, e.g. 1080 by 1920, is passed as the target size for decoding.
        int settedWidth = getResources().getDisplayMetrics().widthPixels;
        int settedHeight = getResources().getDisplayMetrics().heightPixels;
        ImageSize imageSize = new ImageSize(settedWidth, settedHeight);
        ImageLoader.getInstance().loadImage(imageUri, imageSize, ImageUtils.defaultImageOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                getLoadingView().showLoading();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (!isAdded()) {
                    return;
                }
                showContent();
                loadFailView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (!isAdded()) {
                    return;
                }
                showContent();
                // The type is chosen from the cached file, because the GIF view is fed that file's
                // uri and not the bitmap.
                File file = ImageLoader.getInstance().getDiskCache().get(imageUri);
                if (ImageUtils.isGifFile(file)) {
                    imageView = getActivity().getLayoutInflater().inflate(R.layout.imageview_gif, null);
                    rootContainer.addView(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            getActivity().onBackPressed();
                        }
                    });
                } else {
                    final PhotoView photoView = (PhotoView) getActivity().getLayoutInflater().inflate(R.layout.imageview_touch, null);
                    imageView = photoView;
                    rootContainer.addView(imageView);

                    photoView.setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
                        @Override
                        public void onPhotoTap(View view, float x, float y) {
                            getActivity().onBackPressed();
                        }
                    });
                }
                // An exception while setting the image is swallowed, which leaves the view empty.
                try {
                    if (imageView instanceof GifImageView) {
                        Uri uri = Uri.fromFile(file);
                        ((GifImageView) imageView).setImageURI(uri);
                    } else if (imageView instanceof PhotoView) {
                        ((PhotoView) imageView).setImageBitmap(loadedImage);
                    }
                } catch (Exception e) {
                }
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                if (!isAdded()) {
                    return;
                }
                // Integer percentage of the bytes received, e.g. 512 of 2048 gives 25.
                int progress = current * 100 / total;
            }
        });
    }
}
