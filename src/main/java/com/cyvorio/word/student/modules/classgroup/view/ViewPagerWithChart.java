/*
 * A ViewPager that lets LineChartView children decide how horizontal drags are handled. For a
 * chart, canScroll returns the negation of whether the chart can scroll horizontally in direction
 * dx; other views keep the default check.
 */
package com.cyvorio.word.student.modules.classgroup.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import lecho.lib.hellocharts.view.LineChartView;

public class ViewPagerWithChart extends ViewPager {

	public ViewPagerWithChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof LineChartView) {
			return !ViewCompat.canScrollHorizontally(v, dx);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

}
