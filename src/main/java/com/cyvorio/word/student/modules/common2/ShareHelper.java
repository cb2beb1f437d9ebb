/*
 * Shares a local image to QQ, WeChat chats or WeChat Moments through ShareSDK. Each shareTo method
 * looks up its platform and, when the client app is not installed, shows a toast and stops.
 * Otherwise it passes the image path to shareWithPlatform along with a ShareCallback. The callback
 * forwards the outcome to the caller's listener, shows a toast and deletes the image file whatever
 * the result.
 */
package com.cyvorio.word.student.modules.common2;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;

import java.util.HashMap;

public class ShareHelper extends ShareService {
	
	/**
	 * Returns false only when platform or shareParams is null. True means the share was started,
	 * not that it succeeded, since the outcome arrives later through the listener. The caller's
	 * map is changed by adding shareType 2.
	 */
	public boolean shareWithPlatform(Platform platform, HashMap<String, Object> shareParams,
			PlatformActionListener platformActionListener) {
		boolean success = false;
		if (platform != null && shareParams != null) {
			shareParams.put("shareType", 2);
			Platform.ShareParams params = new Platform.ShareParams(shareParams);
			platform.setPlatformActionListener(platformActionListener);
			platform.share(params);
			success = true;
		}
		return success;
	}

	public void shareToQQ(final Activity activity, String imagePath, ShareListener listener) {
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		// When the client is missing, the listener is never called and the image file is not
		// deleted.
		if (!qq.isClientValid()) {
			ToastUtils.showToast(activity, "您还没有安装QQ，暂时无法分享");
		} else {
			HashMap<String, Object> shareParams = new HashMap<String, Object>();
			shareParams.put("imagePath", imagePath);
			shareWithPlatform(qq, shareParams, new ShareCallback(activity, listener, imagePath));
		}
	}

	public void shareToWechat(final Activity activity, String imagePath, ShareListener listener) {
		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
		if (!wechat.isClientValid()) {
			ToastUtils.showToast(activity, "您还没有安装微信，暂时无法分享");
		} else {
			HashMap<String, Object> shareParams = new HashMap<String, Object>();
			shareParams.put("imagePath", imagePath);
			shareWithPlatform(wechat, shareParams, new ShareCallback(activity, listener, imagePath));
		}
	}

	public void shareToWechatMoments(final Activity activity, String imagePath, ShareListener listener) {
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		if (!wechatMoments.isClientValid()) {
			ToastUtils.showToast(activity, "您还没有安装微信，暂时无法分享");
		} else {
			HashMap<String, Object> shareParams = new HashMap<String, Object>();
			shareParams.put("imagePath", imagePath);
			shareWithPlatform(wechatMoments, shareParams, new ShareCallback(activity, listener, imagePath));
		}
	}

	/**
	 * Every outcome deletes imagePath afterwards, so the file must not be needed once the share
	 * ends. The listener is optional and is called before the toast.
	 */
	private class ShareCallback implements PlatformActionListener {

		private Activity activity;
		private String imagePath;
		private ShareListener listener;

		ShareCallback(Activity activity, ShareListener listener, String imagePath) {
			this.activity = activity;
			this.listener = listener;
			this.imagePath = imagePath;
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			if (listener != null) {
				listener.onComplete(platform, i, hashMap);
			}
			ToastUtils.showToast(activity, "分享成功");
			AppUtils.deleteFile(imagePath, true);
		}

		@Override
		public void onError(Platform platform, int i, Throwable throwable) {
			if (listener != null) {
				listener.onError(platform, i, throwable);
			}
			ToastUtils.showToast(activity, "分享失败");
			AppUtils.deleteFile(imagePath, true);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			if (listener != null) {
				listener.onCancel(platform, i);
			}
			ToastUtils.showToast(activity, "分享取消");
			AppUtils.deleteFile(imagePath, true);
		}

	}

}
