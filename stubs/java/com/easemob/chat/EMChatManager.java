// Stand-in for the Easemob chat SDK's EMChatManager: written from the app's calls.
package com.easemob.chat;

import android.content.Context;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat session. There is no chat server: signing in opens a session for the given account
 * without checking it anywhere, and conversations are kept in memory, one set per account. Sent
 * messages go into the conversation of their receiver (a user or group id).
 */
public class EMChatManager {

    /** Sign-in refused: empty user name or password. */
    public static final int ERROR_INVALID_USER = -1005;
    /** Sending refused: no session. */
    public static final int ERROR_NOT_CONNECTED = -1001;
    /** The session dropped because the account signed in on another device. */
    public static final int ERROR_CONNECTION_CONFLICT = -1014;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final EMChatOptions options = new EMChatOptions();
    private final Map<String, Hashtable<String, EMConversation>> conversationsByUser =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    private final List<EventRegistration> eventListeners = new CopyOnWriteArrayList<EventRegistration>();

    private volatile String currentUser;
    private volatile boolean connected;
    private String mipushAppId;
    private String mipushAppKey;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return options;
    }

    /**
     * Kept for the push service; without a server no push arrives.
     */
    public void setMipushConfig(String appId, String appKey) {
        mipushAppId = appId;
        mipushAppKey = appKey;
    }

    String getCurrentUser() {
        return currentUser;
    }

    /**
     * Opens the session for userName. Fails with ERROR_INVALID_USER when a name or password is
     * empty.
     */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(ERROR_INVALID_USER, "invalid user name or password");
            return;
        }
        synchronized (this) {
            currentUser = userName;
            connected = true;
        }
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public void logout() {
        synchronized (this) {
            currentUser = null;
            connected = false;
        }
    }

    /**
     * The chat server's drop of the session (with no chat server, a test hands it here): the session
     * closes and every connection listener is told the error, e.g. ERROR_CONNECTION_CONFLICT.
     */
    public void disconnect(int error) {
        synchronized (this) {
            connected = false;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * The signed-in account's conversations by user or group id; empty without a session.
     */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        if (currentUser == null) {
            return new Hashtable<String, EMConversation>();
        }
        Hashtable<String, EMConversation> conversations = conversationsByUser.get(currentUser);
        if (conversations == null) {
            conversations = new Hashtable<String, EMConversation>();
            conversationsByUser.put(currentUser, conversations);
        }
        return conversations;
    }

    /**
     * The conversation with a user or group, created empty when there is none yet.
     */
    public synchronized EMConversation getConversation(String username) {
        Hashtable<String, EMConversation> conversations = getAllConversations();
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            if (currentUser != null) {
                conversations.put(username, conversation);
            }
        }
        return conversation;
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : getAllConversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * Loads the newest messages of every conversation, as many as the options say.
     */
    public synchronized void loadAllConversations() {
        for (EMConversation conversation : getAllConversations().values()) {
            conversation.loadLatest(options.getNumberOfMessagesLoaded());
        }
    }

    /**
     * Stores the message in its receiver's conversation and reports it: the callback's onSuccess,
     * then (with delivery acks required) an EventDeliveryAck to the event listeners.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (!connected || currentUser == null) {
            if (callback != null) {
                callback.onError(ERROR_NOT_CONNECTED, "not signed in to chat");
            }
            return;
        }
        message.setFrom(currentUser);
        getConversation(message.getTo()).addMessage(message);
        if (callback != null) {
            callback.onSuccess();
        }
        if (options.getRequireDeliveryAck()) {
            notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventDeliveryAck, message));
        }
    }

    /**
     * The chat server's delivery of a message to the signed-in account (with no chat server, a test
     * hands it here): a chat message is stored in its conversation (the sender's, or the group's)
     * and reported as EventNewMessage; a command message is not stored and is reported as
     * EventNewCMDMessage. Without a session nothing is delivered (the server's offline store is not
     * rebuilt).
     */
    public void receiveMessage(EMMessage message) {
        if (!connected || currentUser == null) {
            return;
        }
        if (message.getType() == EMMessage.Type.CMD) {
            notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewCMDMessage, message));
            return;
        }
        getConversation(message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo())
                .addMessage(message);
        notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
    }

    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        eventListeners.add(new EventRegistration(listener, EnumSet.copyOf(Arrays.asList(events))));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (EventRegistration registration : eventListeners) {
            if (registration.listener == listener) {
                eventListeners.remove(registration);
            }
        }
    }

    private void notifyEvent(EMNotifierEvent event) {
        for (EventRegistration registration : eventListeners) {
            if (registration.events.contains(event.getEvent())) {
                registration.listener.onEvent(event);
            }
        }
    }

    public String getNewMessageBroadcastAction() {
        return "easemob.newmsg." + packageName();
    }

    public String getAckMessageBroadcastAction() {
        return "easemob.ackmsg." + packageName();
    }

    public String getCmdMessageBroadcastAction() {
        return "easemob.cmdmsg." + packageName();
    }

    public String getIncomingCallBroadcastAction() {
        return "easemob.incomingcall." + packageName();
    }

    private String packageName() {
        Context context = EMChat.getInstance().getAppContext();
        return context != null ? context.getPackageName() : "";
    }

    private static class EventRegistration {
        final EMEventListener listener;
        final EnumSet<EMNotifierEvent.Event> events;

        EventRegistration(EMEventListener listener, EnumSet<EMNotifierEvent.Event> events) {
            this.listener = listener;
            this.events = events;
        }
    }
}
