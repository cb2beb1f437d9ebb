// Stand-in for the hyena app framework's list view: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AccuracListView extends ListView {

    public AccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
