// Stand-in for the Easemob chat SDK's EMConnectionListener: written from the app's calls.
package com.easemob;

/**
 * Told when the chat session connects or drops. Error -1014 means the account signed in elsewhere.
 */
public interface EMConnectionListener {

    void onConnected();

    void onDisconnected(int error);
}
