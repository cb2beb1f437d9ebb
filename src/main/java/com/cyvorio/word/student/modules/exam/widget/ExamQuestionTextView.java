/*
 * Extends the coretext single-page view with a lookup of which fill-in blank currently has focus.
 */
package com.cyvorio.word.student.modules.exam.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hyena.coretext.CYSinglePageView;
import com.hyena.coretext.blocks.EditableBlock;

import java.util.List;

public class ExamQuestionTextView extends CYSinglePageView {

    public ExamQuestionTextView(Context context) {
        super(context);
    }

    public ExamQuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExamQuestionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scans every editable block and returns the blank id of a focused one. If several report
     * focus, the last one in the list wins, and 0 comes back when none has focus or the list is
     * empty.
     */
    public int getFocusBlankId() {
        int id = 0;
        List<EditableBlock> itemList = getEditableList();
        for (EditableBlock item : itemList) {
            if (item.hasFocus()) {
                id = item.getBlankId();
            }
        }

        return id;
    }

}
