/*
 * Runs one purchase: it asks the server to create an order for the product and channel in its
 * arguments, hands the returned charge to the Ping++ PaymentActivity, and then polls the server to
 * verify the outcome. Both requests go through loadData, which lands in onProcess to build and
 * post the request and then in onGet or onFail to act on the reply, keyed by the action id. The
 * order field is reused across requests, and orderId is captured from the first reply that carries
 * one so that the verify request can name it. The flow ends either by finishing or by opening
 * PaymentResultFragment with a JSON payload whose status field that page reads.
 */
package com.cyvorio.word.student.modules.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.widget.HSlidingPaneLayout;
import com.hyena.framework.network.HttpRequest;
import com.hyena.framework.network.TaskResult;
import com.hyena.framework.utils.ToastUtils;
import com.hyena.framework.utils.UiThreadHandler;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.payment.bean.PaymentOrder;
import com.pingplusplus.android.PaymentActivity;
import com.pingplusplus.android.PingppLog;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 支付逻辑
 * 1、生成订单
 * 2、调用支付
 * 3、检查支付结果
 */
public class PaymentFragment extends BaseUIFragment<AudioPlayHelper> {
    // 创建订单
    private static final int ACTION_PAYMENT_CREATE_ORDER = 1;
    // 验证支付结果
    private static final int ACTION_PAYMENT_VERIFY = 2;
    // 调起支付的请求码
    private static final int PAYMENT_REQUEST_CODE = 1;
    // 轮询时间
    private static final int POLLING_DELTAT = 2000;
    // 轮询最大时间
    private static final int POLLING_MAXTIME = 60000;
    // 轮询最大次数
    private static final int POLLING_MAXTIMES = 3;

    // 商品id
    private String productId;
    // 支付通道 alipay wx
    private String paymentChannel;
    // 服务器返回的支付订单
    private PaymentOrder order;
    // 服务器端返回
    private String orderId;

    // 开始轮询时间
    private long startTime;
    // 当前轮询次数
    private int retryCount = 1;

