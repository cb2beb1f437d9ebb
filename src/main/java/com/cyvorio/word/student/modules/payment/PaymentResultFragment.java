/*
 * Shows the outcome of a purchase from the payment_result JSON in its arguments and reports it
 * back when the user leaves. renderResult picks one of three layouts by the status field: 99999 is
 * success, 80004 is the purchase limit, and anything else is a failure. Both the confirm button
 * and the back key broadcast the status and the full JSON through BroadcastSender and then finish.
 */
package com.cyvorio.word.student.modules.payment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyena.framework.app.fragment.BaseUIFragment;
import com.hyena.framework.log.LogUtil;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.api.ApiUrls;
import com.cyvorio.word.student.modules.common2.AnalyticsUtils;
import com.cyvorio.word.student.modules.common2.AudioPlayHelper;
import com.cyvorio.word.student.modules.common2.BroadcastSender;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentResultFragment extends BaseUIFragment<AudioPlayHelper> {
    /**
     * JSON string built by PaymentFragment, parsed in renderResult.
     */
    private String paymentResult;

    /**
     * Set by renderResult and sent whole in the completion broadcast from both the confirm button
     * and the back key.
     */
    private JSONObject resultJson;
    /**
     * Empty when the JSON has no status, and an empty status falls into the failure layout.
     */
    private String status;

    private TextView statusText;
    private TextView descText;
    private TextView confirmButton;
    private TextView priceText;
    private ImageView statusIcon;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        Bundle bd = getArguments();
        paymentResult = bd.getString("payment_result");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("支付结果");
        return View.inflate(getActivity(), R.layout.layout_payment_result, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The title bar's back button is hidden, so the page is left through the confirm button or
        // the back key, and both broadcast first.
        getUIFragmentHelper().getTitleBar().setBackBtnVisible(false);
        statusText = (TextView) view.findViewById(R.id.payment_status_text);
        descText = (TextView) view.findViewById(R.id.payment_status_desc);
        statusIcon = (ImageView) view.findViewById(R.id.payment_status_icon);
        confirmButton = (TextView) view.findViewById(R.id.payment_result_confirm);
        priceText = (TextView) view.findViewById(R.id.payment_price);

        renderResult();
    }

    private void renderResult() {
        try {
            resultJson = new JSONObject(paymentResult);
            if (ApiUrls.isDebugMode()) {
                LogUtil.log("Alex----respjson", resultJson.toString());
            }
            status = resultJson.optString("status");
            Bundle bd = getArguments();
            if ("99999".equals(status)) {
                // The analytics event is logged only when PAY_FROM_FRAGMENT in the arguments
                // equals DIAMOND_FRAGMENT.
                if (bd != null && !TextUtils.isEmpty(bd.getString("PAY_FROM_FRAGMENT")) && bd.getString("PAY_FROM_FRAGMENT").equals("DIAMOND_FRAGMENT")) {
                    AnalyticsUtils.logEvent("diamond_pay_result", "支付成功");
                }
                statusText.setText("支付成功");
                statusIcon.setImageResource(R.drawable.icon_payment_success);
                priceText.setVisibility(View.VISIBLE);
                // product_price is divided by 100 and formatted with two decimals: "1990" shows as
                // ¥19.90.
                priceText.setText("¥" + new DecimalFormat("0.00").format(Double.parseDouble(getArguments().getString("product_price")) / 100));
                descText.setText("恭喜，您已购买" + getArguments().getString("product_name"));
                confirmButton.setText("确 认");
            } else if ("80004".equals(status)) {
                if (bd != null && !TextUtils.isEmpty(bd.getString("PAY_FROM_FRAGMENT")) && bd.getString("PAY_FROM_FRAGMENT").equals("DIAMOND_FRAGMENT")) {
                    AnalyticsUtils.logEvent("diamond_pay_result", "支付失败");
                }
                statusText.setText("购买失败");
                descText.setText("已到达购买上限，不能再买");
                priceText.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_payment_fail);
                confirmButton.setText("返 回");
            } else {
                if (bd != null && !TextUtils.isEmpty(bd.getString("PAY_FROM_FRAGMENT")) && bd.getString("PAY_FROM_FRAGMENT").equals("DIAMOND_FRAGMENT")) {
                    AnalyticsUtils.logEvent("diamond_pay_result", "支付失败");
                }
                statusText.setText("支付失败");
                descText.setText("支付遇到问题,请重新支付");
                priceText.setVisibility(View.GONE);
                statusIcon.setImageResource(R.drawable.icon_payment_fail);
                confirmButton.setText("返回重新购买");
            }
            // The listener is attached only when parsing succeeds; after a JSONException the views
            // keep their layout defaults.
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BroadcastSender.broadcastPaymentComplete(status, resultJson.toString());
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always broadcasts and finishes; every other key is consumed by returning true.
            BroadcastSender.broadcastPaymentComplete(status, resultJson.toString());
            finish();
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
