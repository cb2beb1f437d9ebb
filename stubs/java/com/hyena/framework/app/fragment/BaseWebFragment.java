// Stand-in for the hyena app framework's fragment around a HybirdWebView: written from the app's calls.
package com.hyena.framework.app.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hyena.framework.app.widget.HybirdWebView;

import java.util.Hashtable;

/**
 * The page calls the app by loading a URL whose scheme is not http(s): its host is the method and
 * its query the parameters, e.g. "app://showAlert?title=..&jsCallBack=..". The app answers with
 * callJsMethod.
 */
public class BaseWebFragment<H> extends BaseUIFragment<H> {

    private HybirdWebView webView;

    public void setWebView(HybirdWebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    return false;
                }
                Hashtable<String, String> params = new Hashtable<String, String>();
                for (String name : uri.getQueryParameterNames()) {
                    params.put(name, uri.getQueryParameter(name));
                }
                onCallMethod(uri.getHost(), params);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                BaseWebFragment.this.onPageStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                BaseWebFragment.this.onPageFinished();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                BaseWebFragment.this.onReceivedError(errorCode, description, failingUrl);
            }
        });
    }

    /** Calls the page's JavaScript function with the given string arguments. */
    public void callJsMethod(String method, String... args) {
        if (webView == null || TextUtils.isEmpty(method)) {
            return;
        }
        StringBuilder script = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i > 0 ? "," : "").append('\'')
                    .append(args[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
        }
        webView.loadUrl(script.append(')').toString());
    }

    /** A method called by the page; true when handled. */
    public boolean onCallMethod(String method, Hashtable<String, String> params) {
        return false;
    }

    public void onPageStarted() {
    }

    public void onPageFinished() {
    }

    public void onReceivedError(int errorCode, String description, String failingUrl) {
    }

    public void close() {
        finish();
    }
}
