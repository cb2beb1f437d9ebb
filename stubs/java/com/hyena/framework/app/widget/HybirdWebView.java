// Stand-in for the hyena app framework's web view of BaseWebFragment: written from the app's calls.
package com.hyena.framework.app.widget;

import android.content.Context;
import android.webkit.WebView;

public class HybirdWebView extends WebView {

    public HybirdWebView(Context context) {
        super(context);
    }
}
