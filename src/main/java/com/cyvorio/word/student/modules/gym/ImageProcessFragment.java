package com.cyvorio.word.student.modules.gym;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.BitmapSaver;
import com.cyvorio.word.student.base.html.StoragePaths;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.widgets.CropImageView;

public class ImageProcessFragment extends BaseUIFragment<AudioPlayHelper>
        implements View.OnClickListener {

    public interface OnImageSavedListener {
        public void onSaved(String imgPath);
    }

    /**
     * Only CROP changes behaviour, in onClick and onSubmit; the other values are recorded but
     * never branched on.
     */
    public static enum EditMode {
        ORIGNAL, ENHANCE, CROP, ROTATE
    }

    private ImageProcessFragment.EditMode mode;

    /**
     * Allows one brighten per session: resetEditState clears it after a brighten and
     * resetToOriginal sets it again, so repeated taps do not stack the effect.
     */
    private boolean enhanceEnabled = true;

    private Handler handler;

    private ImageView displayImage;
    private ImageView backButton, enhanceIcon, originalIcon;

    private TextView submitText, enhanceText, originalText;
    private CropImageView cropView;

    private View bottomLayout;
    private FrameLayout controlLayout;

    /**
     * rotateStep cycles from 1 to 5 in rotateImage; tooSmallCount limits the "too small to crop"
     * toasts. Both are cleared by resetToOriginal.
     */
    private int rotateStep, tooSmallCount;
    /**
     * originalBitmap is the loaded image; currentBitmap starts as the same object and is replaced
     * by each edit.
     */
    private Bitmap originalBitmap, currentBitmap;
    private String imagePath;

    private OnImageSavedListener callback;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
    }

    @Override
    public View onCreateViewImpl(Bundle supportFragment) {
        return View.inflate(getActivity(), R.layout.layout_image_process, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle paramBundle) {
        super.onViewCreatedImpl(view, paramBundle);
        initViews(view);
    }

    private void initViews(View view) {
        Bundle arguments = getArguments();
        int index = arguments.getInt("index", -1);
        int size = arguments.getInt("size", 1);
        imagePath = arguments.getString("path");
        if (TextUtils.isEmpty(imagePath)) {
            onLoadFailed();
        } else {
            try {
                // This load runs on the calling thread; any Throwable is caught so that failure
                // falls through to the null check and onLoadFailed.
                originalBitmap = ImageLoader.getInstance().loadImageSync(imagePath);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (originalBitmap == null) {
                onLoadFailed();
            } else {
                // Views and listeners are bound only when the bitmap loaded, so the click handlers
                // rely on a successful load.
                handler = new Handler();
                currentBitmap = originalBitmap;

                displayImage = (ImageView) view.findViewById(R.id.displayImgId);
                controlLayout = (FrameLayout) view
                        .findViewById(R.id.controlLayId);
                displayImage.setImageBitmap(originalBitmap);
                cropView = (CropImageView) view.findViewById(R.id.cropCanvasId);
                bottomLayout = view.findViewById(R.id.btm0LayId);

                view.findViewById(R.id.pbackFrayId)
                        .setOnClickListener(this);
                TextView title_text = (TextView) view
                        .findViewById(R.id.header_title_txt);
                title_text.setText("图片编辑");
                submitText = (TextView) view
                        .findViewById(R.id.header_submit_txt);
                submitText.setOnClickListener(this);
                mode = ImageProcessFragment.EditMode.ORIGNAL;
                setSubmitText("提交");
                backButton = (ImageView) view.findViewById(R.id.header_back_btn);
                originalIcon = (ImageView) view.findViewById(R.id.orignalImgId);
                originalText = (TextView) view.findViewById(R.id.orignalTextId);
                view.findViewById(R.id.orignalLayId)
                        .setOnClickListener(this);
                enhanceIcon = (ImageView) view.findViewById(R.id.enhanceImgId);
                enhanceText = (TextView) view.findViewById(R.id.enhanceTextId);
                view.findViewById(R.id.enhanceLayId)
                        .setOnClickListener(this);
                view.findViewById(R.id.cropLayId).setOnClickListener(
                        this);
                view.findViewById(R.id.rotateLayId).setOnClickListener(
                        this);
                setOriginalTabState(originalIcon, R.drawable.icon_picprocess_y,
                        originalText, true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pbackFrayId:
                // In crop mode the back control cancels the crop instead of leaving the editor.
                if (mode == ImageProcessFragment.EditMode.CROP) {
                    finishCrop(false);
                } else {
                    finish();
                }
                break;
            case R.id.header_submit_txt:
                onSubmit();
                break;
            case R.id.orignalLayId:
                showOriginal();
                break;
            case R.id.enhanceLayId:
                if (enhanceEnabled) {
                    applyEnhance();
                }
                break;
            case R.id.cropLayId:
                startCrop();
                break;
            case R.id.rotateLayId:
                rotateImage();
                break;
        }
    }

    private void applyEnhance() {
        mode = ImageProcessFragment.EditMode.ENHANCE;
        resetEditState();
        // Brightens the current bitmap, which may already be rotated or cropped, into a new
        // bitmap.
        currentBitmap = brighten(currentBitmap);
        displayImage.setImageBitmap(currentBitmap);
    }

    /**
     * Hides the crop canvas, shows the plain image, marks the enhance tab active and the original
     * tab inactive, and blocks further brightening.
     */
    private void resetEditState() {
        tooSmallCount = 0;
        enhanceEnabled = false;
        invalidateCrop();
        cropView.setVisibility(View.GONE);
        displayImage.setVisibility(View.VISIBLE);
        setEnhanceTabState(enhanceIcon, R.drawable.icon_light_y,
                enhanceText, true);
        setOriginalTabState(originalIcon, R.drawable.icon_picprocess_n,
                originalText, false);
    }

    private void startCrop() {
        // The toast appears at most four times: tooSmallCount goes from 0 to 4 with a toast each
        // time, and at 4 the method returns silently.
        if (isSmallEnough()) {
            if (tooSmallCount > 3) {
                return;
            }
            ++tooSmallCount;
            Toast.makeText(getActivity(), "作业图片太小,不能裁剪",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        cropView.setBitmap(currentBitmap);
        cropView.setVisibility(View.VISIBLE);
        displayImage.setVisibility(View.GONE);
        // The bottom bar slides away at once; mode, the submit label and the close icon switch
        // only after 300 ms.
        animateToBottom(getActivity(), bottomLayout, View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = ImageProcessFragment.EditMode.CROP;
                setSubmitText("应用");
                backButton.setImageResource(R.drawable.ic_scratch_close);
            }
        }, 300);
    }

    private boolean isSmallEnough() {
        // Both sides must be within two-thirds of the available space, using integer division.
        // Example: with a 1080-pixel screen and a 1200-pixel control layout, a 700x800 bitmap is
        // too small, while a 721-pixel-wide one is not.
        return currentBitmap.getWidth() <= DensityUtils.getScreenWidth(getActivity())
                * 2 / 3
                && currentBitmap.getHeight() <= controlLayout.getHeight() * 2 / 3;
    }

    private void showOriginal() {
        // Discards every edit; currentBitmap becomes originalBitmap again and brightening is
        // allowed again.
        resetToOriginal();
        displayImage.setImageBitmap(originalBitmap);
        displayImage.setVisibility(View.VISIBLE);
        invalidateCrop();
        cropView.setVisibility(View.GONE);
        setEnhanceTabState(enhanceIcon, R.drawable.icon_light_n, enhanceText,
                false);
        setOriginalTabState(originalIcon, R.drawable.icon_picprocess_y,
                originalText, true);
    }

    private void invalidateCrop() {
        cropView.invalidate();
    }

    private void rotateImage() {
        if (currentBitmap == null) {
            Toast.makeText(getActivity(), "图片不存在,请重新获取",
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // rotateStep runs 1, 2, 3, 4, 5, then back to 1; the actual rotation is always 90 degrees
        // regardless of its value.
        if (rotateStep <= 4) {
            rotateStep++;
        } else {
            rotateStep = 1;
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.rotate_turn_round);
        animation.setInterpolator(new LinearInterpolator());
        displayImage.startAnimation(animation);

        // Rotation is applied when the turn animation ends; rotating does not touch the tab states
        // or enhanceEnabled.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = ImageProcessFragment.EditMode.ROTATE;
                Matrix mMatrx = new Matrix();
                // Each call rotates the current bitmap clockwise by 90 degrees with filtering,
                // swapping its sides; an 800x600 image becomes 600x800.
                mMatrx.postRotate(90);
                Bitmap newImage = Bitmap.createBitmap(currentBitmap, 0, 0,
                        currentBitmap.getWidth(), currentBitmap.getHeight(),
                        mMatrx, true);
                currentBitmap = newImage;
                displayImage.setImageBitmap(currentBitmap);
                displayImage.invalidate();
                displayImage.clearAnimation();
            }
        }, 300);
    }

    private void resetToOriginal() {
        rotateStep = tooSmallCount = 0;
        enhanceEnabled = true;
        mode = ImageProcessFragment.EditMode.ORIGNAL;
        currentBitmap = originalBitmap;
        // Restores the enhance tab's default colour and icon, unlike resetEditState, which marks
        // it active.
        enhanceText.setTextColor(Color.parseColor("#8f9199"));
        enhanceIcon.setImageResource(R.drawable.tab_image_process_enhance_btn);
    }

    private void onSubmit() {
        // Only CROP submits a crop; every other mode saves the current bitmap and leaves.
        switch (mode) {
            case CROP:
                finishCrop(true);
                break;
            default:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        try {
            // The storage check only shows a toast; the save below still runs.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                Toast.makeText(getActivity(), "SD卡不存在,不能保存该图片",
                        Toast.LENGTH_SHORT).show();
            }
            // 保存到存储
            if (callback != null) {
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    // The file name is the current time in milliseconds plus "_cache", so
                    // successive saves do not overwrite each other; quality 100 is passed to the
                    // saver.
                    String filepath = StoragePaths.getImageDir().getAbsolutePath() +
                            StoragePaths.SEPARATOR + System.currentTimeMillis() + "_cache";
                    BitmapSaver.saveBitmap(currentBitmap, filepath, 100, false);
                    callback.onSaved("file://" + filepath);
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void finishCrop(boolean isSubmit) {
        // On submit, the cropped region from CropImageView becomes currentBitmap; on cancel,
        // currentBitmap is kept as it was before the crop started.
        if (isSubmit) {
            Bitmap subset = cropView.getSubsetBitmap();
            currentBitmap = subset;
        }
        animateToTop(getActivity(), bottomLayout, View.VISIBLE);

        // After the bottom bar animation, the editor returns to ORIGNAL mode and shows
        // currentBitmap again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mode = ImageProcessFragment.EditMode.ORIGNAL;
                setSubmitText("提交");
                displayImage.setImageBitmap(currentBitmap);
                displayImage.setVisibility(View.VISIBLE);
                cropView.setVisibility(View.GONE);
                backButton.setImageResource(R.drawable.image_preview_header_back_btn_bg);
            }
        }, 300);
    }

    protected void setSubmitText(String text) {
        if (submitText != null) {
            submitText.setText(text);
        }
    }

    private void onLoadFailed() {
        Toast.makeText(getActivity(), "获取图片失败,请重试", Toast.LENGTH_SHORT).show();
        // Also used when the path is empty, so the screen closes without binding any views.
        finish();
    }

    /**
     * 设置Tab状态改变
     */
    private void setOriginalTabState(ImageView iv, int resid, TextView tv,
                                     boolean enabled) {
        // Both branches set the given icon; only the text colour depends on enabled.
        if (enabled) {
            tv.setTextColor(getResources().getColor(R.color.text_pressed_color));
            iv.setImageResource(resid);
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_nopressed_color));
            iv.setImageResource(resid);
        }
    }

    /**
     * 设置Tab状态改变
     */
    private void setEnhanceTabState(ImageView iv, int resid, TextView tv,
                                    boolean enabled) {
        // Same pattern as setOriginalTabState, applied to the enhance tab.
        if (enabled) {
            tv.setTextColor(getResources().getColor(R.color.text_pressed_color));
            iv.setImageResource(resid);
        } else {
            tv.setTextColor(getResources().getColor(R.color.text_nopressed_color));
            iv.setImageResource(resid);
        }
    }

    private Bitmap brighten(Bitmap bitmap) {
        // The output is a new ARGB_8888 bitmap of the same size, so the input is left untouched.
        Bitmap outBmp = Bitmap
                .createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        ColorMatrix f = new ColorMatrix();
        ColorMatrix brightness = new ColorMatrix();
        f.reset();

        // 1.亮度
        float lightFactor = 1.7322835f;
        // Scales red, green and blue by the factor and leaves alpha at 1; results clamp at 255, so
        // a channel of 100 becomes about 173 and 150 becomes 255.
        f.setScale(lightFactor, lightFactor, lightFactor, 1);

        brightness.reset();
        // After the reset, concatenating f makes brightness equal to f.
        brightness.postConcat(f);

        paint.setColorFilter(new ColorMatrixColorFilter(brightness));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return outBmp;
    }

    private void animateToBottom(Context context, View view, int visibility) {
        if (view != null) {
            // The slide animation starts and the visibility changes immediately; the animation
            // plays over the change.
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.translate_to_bottom));
            view.setVisibility(visibility);
        }
    }

    private void animateToTop(Context context, View view, int visibility) {
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.translate_to_top));
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Drops the bitmap references without recycling them.
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap = null;
        }
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap = null;
        }
    }

    /**
     * Must be set before submitting for saveImage to write anything.
     */
    public void setCallback(OnImageSavedListener callback) {
        this.callback = callback;
    }

}
