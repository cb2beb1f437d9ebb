// Stand-in for the hyena app framework's network provider: written from the app's calls.
package com.hyena.framework.network;

import com.hyena.framework.utils.BaseApp;
import com.hyena.framework.utils.NetworkHelpers;

public class NetworkProvider {

    private static final NetworkProvider INSTANCE = new NetworkProvider();

    private final NetworkService mNetworkService = new NetworkService();

    private NetworkProvider() {
    }

    public static NetworkProvider getInstance() {
        return INSTANCE;
    }

    public NetworkService getNetworkService() {
        return mNetworkService;
    }

    public static class NetworkService {

        /** Whether the device has a connected network. */
        public boolean isNetworkAvailable() {
            return NetworkHelpers.isNetworkAvailable(BaseApp.getAppContext());
        }
    }
}
