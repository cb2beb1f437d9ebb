/*
 * A horizontal scroller that holds one LinearLayout child and supplies 200 ms scale-and-fade
 * animations for showing and hiding items. If pendingTask is set, it is posted when the view is
 * attached to a window and removed when the view is detached, so it only runs while the view is on
 * screen.
 */
package com.cyvorio.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HScrollLinearLayout extends HorizontalScrollView {
	private LinearLayout contentLayout;
	private Runnable pendingTask;

	public HScrollLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// With fillViewport off, the inner layout keeps its measured width instead of being
		// stretched to the scroller's width, so a narrow row stays left-aligned.
		setFillViewport(false);
		setHorizontalScrollBarEnabled(false);

		contentLayout = new LinearLayout(getContext());
		// HorizontalScrollView accepts a single direct child, so this LinearLayout is the one
		// container; calling addView on this view a second time would throw.
		this.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public com.nineoldandroids.animation.ValueAnimator getOutAnimator() {
		// Produces values from 1 down to 0 with an accelerating curve; callers must apply each
		// value to a view themselves.
		com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(1, 0);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setDuration(200);
		return animator;
	}

	public Animation getOutAnimation() {
		ScaleAnimation sa = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		// Passing true shares the set's interpolator, so both the scale and the fade accelerate
		// together.
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(sa);
		set.addAnimation(aa);
		set.setDuration(200);
		set.setInterpolator(new AccelerateInterpolator());
		return set;
	}

	public Animation getInAnimation() {
		ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation aa = new AlphaAnimation(0, 1);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(sa);
		set.addAnimation(aa);
		set.setDuration(200);
		// A tension of 1.5 makes the scale run slightly past full size before it settles back to
		// 1.
		set.setInterpolator(new OvershootInterpolator(1.5f));
		return set;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pendingTask != null) {
			this.post(pendingTask);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Removing the task on detach stops it from firing after the view has left the window; a
		// later reattach posts it again.
		if (pendingTask != null) {
			this.removeCallbacks(pendingTask);
		}
	}

}
