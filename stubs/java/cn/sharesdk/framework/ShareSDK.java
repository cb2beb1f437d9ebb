// Stand-in for ShareSDK's ShareSDK: written from the app's calls.
package cn.sharesdk.framework;

import android.content.Context;

import com.hyena.framework.utils.BaseApp;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The platforms by name: QQ and QZone (through the QQ app), Wechat and WechatMoments (through the
 * WeChat app). They use the context given to initSDK, else the app's context.
 */
public class ShareSDK {

    private static Context context;

    public static void initSDK(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(String name) {
        Context ctx = context != null ? context : BaseApp.getAppContext();
        if (QQ.NAME.equals(name) || QZone.NAME.equals(name)) {
            return new Platform(ctx, name, "com.tencent.mobileqq");
        }
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            return new Platform(ctx, name, "com.tencent.mm");
        }
        return null;
    }
}
