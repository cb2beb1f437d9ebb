/*
 * Lays children out left to right and wraps them onto a new line when the next one would pass the
 * available width, like words in a paragraph. onMeasure walks the children and adds up line widths
 * and heights to get the layout's own size. onLayout repeats the same wrapping rule to fill three
 * parallel per-line lists (views, heights, left offsets) and then places each child from them. The
 * layout's gravity shifts each line horizontally and the whole block vertically. Each child's own
 * LayoutParams gravity places it within its line's height.
 */
package com.cyvorio.word.student.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.cyvorio.word.student.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "RtlHardcoded", "DrawAllocation" })
public class FlowLayout extends ViewGroup {
    // Holds a horizontal and a vertical part; setGravity fills in LEFT or TOP when one is missing.
    @SuppressLint("RtlHardcoded")
    private int gravity = Gravity.LEFT | Gravity.TOP;
    // Per-line views, heights and left offsets, rebuilt in every onLayout; index i of each list
    // describes the same line.
    private final List<List<View>> lineViews = new ArrayList<List<View>>();
    private final List<Integer> lineHeights = new ArrayList<Integer>();
    private final List<Integer> lineOffsets = new ArrayList<Integer>();

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return toDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return toLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return toLayoutParams(lp);
    }

    // Returning false for other parameter types makes ViewGroup convert them through
    // generateLayoutParams(lp) when a child is added, so the casts in onMeasure and onLayout hold.
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);

        try {
            // Index 0 of the styled array is read as the layout gravity; only positive values are
            // applied, so an absent value (-1) or 0 keeps LEFT | TOP.
            int index = attributes.getInt(0, -1);

            if (index > 0) {
                setGravity(index);
            }
        } finally {
            attributes.recycle();
        }
    }

    public FlowLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // setMeasuredDimension at the end of this method overwrites whatever size the super call
        // sets.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthPadding = getPaddingLeft() + getPaddingRight();
        final int heightPadding = getPaddingTop() + getPaddingBottom();

        // The width limit excludes horizontal padding and serves as the wrap threshold;
        // heightLimit is the raw spec size.
        final int widthLimit = MeasureSpec.getSize(widthMeasureSpec) - widthPadding;
        final int heightLimit = MeasureSpec.getSize(heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 目标所占的宽和高
        int width = 0, height = heightPadding;

        // 当前行的宽和高
        int lineWidth = 0, lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean lastChild = i == childCount - 1;

            // A GONE child takes no space, but when it is last it must still close the open line,
            // because the flush at the end of the loop is skipped for it.
            if (child.getVisibility() == GONE) {
                if (lastChild) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                }

                continue;
            } else {
                // The explicit child.measure below replaces this result; line and block sizes use
                // only that second measurement.
                measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);
            }

            final LayoutParams childLayoutParam = (LayoutParams) child.getLayoutParams();

            int childWidthSize, childHeightSize;
            int childWidthMode, childHeightMode;

            // For width, MATCH_PARENT fills the content width minus the child's own margins, a
            // fixed size is exact, and WRAP_CONTENT may use up to the content width.
            if(childLayoutParam.width == LayoutParams.MATCH_PARENT) {
                childWidthSize = widthLimit - (childLayoutParam.leftMargin + childLayoutParam.rightMargin);
                childWidthMode = MeasureSpec.EXACTLY;
            }else if(childLayoutParam.width >= 0){
                childWidthSize = childLayoutParam.width;
                childWidthMode = MeasureSpec.EXACTLY;
            }else{
                childWidthSize = widthLimit;
                childWidthMode = MeasureSpec.AT_MOST;
            }

            // For height, a fixed size is exact; otherwise the child is bounded by the parent
            // height, or unbounded when the parent is. MATCH_PARENT lands here too and is
            // stretched to the line height later in onLayout.
            if(childLayoutParam.height >= 0){
                childHeightSize = childLayoutParam.height;
                childHeightMode = MeasureSpec.EXACTLY;
            }else if(heightMode == MeasureSpec.UNSPECIFIED){
                childHeightSize = MeasureSpec.UNSPECIFIED;
                childHeightMode = MeasureSpec.UNSPECIFIED;
            }else{
                childHeightSize = heightLimit;
                childHeightMode = MeasureSpec.AT_MOST;
            }

            int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
            int heightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);

            child.measure(widthSpec, heightSpec);

            int childWidth = child.getMeasuredWidth() + childLayoutParam.leftMargin + childLayoutParam.rightMargin;
            int childHeight = child.getMeasuredHeight() + childLayoutParam.topMargin + childLayoutParam.bottomMargin;

            // The wrap rule, shared with onLayout: a child that would pass the limit starts a new
            // line, and the finished line adds its tallest child to the height. With a limit of
            // 300 and children 120, 120 and 120 wide and 40, 50 and 30 tall, the first two share a
            // line of height 50 and the third wraps, giving a width of 240 and a content height of
            // 80.
            if (lineWidth + childWidth > widthLimit) {
                width = Math.max(width, lineWidth);
                height += lineHeight;

                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the open line; with no children the size stays at the padding
            // alone.
            if (lastChild) {
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }

        width += widthPadding;

        // In EXACTLY mode the width and height are the parent's (widthLimit plus padding is the
        // spec size again); any other mode reports the wrapped content size.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthLimit + widthPadding : width,
                heightMode == MeasureSpec.EXACTLY ? heightLimit : height);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // The per-line lists are cleared so that a repeated layout pass does not keep stale lines.
        lineViews.clear();
        lineHeights.clear();
        lineOffsets.clear();

        final int width = getWidth();
        final int height = getHeight();
        final int contentWidth = width - getPaddingLeft() - getPaddingRight();
        final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

        int lineHeight = 0, lineWidth = 0;
        int contentHeight = getPaddingTop();
        float horizontalFactor;
        // This local list shadows the field: this.lineViews is the list of lines, and this one is
        // the line being filled.
        List<View> lineViews = new ArrayList<View>();

        // Horizontal gravity becomes a fraction of each line's free width: 0 for left, 0.5 for
        // centre and 1 for right; any other value falls back to left.
        switch (horizontalGravity) {
            case Gravity.LEFT:
                horizontalFactor = 0F;
                break;
            case Gravity.CENTER_HORIZONTAL:
                horizontalFactor = .5F;
                break;
            case Gravity.RIGHT:
                horizontalFactor = 1F;
                break;
            default:
                horizontalFactor = 0F;
                break;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE)
                continue;

            final LayoutParams childLayoutParam = (LayoutParams) child.getLayoutParams();
            final int childWidth = child.getMeasuredWidth() + childLayoutParam.leftMargin + childLayoutParam.rightMargin;
            final int childHeight = child.getMeasuredHeight() + childLayoutParam.topMargin + childLayoutParam.bottomMargin;

            // The same wrap rule as onMeasure, but against the width actually assigned. A first
            // child wider than the content width records an empty zero-height line before its own.
            if (lineWidth + childWidth > contentWidth) {

                lineHeights.add(lineHeight);
                this.lineViews.add(lineViews);
                // For a content width of 400, a line width of 300 and centre gravity, the offset is 50
                // plus paddingLeft.
                lineOffsets.add((int) (horizontalFactor * (contentWidth - lineWidth)) + getPaddingLeft());

                contentHeight += lineHeight;

                lineWidth = 0;
                lineHeight = 0;
                lineViews = new ArrayList<View>();
            }

            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }

        // 保存当行的数据
        lineHeights.add(lineHeight);
        // The last line is stored here because the loop stores a line only when a later child
        // wraps; with no visible children this records one empty line.
        this.lineViews.add(lineViews);
        lineOffsets.add((int) (horizontalFactor * (contentWidth - lineWidth)) + getPaddingLeft());

        // 计算所有行的垂直方向偏移量
        contentHeight += lineHeight;

        // Vertical gravity becomes a fraction of the space left below the content, in the same way
        // as horizontal gravity.
        float verticalFactor;
        switch (verticalGravity) {
            case Gravity.TOP:
                verticalFactor = 0F;
                break;
            case Gravity.CENTER_VERTICAL:
                verticalFactor = .5F;
                break;
            case Gravity.BOTTOM:
                verticalFactor = 1F;
                break;
            default:
                verticalFactor = 0F;
                break;
        }
        // One shift is applied to every line. contentHeight includes paddingTop, so a height of
        // 500 with contentHeight 200, no bottom padding and centre gravity gives 150.
        int offsetY = (int) (verticalFactor * (height - getPaddingBottom() - contentHeight));

        // 进行布局
        int lineCount = this.lineViews.size();
        // top advances by each line's height, while offsetY is added to every child so that the
        // block moves as a whole.
        int top = getPaddingTop();
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++) {
            lineHeight = lineHeights.get(lineIndex);
            lineViews = this.lineViews.get(lineIndex);
            int left = lineOffsets.get(lineIndex);
            int childCount = lineViews.size();

            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                View child = lineViews.get(childIndex);

                if (child.getVisibility() == View.GONE)
                    continue;

                final LayoutParams childLayoutParam = (LayoutParams) child.getLayoutParams();

                // Children with MATCH_PARENT height are re-measured with an exact height equal to
                // the line height minus their vertical margins, so they fill their line's tallest
                // item; the width spec follows the onMeasure rules but against the final content
                // width.
                if(childLayoutParam.height == LayoutParams.MATCH_PARENT) {
                    int childWidthSize;
                    int childWidthMode;
                    if (childLayoutParam.width == LayoutParams.MATCH_PARENT) {
                        childWidthSize = contentWidth - childLayoutParam.leftMargin - childLayoutParam.rightMargin;
                        childWidthMode = MeasureSpec.EXACTLY;
                    } else if (childLayoutParam.width >= 0) {
                        childWidthSize = childLayoutParam.width;
                        childWidthMode = MeasureSpec.EXACTLY;
                    } else {
                        childWidthSize = contentWidth;
                        childWidthMode = MeasureSpec.AT_MOST;
                    }

                    int widthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
                    int heightSpec = MeasureSpec.makeMeasureSpec(lineHeight - childLayoutParam.topMargin - childLayoutParam.bottomMargin, MeasureSpec.EXACTLY);
                    child.measure(widthSpec, heightSpec);
                }

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                int tempOffsetY = 0;
                // Child gravity shifts a child only within its line. The switch matches whole
                // values, so CENTER and CENTER_VERTICAL centre, BOTTOM aligns to the line bottom,
                // and -1 or any other combination stays at the top. With a line height of 50, a
                // child 30 high and no margins, centre gives 10 and bottom gives 20.
                if (Gravity.isVertical(childLayoutParam.gravity)) {
                    switch (childLayoutParam.gravity) {
                        case Gravity.TOP:
                            tempOffsetY = 0;
                            break;
                        case Gravity.CENTER:
                        case Gravity.CENTER_VERTICAL:
                            tempOffsetY = (lineHeight - childHeight - childLayoutParam.topMargin - childLayoutParam.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            tempOffsetY = lineHeight - childHeight - childLayoutParam.topMargin - childLayoutParam.bottomMargin;
                            break;
                    }
                }

                // The child's box starts after its left margin and keeps its measured size; left
                // then moves past the child and both its margins.
                int childLeft = left + childLayoutParam.leftMargin;
                int childTop = top + tempOffsetY + childLayoutParam.topMargin + offsetY;
                int childRight = left + childWidth + childLayoutParam.leftMargin;
                int childBottom = top + childHeight + tempOffsetY + childLayoutParam.topMargin + offsetY;

                child.layout(childLeft, childTop, childRight, childBottom);

                left += childWidth + childLayoutParam.leftMargin + childLayoutParam.rightMargin;
            }

            top += lineHeight;
        }
    }

    protected LayoutParams toLayoutParams(ViewGroup.LayoutParams lp) {
        return new LayoutParams(lp);
    }

    public LayoutParams toLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    // Children added without params get MATCH_PARENT on both axes, so they take the full content
    // width and are stretched to their line height in onLayout.
    protected LayoutParams toDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    // Missing axes are filled with LEFT and TOP. requestLayout runs only when the value passed
    // differs from the stored one, so repeating the same gravity costs no layout pass.
    public void setGravity(int gravity) {
        if (this.gravity != gravity) {
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.LEFT;
            }

            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }

            this.gravity = gravity;

            requestLayout();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public static class LayoutParams extends MarginLayoutParams {
        /**
         * -1 means no gravity; Gravity.isVertical is false for it, so the child sits at the top of
         * its line.
         */
        public int gravity = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);

            // Index 0 of this styleable holds the child's gravity; when the attribute is absent,
            // gravity stays -1.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);

            try {
                gravity = attributes.getInt(0, -1);
            } finally {
                attributes.recycle();
            }
        }

        /**
         * Takes the width and height from source, and its margins when it has them; gravity stays
         * -1.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            if (source instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) source;
                setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
            }
        }
    }
}
