/*
 * Turns blank placeholders in question text into inline markers for the rich-text parser, and
 * records the blank ids in the order found. One lazily created instance is shared, so blankIds
 * reflects only the most recent parseBlanks call.
 */
package com.cyvorio.word.student.modules.exam;

import android.text.TextUtils;

import com.cyvorio.base.coretext.BaseTextParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FillInBlankParser extends BaseTextParser {
    private static FillInBlankParser instance = null;

    public static FillInBlankParser getInstance() {
        if (instance == null)
            instance = new FillInBlankParser();
        return instance;
    }

    public List<Integer> blankIds = new ArrayList<Integer>();

    private FillInBlankParser() {
        blankIds.clear();
    }

    public String parseBlanks(String content) {
        blankIds.clear();
        Pattern pattern = Pattern.compile("");
        // The matcher scans the original text, so rewriting content inside the loop does not shift
        // later matches.
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            String temp = matcher.group();
            if (!TextUtils.isEmpty(temp)) {
                // Example: a match {{3}} loses its braces and gives id 3, and every occurrence of
                // it becomes a blank marker with id 3. A non-numeric remainder throws
                // NumberFormatException.
                int id = Integer.valueOf(temp.replaceAll("\\{\\{", "")
                        .replaceAll("\\}\\}", ""));
                blankIds.add(id);
                content = content
                        .replace(temp, "#{\"class\":\"fillin\", \"size\":\"express\", \"type\":\"blank\", \"id\":" + id + "}#");
            }
        }

        return content;
    }

}
