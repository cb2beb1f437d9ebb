/*
 * Shows a web page in a hybrid web view inside a sub-fragment and answers the actions the page
 * sends through the JS bridge. Arguments read in onCreateImpl (title, url, noTitleBar, source)
 * drive the title bar, the first load in onViewCreatedImpl and the per-source title bar setup
 * applied when a page finishes. onCallMethod turns bridge actions into sharing, new windows, a
 * payment screen, a right menu entry, alerts and toasts, and reports outcomes back through
 * callJsMethod using the callback name the page supplied. Back presses walk the web history before
 * closing, and closing tells an optional CloseListener before the base class closes the fragment.
 */
package com.cyvorio.word.student.modules.common;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;

import cn.sharesdk.framework.Platform;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.fragment.BaseWebFragment;
import com.hyena.framework.app.widget.HybirdWebView;
import com.hyena.framework.app.widget.TitleBar;
import com.hyena.framework.log.LogUtil;
import com.hyena.framework.network.NetworkProvider;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.VersionUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.common2.DialogHelper;
import com.cyvorio.word.student.modules.common2.MessageRouter;
import com.cyvorio.word.student.modules.payment.PaymentStyleSelectFragment;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a {@link HybirdWebView} and answers the actions its pages send through the JS bridge.
 */
public class WebFragment extends BaseWebFragment<AudioPlayHelper> {

    /**
     * Title from the arguments; shown when the loaded page has no title of its own, and whether it
     * is empty picks title style 1 (empty) or 0.
     */
    private String title;
    /**
     * Address loaded by loadUrl; when null or empty nothing is ever loaded.
     */
    public String url;
    private WebFragment.CloseListener closeListener;
    /**
     * Last dialog opened by showAlert, kept so the next alert can dismiss it first if it is still
     * on screen.
     */
    private Dialog alertDialog;
    private HybirdWebView webView;
    private ShareService shareService;
    /**
     * When true, onPageFinished leaves the title bar text and style untouched.
     */
    private boolean noTitleBar;
    /**
     * Optional tag from the arguments, compared with fixed strings to choose the title bar style
     * and whether a close button appears.
     */
    public String source;
    /**
     * Cleared by the toPayCenter action so that later visibility changes stop reloading the page;
     * no shown code sets it back to true.
     */
    private boolean reloadOnVisible = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        this.setAnimationType(BaseUIFragment.AnimType.RIGHT_TO_LEFT);

        // getArguments() must be non-null here; missing keys leave title and url null and
        // noTitleBar false.
        this.title = this.getArguments().getString("title");
        this.url = this.getArguments().getString("url");
        this.noTitleBar = this.getArguments().getBoolean("noTitleBar");
        // source stays null unless the key is present, which matches neither source string checked
        // later.
        if (this.getArguments().containsKey("intent_web_fragment_source")) {
            this.source = this.getArguments().getString("intent_web_fragment_source");
        }

        // Fetched by a string service name from the hosting activity; doShare calls it, so the
        // cast must hold.
        this.shareService = (ShareService) this.getActivity().getSystemService("service_share");

        if (TextUtils.isEmpty(this.title)) {
            this.setTitleStyle(1);
        } else {
            this.setTitleStyle(0);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);

