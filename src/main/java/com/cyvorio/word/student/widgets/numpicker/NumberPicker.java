package com.cyvorio.word.student.widgets.numpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform NumberPicker with two additions: value change listeners receive this picker type,
 * and setMaxValue(int, false) drops the displayed labels while the range changes, for a caller
 * that sets labels for the new range right after (old labels would not fit a larger range).
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            super.setOnValueChangedListener(null);
            return;
        }
        super.setOnValueChangedListener(new android.widget.NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    /**
     * @param keepDisplayedValues false to clear the displayed labels before the range changes
     */
    public void setMaxValue(int maxValue, boolean keepDisplayedValues) {
        if (!keepDisplayedValues) {
            setDisplayedValues(null);
        }
        setMaxValue(maxValue);
    }
}
