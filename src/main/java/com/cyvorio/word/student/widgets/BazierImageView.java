/*
 * An image view that flies along a quadratic Bézier curve from a start point to an end point while
 * it flips and grows, then removes itself from its parent and reports to a listener. Callers must
 * set both points before startAnimation, or nothing happens. The control point sits halfway across
 * and 100dp above the start, which gives an arc. A ValueAnimator driven by BezierEvaluator yields
 * points, and onAnimationUpdate moves the view to each one; it runs together with rotation and
 * scale animators inside one 1000 ms AnimatorSet. The view measures itself as a square of size dp.
 */
package com.cyvorio.word.student.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.hyena.framework.utils.UIUtils;
import com.cyvorio.word.student.base.bean.battle2.HealthUpdate;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class BazierImageView extends ImageView implements ValueAnimator.AnimatorUpdateListener {

    protected Paint paint;
    protected Point startPosition, endPosition;
    protected Context context;
    /**
     * Side length in dp, 80 by default, converted to pixels in onMeasure.
     */
    public int size = 80;

    public BazierImageView(Context context, int size) {
        this(context, null);
        // Setting this after the chained constructor works because measuring happens later.
        this.size = size;
    }

    public BazierImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BazierImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
    }

    public void setStartPosition(Point startPosition) {
        // Moves the point up 10px; this changes the caller's Point object, not a copy.
        startPosition.y -=10;
        this.startPosition = startPosition;
    }


    public void setEndPosition(Point endPosition) {
        this.endPosition = endPosition;
    }

    private class BezierEvaluator implements TypeEvaluator {

        private Point controlPoint;

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return bezierPoint(fraction,(Point)startValue,(Point)endValue);
        }

        BezierEvaluator(Point point) {
            controlPoint = point;
        }

        public Point bezierPoint(float t, Point s, Point e) {
            // B(t) = (1−t)²·s + 2t(1−t)·c + t²·e, truncated to int: with s=(0,0), c=(50,−100),
            // e=(100,0) and t=0.5, x = 0 + 25 + 25 = 50 and y = −50.
            int x = (int) ((1 - t) * (1 - t) * s.x + 2 * t * (1 - t) * controlPoint.x + t * t * e.x);
            int y = (int) ((1 - t) * (1 - t) * s.y + 2 * t * (1 - t) * controlPoint.y + t * t * e.y);
            return new Point(x, y);
        }
    }

    protected int halfSize;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and the view is always size dp square: 80dp at density 2
        // gives 160px, with halfSize 80.
        int measureSize = UIUtils.dip2px(context, size);
        setMeasuredDimension(measureSize, measureSize);
        halfSize = measureSize / 2;
    }

    private int rotation = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.rotate(rotation);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void startAnimation(final OnFinishListener listener, final int articleId, final int number, final int lastWord, final HealthUpdate healthUpdate) {
        // If either point is unset, the method returns without animating and without calling the
        // listener.
        if(startPosition == null || endPosition == null){
            return;
        }
        int clx,cly;
        clx = (endPosition.x + startPosition.x)/2;
        // The control point is halfway between the x values and 100dp above the start: a start of
        // (100,500), an end of (300,500) and density 2 give (200,300).
        cly = startPosition.y - UIUtils.dip2px(context, 100f);
        Point control = new Point(clx,cly);
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(control), startPosition, endPosition);
        valueAnimator.addUpdateListener(this);
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When the flight ends the view first removes itself from its parent, which must
                // be a ViewGroup, and only then notifies the listener.
                super.onAnimationEnd(animation);
                ((ViewGroup) BazierImageView.this.getParent()).removeView(BazierImageView.this);
                if(listener!=null){
                    listener.onFinish(articleId, number, lastWord, healthUpdate);
                }
            }
        });
        // One full flip around each axis, with scale rising from 0.2 to full size.
        ObjectAnimator oaRx = ObjectAnimator.ofFloat(this, "rotationX", 0f, 360f);
        ObjectAnimator oaRy = ObjectAnimator.ofFloat(this, "rotationY", 0f, 360f);
        ObjectAnimator oaSx = ObjectAnimator.ofFloat(this, "scaleX", 0.2f, 1f);
        ObjectAnimator oaSy = ObjectAnimator.ofFloat(this, "scaleY", 0.2f, 1f);

        AnimatorSet rx_ry_set = new AnimatorSet();
        rx_ry_set.playTogether(oaRx,oaRy,oaSx,oaSy);

        AnimatorSet set = new AnimatorSet();
        // The set's duration and interpolator apply to all its child animators, so the path, flip
        // and scale share 1000 ms with ease-in-out.
        set.setDuration(1000);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.playTogether(rx_ry_set,valueAnimator);
        set.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Point point = (Point) animation.getAnimatedValue();
        // The evaluated point is used as the view's top-left corner, not its centre.
        setX(point.x);
        setY(point.y);
        rotation = 100;
        invalidate();
    }

    public static interface OnFinishListener {
        public void onFinish(int articleId,int number, int successed, HealthUpdate healthUpdate);
    }

}
