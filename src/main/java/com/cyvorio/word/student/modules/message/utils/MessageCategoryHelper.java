package com.cyvorio.word.student.modules.message.utils;

import android.text.TextUtils;

import com.easemob.chat.EMMessage;

/**
 * The category of a chat message, from its "type" attribute (set as a number or as its text):
 * 1 match, 2 class notice, 3 class created, 4 class monster, 10000 welcome; 0 for a plain message.
 */
public class MessageCategoryHelper {

    public static int getCategory(EMMessage message) {
        String type = message.getStringAttribute("type", "");
        if (!TextUtils.isEmpty(type)) {
            try {
                return Integer.parseInt(type);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return message.getIntAttribute("type", 0);
    }
}
