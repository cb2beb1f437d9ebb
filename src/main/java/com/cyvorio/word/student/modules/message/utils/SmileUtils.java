/*
 * Turns emoticon keys in chat text into pictures. A static block maps each key, compiled as a
 * literal pattern, to a drawable name in a LinkedHashMap, so the keys are always tried in the
 * order they were added. getSmiledText wraps the text in a Spannable and runs addSmiles, which
 * lays an ImageSpan over each key it finds. containsKey tells whether a whole string is exactly
 * one key.
 */
package com.cyvorio.word.student.modules.message.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoticons: each text key (a public constant named after its drawable, ee_1 to ee_35)
 * is shown as its picture.
 */
public class SmileUtils {

    /**
     * Each key is wrapped in square brackets and contains regex metacharacters such as ( ) | * +,
     * so addPattern quotes them to match as plain text.
     */
    public static final String ee_1 = "[):]";
    public static final String ee_2 = "[:D]";
    public static final String ee_3 = "[;)]";
    public static final String ee_4 = "[:-o]";
    public static final String ee_5 = "[:p]";
    public static final String ee_6 = "[(H)]";
    public static final String ee_7 = "[:@]";
    public static final String ee_8 = "[:s]";
    public static final String ee_9 = "[:$]";
    public static final String ee_10 = "[:(]";
    public static final String ee_11 = "[:'(]";
    public static final String ee_12 = "[:|]";
    public static final String ee_13 = "[(a)]";
    public static final String ee_14 = "[8o|]";
    public static final String ee_15 = "[8-|]";
    public static final String ee_16 = "[+o(]";
    public static final String ee_17 = "[<o)]";
    public static final String ee_18 = "[|-)]";
    public static final String ee_19 = "[*-)]";
    public static final String ee_20 = "[:-#]";
    public static final String ee_21 = "[:-*]";
    public static final String ee_22 = "[^o)]";
    public static final String ee_23 = "[8-)]";
    public static final String ee_24 = "[(|)]";
    public static final String ee_25 = "[(u)]";
    public static final String ee_26 = "[(S)]";
    public static final String ee_27 = "[(*)]";
    public static final String ee_28 = "[(#)]";
    public static final String ee_29 = "[(R)]";
    public static final String ee_30 = "[({)]";
    public static final String ee_31 = "[(})]";
    public static final String ee_32 = "[(k)]";
    public static final String ee_33 = "[(F)]";
    public static final String ee_34 = "[(W)]";
    public static final String ee_35 = "[(D)]";

    /**
     * One factory shared by every getSmiledText call.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** Key pattern to drawable name. */
    private static final Map<Pattern, String> emoticons = new LinkedHashMap<Pattern, String>();

    static {
        // This order is the order in which addSmiles tries the keys. It decides which key wins
        // when two keys' matches overlap.
        addPattern(ee_1, "ee_1");
        addPattern(ee_2, "ee_2");
        addPattern(ee_3, "ee_3");
        addPattern(ee_4, "ee_4");
        addPattern(ee_5, "ee_5");
        addPattern(ee_6, "ee_6");
        addPattern(ee_7, "ee_7");
        addPattern(ee_8, "ee_8");
        addPattern(ee_9, "ee_9");
        addPattern(ee_10, "ee_10");
        addPattern(ee_11, "ee_11");
        addPattern(ee_12, "ee_12");
        addPattern(ee_13, "ee_13");
        addPattern(ee_14, "ee_14");
        addPattern(ee_15, "ee_15");
        addPattern(ee_16, "ee_16");
        addPattern(ee_17, "ee_17");
        addPattern(ee_18, "ee_18");
        addPattern(ee_19, "ee_19");
        addPattern(ee_20, "ee_20");
        addPattern(ee_21, "ee_21");
        addPattern(ee_22, "ee_22");
        addPattern(ee_23, "ee_23");
        addPattern(ee_24, "ee_24");
        addPattern(ee_25, "ee_25");
        addPattern(ee_26, "ee_26");
        addPattern(ee_27, "ee_27");
        addPattern(ee_28, "ee_28");
        addPattern(ee_29, "ee_29");
        addPattern(ee_30, "ee_30");
        addPattern(ee_31, "ee_31");
        addPattern(ee_32, "ee_32");
        addPattern(ee_33, "ee_33");
        addPattern(ee_34, "ee_34");
        addPattern(ee_35, "ee_35");
    }

    private static void addPattern(String key, String drawableName) {
        // Pattern.quote makes "[(H)]" match those five characters literally, not as a character
        // class.
        emoticons.put(Pattern.compile(Pattern.quote(key)), drawableName);
    }

    /**
     * Replaces every emoticon key in the text with its picture.
     */
    private static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, String> entry : emoticons.entrySet()) {
            // The drawable is looked up for each key on every call. A key with no drawable is
            // skipped and stays as text.
            int resId = context.getResources().getIdentifier(entry.getValue(), "drawable", context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
                // Checks the existing ImageSpans that overlap this match. A span lying wholly
                // inside the match is removed, so running again does not stack pictures. A span
                // reaching outside the match means an earlier key already covers part of these
                // characters, so this match is left as it is.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the picture's
                    // span.
                    spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // True when any span was set. getSmiledText ignores this value.
        return hasChanges;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Wrapped as a Spannable so that addSmiles can set spans on it.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Needs a whole-string match: "[:D]" gives true, "a[:D]" gives false.
     */
    public static boolean containsKey(String key) {
        for (Pattern pattern : emoticons.keySet()) {
            if (pattern.matcher(key).matches()) {
                return true;
            }
        }
        return false;
    }
}
