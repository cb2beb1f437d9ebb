// Stand-in for the hyena app framework's grid view: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AccuracGridView extends GridView {

    public AccuracGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
