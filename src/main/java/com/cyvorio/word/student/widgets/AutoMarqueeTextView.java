/*
 * A TextView that always reports itself as focused, so a marquee ellipsize setting keeps the text
 * scrolling even when some other view holds focus.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoMarqueeTextView extends TextView {
    public AutoMarqueeTextView(Context context) {
        super(context);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回true,TextView就一直保持请求焦点状态,
     * 那么当它宽度大于它父容器时就会自动 滚动 了.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
