/*
 * A rounded bar that drains from its full laid-out width to zero over a chosen time. On its first
 * pass, onDraw captures the view size and seeds the value at full width. startAnimation then
 * replaces that value on each frame through ShrinkEvaluator and redraws. cancelAnimation leaves
 * the bar at the last drawn width.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;

public class RCProgressView extends View {
	private Paint paint;
	private RectF startCapRect;
	private RectF clipRect;
	private int height = -1;
	private int width = -1;
	private ProgressValue progress;
	private ValueAnimator animator;

	public RCProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFFFCC622);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is taken lazily on the first draw, after layout, and then cached. startAnimation
		// reads the width cached here, so it starts from full width only once the view has drawn.
		if (progress == null) {
			if (height == -1) {
				height = getHeight();
			}
			if (startCapRect == null && height != -1) {
				startCapRect = new RectF(0, 0, height, height);
			}
			if (width == -1) {
				width = getWidth();
			}
			if (width != -1) {
				progress = new ProgressValue(width);
			}
		}
		drawProgress(canvas);
	}

	private void drawProgress(Canvas canvas) {
		int degrees;
		if (progress != null) {
			float w = progress.getValue();
			// Clamping keeps 1 - w / height at most 1, so asin below stays defined.
			if (w < 0)
				w = 0;
			if (clipRect == null) {
				clipRect = new RectF(0, 0, w, height);
			} else {
				clipRect.right = w;
			}
			// Below one bar height, the sliver is drawn as two circular segments. For height 20
			// and w 10, asin(0.5) gives 30 degrees, each arc sweeps 120 degrees, and the two
			// chords meet at x = 5, half of w. At w = 0 the sweep is 0 and nothing shows.
			if (w >= height) {
				canvas.drawRoundRect(clipRect, height / 2 + 1, height / 2 + 1,
						paint);
			} else {
				degrees = (int) Math.toDegrees(Math.asin(1 - w / height));
				canvas.drawArc(startCapRect, degrees + 90,
						180 - degrees * 2, false, paint);
				canvas.drawArc(new RectF(w - height, 0, w, height),
						degrees - 90, 180 - degrees * 2, false, paint);
			}
		}
	}

	public void startAnimation(long duration) {
		ProgressValue start = new ProgressValue(width);
		ProgressValue end = new ProgressValue(0);
		// ShrinkEvaluator maps fraction f to width * (1 - f), so with width 300, f = 0.25 gives
		// 225.
		animator = ValueAnimator
				.ofObject(new ShrinkEvaluator(),
						new Object[] { start, end });
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (ProgressValue) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
				super.onAnimationCancel(animation);
			}
		});
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
		animator.start();
	}

	public void cancelAnimation() {
		if (animator != null) {
			animator.cancel();
		}
	}

	public class ProgressValue {
		private float value;

		public float getValue() {
			return value;
		}

		public ProgressValue(float value) {
			this.value = value;
		}
	}

	public class ShrinkEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {
			ProgressValue start = (ProgressValue) startValue;
			ProgressValue end = (ProgressValue) endValue;
			return new ProgressValue(Math.abs(start.getValue()
					- fraction
					* (Math.abs(start.getValue() - end.getValue()))));
		}
	}
}
