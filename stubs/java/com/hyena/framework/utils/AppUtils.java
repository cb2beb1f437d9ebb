// Stand-in for the hyena app framework's app setup helper: written from the app's calls.
package com.hyena.framework.utils;

/**
 * Framework setup done once when the application starts.
 */
public class AppUtils {

    /** Sets up the image loader that ImageFetcher and the app's image pickers use. */
    public static void init() {
        ImageFetcher.init(BaseApp.getAppContext());
    }
}
