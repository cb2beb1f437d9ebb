package com.cyvorio.word.student.modules.common2;

import android.content.Intent;
import android.os.Bundle;

import com.hyena.framework.utils.BroadcastUtils;

/**
 * Sends the app's local broadcasts. Each action here is the one its receivers register for, and
 * each extra is the key they read.
 */
public class BroadcastSender {

    private static void send(Intent intent) {
        BroadcastUtils.sendLocalBroadcast(intent);
    }

    private static void send(String action) {
        send(new Intent(action));
    }

    /** MainGymFragment reloads its entrance data. */
    public static void broadcastGymRefresh() {
        send("com.cyvorio.word.student_main_gym_refresh");
    }

    /** The word package list and details reload. */
    public static void broadcastGymPackageRefresh() {
        send("com.cyvorio.word.student_gym_word_package_list_refresh");
    }

    /** The championship word list reloads. */
    public static void sendRefreshBroadcast() {
        send("com.cyvorio.word.student_cham_list_refresh");
    }

    /** MainFragment opens the named route. */
    public static void broadcastOpenView(String view) {
        Intent intent = new Intent("com.cyvorio.rc.action_openview");
        intent.putExtra("view", view);
        send(intent);
    }

    public static void broadcastUserInfoChange() {
        send("com.cyvorio.rc.action_userinfochange");
    }

    public static void broadcastClassInfoChange() {
        send("com.cyvorio.rc.action_classinfochange");
    }

    public static void broadcastElephantInfoChange() {
        send("com.cyvorio.rc.action_elephant_info_change");
    }

    /** count is the new member count, -3 when kicked out of the class, -4 when it was dissolved. */
    public static void broadcastClassMemberCountChange(int count) {
        Intent intent = new Intent("com.cyvorio.word.student.message_class_member_number_change");
        intent.putExtra("count", count);
        send(intent);
    }

    public static void broadcastGradeModify() {
        send("com.cyvorio.word.student.action_grade_modify");
    }

    public static void broadcastSchoolModify() {
        send("com.cyvorio.word.student.action_school_modify");
    }

    /** The receivers re-read the "has_new_skill" preference. */
    public static void broadcastNewSkill() {
        send("com.cyvorio.word.student_has_new_skill");
    }

    /** The receivers re-read the "has_new_backpack" preference. */
    public static void notifyBackpackChanged() {
        send("com.cyvorio.word.student_has_new_backpack");
    }

    /** bottom is the keyboard height, -1 when the keyboard is hidden. */
    public static void broadcastInputChanged(int bottom) {
        Intent intent = new Intent("com.cyvorio.word.student_input_changed");
        intent.putExtra("bottom", bottom);
        send(intent);
    }

    public static void broadcastTabChanged(int tab) {
        Intent intent = new Intent("com.cyvorio.word.student_tab_changed");
        intent.putExtra("tab", tab);
        send(intent);
    }

    /** MainFragment shows the unread marker of the tab. */
    public static void broadcastTabUnreadMsg(int tabType, int unReadNum) {
        Intent intent = new Intent("com.cyvorio.word.tab_un_read_msg");
        intent.putExtra("tabType", tabType);
        intent.putExtra("unReadNum", unReadNum);
        send(intent);
    }

    public static void broadcastNotReadCount() {
        send("com.cyvorio.word.student.ACTION_HOMEWORK_LIST_UNREAD");
    }

    public static void broadcastTeacherNewMatch() {
        send("com.cyvorio.word.student_teacher_newmatch");
    }

    public static void broadcastTeacherEncourage(String coin) {
        Intent intent = new Intent("com.cyvorio.word.student_teacher_encourage");
        intent.putExtra("coin", coin);
        send(intent);
    }

    public static void broadcastChampDailyReport() {
        send("com.cyvorio.word.student.modules.champion.fragment.cham_details_fragment_daily_report");
    }

    public static void broadcastPrincipleWordList(Bundle bundle) {
        Intent intent = new Intent("com.cyvorio.word.student.modules.principle.fragment.get_principle_word_list");
        intent.putExtras(bundle);
        send(intent);
    }

    public static void broadcastPaymentComplete(String paymentStatus, String paymentRespStr) {
        Intent intent = new Intent("com.cyvorio.word.student.action_payment_complete");
        intent.putExtra("paymentStatus", paymentStatus);
        intent.putExtra("paymentRespStr", paymentRespStr);
        send(intent);
    }

    public static void sendTribeListRefreshBroadcast() {
        send("com.cyvorio.word.student.action_tribe_list_refresh");
    }

    public static void notifyRewardReceived() {
        send("com.cyvorio.word.student.action_reward_received");
    }

    public static void notifyCoinMallChanged() {
        send("com.cyvorio.word.student.action_coin_mall_changed");
    }

    public static void onNetworkExit() {
        send("com.cyvorio.word.student.action_network_exit");
    }
}
