/*
 * Handles a tap on the share menu built with QZone included: it maps the tapped position to a
 * platform key, shares the given content there through the share service, dismisses the dialog and
 * drops its references. After the first handled tap the fields are null, so later taps do nothing.
 */
package com.cyvorio.word.student.modules.common.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.hyena.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.gym.record.ShareResultListener;

/**
 * 分享明细listener
 */
public class ShareRecordItemListener implements ShareItemListener{
    private ShareDialogFragment shareDialog;
    private Dialog dialog;
    private ShareContent shareContent;
    public ShareRecordItemListener(ShareDialogFragment shareDialog, Dialog dialog, ShareContent shareContent) {
        this.shareDialog = shareDialog;
        this.dialog = dialog;
        this.shareContent = shareContent;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if(shareDialog != null) {
            com.hyena.framework.app.fragment.bean.MenuItem item =
                    ShareItemFactory.getShareItems(false).get(i);
            // The event name passed here is logged once for each share attempt that passes the
            // checks in shareToPlatform.
            shareToPlatform(shareDialog.getActivity(), item.key, shareContent, "principle_word_list_share_suc_times");
            if(dialog != null) {
                dialog.dismiss();
            }
            clear();
        }
    }

    public void shareToPlatform(Activity activity,String platform , ShareContent content, String event) {
        // A missing platform key or content only shows a failure toast; nothing is logged or
        // shared.
        if(TextUtils.isEmpty(platform) || content == null) {
            ToastUtils.showToast(activity, "分享失败");
            return;
        }
        if(!TextUtils.isEmpty(event)){
            AnalyticsUtils.logEvent(event, null);
        }
        ShareService shareService = (ShareService) activity.getSystemService("service_share");
        ShareResultListener shareResultListener = new ShareResultListener(platform);
        // Empty image url and title are filled in on the caller's ShareContent object itself: a
        // default image url, and the body text as title.
        if(TextUtils.isEmpty(content.imageUrl)) {
            content.imageUrl = "http://images.example/new_student.png";
        }
        if(TextUtils.isEmpty(content.title)) {
            content.title = content.content;
        }
        // Keys are matched exactly; an unknown key makes no share call, though the event was
        // already logged.
        if("QQ".equals(platform)) {
            shareService.shareToQQ(activity,content, shareResultListener);
        }else if("QQZone".equals(platform)) {
            shareService.shareToQZone(activity, content, shareResultListener);
        }else if("WX".equals(platform)){
            shareService.shareToWechat(activity, content, shareResultListener);
        }else if("WXPYQ".equals(platform)){
            shareService.shareToWechatMoments(activity, content, shareResultListener);
        }
    }

    public void clear() {
        shareDialog = null;
        dialog = null;
        shareContent = null;
    }
}
