/*
 * Before each measure pass, onMeasure hands this layout's inner size (the measure spec size minus
 * padding) to each child's LayoutParams. Those params overwrite width, height and margins from
 * their parsed percentages, and RelativeLayout then measures with the rewritten values. The
 * percentages are parsed once, from app-namespace attributes, when the LayoutParams is inflated.
 * They are kept in a six-slot array, where -1 means the attribute was absent or could not be
 * parsed. The generateLayoutParams and checkLayoutParams overrides give children this LayoutParams
 * type.
 */
package com.cyvorio.word.student.widgets.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children may give their size and margins as a share of this layout's
 * size, with app:layout_widthPercent, layout_heightPercent, layout_marginLeftPercent,
 * layout_marginTopPercent, layout_marginRightPercent and layout_marginBottomPercent (for
 * example "50%"). Widths and left/right margins are shares of the width, the others of the
 * height. A child without them lays out as in a RelativeLayout.
 */
public class PercentRelativeLayout extends RelativeLayout {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get percent-aware params, so their app: attributes are read here.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Plain RelativeLayout params fail this check, which makes ViewGroup convert them through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Converted params are built through the ViewGroup.LayoutParams constructor, and all their
        // percentages stay -1, so such a child lays out as in a plain RelativeLayout.
        return new LayoutParams(p);
    }

    @Override
    protected RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec size is read, whatever the measure mode. Padding is taken off so that
        // percentages share the space children actually get. For example, 400 wide with 20 padding
        // on each side gives 360, so 50% resolves to 180.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Children with any other params type are skipped.
            if (params instanceof LayoutParams) {
                ((LayoutParams) params).applyPercents(width, height);
            }
        }
        // The percentages must be applied before super.onMeasure, because RelativeLayout reads
        // width, height and margins during that call.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        /** Shares in the order width, height, left, top, right, bottom margin; -1 when unset. */
        private final float[] percents = {-1, -1, -1, -1, -1, -1};
        /**
         * NAMES lines up index by index with percents, and applyPercents reads percents by the
         * same positions.
         */
        private static final String[] NAMES = {"layout_widthPercent", "layout_heightPercent",
                "layout_marginLeftPercent", "layout_marginTopPercent", "layout_marginRightPercent",
                "layout_marginBottomPercent"};

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            if (attrs != null) {
                for (int i = 0; i < NAMES.length; i++) {
                    // A missing attribute yields null, which parsePercent turns into -1.
                    percents[i] = parsePercent(attrs.getAttributeValue(APP_NS, NAMES[i]));
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * "50%" or "50.0%" gives 0.5; anything else -1.
         */
        private static float parsePercent(String value) {
            // Trimming allows spaces around the value. A value without a trailing %, such as
            // "0.5", is treated as unset.
            if (value == null || !value.trim().endsWith("%")) {
                return -1;
            }
            try {
                String number = value.trim();
                // " 75% " trims to "75%", parses as 75 and returns 0.75. "-10%" gives -0.1, which
                // applyPercents then treats as unset.
                return Float.parseFloat(number.substring(0, number.length() - 1)) / 100f;
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        void applyPercents(int parentWidth, int parentHeight) {
            // Each slot is applied only when set, so an absent attribute keeps the value from the
            // XML params. Math.round rounds halves up: 33% of 100 pixels gives 33, and 50% of 25
            // gives 13 (12.5 rounded).
            if (percents[0] >= 0) {
                width = Math.round(parentWidth * percents[0]);
            }
            if (percents[1] >= 0) {
                height = Math.round(parentHeight * percents[1]);
            }
            if (percents[2] >= 0) {
                leftMargin = Math.round(parentWidth * percents[2]);
            }
            if (percents[3] >= 0) {
                topMargin = Math.round(parentHeight * percents[3]);
            }
            if (percents[4] >= 0) {
                rightMargin = Math.round(parentWidth * percents[4]);
            }
            if (percents[5] >= 0) {
                bottomMargin = Math.round(parentHeight * percents[5]);
            }
        }
    }
}
