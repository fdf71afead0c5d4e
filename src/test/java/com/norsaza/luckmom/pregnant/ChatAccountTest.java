package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.LoginActivity;
import com.norsaza.luckmom.pregnant.im.XmppConnectionManager;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.quavibex.luckymom.R;

import org.jivesoftware.smack.util.StringUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat account, made and logged in by the register and login screens (prosody, scripts/prosody.sh). Apart from
 * ChatTest, in the sandbox AccountTest uses: the register screen loads a native library, which one sandbox per JVM may load.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatAccountTest {

    @After
    public void disconnect() {
        XmppConnectionManager.getInstance().disconnect();
    }

    /** Registering makes the chat account (p + phone) and logs it in; logging in from the login screen then uses that account. */
    @Test
    public void registerMakesTheChatAccountThatLogsIn() throws Exception {
        AppDriver.backend();
        Activity start = AppDriver.start(AppStart.class);
        AppDriver.idle(2500);
        Activity main = AppDriver.next(start);
        main.findViewById(R.id.radionbtn_my).performClick();
        Activity reg = AppDriver.next(main);
        String phone = AppDriver.newPhone();
        ((EditText) reg.findViewById(R.id.register_telephone)).setText(phone);
        reg.findViewById(R.id.register_getVerifyCode).performClick();
        TextView code = (TextView) reg.findViewById(R.id.register_inputVerifyCode);
        assertTrue(AppDriver.waitFor(() -> code.length() == 6));
        ((EditText) reg.findViewById(R.id.register_password)).setText(AppDriver.PASSWORD);
        reg.findViewById(R.id.register_agreeCheckbox).performClick();
        reg.findViewById(R.id.register_register).performClick();
        String account = "p" + phone + "@" + RequireType.XMPP_SERVICE_NAME;
        assertTrue(AppDriver.waitFor(() -> account.equals(chatAccount())));
        reg.findViewById(R.id.title_right_text).performClick();
        Activity login = AppDriver.next(reg);
        assertTrue(login instanceof LoginActivity);
        assertEquals(null, chatAccount()); // the login screen starts a new connection
        ((EditText) login.findViewById(R.id.login_telephone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(AppDriver.PASSWORD);
        login.findViewById(R.id.login_login).performClick();
        assertTrue(AppDriver.waitFor(() -> account.equals(chatAccount())));
    }

    private static String chatAccount() {
        String user = XmppConnectionManager.getInstance().getConnection().getUser();
        return user == null ? null : StringUtils.parseBareAddress(user);
    }
}
