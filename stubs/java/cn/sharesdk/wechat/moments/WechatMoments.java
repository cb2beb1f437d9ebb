// Stand-in for ShareSDK's WechatMoments platform: written from the app's calls.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
