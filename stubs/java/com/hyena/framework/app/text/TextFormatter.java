// Stand-in for the hyena app framework's text formatter: written from the app's calls.
package com.hyena.framework.app.text;

import android.text.Html;

public class TextFormatter {

    /** The text's HTML markup made into styled text. */
    public static CharSequence format(String text) {
        return Html.fromHtml(text);
    }
}
