/*
 * End-to-end Robolectric tests that drive the app's screens: drawer login, registration, password
 * reset, profile completion, personal settings, the More pages with log-out, and the home's
 * pregnancy-stage dial. Each test opens a screen with OlderDriver.start and follows each screen a
 * click opens with OlderDriver.next. It treats a null from next as "no new screen" and checks
 * on-screen text, the latest toast and the latest dialog through small helpers. AppDriver supplies
 * fresh phone numbers and registers accounts directly. The app's stored login and the server's
 * account data carry state between steps, and several tests relaunch AppStart to check that values
 * survive a restart.
 */
package com.quavibex.luckymom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavibex.luckymom.model.PersonalInfoamicationContactBean;
import com.quavibex.luckymom.model.TbUser;
import com.quavibex.luckymom.ui.AppStart;
import com.quavibex.luckymom.ui.ExitLoginActivity;
import com.quavibex.luckymom.ui.LoginActivity;
import com.quavibex.luckymom.ui.MoreActivity;
import com.quavibex.luckymom.ui.PasswordResetActivity;
import com.quavibex.luckymom.ui.PersonInformationActivity;
import com.quavibex.luckymom.wheelview.WheelView;

import com.norsaza.luckmom.pregnant.AppDriver;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Every test takes a phone from AppDriver.newPhone (homeRules only after its visitor part), so
 * each works on an account it creates itself.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest {

    /**
     * JUnit runs this after every test, including failing ones.
     */
    @After
    public void stop() throws Exception {
        OlderDriver.stop();
    }

    /**
     * The cast to TextView also covers EditText, which subclasses it, so input fields such as the
     * auto-filled code or the cleared phone field are read the same way.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the whole text in one step; no key events are sent.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Read again on every call, so after a click opens another dialog the next call returns the
     * new one, as in the profile flow's stage, height and weight dialogs.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The settings list holding the row of {@code key}, and the row's position in it. */
    private static Object[] find(Activity settings, String key) {
        // Rows are matched by the bean's interface name rather than the visible label, so a key
        // like "height" is found on whichever pager page and position holds it.
        ViewGroup pager = settings.findViewById(R.id.viewpager);
        for (int k = 0; k < pager.getChildCount(); k++) {
            ListView list = pager.getChildAt(k).findViewById(R.id.contanct_lv);
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (key.equals(((PersonalInfoamicationContactBean) list.getAdapter().getItem(i)).getInterfaceName())) {
                    // Callers cast the list and the boxed position back out of this pair.
                    return new Object[] {list, i};
                }
            }
        }
        // Throwing AssertionError makes a missing key fail the test.
        throw new AssertionError("no row " + key);
    }

    /** What the settings row of {@code key} shows as its value. */
    private static String row(Activity settings, String key) {
        Object[] f = find(settings, key);
        ListView list = (ListView) f[0];
        // Builds a fresh row view from the adapter with a null convertView, so the value comes
        // from the adapter's current data even if that row was never laid out.
        return ((TextView) list.getAdapter().getView((Integer) f[1], null, list).findViewById(R.id.item_value)).getText().toString();
    }

    private static void clickRow(Activity settings, String key) {
        // The listener receives a null view, with the position passed as both position and id.
        Object[] f = find(settings, key);
        ((ListView) f[0]).performItemClick(null, (Integer) f[1], (Integer) f[1]);
    }

    /** Opens the home's side menu and taps an item. */
    private static void menu(Activity home, int item) {
        // The first click opens the side menu, and the second taps the item inside it.
        home.findViewById(R.id.more).performClick();
        home.findViewById(item).performClick();
    }

    private static String toast() {
        // Only the most recent toast is returned, so a check after an action that raises no toast
        // would still see an earlier one.
        return ShadowToast.getTextOfLatestToast();
    }

    private static Activity loginScreen() {
        // AppStart opens the home, and the drawer item rel11 then opens the login screen, which
        // next returns.
        MainActivity main = (MainActivity) OlderDriver.next(OlderDriver.start(AppStart.class));
        menu(main, R.id.rel11);
        return OlderDriver.next(main);
    }

    /** Registers {@code phone} through the drawer's login screen; returns the profile screen it opens. */
    private static Activity registered(String phone) {
        Activity login = loginScreen();
        // Registration starts from a visitor state.
        assertFalse(OlderDriver.app().isLogin());
        login.findViewById(R.id.resgister).performClick();
        Activity reg = OlderDriver.next(login);
        type(reg, R.id.input_phone, phone);
        reg.findViewById(R.id.send_verification).performClick();
        // Sending the code opens no screen.
        assertNull(OlderDriver.next(reg));
        // The code field now holds six characters without the test typing it.
        assertEquals(6, text(reg, R.id.input_verification).length());
        type(reg, R.id.input_password, "pw1234");
        type(reg, R.id.input_password_second, "pw1234");
        reg.findViewById(R.id.register).performClick();
        // Whatever screen register opens is returned; registerAndCompleteProfile expects
        // PersonInformationActivity.
        return OlderDriver.next(reg);
    }

    /** Stored login: AppStart logs in, the home reads the stage; the dial sets pregnancy, which the server keeps. */
    @Test
    public void autoLoginAndStageDial() {
        String phone = AppDriver.newPhone();
        MainActivity main = OlderDriver.loggedIn(phone);
        assertTrue(OlderDriver.app().isLogin());
        // The logged-in home opens no further screen.
        assertNull(OlderDriver.next(main));
        assertEquals("登录成功", toast());
        // Before any stage is set, the stage text shows the unset value.
        assertEquals("未设置", text(main, R.id.pregnancy_sms));

        // pregnancy_end opens the dial's choices, and pregnancying picks pregnancy and brings up
        // the date picker.
        main.findViewById(R.id.pregnancy_end).performClick();
        main.findViewById(R.id.pregnancying).performClick();
        OlderDriver.pickDate(LocalDate.now().minusDays(73)); // not whole weeks: picked and read back, counted alike
        // Called for its effect; the result is ignored and the stage is read only afterwards.
        OlderDriver.next(main);
        assertEquals("怀孕期", text(main, R.id.pregnancy_sms));
        // 73 days is 10 whole weeks plus 3 days (10 × 7 = 70), and the text shows 10.
        assertEquals("怀孕10周", text(main, R.id.sms));

        // A second launch from AppStart shows the same stage and week count.
        Activity again = OlderDriver.next(OlderDriver.start(AppStart.class));
        OlderDriver.next(again);
        assertEquals("怀孕期", text(again, R.id.pregnancy_sms));
        assertEquals("怀孕10周", text(again, R.id.sms));
    }

    /** A visitor registers from the drawer's login screen, completes the profile as pregnant (not without
     *  the last period's date), and reaches the home. */
    @Test
    public void registerAndCompleteProfile() {
        String phone = AppDriver.newPhone();
        Activity info = registered(phone);
        assertTrue(info instanceof PersonInformationActivity);
        assertEquals(phone, OlderDriver.app().getLoginInfo().getUser_phone());

        info.findViewById(R.id.selector_staged_tv).performClick();
        // radio_3 followed by sure_tv sets the stage that the assertion on the next stage text
        // expects.
        dialog().findViewById(R.id.radio_3).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        info.findViewById(R.id.selector_height_tv).performClick();
        ((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(6);
        dialog().findViewById(R.id.sure_tv).performClick();
        info.findViewById(R.id.selector_weight_tv).performClick();
        ((EditText) dialog().findViewById(R.id.weight_edit)).setText("52");
        dialog().findViewById(R.id.sure_tv).performClick();
        info.findViewById(R.id.selector_birthday_tv).performClick();
        OlderDriver.pickDate(LocalDate.of(1990, 3, 8));
        assertEquals("怀孕期", text(info, R.id.selector_staged_tv));
        assertEquals("165", text(info, R.id.selector_height_tv));
        info.findViewById(R.id.next_step).performClick();
        // With the pregnant stage, next_step opens a second screen rather than the home.
        Activity second = OlderDriver.next(info);
        second.findViewById(R.id.success).performClick(); // no date yet: asked for, nothing sent
        assertNull(OlderDriver.next(second));
        assertEquals("请输入末次月经时间", toast());
        second.findViewById(R.id.selector_last_yuejing).performClick();
        // 70 days is exactly 10 weeks, so the home is expected to show 10 weeks.
        OlderDriver.pickDate(LocalDate.now().minusDays(70));
        second.findViewById(R.id.success).performClick();
        MainActivity home = (MainActivity) OlderDriver.next(second);
        // Called so the home finishes loading before its stage is read; the result is ignored.
        OlderDriver.next(home);
        assertEquals("怀孕期", text(home, R.id.pregnancy_sms));
        assertEquals("怀孕10周", text(home, R.id.sms));

        menu(home, R.id.rel13);
        // rel13 opens personal settings, and the following next call lets its rows load.
        Activity settings = OlderDriver.next(home);
        OlderDriver.next(settings);
        assertEquals("1990-03-08", row(settings, "birthday"));
        assertEquals("165", row(settings, "height"));
        // Rows on another page are read only after its tab is clicked and next has run.
        settings.findViewById(R.id.pregnancy_information).performClick();
        OlderDriver.next(settings);
        assertEquals("52.0", row(settings, "weight_beforepreg"));
        assertEquals("怀孕期", row(settings, "pregnant_stage"));
    }

    /** The drawer's login screen logs in; the login is stored for the next start and the home reads the stage. */
    @Test
    public void logIn() {
        String phone = AppDriver.newPhone();
        // The account is created through AppDriver, not through the UI, so this test covers only
        // the login screen.
        AppDriver.register(phone);
        Activity login = loginScreen();
        type(login, R.id.input_phone, phone);
        type(login, R.id.input_password, AppDriver.PASSWORD);
        login.findViewById(R.id.login).performClick();
        MainActivity home = (MainActivity) OlderDriver.next(login);
        // On success the login screen finishes itself.
        assertTrue(login.isFinishing());
        assertTrue(OlderDriver.app().isLogin());
        assertEquals(phone, OlderDriver.app().getLoginInfo().getUser_phone());
        // The stored login keeps the password exactly as typed.
        assertEquals(AppDriver.PASSWORD, OlderDriver.app().getLoginInfo().getUser_password());
        assertNull(OlderDriver.next(home));
        assertEquals("登录成功", toast());
    }

    /** Forgotten password: a code to the phone, checked, a new password set; it logs in, the old one no more. */
    @Test
    public void forgottenPassword() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        Activity login = loginScreen();
        login.findViewById(R.id.forget_password).performClick();
        Activity forget = OlderDriver.next(login);
        type(forget, R.id.input_phone, phone);
        // next_step2 is refused until a code has been sent.
        forget.findViewById(R.id.next_step2).performClick();
        assertEquals("请先发送验证码", toast());
        forget.findViewById(R.id.send_verificatioon2).performClick();
        assertNull(OlderDriver.next(forget));
        assertEquals("验证码已发送", toast());
        // getDeclaredField finds only fields declared on the activity's own class, not inherited
        // ones.
        java.lang.reflect.Field sms = forget.getClass().getDeclaredField("strCode"); // the code the SMS brings
        sms.setAccessible(true);
        // Picks a code that surely differs from the real one: "111111" if the real code is
        // "000000", otherwise "000000".
        type(forget, R.id.input_verification, "000000".equals(sms.get(forget)) ? "111111" : "000000");
        forget.findViewById(R.id.next_step2).performClick();
        assertNull(OlderDriver.next(forget));
        assertTrue(toast().contains("验证码错误"));
        // Typing the real code read from the field lets next_step2 open the reset screen.
        type(forget, R.id.input_verification, (String) sms.get(forget));
        forget.findViewById(R.id.next_step2).performClick();
        Activity reset = OlderDriver.next(forget);
        assertTrue(reset instanceof PasswordResetActivity);
        type(reset, R.id.input_password, "newpw9");
        // Mismatched new passwords are refused with a toast.
        type(reset, R.id.input_password_again, "newpw8");
        reset.findViewById(R.id.next_step).performClick();
        assertEquals("您两次输入的密码不一致，请重新输入", toast());
        type(reset, R.id.input_password, "newpw9");
        type(reset, R.id.input_password_again, "newpw9");
        reset.findViewById(R.id.next_step).performClick();
        assertTrue(OlderDriver.next(reset) instanceof MainActivity);

        // LoginActivity is started directly here, not through the drawer.
        Activity again = OlderDriver.start(LoginActivity.class);
        type(again, R.id.input_phone, phone);
        // The old password is now refused by the server.
        type(again, R.id.input_password, AppDriver.PASSWORD);
        again.findViewById(R.id.login).performClick();
        assertNull(OlderDriver.next(again));
        assertTrue(toast().contains("密码错误"));
        // The new password is accepted and leads to the home.
        type(again, R.id.input_password, "newpw9");
        again.findViewById(R.id.login).performClick();
        assertTrue(OlderDriver.next(again) instanceof MainActivity);
        assertTrue(OlderDriver.app().isLogin());
    }

    /** Personal settings: a number wheel and a date wheel on the contact page, a choice on each other page; kept. */
    @Test
    public void personalSettings() {
        String phone = AppDriver.newPhone();
        MainActivity main = OlderDriver.loggedIn(phone);
        OlderDriver.next(main);
        menu(main, R.id.rel13);
        Activity settings = OlderDriver.next(main);
        // Opening settings starts no further screen.
        assertNull(OlderDriver.next(settings));
        clickRow(settings, "height");
        ((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(7);
        ((WheelView) dialog().findViewById(R.id.day)).setCurrentItem(2);
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(settings);
        // Confirming closes the wheel dialog.
        assertFalse(dialog().isShowing());
        // Month index 7 with day index 2 is expected to show 172.
        assertEquals("172", row(settings, "height"));
        clickRow(settings, "birthday");
        // A leap-day date checks that 29 February is read back unchanged.
        OlderDriver.pickDate(LocalDate.of(1992, 2, 29));
        OlderDriver.next(settings);
        assertEquals("1992-02-29", row(settings, "birthday"));

        settings.findViewById(R.id.pregnancy_information).performClick();
        OlderDriver.next(settings);
        clickRow(settings, "pregnant_stage");
        // The stage row opens no dialog here; it only answers with a toast.
        assertEquals("请到首页设置孕期", toast());
        clickRow(settings, "foetu_num");
        // radio_2 selects the foetus count shown afterwards in the row.
        dialog().findViewById(R.id.radio_2).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(settings);
        assertEquals("双胞胎", row(settings, "foetu_num"));

        settings.findViewById(R.id.life_information).performClick();
        OlderDriver.next(settings);
        clickRow(settings, "famil_dease");
        ListView options = dialog().findViewById(R.id.list_dialog);
        for (int i : new int[] {0, 3}) {
            // Ticks the checkboxes of rows 0 and 3 through freshly built views of the dialog's
            // list, and the row then shows both labels joined by a comma.
            options.getAdapter().getView(i, null, options).findViewById(R.id.list_checkbox).performClick();
        }
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(settings);
        assertEquals("高血压,肿瘤", row(settings, "famil_dease"));

        // Reopening settings from the same home checks that every changed value was kept.
        menu(main, R.id.rel13);
        Activity reopened = OlderDriver.next(main);
        OlderDriver.next(reopened);
        assertEquals("172", row(reopened, "height"));
        assertEquals("1992-02-29", row(reopened, "birthday"));
        reopened.findViewById(R.id.pregnancy_information).performClick();
        OlderDriver.next(reopened);
        assertEquals("双胞胎", row(reopened, "foetu_num"));
        reopened.findViewById(R.id.life_information).performClick();
        OlderDriver.next(reopened);
        assertEquals("高血压,肿瘤", row(reopened, "famil_dease"));
    }

    /** More: FAQ, about with statement and agreement (bundled pages), and log out, after which the app starts as a visitor. */
    @Test
    public void moreAboutAndLogOut() throws Exception {
        String phone = AppDriver.newPhone();
        MainActivity main = OlderDriver.loggedIn(phone);
        OlderDriver.next(main);
        menu(main, R.id.rel14);
        Activity more = OlderDriver.next(main);
        assertTrue(more instanceof MoreActivity);
        // With a login, the More screen shows the logged-in text.
        assertEquals("已登录", text(more, R.id.islogin_tv));
        more.findViewById(R.id.problem_relative).performClick();
        // Both the FAQ page and the pages opened from About load bundled asset files.
        assertPage(OlderDriver.next(more), R.id.tv_problem, "faq.html");
        more.findViewById(R.id.about_relative).performClick();
        Activity about = OlderDriver.next(more);
        about.findViewById(R.id.version_intr).performClick();
        Activity statement = OlderDriver.next(about);
        assertPage(statement, R.id.statement_problem, "one.html");
        // finish_state closes the statement screen.
        statement.findViewById(R.id.finish_state).performClick();
        assertTrue(statement.isFinishing());
        about.findViewById(R.id.version_do).performClick();
        assertPage(OlderDriver.next(about), R.id.argee_problem, "two.html");

        // The account row opens ExitLoginActivity, which shows the logged-in phone.
        more.findViewById(R.id.account_relative).performClick();
        Activity account = OlderDriver.next(more);
        assertTrue(account instanceof ExitLoginActivity);
        assertEquals(phone, text(account, R.id.exit_phone));
        account.findViewById(R.id.exit_login).performClick();
        // Logging out returns to the home.
        assertTrue(OlderDriver.next(account) instanceof MainActivity);
        assertFalse(OlderDriver.app().isLogin());
        // The stored phone is cleared as well as the login flag.
        assertNull(OlderDriver.app().getLoginInfo().getUser_phone());
        // A restart now gives a visitor home that opens nothing further.
        MainActivity visitor = (MainActivity) OlderDriver.next(OlderDriver.start(AppStart.class));
        assertFalse(OlderDriver.app().isLogin());
        assertNull(OlderDriver.next(visitor));
    }

    private static void assertPage(Activity a, int web, String asset) throws Exception {
        assertEquals("file:///android_asset/" + asset, org.robolectric.Shadows.shadowOf((android.webkit.WebView) a.findViewById(web)).getLastLoadedUrl());
        // open throws if the asset is not bundled, so this also proves the page file exists.
        a.getAssets().open(asset).close();
    }

    /** Login refuses an empty or malformed phone on the screen, a wrong password with the server's message; a stored
     *  login the server refuses leaves the start as a visitor. */
    @Test
    public void loginRules() {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        Activity login = loginScreen();
        // An empty phone is refused before any request.
        login.findViewById(R.id.login).performClick();
        assertEquals("您的账号不能为空", toast());
        // A four-digit phone is refused on the screen, and the field is cleared.
        type(login, R.id.input_phone, "2345");
        login.findViewById(R.id.login).performClick();
        assertEquals("您的手机号格式不对，请重新输入", toast());
        assertEquals("", text(login, R.id.input_phone));
        assertNull(OlderDriver.next(login));
        type(login, R.id.input_phone, phone);
        // A well-formed phone with a wrong password reaches the server and is refused with its
        // message.
        type(login, R.id.input_password, "wrong1");
        login.findViewById(R.id.login).performClick();
        assertNull(OlderDriver.next(login));
        assertTrue(toast().contains("密码错误"));
        assertFalse(OlderDriver.app().isLogin());
        assertNull(OlderDriver.app().getLoginInfo().getUser_phone());

        // Stores a login that the server will refuse, to check that the AppStart auto-login
        // handles a failed login.
        TbUser stale = new TbUser();
        stale.setUser_phone(phone);
        stale.setUser_password("wrong1");
        OlderDriver.app().saveLoginInfo(stale);
        // AppStart still opens the home, as a visitor, with the server's refusal in a toast.
        MainActivity main = (MainActivity) OlderDriver.next(OlderDriver.start(AppStart.class));
        assertFalse(OlderDriver.app().isLogin());
        assertTrue(toast().contains("密码错误"));
        assertNull(OlderDriver.next(main));
    }

    /** Register: statement and agreement open from the form; mismatched passwords, a short code, an unticked agreement
     *  are refused on the screen; a wrong code and a taken phone by the server. */
    @Test
    public void registerRules() throws Exception {
        String taken = AppDriver.newPhone();
        AppDriver.register(taken);
        Activity login = loginScreen();
        login.findViewById(R.id.resgister).performClick();
        Activity reg = OlderDriver.next(login);
        // text2 opens the statement and text4 opens the agreement, each checked by its asset page.
        reg.findViewById(R.id.text2).performClick();
        assertPage(OlderDriver.next(reg), R.id.statement_problem, "one.html");
        reg.findViewById(R.id.text4).performClick();
        assertPage(OlderDriver.next(reg), R.id.argee_problem, "two.html");

        type(reg, R.id.input_phone, taken);
        // A phone that is already taken is refused by the server when the code is sent.
        reg.findViewById(R.id.send_verification).performClick();
        assertNull(OlderDriver.next(reg));
        assertTrue(toast().contains("该手机号已注册"));
        type(reg, R.id.input_phone, AppDriver.newPhone());
        type(reg, R.id.input_password, "pw1234");
        type(reg, R.id.input_password_second, "pw4321");
        reg.findViewById(R.id.register).performClick();
        assertEquals("您两次输入的密码不一致，请重新输入", toast());
        // After a mismatch the second password field is cleared.
        assertEquals("", text(reg, R.id.input_password_second));
        type(reg, R.id.input_password, "pw1234");
        type(reg, R.id.input_password_second, "pw1234");
        // A three-character code is refused on the screen.
        type(reg, R.id.input_verification, "123");
        reg.findViewById(R.id.register).performClick();
        assertEquals("请输入正确的验证码", toast());
        type(reg, R.id.input_verification, "123456");
        // The box starts ticked: this first click unticks it and the agreement toast follows, and
        // the second click ticks it again.
        reg.findViewById(R.id.check).performClick();
        reg.findViewById(R.id.register).performClick();
        assertEquals("您需要同意免责声明和服务条款才能注册", toast());
        assertNull(OlderDriver.next(reg));
        reg.findViewById(R.id.check).performClick();
        // No code was sent for this new phone, so the server rejects "123456".
        reg.findViewById(R.id.register).performClick();
        assertNull(OlderDriver.next(reg));
        assertTrue(toast().contains("验证码错误"));
        assertFalse(OlderDriver.app().isLogin());
    }

    /** Profile: with no stage the form is refused; postpartum asks the birth date; not pregnant is sent from the first screen. */
    @Test
    public void profileBranches() {
        Activity info = registered(AppDriver.newPhone());
        // With no stage chosen, next_step is refused and no screen opens.
        info.findViewById(R.id.next_step).performClick();
        assertEquals("请输入孕产日期", toast());
        assertNull(OlderDriver.next(info));
        info.findViewById(R.id.selector_staged_tv).performClick();
        // radio_4 gives the postpartum stage, so the second screen asks for the birth date instead
        // of the last period.
        dialog().findViewById(R.id.radio_4).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        info.findViewById(R.id.next_step).performClick();
        Activity second = OlderDriver.next(info);
        assertEquals("请输入产子时间", text(second, R.id.selector_last_yuejing));
        second.findViewById(R.id.selector_last_yuejing).performClick();
        // A birth 20 days ago puts the home into the postpartum stage, with an empty week text.
        OlderDriver.pickDate(LocalDate.now().minusDays(20));
        second.findViewById(R.id.success).performClick();
        MainActivity home = (MainActivity) OlderDriver.next(second);
        OlderDriver.next(home);
        assertEquals("产褥期", text(home, R.id.pregnancy_sms));
        assertEquals("", text(home, R.id.sms));

        // Uses the first profile screen again after the postpartum branch.
        info.findViewById(R.id.selector_staged_tv).performClick();
        dialog().findViewById(R.id.radio_1).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        info.findViewById(R.id.next_step).performClick();
        // radio_1, the not-pregnant stage, makes next_step open the home directly, with no second
        // screen.
        MainActivity home2 = (MainActivity) OlderDriver.next(info);
        OlderDriver.next(home2);
        assertEquals("非孕产期", text(home2, R.id.pregnancy_sms));
    }

    /** Home: a visitor's tiles ask for a login first; once pregnant the dial refuses not-pregnant, and sets postpartum;
     *  a lost session fails the home's requests without closing it. */
    @Test
    public void homeRules() {
        MainActivity visitor = (MainActivity) OlderDriver.next(OlderDriver.start(AppStart.class));
        // Each visitor tile opens no screen; only the dialog of the last tile, rel14, is
        // confirmed, and it leads to LoginActivity.
        for (int tile : new int[] {R.id.today_read, R.id.check_result, R.id.rel14}) {
            visitor.findViewById(tile).performClick();
            assertNull(OlderDriver.next(visitor));
        }
        dialog().findViewById(R.id.sure_tv).performClick();
        assertTrue(OlderDriver.next(visitor) instanceof LoginActivity);

        String phone = AppDriver.newPhone();
        MainActivity main = OlderDriver.loggedIn(phone);
        OlderDriver.next(main);
        main.findViewById(R.id.pregnancy_end).performClick();
        main.findViewById(R.id.pregnancying).performClick();
        // Pregnancy is set 30 days back, so a pregnant stage exists before the dial is tried
        // again.
        OlderDriver.pickDate(LocalDate.now().minusDays(30));
        OlderDriver.next(main);
        assertEquals("怀孕期", text(main, R.id.pregnancy_sms));
        View all = main.findViewById(R.id.allViews);
        // A touch at x 5, 5 pixels below the top of pregnancy_pic, is sent to allViews before each
        // dial click; the test then expects pop_up to be shown.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, main.findViewById(R.id.pregnancy_pic).getTop() + 5, 0);
        all.dispatchTouchEvent(touch);
        main.findViewById(R.id.pregnancy_end).performClick();
        assertTrue(main.findViewById(R.id.pop_up).isShown());
        // Once pregnant, choosing not pregnant is refused, opens no screen, and leaves the stage
        // unchanged.
        main.findViewById(R.id.no_pregnancy).performClick();
        assertEquals("不能更改到非孕产期", toast());
        assertNull(OlderDriver.next(main));
        assertEquals("怀孕期", text(main, R.id.pregnancy_sms));
        all.dispatchTouchEvent(touch);
        main.findViewById(R.id.pregnancy_end).performClick();
        main.findViewById(R.id.pregnancy_gone).performClick();
        // Picking a birth 3 days ago moves the stage to postpartum, which a restart reads back.
        OlderDriver.pickDate(LocalDate.now().minusDays(3));
        OlderDriver.next(main);
        assertEquals("产褥期", text(main, R.id.pregnancy_sms));
        assertEquals("", text(main, R.id.sms));
        Activity again = OlderDriver.next(OlderDriver.start(AppStart.class));
        OlderDriver.next(again);
        assertEquals("产褥期", text(again, R.id.pregnancy_sms));

        // with the session lost, neither the stage nor the follow count comes: the home stays
        MainActivity lost = (MainActivity) OlderDriver.next(OlderDriver.start(AppStart.class));
        // Clearing the cookie store drops the session after AppStart has run, so the home's next
        // requests go out without it.
        OlderDriver.app().getCookieStore().clear();
        OlderDriver.next(lost);
        // Returning to the home after its failed requests must leave it running, not finishing.
        OlderDriver.returnTo(lost);
        assertFalse(lost.isFinishing());
    }
}
