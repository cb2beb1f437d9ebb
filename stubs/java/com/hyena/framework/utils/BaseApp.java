// Stand-in for the hyena app framework's Application: written from the app's calls.
package com.hyena.framework.utils;

import android.app.Application;
import android.content.Context;

import com.hyena.framework.module.ModuleManager;

public class BaseApp extends Application {

    private static BaseApp app;

    public BaseApp() {
        app = this;
    }

    public static BaseApp getApp() {
        return app;
    }

    public static Context getAppContext() {
        return app;
    }

    /** The app's services (registered through ModuleManager), else Android's. */
    @Override
    public Object getSystemService(String name) {
        Object service = ModuleManager.getInstance().getService(name);
        return service != null ? service : super.getSystemService(name);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ModuleManager.getInstance().releaseAll();
    }
}
