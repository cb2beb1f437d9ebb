/*
 * Runs the login module's flows from a start of MainActivity: the guide, login, registration with
 * an SMS code, password reset, and logout through settings. Tests begin with launch and reach the
 * login page through openLoginFromGuide. relaunch closes and restarts the activity so the route on
 * the next start can be checked, and logout walks back to the guide so the same test can log in
 * again. Refusals are read from the latest toast or the latest shown dialog. Registration results
 * and the SMS codes sent are read back from the fake server.
 */
package com.cyvorio.word.student.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.cyvorio.word.student.AppTest;
import com.cyvorio.word.student.R;
import com.cyvorio.word.student.modules.main.MainFragment;
import com.cyvorio.word.student.modules.main.MainProfileFragment;
import com.cyvorio.word.student.modules.profile.SysSettingFragment;
import com.cyvorio.word.student.widgets.CleanableEditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Launch, log in, register, reset a password and log out, from MainActivity through the screens. */
public class LoginJobsTest extends AppTest {

    /**
     * Types both fields into each CleanableEditText's inner EditText, then taps login. It returns
     * at once, so callers wait for the outcome themselves.
     */
    private void login(LoginFragment page, String mobile, String password) {
        ((CleanableEditText) view(page, R.id.et_login_phone_number)).getEditText().setText(mobile);
        ((CleanableEditText) view(page, R.id.et_login_password)).getEditText().setText(password);
        click(page, R.id.login_btn);
    }

    private void waitForToast(final String text) throws Exception {
        // Passes once the latest toast has exactly this text.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The captcha button turns to the main colour once the server says the mobile is free. */
    private void waitForFreeMobile(RegisterFragment register) throws Exception {
        // The colour is read once from resources and compared with the button's ColorDrawable. The
        // cast fails if the background is some other drawable type.
        int main = activity.getResources().getColor(R.color.color_main);
        waitUntil(() -> ((ColorDrawable) view(register, R.id.regist_captcha_btn).getBackground()).getColor() == main);
    }

    /**
     * Returns null when no dialog has been shown, when the latest one is closed, or when it has no
     * message view, so callers can wait for a non-null result.
     */
    private String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView message = dialog.findViewById(R.id.dialog_message_txt);
        return message == null ? null : message.getText().toString();
    }

    /** First run shows the guide; once it is seen the splash goes to login; a session goes home. */
    @Test
    public void launchRoutesToGuideThenLoginThenHome() throws Exception {
        launch();
        openLoginFromGuide();
        // Once the guide has been seen, the next start leads to the login page.
        relaunch();
        login(waitForTop(LoginFragment.class), MOBILE, PASSWORD);
        waitForTop(MainFragment.class);
        // With a saved session, the next start goes straight to the home.
        relaunch();
        waitForTop(MainFragment.class);
    }

    @Test
    public void loginRefusesWrongPasswordAndBlankPassword() throws Exception {
        launch();
        LoginFragment page = openLoginFromGuide();

        // Spaces alone count as a blank password. The toast is asserted right after the tap, with
        // no wait.
        login(page, MOBILE, "   ");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        // A wrong password is refused in a dialog, and the login page stays on top.
        login(page, MOBILE, "wrong1");
        waitUntil(() -> latestDialogMessage() != null);
        assertEquals("密码错误，请重新输入", latestDialogMessage());
        assertTrue(top() instanceof LoginFragment);
    }

    @Test
    public void registerWithSmsCodeThenLogin() throws Exception {
        String mobile = "13900000009";
        launch();
        click(waitForTop(IntroduceFragment.class), R.id.introduce_registe_btn);
        RegisterFragment register = waitForTop(RegisterFragment.class);
        waitUntil(() -> register.getView().findViewById(R.id.username_txt) != null);

        type(register, R.id.username_txt, mobile);
        // The captcha is only requested after the button shows the mobile is free.
        waitForFreeMobile(register);
        click(register, R.id.regist_captcha_btn);
        waitForToast("短信验证码已发送，请注意查收");
        // The code the fake server sent to this mobile is typed back.
        type(register, R.id.captcha_txt, server.getSmsCode(mobile));
        type(register, R.id.password_txt, "pass1234");
        // next is tapped only once it has become enabled with all three fields filled.
        waitUntil(() -> view(register, R.id.next_btn).isEnabled());
        click(register, R.id.next_btn);
        waitUntil(() -> register.getView().findViewById(R.id.registe_name_edit) != null);

        // Second step: a name and the female choice.
        type(register, R.id.registe_name_edit, "小新");
        click(register, R.id.sex_female);
        click(register, R.id.next_btn);
        waitForTop(MainFragment.class);
        // The server stored the typed name and F for the female choice.
        assertEquals("小新", server.getState().studentByMobile(mobile).optString("userName"));
        assertEquals("F", server.getState().studentByMobile(mobile).optString("sex"));
        relaunch();
        waitForTop(MainFragment.class);
        // Logging out and back in with the new password shows the account was created on the
        // server.
        logout();
        LoginFragment page = openLoginFromGuide();
        login(page, mobile, "pass1234");
        waitForTop(MainFragment.class);
    }

