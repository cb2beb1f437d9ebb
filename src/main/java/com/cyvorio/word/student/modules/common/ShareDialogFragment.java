/*
 * Runs a share flow inside a fragment with a hidden title bar; an integer type passed in the
 * arguments chooses the flow. After reading the arguments and logging an analytics event, it waits
 * 200 ms. It then either loads share content from the server or, for type 8, shows an image share
 * sheet for a local file. Loading goes through loadData, then onProcess builds the URL for the
 * type and fetches a ShareInfo, and onGet or onFail handles the result. Failures show a toast and
 * finish the fragment, and dismissing the server-content sheet finishes it too.
 */
package com.cyvorio.word.student.modules.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.base.bean.ShareInfo;
import com.cyvorio.word.student.modules.common.share.ShareCallback;
import com.cyvorio.word.student.modules.common.share.ShareItemFactory;
import com.cyvorio.word.student.modules.common.share.ShareRecordItemListener;
import com.cyvorio.word.student.modules.common.share.ThirdPartyShareItemListener;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;

import java.util.ArrayList;

public class ShareDialogFragment extends BaseUIFragment<AudioPlayHelper> {

    private Dialog dialog;
    /**
     * Holds the string parameters from the arguments, of which only the first is sent. It becomes
     * null if the arguments lack the key.
     */
    private ArrayList<String> params = new ArrayList<>();
    private int shareType;
    private String shareImagePath;
    private ShareCallback shareCallback;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_share_dialog, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setVisibility(View.GONE);
        readArguments();
        reportShareEntry();
        // Posted with a 200 ms delay; by then readArguments and reportShareEntry have already run,
        // so shareType is set.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                shareByType();
            }
        }, 200);
    }


    /**
     * 读取参数
     */
    private void readArguments() {
        // Missing arguments fail at once. With arguments present, absent keys leave params null,
        // the type 0 and the image path null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            params = arguments.getStringArrayList("params");
            shareType = arguments.getInt("type");
            shareImagePath = arguments.getString("share_img_path");
        } else {
            onShareFailed();
        }
    }

    /**
     * Types 0, 1, 2, 6, 7 and 10 need a first string parameter for their URL. Types 3, 4, 5 and 9
     * fetch without one, type 8 makes no server call, and any other type does nothing.
     */
    private void shareByType() {
        switch (shareType) {
            case 0:
            case 1:
            case 2:
            case 6:
            case 7:
            case 10:
                shareWithParam(shareType);
                break;
            case 3:
            case 4:
            case 5:
            case 9:
                shareDirect(shareType);
                break;
            case 8:
                showImageShareDialog();
                break;
            default:
                break;
        }
    }


    @Override
    public TaskResult onProcess(int type, int id, Object... params) {
        String url = "";
        switch (type) {
            case 0:
            case 1:
                url = ApiUrls.getUgcShareBriefUrl(params[0].toString());
                break;
            case 2:
                url = ApiUrls.getNationShareUrl((Integer) params[0]);
                break;
            case 3:
                url = ApiUrls.getTribeBoxShareUrl();
                break;
            case 4:
            case 5:
                url = ApiUrls.getGymShareContentUrl();
                break;
            case 6:
            case 7:
                url = ApiUrls.getMatchShareUrl(params[0].toString());
                break;
            case 9:
                url = ApiUrls.getClassShareUrl();
                break;
            case 10:
                url = ApiUrls.getStudentShareContentUrl((String) params[0]);
                break;
            default:
                UiThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onShareFailed();
                    }
                }, 200);
                return null;
        }
        return new HttpRequest<ShareInfo>().get(url, new ShareInfo());
    }

    @Override
    public void onGet(int type, int id, TaskResult result, Object... params) {
        super.onGet(type, id, result, params);
        // This type list matches the onProcess cases that build a request; any other type is
        // treated as a failure.
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
                showShareDialog(((ShareInfo) result).share);
                break;
            default:
                onShareFailed();
                break;
        }
    }

    @Override
    public void onFail(int type, int id, TaskResult result, Object... params) {
        onShareFailed();
    }

    private void onShareFailed() {
        ToastUtils.showToast(getActivity(), getString(R.string.toast_operation_failed));
        finish();
    }

    /**
     * Dismisses any previous sheet before building a new one with the non-image share items. Item
     * taps go to a ShareRecordItemListener that holds the fetched content.
     */
    private void showShareDialog(ShareContent share) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ShareInviteDialog(getActivity(), ShareItemFactory.getShareItems(false));
        ShareRecordItemListener listener = new ShareRecordItemListener(this, dialog, share);
        ((ShareInviteDialog) dialog).setOnItemClickListener(listener);
        dialog.show();
        // This is set after show(). show runs the dialog's onCreate, which installs its own
        // dismiss listener, and a dialog keeps only one. So this listener replaces that one, and
        // dismissing the sheet finishes the fragment.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.root_layout)
    public void onClick() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        finish();
    }

    /**
     * Logs an entry event only for types 0, 1, 5, 6 and 7, so readArguments must have set
     * shareType first.
     */
    private void reportShareEntry() {
        switch (shareType) {
            case 0:
                AnalyticsUtils.logEvent("principle_word_list_share", null);
                break;
            case 1:
                AnalyticsUtils.logEvent("principle_word_details_share", null);
                break;
            case 5:
                AnalyticsUtils.logEvent("rank_invite_friend", null);
                break;
            case 6:
                AnalyticsUtils.logEvent("country_rank_cham_invite_entry", null);
                break;
            case 7:
                AnalyticsUtils.logEvent("class_cham_invite_entry", null);
                break;
            default:
                break;
        }
    }

    private void shareDirect(final int shareType) {
        // The id 2 is passed through to onProcess, onGet and onFail, none of which read it.
        loadData(shareType, 2, new Object[0]);
    }

    private void shareWithParam(final int shareType) {
        // Fails when params is null, as when the arguments lack the key, or when it is empty;
        // otherwise only the first element is sent.
        if (params == null || params.size() == 0) {
            onShareFailed();
            return;
        }
        loadData(shareType, 2, params.get(0));
    }

    /**
     * Builds the sheet from the image share items and routes taps to a ThirdPartyShareItemListener
     * with the callback and the path. No dismiss listener is set here, so the dialog keeps its own
     * and dismissing it does not finish the fragment.
     */
    private void showImageShareDialog() {
        if (shareImagePath == null) {
            onShareFailed();
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new ShareInviteDialog(getActivity(), ShareItemFactory.getShareItems(true));
        ((ShareInviteDialog) dialog).setOnItemClickListener(new ThirdPartyShareItemListener(this, dialog, shareCallback, shareImagePath));
        dialog.show();
    }

    /**
     * The listener built in showImageShareDialog takes the callback value current at that moment,
     * so this must be called before the delayed share runs.
     */
    public void setShareCallback(ShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }
}
