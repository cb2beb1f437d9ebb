// Stand-in for the hyena app framework's start-up settings: written from the app's calls.
package com.hyena.framework.core;

import android.content.Context;

public class HyenaConfig {

    private final Context context;
    private String key;
    private String secret;
    private int type;
    private boolean debugMode;

    private HyenaConfig(Context context) {
        this.context = context;
    }

    public static HyenaConfig init(Context context) {
        return new HyenaConfig(context);
    }

    public HyenaConfig setKey(String key) {
        this.key = key;
        return this;
    }

    public HyenaConfig setSecret(String secret) {
        this.secret = secret;
        return this;
    }

    public HyenaConfig setType(int type) {
        this.type = type;
        return this;
    }

    public HyenaConfig setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
