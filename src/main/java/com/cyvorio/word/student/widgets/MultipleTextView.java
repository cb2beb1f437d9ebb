/*
 * Places a list of strings as single-line TextView chips in a RelativeLayout, setting each chip's
 * position through its leftMargin and topMargin. The usable row width is computed once in the
 * constructor from the XML layout_width, minus the horizontal margins and padding. setTextViews
 * wraps the chips against that width. When justifyLines is set, chips are added only after each
 * row's leftover width has been spread across them as extra padding and offsets. Each chip is
 * tagged with its list position, which the listener receives on click.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.word.student.R;

import java.util.ArrayList;
import java.util.List;

public class MultipleTextView extends RelativeLayout {

    private OnMultipleTVItemClickListener itemClickListener;

    private Context context;
    private int textColor;
    private float textSize;
    private int horizontalSpace;
    private int verticalSpace;
    private Drawable textBackground;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private boolean justifyLines;
    /**
     * This width is set only in the constructor, so later size changes do not change where chips
     * wrap.
     */
    private int availableWidth;

    public MultipleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // init params
        TypedArray taShapeView = context.obtainStyledAttributes(attrs, R.styleable.MultipleTextView);
        textColor = taShapeView.getColor(0,
                Color.GREEN);
        // getDimension returns pixels, and the default is 24px.
        textSize = taShapeView.getDimension(1,
                24);
        // Divides by scaledDensity and rounds, giving sp, the unit that
        // TextView.setTextSize(float) expects. For example, 48px at scaledDensity 2 becomes 24.
        textSize = pxToSp(context, textSize);
        horizontalSpace = taShapeView.getDimensionPixelSize(2, 0);
        verticalSpace = taShapeView.getDimensionPixelSize(3, 0);
        textBackground = taShapeView.getDrawable(4);
        paddingLeft = taShapeView.getDimensionPixelSize(5, 0);
        paddingRight = taShapeView.getDimensionPixelSize(6, 0);
        paddingTop = taShapeView.getDimensionPixelSize(7, 0);
        paddingBottom = taShapeView.getDimensionPixelSize(8, 0);
        justifyLines = taShapeView.getBoolean(9, false);

        taShapeView.recycle();

        TypedArray taLayout =
                context.obtainStyledAttributes(
                        attrs,
                        new int[]{
                                android.R.attr.id, android.R.attr.background, android.R.attr.layout_width,
                                android.R.attr.layout_height, android.R.attr.layout_marginLeft,
                                android.R.attr.layout_marginRight
                        });
        try {
            // A non-dimension value such as match_parent makes this read throw, and the screen
            // width is used instead.
            availableWidth = taLayout.getDimensionPixelSize(2, -1);
        } catch (Exception e) {
            availableWidth = getResources().getDisplayMetrics().widthPixels;
        }
        // Example: a screen width of 1080 with 16px margins on each side and no padding leaves
        // 1048.
        availableWidth -= taLayout.getDimensionPixelSize(4, 0);
        availableWidth -= taLayout.getDimensionPixelSize(5, 0);
        availableWidth -= getPaddingLeft();
        availableWidth -= getPaddingRight();
        taLayout.recycle();
    }


    public OnMultipleTVItemClickListener getOnMultipleTVItemClickListener() {
        return itemClickListener;
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener tagsViewItemClickListener) {
        this.itemClickListener = tagsViewItemClickListener;
    }

    public void setTextViews(final List<String> arrayList) {
        // Existing children are not removed, so a second call adds a new set of chips over the
        // first.
        if (arrayList == null || arrayList.size() == 0) {
            return;
        }

        // <行号, 该行的视图>
        SparseArray<List<TextView>> views = new SparseArray<>();
        TextView textView;
        int mTop = 0;
        int mLeft = 0;
        int height;
        int width;
        RelativeLayout.LayoutParams lp;
        // index is the current row number, and views maps each row number to its chips in order.
        int index = 0;
        views.put(0, new ArrayList<TextView>());
        for (int i = 0; i < arrayList.size(); i++) {
            textView = new TextView(context);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(arrayList.get(i));
            textView.setTextSize(textSize);
            textView.setGravity(Gravity.CENTER);
            if (textBackground != null) {
                textView.setBackgroundDrawable(textBackground.getConstantState() != null
                        ? textBackground.getConstantState().newDrawable().mutate() : textBackground);
            }
            textView.setTextColor(textColor);
            textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            textView.setTag(i);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });
            // Measuring with UNSPECIFIED specs gives the natural single-line width including
            // padding. That width becomes the chip's width in the wrap test.
            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            textView.measure(widthMeasureSpec, heightMeasureSpec);
            // A new row moves down by the height of the chip that starts it plus verticalSpace.
            height = textView.getMeasuredHeight();

            width = getViewWidth(textView);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The test also fires when mLeft is 0, so a chip wider than availableWidth opens a new
            // row and leaves the row before it empty.
            if (mLeft + width > availableWidth) {
                mLeft = 0;
                mTop += height + verticalSpace;
                index++;
                views.put(index, new ArrayList<TextView>());
            }
            lp.leftMargin = mLeft;
            lp.topMargin = mTop;
            // horizontalSpace is added after every chip, so it counts toward the next chip's wrap
            // test.
            mLeft += width + horizontalSpace;
            textView.setLayoutParams(lp);
            views.get(index).add(textView);
            // Without justifying, each chip is added as it is placed. Otherwise the chips wait for
            // the loop below.
            if (!justifyLines) {
                addView(textView);
            }
        }

        if (justifyLines) {
            for (int i = 0; i <= index; i++) {
                int size = views.get(i).size();
                // A row can be empty when an over-wide chip wrapped while at the start of a row.
                if (size == 0) {
                    continue;
                }
                // The last chip's left margin plus its width gives the row's used width.
                textView = views.get(i).get(views.get(i).size() - 1);
                int leftStart = ((RelativeLayout.LayoutParams) (textView.getLayoutParams())).leftMargin;
                int lineWidth = leftStart + getViewWidth(textView);

                // The leftover space is split into 2 × size parts, and integer division drops the
                // remainder. Example: width 300 and two chips ending at 220 give 80 / 4 = 20.
                int fixedWidth = (availableWidth - lineWidth) / (size * 2);
                leftStart = 0;

                for (int j = 0; j < views.get(i).size(); j++) {
                    textView = views.get(i).get(j);
                    RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) (textView.getLayoutParams());
                    // Each chip shifts right by 2 × fixedWidth for every widened chip before it.
                    // In the example, the second chip moves 40.
                    lp1.leftMargin = lp1.leftMargin + leftStart;
                    leftStart = (j + 1) * 2 * fixedWidth;
                    // The extra space goes into padding on both sides, so the centered text stays
                    // centered in the wider chip.
                    textView.setPadding(textView.getPaddingLeft() + fixedWidth, textView.getPaddingTop(), textView.getPaddingRight() + fixedWidth, textView.getPaddingBottom());
                    addView(textView);
                }
            }
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * Returns the width from the last measure call. Padding added while justifying does not update
     * it.
     */
    public int getViewWidth(View child) {
        return child.getMeasuredWidth();
    }

    /**
     * px转成sp
     *
     * @param context     context
     * @param spValue     px
     * @return int
     */
    public static int pxToSp(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue / fontScale + 0.5f);
    }

    public interface OnMultipleTVItemClickListener {
        /**
         * position is the index in the list passed to setTextViews.
         */
        public void onItemClick(View v, int position);
    }

}
