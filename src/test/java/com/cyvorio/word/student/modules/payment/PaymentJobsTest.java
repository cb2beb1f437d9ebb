/*
 * Checks the diamond purchase against the test server. payForFirstProduct logs in and opens the
 * gym tab and the diamond page. It buys the first of two products over the WeChat channel, builds
 * the payment activity from the captured request and hands its result back to the host activity.
 * The client result is success in both tests; only whether the student's latest order is marked
 * paid differs. Without the mark the result page must say failure and the count stays; with it the
 * page says success and the count grows by 60.
 */
package com.cyvorio.word.student.modules.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.gym.diamond.GymDiamondFragment;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Buying diamonds (job 43): diamond page, channel choice, Ping++ and the server's verdict. */
public class PaymentJobsTest extends AppTest {

    /**
     * Reads the student's gym personalInfo from the server state, so diamond counts are checked
     * where the server keeps them rather than in the UI.
     */
    private JSONObject personal(String id) throws Exception {
        return server.getState().getStudent(id).getJSONObject("gym").getJSONObject("personalInfo");
    }

    /**
     * From the gym tab: the diamond page, the first product, its confirm dialog and the WeChat channel;
     * Ping++ reports success, and the provider's notice reaches the server only when {@code notice}.
     */
    private void payForFirstProduct(String mobile, String studentId, boolean notice) throws Exception {
        // Set before anything starts, so the payment activity built later reports success with an
        // empty second argument.
        PaymentActivity.setNextResultForTest("success", "");
        MainFragment main = login(mobile, PASSWORD);
        click(main, R.id.main_tab_gym);
        // The gym page must be attached and its tv_make_war_btn visible before the diamond entry
        // is tapped.
        waitUntil(() -> gym(main) != null && view(gym(main), R.id.tv_make_war_btn).getVisibility() == View.VISIBLE);
        click(gym(main), R.id.llDiamond);
        GymDiamondFragment diamonds = waitForTop(GymDiamondFragment.class);
        GridView grid = view(diamonds, R.id.diamond_produce_list);
        // Two products are expected; item 0 is clicked with a view built by the adapter, so it
        // does not depend on laid-out children.
        waitUntil(() -> grid.getCount() == 2);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Confirms the purchase in the dialog the item click opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOnlyOne).performClick();
        PaymentStyleSelectFragment style = waitForTop(PaymentStyleSelectFragment.class);
        click(style, R.id.ll_payment_wx);
        waitForTop(PaymentFragment.class);
        // The system runs Ping++'s activity and hands its answer back to the payment page.
        ShadowActivity shadow = shadowOf(activity);
        // The payment page starts the payment activity on a later looper turn, so this polls for
        // the request before taking it.
        waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        // The activity is built from the captured intent and set up; its result code and data are
        // then read from its shadow.
        ActivityController<PaymentActivity> ping = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup();
        ShadowActivity pingShadow = shadowOf(ping.get());
        if (notice) {
            // The order is marked paid before the result is delivered, so the page's later outcome
            // reflects it.
            server.getState().markPaid(server.getState().lastOrderId(studentId));
        }
        // Routes the payment activity's result to the host activity, as the system would for the
        // page that asked.
        shadow.receiveResult(started.intent, pingShadow.getResultCode(), pingShadow.getResultIntent());
    }

    private static MainGymFragment gym(MainFragment main) {
        // Returns the first child gym fragment that has a view, or null while none does; waitUntil
        // relies on the null.
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof MainGymFragment && f.getView() != null) {
                return (MainGymFragment) f;
            }
        }
        return null;
    }

    @Test
    public void unpaidBillShowsTheFailureAndAddsNoDiamonds() throws Exception {
        int before = personal("10001").getInt("diamondCount");
        payForFirstProduct(MOBILE, "10001", false);
        PaymentResultFragment result = waitForTop(PaymentResultFragment.class);
        assertEquals("支付失败", ((TextView) view(result, R.id.payment_status_text)).getText().toString());
        // Failure must leave the count exactly as read before.
        assertEquals(before, personal("10001").getInt("diamondCount"));
    }

    @Test
    public void paidBillShowsSuccessAndAddsTheDiamonds() throws Exception {
        int before = personal("10002").getInt("diamondCount");
        payForFirstProduct("13800000002", "10002", true);
        PaymentResultFragment result = waitForTop(PaymentResultFragment.class);
        assertEquals("支付成功", ((TextView) view(result, R.id.payment_status_text)).getText().toString());
        // The first product adds 60 diamonds on the server.
        assertEquals(before + 60, personal("10002").getInt("diamondCount"));
    }
}
