/*
 * Exercises the home screen after login: the tab pager, back-to-exit, routes from deep links,
 * broadcasts and chat messages, the web page's share bridge, notifications while in the
 * background, and dialogs at start-up. Deep links go in through controller.newIntent. Chat traffic
 * is handed to EMChatManager as if it came from the chat server, and dialogs are read through
 * shownDialog, which skips closed ones. Most tests begin with homeLoaded, so the pager has its
 * adapter before anything is routed into it.
 */
package com.cyvorio.word.student.modules.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.base.html.PrefsUtil;
import com.cyvorio.word.student.modules.champion.fragment.CountryChamFragment;
import com.cyvorio.word.student.modules.common.ShareDialogFragment;
import com.cyvorio.word.student.modules.common.WebFragment;
import com.cyvorio.word.student.modules.common2.BroadcastSender;
import com.cyvorio.word.student.modules.exam.fragment.DoExamFragment;
import com.cyvorio.word.student.modules.gym.MainGymFragment;
import com.cyvorio.word.student.modules.gym.record.GymRankingFragment;
import com.cyvorio.word.student.modules.login.IntroduceFragment;
import com.cyvorio.word.student.modules.login.SplashFragment;
import com.cyvorio.word.student.modules.tribe.MainTribeFragment;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The home screen after login: loading, the five tabs, routes, deep links, the web page and sharing. */
public class HomeJobsTest extends AppTest {

