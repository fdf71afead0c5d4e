package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaza.luckmom.pregnant.activity.MyAccountActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountMoneyDetailsActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountOrderDetailsActivity;
import com.quavibex.luckymom.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The "My" tab (wallet, lucky cards, collections, settings), the "Discover" tab and the update check at start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTest {
    private static final Map<String, String> sCookies = new HashMap<>();

    /** Calls the backend as the user (own session), for what happens outside the app. */
    private static String api(String phone, String path, String form) {
        try {
            if (!sCookies.containsKey(phone)) {
                HttpURLConnection c = open("users/login", "tel_no=" + phone + "&password=" + AppDriver.PASSWORD, null);
                c.getInputStream().close();
                sCookies.put(phone, c.getHeaderField("Set-Cookie").split(";")[0]);
            }
            return new String(open(path, form, sCookies.get(phone)).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection open(String path, String form, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /** The outside payment service pays a recharge order of the user, so the server credits the wallet. */
    private static void paid(String phone, String money) {
        String order = api(phone, "pay/applyRecharge", "money=" + money).replaceAll(".*\"order_no\":\"([^\"]+)\".*", "$1");
        api(phone, "pay/native_pay_notifyurl", "out_trade_no=" + order + "&trade_status=TRADE_SUCCESS&total_fee=" + money);
    }

    /** The home screen of a logged-in user with the "My" tab open. */
    private static Activity myTab(String phone) {
        Activity main = AppDriver.loggedIn(phone);
        main.findViewById(R.id.relative_my).performClick();
        AppDriver.idle(100);
        return main;
    }

    /** Opens the screen that a row of the "My" tab starts. */
    private static Activity open(Activity main, int row) {
        main.findViewById(row).performClick();
        return AppDriver.next(main);
    }

    /** Scrolls a list to its end and lets it come to rest, as a person's fling does. */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Wallet: the balance, the income and expense list page by page, and one entry's detail. */
    @Test
    public void walletBalanceEntriesAndDetail() throws Exception {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        for (int k = 0; k < 21; k++) paid(phone, "1.50");
        Activity account = open(myTab(phone), R.id.relative_my_account);
        assertTrue(account instanceof MyAccountActivity);
        assertTrue(AppDriver.waitFor(() -> "31.50".equals(text(account, R.id.tv_yue_price))));
        AppDriver.screenshot(account, "/tmp/my_account.png");

        Activity details = open(account, R.id.relative_yue);
        assertTrue(details instanceof MyAccountMoneyDetailsActivity);
        ListView list = (ListView) details.findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 20 + 1));
        AppDriver.screenshot(details, "/tmp/my_details.png");
        scrollToEnd(list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 21 + 1));

        list.performItemClick(null, 1, 0);
        Activity detail = AppDriver.next(details);
        assertTrue(detail instanceof MyAccountOrderDetailsActivity);
        AppDriver.waitFor(() -> text(detail, R.id.txt_bottom_textnumber).contains("1.50"));
        AppDriver.screenshot(detail, "/tmp/my_detail.png");
        assertEquals("收入", text(detail, R.id.txt_bottom_textcontent));
    }
}

