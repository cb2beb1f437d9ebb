// Stand-in for ShareSDK's QZone platform: written from the app's calls.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}
