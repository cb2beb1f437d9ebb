// Stand-in for the hyena app framework's config registry: written from the app's calls.
package com.hyena.framework.config;

public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    private Object provider;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setProvider(Object provider) {
        this.provider = provider;
    }
}
