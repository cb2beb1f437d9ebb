// Stand-in for the Easemob chat SDK's EMConversation: written from the app's calls.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages exchanged with one user or group, oldest first. The whole history is kept in
 * memory; the "loaded" part is the newest stretch of it that the app shows, grown backwards by
 * loadMoreMsgFromDB.
 */
public class EMConversation {

    private final String username;
    private final List<EMMessage> history = new ArrayList<EMMessage>();
    private final List<EMMessage> loaded = new ArrayList<EMMessage>();

    EMConversation(String username) {
        this.username = username;
    }

    public String getUserName() {
        return username;
    }

    synchronized void addMessage(EMMessage message) {
        history.add(message);
        loaded.add(message);
    }

    /**
     * Keeps only the newest count messages loaded.
     */
    synchronized void loadLatest(int count) {
        loaded.clear();
        loaded.addAll(history.subList(Math.max(0, history.size() - count), history.size()));
    }

    public synchronized EMMessage getMessage(int position) {
        return loaded.get(position);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : history) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    /**
     * The loaded messages (the live list).
     */
    public List<EMMessage> getAllMessages() {
        return loaded;
    }

    public synchronized int getMsgCount() {
        return loaded.size();
    }

    public synchronized int getAllMsgCount() {
        return history.size();
    }

    public synchronized EMMessage getLastMessage() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : history) {
            message.setUnread(false);
        }
    }

    /**
     * Loads up to pageSize messages older than startMsgId in front of the loaded ones and returns
     * them, oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = history.indexOf(getMessage(startMsgId));
        List<EMMessage> older = new ArrayList<EMMessage>();
        if (end > 0) {
            older.addAll(history.subList(Math.max(0, end - pageSize), end));
            older.removeAll(loaded);
            loaded.addAll(0, older);
        }
        return older;
    }

    /**
     * Group conversations keep their history the same way as single chats.
     */
    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return loadMoreMsgFromDB(startMsgId, pageSize);
    }
}
