/*
 * Handles a tap on the share menu built without QZone: it shares the plain text to the platform at
 * the tapped position through ShareHelper, with a ShareResultCallback that closes the share dialog
 * and reports success. The first handled tap clears the fields and dismisses the Dialog, so later
 * taps do nothing.
 */
package com.cyvorio.word.student.modules.common.share;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.ShareHelper;

/**
 * 第三方分享ItemListener
 */

public class ThirdPartyShareItemListener implements ShareItemListener{
    private ShareDialogFragment shareDialog;
    private String shareText;


    private ShareCallback callback;
    private Dialog dialog;

    public ThirdPartyShareItemListener(ShareDialogFragment shareDialog, Dialog dialog, ShareCallback listener, String shareText) {
        this.shareDialog = shareDialog;
        this.callback = listener;
        this.shareText = shareText;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(shareDialog != null) {
            com.hyena.framework.app.fragment.bean.MenuItem item =
                    ShareItemFactory.getShareItems(true).get(i);
            // shareToPlatform must run before clear, since it reads shareDialog and callback and
            // hands them to the ShareResultCallback.
            shareToPlatform(item.key);
            clear();
        }
    }

    private void shareToPlatform(String shareType) {
        ShareHelper shareHelper= new ShareHelper();
        // Only QQ, WX and WXPYQ are handled, the three items left when QZone is excluded.
        if("QQ".equals(shareType)){
            shareHelper.shareToQQ(shareDialog.getActivity(), shareText,new ShareResultCallback(shareDialog,callback));
        }else if("WX".equals(shareType)){
            shareHelper.shareToWechat(shareDialog.getActivity(), shareText, new ShareResultCallback(shareDialog,callback));
        }else if("WXPYQ".equals(shareType)){
            shareHelper.shareToWechatMoments(shareDialog.getActivity(), shareText, new ShareResultCallback(shareDialog,callback));
        }

    }


    public void clear(){
        shareDialog = null;
        callback = null;
        shareText = null;
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
