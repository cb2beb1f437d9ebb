package com.cyvorio.word.student.base.html;

import android.content.Context;
import android.content.SharedPreferences;

import com.hyena.framework.utils.BaseApp;

/**
 * App-wide key/value settings, kept in one SharedPreferences file.
 */
public class PrefsUtil {

    private static final String PREFS_NAME = "cyvorio_word_student";

    private static SharedPreferences getPrefs() {
        return BaseApp.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    /**
     * Gives "" for a key never written, so callers can test the text without a null check.
     */
    public static String getString(String key) {
        return getPrefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }
}
