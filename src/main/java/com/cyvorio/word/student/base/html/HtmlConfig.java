package com.cyvorio.word.student.base.html;

import android.content.Context;

/**
 * The app's configuration provider, handed to the framework's ConfigManager at start-up.
 */
public class HtmlConfig {

    private final Context context;

    public HtmlConfig(Context context) {
        this.context = context;
    }
}
