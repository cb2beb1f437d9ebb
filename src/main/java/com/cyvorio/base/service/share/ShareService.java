/*
 * Each public share method passes a platform name and that platform's not-installed toast text to
 * the private share routine. That routine checks that the platform's client app is installed,
 * copies the ShareContent fields into a web-page parameter map and hands the map to the platform,
 * with the caller's listener attached for the outcome. init hands the context to ShareSDK.initSDK.
 */
package com.cyvorio.base.service.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.hyena.framework.service.BaseService;
import com.hyena.framework.utils.ToastUtils;

import java.util.HashMap;

/**
 * Shares a web page (ShareContent) to QQ, QQ zone, WeChat friends or WeChat moments through
 * ShareSDK; the platform reports the outcome to the listener.
 */
public class ShareService implements BaseService {

    public void init(Context context) {
        ShareSDK.initSDK(context);
    }

    public void shareToQQ(Activity activity, ShareContent content, ShareListener listener) {
        // QQ and QQ zone show the same not-installed tip, and WeChat friends and moments share
        // another.
        share(activity, QQ.NAME, "您还没有安装QQ，暂时无法分享", content, listener);
    }

    public void shareToQZone(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, QZone.NAME, "您还没有安装QQ，暂时无法分享", content, listener);
    }

    public void shareToWechat(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, Wechat.NAME, "您还没有安装微信，暂时无法分享", content, listener);
    }

    public void shareToWechatMoments(Activity activity, ShareContent content, ShareListener listener) {
        share(activity, WechatMoments.NAME, "您还没有安装微信，暂时无法分享", content, listener);
    }

    private void share(Activity activity, String platformName, String noClientTip,
                       ShareContent content, ShareListener listener) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // When the client app is missing, only a toast is shown and the listener is never called,
        // so a caller waiting on the listener gets no outcome.
        if (!platform.isClientValid()) {
            ToastUtils.showToast(activity, noClientTip);
            return;
        }
        HashMap<String, Object> shareParams = new HashMap<String, Object>();
        // The share type is always web page, whatever fields are filled in.
        shareParams.put("shareType", Platform.SHARE_WEBPAGE);
        shareParams.put("title", content.title);
        shareParams.put("titleUrl", content.titleUrl);
        // Text falls back to description when text is null or empty, e.g. text "" and description
        // "New words" sends "New words".
        shareParams.put("text", TextUtils.isEmpty(content.text) ? content.description : content.text);
        shareParams.put("imageUrl", content.imageUrl);
        shareParams.put("url", content.url);
        shareParams.put("site", content.site);
        shareParams.put("siteUrl", content.siteUrl);
        // The listener is attached before share so that the platform's onComplete, onError or
        // onCancel reaches it.
        platform.setPlatformActionListener(listener);
        platform.share(new Platform.ShareParams(shareParams));
    }
}
