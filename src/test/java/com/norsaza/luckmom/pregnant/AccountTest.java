/*
 * Drives the account flows through real screens under Robolectric, against the server that
 * AppDriver.backend starts. Most tests begin at AppStart through launch and move from screen to
 * screen with click, which follows the intent each click records. Results are checked through
 * screen classes, view text, toasts and the login state held by LMApplication's shared instance.
 * Each test makes its own account with AppDriver.newPhone, so tests do not clash, although the
 * server and the stored login stay shared.
 */
package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norsaza.luckmom.pregnant.activity.AccountAndSecurityActivity;
import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.activity.LogoutActivity;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.norsaza.luckmom.pregnant.activity.RegisterActivity;
import com.norsaza.luckmom.pregnant.activity.SetModifyPwdActivity;
import com.norsaza.luckmom.pregnant.activity.SettingActivity;
import com.norsaza.luckmom.pregnant.activity.StartStateChooseActivity;
import com.norsaza.luckmom.pregnant.activity.StateChooseActivity;
import com.norsaza.luckmom.pregnant.activity.WebActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.norsaza.luckmom.pregnant.fragments.MainRegisterFragment;
import com.quavibex.luckymom.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs (register, log in, reset, change the password, log out, forced logout), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * This differs from AppDriver.PASSWORD, so the tests can check that the old password stops
     * working.
     */
    private static final String NEW_PASSWORD = "newpass2";

    /** The launcher, as on a new start of the app: auto-login if a login is stored; returns the home screen. */
    private static Activity launch() {
        AppDriver.backend();
        Activity start = AppDriver.start(AppStart.class);
        // Advances 2.5 s of main-looper time so work that AppStart posts can run. It then polls
        // until a screen has been started, and builds that screen from its intent.
        AppDriver.idle(2500);
        AppDriver.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return AppDriver.next(start);
    }

    /** Clicks a view and follows the screen it starts, once the server has answered. */
    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        // A start may be recorded on the activity or on the application, depending on which
        // context started it. AppDriver.next looks in the same two places.
        AppDriver.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return AppDriver.next(a);
    }

    /** Clicks a view that sends a request, and waits for the toast that tells its answer. */
    private static String toast(Activity a, int id) {
        // Reset first, so a toast left from an earlier step cannot end the wait.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        AppDriver.waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** From the app's start, logged out: the My tab opens the register screen, whose title leads to login. */
    private static Activity loginScreen() {
        // When logged out, the My tab opens RegisterActivity, and its right-hand title text opens
        // the login screen.
        Activity login = click(click(launch(), R.id.radionbtn_my), R.id.title_right_text);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    private static Activity logIn(Activity login, String phone, String password) {
        type(login, R.id.login_telephone, phone);
        type(login, R.id.login_password, password);
        return click(login, R.id.login_login);
    }

    /** Asks for the verify code; the server's answer fills it in. */
    private static String code(Activity reg) {
        // The code field is filled by the app from the server's answer, so its text is the real
        // code.
        assertEquals("获取验证码成功", toast(reg, R.id.register_getVerifyCode));
        return text(reg, R.id.register_inputVerifyCode);
    }

    /** Opens the home screen's My tab, which shows the logged-in user's phone. */
    private static String myTab(Activity main) {
        main.findViewById(R.id.radionbtn_my).performClick();
        // Gives the tab switch half a second to bind the My page before its phone label is read.
        AppDriver.idle(500);
        return text(main, R.id.personal_tv_phonenum);
    }

    @Test
    public void register() {
        Activity reg = click(launch(), R.id.radionbtn_my);
        assertTrue(reg instanceof RegisterActivity);
        assertEquals("注册", text(reg, R.id.title_middle_text));
        String phone = AppDriver.newPhone();
        type(reg, R.id.register_telephone, phone);
        assertTrue(code(reg).matches("\\d{6}"));
        type(reg, R.id.register_password, AppDriver.PASSWORD);
        // Each of the two links opens a web screen. The test then checks which server path the web
        // view loaded.
        Activity terms = click(reg, R.id.register_terms);
        assertEquals("服务条款", text(terms, R.id.title_middle_text));
        assertEquals("http://api.example/users/getterms", shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        Activity privacy = click(reg, R.id.register_agreement);
        assertTrue(privacy instanceof WebActivity);
        assertEquals("http://api.example/users/getPrivacyAgreement",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Registration only goes ahead with the agreement box ticked.
        reg.findViewById(R.id.register_agreeCheckbox).performClick();
        // A successful registration logs the user in and opens the stage chooser rather than the
        // login screen.
        Activity choose = click(reg, R.id.register_register);
        assertTrue(choose instanceof StartStateChooseActivity);
        assertTrue(LMApplication.getInstance().isLogin());
        Activity main = click(choose, R.id.start_prepare);
        assertTrue(main instanceof MainActivity);
        // Lets pending requests finish first, so a late answer cannot change state during the next
        // launch.
        AppDriver.quiet();
        // the next start logs in with the new account and reads the chosen stage back from the server
        Activity next = launch();
        assertEquals(phone, myTab(next));
        assertEquals("备孕期", text(next, R.id.txt_pregweek));
    }

    @Test
    public void logIn() {
        String phone = AppDriver.newPhone();
        // Creates the account through the server's HTTP calls, without using the register screen.
        AppDriver.register(phone);
        Activity login = loginScreen();
        type(login, R.id.login_telephone, phone);
        type(login, R.id.login_password, "wrong123");
        // A wrong password leaves the app logged out, with no login info stored.
        assertEquals("密码错误", toast(login, R.id.login_login));
        assertFalse(LMApplication.getInstance().isLogin());
        assertNull(LMApplication.getInstance().getLoginInfo());
        Activity main = logIn(login, phone, AppDriver.PASSWORD);
        assertTrue(main instanceof MainActivity);
        assertTrue(login.isFinishing());
        assertEquals(phone, LMApplication.getInstance().getLoginInfo().getUser_phone());
        TextView greeting = (TextView) main.findViewById(R.id.home_tv_pregnantDuration);
        // The greeting reads "您好" for a logged-in user, while logOut below expects "游客，您好" for a
        // guest.
        assertTrue(AppDriver.waitFor(() -> "您好".contentEquals(greeting.getText())));
        assertEquals(phone, myTab(main));
        // the next start logs in by itself with the stored login
        launch();
        assertTrue(LMApplication.getInstance().isLogin());
    }

    @Test
    public void forgottenPassword() {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        Activity login = loginScreen();
        type(login, R.id.login_telephone, phone);
        // The forgot-password link carries the typed phone over to RegisterActivity in reset mode.
        // In that mode the title is 找回密码 and the agreement row is hidden.
        Activity reset = click(login, R.id.login_forgetPwd);
        assertTrue(reset instanceof RegisterActivity);
        assertEquals("找回密码", text(reset, R.id.title_middle_text));
        assertEquals(phone, text(reset, R.id.register_telephone));
        assertFalse(reset.findViewById(R.id.realive_agree).isShown());
        code(reset);
        type(reset, R.id.register_password, NEW_PASSWORD);
        Activity again = click(reset, R.id.register_register);
        assertTrue(again instanceof LoginActivity);
        type(again, R.id.login_telephone, phone);
        type(again, R.id.login_password, AppDriver.PASSWORD);
        // After the reset, the old password is refused and only the new one logs in.
        assertEquals("密码错误", toast(again, R.id.login_login));
        assertTrue(logIn(again, phone, NEW_PASSWORD) instanceof MainActivity);
    }

    /** The settings screen, reached by a logged-in user from the My tab. */
    private static Activity settings(Activity main) {
        myTab(main);
        Activity settings = click(main, R.id.relative_setting);
        assertTrue(settings instanceof SettingActivity);
        return settings;
    }

    @Test
    public void changePassword() {
        String phone = AppDriver.newPhone();
        // loggedIn stores a login and lets AppStart sign in automatically. The
        // account-and-security row then opens SetModifyPwdActivity.
        Activity modify = click(settings(AppDriver.loggedIn(phone)), R.id.setting_relative_account_security);
        assertTrue(modify instanceof SetModifyPwdActivity);
        type(modify, R.id.modifyPwd_old_password, "wrong123");
        type(modify, R.id.modifyPwd_new_password, NEW_PASSWORD);
        assertEquals("原密码错误", toast(modify, R.id.modifyPwd_complete));
        // A wrong old password keeps the screen open, while success below finishes it.
        assertFalse(modify.isFinishing());
        type(modify, R.id.modifyPwd_old_password, AppDriver.PASSWORD);
        assertEquals("密码修改成功", toast(modify, R.id.modifyPwd_complete));
        assertTrue(modify.isFinishing());
        // The stored login holds the new password, which the next launch's auto-login depends on.
        assertEquals(NEW_PASSWORD, LMApplication.getInstance().getLoginInfo().getPassword());
        // the next start logs in with the new password
        launch();
        assertTrue(LMApplication.getInstance().isLogin());
    }

    @Test
    public void logOut() {
        String phone = AppDriver.newPhone();
        Activity main = AppDriver.loggedIn(phone);
        Activity settings = settings(main);
        Activity home = click(settings, R.id.setting_relative_login_out);
        assertTrue(home instanceof MainActivity);
        // Logging out finishes both the old home screen and the settings screen, and opens a fresh
        // home.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertFalse(LMApplication.getInstance().isLogin());
        assertNull(LMApplication.getInstance().getLoginInfo());
        TextView greeting = (TextView) home.findViewById(R.id.home_tv_pregnantDuration);
        assertTrue(AppDriver.waitFor(() -> "游客，您好".contentEquals(greeting.getText())));
        // Once logged out, the My tab leads back to registration.
        assertTrue(click(home, R.id.radionbtn_my) instanceof RegisterActivity);
        // the next start stays logged out
        launch();
        assertFalse(LMApplication.getInstance().isLogin());
    }

    @Test
    public void forcedLogout() {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"notice_type\":31}");
        // A push notification with notice_type 31 in its extra JSON, which the app answers with a
        // forced logout, as the following asserts show.
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        AppDriver.idle(0);
        assertFalse(LMApplication.getInstance().isLogin());
        Activity logout = AppDriver.next(main);
        assertTrue(logout instanceof LogoutActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的账号已退出登录，请重新登录", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // The dialog's negative button finishes the old home and the logout screen, and opens a
        // fresh home.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertTrue(main.isFinishing() && logout.isFinishing());
        assertTrue(AppDriver.next(logout) instanceof MainActivity);
        // the home's requests, refused now, log no one in again
        AppDriver.idle(3000);
        AppDriver.quiet();
        assertFalse(LMApplication.getInstance().isLogin());
        // nor does a screen's request (完成 on the password screen)
        assertEquals("请先登录", toast(AppDriver.start(AccountAndSecurityActivity.class), R.id.modifyPwd_complete));
        AppDriver.quiet();
        AppDriver.idle(0);
        assertFalse(LMApplication.getInstance().isLogin());
    }

    @Test
    public void registerRefusesBadInput() {
        String taken = AppDriver.newPhone();
        AppDriver.register(taken);
        Activity reg = click(launch(), R.id.radionbtn_my);
        // A seven-digit number fails the app's own format check before any request is made.
        type(reg, R.id.register_telephone, "1390000");
        assertEquals(reg.getString(R.string.ly_input_correct_phone), toast(reg, R.id.register_getVerifyCode));
        type(reg, R.id.register_telephone, taken);
        assertEquals("该手机号已注册", toast(reg, R.id.register_getVerifyCode));
        type(reg, R.id.register_telephone, AppDriver.newPhone());
        String code = code(reg);
        type(reg, R.id.register_password, AppDriver.PASSWORD);
        // With the agreement box not yet ticked, registration stops at the clause toast.
        assertEquals(reg.getString(R.string.ly_agree_clause), toast(reg, R.id.register_register));
        reg.findViewById(R.id.register_agreeCheckbox).performClick();
        // Picks a code that is sure to differ from the real one.
        type(reg, R.id.register_inputVerifyCode, code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误", toast(reg, R.id.register_register));
        assertFalse(LMApplication.getInstance().isLogin());
        // A refused registration starts no screen.
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    @Test
    public void unknownPhoneCanNeitherLogInNorReset() {
        String phone = AppDriver.newPhone();
        Activity login = loginScreen();
        type(login, R.id.login_telephone, phone);
        type(login, R.id.login_password, AppDriver.PASSWORD);
        assertEquals("该手机号未注册", toast(login, R.id.login_login));
        Activity reset = click(login, R.id.login_forgetPwd);
        assertEquals("该手机号未注册", toast(reset, R.id.register_getVerifyCode));
        // An unknown phone gets no verify code, so the field stays empty.
        assertEquals("", text(reset, R.id.register_inputVerifyCode));
    }

    /** The other versions of these screens work when started: MainRegisterFragment, StateChooseActivity, AccountAndSecurityActivity. */
    @Test
    public void otherVersions() {
        // This test skips launch, so it starts the server itself.
        AppDriver.backend();
        FragmentActivity host = AppDriver.start(FragmentActivity.class);
        // MainRegisterFragment is hosted in a bare FragmentActivity, in the window's content view.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainRegisterFragment()).commit();
        AppDriver.idle(0);
        String phone = AppDriver.newPhone();
        type(host, R.id.register_telephone, phone);
        host.findViewById(R.id.register_getVerifyCode).performClick();
        // This polls for the six-digit code to appear in the field instead of waiting on a toast.
        assertTrue(AppDriver.waitFor(() -> text(host, R.id.register_inputVerifyCode).matches("\\d{6}")));
        type(host, R.id.register_password, AppDriver.PASSWORD);
        host.findViewById(R.id.register_agreeCheckbox).performClick();
        // Here registration leads to LoginActivity rather than the stage chooser.
        Activity login = click(host, R.id.register_register);
        assertTrue(login instanceof LoginActivity);
        // the login screen holds the new account
        Activity main = click(login, R.id.login_login);
        assertTrue(main instanceof MainActivity);

        // StateChooseActivity, started directly, still records the chosen stage, which the next
        // launch reads back.
        Activity choose = AppDriver.start(StateChooseActivity.class);
        assertTrue(click(choose, R.id.start_prepare) instanceof MainActivity);
        AppDriver.quiet();
        Activity next = launch();
        assertEquals(phone, myTab(next));
        assertEquals("备孕期", text(next, R.id.txt_pregweek));

        Activity security = AppDriver.start(AccountAndSecurityActivity.class);
        type(security, R.id.modifyPwd_old_password, AppDriver.PASSWORD);
        type(security, R.id.modifyPwd_new_password, NEW_PASSWORD);
        Activity again = click(security, R.id.modifyPwd_complete);
        // After this screen changes the password, the stored login's password is an empty string,
        // and the screen leads to login.
        assertEquals("", LMApplication.getInstance().getLoginInfo().getPassword());
        assertTrue(logIn(again, phone, NEW_PASSWORD) instanceof MainActivity);
    }
}
