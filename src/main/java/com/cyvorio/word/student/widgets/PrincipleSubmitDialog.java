/*
 * A dialog with two text choices and an image. Once the image is first laid out, the explain and
 * example texts slide into place from offsets measured against the image's screen position while
 * they fade in. A tap on the example text reports choice 1 and a tap on the explain text reports
 * choice 0 to the current listener. Tapping the image or the root view reverses the animation and
 * dismisses the dialog 200 ms later.
 */
package com.cyvorio.word.student.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;

/**
 * Views and listener are assigned in onCreate or by the setter. The listener is read at click
 * time, so it may be set before or after the dialog is shown.
 */
public class PrincipleSubmitDialog extends Dialog {

    private TextView exampleView;
    private TextView explainView;

    private ImageView principleImageView;

    private SubmitChoiceListener choiceListener;

    public PrincipleSubmitDialog(Context context) {
        super(context, R.style.IphoneDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_principle_submit);

        exampleView = (TextView)findViewById(R.id.principle_submit_example);
        explainView = (TextView)findViewById(R.id.principle_submit_explain);

        principleImageView = (ImageView)findViewById(R.id.principle_submit);

        principleImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes animateIn run on the first layout pass
                        // only. Screen positions are only meaningful once layout has happened.
                        principleImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        PrincipleSubmitDialog.this.animateIn();
                    }
                });
        exampleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(choiceListener != null) {
                    // The choice does not close the dialog or animate; what follows is left to the
                    // listener.
                    choiceListener.onChoice(1);
                }
            }
        });
        explainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(choiceListener != null) {
                    choiceListener.onChoice(0);
                }
            }
        });
        principleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });

        // Touches outside the dialog window cancel it without the exit animation. Touches on
        // principle_dialog inside the window run animateOut.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.principle_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut();
            }
        });
    }

    /**
     * Offsets are screen distances from the image's top-left corner to each text view. The explain
     * view moves by (px, -py). For example, 120 px right of and 300 px below the image, it slides
     * 120 right and 300 up. The example view moves by (-dx, -dy), which puts it on the image's
     * position.
     */
    private void animateOut() {
        int[] location = new int[2];
        principleImageView.getLocationOnScreen(location);
        int mainX = location[0];
        int mainY = location[1];

        int[] cLocation = new int[2];
        explainView.getLocationOnScreen(cLocation);
        int px = cLocation[0] - mainX;
        int py = cLocation[1] - mainY;

        Animation translate = new TranslateAnimation(0, px, 0, -py);
        Animation alpha = new AlphaAnimation(1, 0);
        // Passing false lets each child keep its own interpolator; setDuration on the set still
        // applies 200 ms to both children.
        AnimationSet cSet = new AnimationSet(false);
        cSet.addAnimation(translate);
        cSet.addAnimation(alpha);
        cSet.setDuration(200);
        explainView.startAnimation(cSet);

        int[] dLocation = new int[2];
        exampleView.getLocationOnScreen(dLocation);
        int dx = dLocation[0] - mainX;
        int dy = dLocation[1] - mainY;

        translate = new TranslateAnimation(0, -dx, 0, -dy);
        alpha = new AlphaAnimation(1, 0);
        AnimationSet dSet = new AnimationSet(false);
        dSet.addAnimation(translate);
        dSet.addAnimation(alpha);
        dSet.setDuration(200);
        exampleView.startAnimation(dSet);

        // The delay equals the 200 ms animation length, so dismiss runs once both fades have
        // finished.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 200L);
    }

    /**
     * The reverse of animateOut: each text starts at the offset animateOut ends at and moves to
     * its own position. Example: the example view at (200, 800) and the image at (100, 500) give
     * dx 100 and dy 300, so it starts at the image's corner.
     */
    private void animateIn() {
        int[] location = new int[2];
        principleImageView.getLocationOnScreen(location);
        int mainX = location[0];
        int mainY = location[1];

        int[] cLocation = new int[2];
        explainView.getLocationOnScreen(cLocation);
        int px = cLocation[0] - mainX;
        int py = cLocation[1] - mainY;

        TranslateAnimation translate = new TranslateAnimation(px, 0, -py, 0);
        Animation alpha = new AlphaAnimation(0, 1);
        AnimationSet cSet = new AnimationSet(false);
        cSet.addAnimation(translate);
        cSet.addAnimation(alpha);
        cSet.setDuration(200);
        explainView.startAnimation(cSet);

        int[] dLocation = new int[2];
        exampleView.getLocationOnScreen(dLocation);
        int dx = dLocation[0] - mainX;
        int dy = dLocation[1] - mainY;

        translate = new TranslateAnimation(-dx, 0, -dy, 0);
        alpha = new AlphaAnimation(0, 1);
        AnimationSet dSet = new AnimationSet(false);
        dSet.addAnimation(translate);
        dSet.addAnimation(alpha);
        dSet.setDuration(200);
        exampleView.startAnimation(dSet);
    }

    /**
     * @param listener the listener to set
     */
    public void setChoiceListener(SubmitChoiceListener listener) {
        this.choiceListener = listener;
    }

    public interface SubmitChoiceListener {

        public void onChoice(int choice);
    }
}