        // A fresh web view is built each time the view is created and handed to the base class,
        // which drives the page and bridge callbacks through it.
        this.webView = new HybirdWebView(this.getActivity());
        this.setWebView(this.webView);
        // Remote debugging of web contents is switched on only from API 19 and only when the app
        // is built debuggable.
        if (Build.VERSION.SDK_INT >= 19
                && (this.getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            HybirdWebView.setWebContentsDebuggingEnabled(true);
        }

        // The user agent ends with the app's version name, so a page can read both the platform
        // and the version from it.
        this.webView.getSettings().setUserAgentString("AppOS/android AppFrom/swordknowbox AppVersion/" +
                VersionUtils.getVersionName(this.getActivity()));
        // App cache is off and the cache mode is LOAD_NO_CACHE, so each load goes to the network;
        // DOM storage and the web database stay on, with database files kept in the app cache
        // directory.
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = this.getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        this.webView.getSettings().setDatabasePath(cacheDirPath);
        this.webView.setBackgroundColor(this.getResources().getColor(R.color.white));

        // Downloads are not handled in the view: the URL is passed to whatever activity handles
        // ACTION_VIEW for it.
        this.webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.log("webViewUrl", url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Forces software rendering for the web view from API 14.
        if (Build.VERSION.SDK_INT >= 14) {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        return this.webView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        if (TextUtils.isEmpty(this.title)) {
            this.setTitleStyle(1);
        } else {
            this.setTitleStyle(0);
        }

        // The light style is always applied first, and the cham style goes on top of it only for
        // that source, so the two calls must stay in this order.
        this.getUIFragmentHelper().getTitleBar().applyLightStyle();
        if ("web_fragment_source_cham".equals(source)) {
            getUIFragmentHelper().getTitleBar().applyChamStyle();
        }
        this.getUIFragmentHelper().getTitleBar().setTitleBarListener(new TitleBar.TitleBarListener() {
            @Override
            public void onMenuItemClick(com.hyena.framework.app.fragment.bean.MenuItem titleBarItem) {
            }

            @Override
            public void onBackClick(View titleBar) {
                // The title bar back button behaves like the hardware back key: history first,
                // then close().
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    close();
                }
            }
        });

        // The first load runs only after the title bar is configured.
        this.loadUrl();
    }

    private void loadUrl() {
        // When offline, an error hint is shown and the content view becomes tappable; each tap
        // calls loadUrl again, which either loads the page or shows the hint once more.
        if (!TextUtils.isEmpty(this.url)) {
            if (!NetworkProvider.getInstance().getNetworkService().isNetworkAvailable()) {
                this.getContentView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUrl();
                    }
                });
                this.getUIFragmentHelper().getEmptyView().showErrorHint("没有网络连接");
            } else {
                webView.loadUrl(this.url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only while the web view has history; otherwise the base class
        // decides.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroyImpl() {
        // The web view is destroyed after the base teardown, and a gym refresh broadcast goes out
        // every time this fragment is destroyed.
        super.onDestroyImpl();
        if (this.webView != null) {
            this.webView.destroy();
        }
        BroadcastSender.broadcastGymRefresh();
    }

    @Override
    public void close() {
        // The listener is told before the base class closes the fragment.
        this.closeFromUser();
        super.close();
    }

    @Override
    public void onPageStarted() {
        super.onPageStarted();
    }

    @Override
    public void onPageFinished() {
        super.onPageFinished();
        // The page's own title wins; for example a page titled "Words" shows "Words", while an
        // empty page title falls back to the argument title, after which style 0 is set.
        if (!this.noTitleBar) {
            if (!TextUtils.isEmpty(this.webView.getTitle())) {
                this.getUIFragmentHelper().getTitleBar().setTitle(this.webView.getTitle());
            } else {
                this.getUIFragmentHelper().getTitleBar().setTitle(this.title);
            }

            this.setTitleStyle(0);
        }

        this.firstShow = false;

        // The close button shows only for the gold mall source; for any other source it is hidden
        // again on every page finish.
        if ("web_fragment_source_gold_mall".equals(source)) {
            getUIFragmentHelper().getTitleBar().setCloseVisibility(View.VISIBLE);
            getUIFragmentHelper().getTitleBar().setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close();
                }
            });
        } else {
            getUIFragmentHelper().getTitleBar().setCloseVisibility(View.GONE);
        }
    }

    // Handles the actions the page sends through the JS bridge; unknown ones go to the router, then to the base class.
    @Override
    public boolean onCallMethod(String action, Hashtable<String, String> param) {
        boolean isHandled = false;

        // A new WebActions is made per call; it holds no state and works through this fragment's
        // activity, share service and callJsMethod.
        WebActions webActions = new WebActions();
        if ("doShare".equals(action)) {
            webActions.doShare(param.get("platform"), param.get("data"), param.get("jsCallBack"));
            isHandled = true;
        } else if ("openNewWindow".equals(action)) {
            webActions.openNewWindow(param.get("title"), param.get("url"));
            isHandled = true;
        } else if ("toPayCenter".equals(action)) {
            // Reloading on visibility is turned off before the payment screen opens, so coming
            // back to this fragment no longer reloads the page.
            reloadOnVisible = false;
            webActions.openPaymentCenter(param.get("data"), param.get("jsCallBack"));
            isHandled = true;
        } else if ("showRightMenu".equals(action)) {
            final String menuText = param.get("txt");
            final String callback = param.get("jsCallBack");
            getUIFragmentHelper().getTitleBar().showRightText(menuText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the right menu text calls the page's callback with no arguments.
                    callJsMethod(callback, new String[0]);
                }
            });
            isHandled = true;
        } else if ("showAlert".equals(action)) {
            String alertTitle = param.get("title");
            String alertMsg = param.get("msg");
            final String callback = param.get("jsCallBack");
            String confirmTxt = param.get("confirmTxt");
            String cancelTxt = param.get("cancelTxt");

            // Any alert still on screen is dismissed first, so only one bridge alert is visible at
            // a time.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            // Default button texts are used only when both are empty; if just one is given, the
            // other is passed as it came, possibly null.
            if (TextUtils.isEmpty(confirmTxt) && TextUtils.isEmpty(cancelTxt)) {
                alertDialog = DialogHelper.showMessageDialog(getActivity(), alertTitle, "确定", "取消", alertMsg, new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        // Button index 0 reports "confirm" and any other index reports "cancel",
                        // after which the dialog is dismissed.
                        if (which == 0) {
                            callJsMethod(callback, new String[]{"confirm"});
                        } else {
                            callJsMethod(callback, new String[]{"cancel"});
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                alertDialog = DialogHelper.showMessageDialog(getActivity(), alertTitle, confirmTxt, cancelTxt, alertMsg, new DialogHelper.OnDialogButtonListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int which) {
                        if (which == 0) {
                            callJsMethod(callback, new String[]{"confirm"});
                        } else {
                            callJsMethod(callback, new String[]{"cancel"});
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            alertDialog.show();
            isHandled = true;
        } else if ("showTip".equals(action)) {
            String content = param.get("content");
            ToastUtils.showToast(getActivity(), content);
            isHandled = true;
        } else {
            try {
                // Actions not matched above go to a new MessageRouter first; if it throws, the
                // error is printed and the action falls through to the base class as though
                // unhandled.
                if (new MessageRouter(this).handleAction(action, param)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            isHandled = super.onCallMethod(action, param);
        }

        return isHandled;
    }

    /**
     * Set when a load error is reported and cleared when the user taps to reload.
     */
    boolean loadFailed = false;

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        super.onReceivedError(errorCode, description, failingUrl);
        this.loadFailed = true;
        // The retry tap reloads the current page rather than calling loadUrl, so it works even
        // after navigating away from the first address.
        this.getUIFragmentHelper().getEmptyView().showEmptyViewClickable(R.drawable.icon_webview_empty, "点击重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                loadFailed = false;
            }
        });
    }


    private boolean firstShow = true;

    @Override
    public void setVisibleToUser(boolean show) {
        super.setVisibleToUser(show);

        // Each time the fragment becomes visible after initialization, the page reloads unless
        // reloadOnVisible was cleared; webView is null until the view is created, and errors from
        // reload are printed and ignored.
        if (show && this.isInitialized()) {
            try {
                if (reloadOnVisible && webView != null) {
                    webView.reload();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void closeFromUser() {
        if (this.closeListener != null) {
            this.closeListener.onClose();
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Inner class, not static: every method relies on the enclosing fragment for getActivity,
     * showFragment, callJsMethod and shareService.
     */
    public class WebActions {
        public void openNewWindow(String title, String url) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("url", url);

            // The new window is another WebFragment given only title and url, so it has no source
            // and a visible title bar.
            WebFragment fragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), args);
            fragment.setAnimationType(BaseUIFragment.AnimType.RIGHT_TO_LEFT);
            showFragment((BaseSubFragment) fragment);
        }

        public void doShare(final String platform, String data, final String callback) {
            try {
                // Fields missing from the JSON become empty strings through optString; for
                // {"title":"T"} every field except title is "". A parse failure is printed and
                // nothing is shared, so the page gets no callback.
                JSONObject ob = new JSONObject(data);
                ShareContent shareData = new ShareContent();
                shareData.text = ob.optString("text");
                shareData.url = ob.optString("url");
                shareData.description = ob.optString("description");
                shareData.imageUrl = ob.optString("imageUrl");
                shareData.title = ob.optString("title");
                shareData.titleUrl = ob.optString("titleUrl");
                shareData.site = ob.optString("site");
                shareData.siteUrl = ob.optString("siteUrl");

                // Complete, error and cancel map to "success", "fail" and "cancel"; when the
                // callback name is empty the page is not told.
                ShareListener shareListener = new ShareListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        if (!TextUtils.isEmpty(callback)) {
                            callJsMethod(callback, new String[]{"success"});
                        }
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        if (!TextUtils.isEmpty(callback)) {
                            callJsMethod(callback, new String[]{"fail"});
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        if (!TextUtils.isEmpty(callback)) {
                            callJsMethod(callback, new String[]{"cancel"});
                        }
                    }
                };

                // Four exact platform strings pick the share method; any other value builds the
                // content but shares nothing and never calls back.
                if ("QQ".equals(platform)) {
                    shareService.shareToQQ(getActivity(), shareData, shareListener);
                } else if ("QQZone".equals(platform)) {
                    shareService.shareToQZone(getActivity(), shareData, shareListener);
                } else if ("WX".equals(platform)) {
                    shareService.shareToWechat(getActivity(), shareData, shareListener);
                } else if ("WXCircle".equals(platform)) {
                    shareService.shareToWechatMoments(getActivity(), shareData, shareListener);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void openPaymentCenter(String data, final String callback) {
            // Every field starts as an empty string, so invalid JSON still opens the payment
            // screen, just with blank fields.
            String productName = "";
            String productDesc = "";
            String productProtocolUrl = "";
            String originPrice = "";
            String discountPrice = "";
            String productID = "";

            try {
                JSONObject object = new JSONObject(data);
                // The title, description and protocol URL are percent-decoded, so "Gold%20Pack"
                // becomes "Gold Pack"; prices and the product ID are passed on as received, and
                // the JSON key "title" becomes the product name.
                productName = Uri.decode(object.optString("title"));
                productDesc = Uri.decode(object.optString("productDesc"));
                originPrice = object.optString("originPrice");
                discountPrice = object.optString("discountPrice");
                productID = object.optString("productID");
                productProtocolUrl = Uri.decode(object.optString("protocolUrl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The product name is saved to preferences before the payment screen is shown.
            PrefsUtil.putString("preference_key_payment_charge_name", productName);

            Bundle args = new Bundle();
            args.putString("product_name", productName);
            args.putString("product_price", discountPrice);
            args.putString("product_origin_price", originPrice);
            args.putString("product_desc", productDesc);
            args.putString("productID", productID);
            args.putString("product_protocolUrl", productProtocolUrl);

            PaymentStyleSelectFragment fragment = (PaymentStyleSelectFragment) PaymentStyleSelectFragment.newFragment(getActivity(), PaymentStyleSelectFragment.class, args, BaseUIFragment.AnimType.ANIM_NONE);
            // The result reaches the page as two arguments, "success" or "failed" followed by the
            // string from the payment screen; unlike doShare there is no check for an empty
            // callback name.
            fragment.setResultListener(new PaymentStyleSelectFragment.PaymentResultListener() {
                @Override
                public void onPaymentSuccess(String own) {
                    callJsMethod(callback, new String[]{"success", own});
                }

                @Override
                public void onPaymentFailure(String own) {
                    callJsMethod(callback, new String[]{"failed", own});
                }
            });
            showFragment((BaseSubFragment) fragment);
        }
    }

    /**
     * Called from close() just before the fragment closes; setCloseListener keeps one listener,
     * and a later call replaces the earlier one.
     */
    public interface CloseListener {
        void onClose();
    }
}
