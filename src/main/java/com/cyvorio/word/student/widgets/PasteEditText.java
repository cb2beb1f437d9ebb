/*
 * An EditText whose overrides only delegate to EditText, so it behaves like a plain EditText and
 * keeps the context given to its constructor in a field.
 */
package com.cyvorio.word.student.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {
    Context context;
    public PasteEditText(Context context) {
        super(context);
        this.context = context;
    }
    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        this.context = context;
    }

    @Override
    @SuppressLint("NewApi")
    public boolean onTextContextMenuItem(int id) {
        // Every context-menu action, such as paste, is handled by EditText unchanged.
        return super.onTextContextMenuItem(id);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start,
                                 int lengthBefore, int lengthAfter) {
        // No extra handling, and each text change goes straight to EditText.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

}
