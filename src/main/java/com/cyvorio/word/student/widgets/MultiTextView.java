/*
 * Shows an array of strings as tappable TextView chips and wraps them into horizontal rows that
 * fit the width passed to onMeasure. The constructor reads the XML attributes once and applies
 * them through the public setters. Each measure pass calls buildViews. On the first pass after new
 * text is set, buildViews measures every string with a Paint, groups the indices greedily into
 * rows with splitIntoLines, and adds one horizontal LinearLayout per row, up to maxLines.
 * lineGroups also serves as the marker that the rows exist. Each chip is tagged with its array
 * index, which is passed to the click listener.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.word.student.R;

import java.util.ArrayList;
import java.util.List;

public class MultiTextView extends LinearLayout {
    //文本值
    private String[] textValues;
    //文本字体大小
    private float textSize = 10;
    //文本颜色
    private int textColor = 0xFFFFFFFF;
    //文本背景选择器
    private Drawable textBackground;
    //文本的上下左右间距（padding）
    private int paddingTop = 0;
    /**
     * Padding is applied to every chip and is also counted in each chip's width when rows are
     * split.
     */
    private int paddingBottom = 0;
    private int paddingRight = 0;
    private int paddingLeft = 0;
    //文本之间的水平margin
    private int textHSpace = 10;
    //行之间的竖直margin
    private int textVSpace = 0;
    //每个文本是否单行显示
    private boolean showInOneLine = false;

    //显示的最大的行数
    private int maxLines = -1;

    /**按宽度将文本分到对应的行列表*/
    private List<Integer[]> lineGroups;

    //文本项点击事件监听器
    private OnMultiTVItemClickListener itemClickListener;

    public MultiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e("test", "MultiTextView");
        // Vertical orientation stacks each row layout that buildViews adds below the previous one.
        setOrientation(LinearLayout.VERTICAL);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec size is taken as the row width whatever the mode. When it is 0, every text
        // lands alone on its own row unless its width plus padding is also 0.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Rows must exist before super.onMeasure so that the LinearLayout measures the new
        // children in this same pass.
        this.buildViews(parentWidth);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置文本字体大小
     *
     * @param textSize 大小
     */
    public void setTextSize(float textSize) {
        // The value is in pixels: measureTextWidths gives it to a Paint and createLineLayout
        // applies it with COMPLEX_UNIT_PX. It shows only when the rows are next built.
        this.textSize = textSize;
    }

    /**
     * 设置文本颜色
     *
     * @param textColor
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 设置文本背景
     *
     * @param resId 文本背景ID
     */
    public void setTextBackground(int resId) {
        this.setTextBackground(getResources().getDrawable(resId));
    }

    /**
     * 设置文本背景
     *
     * @param drawable 背景
     */
    public void setTextBackground(Drawable drawable) {
        this.textBackground = drawable;
    }

    /**
     * 设置文本之间的水平margin
     *
     * @param textHSpace
     */
    public void setTextHSpace(int textHSpace) {
        this.textHSpace = textHSpace;
    }

    /**设置每个文本是否单行显示*/
    public void setShowInOneLine(boolean showInOneLine) {
        this.showInOneLine = showInOneLine;
    }

    /**
     * 设置文本padding
     *
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setTextPadding(int left, int top, int right, int bottom) {
        // The parameter order is left, top, right, bottom.
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    /**
     * 设置行之间的竖直margin
     *
     * @param textVSpace
     */
    public void setTextVSpace(int textVSpace) {
        this.textVSpace = textVSpace;
    }

    /**设置显示的最大行数*/
    public void setMaxLines(int maxLines) {
        // A negative value means no cap, and a value above the row count is clamped in buildViews.
        // With 0, no rows are added.
        this.maxLines = maxLines;
    }

    /**
     * 设置文本项点击监听器
     *
     * @param itemClickListener
     */
    public void setOnMultiTVItemClickListener(OnMultiTVItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置文本
     *
     * @param textValues
     */
    public void setTextValues(String[] textValues) {
        // With a null or empty array, buildViews skips its whole body, so any rows already added
        // stay on screen.
        this.textValues = textValues;
        // Setting lineGroups to null is what lets the next measure pass rebuild the rows.
        this.lineGroups = null;
        this.requestLayout();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        Log.e("test", "init");
        // The numbers below are positions in the multi_text_view styleable array. Index 7 is read
        // as the left padding and index 6 as the right.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.multi_text_view);
        String tvStringValues = a.getString(0);
        int textSize = a.getDimensionPixelSize(1, 10);
        int textColor = a.getColor(2, 0xFFFFFFFF);
        Drawable textBackground = a.getDrawable(3);
        int textPaddingTop = a.getDimensionPixelSize(4, 10);
        int textPaddingBottom = a.getDimensionPixelSize(5, 10);
        // These XML defaults differ from the field defaults: 5px on the left and 10px for top,
        // bottom and right.
        int textPaddingLeft = a.getDimensionPixelSize(7, 5);
        int textPaddingRight = a.getDimensionPixelSize(6, 10);
        int textHspace = a.getDimensionPixelSize(8, 10);
        int textVspace = a.getDimensionPixelSize(9, 10);
        boolean showInOneLine = a.getBoolean(10, false);
        int maxLines = a.getInteger(11, -1);
        if (tvStringValues != null && tvStringValues.length() > 0) {
            // The split does no trimming, so spaces around commas stay in the chip text. Trailing
            // empty pieces are dropped, so "a,b," gives two items.
            this.setTextValues(tvStringValues.split(","));
        } else {
            this.setTextValues(null);
        }
        // These setters run after setTextValues. That is harmless because nothing is built until
        // the first measure.
        this.setTextSize(textSize);
        this.setTextColor(textColor);
        this.setTextBackground(textBackground);
        this.setTextPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
        this.setTextHSpace(textHspace);
        this.setTextVSpace(textVspace);
        this.setShowInOneLine(showInOneLine);
        this.setMaxLines(maxLines);
        a.recycle();
    }


    /**按长度分行，创建界面*/
    private void buildViews(int maxWidth) {
        Log.e("test", "buildView");
        // Rows are built only while lineGroups is null, so the layout comes from the first
        // measured width. Later setters do not rebuild it here; setTextValues resets it.
        if (textValues != null && textValues.length != 0 && lineGroups == null) {
            // Removes the rows of any earlier build before the new rows are added.
            clearViews();
            //按宽度将文本编排成行
            this.lineGroups = splitIntoLines(maxWidth);
            int lineSize = 0;
            // lineSize is the smaller of maxLines and the row count, or the full count when
            // maxLines is negative. For example, maxLines 2 with 5 rows shows 2 rows, and the
            // texts in rows 3 to 5 are never added.
            if (maxLines < 0) {
                lineSize = lineGroups.size();
            } else {
                if (maxLines <= lineGroups.size()) {
                    lineSize = maxLines;
                } else {
                    lineSize = lineGroups.size();
                }
            }
            //创建行对应的View视图
            for (int i = 0; i < lineSize; i++) {
                Integer[] oneLine = lineGroups.get(i);
                LinearLayout lineView = createLineLayout(oneLine);
                //设置行的外边距
                if (i > 0) {
                    // Only rows after the first get a top margin, so the gap appears between rows
                    // and not above the first one.
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, textVSpace, 0, 0);
                    lineView.setLayoutParams(params);
                }
                this.addView(lineView);
            }

        }
    }

    /**
     * 按照宽度（分成几行）进行分行
     *
     * @param widthAllowed 文本总宽度
     * @return
     */
    private List<Integer[]> splitIntoLines(int widthAllowed) {
        //计算各文本的大小
        int[] textWidths = measureTextWidths();
        //分行结果，通过文本值索引表示，最后转化为数组，以保证行内顺序
        List<Integer[]> lineGroups = new ArrayList<Integer[]>();
        //每行有哪些值
        List<Integer> currentLineLst = new ArrayList<Integer>();
        //当前的行内已使用的宽度
        int currentLineUsed = 0;
        //迭代每一项值
        for (int i = 0; i < textWidths.length; ) {
            //若按当前的行已使用的宽度+文本水平间隔宽度+当前文本左右边距+当前文本宽度>允许的总宽度，则按照宽度进行分行
            if (currentLineUsed
                    + (currentLineLst.size() == 0 ? 0 : 1) * textHSpace
                    + paddingLeft + paddingRight + textWidths[i] <= widthAllowed) {
                //使用的宽度+文本水平间隔宽度+当前文本左右边距+当前文本宽度
                currentLineUsed += (currentLineLst.size() == 0 ? 0 : 1) * textHSpace
                        + paddingLeft + paddingRight + textWidths[i];
                //加入到当前行列表中
                currentLineLst.add(i);
                //若循环至最后，则需要将最后一行的值添加到分行结果中
                if (i == textWidths.length - 1) {
                    // The last index has just fit, so the open row is flushed here because the
                    // loop ends after this step.
                    Integer[] lineValues = currentLineLst.toArray(new Integer[currentLineLst.size()]);
                    lineGroups.add(lineValues);
                    currentLineLst.clear();
                    currentLineUsed = 0;
                }
                //继续后续元素处理
                i++;
            } else {
                //若允许的当前行字符串为空，在当前行添加本文本且不换行
                if (currentLineLst.size() == 0) {
                    // A text too wide even for an empty row still gets a row of its own. Advancing
                    // i stops the same index from being retried forever.
                    currentLineLst.add(i);
                    //i后移动，以免死循环
                    i++;
                }
                //添加到行集合中
                Integer[] lineValues = currentLineLst.toArray(new Integer[currentLineLst.size()]);
                // When the row was not empty, i is not advanced, so the same text is tried again
                // on a fresh row. Example: width 100, paddings 5 and 5, space 10, texts 30, 30,
                // 30. The first takes 40 and the second reaches 90. The third would need 140, so
                // row [0,1] is closed and row [2] follows.
                lineGroups.add(lineValues);
                currentLineLst.clear();
                currentLineUsed = 0;
            }
        }
        // Each index appears exactly once, and the indices keep their input order across and
        // within rows.
        return lineGroups;
    }


    /**
     * 获取各文本的宽度（使用Paint计算）
     *
     * @return
     */
    private int[] measureTextWidths() {

        int[] textWidths = new int[textValues.length];
        // This Paint has only its text size set, and the widths are truncated to int.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        //循环所有文本
        for (int i = 0; i < textValues.length; i++) {
            int width = (int) paint.measureText(textValues[i]);
            textWidths[i] = width;
        }
        return textWidths;
    }


    /**
     * Builds one horizontal row of chips for the given indices into textValues.
     */
    private LinearLayout createLineLayout(Integer[] data) {
        LinearLayout lineLayout = new LinearLayout(this.getContext());
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < data.length; i++) {
            TextView tv = new TextView(this.getContext());
            // The tag holds the index into textValues, and the click handler reads it back.
            tv.setTag(data[i]);
            tv.setText(textValues[data[i]]);
            tv.setTextColor(textColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (showInOneLine) {
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                tv.setSingleLine(false);
            }
            if (textBackground != null) {
                // A new mutated drawable from the constant state gives each chip its own
                // background instance. When there is no constant state, the one drawable is
                // shared.
                Drawable.ConstantState state = textBackground.getConstantState();
                tv.setBackgroundDrawable(state != null ? state.newDrawable(getResources()).mutate() : textBackground);
            } else {
                // With no textBackground, every chip gets an opaque black background.
                tv.setBackgroundColor(0xFF000000);
            }
            tv.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });
            // Every chip except the last in its row gets textHSpace as a right margin, which
            // matches the spacing splitIntoLines assumed.
            if (i != data.length - 1) {
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, textHSpace, 0);
                tv.setLayoutParams(params);
            }
            lineLayout.addView(tv);
        }
        return lineLayout;
    }

    /**
     * 清除所有的行视图
     */
    public void clearViews() {
        // lineGroups is not reset here. Unless setTextValues is called next, the following measure
        // pass will not add the rows back.
        this.removeAllViews();
    }

    /**
     * 文本点击监听器
     */
    public interface OnMultiTVItemClickListener {
        /**
         * index is the position in the textValues array.
         */
        public void onItemClick(View v, int index);
    }
}
