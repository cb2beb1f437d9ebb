// Stand-in for the Ping++ payment SDK's PaymentActivity: written from the app's calls. It takes no payment.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes the charge (extra EXTRA_CHARGE, the charge JSON) and answers at once with RESULT_OK and
 * extras "pay_result" and "error_msg". No payment channel exists here, so the answer is "cancel"
 * (nothing was paid), or "fail" with error_msg "invalid_charge" when the charge is not JSON. Only
 * a test may choose another answer, by calling setNextResultForTest before the payment starts.
 */
public class PaymentActivity extends Activity {

    public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

    private static String testPayResult;
    private static String testErrorMsg;

    /**
     * For tests only: the next payment answers with these values instead of "cancel".
     */
    public static synchronized void setNextResultForTest(String payResult, String errorMsg) {
        testPayResult = payResult;
        testErrorMsg = errorMsg;
    }

    private static synchronized String[] takeTestResult() {
        String[] result = testPayResult == null ? null : new String[]{testPayResult, testErrorMsg};
        testPayResult = null;
        testErrorMsg = null;
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payResult = "cancel";
        String errorMsg = "user_cancelled";
        String charge = getIntent().getStringExtra(EXTRA_CHARGE);
        try {
            new JSONObject(charge == null ? "" : charge);
        } catch (JSONException e) {
            payResult = "fail";
            errorMsg = "invalid_charge";
        }
        String[] testResult = takeTestResult();
        if (testResult != null) {
            payResult = testResult[0];
            errorMsg = testResult[1];
        }
        PingppLog.d("pay_result=" + payResult + " error_msg=" + errorMsg);
        Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        data.putExtra("error_msg", errorMsg);
        setResult(RESULT_OK, data);
        finish();
    }
}
