package com.cyvorio.word.student.modules.payment.bean;

import com.hyena.framework.network.TaskResult;

import org.json.JSONObject;

/**
 * Reply to create-bill and pay-verify: data{orderID, statusCode, charge}. charge is the Ping++
 * charge object for create-bill and the payment status object ({status, id, ...}) for pay-verify;
 * it is kept as JSON text. statusCode 80003 means not paid yet, 80004 the purchase limit. sign and
 * timestamp hold the AES key and IV of the request.
 */
public class PaymentOrder extends TaskResult {

    public String orderId;

    public String statusCode;

    public String chargeJson;

    public String sign;

    public String timestamp;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isAvailable() && jsonObject.has("data")) {
            JSONObject data = jsonObject.optJSONObject("data");
            orderId = data.optString("orderID");
            statusCode = data.optString("statusCode");
            Object charge = data.opt("charge");
            chargeJson = charge == null ? "" : charge.toString();
        }
    }
}
