// Stand-in for the hyena app framework's service registry of a module: written from the app's calls.
package com.hyena.framework.service;

import com.hyena.framework.service.audio.PlayerBusService;

import java.util.HashMap;
import java.util.Map;

public class BaseServiceManager {

    private final Map<String, Object> services = new HashMap<String, Object>();

    /** Registers the framework's own services. */
    public void initServices() {
        registerService("player_bus", new PlayerBusService());
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) {
        return services.get(name);
    }

    /** Releases every registered BaseService. */
    public void releaseAll() {
        for (Object service : services.values()) {
            if (service instanceof BaseService) {
                ((BaseService) service).releaseAll();
            }
        }
    }
}