    @Test
    public void loginLoadsHomeAndEachTabOpensItsPage() throws Exception {
        MainFragment main = login();
        ViewPager pager = view(main, R.id.main_pagers);
        waitUntil(() -> pager.getAdapter() != null);
        // The loading layout is gone once the adapter is set.
        assertEquals(View.GONE, view(main, R.id.gym_main_loading_layout).getVisibility());
        int[] tabs = {R.id.main_tab_exam, R.id.main_tab_cham, R.id.main_tab_gym, R.id.main_tab_class, R.id.main_tab_profile};
        Class<?>[] pages = {MainElephantFragment.class, MainSyncTestFragment.class, MainGymFragment.class,
                MainTribeFragment.class, MainProfileFragment.class};
        // Goes from the last tab, profile at index 4, down to exam at 0. For each one it checks
        // the pager index, the page's class, that the page has a view, and that the tab is
        // selected.
        for (int i = tabs.length - 1; i >= 0; i--) {
            click(main, tabs[i]);
            final int index = i;
            waitUntil(() -> pager.getCurrentItem() == index);
            // instantiateItem returns the page the adapter holds for this index, so its type and
            // view can be checked.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
            assertTrue(pages[i].isInstance(page));
            assertNotNull(page.getView());
            assertTrue(view(main, tabs[i]).isSelected());
        }
        // Back asks once more before it leaves the app.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the toast; the second finishes the activity.
        assertEquals("再按一次退出单词班级", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deepLinkAndRoutesOpenTheChampionScreens() throws Exception {
        homeLoaded();
        deepLink("swordclan://method/openView?view=root_champion_world");
        waitForTop(CountryChamFragment.class);
        // The same route names also arrive as a broadcast. The class championship page sits at
        // pager index 1.
        BroadcastSender.broadcastOpenView("root_champion_class");
        waitForTop(MainChampionFragment.class);
        assertEquals(1, ((ViewPager) view(find(MainFragment.class), R.id.main_pagers)).getCurrentItem());
    }

    @Test
    public void pushMessageOverTheChatOpensItsExam() throws Exception {
        homeLoaded();
        // The chat server delivers the teacher's push: a text message whose "apns" names the action.
        EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        push.setFrom("admin");
        push.addBody(new TextMessageBody("老师布置了新测验"));
        // examName is URI-encoded because it holds non-ASCII text.
        push.setAttribute("apns", "apns://toExam?examID=3001&examType=1&examName=" + Uri.encode("第一单元测验"));
        push.setAttribute("status", 1);
        EMChatManager.getInstance().receiveMessage(push);
        DoExamFragment exam = waitForTop(DoExamFragment.class);
        // The exam opens with the id 3001 from the apns link.
        assertEquals("3001", exam.getArguments().getString("intent_exam_id"));
        // Routing the push marks the message read.
        assertFalse(push.isUnread());
    }

    @Test
    public void commandMessageAfterTheGymLoginRoutesAndKeepsTheDailyReport() throws Exception {
        homeLoaded();
        // The championship's daily report comes as a command message once the gym login has finished.
        EMMessage cmd = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        cmd.setFrom("admin");
        cmd.setAttribute("apns", "apns://openView?view=root_champion_class");
        cmd.setAttribute("type", "1");
        cmd.setAttribute("params", new JSONObject().put("match_id", "7"));
        EMChatManager.getInstance().receiveMessage(cmd);
        waitForTop(MainChampionFragment.class);
        // After this single report with match_id 7, the preference holds ,7.
        assertEquals(",7", PrefsUtil.getString("PRE_DAILY_REPORT_MATC_IDS"));
    }

    @Test
    public void unreadPushAsksOnceTheHomeOpensAgain() throws Exception {
        homeLoaded();
        closeApp();
        // A push sent while the app was closed: the chat server hands it over at the next chat sign-in,
        // before the home has loaded, and it stays unread in its conversation.
        EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        push.setFrom("admin");
        push.addBody(new TextMessageBody("暑期活动开始了"));
        push.setAttribute("apns", "apns://openNewWindow?title=" + Uri.encode("暑期活动") + "&url="
                + Uri.encode("http://scow1.cyvorio.cn/activity.html"));
        push.setAttribute("em_push_title", "暑期活动开始了");
        push.setAttribute("status", 0);
        // The listener removes itself before it delivers the push, so the push is handed over only
        // on the first connection after launch.
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onConnected() {
                EMChatManager.getInstance().removeConnectionListener(this);
                EMChatManager.getInstance().receiveMessage(push);
            }

            @Override
            public void onDisconnected(int error) {
            }
        });
        // The announcement read: no promo chain runs, which would close the push's dialog.
        server.getState().studentByMobile(MOBILE).put("readInfoIDs", new JSONArray().put("801"));
        launch();
        // The wait needs a shown dialog that has a message view.
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.dialog_message_txt) != null);
        assertEquals("暑期活动开始了",
                ((TextView) shownDialog().findViewById(R.id.dialog_message_txt)).getText().toString());
        // Showing the push dialog marks the message read.
        assertFalse(push.isUnread());
        // Confirming opens the web page titled from the link's title parameter.
        shownDialog().findViewById(R.id.dialog_common_confirm).performClick();
        WebFragment web = waitForTop(WebFragment.class);
        assertEquals("暑期活动", web.getArguments().getString("title"));
    }

    @Test
    public void pushInTheBackgroundIsANotification() throws Exception {
        homeLoaded();
        // The app goes to the background: the push is told by a notification that opens the app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        // IMPORTANCE_CACHED makes the app's process look backgrounded to the code that reads the
        // running processes.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        EMMessage push = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        push.setFrom("admin");
        push.addBody(new TextMessageBody("老师布置了新测验"));
        push.setAttribute("apns", "apns://toExam?examID=3001&examType=1");
        push.setAttribute("status", 1);
        EMChatManager.getInstance().receiveMessage(push);
        // Idling the main looper for one second runs the work posted while handling the push,
        // before the notification is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("老师布置了新测验", shadowOf(shown).getContentText().toString());
        // The notification's intent targets the app's own package, so tapping it opens the app.
        assertEquals(activity.getPackageName(), shadowOf(shown.contentIntent).getSavedIntent().getPackage());
        // In the background the push is not routed to the exam page.
        assertFalse(top() instanceof DoExamFragment);
    }

    @Test
    public void webPageShareCallReachesWeChat() throws Exception {
        homeLoaded();
        deepLink("swordclan://method/openNewWindow?title=" + Uri.encode("活动") + "&url="
                + Uri.encode("http://scow1.cyvorio.cn/activity.html"));
        WebFragment web = waitForTop(WebFragment.class);
        WebView webView = (WebView) find(web.getView(), WebView.class);
        ShadowWebView shadow = shadowOf(webView);
        // On its own site the page gets source=androidStudent and the student's token.
        assertTrue(shadow.getLastLoadedUrl().startsWith("http://scow1.cyvorio.cn/activity.html?source=androidStudent"));
        assertTrue(shadow.getLastLoadedUrl().contains("&token="));
        String data = "{\"title\":\"单词部落\",\"text\":\"一起来背单词\",\"url\":\"http://scow1.cyvorio.cn/s\"}";
        // The JSON payload is URI-encoded into the share call, which asks for platform WX and
        // callback onShared.
        String share = "app://doShare?platform=WX&jsCallBack=onShared&data=" + Uri.encode(data);
        // Without WeChat on the phone the user is told so and nothing is sent.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, share);
        assertEquals("您还没有安装微信，暂时无法分享", ShadowToast.getTextOfLatestToast());
        // No share intent is started without the WeChat package installed.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        installWeChat();
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, share);
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The sent text is the payload's text and its url, joined by a newline.
        assertEquals("一起来背单词\nhttp://scow1.cyvorio.cn/s", sent.getStringExtra(Intent.EXTRA_TEXT));
        // After sending, the page's callback is called with success through a javascript: URL.
        assertEquals("javascript:onShared('success')", shadow.getLastLoadedUrl());

        // Back on the home, a page on another site opens too, but without the student's login token.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForTop(MainFragment.class);
        deepLink("swordclan://method/openNewWindow?title=" + Uri.encode("新闻") + "&url="
                + Uri.encode("http://news.example.com/today.html"));
        String outside = shadowOf((WebView) find(waitForTop(WebFragment.class).getView(), WebView.class)).getLastLoadedUrl();
        assertTrue(outside.startsWith("http://news.example.com/today.html?source=androidStudent"));
        // A page on another host gets the source parameter but no token.
        assertFalse(outside.contains("token="));
    }

    @Test
    public void shareDialogSharesTheGymInvite() throws Exception {
        homeLoaded();
        installWeChat();
        deepLink("swordclan://method/openView?view=cup_rank");
        GymRankingFragment ranking = waitForTop(GymRankingFragment.class);
        click(ranking, R.id.btnInvite);
        waitForTop(ShareDialogFragment.class);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_gridview);
        // Item 0 of the share grid is the WeChat target.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent sent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The invite text carries the student's cup count, 120.
        assertEquals("小明在竞技场已获得 120 个奖杯，快来挑战吧", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void transferNoticePromotionAndGreetingShowFromTheStart() throws Exception {
        login("13800000004", PASSWORD);
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.transfer_class_msg) != null);
        Dialog notice = shownDialog();
        assertEquals("王老师已将 三年级二班 转交给李老师，和新老师一起努力吧！",
                ((TextView) notice.findViewById(R.id.transfer_class_msg)).getText().toString());
        notice.findViewById(R.id.transfer_class_confirm).performClick();
        // Confirming the transfer notice records 802 as read, and the server's readInfoIDs then
        // holds only that id.
        waitUntil(() -> "[\"802\"]".equals(String.valueOf(server.getState().getStudent("10004").optJSONArray("readInfoIDs"))));
        // Then the promotion, once its picture has loaded.
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.dialog_ads_img) != null);
        Dialog promotion = shownDialog();
        // The greeting picture, once downloaded, greets the next start.
        waitUntil(() -> !PrefsUtil.getString("greeting_img_filepath").isEmpty());
        // The home's delayed start-up steps (gym socket connect after 500 ms) run before the app closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closeApp();
        launch();
        SplashFragment splash = waitForTop(SplashFragment.class);
        // The greeting picture saved on the first run shows on the splash.
        assertEquals(View.VISIBLE, view(splash, R.id.splash_img_greetimg).getVisibility());
        // The promotion, not yet seen, shows again with its picture from the cache; the picture opens the activity page.
        waitUntil(() -> shownDialog() != promotion && shownDialog().findViewById(R.id.dialog_ads_img) != null);
        shownDialog().findViewById(R.id.dialog_ads_img).performClick();
        WebFragment web = waitForTop(WebFragment.class);
        assertEquals("暑期活动", web.getArguments().getString("title"));
    }

    @Test
    public void signInElsewhereEndsTheSessionWithTheKickedDialog() throws Exception {
        login();
        // Disconnecting with ERROR_CONNECTION_CONFLICT is how this test simulates the account
        // signing in on another device.
        EMChatManager.getInstance().disconnect(EMChatManager.ERROR_CONNECTION_CONFLICT);
        // Waits until both the message dialog is shown and the guide is on top, since the session
        // end and the dialog may settle at different times.
        waitUntil(() -> shownDialog() != null && shownDialog().findViewById(R.id.dialog_message_txt) != null
                && top() instanceof IntroduceFragment);
        assertEquals("该账号已在其他设备登录，如果不是你的操作，请重新登录修改密码。",
                ((TextView) shownDialog().findViewById(R.id.dialog_message_txt)).getText().toString());
    }

    /**
     * Returns the latest dialog only while it is showing; a closed or absent dialog gives null.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Logs in and waits for the pager's adapter, so routes and tabs have pages to land on.
     */
    private MainFragment homeLoaded() throws Exception {
        MainFragment main = login();
        waitUntil(() -> ((ViewPager) view(main, R.id.main_pagers)).getAdapter() != null);
        return main;
    }

    private void deepLink(String link) {
        // Delivers the link to the running activity as a new VIEW intent.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    private void installWeChat() {
        // Registers a package named com.tencent.mm with the shadow package manager, so the app
        // sees WeChat as installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /**
     * Searches depth first for the first view of the given type, starting with the view itself;
     * returns null if there is none.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
