/*
 * Draws text with an outline by holding a second TextView whose paint draws strokes and drawing it
 * under this view's own text. Text, layout params, measurement and layout are copied to that view
 * so both render in the same place, and setStroke and setGymPaintColor change its stroke width,
 * color and alpha before asking for a redraw.
 */
package com.cyvorio.word.student.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvorio.base.utils.DensityUtils;
import com.cyvorio.word.student.R;

/**
 * 封装文字描边的TextView.<br/>
 */
public class StrokeTextView extends TextView {

    /**
     * Never attached to a parent; it is measured, laid out and drawn only through this view's
     * overrides.
     */
    private TextView strokeView = null;
    private float strokeWidth = 2.0f;
    private int strokeColor = getResources().getColor(R.color.white);
    /**
     * An alpha out of 255, so the default white outline is faint.
     */
    private int strokeAlpha = 20;

    public StrokeTextView(Context context) {
        super(context);
        strokeView = new TextView(context);
        updateStrokePaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);
        updateStrokePaint();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeView = new TextView(context, attrs, defStyle);
        updateStrokePaint();
    }
    
    
	/**
	 * Gravity is copied only when this runs, which is at construction and on explicit calls.
	 * Example for the color: white with strokeAlpha 20 gives 0x14FFFFFF, the RGB kept and the
	 * alpha replaced.
	 */
	public void updateStrokePaint() {
		final TextPaint paint = strokeView.getPaint();
	    paint.setStrokeWidth(DensityUtils.dipToPx(strokeWidth));
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setAlpha(strokeAlpha);
	    strokeView.setTextColor((strokeColor & 0x00FFFFFF) | (strokeAlpha << 24));
	    strokeView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Shares the same params object, so both views get identical size rules.
        strokeView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	CharSequence txt = strokeView.getText();
    	// Syncs the outline text before measuring so both views measure the same string.
    	if(txt == null || !txt.equals(this.getText())) {
    		strokeView.setText(this.getText());
    		this.postInvalidate();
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
        // The outline is drawn first so this view's fill text lands on top of it.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void setStroke(int color, float width) {
    	strokeColor = color;
    	strokeWidth = width;

    	final TextPaint paint = strokeView.getPaint();
	    paint.setStrokeWidth(DensityUtils.dipToPx(strokeWidth));
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setAlpha(strokeAlpha);
	    paint.setShadowLayer(1, 0, 0, strokeColor);
	    // Unlike the other setters, the color keeps its own alpha here, and a 1-pixel shadow in
	    // the same color softens the outline.
	    strokeView.setTextColor(strokeColor);
	    this.invalidate();
	}

	public void setGymPaintColor(int color){
		strokeWidth = 1.0f;
		strokeColor = color;
		// Fixes a thinner 1 dip stroke at alpha 50; later calls to updateStrokePaint also use this
		// alpha.
		strokeAlpha = 50;
		final TextPaint paint = strokeView.getPaint();
	    paint.setStrokeWidth(DensityUtils.dipToPx(strokeWidth));
	    paint.setStyle(Paint.Style.STROKE);
	    paint.setAlpha(50);
	    strokeView.setTextColor((strokeColor & 0x00FFFFFF) | (strokeAlpha << 24));
	    this.invalidate();
	}
}
