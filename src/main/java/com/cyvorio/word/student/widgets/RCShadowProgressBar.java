/*
 * A rounded progress bar with a track, a border and a two-tone fill whose lower edge shows a
 * shadow colour; its fill width animates in pixels toward targets given in dp. Sizes and colours
 * come from the RCShadowProgressBar styleable at construction. initPaints builds the paints and
 * reusable rects, and onDraw reshapes those rects on each frame from progressWidth. setProgress
 * picks grow or shrink and hands off to animateProgress, whose update listener writes
 * progressWidth and invalidates. At or below colorSwitchPoint the fill uses the end colour pair.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.hyena.framework.utils.UIUtils;
import com.cyvorio.word.student.R;

public class RCShadowProgressBar extends View {
	/**
	 * Kept for the dp-to-px conversions in onDraw and setProgress.
	 */
	private Context context;
	private Paint progressPaint;
	private Paint shadowPaint;
	private Paint trackPaint; // 轨道
	private Paint borderPaint; // 边框
	private float barWidth;
	private float barHeight;
	private float maxWidth;
	private float colorSwitchPoint;
	private int trackColor;
	private int borderColor;
	private int progressColor;
	private int progressColorEnd;
	private int shadowColor;
	private int shadowColorEnd;
	private RectF trackRect;
	private RectF progressRect;
	private float progressWidth;
	private RectF leftCapRect;
	private RectF rightCapArcRect;
	private ValueAnimator animator;
	private RectF shadowLeftCapRect;
	private RectF shadowRightCapRect;
	private RectF shadowMiddleRect;
	private RectF shadowBottomRect;
	private float borderWidth;

	public RCShadowProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public RCShadowProgressBar(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RCShadowProgressBar);
		// Attributes are read by position in the styleable array, so these indices must match its
		// order. The defaults are a 0 track width, a 30dp maximum fill, a 12dp height, a 0 switch
		// point and a 1dp border.
		barWidth = a.getDimension(0, UIUtils
				.dip2px(context, 0));
		maxWidth = a.getDimension(1, UIUtils.dip2px(
				context, 30));
		barHeight = a.getDimension(2, UIUtils.dip2px(
				context, 12));
		colorSwitchPoint = a.getDimension(3, UIUtils.dip2px(
				context, 0));
		borderWidth = a.getDimension(4, UIUtils.dip2px(
				context, 1));
		int defProgressColor = ContextCompat.getColor(context,
				R.color.color_progress_pre_1);
		int defProgressEndColor = ContextCompat.getColor(context,
				R.color.color_progress_pre_2);
		int defShadowColor = ContextCompat.getColor(context,
				R.color.color_progress_shadow_1);
		int defShadowColorEnd = ContextCompat.getColor(context,
				R.color.color_progress_shadow_2);
		int defTrackColor = ContextCompat.getColor(context,
				R.color.transparent);
		int defBorderColor = ContextCompat.getColor(context,
				R.color.transparent);

		// The indices are interleaved: 5 and 6 are the normal fill and shadow colours, and 7 and 8
		// are the pair used at or below colorSwitchPoint. 9 is the track and 10 the border; both
		// default to transparent.
		progressColor = a.getColor(5, defProgressColor);
		progressColorEnd = a.getColor(7, defProgressEndColor);
		shadowColor = a.getColor(6, defShadowColor);
		shadowColorEnd = a.getColor(8, defShadowColorEnd);
		trackColor = a.getColor(9, defTrackColor);
		borderColor = a.getColor(10, defBorderColor);

		a.recycle();
		initPaints();
	}

	private void initPaints() {
		// The fill starts at maxWidth, so the bar appears full until setProgress moves it.
		progressWidth = maxWidth;
		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setColor(shadowColor);
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		trackPaint.setColor(trackColor);
		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(borderColor);
		// The stroke is 2px wide, and onDraw insets the border rect by 1px, so the stroke stays
		// inside the view.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeCap(Paint.Cap.ROUND);
		borderPaint.setStrokeJoin(Paint.Join.ROUND);
		borderPaint.setStrokeWidth(2);
		trackRect = new RectF(0, 0, barWidth, barHeight);
		leftCapRect = new RectF(0, 0, barHeight, barHeight);
		rightCapArcRect = new RectF(progressWidth - barHeight, 0, progressWidth,
				barHeight);
		shadowLeftCapRect = new RectF(0, 0, barHeight, barHeight);
		shadowRightCapRect = new RectF(progressWidth - barHeight, 0,
				progressWidth, barHeight);
		// The middle rect reaches one pixel into each cap to overlap the arcs, and stops
		// borderWidth above the bottom.
		shadowMiddleRect = new RectF(barHeight / 2 - 1, 0, progressWidth
				- barHeight / 2 + 1, barHeight - borderWidth);
		shadowBottomRect = new RectF(0, borderWidth, progressWidth, barHeight
				- borderWidth);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
		// The wrap-content size is the wider of the track and the maximum fill, by the bar height.
		// When neither dimension is wrap_content, the size measured by super stays.
		int width = (int) (barWidth > maxWidth ? barWidth : maxWidth);
		int height = (int) barHeight;
		if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT
				&& getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(width, height);
		} else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(width, heightSpecSize);
		} else if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
			setMeasuredDimension(widthSpecSize, height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		trackRect.left = 0;
		trackRect.top = 0;
		trackRect.right = barWidth;
		trackRect.bottom = barHeight;
		canvas.drawRoundRect(trackRect, barHeight / 2 + 1, barHeight / 2 + 1,
				trackPaint);
		trackRect.left = 1;
		trackRect.top = 1;
		trackRect.right = barWidth - 1;
		trackRect.bottom = barHeight - 1;
		canvas.drawRoundRect(trackRect, barHeight / 2 + 1, barHeight / 2 + 1,
				borderPaint);
		// The colour pair is reset only when it differs from the current one. With the default
		// switch point of 0, the end colours show only when the fill width is 0 or less.
		if (progressWidth <= colorSwitchPoint
				&& progressPaint.getColor() != progressColorEnd) {
			progressPaint.setColor(progressColorEnd);
			shadowPaint.setColor(shadowColorEnd);
		}
		if (progressWidth > colorSwitchPoint
				&& progressPaint.getColor() != progressColor) {
			progressPaint.setColor(progressColor);
			shadowPaint.setColor(shadowColor);
		}
		if (progressRect == null) {
			progressRect = new RectF(0, 0, progressWidth, barHeight);
		} else {
			progressRect.right = progressWidth;
		}
		// For a fill at least one height wide, the whole shape is first painted in the shadow
		// colour. Two top quarter wedges, the middle rect and a bottom round rect inset by
		// borderWidth then cover it in the fill colour, leaving roughly a borderWidth band of
		// shadow along the bottom.
		if (progressWidth >= barHeight) {
			canvas.drawRoundRect(progressRect, barHeight / 2 + 1,
					barHeight / 2 + 1, shadowPaint);
			shadowRightCapRect.left = progressWidth - barHeight;
			shadowRightCapRect.right = progressWidth;
			shadowMiddleRect.right = progressWidth - barHeight / 2 + 1;
			shadowBottomRect.right = progressWidth;
			canvas.drawArc(shadowLeftCapRect, 180, 90, true, progressPaint);
			canvas.drawArc(shadowRightCapRect, -90, 90, true, progressPaint);
			canvas.drawRect(shadowMiddleRect, progressPaint);
			canvas.drawRoundRect(shadowBottomRect, barHeight / 2 + 1,
					barHeight / 2 - borderWidth + 1, progressPaint);
		} else {
			// Narrower fills are two circular segments meeting at half the width. With barHeight
			// 12 and width 6, asin(0.5) gives 30 degrees and each arc sweeps 120. The right arc
			// sits 0.5dp further left, and no shadow is drawn.
			int degrees = (int) Math
					.toDegrees(Math.asin(1 - progressWidth / barHeight));
			canvas.drawArc(leftCapRect, degrees + 90, 180 - degrees * 2, false,
					progressPaint);
			rightCapArcRect.right = progressWidth - UIUtils.dip2px(
					context, 0.5f);
			rightCapArcRect.left = progressWidth - barHeight
					- UIUtils.dip2px(context, 0.5f);
			canvas.drawArc(rightCapArcRect, degrees - 90, 180 - degrees * 2,
					false, progressPaint);
		}
	}

	public void setProgress(float progressDp) {
		// Cancelling first leaves progressWidth at the last animated frame, so the new animation
		// starts from where the bar visibly is.
		cancelAnimation();
		int progressPx = UIUtils.dip2px(context, progressDp);
		// Duration is 8ms per dp of change, so going from 30dp to 80dp takes 400ms. When the pixel
		// target equals the current width, no animation starts.
		int duration = (int)(Math
				.abs(UIUtils.pxToDip(context, progressWidth)
						- progressDp) * 8);
		if (progressPx > progressWidth) {
			animateProgress(duration, progressPx, new GrowEvaluator());
		} else if (progressPx < progressWidth) {
			animateProgress(duration, progressPx, new ShrinkEvaluator());
		}
	}

	/**
	 * Returns the current fill width in pixels, not dp.
	 */
	public float getProgressWidth() {
		return progressWidth;
	}

	/**
	 * Animates from the current progressWidth to toWidth, but does not cancel a running animation
	 * itself. The evaluator must match the direction, since GrowEvaluator only adds and
	 * ShrinkEvaluator only subtracts.
	 */
	public void animateProgress(long duration, float toWidth, TypeEvaluator evaluator) {
		animator = ValueAnimator
				.ofObject(evaluator, new Object[] {
						new ProgressValue(progressWidth),
						new ProgressValue(toWidth) });
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// Each frame stores the new width and invalidates, so onDraw reshapes the rects
				// from it.
				progressWidth = ((ProgressValue) animation
						.getAnimatedValue()).getValue();
				invalidate();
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

	public class GrowEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {
			ProgressValue start = (ProgressValue) startValue;
			ProgressValue end = (ProgressValue) endValue;
			// Moves up by fraction of the gap, so from 90 to 240 at fraction 0.5 gives 165.
			return new ProgressValue(start.getValue()
					+ fraction
					* (Math.abs(end.getValue() - start.getValue())));
		}
	}

	public class ShrinkEvaluator implements TypeEvaluator {
		@Override
		public Object evaluate(float fraction, Object startValue,
				Object endValue) {
			ProgressValue start = (ProgressValue) startValue;
			ProgressValue end = (ProgressValue) endValue;
			// Moves down by fraction of the gap, and abs keeps the result non-negative. From 240
			// to 90 at fraction 0.5 gives 165.
			return new ProgressValue(Math.abs(start.getValue()
					- fraction
					* (Math.abs(start.getValue() - end.getValue()))));
		}
	}
}
