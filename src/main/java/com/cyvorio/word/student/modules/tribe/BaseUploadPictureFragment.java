/*
 * Lets a subclass pick one cropped photo, upload it and get back its URL through onUploadResult.
 * pickPhoto opens the picker in single mode. The clipped bytes are decoded to a Bitmap, and a
 * background task writes it to a fixed JPEG file, compresses that file back to bytes and passes
 * them to an upload service looked up by name. UploadListener shows a loading view when the upload
 * starts. On success or error it moves to the UI thread, hides the loading view and calls
 * onUploadResult with true and the URL, or with false and an empty string.
 */
package com.cyvorio.word.student.modules.tribe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.upload.QiniuUploadService;
import com.cyvorio.base.service.upload.UploadCallback;
import com.cyvorio.base.service.upload.UploadRequest;
import com.cyvorio.word.student.base.html.BitmapSaver;
import com.cyvorio.word.student.base.html.ImageFileUtils;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.photopick.PhotoPickFragment;
import com.cyvorio.word.student.modules.photopick.model.PhotoItem;

import java.io.File;
import java.util.List;

public abstract class BaseUploadPictureFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * 处理选择的照片Bitmap(保存为临时图片后上传)
     */
    private void saveAndUploadBitmap(Bitmap bitmap) {
        // This runs on the AsyncTask thread. If the fragment is detached, it returns quietly, so
        // no upload starts and onUploadResult is never called.
        if (getActivity() == null || bitmap == null) {
            return;
        }
        // The file goes under the shared storage root when the SD card check passes, and otherwise
        // under the app's private files directory.
        File fileDir = ImageFileUtils.isSdCardAvailable() ? StoragePaths.getRootDir() : getActivity().getFilesDir();
        // The file name is fixed, so each pick overwrites the previous temporary image.
        File picFile = new File(fileDir, "/tribe_img.jpg");
        ImageFileUtils.saveBitmap(bitmap, picFile);

        // The upload bytes come from the saved file, not straight from the in-memory bitmap, so
        // saveBitmap must finish first.
        byte[] data = BitmapSaver.compressToBytes(picFile, 100, 200, 200);

        // The service is fetched by its string name through the activity, and the cast assumes an
        // upload service is registered under that name.
        QiniuUploadService qiniuUploadService = (QiniuUploadService) getActivity().getSystemService("com.cyvorio.service.upload_qiniu");
        UploadRequest tmpRequest = new UploadRequest(1, data);
        UploadListener tmpListener = new UploadListener();
        qiniuUploadService.upload(tmpRequest, tmpListener);
    }

    /**
     * 七牛文件上传回调
     */
    private class UploadListener implements UploadCallback {
        @Override
        public void onStart(UploadRequest uploadRequest) {
            // Shows the loading view with its message; the success and error callbacks are what
            // hide it.
            getLoadingView().showLoading("图片上传中");
        }

        @Override
        public void onProgress(UploadRequest uploadRequest, double v) {
            com.facebook.stetho.common.LogUtil.d("onUploadProgress()#progress", String.valueOf(v));
        }

        @Override
        public void onSuccess(UploadRequest uploadRequest, final String url) {
            // Posted through UiThreadHandler so the view change and the subclass callback run on
            // the UI thread.
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().setVisibility(View.GONE);
                    onUploadResult(true, url);
                }
            });
        }

        @Override
        public void onError(UploadRequest uploadRequest, int i, final String s, final String s1) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().setVisibility(View.GONE);
                    // The toast joins the two message strings from the error callback with no
                    // separator.
                    ToastUtils.showShortToast(getContext(), s + s1);
                    // Failure reaches the subclass with an empty URL, never null.
                    onUploadResult(false, "");
                }
            });
        }

        @Override
        public void onRetry(UploadRequest uploadRequest, int i, String s, String s1) {
            // Retries are only logged; the loading view stays up until success or error.
            com.facebook.stetho.common.LogUtil.d("onRetry()", s);
        }
    }

    /**
     * 从相册选择画像
     */
    public void pickPhoto() {
        // Opens the picker in single-selection mode. Only onImageClipped is handled; the other two
        // callbacks are left empty.
        PhotoPickFragment photoPickFragment = (PhotoPickFragment)
                BaseUIFragment.newFragment(getActivity(), PhotoPickFragment.class, null);
        photoPickFragment.setPickListener(new PhotoPickFragment.PhotoPickListener() {
            @Override
            public void onImageClipped(byte[] photoData) {
                // Null data, or bytes that BitmapFactory cannot decode, end here silently, with no
                // upload and no result callback.
                if (null != photoData) {
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(
                            photoData, 0, photoData.length);

                    if (bitmap != null) {
                        // Saving, compressing and uploading are disk and network work, so they run
                        // off the UI thread.
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                saveAndUploadBitmap(bitmap);
                                return null;
                            }
                        }.execute();
                    }
                }
            }

            @Override
            public void onPhotoPicked(PhotoItem photoItem) {

            }

            @Override
            public void onPhotosPicked(List<PhotoItem> selectedPhotos) {

            }
        });

        // 告知这是单选模式
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_MODE_SINGLE", true);
        photoPickFragment.setArguments(args);
        showFragment(photoPickFragment);
    }

    /**
     * Called on the UI thread after each finished upload: (true, url) on success, (false, "") on
     * error.
     */
    public abstract void onUploadResult(boolean success, String url);
}
