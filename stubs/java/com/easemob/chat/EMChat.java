// Stand-in for the Easemob chat SDK's EMChat: written from the app's calls.
package com.easemob.chat;

import android.content.Context;

/**
 * SDK entry: holds the application context and the session flags.
 */
public class EMChat {

    private static final EMChat INSTANCE = new EMChat();

    private Context appContext;
    private boolean debugMode;
    private boolean autoLogin = true;
    private boolean appInited;

    public static EMChat getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getAppContext() {
        return appContext;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /**
     * Sessions live in memory only, so there is never a saved session to resume; the flag is kept.
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /**
     * Marks the app's chat setup as finished.
     */
    public void setAppInited() {
        appInited = true;
    }
}
