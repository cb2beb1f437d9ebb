/*
 * A compact GymWpView that uses the three-argument constructor, which inflates the smaller layout.
 */
package com.cyvorio.word.student.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class GymWpViewLittle extends GymWpView {
    public GymWpViewLittle(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}
