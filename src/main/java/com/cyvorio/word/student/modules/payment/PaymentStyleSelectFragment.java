/*
 * Lets the user pick WeChat or Alipay for a product described by its arguments and starts
 * PaymentFragment with the chosen channel. Prices are shown by dividing their strings by 100, and
 * a purchase agreement must be ticked, which it is at first, before a pay tap goes through. While
 * the view exists it listens for the payment-complete local broadcast, forwards the status to an
 * optional PaymentResultListener and closes itself. The receiver is registered in
 * onViewCreatedImpl and unregistered in onDestroyImpl, so a caller must set the listener before
 * that broadcast to hear the result.
 */
package com.cyvorio.word.student.modules.payment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseSubFragment;
import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.app.text.TextFormatter;
import com.hyena.framework.utils.BroadcastUtils;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.DialogHelper;

import java.text.DecimalFormat;

public class PaymentStyleSelectFragment extends BaseUIFragment<AudioPlayHelper> {
    private String productName;
    /**
     * Price strings as passed in, divided by 100 for display.
     */
    private String productPrice;
    private String originPrice;
    private String productDesc;
    private PaymentResultListener resultListener;
    private ImageView protocolIcon;
    private Dialog protocolDialog;

    /**
     * Starts agreed, so a first pay tap goes straight through unless the user unticks the
     * agreement.
     */
    private boolean protocolAgreed = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Unlike PaymentFragment, this page can be slid closed.
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        Bundle bd = getArguments();
        productName = bd.getString("product_name");
        productPrice = bd.getString("product_price");
        originPrice = bd.getString("product_origin_price");
        productDesc = bd.getString("product_desc");
        View view = View.inflate(getActivity(), R.layout.layout_payment_style_select, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getTitleBar().setTitle("支付");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyvorio.word.student.action_payment_complete");
        // Registered here and unregistered in onDestroyImpl; the action string must match the
        // completion broadcast's action.
        BroadcastUtils.registerLocalReceiver(payResultReceiver, filter);
        TextView productNameText = (TextView) view.findViewById(R.id.tv_payment_title);
        TextView productDescText = (TextView) view.findViewById(R.id.tv_payment_desc);
        TextView productPriceText = (TextView) view.findViewById(R.id.tv_payment_price);
        TextView productOriginPriceText = (TextView) view.findViewById(R.id.tv_payment_origin_price);
        view.findViewById(R.id.ll_payment_wx).setOnClickListener(payClickListener);
        view.findViewById(R.id.ll_payment_alipay).setOnClickListener(payClickListener);
        TextView contentView = (TextView) view.findViewById(R.id.tv_protocol_content);
        contentView.setOnClickListener(protocolClickListener);
        contentView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        contentView.getPaint().setAntiAlias(true);
        protocolIcon = (ImageView) view.findViewById(R.id.iv_protocol_icon);
        protocolIcon.setOnClickListener(protocolClickListener);
        view.findViewById(R.id.tv_protocol_title).setOnClickListener(protocolClickListener);
        productNameText.setText(productName);
        // The literal string "null" is treated like an empty description and hides the line.
        if (!TextUtils.isEmpty(productDesc) && !"null".equals(productDesc)) {
            productDescText.setVisibility(View.VISIBLE);
            productDescText.setText(TextFormatter.format(productDesc));
        } else {
            productDescText.setVisibility(View.GONE);
        }
        DecimalFormat format = new DecimalFormat("0.00");
        // "1990" shows as ¥19.90; a missing or non-numeric price throws here.
        productPriceText.setText("¥" + format.format(Double.parseDouble(productPrice) / 100));
        // The struck-through original price appears only when it is present, is not the string
        // "null" and is not textually equal to the price: "2990" against "1990" shows 29.90,
        // without a currency sign.
        if (!TextUtils.isEmpty(originPrice) && !"null".equals(originPrice) && !originPrice.equals(productPrice)) {
            productOriginPriceText.setVisibility(View.VISIBLE);
            productOriginPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            productOriginPriceText.setText(format.format(Double.parseDouble(originPrice) / 100));
        } else {
            productOriginPriceText.setVisibility(View.GONE);
        }
        protocolIcon.setImageResource(protocolAgreed ? R.drawable.payment_protocol_selected_icon : R.drawable.payment_protocol_unselect_icon);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // A dialog still showing is dismissed along with the page.
        if (protocolDialog != null && protocolDialog.isShowing()) {
            protocolDialog.dismiss();
        }
        BroadcastUtils.unregisterLocalReceiver(payResultReceiver);
    }

