/*
 * Shows the launch screen and, after 2000 ms, sends the user to one of three routes through
 * splashListener. The route is home if the login service reports a logged-in user, guide if the
 * stored versionCode differs from the app's version code, and login otherwise. If the preferences
 * hold a path to a greeting image that exists on disk, that image replaces the default one.
 * Sliding, animation and key presses are all turned off, so the screen can neither be dismissed
 * nor backed out of.
 */
package com.cyvorio.word.student.modules.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.utils.UiThreadHandler;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.login.session.LoginService;

import java.io.File;

/**
 * 闪屏页，APP启动数秒后自动移除
 * 该页不可交互，不可返回
 */
public class SplashFragment extends BaseUIFragment<AudioPlayHelper> {

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setAnimationType(AnimType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View v = View.inflate(getActivity(), R.layout.layout_splash, null);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View v, Bundle savedInstanceState) {
        super.onViewCreatedImpl(v, savedInstanceState);

        final ImageView ivGifSplash = (ImageView) v.findViewById(R.id.splash_img_greetimg);
        final ImageView ivImgSplash = (ImageView) v.findViewById(R.id.splash);
        // Hiding the navigation bar needs API 14 or later, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 14) {
            ivGifSplash.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Any failure while loading the greeting image is caught, so the delayed routing below is
        // still posted.
        try {
            String picPath = PrefsUtil.getString("greeting_img_filepath");
            if (!TextUtils.isEmpty(picPath)) {
                File file = new File(picPath);
                // The greeting view replaces the default image only when the file exists;
                // otherwise the greeting view is hidden and the default image stays.
                if (file.exists()) {
                    ivGifSplash.setVisibility(View.VISIBLE);
                    ivImgSplash.setVisibility(View.GONE);

                    Bitmap bitmap = decodeScaledBitmap(file.getAbsolutePath());
                    ivGifSplash.setImageBitmap(bitmap);
                } else {
                    ivGifSplash.setVisibility(View.GONE);
                }
            } else {
                ivGifSplash.setVisibility(View.GONE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The listener is read when the timer fires, not when it is posted, so a listener set
        // after view creation still gets the call. If there is no listener at that time, nothing
        // happens.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (splashListener != null) {
                    LoginService loginService = (LoginService) getActivity().getSystemService("com.knownbox.word.teacher_login_service");
                    if (loginService != null && loginService.isLoggedIn()) {
                        splashListener.onGoHome();
                    } else if (PrefsUtil.getInt("versionCode", 0) != VersionUtils.getVersionCode(getActivity())) {
                        splashListener.onGoGuide();
                    } else {
                        splashListener.onGoLogin();
                    }
                }
            }
        }, 2000);
    }

    /**
     * Decodes the file twice: first only the bounds to read the height, then the pixels with the
     * chosen sample size. Returns null for an empty path, on OutOfMemoryError, or on any other
     * exception.
     */
    public static Bitmap decodeScaledBitmap(String picUrl) {
        Bitmap bm = null;
        if (!TextUtils.isEmpty(picUrl)) {
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(picUrl, opts);
                // Only the height is checked. For example, a height of 3000 gives sample size 2
                // and about 1500 rows, while a height of exactly 2048 keeps sample size 1.
                if (opts.outHeight > 2048) {
                    opts.inSampleSize = 2; // 宽高分别减半
                } else {
                    opts.inSampleSize = 1;
                }
                opts.inJustDecodeBounds = false;
                // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
                opts.inPreferredConfig = Bitmap.Config.RGB_565; // 默认是ARGB_8888
                bm = BitmapFactory.decodeFile(picUrl, opts);
            } catch (OutOfMemoryError error) {
                LogUtil.error("OutOfMemoryError", "OOM in BitmapUtil.createBitmap : " + error.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bm;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including back, so the splash cannot be left by hand.
        return true;
    }

    private SplashListener splashListener;

    public void setSplashListener(SplashListener listener) {
        splashListener = listener;
    }

    public interface SplashListener {
        void onGoHome();

        void onGoLogin();

        void onGoGuide();

    }
}
