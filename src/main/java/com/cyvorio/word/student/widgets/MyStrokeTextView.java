/*
 * Draws outlined text by pairing this TextView with a second, off-screen TextView whose paint uses
 * STROKE. The helper's text, layout params, measure and layout are kept in step with this view.
 * onDraw paints the helper first, so the normal fill lands on top of the outline.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.word.student.R;

public class MyStrokeTextView extends TextView {
	private TextView strokeView = null;

	public MyStrokeTextView(Context context) {
		super(context);
		strokeView = new TextView(context);
		setupStroke();
	}

	public MyStrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeView = new TextView(context, attrs);
		setupStroke();
	}

	public MyStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		setupStroke();
	}

	public void setupStroke() {
		TextPaint tp = strokeView.getPaint();
		// By default the outline is 4px wide and uses the color_red resource.
		tp.setStrokeWidth(4);
		tp.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(getResources().getColor(R.color.color_red));
		// Gravity is copied only once, so later setGravity calls on this view do not reach the
		// outline.
		strokeView.setGravity(getGravity());
	}

	public void setStroke(int size, int color) {
		TextPaint tp = strokeView.getPaint();
		tp.setStrokeWidth(size);
		tp.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(color);
		invalidate();
	}

	public void clearStrokeText() {
		// The next onMeasure sees the text differs from getText and copies it back.
		strokeView.setText("");
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence text = strokeView.getText();
		// The text is copied to the helper only during measure, so the outline follows whatever
		// text the last measure pass saw.
		if (text == null || !text.equals(getText())) {
			strokeView.setText(getText());
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn first, then the fill over it.
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}
}
