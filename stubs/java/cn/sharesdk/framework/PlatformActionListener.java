// Stand-in for ShareSDK's PlatformActionListener: written from the app's calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * The outcome of a platform action (action is Platform.ACTION_SHARE for a share).
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
