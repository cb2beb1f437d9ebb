/*
 * Shows one of three result banners, chosen by koType, on a dialog that closes itself. onCreate
 * inflates the layout, binds the four images, picks their drawables, starts a timed animation
 * sequence and plays a voice file through the host fragment's helper. The lights slide in from
 * both screen edges over 200 ms, the bomb grows at 200 ms, the KO image shrinks into place at 250
 * ms, and the dialog dismisses itself at 2200 ms. The fragment is held until dismissal, when the
 * wrapping listener forwards to the caller's listener and then drops the reference.
 */
package com.cyvorio.word.student.modules.gym.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class KoDialog extends Dialog {

    @Bind(R.id.ivBomb)
    ImageView ivBomb;

    @Bind(R.id.ivLightLeft)
    ImageView ivLightLeft;

    @Bind(R.id.ivLightRight)
    ImageView ivLightRight;

    @Bind(R.id.ivKo)
    ImageView ivKo;

    private BaseUIFragment<AudioPlayHelper> fragment;

    // 1: KO, 2: knocked out, 3: time up
    private int koType;

    /**
     * The fragment must be attached, since its activity is the dialog's context and is read again
     * in playAnimation.
     */
    public KoDialog(BaseUIFragment<AudioPlayHelper> fragment, int koType, final DialogInterface.OnDismissListener dismissListener) {
        super(fragment.getActivity(), R.style.IphoneDialog);
        this.fragment = fragment;
        this.koType = koType;
        setDismissListener(dismissListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView because the binder looks views up in the dialog
        // content; images are set before animating so each view appears with its final drawable.
        setContentView(R.layout.dialog_ko);
        ButterKnife.bind(this);
        setKoImages();
        playAnimation();
        playVoice();
    }

    /**
     * The caller's listener may be null; it runs before the fragment reference is cleared, so it
     * can still reach the fragment through its own references.
     */
    private void setDismissListener(final DialogInterface.OnDismissListener dismissListener) {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }
                dismiss();
                fragment = null;
            }
        });
    }

    private void setKoImages() {
        // Type 2 clears the bomb and both lights with resource 0, leaving only the KO image; any
        // value other than 1 to 3 keeps the layout's drawables.
        switch (koType) {
            case 1: {
                ivBomb.setImageResource(R.drawable.ic_yellow_bomb);
                ivLightLeft.setImageResource(R.drawable.ic_yellow_ko_light_left);
                ivLightRight.setImageResource(R.drawable.ic_yellow_ko_light_right);
                ivKo.setImageResource(R.drawable.ic_yellow_ko);
                break;
            }
            case 2: {
                ivBomb.setImageResource(0);
                ivLightLeft.setImageResource(0);
                ivLightRight.setImageResource(0);
                ivKo.setImageResource(R.drawable.ic_be_ko);
                break;
            }
            case 3: {
                ivBomb.setImageResource(R.drawable.ic_blue_bomb);
                ivLightLeft.setImageResource(R.drawable.ic_blue_time_up_light_left);
                ivLightRight.setImageResource(R.drawable.ic_blue_time_up_light_right);
                ivKo.setImageResource(R.drawable.ic_blue_time_up);
                break;
            }
        }
    }

    /**
     * 播放动画
     */
    private void playAnimation() {
        // Keyframes are evenly spaced over the 200 ms run. With a screen width of 1080 the left
        // light goes -1080, -540, 0, 0 at fractions 0, 1/3, 2/3 and 1, so it settles two thirds in
        // and holds; the right light mirrors it from +1080.
        float screenWidth = DensityUtils.getScreenWidth(fragment.getActivity());
        ObjectAnimator lightLeftTranslation = ObjectAnimator.ofFloat(ivLightLeft, "translationX", -screenWidth, -screenWidth/2, 0,0);
        ObjectAnimator lightRightTranslation = ObjectAnimator.ofFloat(ivLightRight, "translationX", screenWidth, screenWidth/2, 0, 0);
        AnimatorSet lightAnimatorSet = new AnimatorSet();
        lightAnimatorSet.playTogether(lightLeftTranslation, lightRightTranslation);
        lightAnimatorSet.setInterpolator(new AccelerateInterpolator());
        lightAnimatorSet.setDuration(200L);


        // Scales from nothing to full size over 100 ms, so it ends at 300 ms after the lights
        // start.
        ObjectAnimator bombXAnimator = ObjectAnimator.ofFloat(ivBomb, "scaleX", 0.0f, 1.0f);
        ObjectAnimator bombYAnimator = ObjectAnimator.ofFloat(ivBomb, "scaleY", 0.0f, 1.0f);
        final AnimatorSet bombAnimatorSet = new AnimatorSet();
        bombAnimatorSet.playTogether(bombXAnimator, bombYAnimator);
        bombAnimatorSet.setInterpolator(new AccelerateInterpolator());
        bombAnimatorSet.setDuration(100);

        // Starts at twice its size and shrinks to normal, finishing at 450 ms.
        ObjectAnimator koXAnimator = ObjectAnimator.ofFloat(ivKo, "scaleX", 2.0f, 1.0f);
        ObjectAnimator koYAnimator = ObjectAnimator.ofFloat(ivKo, "scaleY", 2.0f, 1.0f);
        final AnimatorSet koAnimatorSet = new AnimatorSet();
        koAnimatorSet.playTogether(koXAnimator, koYAnimator);
        koAnimatorSet.setInterpolator(new AccelerateInterpolator());
        koAnimatorSet.setDuration(200);


        showLights();
        // Each view is made visible in the same runnable that starts its animation, so it first
        // appears at its starting scale.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivBomb.setVisibility(View.VISIBLE);
                bombAnimatorSet.start();
            }
        }, 200);

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivKo.setVisibility(View.VISIBLE);
                koAnimatorSet.start();
            }
        }, 250);

        // Closes the dialog on a fixed timer, independent of when the sound ends.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2200);
        lightAnimatorSet.start();

    }

    private void playVoice() {
        String filePath = "";

        // Types 1 and 2 share one voice file; type 3 uses the time-up file.
        switch (koType) {
            case 1: {
                filePath = "voice_ko.mp3";
                break;
            }
            case 2: {
                filePath = "voice_ko.mp3";
                break;
            }
            case 3: {
                filePath = "voice_time_up.mp3";
                break;
            }
        }
        fragment.getUIFragmentHelper().playAndLoop("music/gym/" + filePath, null);

    }

    private void showLights() {
        ivLightLeft.setVisibility(View.VISIBLE);
        ivLightRight.setVisibility(View.VISIBLE);
    }
}
