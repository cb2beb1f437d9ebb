// Stand-in for the Easemob chat SDK's EMContactManager: written from the app's calls.
package com.easemob.chat;

/**
 * Holds the contact listener. Contact changes come from other users through a chat server, which a
 * session without a server does not have, so the listener is never called.
 */
public class EMContactManager {

    private static final EMContactManager INSTANCE = new EMContactManager();

    private EMContactListener contactListener;

    public static EMContactManager getInstance() {
        return INSTANCE;
    }

    public void setContactListener(EMContactListener listener) {
        contactListener = listener;
    }

    public void removeContactListener() {
        contactListener = null;
    }
}
