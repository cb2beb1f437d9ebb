// Stand-in for ShareSDK's ShareSDK: written from the app's calls.
package cn.sharesdk.framework;

import com.hyena.framework.utils.BaseApp;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The platforms by name: QQ, Wechat and WechatMoments (the last two share through the WeChat app).
 */
public class ShareSDK {

    public static Platform getPlatform(String name) {
        if (QQ.NAME.equals(name)) {
            return new Platform(BaseApp.getAppContext(), name, "com.tencent.mobileqq");
        }
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(BaseApp.getAppContext(), name, "com.tencent.mm");
        }
        return null;
    }
}
