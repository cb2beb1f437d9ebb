/*
 * Star rating row for units: supplies the unit gray, lit and half star drawables, which
 * StarWidget's constructor requests through initResources and setStar later applies.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.word.student.R;

public class UnitStarWidget extends StarWidget {
    public UnitStarWidget(Context context) {
        super(context);
    }

    public UnitStarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initResources() {
        grayStarRes = R.drawable.ic_unit_star_gray;
        starRes = R.drawable.ic_unit_star_light;
        halfStarRes = R.drawable.ic_unit_half_star;
    }
}
