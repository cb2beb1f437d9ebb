/*
 * Star rating that keeps StarWidget's behaviour but uses the ranking drawables: initResources sets
 * the inherited gray, lit and half star resource ids.
 */
package com.cyvorio.word.student.modules.elephant.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvorio.word.student.R;

/**
 * 自定义大象排行星星
 */
public class RankStarWidget extends StarWidget {
    public RankStarWidget(Context context) {
        super(context);
    }

    public RankStarWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initResources() {
        grayStarRes = R.drawable.ic_rank_star_gray;
        starRes = R.drawable.ic_rank_star_light;
        halfStarRes = R.drawable.ic_rank_half_star;
    }
}
