// Stand-in for the hyena app framework's animator listener helper: written from the app's calls.
package com.hyena.framework.utils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Empty nineoldandroids listener and update listener; subclasses override what they need.
 */
public abstract class SimpleAnimatorListener implements Animator.AnimatorListener,
        ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }
}
