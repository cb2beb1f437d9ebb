/*
 * A TextView that counts up from 0 to a target number on the UI thread. animateTo shows 0 and
 * posts a runnable every 40 ms that adds about a fifteenth of the target each tick, then shows the
 * exact value once the next step would pass it. Each new count replaces countRunnable, and an
 * older runnable stops as soon as it finds it is no longer the current one.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hyena.framework.utils.UiThreadHandler;

public class AutoNumber extends TextView {

    public AutoNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public AutoNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * The last target; asking for the same target again only sets the text, with no count and no
     * onStart call.
     */
    int currentValue ;

    private Runnable countRunnable;

    @Override
    public CharSequence getText() {
        return super.getText();
    }

    public void animateTo(final int value, OnStartListener listener) {
        try {
            if (currentValue == value) {
                setText(value + "");
            } else {
                listener.onStart();
                currentValue = value;
                setText("0");
                countRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (countRunnable != this) {
                            return;
                        }
                        // The current count is read back from the text itself, so the text must
                        // stay numeric while a count runs.
                        int n = Integer.parseInt(getText().toString());
                        // For a value of 100 the step is 6, giving 0, 6 … 96; then 96 + 6 = 102 >
                        // 100, so 100 is shown. Targets below 15 step by 1.
                        int add = value/15;
                        if(add==0){
                            add =1;
                        }
                        if (n + add > value) {
                            setText(value + "");
                        } else {
                            setText(n + add + "");
                            UiThreadHandler.postDelayed(this, 40);
                        }
                    }
                };
                UiThreadHandler.postDelayed(countRunnable, 40);
            }
        } catch (Exception e) {
            // A null listener makes onStart throw, so the value is shown at once with no count.
            setText(value + "");
        }
    }
    public interface OnStartListener {
        public void onStart();
    }
}