    /**
     * 通知支付结果
     *
     * @param respStr
     */
    private void notifySuccess(String respStr) {
        // Both notifiers do nothing when no listener is set.
        if (resultListener != null)
            resultListener.onPaymentSuccess(respStr);
    }

    private void notifyFailure(String respStr) {
        if (resultListener != null)
            resultListener.onPaymentFailure(respStr);
    }

    /**
     * The listener is called from the broadcast receiver, so it must be set before the payment
     * completes for it to get the result.
     */
    public void setResultListener(PaymentResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Receives the paymentRespStr extra of the completion broadcast: onPaymentSuccess for status
     * 99999, onPaymentFailure otherwise.
     */
    public static interface PaymentResultListener {
        void onPaymentSuccess(String resp);

        void onPaymentFailure(String resp);
    }

    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.cyvorio.word.student.action_payment_complete")) {
                String status = intent.getStringExtra("paymentStatus");
                // Only status 99999 counts as success; every other value, including 80004 and
                // 20000, goes to the failure callback. Either way this page then closes.
                if (status.equals("99999")) {
                    notifySuccess(intent.getStringExtra("paymentRespStr"));
                } else {
                    notifyFailure(intent.getStringExtra("paymentRespStr"));
                }
                finishWithoutAnimation();
            }
        }
    };

    /***
     * 处理弹出协议webfragment 协议选中状态
     */
    private View.OnClickListener protocolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_protocol_icon:
                case R.id.tv_protocol_title:
                    // The icon is chosen from the old value before the flip, so it shows the new
                    // state: tapping while agreed sets the unselected icon and protocolAgreed
                    // becomes false.
                    protocolIcon.setImageResource(protocolAgreed ? R.drawable.payment_protocol_unselect_icon : R.drawable.payment_protocol_selected_icon);
                    protocolAgreed = !protocolAgreed;
                    break;

                case R.id.tv_protocol_content:
                    Bundle bd = new Bundle();
                    bd.putString("title", "购买协议");
                    // The agreement URL comes from product_protocolUrl in this page's arguments
                    // and opens in a WebFragment.
                    bd.putString("url", getArguments().getString("product_protocolUrl"));
                    WebFragment fragment = (WebFragment) BaseUIFragment.newFragment(getActivity(), WebFragment.class, bd);
                    showFragment((BaseSubFragment) fragment);
                    break;
            }

        }
    };


    /***
     * 选择支付方式，进入支付页面
     */
    View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without agreement the tap only shows the protocol dialog; one already showing is
            // dismissed first so protocolDialog holds the current one, and its button just
            // dismisses it.
            if (!protocolAgreed) {
                if (protocolDialog != null && protocolDialog.isShowing()) {
                    protocolDialog.dismiss();
                }
                protocolDialog = DialogHelper.showPaymentProtocolDialog(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        protocolDialog.dismiss();
                    }
                });
                protocolDialog.show();
                return;
            }
            String channel = "";
            Bundle bd = getArguments();
            // The tapped row picks wx or alipay; an unmatched view leaves the channel empty.
            switch (v.getId()) {
                case R.id.ll_payment_wx:
                    if (bd != null && !TextUtils.isEmpty(bd.getString("PAY_FROM_FRAGMENT")) && bd.getString("PAY_FROM_FRAGMENT").equals("DIAMOND_FRAGMENT")) {
                        AnalyticsUtils.logEvent("diamond_pay", "微信");
                    }
                    channel = "wx";
                    break;
                case R.id.ll_payment_alipay:
                    if (bd != null && !TextUtils.isEmpty(bd.getString("PAY_FROM_FRAGMENT")) && bd.getString("PAY_FROM_FRAGMENT").equals("DIAMOND_FRAGMENT")) {
                        AnalyticsUtils.logEvent("diamond_pay", "支付宝");
                    }
                    channel = "alipay";
                    break;
            }
            // Copies this page's arguments and adds payment_channel, so PaymentFragment finds
            // productID here and the result page later finds product_price and product_name in the
            // same bundle.
            Bundle args = new Bundle(getArguments());
            args.putString("payment_channel", channel);
            PaymentFragment fragment = (PaymentFragment) BaseUIFragment.newFragment(getActivity(), PaymentFragment.class, args, BaseUIFragment.AnimType.ANIM_NONE);
            showFragment((BaseSubFragment) fragment);
        }
    };
}
