/*
 * Null or empty HTML clears the TextView; any other text is parsed with Html.fromHtml and shown
 * with its styling.
 */
package com.cyvorio.word.student.base.html;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Shows HTML-formatted text in a TextView.
 */
public class HtmlHelper {

    public static void setHtmlText(TextView textView, String html) {
        // Null and "" clear the view rather than being passed to fromHtml.
        if (TextUtils.isEmpty(html)) {
            textView.setText("");
        } else {
            textView.setText(Html.fromHtml(html));
        }
    }
}
