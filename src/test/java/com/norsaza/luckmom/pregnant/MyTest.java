/*
 * Covers the my tab, the discover tab and the update check at start by driving real activities
 * under Robolectric. Besides the UI, tests set up server state directly through api, which logs in
 * once per phone over HttpURLConnection and keeps that session cookie in a static map shared by
 * every test in the run. Lists are read through their adapters, whose expected counts are written
 * as items plus the extra rows each list adds. Waits poll until answers arrive, and screens are
 * restarted to prove that the server, or a cache, kept an earlier change.
 */
package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaza.luckmom.pregnant.activity.AboutMomActivity;
import com.norsaza.luckmom.pregnant.activity.CollectActivity;
import com.norsaza.luckmom.pregnant.activity.ConsultPayActivity;
import com.norsaza.luckmom.pregnant.activity.ContactInfoActivity;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountAliBindsActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountMoneyDetailsActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountOrderDetailsActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountRechargeActivity;
import com.norsaza.luckmom.pregnant.activity.MyAccountWithDrawActivity;
import com.norsaza.luckmom.pregnant.activity.MyCollectActivity;
import com.norsaza.luckmom.pregnant.activity.MyLuckCardActivity;
import com.norsaza.luckmom.pregnant.activity.MyLuckyCardExplainActivity;
import com.norsaza.luckmom.pregnant.activity.SetAboutMomActivity;
import com.norsaza.luckmom.pregnant.activity.SetContactInfoActivity;
import com.norsaza.luckmom.pregnant.activity.VideoActivity;
import com.norsaza.luckmom.pregnant.activity.WebActivity;
import com.norsaza.luckmom.pregnant.utils.LYConstant;
import com.quavibex.luckymom.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The "My" tab (wallet, lucky cards, collections, settings), the "Discover" tab and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    /**
     * Maps each phone to the name=value part of its session cookie; being static, the login
     * happens once per phone for the whole run.
     */
    private static final Map<String, String> sCookies = new HashMap<>();

    /** Calls the backend as the user (own session), for what happens outside the app. */
    private static String api(String phone, String path, String form) {
        try {
            // Logs in only the first time a phone is used; every later call reuses that session.
            if (!sCookies.containsKey(phone)) {
                HttpURLConnection c = open("users/login", "tel_no=" + phone + "&password=" + AppDriver.PASSWORD, null);
                // Opening the input sends the login and reads the response, which makes its
                // headers available.
                c.getInputStream().close();
                // Keeps only the part before the first semicolon, the cookie's name and value
                // without its attributes; a missing header makes split throw and the test fail.
                sCookies.put(phone, c.getHeaderField("Set-Cookie").split(";")[0]);
            }
            return new String(open(path, form, sCookies.get(phone)).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any network or read failure becomes an AssertionError, so the calling test fails at
            // this point.
            throw new AssertionError(e);
        }
    }

    private static HttpURLConnection open(String path, String form, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/" + path).openConnection();
        c.setDoOutput(true);
        // The login call passes null and so goes out without a cookie.
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // The form is sent as given, so callers pass it already joined with & and escaped.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return c;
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
        // Selects the last row, then measures and lays out the list again at its current size so
        // the selection reaches its children.
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The first value of a field in a JSON answer. */
    private static String field(String json, String name) {
        // The dot-all pattern skips lazily to the first quoted name, allows an optional opening
        // quote and keeps the digits after it. Example: {"data":{"coupon_id":"17"}} gives 17. Only
        // digits are captured, and if the name is absent the JSON comes back unchanged.
        return json.replaceFirst("(?s).*?\"" + name + "\":\"?(\\d+).*", "$1");
    }

    private static int drawable(ImageView view) {
        // Returns the resource id that Robolectric recorded for the view's drawable, so icons can
        // be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Wallet: the balance, the income and expense list page by page, and one entry's detail. */
    @Test
    public void walletBalanceEntriesAndDetail() {
        String phone = AppDriver.newPhone();
        Activity main = myTab(phone);
        // Twenty-one top-ups of 1.50 give a balance of 31.50 and one more entry than a first page
        // of 20 holds.
        for (int k = 0; k < 21; k++) AppDriver.topUp(main, "1.50");
        assertEquals(phone, text(main, R.id.personal_tv_phonenum));
        Activity account = open(main, R.id.relative_my_account);
        assertTrue(account instanceof MyAccountActivity);
        assertTrue(AppDriver.waitFor(() -> "31.50".equals(text(account, R.id.tv_yue_price))));

        Activity details = open(account, R.id.relative_yue);
        assertTrue(details instanceof MyAccountMoneyDetailsActivity);
        ListView list = (ListView) details.findViewById(R.id.pull_listview);
        // The adapter holds one row beyond the entries: 20 of the 21 arrive first, and the 21st
        // only after the scroll to the end.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 20 + 1));
        scrollToEnd(list);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 21 + 1));

        // Position 1 is the first entry, since the count reserves one extra row ahead of the
        // entries.
        list.performItemClick(null, 1, 0);
        Activity detail = AppDriver.next(details);
        assertTrue(detail instanceof MyAccountOrderDetailsActivity);
        assertTrue(AppDriver.waitFor(() -> "¥1.50".equals(text(detail, R.id.txt_bottom_textnumber))));
        assertEquals("收入", text(detail, R.id.txt_bottom_textcontent));
        // the rows: the amount, the order number (a text, noted with what it was), the time, the balance after
        ViewGroup rows = (ViewGroup) detail.findViewById(R.id.linear_detail);
        assertEquals(4, rows.getChildCount());
        assertEquals("(充值)", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_pre_value)).getText().toString());
    }

    /** An expense (a withdrawal) shows with a minus sign and its note in the list, and as 支出 in its detail. */
    @Test
    public void walletExpenseEntry() {
        String phone = AppDriver.newPhone();
        Activity main = myTab(phone);
        AppDriver.topUp(main, "50");
        // The withdrawal is made on the server directly, so the app sees it only as an entry in
        // the list.
        api(phone, "account/applycash", "money=20&alipay_bind=mom@alipay.example");
        Activity details = open(open(main, R.id.relative_my_account), R.id.relative_yue);
        ListView list = (ListView) details.findViewById(R.id.pull_listview);
        // One top-up and one withdrawal, plus the list's extra row.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 + 1));
        View row = list.getAdapter().getView(1, null, list);
        // The row puts the account note before the negative amount, so 20 shows as -¥20.00.
        assertEquals("(mom@alipay.example)-¥20.00", ((TextView) row.findViewById(R.id.txt_service_money)).getText().toString());
        list.performItemClick(row, 1, 0);
        Activity detail = AppDriver.next(details);
        assertTrue(AppDriver.waitFor(() -> "-¥20.00".equals(text(detail, R.id.txt_bottom_textnumber))));
        assertEquals("支出", text(detail, R.id.txt_bottom_textcontent));
        assertEquals("(mom@alipay.example)", ((TextView) ((ViewGroup) detail.findViewById(R.id.linear_detail)).getChildAt(1)
                .findViewById(R.id.txt_pre_value)).getText().toString());
    }

    /** Recharge: the server takes the order and the outside payment service (a stand-in) leaves it unpaid. */
    @Test
    public void rechargeOrderLeftUnpaid() {
        Activity account = open(myTab(AppDriver.newPhone()), R.id.relative_my_account);
        Activity recharge = open(account, R.id.relative_zhufubao);
        assertTrue(recharge instanceof MyAccountRechargeActivity);
        ((EditText) recharge.findViewById(R.id.myaccount_edt_money)).setText("50");
        recharge.findViewById(R.id.myaccount_tv_next).performClick();
        // An order for 50 is placed; the payment step reports it as unfinished and the screen
        // stays open for another try.
        assertTrue(AppDriver.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(recharge.isFinishing());
        // a blank amount is asked for before anything is sent; the server refuses a zero one
        ((EditText) recharge.findViewById(R.id.myaccount_edt_money)).setText("");
        recharge.findViewById(R.id.myaccount_tv_next).performClick();
        // No wait here: the blank check runs in the app before any request, so its toast is
        // already showing.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.myaccount_edt_money)).setText("0");
        recharge.findViewById(R.id.myaccount_tv_next).performClick();
        // Zero passes the app's own check and the server refuses it, so that toast arrives later.
        assertTrue(AppDriver.waitFor(() -> "请填写充值金额".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Withdraw to Alipay: the server takes the money out and keeps the account, offered the next time. */
    @Test
    public void withdrawToAlipayAccount() {
        Activity main = myTab(AppDriver.newPhone());
        AppDriver.topUp(main, "50");
        Activity account = open(main, R.id.relative_my_account);
        // A top-up of 50 shows as the balance 50.00 once the account screen loads it.
        assertTrue(AppDriver.waitFor(() -> "50.00".equals(text(account, R.id.tv_yue_price))));
        Activity withdraw = open(account, R.id.relative_withdraw);
        assertTrue(withdraw instanceof MyAccountWithDrawActivity);
        assertEquals("可提现余额：¥50.00", text(withdraw, R.id.txt_account_yue));
        // Withdraw-all copies the whole balance into the amount field.
        withdraw.findViewById(R.id.txt_withdraw_all).performClick();
        assertEquals("50.00", text(withdraw, R.id.edt_withdraw_money));
        ((EditText) withdraw.findViewById(R.id.txt_account_show)).setText("mom@alipay.example");
        ((EditText) withdraw.findViewById(R.id.edt_withdraw_money)).setText("20");
        withdraw.findViewById(R.id.txt_withdraw).performClick();
        // The screen finishes only after the server accepts the request; 50 - 20 leaves 30.00.
        assertTrue(AppDriver.waitFor(withdraw::isFinishing));
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());

        // back on the account screen, which reloads the balance when it shows again
        Activity reloaded = AppDriver.start(MyAccountActivity.class);
        assertTrue(AppDriver.waitFor(() -> "30.00".equals(text(reloaded, R.id.tv_yue_price))));
        Activity again = open(reloaded, R.id.relative_withdraw);
        // The account used last time is filled in again from the server.
        assertTrue(AppDriver.waitFor(() -> "mom@alipay.example".equals(text(again, R.id.txt_account_show))));
        assertEquals("可提现余额：¥30.00", text(again, R.id.txt_account_yue));
        ((EditText) again.findViewById(R.id.txt_account_show)).setText("");
        // With the field cleared, the account row opens the saved accounts; picking row 0 and
        // confirming puts it back in the field once control returns.
        again.findViewById(R.id.relative_account).performClick();
        Activity binds = AppDriver.next(again);
        assertTrue(binds instanceof MyAccountAliBindsActivity);
        ListView list = (ListView) binds.findViewById(R.id.lv_ali_binds);
        list.performItemClick(null, 0, 0);
        binds.findViewById(R.id.txt_sure).performClick();
        AppDriver.back(again, binds);
        assertEquals("mom@alipay.example", text(again, R.id.txt_account_show));
        // no account is asked for before anything is sent; more than the balance is refused by the server
        ((EditText) again.findViewById(R.id.txt_account_show)).setText("");
        again.findViewById(R.id.txt_withdraw).performClick();
        assertEquals("请输入支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.txt_account_show)).setText("mom@alipay.example");
        ((EditText) again.findViewById(R.id.edt_withdraw_money)).setText("31");
        // 31 is more than the 30.00 left; the refusal comes from the server, so it is awaited and
        // the screen stays open.
        again.findViewById(R.id.txt_withdraw).performClick();
        assertTrue(AppDriver.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(again.isFinishing());
    }

    /** Lucky cards: the valid ones, the rules page, and the used or expired ones on their own list. */
    @Test
    public void luckyCardsValidAndExpired() {
        String phone = AppDriver.newPhone();
        // The account must exist on the server before api can log in as it.
        AppDriver.register(phone);
        // a personal-doctor service paid with the user's card for it (outside this area)
        String card = field(api(phone, "guid/getMyCoupons", "consult_type=2"), "coupon_id");
        String apply = field(api(phone, "guid/applyconsultXizhou", "doctor_id=1&consult_type=2&buy_weeks=1&coupon_id=" + card), "apply_id");
        api(phone, "pay/payOrderByAccount", "apply_id=" + apply);
        Activity cards = open(myTab(phone), R.id.relative_luckcard);
        assertTrue(cards instanceof MyLuckCardActivity);
        ListView list = (ListView) cards.findViewById(R.id.pull_listview);
        // One valid card, plus two rows this list adds to its count.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1 + 1 + 1));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("张敏的全程看护服务", ((TextView) row.findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals("未使用", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
        // The row shows the issue date, expected to be today.
        assertEquals("发放日期：" + LocalDate.now(), ((TextView) row.findViewById(R.id.tv_expirytime)).getText().toString());
        // a valid card opens the payment of its doctor's service, less what the card is worth (¥20.00 of ¥50.00)
        list.performItemClick(row, 1, 0);
        Activity pay = AppDriver.next(cards);
        assertTrue(pay instanceof ConsultPayActivity);
        assertEquals("张敏", text(pay, R.id.tv_service_desc));
        assertEquals("-¥20.00", text(pay, R.id.tv_card_pay));
        assertEquals("¥30.00", text(pay, R.id.tv_real_price));

        cards.findViewById(R.id.myluckycard_txt_explain).performClick();
        assertTrue(AppDriver.next(cards) instanceof MyLuckyCardExplainActivity);
        cards.findViewById(R.id.btn_pull_listview_expired_luckycard).performClick();
        Activity expired = AppDriver.next(cards);
        assertEquals("查看已失效的卡", text(expired, R.id.title_middle_text));
        ListView old = (ListView) expired.findViewById(R.id.pull_listview);
        // This list counts one row beyond its cards, unlike the valid list's two.
        assertTrue(AppDriver.waitFor(() -> old.getAdapter().getCount() == 1 + 1));
        row = old.getAdapter().getView(1, null, old);
        assertEquals("李文娟的私人医生服务", ((TextView) row.findViewById(R.id.tv_card_name)).getText().toString());
        assertEquals("已使用", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }

    /** Collected articles: the list, a search in it, and one opened with its star filled. */
    @Test
    public void collectedArticlesSearchAndOpen() {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        // Articles are followed on the server, outside the app, before the list opens.
        api(phone, "article/addFollow", "article_id=1");
        api(phone, "article/addFollow", "article_id=4");
        Activity collect = open(myTab(phone), R.id.relative_collect);
        assertTrue(collect instanceof MyCollectActivity);
        ListView list = (ListView) collect.findViewById(R.id.pull_listview);
        // Two articles plus three rows the list adds.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 + 3));
        EditText search = (EditText) collect.findViewById(R.id.collect_edit_search);
        search.setText("血压");
        // The search runs from the keyboard's search action, not from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1 + 3));
        // Position 2 is the first article in this list.
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("血压监测的正确方法", ((TextView) row.findViewById(R.id.discover_tv_title)).getText().toString());
        list.performItemClick(row, 2, 0);
        Activity web = AppDriver.next(collect);
        assertTrue(web instanceof WebActivity);
        // The article's id goes into the page URL under app.example.
        assertEquals("http://app.example/article/view/id/4", ((WebView) web.findViewById(R.id.web_view)).getUrl());
        assertEquals(R.drawable.star2, drawable((ImageView) web.findViewById(R.id.title_right_star)));
    }

    /** The other version of the collection list keeps its first page (utils.ACache) and shows it when the server gives none. */
    @Test
    public void olderCollectionKeepsFirstPage() {
        String phone = AppDriver.newPhone();
        AppDriver.register(phone);
        api(phone, "article/addFollow", "article_id=3");
        AppDriver.loggedIn(phone);
        ListView list = (ListView) AppDriver.start(CollectActivity.class).findViewById(R.id.pull_listview);
        // The first visit loads article 3 from the server and keeps that page.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1 + 3));
        api(phone, "article/cancelFollow", "article_id=3");
        // After the follow is cancelled, the second screen is read without a wait: its rows come
        // from the kept page.
        Activity again = AppDriver.start(CollectActivity.class);
        ListView kept = (ListView) again.findViewById(R.id.pull_listview);
        assertEquals(1 + 3, kept.getAdapter().getCount());
        // The kept row still opens article 3.
        kept.performItemClick(null, 2, 0);
        assertEquals("http://app.example/article/view/id/3", ((WebView) AppDriver.next(again).findViewById(R.id.web_view)).getUrl());
    }

    /** The other version of the about page: the version, the contact page and the service terms. */
    @Test
    public void olderAboutPages() {
        // AppDriver.backend() is the only setup here; the screen starts with no login.
        AppDriver.backend();
        Activity about = AppDriver.start(AboutMomActivity.class);
        assertEquals("V3.3.3", text(about, R.id.about_tv_version));
        assertTrue(open(about, R.id.about_relative_contact_info) instanceof ContactInfoActivity);
        Activity terms = open(about, R.id.about_relative_service_terms);
        assertEquals("http://app.example/users/getterms", ((WebView) terms.findViewById(R.id.web_view)).getUrl());
    }

    /** Settings: the two reminder switches saved to the server, the cache cleared, the about pages. */
    @Test
    public void settingsSwitchesCacheAndAbout() throws Exception {
        String phone = AppDriver.newPhone();
        Activity main = myTab(phone);
        Activity settings = open(main, R.id.relative_setting);
        ImageView notify = (ImageView) settings.findViewById(R.id.setting_notify_iv);
        ImageView warn = (ImageView) settings.findViewById(R.id.setting_warn_iv);
        // Both reminders start on for a new user.
        assertEquals(R.drawable.btn_on, drawable(notify));
        assertEquals(R.drawable.btn_on, drawable(warn));
        settings.findViewById(R.id.setting_relative_msg_notify).performClick();
        settings.findViewById(R.id.setting_relative_record_warn).performClick();
        // Each tap saves to the server; the icons turn off once the answers arrive.
        assertTrue(AppDriver.waitFor(() -> drawable(notify) == R.drawable.btn_off && drawable(warn) == R.drawable.btn_off));
        // A fresh settings screen shows the switches as saved.
        Activity reopened = open(main, R.id.relative_setting);
        assertEquals(R.drawable.btn_off, drawable((ImageView) reopened.findViewById(R.id.setting_notify_iv)));
        assertEquals(R.drawable.btn_off, drawable((ImageView) reopened.findViewById(R.id.setting_warn_iv)));

        // One file under the image folder and one under the user's own folder, named by phone,
        // give the clean something to delete.
        File picture = new File(LYConstant.DEFAULT_SAVE_IMAGE_PATH, "head.jpg");
        File kept = new File(LYConstant.DEFAULT_SD_PATH + phone, "page");
        for (File f : new File[]{picture, kept}) {
            f.getParentFile().mkdirs();
            assertTrue(f.createNewFile());
        }
        reopened.findViewById(R.id.setting_relative_cahce_clean).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        // Clearing removes the whole per-phone folder, not only the file in it.
        assertFalse(kept.getParentFile().exists());

        Activity about = open(reopened, R.id.setting_relative_about_mom);
        assertTrue(about instanceof SetAboutMomActivity);
        assertEquals("V3.3.3", text(about, R.id.about_tv_version));
        assertTrue(open(about, R.id.about_relative_contact_info) instanceof SetContactInfoActivity);
        Activity terms = open(about, R.id.about_relative_service_terms);
        assertEquals("服务条款", text(terms, R.id.title_middle_text));
        // This about page's terms load from api.example, while the other version's page loads from
        // app.example.
        assertEquals("http://api.example/users/getterms", ((WebView) terms.findViewById(R.id.web_view)).getUrl());
    }

    /** Discover tab: the banner and the article list; an article collected and uncollected from its page; a video opened;
     *  late answers to a home screen that has gone. */
    @Test
    public void discoverArticlesCollectAndVideo() {
        String phone = AppDriver.newPhone();
        Activity main = AppDriver.loggedIn(phone);
        main.findViewById(R.id.relative_discover).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.myViewPager);
        // Discover is the pager's third fragment; its list is reached through that fragment's
        // view.
        ListView list = (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.pull_listview);
        // More than three rows means articles have loaded beyond the rows the list adds.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 3));
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("孕早期饮食要点", ((TextView) row.findViewById(R.id.discover_tv_title)).getText().toString());
        // The banner sits inside the list, so it is found through the list.
        ViewPager banner = (ViewPager) list.findViewById(R.id.discover_slideshowView).findViewById(R.id.viewPager);
        assertEquals(2, banner.getAdapter().getCount());
        // The footer reports everything loaded, so this list ends after one page.
        assertEquals("已加载全部", ((TextView) list.findViewById(R.id.listview_foot_more)).getText().toString());
        // the update check at start found no newer version: no update dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) assertEquals(null, d.findViewById(R.id.ly_update_content));

        // Opening an article shows an empty star; a tap collects it, and the collection list then
        // holds it.
        list.performItemClick(row, 2, 0);
        Activity web = AppDriver.next(main);
        assertEquals("孕早期饮食要点", text(web, R.id.title_middle_text));
        ImageView star = (ImageView) web.findViewById(R.id.title_right_star);
        assertEquals(R.drawable.star, drawable(star));
        star.performClick();
        assertTrue(AppDriver.waitFor(() -> drawable(star) == R.drawable.star2));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.relative_my).performClick();
        ListView collected = (ListView) open(main, R.id.relative_collect).findViewById(R.id.pull_listview);
        // One collected article plus the three rows the collection list adds.
        assertTrue(AppDriver.waitFor(() -> collected.getAdapter().getCount() == 1 + 3));
        // The same page's star uncollects it.
        star.performClick();
        assertTrue(AppDriver.waitFor(() -> drawable(star) == R.drawable.star));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        // Row 3 is a video entry: opening it starts VideoActivity with the file URL in its
        // videoUrl extra.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        Activity video = AppDriver.next(main);
        assertTrue(video instanceof VideoActivity);
        assertEquals("http://files.example/system/video/name/exercise", video.getIntent().getStringExtra("videoUrl"));

        // a home screen on Discover left while its articles are on their way: the late answer changes nothing
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        home.get().findViewById(R.id.relative_discover).performClick();
        // The idle lets the tab switch run before the screen is left while loading.
        AppDriver.idle(0);
        AppDriver.leaveWhileLoading(home);
    }
}

