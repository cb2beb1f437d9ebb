// Stand-in for the Easemob chat SDK's EMEventListener: written from the app's calls.
package com.easemob;

/**
 * Receives the chat events it registered for with EMChatManager.registerEventListener.
 */
public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
