/*
 * Receives a share's outcome and closes the share dialog whatever the result, but calls the
 * ShareCallback only on completion. The dialog reference is nulled after closing, so a second
 * result for the same share does not close it again.
 */
package com.cyvorio.word.student.modules.common.share;

import cn.sharesdk.framework.Platform;

import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;

import java.util.HashMap;

/**
 * 分享结果回调类
 */
public class ShareResultCallback implements ShareListener{
    private ShareDialogFragment shareDialog;
    private ShareCallback callback;

    public ShareResultCallback(ShareDialogFragment shareDialog, ShareCallback callback) {
        this.shareDialog = shareDialog;
        this.callback = callback;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // The success callback runs before the dialog is closed.
        if(callback != null) {
            callback.onShareSuccess();
        }
        if(shareDialog != null) {
            shareDialog.finish();
            shareDialog = null;
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        if(shareDialog != null) {
            shareDialog.finish();
            shareDialog = null;
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        if(shareDialog != null) {
            shareDialog.finish();
            shareDialog = null;
        }
    }
}
