// Stand-in for the hyena app framework's module registry: written from the app's calls.
package com.hyena.framework.module;

import com.hyena.framework.service.BaseServiceManager;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private final List<BaseServiceManager> modules = new ArrayList<BaseServiceManager>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerModule(BaseServiceManager module) {
        modules.add(module);
    }

    /** The service registered under the name by any module, or null. */
    public Object getService(String name) {
        for (BaseServiceManager module : modules) {
            Object service = module.getService(name);
            if (service != null) {
                return service;
            }
        }
        return null;
    }

    /** Releases every module; released modules serve no more (an app started later registers its own). */
    public void releaseAll() {
        for (BaseServiceManager module : modules) {
            module.releaseAll();
        }
        modules.clear();
    }
}
