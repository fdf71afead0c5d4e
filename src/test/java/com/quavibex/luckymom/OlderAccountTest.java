package com.quavibex.luckymom;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.norsaza.luckmom.pregnant.AppDriver;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OlderAccountTest {

    @After
    public void stop() throws Exception {
        OlderDriver.stop();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
}
