package com.quavibex.luckymom;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavibex.luckymom.ui.AppStart;
import com.quavibex.luckymom.ui.PersonInformationActivity;
import com.quavibex.luckymom.wheelview.WheelView;

import com.norsaza.luckmom.pregnant.AppDriver;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest {

    @After
    public void stop() throws Exception {
        OlderDriver.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** What row {@code row} of settings page {@code page} shows as its value. */
    private static String row(Activity settings, int page, int row) {
        ListView list = ((ViewGroup) ((ViewPager) settings.findViewById(R.id.viewpager)).getChildAt(page)).findViewById(R.id.contanct_lv);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_value)).getText().toString();
    }

    /** Stored login: AppStart logs in, the home reads the stage; the dial sets pregnancy, which the server keeps. */
    @Test
    public void autoLoginAndStageDial() {
        String phone = AppDriver.newPhone();
        MainActivity main = OlderDriver.loggedIn(phone);
        assertTrue(OlderDriver.app().isLogin());
        assertNull(OlderDriver.next(main));
        assertEquals("未设置", text(main, R.id.pregnancy_sms));

        main.findViewById(R.id.pregnancy_end).performClick();
        main.findViewById(R.id.pregnancying).performClick();
        OlderDriver.pickDate(LocalDate.now().minusDays(70));
        OlderDriver.next(main);
        assertEquals("怀孕期", text(main, R.id.pregnancy_sms));
        assertEquals("怀孕10周", text(main, R.id.sms));

        MainActivity again = OlderDriver.loggedIn(phone);
        OlderDriver.next(again);
        assertEquals("怀孕期", text(again, R.id.pregnancy_sms));
        assertEquals("怀孕10周", text(again, R.id.sms));
    }

    /** A visitor registers from the drawer's login screen, completes the profile as pregnant, and reaches the home. */
    @Test
    public void registerAndCompleteProfile() {
        MainActivity main = (MainActivity) OlderDriver.next(OlderDriver.start(AppStart.class));
        assertFalse(OlderDriver.app().isLogin());
        main.findViewById(R.id.rel11).performClick();
        Activity login = OlderDriver.next(main);
        login.findViewById(R.id.resgister).performClick();
        Activity reg = OlderDriver.next(login);
        String phone = AppDriver.newPhone();
        type(reg, R.id.input_phone, phone);
        reg.findViewById(R.id.send_verification).performClick();
        assertNull(OlderDriver.next(reg));
        assertEquals(6, text(reg, R.id.input_verification).length());
        type(reg, R.id.input_password, "pw1234");
        type(reg, R.id.input_password_second, "pw1234");
        reg.findViewById(R.id.register).performClick();
        Activity info = OlderDriver.next(reg);
        assertTrue(info instanceof PersonInformationActivity);
        assertEquals(phone, OlderDriver.app().getLoginInfo().getUser_phone());

        info.findViewById(R.id.selector_staged_tv).performClick();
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
        Activity second = OlderDriver.next(info);
        second.findViewById(R.id.selector_last_yuejing).performClick();
        OlderDriver.pickDate(LocalDate.now().minusDays(70));
        second.findViewById(R.id.success).performClick();
        MainActivity home = (MainActivity) OlderDriver.next(second);
        OlderDriver.next(home);
        assertEquals("怀孕期", text(home, R.id.pregnancy_sms));
        assertEquals("怀孕10周", text(home, R.id.sms));

        home.findViewById(R.id.rel13).performClick();
        Activity settings = OlderDriver.next(home);
        OlderDriver.next(settings);
        assertEquals("1990-03-08", row(settings, 0, 5));
        assertEquals("165", row(settings, 0, 6));
    }
}
