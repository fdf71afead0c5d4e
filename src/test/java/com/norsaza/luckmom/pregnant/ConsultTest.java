package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.ConsultDoctorDetailActivity;
import com.norsaza.luckmom.pregnant.activity.ConsultLookDoctorActivity;
import com.norsaza.luckmom.pregnant.activity.DoctorEvaluateActivity;
import com.norsaza.luckmom.pregnant.activity.DoctorIntroduceActivity;
import com.norsaza.luckmom.pregnant.activity.ImageShowerActivity;
import com.norsaza.luckmom.pregnant.bean.ChatItemBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.net.RequireType;
import com.quavibex.luckymom.R;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Consulting a doctor, from the consult tab of a logged-in user, against the backend's seeded doctors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultTest {

    // ---- the jobs ----

    /** The consult tab shows its banner, and after a pull the doctor now serving the user. */
    @Test
    public void consultTabShowsTheDoctorsServingMe() throws Exception {
        Activity main = consultTab();
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.slideshowView);
        assertEquals(1, ((ViewPager) banner.findViewById(R.id.viewPager)).getAdapter().getCount());
        AppDriver.paidService(main, 1, "30");
        ListView list = (ListView) main.findViewById(R.id.pull_listview);
        pull(list);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 3));
        assertEquals("李文娟", text(row(list, 2), R.id.txt_name));
        // the top view above the rows (position 1) opens nothing
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** Find doctors: every seeded doctor on the first page, the followed ones on the second, also after a pull and
     *  when the screen is made again; a row opens the doctor; a late answer after leaving. */
    @Test
    public void findDoctorsAllAndFollowed() {
        Activity main = consultTab();
        AppDriver.api(main, "http://api.example/doctor/follow", "doctor_id", "2");
        Activity look = open(main, R.id.txt_lookdoc);
        ListView all = pageList(look, 0), mine = pageList(look, 1);
        assertTrue(AppDriver.waitFor(() -> all.getCount() == 5 && mine.getCount() == 3));
        assertEquals("王海燕", text(row(mine, 1), R.id.txt_name));
        // a pull loads the followed doctors again
        AppDriver.api(main, "http://api.example/doctor/follow", "doctor_id", "3");
        pull(mine);
        assertTrue(AppDriver.waitFor(() -> mine.getCount() == 4));
        look.findViewById(R.id.title_doctor_my).performClick();
        assertEquals(1, ((ViewPager) look.findViewById(R.id.vPager)).getCurrentItem());
        all.performItemClick(row(all, 3), 3, 3);
        Activity detail = AppDriver.next(look);
        assertTrue(AppDriver.waitFor(() -> "张敏".contentEquals(((TextView) detail.findViewById(R.id.txt_doctor_name)).getText())));

        // made again by the system (as after a rotation), both lists come back, each as it was
        ActivityController<ConsultLookDoctorActivity> again = Robolectric.buildActivity(ConsultLookDoctorActivity.class, look.getIntent()).setup();
        again.recreate();
        AppDriver.idle(0);
        ListView allAgain = pageList(again.get(), 0), mineAgain = pageList(again.get(), 1);
        assertTrue(AppDriver.waitFor(() -> allAgain.getCount() == 5 && mineAgain.getCount() == 4));
        // left while a pull's answer is on its way: the late answer changes nothing
        AppDriver.quiet();
        pull(allAgain);
        again.pause().stop().destroy();
        AppDriver.quiet();
        AppDriver.idle(0);
    }

    /** Search by text from find doctors: the result list, a row opening the doctor, and the text kept in the search history. */
    @Test
    public void searchDoctorsWithHistory() {
        Activity main = consultTab();
        Activity look = open(main, R.id.txt_lookdoc);
        Activity filter = open(look, R.id.title_right_text);
        assertEquals(View.GONE, filter.findViewById(R.id.linear_tag).getVisibility());
        EditText search = (EditText) filter.findViewById(R.id.edit_search);
        search.setText("儿科");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity result = AppDriver.next(filter);
        ListView list = (ListView) result.findViewById(R.id.pull_my_consult);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 3));
        assertEquals("张敏", text(row(list, 1), R.id.txt_name));
        list.performItemClick(row(list, 1), 1, 1);
        Activity detail = AppDriver.next(result);
        assertTrue(result.isFinishing());
        assertTrue(AppDriver.waitFor(() -> "儿童医院".contentEquals(((TextView) detail.findViewById(R.id.txt_hostpital)).getText())));
        // typing the same text again offers it from the saved history
        search.setText("");
        search.setText("儿科");
        ListView history = (ListView) filter.findViewById(R.id.lv_search_basedate);
        AppDriver.idle(0);
        assertEquals(1, history.getCount());
        assertEquals("儿科", history.getAdapter().getItem(0));
        // and the saved search leads to the same doctor
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        Activity again = AppDriver.next(filter);
        ListView list2 = (ListView) again.findViewById(R.id.pull_my_consult);
        assertTrue(AppDriver.waitFor(() -> list2.getCount() == 3));
        list2.performItemClick(row(list2, 1), 1, 1);
        Activity detail2 = AppDriver.next(again);
        assertTrue(detail2 instanceof ConsultDoctorDetailActivity);
    }

    /** A doctor's page: follow, seen again on reopening, then unfollow. */
    @Test
    public void followAndUnfollowADoctor() {
        Activity main = consultTab();
        Activity detail = doctor(main, 1);
        CheckBox follow = (CheckBox) detail.findViewById(R.id.cb_attention);
        assertTrue(!follow.isChecked());
        follow.performClick();
        assertTrue(AppDriver.waitFor(() -> "已关注".contentEquals(follow.getText())));
        Activity again = doctor(main, 1);
        CheckBox follow2 = (CheckBox) again.findViewById(R.id.cb_attention);
        // the page first shows what it kept from last time, then the server's answer
        assertTrue(AppDriver.waitFor(follow2::isChecked));
        follow2.performClick();
        assertTrue(AppDriver.waitFor(() -> "关注".contentEquals(follow2.getText())));
        CheckBox follow3 = (CheckBox) doctor(main, 1).findViewById(R.id.cb_attention);
        assertTrue(AppDriver.waitFor(() -> !follow3.isChecked()));
    }

    /** The doctor's profile, from the doctor's page, and the other version's profile screen given the same doctor. */
    @Test
    public void doctorProfile() {
        Activity detail = doctor(consultTab(), 1);
        Activity profile = open(detail, R.id.relative_lookdoc_detail);
        assertEquals("从事产科临床工作二十年，擅长高危妊娠管理。", text(profile.getWindow().getDecorView(), R.id.txt_doctor_introduce));
        assertEquals("妊娠期高血压 妊娠期糖尿病 高危妊娠", text(profile.getWindow().getDecorView(), R.id.txt_doctor_skill));
        Intent other = new Intent(detail, DoctorIntroduceActivity.class)
                .putExtra("Bean", profile.getIntent().getSerializableExtra("bean"));
        Activity old = AppDriver.start(DoctorIntroduceActivity.class, other);
        assertEquals("市妇幼保健院", text(old.getWindow().getDecorView(), R.id.txt_hospital));
    }

    /** A quick question with a tag, a reward and a photo, paid from the wallet; without a doctor chosen it then waits for one in the history's in-progress tab. */
    @Test
    public void quickQuestionPaidFromTheWallet() throws Exception {
        Activity main = consultTab();
        AppDriver.topUp(main, "100");
        Activity ask = open(main, R.id.txt_wendoc);
        ask.findViewById(R.id.title_right_text).performClick(); // no question yet: nothing to pay
        assertEquals("请输入您的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(ask).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.edit_input)).setText("孕期可以喝咖啡吗");
        Activity filter = open(ask, R.id.tv_shaixuan_setting);
        ViewGroup tags = (ViewGroup) filter.findViewById(R.id.flow_all_tags);
        assertTrue(AppDriver.waitFor(() -> tags.getChildCount() == 4));
        tags.getChildAt(0).performClick();
        returnTo(filter, ask);
        assertEquals("孕期营养", text(ask.getWindow().getDecorView(), R.id.tv_shaixuan_setting));
        ask.findViewById(R.id.ib_xuanshang).performClick();
        ask.findViewById(R.id.radio_btn3).performClick();
        assertEquals("30", text(ask.getWindow().getDecorView(), R.id.ib_xuanshang_null));
        ask.findViewById(R.id.ib_takephoto).performClick();
        photo(ask, R.id.iv_addphoto);
        ViewGroup pictures = (ViewGroup) ask.findViewById(R.id.linear_picture);
        assertTrue(AppDriver.waitFor(() -> pictures.getChildCount() == 2));
        Activity pay = open(ask, R.id.title_right_text);
        assertTrue(AppDriver.waitFor(() -> text(pay.getWindow().getDecorView(), R.id.tv_yue).endsWith("100.00")));
        assertEquals("¥30.00", text(pay.getWindow().getDecorView(), R.id.tv_real_price));
        payByWallet(pay);
        Activity history = AppDriver.next(pay);
        ListView list = historyList(history, 1);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 3));
        assertEquals("孕期可以喝咖啡吗", text(row(list, 1), R.id.txt_name));
        assertEquals("¥30.00", text(row(list, 1), R.id.txt_price));
        assertEquals(101, shadowOf(pay).getResultCode());
        // no doctor was chosen: it waits for one (cancellable) and opens no chat yet
        assertEquals("等待医生确认，24小时内可取消", text(row(list, 1), R.id.txt_time));
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(null, shadowOf(history).getNextStartedActivity());
    }

    /** A doctor's personal service: two weeks, its service note, a lucky card taking one week off, the rest from the wallet. */
    @Test
    public void doctorServicePaidWithALuckyCard() throws Exception {
        Activity main = consultTab();
        AppDriver.topUp(main, "30");
        Activity pay = open(doctor(main, 1), R.id.relative_personal);
        View screen = pay.getWindow().getDecorView();
        assertEquals("¥30.00", text(screen, R.id.tv_price));
        Activity weeks = open(pay, R.id.relative_choose_week);
        weeks.findViewById(R.id.txt_plus_oneweek).performClick();
        assertEquals(LocalDate.now().plusDays(14).toString(), text(weeks.getWindow().getDecorView(), R.id.txt_end_time)); // the service ends then
        weeks.findViewById(R.id.title_right_text).performClick();
        returnTo(weeks, pay);
        assertEquals("¥60.00", text(screen, R.id.tv_price));
        Activity note = open(pay, R.id.service_info);
        assertTrue(text(note.getWindow().getDecorView(), R.id.text_info).contains("李文娟"));
        Activity cards = open(pay, R.id.relative_luckcard);
        ListView list = (ListView) cards.findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 4)); // pull header, "no card" row, the card, the footer
        list.performItemClick(row(list, 2), 2, 2);
        returnTo(cards, pay);
        assertEquals("¥30.00", text(screen, R.id.tv_real_price));
        payByWallet(pay);
        ListView inProgress = historyList(AppDriver.next(pay), 1);
        assertTrue(AppDriver.waitFor(() -> inProgress.getCount() == 3));
        assertEquals("李文娟的私人医生服务", text(row(inProgress, 1), R.id.txt_name));
        // the card is spent: it is no longer offered
        Activity cards2 = open(open(doctor(main, 1), R.id.relative_personal), R.id.relative_luckcard);
        ListView list2 = (ListView) cards2.findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> list2.getTag() != null));
        assertEquals(3, list2.getCount());
    }

    /** Thanking a doctor with a gift paid from the wallet; the thanks then shows among all the doctor's thanks, also
     *  from the thanks screen opened offline. */
    @Test
    public void thankADoctorWithAGift() throws Exception {
        Activity main = consultTab();
        AppDriver.topUp(main, "20");
        Activity detail = doctor(main, 2);
        // opened offline, with nothing kept from a last visit: the screen's doctor is still known
        ConnectivityManager cm = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity offline = open(detail, R.id.txt_thank);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Activity thanks = open(detail, R.id.txt_thank);
        View screen = thanks.getWindow().getDecorView();
        assertTrue(AppDriver.waitFor(() -> "¥20".equals(text(screen, R.id.txt_baddge_price))));
        thanks.findViewById(R.id.relative_baddge_icon).performClick();
        ((EditText) thanks.findViewById(R.id.edttxt_reply)).setText("谢谢王医生");
        Activity pay = open(thanks, R.id.btn_thanks);
        assertEquals("¥20.00", text(pay.getWindow().getDecorView(), R.id.tv_real_price));
        payByWallet(pay);
        Activity all = open(offline, R.id.relative_all_thanks);
        ListView list = (ListView) all.findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> list.getCount() > 2));
        assertTrue(text(row(list, 1), R.id.txt_content).contains("谢谢王医生"));
    }

    /** The consult history by state: an unpaid application waits for payment until cancelled, then shows as cancelled. */
    @Test
    public void historyByStateAndCancelAnApplication() throws Exception {
        Activity main = consultTab();
        AppDriver.paidService(main, 1, "30");
        AppDriver.api(main, RequireType.APPLY_CONSULT, "doctor_id", "3", "consult_type", "3", "buy_weeks", "2");
        Activity history = open(main, R.id.txt_history);
        ListView waiting = historyList(history, 0);
        assertTrue(AppDriver.waitFor(() -> waiting.getCount() == 3));
        View unpaid = row(waiting, 1);
        assertEquals("张敏的全程看护服务", text(unpaid, R.id.txt_name));
        assertEquals("¥100.00", text(unpaid, R.id.txt_price));
        ListView inProgress = historyList(history, 1);
        assertTrue(AppDriver.waitFor(() -> inProgress.getCount() == 3));
        assertEquals("李文娟的私人医生服务", text(row(inProgress, 1), R.id.txt_name));
        unpaid.findViewById(R.id.tv_cancle).performClick();
        assertTrue(AppDriver.waitFor(() -> waiting.getCount() == 2));
        ListView cancelled = historyList(history, 3);
        assertTrue(AppDriver.waitFor(() -> cancelled.getCount() == 3));
        assertEquals("已取消", text(row(cancelled, 1), R.id.txt_cause));
    }

    /** Ending a consult from its chat and rating it; the rating then shows among the doctor's comments (its page and all of them). */
    @Test
    public void rateAConsult() throws Exception {
        Activity main = consultTab();
        Activity chat = chat(main);
        chat.findViewById(R.id.title_right_text).performClick();
        tap(null, R.id.btn_pos);
        assertTrue(AppDriver.waitFor(chat::isFinishing));
        Activity rate = AppDriver.next(chat);
        View screen = rate.getWindow().getDecorView();
        assertEquals("李文娟", text(screen, R.id.txt_doctor_name));
        rate.findViewById(R.id.relative_center_evalue).performClick();
        ((EditText) rate.findViewById(R.id.edttxt_reply)).setText("回复很及时");
        Dialog ended = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btn_evalue).performClick();
        tap(ended, R.id.btn_neg); // "later", not thanks now
        assertTrue(AppDriver.waitFor(rate::isFinishing));
        Activity detail = doctor(main, 1);
        assertEquals("回复很及时", text(row((ListView) detail.findViewById(R.id.lv_reply), 0), R.id.txt_content));
        ListView all = (ListView) open(detail, R.id.txt_look_all).findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> all.getCount() > 2));
        assertEquals("回复很及时", text(row(all, 1), R.id.txt_content));
        assertEquals("满意", text(row(all, 1), R.id.txt_evalue));
    }

    /** A picture sent in a consult's chat opens full size, and a tap closes it. */
    @Test
    public void chatPictureFullSize() throws Exception {
        Activity chat = chat(consultTab());
        chat.findViewById(R.id.btn_chat_add).performClick();
        chat.findViewById(R.id.tv_picture).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivity();
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppDriver.png())));
        ListView messages = (ListView) chat.findViewById(R.id.chat_list);
        assertTrue(AppDriver.waitFor(() -> messages.getCount() > 1));
        View picture = row(messages, messages.getCount() - 1).findViewById(R.id.send_picture);
        picture.performClick();
        Activity shower = AppDriver.next(chat);
        assertTrue(shower instanceof ImageShowerActivity);
        ImageView full = (ImageView) shower.findViewById(R.id.show_img);
        assertTrue(AppDriver.waitFor(() -> full.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth() == 60));
        full.performClick();
        assertTrue(shower.isFinishing());
    }

    /** The other version's rating screen, given the ended consult as a chat gives it: a bad rating is kept, with no thanks prompt. */
    @Test
    public void otherVersionRatesAConsult() throws Exception {
        Activity main = consultTab();
        int apply = AppDriver.paidService(main, 1, "30");
        AppDriver.api(main, "http://api.example/ask/finishCousult", "apply_id", "" + apply);
        ChatItemBean bean = new ChatItemBean();
        bean.setApply_id(apply);
        bean.setDoctor_id(1);
        bean.setDoctor_name("李文娟");
        Activity rate = AppDriver.start(DoctorEvaluateActivity.class, new Intent(main, DoctorEvaluateActivity.class).putExtra("bean", bean));
        rate.findViewById(R.id.relative_bad_evalue).performClick();
        ((EditText) rate.findViewById(R.id.edttxt_reply)).setText("等了很久");
        rate.findViewById(R.id.btn_evalue).performClick();
        ListView replies = (ListView) doctor(main, 1).findViewById(R.id.lv_reply);
        assertTrue(AppDriver.waitFor(() -> replies.getCount() > 0 && "等了很久".equals(text(row(replies, 0), R.id.txt_content))));
        assertEquals("不满意", text(row(replies, 0), R.id.txt_evalue));
        assertTrue(!rate.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg));
    }

    // ---- rules ----

    /** A visitor may look at the doctors, but asking, the history and a doctor's page lead to registering first. */
    @Test
    public void visitorIsSentToRegister() {
        AppDriver.backend();
        Activity start = AppDriver.start(AppStart.class);
        AppDriver.idle(2500);
        Activity main = AppDriver.next(start);
        main.findViewById(R.id.radionbtn_consult).performClick();
        AppDriver.idle(500);
        Activity look = open(main, R.id.txt_lookdoc);
        ListView all = pageList(look, 0);
        assertTrue(AppDriver.waitFor(() -> all.getCount() == 5));
        all.performItemClick(row(all, 1), 1, 1);
        assertTrue(shadowOf(look).getNextStartedActivity().getComponent().getClassName().endsWith(".RegisterActivity"));
        for (int id : new int[] {R.id.txt_wendoc, R.id.txt_history}) {
            main.findViewById(id).performClick();
            assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".RegisterActivity"));
        }
    }

    /** A list of more than a page (20) loads the next page when scrolled to its end. */
    @Test
    public void historyLoadsTheNextPageAtItsEnd() {
        Activity main = consultTab();
        for (int i = 0; i < 21; i++) AppDriver.api(main, RequireType.APPLY_CONSULT, "doctor_id", "2", "consult_type", "2", "buy_weeks", "1");
        ListView waiting = historyList(open(main, R.id.txt_history), 0);
        assertTrue(AppDriver.waitFor(() -> waiting.getCount() == 22));
        for (int i = 0; i < 20 && waiting.getLastVisiblePosition() < 20; i++) { // a finger drags the list up
            long t = SystemClock.uptimeMillis();
            waiting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
            for (int y = 280; y >= 20; y -= 20) waiting.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, 100, y, 0));
            waiting.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, 100, 20, 0));
            waiting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20, 0));
            AppDriver.idle(100);
        }
        assertTrue(AppDriver.waitFor(() -> waiting.getCount() == 23));
    }

    /** Nothing is paid by the outside payment service (it answers unpaid) nor from a wallet short of the sum; once topped up, the order is paid from the history. */
    @Test
    public void unpaidOrderStaysUnpaidUntilPaidFromTheHistory() throws Exception {
        Activity main = consultTab();
        AppDriver.topUp(main, "10");
        Activity pay = open(doctor(main, 2), R.id.relative_personal);
        pay.findViewById(R.id.relative_paybao_pay).performClick();
        pay.findViewById(R.id.sure_pay).performClick();
        tap(null, R.id.btn_pos); // the outside payment's dialog, once the order is made
        assertTrue(AppDriver.waitFor(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast())));
        Dialog outside = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.relative_yue_pay).performClick();
        pay.findViewById(R.id.sure_pay).performClick();
        tap(outside, R.id.btn_pos);
        assertTrue(AppDriver.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!pay.isFinishing());
        Activity history = open(main, R.id.txt_history);
        ListView inProgress = historyList(history, 1);
        assertTrue(AppDriver.waitFor(() -> inProgress.getTag() != null));
        assertEquals(2, inProgress.getCount());
        ListView waiting = historyList(history, 0);
        assertTrue(AppDriver.waitFor(() -> waiting.getCount() == 3));
        View order = row(waiting, 1);
        assertEquals("王海燕的私人医生服务", text(order, R.id.txt_name));
        AppDriver.topUp(main, "10");
        order.findViewById(R.id.tv_pay).performClick();
        Activity payLater = AppDriver.next(history);
        assertTrue(AppDriver.waitFor(() -> text(payLater.getWindow().getDecorView(), R.id.tv_yue).endsWith("¥20.00")));
        assertEquals("¥20.00", text(payLater.getWindow().getDecorView(), R.id.tv_real_price));
        payByWallet(payLater);
        ListView paid = historyList(AppDriver.next(payLater), 1);
        assertTrue(AppDriver.waitFor(() -> paid.getCount() == 3));
        assertEquals("王海燕的私人医生服务", text(row(paid, 1), R.id.txt_name));
    }

    // ---- helpers ----

    private static Activity consultTab() {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        main.findViewById(R.id.radionbtn_consult).performClick();
        AppDriver.idle(500);
        return main;
    }

    /** Clicks a view and returns the screen it started. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppDriver.next(from);
    }

    /** From the consult tab: find doctors, the doctor on a row of the first page, loaded. */
    private static Activity doctor(Activity main, int row) {
        Activity look = open(main, R.id.txt_lookdoc);
        ListView all = pageList(look, 0);
        assertTrue(AppDriver.waitFor(() -> all.getCount() > row + 1));
        all.performItemClick(row(all, row), row, row);
        Activity detail = AppDriver.next(look);
        assertTrue(AppDriver.waitFor(() -> ((TextView) detail.findViewById(R.id.txt_doctor_name)).length() > 0));
        return detail;
    }

    /** The chat of a consult now in service, opened from its row on the consult tab. */
    private static Activity chat(Activity main) throws Exception {
        AppDriver.paidService(main, 1, "30");
        ListView list = (ListView) main.findViewById(R.id.pull_listview);
        pull(list);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 3));
        list.performItemClick(row(list, 2), 2, 2);
        return AppDriver.next(main);
    }

    /** Waits for a dialog newer than {@code before} showing the button, and taps it. */
    private static void tap(Dialog before, int button) {
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(button) != null));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    private static void returnTo(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.idle(0);
    }

    /** Taps a view that offers a picture and picks one from the gallery (a small PNG). */
    private static void photo(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppDriver.png())));
    }

    /** Pays on the pay screen from the wallet, confirming the sum. */
    private static void payByWallet(Activity pay) {
        Dialog before = ShadowDialog.getLatestDialog();
        pay.findViewById(R.id.relative_yue_pay).performClick();
        pay.findViewById(R.id.sure_pay).performClick();
        tap(before, R.id.btn_pos);
        assertTrue(AppDriver.waitFor(pay::isFinishing));
    }

    /** The list on a page of the consult history (0 awaiting payment, 1 in progress, 2 completed, 3 cancelled). */
    private static ListView historyList(Activity history, int page) {
        ((ViewPager) history.findViewById(R.id.pager)).setCurrentItem(page);
        AppDriver.idle(0);
        return (ListView) ((FragmentActivity) history).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page).getView().findViewById(R.id.pull_listview);
    }

    private static ListView pageList(Activity look, int page) {
        return (ListView) ((ViewGroup) look.findViewById(R.id.vPager)).getChildAt(page).findViewById(R.id.pull_my_consult);
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Pulls a pull-to-refresh list down by a finger and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        for (int y = 10; y <= 910; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 910, 0));
    }
}
