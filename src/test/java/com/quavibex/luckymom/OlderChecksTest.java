/*
 * Robolectric tests that drive the app's screens as a user would, by tapping views, filling
 * dialogs and following each started screen, and then check what the lists, toasts, dialogs and
 * web pages show. Each test starts from home(), which registers a fresh phone number, logs in and
 * runs the home screen's first requests. OlderDriver.next carries every step forward: it runs the
 * requests a screen started, hands their results back, and returns the next screen or null when
 * none opened. The private helpers read texts, unwrap list adapters and repeat shared gestures so
 * that each test reads as a sequence of user actions.
 */
package com.quavibex.luckymom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;

import com.norsaza.luckmom.pregnant.AppDriver;
import com.quavibex.luckymom.model.DoctorBackString;
import com.quavibex.luckymom.net.ApiClient;
import com.quavibex.luckymom.ui.ChanJianAddDetailActivity1111;


import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's prenatal checks, reading with its collections, and doctor guidance. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderChecksTest {

    /**
     * OlderDriver keeps its open screens and the service in static fields, so this teardown must
     * run after every test; otherwise the next test would inherit the service, its threads and the
     * stale screens.
     */
    @After
    public void stop() throws Exception {
        OlderDriver.stop();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole window through the decor view, so ids that lie in any part of the
     * screen's layout are found.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Only the latest toast is checked, so an assertion on it must come before any later step
     * shows another one.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The most recently shown dialog; helpers call this again after each tap rather than keep a
     * reference, because a tap may open a new dialog.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A new user's home, logged in, its first requests answered. */
    private static MainActivity home() {
        // loggedIn stores the login and follows AppStart through to MainActivity.
        MainActivity main = OlderDriver.loggedIn(AppDriver.newPhone());
        // Runs the requests the home screen started on creation. Its return value is ignored
        // because only those results matter here.
        OlderDriver.next(main);
        return main;
    }

    /** Taps {@code id} on {@code from} and follows to what it opens. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // Returns null when the tap only issued requests and opened no new screen.
        return OlderDriver.next(from);
    }

    private static Activity menu(MainActivity home, int item) {
        // The menu items are looked up in the home screen's own view tree, so opening the menu
        // must come before tapping the item.
        home.findViewById(R.id.more).performClick();
        return open(home, item);
    }

    /** Waits until a paged list has its page (the screen sets the list's state tag). */
    private static ListView loaded(Activity a, int id) {
        ListView lv = a.findViewById(id);
        // The screen clears nothing itself. Callers that expect a reload set the tag to null
        // first, so that this wait sees the new page and not the old one.
        assertTrue(AppDriver.waitFor(() -> lv.getTag() != null));
        return lv;
    }

    private static Adapter rows(ListView lv) {
        Adapter a = lv.getAdapter();
        // Header and footer views are wrapped around the data adapter; unwrapping makes counts and
        // positions refer to data rows only. For example, a list with one header and two articles
        // reports 2 here.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** What row {@code i} of the list shows in {@code id}. */
    private static String row(ListView lv, int i, int id) {
        // getView with a null convertView builds a fresh row, so this works even when the list has
        // not been laid out or the row is off screen.
        return text(rows(lv).getView(i, null, lv), id);
    }

    private static View popup() {
        // Fails through the assertion if the latest popup has already been dismissed, so a stale
        // popup from an earlier step is never used.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** Adds a picture with a description on an exam's screen: the grid's last cell, the camera, the description screen. */
    private static void addPicture(Activity detail, String desc) throws Exception {
        GridView grid = detail.findViewById(R.id.adddetail_pic_gridview);
        // The last cell is the add cell, so with no pictures it is position 0 and after one
        // picture position 1.
        grid.performItemClick(grid, grid.getAdapter().getCount() - 1, 0);
        OlderDriver.camera(detail, popup().findViewById(R.id.choose));
        // Handing the camera result back opens the description screen, which next follows.
        Activity describe = OlderDriver.next(detail);
        ((EditText) describe.findViewById(R.id.edit_upload)).setText(desc);
        describe.findViewById(R.id.complete).performClick();
        // The screen started by complete appears only after its work ends, so the test waits for
        // it before following.
        assertTrue(AppDriver.waitFor(() -> shadowOf(describe).peekNextStartedActivity() != null));
        OlderDriver.next(describe);
        assertTrue(describe.isFinishing());
        // describe has finished, so detail must be brought back to the front for its list of
        // pictures to refresh.
        OlderDriver.returnTo(detail);
        AppDriver.back(detail, describe);
    }

    /** Fills row {@code i} of an exam's values: typed, or picked among options. */
    private static void value(Activity detail, int i, String v) {
        ListView items = detail.findViewById(R.id.zhibiao_list);
        // Opens the editor dialog for row i; which dialog layout appears depends on the row's
        // kind.
        items.performItemClick(null, i, i);
        Dialog d = dialog();
        EditText edit = d.findViewById(R.id.weight_edit);
        // Typed rows have an edit field. Option rows have none, and then the radio button whose
        // label equals v is clicked.
        if (edit != null) {
            edit.setText(v);
        } else {
            // Only two option buttons are checked; a value that matches neither clicks nothing,
            // which the picker refuses.
            for (int r : new int[] {R.id.radio_1, R.id.radio_2}) {
                if (text(d.getWindow().getDecorView(), r).equals(v)) d.findViewById(r).performClick();
            }
        }
        d.findViewById(R.id.sure_tv).performClick();
        // Saving sends a request but opens no screen, so next must return null.
        assertNull(OlderDriver.next(detail));
        assertEquals("提交成功", toast());
    }

    private static String values(Activity detail) {
        ListView items = detail.findViewById(R.id.zhibiao_list);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Joins each row as name, space, value, with commas between rows: two unfilled rows
            // give "收缩压 点击填写,舒张压 点击填写", and an exam with no items gives "".
            s.append(i == 0 ? "" : ",").append(row(items, i, R.id.item_name)).append(' ').append(row(items, i, R.id.item_value));
        }
        return s.toString();
    }

    /** Opens exam {@code k} of week row {@code w} on the checks list. */
    private static Activity exam(Activity checks, int w, int k) {
        ListView weeks = loaded(checks, R.id.pull_listiew);
        // Each week row holds a grid of that week's exams; building the row view fresh gives its
        // grid without any layout.
        GridView g = rows(weeks).getView(w, null, weeks).findViewById(R.id.gridview_adapter);
        g.performItemClick(null, k, k);
        return OlderDriver.next(checks);
    }

    /** Prenatal checks: an exam picked from the items, a picture with its description, typed values; the list shows
     *  it in its week, and it reopens with all of them. */
    @Test
    public void prenatalCheck() throws Exception {
        MainActivity main = home();
        Activity checks = open(main, R.id.check_result);
        // A new user has no exams, so the week list is empty.
        assertEquals(0, rows(loaded(checks, R.id.pull_listiew)).getCount());
        Activity add = open(checks, R.id.add_chanjian);
        ListView names = add.findViewById(R.id.add_listview_chanjian);
        // The list offers seven exam kinds; the last one, at index 6, is the custom exam that asks
        // for a name.
        assertEquals(7, names.getAdapter().getCount());
        assertEquals("自定义检查", row(names, 6, R.id.item_name));
        assertEquals("血压", row(names, 1, R.id.item_name));
        names.performItemClick(null, 1, 1);
        Activity detail = OlderDriver.next(add);
        // Opening the exam finishes the picker, so returning later lands on the checks list.
        assertTrue(add.isFinishing());
        assertEquals("血压", text(detail, R.id.adddetail_title_tv));
        addPicture(detail, "第一次产检");
        // Two cells: the one added picture plus the add cell.
        assertEquals(2, ((GridView) detail.findViewById(R.id.adddetail_pic_gridview)).getAdapter().getCount());
        assertEquals("收缩压 点击填写,舒张压 点击填写", values(detail));
        value(detail, 0, "118");
        value(detail, 1, "76");
        assertEquals("收缩压 118 mmHg,舒张压 76 mmHg", values(detail));

        detail.finish();
        // The tag is cleared before returning, so that loaded waits for the reload the return
        // triggers.
        checks.findViewById(R.id.pull_listiew).setTag(null);
        OlderDriver.returnTo(checks);
        ListView weeks = loaded(checks, R.id.pull_listiew);
        assertEquals(1, rows(weeks).getCount());
        // The single week row holds the new exam.
        assertEquals("孕0周", row(weeks, 0, R.id.chanjian_week_tv));
        Activity again = exam(checks, 0, 0);
        assertEquals("血压", text(again, R.id.adddetail_title_tv));
        assertEquals("收缩压 118 mmHg,舒张压 76 mmHg", values(again));
        GridView pics = again.findViewById(R.id.adddetail_pic_gridview);
        assertEquals(2, pics.getAdapter().getCount());
        // Tapping a picture cell opens a dialog with the description typed for it.
        pics.performItemClick(pics, 0, 0);
        assertEquals("第一次产检", text(dialog().getWindow().getDecorView(), R.id.remarks_content));
    }

    private static String url(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Taps the article's star: collected or not, as the server answers. */
    private static void star(Activity article, String answer) {
        // The star answers with a toast only; next returns null because no screen opens.
        article.findViewById(R.id.collection).performClick();
        assertNull(OlderDriver.next(article));
        assertEquals(answer, toast());
    }

    /** The drawer's collections, one of its two lists. */
    private static ListView collections(MainActivity home, int which, int count) {
        // The menu item opens a chooser screen, and the which button on it opens the chosen list.
        Activity list = open(menu(home, R.id.rel12), which);
        // Runs the list's loading request; no further screen is expected.
        assertNull(OlderDriver.next(list));
        ListView lv = list.findViewById(R.id.read_list);
        // An empty collection may leave the adapter unset, which counts as 0 rows.
        assertEquals(count, lv.getAdapter() == null ? 0 : lv.getAdapter().getCount());
        return lv;
    }

    private static String shared(Activity a) {
        a.findViewById(R.id.share).performClick();
        // Sharing starts a system chooser whose wrapped intent carries the text.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Today's reading: its page of articles, one opened and collected; the drawer's collection holds it, and
     *  uncollected there it is gone. */
    @Test
    public void todayReadAndCollection() {
        MainActivity main = home();
        Activity read = open(main, R.id.today_read);
        ListView list = loaded(read, R.id.list);
        assertEquals(2, rows(list).getCount());
        assertEquals("孕早期饮食要点", row(list, 0, R.id.text_title));
        // The footer text confirms that two rows are the whole list and that no further page is
        // pending.
        assertEquals("已加载全部", text(read, R.id.listview_foot_more));
        // Item clicks use list positions, which count the header, so position 1 is data row 0, as
        // the saved title below confirms.
        list.performItemClick(null, 1, 1);
        Activity article = OlderDriver.next(read);
        assertEquals("今日必读", text(article, R.id.text_main));
        assertEquals("http://app.example/article/view/id/1", url(article));
        star(article, "收藏成功");

        ListView saved = collections(main, R.id.collection_today_read, 1);
        assertEquals("孕早期饮食要点", row(saved, 0, R.id.text_title));
        saved.performItemClick(null, 0, 0);
        // The saved list's context is the collections screen, the activity that started the
        // article.
        Activity opened = OlderDriver.next((Activity) saved.getContext());
        assertEquals("http://app.example/article/view/id/1", url(opened));
        assertFalse(opened.findViewById(R.id.share).isShown()); // a today-read article has nothing to share
        star(opened, "取消成功");
        // Uncollecting from the collection finishes the article, so the collections screen returns
        // to the front and reloads.
        assertTrue(opened.isFinishing());
        OlderDriver.returnTo((Activity) saved.getContext());
        assertNull(OlderDriver.next((Activity) saved.getContext()));
        // The same list object now shows no rows, because the reload replaced its data.
        assertEquals(0, saved.getAdapter().getCount());
    }

    /** The knowledge base: searched, an article shared and collected; the drawer's knowledge collection holds it,
     *  shares it and uncollects it. */
    @Test
    public void knowledgeBaseAndCollection() {
        MainActivity main = home();
        Activity know = open(main, R.id.knowledge);
        ListView list = loaded(know, R.id.knowledge_list);
        assertEquals(2, rows(list).getCount());
        ((EditText) know.findViewById(R.id.disease_search_input)).setText("血压");
        // Clear the tag so that loaded waits for the search results instead of returning on the
        // first page's tag.
        list.setTag(null);
        know.findViewById(R.id.but).performClick();
        loaded(know, R.id.knowledge_list);
        assertEquals(1, rows(list).getCount());
        assertEquals("血压监测的正确方法", row(list, 0, R.id.text_title));
        // With one header, position 1 is the single hit.
        list.performItemClick(null, 1, 1);
        Activity article = OlderDriver.next(know);
        assertEquals("专业知识库", text(article, R.id.text_main));
        assertEquals("这是来自幸运妈咪的专业医学文章，分享给你http://app.example/article/view/id/4", shared(article));
        star(article, "收藏成功");

        // The knowledge article does not appear among today-read collections; the two lists are
        // kept apart.
        collections(main, R.id.collection_today_read, 0);
        ListView saved = collections(main, R.id.collection_knowledge, 1);
        saved.performItemClick(null, 0, 0);
        Activity opened = OlderDriver.next((Activity) saved.getContext());
        assertEquals("专业知识库", text(opened, R.id.text_main));
        assertEquals("http://app.example/article/view/id/4", url(opened));
        assertTrue(shared(opened).endsWith("http://app.example/article/view/id/4"));
        star(opened, "取消成功");
        // Reopening the knowledge collection after uncollecting shows no rows.
        collections(main, R.id.collection_knowledge, 0);
    }

    /** Doctor guidance: the teams, a team's detail with members and prices; buying a service is answered unpaid,
     *  and with no chat group the way back leads to the teams; with money it is bought once and its chat opens. */
    @Test
    public void doctorTeamsAndBuying() throws Exception {
        MainActivity main = home();
        Activity groups = open(main, R.id.doctor_guide);
        assertNull(OlderDriver.next(groups));
        // A new user belongs to no chat group yet.
        assertEquals(0, ((ListView) groups.findViewById(R.id.doctor_chat_list)).getAdapter().getCount());
        Activity teams = open(groups, R.id.add_team);
        assertNull(OlderDriver.next(teams));
        ListView tl = teams.findViewById(R.id.doctor_team_list);
        assertEquals(2, tl.getAdapter().getCount());
        assertEquals("新生儿护理团", row(tl, 1, R.id.team_name));
        tl.performItemClick(null, 0, 0);
        Activity team = OlderDriver.next(teams);
        // Opening a team finishes the teams list.
        assertTrue(teams.isFinishing());
        assertNull(OlderDriver.next(team));
        assertEquals("好孕私伙团介绍", text(team, R.id.doctor_team_detail_id));
        assertEquals("李文娟", text(team, R.id.doctor_detail_leader_name));
        assertEquals(2, ((ListView) team.findViewById(R.id.doctor_detail_member)).getAdapter().getCount());
        ListView prices = team.findViewById(R.id.doctor_detail_price);
        // A price row's name joins the service title and its description with a line break.
        assertEquals("孕期全程指导\n直到分娩的全程咨询", row(prices, 1, R.id.item_name));
        assertEquals("¥199.00/次", row(prices, 1, R.id.item_value));

        // Buying opens a dialog listing the services. The next line checks the second child of the
        // list's first row, which is taken to be its radio button.
        team.findViewById(R.id.doctor_detail_buy).performClick();
        ((android.widget.RadioButton) ((ViewGroup) ((ViewGroup) dialog().findViewById(R.id.ll_services)).getChildAt(0)).getChildAt(1)).setChecked(true);
        dialog().findViewById(R.id.sure_tv).performClick();
        Activity buy = OlderDriver.next(team);
        assertTrue(team.isFinishing());
        // The buy screen renders its result as HTML data and not as a URL, so the page is read
        // from the data last loaded.
        String page = shadowOf((WebView) buy.findViewById(R.id.doctor_buy_back_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("购买失败：余额不足"));
        buy.findViewById(R.id.doctor_buy_finish).performClick();
        Activity teams2 = OlderDriver.next(buy);
        // With no chat group yet, finishing the failed purchase leads back to the teams screen,
        // not to the groups screen.
        assertTrue(teams2 instanceof com.quavibex.luckymom.ui.DoctorGuidanceActivity);

        // with the money in the wallet: bought once, charged once, also when the screen comes to the front again
        String recharge = ApiClient.requestStringData(OlderDriver.app(), new HashMap<>(Map.of("money", "500")), "pay/applyRecharge",
                DoctorBackString.class, "getString");
        AppDriver.paid(recharge.replaceAll(".*\"order_no\":\"([^\"]+)\".*", "$1"), "500");
        // The teams screen's pending requests run before the team is tapped again.
        assertNull(OlderDriver.next(teams2));
        ((ListView) teams2.findViewById(R.id.doctor_team_list)).performItemClick(null, 0, 0);
        Activity team2 = OlderDriver.next(teams2);
        assertNull(OlderDriver.next(team2));
        team2.findViewById(R.id.doctor_detail_buy).performClick();
        ((android.widget.RadioButton) ((ViewGroup) ((ViewGroup) dialog().findViewById(R.id.ll_services)).getChildAt(0)).getChildAt(1)).setChecked(true);
        dialog().findViewById(R.id.sure_tv).performClick();
        Activity bought = OlderDriver.next(team2);
        // Bringing the result screen to the front again must not charge a second time. The balance
        // check below would show that: 500 - 199 = 301.00 only if a single purchase was made.
        OlderDriver.returnTo(bought);
        page = shadowOf((WebView) bought.findViewById(R.id.doctor_buy_back_web)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("账户余额301.00元"));
        // the team's chat is listed, with no message yet, and opens
        bought.findViewById(R.id.doctor_buy_finish).performClick();
        Activity groups2 = OlderDriver.next(bought);
        // Runs the group list's loading request, which now returns the purchased team's chat.
        assertNull(OlderDriver.next(groups2));
        ListView chats = groups2.findViewById(R.id.doctor_chat_list);
        assertEquals("好孕私伙团", row(chats, 0, R.id.chat_list_name));
        chats.performItemClick(null, 0, 0);
        assertTrue(OlderDriver.next(groups2) instanceof com.quavibex.luckymom.ui.DoctorServiceActivity);
    }

    private static void send(Activity chat, String message) {
        ((EditText) chat.findViewById(R.id.doctor_service_input)).setText(message);
        chat.findViewById(R.id.doctor_service_send).performClick();
    }

    private static String message(ListView list, int i) {
        // Reads the message object behind the row and not the rendered view.
        return ((com.quavibex.luckymom.model.DoctorServiceChatBean) list.getAdapter().getItem(i)).getContent();
    }

    /** Customer service from the teams screen: a consultation, messages and a picture sent; the picture opens full
     *  size; reopened, the consultation shows the last five, and a pull down brings the older one. */
    @Test
    public void customerServiceChat() throws Exception {
        MainActivity main = home();
        Activity groups = open(main, R.id.doctor_guide);
        OlderDriver.next(groups);
        Activity teams = open(groups, R.id.add_team);
        OlderDriver.next(teams);
        Activity chat = open(teams, R.id.doctor_guidence_service);
        assertEquals("客服", text(chat, R.id.doctor_service_title));
        // Opens the consultation thread; the messages sent below go into it.
        chat.findViewById(R.id.doctor_service_consultation).performClick();
        send(chat, "孕期可以喝咖啡吗");
        ListView list = chat.findViewById(R.id.doctor_service_list);
        assertEquals(1, list.getAdapter().getCount());
        chat.findViewById(R.id.doctor_service_send_photo).performClick();
        OlderDriver.camera(chat, popup().findViewById(R.id.choose));
        // The picture message is added only once the upload ends, so the list is polled until it
        // reaches 2.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2));
        list.performItemClick(null, 1, 1);
        Activity big = OlderDriver.next(chat);
        // Viewing the picture starts nothing more from the chat.
        assertNull(OlderDriver.next(chat));
        android.widget.ImageView image = big.findViewById(R.id.doctor_big_image);
        assertTrue(AppDriver.waitFor(() -> image.getDrawable() != null));
        // Four more texts make six messages in all: the first question, the picture and these
        // four.
        for (int k = 1; k <= 4; k++) {
            send(chat, "第" + k + "问");
        }

        chat.findViewById(R.id.doctor_service_back).performClick();
        // Leaving the thread empties the list shown.
        assertEquals(0, list.getAdapter().getCount());
        chat.findViewById(R.id.doctor_service_consultation).performClick();
        // Reopening shows only the newest five of the six messages: the picture and the four
        // numbered questions, so question 4 is at index 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("第4问", message(list, 4));
        View pull = chat.findViewById(R.id.chat_refresh_view);
        // A drag at x = 100 from y = 10 down to y = 600, 590 pixels, followed by release, is the
        // pull-down gesture that loads older messages.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // The one older message is inserted at the top, so the first question is at index 0.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("孕期可以喝咖啡吗", message(list, 0));
        chat.findViewById(R.id.doctor_service_back).performClick();
        // The first back leaves the thread and the second leaves the screen, which then finishes.
        chat.findViewById(R.id.doctor_service_back).performClick();
        assertTrue(chat.isFinishing());
    }

    /** Long-presses picture {@code i} of an exam and taps {@code action} in the menu that opens. */
    private static void pictureMenu(Activity detail, int i, int action) {
        GridView grid = detail.findViewById(R.id.adddetail_pic_gridview);
        // Calls the grid's long-click listener directly with position and id both i, as a long
        // press on cell i would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid, i, i);
        popup().findViewById(action).performClick();
    }

    /** Checks: a custom exam by name has no items; option values are picked (confirming none keeps the picker); a
     *  picture's description and date are changed and another picture deleted, as the reopened exam shows. */
    @Test
    public void prenatalCheckRules() throws Exception {
        MainActivity main = home();
        Activity checks = open(main, R.id.check_result);
        loaded(checks, R.id.pull_listiew);
        Activity add = open(checks, R.id.add_chanjian);
        ((ListView) add.findViewById(R.id.add_listview_chanjian)).performItemClick(null, 6, 6);
        ((EditText) dialog().findViewById(R.id.weight_edit)).setText("唐氏筛查");
        dialog().findViewById(R.id.sure_tv).performClick();
        Activity custom = OlderDriver.next(add);
        assertEquals("唐氏筛查", text(custom, R.id.adddetail_title_tv));
        // A custom exam has no value rows, so values is "" before and after a picture.
        assertEquals("", values(custom));
        addPicture(custom, "筛查单");
        assertEquals("", values(custom));
        custom.finish();

        add = open(checks, R.id.add_chanjian);
        ((ListView) add.findViewById(R.id.add_listview_chanjian)).performItemClick(null, 4, 4);
        Activity urine = OlderDriver.next(add);
        // Two pictures, so that one can later be renamed and another deleted.
        addPicture(urine, "尿检单");
        addPicture(urine, "复查");
        ((ListView) urine.findViewById(R.id.zhibiao_list)).performItemClick(null, 0, 0);
        dialog().findViewById(R.id.sure_tv).performClick(); // no option picked: nothing sent, the picker stays
        assertTrue(dialog().isShowing());
        assertNull(OlderDriver.next(urine));
        // Cancel closes the picker, leaving the first row unfilled for the value call that
        // follows.
        dialog().findViewById(R.id.cancle_tv).performClick();
        value(urine, 0, "阳性");
        value(urine, 2, "阴性");
        // Row 1 is left untouched and still shows its placeholder.
        assertEquals("尿蛋白 阳性,尿糖 点击填写,尿酮体 阴性", values(urine));
        pictureMenu(urine, 0, R.id.rename_remarks_text);
        ((EditText) dialog().findViewById(R.id.weight_edit)).setText("尿常规化验单");
        dialog().findViewById(R.id.sure_tv).performClick();
        assertNull(OlderDriver.next(urine));
        assertEquals("修改成功", toast());
        pictureMenu(urine, 0, R.id.rename_time_text);
        // Sets the date wheels to three days ago and confirms; the change is sent as a request and
        // opens no screen.
        OlderDriver.pickDate(LocalDate.now().minusDays(3));
        assertNull(OlderDriver.next(urine));
        pictureMenu(urine, 1, R.id.delete_text);
        assertNull(OlderDriver.next(urine));
        // Three cells (two pictures plus the add cell) become two after the delete.
        assertEquals(2, ((GridView) urine.findViewById(R.id.adddetail_pic_gridview)).getAdapter().getCount());
        urine.finish();

        // Clear the tag so that the week list is reloaded with both exams of this test.
        checks.findViewById(R.id.pull_listiew).setTag(null);
        OlderDriver.returnTo(checks);
        ListView weeks = loaded(checks, R.id.pull_listiew);
        GridView week = rows(weeks).getView(0, null, weeks).findViewById(R.id.gridview_adapter);
        // The week holds two exams, the custom one and the urine one, both added today.
        assertEquals(2, week.getAdapter().getCount());
        // The urine exam comes first in its week's grid.
        Activity again = exam(checks, 0, 0);
        assertEquals("尿常规", text(again, R.id.adddetail_title_tv));
        assertEquals("尿蛋白 阳性,尿糖 点击填写,尿酮体 阴性", values(again));
        GridView pics = again.findViewById(R.id.adddetail_pic_gridview);
        assertEquals(2, pics.getAdapter().getCount());
        // The cell's date text matches the ISO form that LocalDate.toString gives, e.g. 2000-01-02
        // style.
        assertEquals(LocalDate.now().minusDays(3).toString(), text(pics.getAdapter().getView(0, null, pics), R.id.date_bottom_tv));
        pics.performItemClick(pics, 0, 0);
        assertEquals("尿常规化验单", text(dialog().getWindow().getDecorView(), R.id.remarks_content));
    }

    /** The other version of the exam screen, opened as the items list opens an exam: after a picture its values are
     *  filled on their own screen, and the exam shows them on return. */
    @Test
    public void prenatalCheckOtherVersion() throws Exception {
        // Only for the login and session; the exam screen is then started directly.
        home();
        // The extras give the exam name and id 2 that the exam screen reads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChanJianAddDetailActivity1111.class).putExtra("name", "血压").putExtra("exam_id", 2);
        Activity detail = OlderDriver.start(ChanJianAddDetailActivity1111.class, i);
        addPicture(detail, "血压单");
        // The button for filling values is shown once a picture has been added.
        assertTrue(detail.findViewById(R.id.zhibiao).isShown());
        Activity fill = open(detail, R.id.zhibiao);
        assertEquals("血压", text(fill, R.id.zhibiao_title_tv));
        ListView items = fill.findViewById(R.id.chanjian_zhibiao_listview);
        for (String[] v : new String[][] {{"0", "121"}, {"1", "79"}}) {
            // The row position comes from the first string of each pair and the typed value from
            // the second.
            items.performItemClick(null, Integer.parseInt(v[0]), 0);
            ((EditText) dialog().findViewById(R.id.weight_edit)).setText(v[1]);
            dialog().findViewById(R.id.sure_tv).performClick();
        }
        assertEquals("舒张压", row(items, 1, R.id.item_name));
        assertEquals("79 mmHg", row(items, 1, R.id.item_value));
        fill.findViewById(R.id.tijiao).performClick();
        // Submitting sends a request and opens no screen; the fill screen then finishes.
        assertNull(OlderDriver.next(fill));
        assertEquals("提交成功", toast());
        assertTrue(fill.isFinishing());
        OlderDriver.returnTo(detail);
        // The exam screen reloads its values when it comes back to the front, and shows those just
        // submitted.
        assertEquals("收缩压 121 mmHg,舒张压 79 mmHg", values(detail));
    }

    /** Reading: a search with no hits says so, an empty one lists all; an article collected and uncollected on its
     *  page, the list keeping each state for the next opening. */
    @Test
    public void readingRules() {
        MainActivity main = home();
        Activity know = open(main, R.id.knowledge);
        ListView list = loaded(know, R.id.knowledge_list);
        // A query with no hits gives 0 rows; an empty query lists all 2.
        for (String[] q : new String[][] {{"胎教", "0"}, {"", "2"}}) {
            ((EditText) know.findViewById(R.id.disease_search_input)).setText(q[0]);
            list.setTag(null);
            know.findViewById(R.id.but).performClick();
            loaded(know, R.id.knowledge_list);
            assertEquals(Integer.parseInt(q[1]), rows(list).getCount());
        }
        // The no-hits toast is still the latest, so the listing search showed no toast of its own
        // after it.
        assertEquals("没有搜索到您查找的相关内容！", toast());
        // Three taps toggle the same article: collected, uncollected, then collected again. The
        // wording of the uncollect toast differs from the one in the collection screen.
        for (String answer : new String[] {"收藏成功", "取消收藏成功", "收藏成功"}) {
            // Position 2, after the header, is the second article; the list keeps its star state
            // between openings.
            list.performItemClick(null, 2, 2);
            Activity article = OlderDriver.next(know);
            star(article, answer);
            article.finish();
            // The article is finished and the list is brought back before the next tap.
            AppDriver.back(know, article);
        }
        // After the three toggles the article ends up collected, once.
        collections(main, R.id.collection_knowledge, 1);
    }

    /** A team's page opens its customer service: a complaint sent there is kept apart from the general consultation. */
    @Test
    public void teamCustomerService() {
        MainActivity main = home();
        Activity groups = open(main, R.id.doctor_guide);
        OlderDriver.next(groups);
        Activity teams = open(groups, R.id.add_team);
        OlderDriver.next(teams);
        ((ListView) teams.findViewById(R.id.doctor_team_list)).performItemClick(null, 1, 1);
        Activity team = OlderDriver.next(teams);
        OlderDriver.next(team);
        Activity chat = open(team, R.id.doctor_detail_service);
        chat.findViewById(R.id.doctor_service_complaint).performClick();
        send(chat, "回复太慢");
        // A message of spaces is not added, so the list stays at 1.
        send(chat, "  ");
        ListView list = chat.findViewById(R.id.doctor_service_list);
        assertEquals(1, list.getAdapter().getCount());
        chat.findViewById(R.id.doctor_service_back).performClick();
        chat.findViewById(R.id.doctor_service_consultation).performClick();
        // The complaint does not appear in the consultation thread.
        assertEquals(0, list.getAdapter().getCount());
        chat.findViewById(R.id.doctor_service_back).performClick();
        chat.findViewById(R.id.doctor_service_complaint).performClick();
        // Reopening the complaint thread shows the one message kept there.
        assertEquals(1, list.getAdapter().getCount());
        chat.findViewById(R.id.doctor_service_back).performClick();
    }
}
