/*
 * Parses the principle library message list response into PrincipleMessage objects, on top of the
 * base TaskResult parsing. Each entry under data.messageList becomes a PrincipleMessage whose
 * content is a MessageDetail, and both types are Serializable.
 */
package com.cyvorio.word.student.modules.principle.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

/**
 * 原理库消息页
 */

public class MessageListResult extends TaskResult {

    /**
     * Entries are appended, so parsing a second response into the same object adds to the earlier
     * list.
     */
    public List<PrincipleMessage> messages = new ArrayList<>();

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if(json.has("data")){
            JSONObject dataJson = json.optJSONObject("data");
            if(dataJson.has("messageList")){
                JSONArray messageListArray = dataJson.optJSONArray("messageList");
                // An absent or empty messageList leaves the list unchanged.
                if(messages != null && messageListArray != null && messageListArray.length() != 0){
                    PrincipleMessage message;
                    for (int i = 0; i < messageListArray.length(); i++) {
                        message = new PrincipleMessage();
                        // A non-object entry gives a null JSONObject; parseJson then keeps every
                        // default, but the message is still added.
                        message.parseJson(messageListArray.optJSONObject(i));
                        messages.add(message);
                    }
                }
            }
        }
    }

    public static class PrincipleMessage implements Serializable {
        public boolean read;
        public int type;
        public String messageId;
        public long gainTime;
        public MessageDetail content;

        void parseJson(JSONObject json){
            if(json != null){
                type = json.optInt("type");
                messageId = json.optString("messageID");
                // Only the string "1" counts as read; a missing key yields an empty string and so
                // reads as unread.
                read = json.optString("readStatus").equals("1");
                gainTime = json.optLong("gainTime");
                // content is created even when the key is absent, so callers can read
                // content.title without a null check; its fields then stay null.
                content = new MessageDetail();
                if(json.has("content")){
                    JSONObject contentJson = json.optJSONObject("content");
                    content.parseJson(contentJson);
                }
            }
        }
    }

    public static class MessageDetail implements Serializable{
        public String title;
        public String detail;
        public String wordId;
        public String button;

        void parseJson(JSONObject json){
            if(json != null){
                title = json.optString("title");
                detail = json.optString("detail");
                wordId = json.optString("wordID");
                button = json.optString("button");
            }
        }
    }
}
