/*
 * Crop screen for a picked photo. onViewCreatedImpl reads the uri argument, decodes the image at
 * reduced size through decode, shows it, and adds a "完成" title-bar action. That action runs clip
 * on the kept bitmap, passes the JPEG bytes to the listener when one is set, and closes the
 * screen. When decoding fails a toast shows and no action is added, so nothing is delivered.
 */
package com.cyvorio.word.student.modules.photopick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import java.io.ByteArrayOutputStream;

/**
 * Shows the photo at BUNDLE_KEY_IMAGE_URI (a file uri) and, on "完成", cuts the largest centred
 * square out of it, scales it to at most CLIP_SIZE pixels a side and hands it to the clip listener
 * as JPEG bytes.
 */
public class PhotoPickClipFragment extends BaseUIFragment<AudioPlayHelper> {

    /**
     * The largest side of the output square, in pixels.
     */
    private static final int CLIP_SIZE = 640;
    /**
     * The cap for the decoded bitmap, which keeps memory bounded for large photos.
     */
    private static final int MAX_DECODE_SIZE = 1280;

    /**
     * onClip is called from the title-bar click, on the main thread.
     */
    public interface OnClipListener {
        void onClip(byte[] data);
    }

    private OnClipListener clipListener;
    private Bitmap bitmap;

    /**
     * Must be set before the tap. With no listener the bytes are dropped and the screen still
     * closes.
     */
    public void setOnClipListener(OnClipListener clipListener) {
        this.clipListener = clipListener;
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_photopick_clip, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("裁剪");
        String uri = getArguments() == null ? null : getArguments().getString("BUNDLE_KEY_IMAGE_URI");
        bitmap = decode(uri == null ? null : Uri.parse(uri).getPath());
        // Returns before the action is added, so clip never receives a null bitmap.
        if (bitmap == null) {
            ToastUtils.showToast(getActivity(), "图片加载失败");
            return;
        }
        ((ImageView) view.findViewById(R.id.photopick_clip_image)).setImageBitmap(bitmap);
        getUIFragmentHelper().getTitleBar().showRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] data = clip(bitmap);
                if (clipListener != null) {
                    clipListener.onClip(data);
                }
                // Runs whether or not a listener took the data.
                finish();
            }
        });
    }

    /**
     * Decodes the file, halving its size until both sides are at most MAX_DECODE_SIZE.
     */
    private static Bitmap decode(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. For 4000x3000: 1 gives 4000, 2 gives 2000,
        // 4 gives 1000x750, and the loop stops. An unreadable file leaves the sizes at -1, so the
        // loop ends at once and the second decode returns null.
        while (options.outWidth / sampleSize > MAX_DECODE_SIZE || options.outHeight / sampleSize > MAX_DECODE_SIZE) {
            sampleSize *= 2;
        }
        // New options, so inJustDecodeBounds is off and pixels are decoded.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private static byte[] clip(Bitmap source) {
        // Centres the square. For 1000x750: side 750, x offset 125, y offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                (source.getHeight() - side) / 2, side, side);
        // Only scales down, e.g. 750 becomes 640. A smaller square is kept at its own size.
        Bitmap scaled = side > CLIP_SIZE ? Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true) : square;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 90 into memory for the listener.
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