    /** A taken mobile, a wrong SMS code and a one-letter name are each refused with the app's message. */
    @Test
    public void registerRefusesTakenMobileWrongCodeAndShortName() throws Exception {
        String mobile = "13900000008";
        launch();
        click(waitForTop(IntroduceFragment.class), R.id.introduce_registe_btn);
        RegisterFragment register = waitForTop(RegisterFragment.class);
        waitUntil(() -> register.getView().findViewById(R.id.username_txt) != null);

        // MOBILE belongs to an existing student, so typing it alone brings the taken toast, and
        // the captcha button stays disabled.
        type(register, R.id.username_txt, MOBILE);
        waitForToast("手机号已存在");
        assertFalse(view(register, R.id.regist_captcha_btn).isEnabled());

        type(register, R.id.username_txt, mobile);
        waitForFreeMobile(register);
        click(register, R.id.regist_captcha_btn);
        waitForToast("短信验证码已发送，请注意查收");
        String code = server.getSmsCode(mobile);
        // Picks a code that surely differs from the real one: 2222 when the real code is 1111,
        // otherwise 1111.
        type(register, R.id.captcha_txt, code.equals("1111") ? "2222" : "1111");
        type(register, R.id.password_txt, "pass1234");
        click(register, R.id.next_btn);
        waitForToast("验证码错误，请检查后重试");
        // A wrong code leaves the page without the name step.
        assertNull(register.getView().findViewById(R.id.registe_name_edit));

        type(register, R.id.captcha_txt, code);
        click(register, R.id.next_btn);
        waitUntil(() -> register.getView().findViewById(R.id.registe_name_edit) != null);
        // A one-character name is refused, and no student is stored for this mobile.
        type(register, R.id.registe_name_edit, "新");
        click(register, R.id.next_btn);
        assertEquals(activity.getString(R.string.error_name_short), ShadowToast.getTextOfLatestToast());
        assertNull(server.getState().studentByMobile(mobile));
    }

    @Test
    public void forgottenPasswordIsResetAndLogsIn() throws Exception {
        // The mobile of an existing student, whose password was PASSWORD before the reset.
        String mobile = "13800000002";
        launch();
        LoginFragment login = openLoginFromGuide();
        click(login, R.id.forget_password_txt);
        ForgetPasswordFragment forget = waitForTop(ForgetPasswordFragment.class);
        waitUntil(() -> forget.getView().findViewById(R.id.username_txt) != null);

        type(forget, R.id.username_txt, mobile);
        click(forget, R.id.regist_captcha_btn);
        waitForToast("短信验证码已发送，请注意查收");
        String code = server.getSmsCode(mobile);
        // The same wrong-code choice as in registration, 2222 or 1111, whichever differs from the
        // real code.
        type(forget, R.id.captcha_txt, code.equals("1111") ? "2222" : "1111");
        waitUntil(() -> view(forget, R.id.next_btn).isEnabled());
        click(forget, R.id.next_btn);
        waitForToast("验证码错误");
        // After the wrong code, the new-password step is not shown.
        assertNull(forget.getView().findViewById(R.id.password_again_txt));
        type(forget, R.id.captcha_txt, code);
        click(forget, R.id.next_btn);
        waitUntil(() -> forget.getView().findViewById(R.id.password_again_txt) != null);

        type(forget, R.id.password_txt, "newpass1");
        type(forget, R.id.password_again_txt, "newpass2");
        click(forget, R.id.next_btn);
        // The toast is asserted at once after the tap, so the mismatch is refused without a server
        // wait.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.password_again_txt, "newpass1");
        click(forget, R.id.next_btn);
        waitForTop(MainFragment.class);

        logout();
        // The old password should now be refused. The wait only checks that the refusal dialog
        // appeared, and the login page on top is reused for the new password.
        login(openLoginFromGuide(), mobile, PASSWORD);
        waitUntil(() -> latestDialogMessage() != null);
        login((LoginFragment) top(), mobile, "newpass1");
        waitForTop(MainFragment.class);
    }

    @Test
    public void logoutFromSettingsShowsGuide() throws Exception {
        launch();
        login(openLoginFromGuide(), MOBILE, PASSWORD);
        waitForTop(MainFragment.class);
        logout();
        assertTrue(top() instanceof IntroduceFragment);
    }

    /** Closes the activity and starts MainActivity again, as a user reopening the app. */
    private void relaunch() {
        closeApp();
        controller = null;
        launch();
    }

    /** The guide opens on its first picture and swipes on without end; then its login button. */
    private LoginFragment openLoginFromGuide() throws Exception {
        IntroduceFragment guide = waitForTop(IntroduceFragment.class);
        ViewPager pager = view(guide, R.id.introduce_viewpager);
        // The current item must leave a remainder of 0 when divided by 3, so item 0 or 300 both
        // pass. The adapter must also count beyond the current item, so there is always a next
        // page.
        assertEquals(0, pager.getCurrentItem() % 3);
        assertTrue(pager.getAdapter().getCount() > pager.getCurrentItem() + 1);
        click(guide, R.id.introduce_login_btn);
        return waitForTop(LoginFragment.class);
    }

    /** Profile tab, system settings, exit, confirm: the session ends and the guide shows. */
    private void logout() throws Exception {
        MainFragment main = waitForTop(MainFragment.class);
        // The profile page must exist with a view before its tab is tapped and its settings row is
        // used.
        waitUntil(() -> find(MainProfileFragment.class) != null && find(MainProfileFragment.class).getView() != null);
        click(main, R.id.main_tab_profile);
        click(find(MainProfileFragment.class), R.id.ll_sys_setting);
        SysSettingFragment settings = waitForTop(SysSettingFragment.class);
        click(settings, R.id.setting_exit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The right button of the confirm dialog ends the session.
        dialog.findViewById(R.id.tvRight).performClick();
        waitForTop(IntroduceFragment.class);
    }
}