    // 控制后退键
    private boolean backAllowed = false;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Ping++ logging is switched on only in debug mode.
        if (ApiUrls.isDebugMode()) {
            PingppLog.DEBUG = true;// DEBUG模式 打印更多的错误调试信息
        } else {
            PingppLog.DEBUG = false;
        }
        // The page cannot be slid closed; together with onKeyDown this keeps the user here until
        // one of the finish or result paths ends it.
        setSlideable(false);
        setTitleStyle(1);
        // PaymentStyleSelectFragment adds payment_channel to a copy of its own arguments, so
        // productID is expected among those copied arguments; the bundle must not be null.
        Bundle bd = getArguments();
        paymentChannel = bd.getString("payment_channel");
        productId = bd.getString("productID");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_payment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // A fresh order object carries the sign and timestamp into the first request; onProcess
        // then replaces it with the server's reply.
        order = new PaymentOrder();
        loadData(ACTION_PAYMENT_CREATE_ORDER, 2);
    }

    @Override
    public TaskResult onProcess(int actionId, int type, Object... objects) {
        // An unknown action id keeps this empty array and falls through to return null.
        String[] params = new String[0];
        if (actionId == ACTION_PAYMENT_CREATE_ORDER) {
            // 请求ping++创建订单
            params = ApiUrls.getCreateBillParams(productId, paymentChannel);
        } else if (actionId == ACTION_PAYMENT_VERIFY) {
            // 验证支付结果
            params = ApiUrls.getPayVerifyParams(orderId);
        }
        // Params need at least four entries: the first two are passed to post, and the third and
        // fourth become the order's sign and timestamp. With fewer entries, or a null array, no
        // request is made and null is returned.
        if (params != null && params.length > 3) {
            order.sign = params[2];
            order.timestamp = params[3];
            // The reply replaces the field, so the verify request reuses the object the server
            // returned, with its sign and timestamp overwritten first.
            order = (PaymentOrder) new HttpRequest<PaymentOrder>().post(params[0], params[1], order);
            return order;
        }
        return null;
    }

    @Override
    public void onGet(int actionId, int type, TaskResult result, Object... objects) {
        // A null result or a null statusCode throws here and lands in the catch below.
        PaymentOrder order = (PaymentOrder) result;
        try {
            // orderId is set only once, from the first reply that carries one, so later verify
            // replies cannot change which order is polled.
            if (TextUtils.isEmpty(orderId)
                    && !TextUtils.isEmpty(order.orderId)) {
                orderId = this.order.orderId;
            }
            if (actionId == ACTION_PAYMENT_CREATE_ORDER) {
                // 80004 means the purchase limit is reached; the toast and finish end the flow
                // without opening the payment activity.
                if (order.statusCode.equals("80004")) {
                    super.onGet(actionId, type, result, objects);
                    ToastUtils.showShortToast(getActivity(), "已到达购买上限，不能再买");
                    finish();
                } else {
                    // The server's charge JSON goes to the Ping++ activity under the extra key it
                    // reads; the outcome comes back in onActivityResult with PAYMENT_REQUEST_CODE.
                    Intent intent = new Intent(getActivity(), PaymentActivity.class);
                    intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", order.chargeJson);
                    startActivityForResult(intent, PAYMENT_REQUEST_CODE);
                    super.onGet(actionId, type, result, objects);
                }
            } else if (actionId == ACTION_PAYMENT_VERIFY) {
                // 80003 means not yet paid, so another poll is scheduled and the base onGet is
                // skipped for this reply.
                if (order.statusCode.equals("80003")) {
                    //80003 未支付
                    checkPaymentStatus();
                } else {
                    super.onGet(actionId, type, result, objects);
                    // 跳转支付结果页面
                    JSONObject object = new JSONObject(order.chargeJson);
                    if (TextUtils.isEmpty(object.optString("id"))) {
                        object.put("id", orderId);
                    }
                    showPaymentResult(object.toString());
                }
            }
        } catch (Exception e) {
            // Any exception here, such as a malformed chargeJson or a null statusCode, shows the
            // error hint instead of moving on.
            e.printStackTrace();
            super.onGet(actionId, type, result, objects);
            getUIFragmentHelper().getEmptyView().showErrorHint("服务器错误,获取数据失败");
        }
    }

    @Override
    public void onFail(int actionId, int type, TaskResult result, Object... objects) {
        // A failed verify request is treated like an unpaid reply: polling continues while time
        // and tries remain.
        if (actionId == ACTION_PAYMENT_VERIFY) {
            checkPaymentStatus();
        } else {
            // Order creation failed; without an error code the page simply closes.
            if (result.getErrorCode() == null) {
                super.onFail(actionId, type, result, objects);
                finish();
            } else {
                // 80004 opens the result page with that status, which PaymentResultFragment
                // renders as the purchase-limit failure, instead of closing.
                if (result.getErrorCode().equals("80004")) {
                    // 超过支付次数 停留在支付结果页面
                    JSONObject retJson = new JSONObject();
                    try {
                        retJson.put("status", "80004");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showPaymentResult(retJson.toString());
                } else {
                    ToastUtils.showShortToast(getActivity(), "生成订单失败");
                    finish();
                }
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent starts verification, the same as a success or in_process result in
        // onActivityResult.
        startPolling();
    }

    /*
     * 设置轮询参数 进行轮询
     */
    private void startPolling() {
        // checkPaymentStatus measures elapsed time from this value, and only a nonzero value lets
        // polling go on; it is read from currentThreadTimeMillis, the calling thread's running
        // time. retryCount is not reset here, so a second start shares the earlier try count.
        startTime = SystemClock.currentThreadTimeMillis();
        loadData(ACTION_PAYMENT_VERIFY, 2);
    }

    /*
     * 轮询
     */
    private void checkPaymentStatus() {
        // Before startPolling has run, startTime is 0, so no retry is scheduled and the content is
        // just shown.
        if (startTime > 0) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // retryCount starts at 1 and the limit is 3, so the verify from startPolling
                    // is followed by at most two more, each 2000 ms after the previous unpaid
                    // reply or failure: 1 becomes 2, 2 becomes 3, and at 3 the else branch opens
                    // the result. If 60000 ms pass first, only the content is shown.
                    if (SystemClock.currentThreadTimeMillis() - startTime < POLLING_MAXTIME) {
                        if (retryCount < POLLING_MAXTIMES) {
                            retryCount++;
                            loadData(ACTION_PAYMENT_VERIFY, 2);
                        } else {
                            // 超过 最大轮询次数 还没有收到成功信息 发送完成通知
                            showContent();
                            // Running out of tries opens the result page with status 20000, which
                            // PaymentResultFragment shows as a failure, together with the order
                            // id.
                            JSONObject retJson = new JSONObject();
                            try {
                                retJson.put("status", "20000");
                                retJson.put("id", orderId);
                                showPaymentResult(retJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // 超过 最大轮询时间 还没有收到成功信息
                        showContent();
                    }
                }
            }, POLLING_DELTAT);
        } else {
            showContent();
        }
    }

    /**
     * 直接显示支付结果
     *
     * @param payResult 支付结果数据
     */
    private void showPaymentResult(String payResult) {
        // The new bundle copies this page's arguments and adds payment_result, so the result page
        // still finds product_price, product_name and PAY_FROM_FRAGMENT.
        Bundle bd = new Bundle(getArguments());
        bd.putString("payment_result", payResult);
        PaymentResultFragment fragment = (PaymentResultFragment) BaseUIFragment.newFragment(getActivity(),
                PaymentResultFragment.class, bd);
        fragment.setSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {
            }

            @Override
            public void onPanelClosed(View view) {
                // When the result page's panel closes, this page finishes too, so it is not left
                // behind the result.
                finishWithoutAnimation();
            }

            @Override
            public void onPanelOpened(View view) {
            }
        });
        showFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PAYMENT_REQUEST_CODE) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    /** 支付结束，获取支付结果 */
                    String result = data.getExtras().getString("pay_result");
                    /* 第三方返回的错误信息  如果支付控件返回 fail，该字段表示支付失败的具体原因*/
                    String errorMsg = data.getExtras().getString("error_msg");
                    // success and in_process are both checked with the server through polling
                    // before any result is shown.
                    if ("success".equals(result) || "in_process".equals(result)) {
                        // 开始轮询
                        startPolling();
                    } else if ("cancel".equals(result)) {
                        ToastUtils.showShortToast(getActivity(), "您取消了本次支付");
                        finish();
                    } else if ("fail".equals(result)) {
                        // wx_app_not_support ends the flow with a hint; any other failure opens
                        // the result page with status 20000 and the error message.
                        if ("wx_app_not_support".equals(errorMsg)) {
                            ToastUtils.showToast(getActivity(), "请先启动微信,然后再尝试");
                            finish();
                        } else {
                            ToastUtils.showToast(getActivity(), "支付失败,请重新支付");
                            JSONObject retJson = new JSONObject();
                            try {
                                retJson.put("status", "20000");
                                retJson.put("message", errorMsg);
                                showPaymentResult(retJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if ("invalid".equals(result)) {
                        ToastUtils.showToast(getActivity(), "未安装微信客户端");
                        finish();
                    } else {
                        // Any other pay_result value is handled like a failure.
                        JSONObject retJson = new JSONObject();
                        try {
                            retJson.put("status", "20000");
                            retJson.put("message", errorMsg);
                            showPaymentResult(retJson.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Cancelled or first-user result codes close the page; any other result code is
                // ignored.
                case Activity.RESULT_CANCELED:
                case Activity.RESULT_FIRST_USER:
                    finish();
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while backAllowed is false, its starting value, and nothing here sets
        // it, so the page is left only through a finish or result path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backAllowed) {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
