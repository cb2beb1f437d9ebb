/*
 * Base for tribe page panels built on LinearLayout that refresh from a network TaskResult; each
 * subclass casts that result to its own response type.
 */
package com.cyvorio.word.student.modules.tribe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hyena.framework.network.TaskResult;

public abstract class BaseTribeView extends LinearLayout {

    public BaseTribeView(Context context) {
        super(context);
    }

    public BaseTribeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置组件中的数据
     */
    public abstract void setData(TaskResult data);

}
