// Stand-in for ShareSDK's PlatformDb: written from the app's calls.
package cn.sharesdk.framework;

/**
 * What is known about a platform; here its name.
 */
public class PlatformDb {

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getPlatformNname() {
        return platformName;
    }
}
