/*
 * Drives the home tab's flows end to end under Robolectric with native graphics, and reads each
 * screen's views by id. Most tests build a pregnant user the same way: newUserSetting logs in a
 * fresh phone and opens the due-date screen, setLastPeriod picks a date, confirm waits for the
 * next screen, and pregnant waits until the home tab shows the expected week label. Tests then
 * follow the screens a user would and log in again to check what the server kept. Expected dates
 * are offsets from TODAY, so the expected labels hold on any day.
 */
package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norsaza.luckmom.pregnant.activity.HealthPregnantStateActivity;
import com.norsaza.luckmom.pregnant.activity.HomeLastMenstruationActivity;
import com.norsaza.luckmom.pregnant.activity.HomeShowBirthDateActivity;
import com.norsaza.luckmom.pregnant.activity.HomeWeekAriticleActivity;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.norsaza.luckmom.pregnant.activity.MyCaptureActivity;
import com.norsaza.luckmom.pregnant.activity.PersonalPregCircleActivity;
import com.norsaza.luckmom.pregnant.activity.SetBirthDateActivity;
import com.norsaza.luckmom.pregnant.activity.WebActivity;
import com.norsaza.luckmom.pregnant.application.LMApplication;
import com.quavibex.luckymom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import net.simonvt.datepicker.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab from the user's own dates, the due date, the cycles, the stage, the articles and the QR scan. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {
    /**
     * Captured once when the class loads; expected dates are offsets from it while the app counts
     * from its own clock, so both must fall on the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Reads a TextView's current text as a String; the cast fails the test if the id names another
     * kind of view.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The picker's month is zero-based while LocalDate's runs 1 to 12, so March (3) goes in as 2.
     */
    private static void pick(Activity a, int pickerId, LocalDate d) {
        ((DatePicker) a.findViewById(pickerId)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    /**
     * Clicks the view, then hands the activity to AppDriver.next, whose result is the screen the
     * test goes on with.
     */
    private static Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        return AppDriver.next(a);
    }

    /** A logged-in user without dates opens the due-date screen from the home tab's baby tile. */
    private static Activity newUserSetting(String phone) {
        Activity main = AppDriver.loggedIn(phone);
        // The tests treat this greeting in the duration label as the sign of a user with no dates
        // yet; waiting for it lets the server's answer land before the baby tile is clicked.
        assertTrue(AppDriver.waitFor(() -> "您好".equals(text(main, R.id.home_tv_pregnantDuration))));
        return click(main, R.id.home_relative_baby);
    }

    /** On the due-date screen: picks the last period and confirms; returns the home screen it opens. */
    private static Activity setLastPeriod(Activity set, LocalDate lmp) {
        set.findViewById(R.id.birth_last_menstruation).performClick();
        pick(set, R.id.lastmensPicker, lmp);
        return confirm(set);
    }

    private static Activity confirm(Activity set) {
        // Saving goes through the server, so the next activity is queued later; the wait polls the
        // shadow until a start is queued and only then calls AppDriver.next.
        set.findViewById(R.id.title_right_text).performClick();
        assertTrue(AppDriver.waitFor(() -> shadowOf(set).peekNextStartedActivity() != null));
        return AppDriver.next(set);
    }

    /** A pregnant user (last period {@code daysAgo} days ago), logged in; returns the home screen once it shows her week. */
    private static Activity pregnant(String phone, int daysAgo, String weekDay) {
        // Example: daysAgo 45 makes today pregnancy day 46, that is six weeks and four days, so
        // callers pass the label 孕6周4天.
        Activity home = setLastPeriod(newUserSetting(phone), TODAY.minusDays(daysAgo));
        // Returns only once the label matches, so callers get a home screen whose server data has
        // already loaded.
        assertTrue(AppDriver.waitFor(() -> weekDay.equals(text(home, R.id.home_tv_pregnant_week_day))));
        return home;
    }

    /** Opens the "my" tab's entry {@code id}. */
    private static Activity my(Activity main, int id) {
        // The tab switch must come first, since the entry ids belong to the my tab's content.
        main.findViewById(R.id.relative_my).performClick();
        AppDriver.idle(0);
        return click(main, id);
    }

    @Test
    public void setDueDateFromHomeShowsTheNewWeek() {
        Activity set = newUserSetting(AppDriver.newPhone());
        assertTrue(set instanceof SetBirthDateActivity);
        // A new user sees the count warning before any date is set.
        assertTrue(set.findViewById(R.id.birth_count_warning).isShown());
        // "calculate" opens the server's page
        Activity web = click(set, R.id.check_birth_count_cal);
        assertTrue(web instanceof WebActivity);
        assertEquals("计算预产期", text(web, R.id.title_middle_text));
        assertEquals("http://app.example/users/getcalexpectedchildbirth",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        // nothing set, or a last period after today, is refused
        set.findViewById(R.id.title_right_text).performClick();
        assertEquals("请设置预产期和末次月经", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.birth_last_menstruation).performClick();
        pick(set, R.id.lastmensPicker, TODAY.plusDays(1));
        set.findViewById(R.id.title_right_text).performClick();
        assertEquals("末次月经不能晚于今天", ShadowToast.getTextOfLatestToast());
        // picking the due date sets the last period 280 days before it
        LocalDate due = TODAY.plusDays(235);
        set.findViewById(R.id.birth_birth_date).performClick();
        pick(set, R.id.birthPicker, due);
        // Example: a due date of today+235 gives a last period of today-45 in ISO form, which is
        // why the home label below reads 孕6周4天.
        assertEquals(due.minusDays(280).toString(), text(set, R.id.set_last_menstruation_date));
        // confirm returns the main activity, which still has to load the new dates before its week
        // label changes, hence the wait.
        Activity home = confirm(set);
        assertTrue(home instanceof MainActivity);
        assertTrue(AppDriver.waitFor(() -> "孕6周4天".equals(text(home, R.id.home_tv_pregnant_week_day))));
        assertEquals("您的预产期是" + due, text(home, R.id.main_home_tobirthContent));
    }

    @Test
    public void homeCountsWeekDayAndDaysToBirthFromTheStoredLastPeriod() {
        String phone = AppDriver.newPhone();
        // Used only to store the dates on the server; the home screen it returns is dropped and
        // the test logs in again.
        pregnant(phone, 45, "孕6周4天");
        // started again, the home tab computes all from the server's last period and today
        Activity home = AppDriver.loggedIn(phone);
        assertTrue(AppDriver.waitFor(() -> "孕6周4天".equals(text(home, R.id.home_tv_pregnant_week_day))));
        // Worked numbers for a last period 45 days back: day 46 of pregnancy, 280 - 45 = 235 days
        // left, which is 33 weeks and 4 days, and 46 of 280 days rounds down to 16 percent on the
        // bar.
        assertEquals("今天是您怀孕的第46天", text(home, R.id.home_tv_visitor));
        assertEquals("距预产期还有235天", text(home, R.id.home_tv_expected_date));
        assertEquals("今天离预产期还有33周加4天", text(home, R.id.main_home_tobirthTitle));
        assertEquals("您的预产期是" + TODAY.plusDays(235), text(home, R.id.main_home_tobirthContent));
        assertEquals(16, ((ProgressBar) home.findViewById(R.id.home_pbar)).getProgress());
        // The stage label stays hidden during pregnancy; it shows 非孕产期 only after a birth is
        // reported.
        assertFalse(home.findViewById(R.id.home_tv_pregstage).isShown());
        // a home screen left while its answer is on its way: the late answer changes nothing
        AppDriver.leaveWhileLoading(Robolectric.buildActivity(MainActivity.class).setup());
        // the avatar comes from the server
        ImageView head = (ImageView) home.findViewById(R.id.home_image_litlebaby);
        assertTrue(AppDriver.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64));
        // revised on the due-date page: due today, then ten days overdue
        Activity show = click(home, R.id.home_relative_tobirth);
        // A last period exactly 280 days back makes today the due date; each revision goes through
        // the show page's revise button into the due-date screen.
        Activity dueToday = setLastPeriod(click(show, R.id.show_birth_relative_to_revise), TODAY.minusDays(280));
        assertTrue(AppDriver.waitFor(() -> "今天是预产期".equals(text(dueToday, R.id.main_home_tobirthTitle))));
        assertEquals("今天是预产期", text(dueToday, R.id.home_tv_expected_date));
        // The next revision starts from the main activity returned by the last confirm.
        show = click(dueToday, R.id.home_relative_tobirth);
        // 290 days back is ten days past 280, shown as one week and three days in the title and as
        // 10 days in the short label.
        Activity overdue = setLastPeriod(click(show, R.id.show_birth_relative_to_revise), TODAY.minusDays(290));
        assertTrue(AppDriver.waitFor(() -> "今天已超过预产期1周加3天".equals(text(overdue, R.id.main_home_tobirthTitle))));
        assertEquals("已超过预产期10天", text(overdue, R.id.home_tv_expected_date));
    }

    @Test
    public void dueDatePageShowsTheDateAndReportsTheBirth() {
        String phone = AppDriver.newPhone();
        // 48 days back makes today day 49, exactly seven weeks, and leaves 280 - 48 = 232 days to
        // the due date.
        Activity home = pregnant(phone, 48, "孕7周0天");
        Activity show = click(home, R.id.home_relative_tobirth);
        assertTrue(show instanceof HomeShowBirthDateActivity);
        assertEquals(10, ((ViewGroup) show.findViewById(R.id.show_birth_linear_date)).getChildCount());
        // On a whole-week day such as 7 weeks 0 days, the week view shows and the week-day view
        // stays hidden.
        assertTrue(show.findViewById(R.id.show_birth_view_week).isShown());
        assertFalse(show.findViewById(R.id.show_birth_view_week_day).isShown());
        String due = TODAY.plusDays(232).toString();
        // counted as the page's images count the week
        assertTrue(AppDriver.waitFor(() -> text(show, R.id.show_birth_tips).equals("预产期：" + due + "，今天是怀孕第49天（孕7周0天）")));
        // the baby is born today
        show.findViewById(R.id.show_birth_relative_baby_birth).performClick();
        // The birth report asks for confirmation in a dialog; its positive button finishes the
        // page at once, while the stage reaches the login info later, hence the wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(show.isFinishing());
        // Stage 1 is also the number the state screen returns for 非孕产期.
        assertTrue(AppDriver.waitFor(() -> LMApplication.getInstance().getLoginInfo().getPregnant_stage() == 1));
        // the server keeps the stage and the delivery date of the cycle
        Activity again = AppDriver.loggedIn(phone);
        assertTrue(AppDriver.waitFor(() -> "非孕产期".equals(text(again, R.id.home_tv_pregstage))));
        assertEquals("您还没有设置预产期", text(again, R.id.main_home_tobirthTitle));
        // The ended pregnancy remains as a single cycle whose delivery date is today.
        Activity personal = my(again, R.id.relative_personal_message);
        Activity list = click(personal, R.id.personal_layoutR_pregcircle);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 1));
        View row = row(list, 0);
        assertEquals(TODAY.toString(), ((TextView) row.findViewById(R.id.txt_birth_date)).getText().toString());
        // a delivery date of the cycle is corrected there
        row.findViewById(R.id.txt_birth_date).performClick();
        // After the birth the delivery-date text has a click handler, unlike during pregnancy, and
        // it opens the date screen.
        Activity date = AppDriver.next(list);
        assertTrue(date instanceof HomeLastMenstruationActivity);
        pick(date, R.id.last_birthPicker, TODAY.minusDays(1));
        date.findViewById(R.id.title_right_text).performClick();
        // The date screen finishes only once the save is done, so the test waits for that before
        // reopening the list.
        assertTrue(AppDriver.waitFor(date::isFinishing));
        // The list is reopened from the personal screen so it loads the cycle afresh.
        Activity reopened = click(personal, R.id.personal_layoutR_pregcircle);
        assertTrue(AppDriver.waitFor(() -> rows(reopened) == 1
                && TODAY.minusDays(1).toString().equals(((TextView) row(reopened, 0).findViewById(R.id.txt_birth_date)).getText().toString())));
    }

    /**
     * A list with no adapter yet counts as empty, so a wait can poll it before the data arrives.
     */
    private static int rows(Activity list) {
        ListView lv = (ListView) list.findViewById(R.id.lv_pregcircle);
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Builds row i fresh from the adapter with no view to reuse, so its fields show current data
     * even if the list has not laid it out.
     */
    private static View row(Activity list, int i) {
        ListView lv = (ListView) list.findViewById(R.id.lv_pregcircle);
        return lv.getAdapter().getView(i, null, lv);
    }

    @Test
    public void cycleListChangesTheLastPeriodOfThisPregnancy() {
        String phone = AppDriver.newPhone();
        Activity home = pregnant(phone, 45, "孕6周4天");
        Activity list = click(my(home, R.id.relative_personal_message), R.id.personal_layoutR_pregcircle);
        assertTrue(list instanceof PersonalPregCircleActivity);
        assertTrue(AppDriver.waitFor(() -> rows(list) == 1));
        View row = row(list, 0);
        // The single cycle is the first pregnancy, with its last period 45 days back.
        assertEquals("第1次怀孕", ((TextView) row.findViewById(R.id.txt_pregtime)).getText().toString());
        assertEquals("怀孕7周", ((TextView) row.findViewById(R.id.txt_pregweeks)).getText().toString());
        assertEquals(TODAY.minusDays(45).toString(), ((TextView) row.findViewById(R.id.txt_last_mens)).getText().toString());
        // while pregnant only the last period can be changed
        assertFalse(row.findViewById(R.id.txt_birth_date).hasOnClickListeners());
        row.findViewById(R.id.txt_last_mens).performClick();
        Activity date = AppDriver.next(list);
        assertTrue(date instanceof HomeLastMenstruationActivity);
        assertEquals(TODAY.minusDays(45).toString(), text(date, R.id.lastmens_tv_show));
        // Moving the last period from 45 to 52 days back makes today day 53, seven weeks and four
        // days.
        pick(date, R.id.last_birthPicker, TODAY.minusDays(52));
        date.findViewById(R.id.title_right_text).performClick();
        assertTrue(AppDriver.waitFor(date::isFinishing));
        // the server keeps it: the home tab shows the new week
        Activity again = AppDriver.loggedIn(phone);
        assertTrue(AppDriver.waitFor(() -> "孕7周4天".equals(text(again, R.id.home_tv_pregnant_week_day))));
    }

    @Test
    public void stageChangesFromPregnantToNotPregnantWithTheBirthDate() {
        String phone = AppDriver.newPhone();
        Activity home = pregnant(phone, 45, "孕6周4天");
        Activity health = my(home, R.id.my_healthRecords);
        // The health record loads the stage from the server, so its label is awaited.
        assertTrue(AppDriver.waitFor(() -> "怀孕期".equals(text(health, R.id.heath_tv_pregnant_state))));
        Activity state = click(health, R.id.health_layoutR_pregnant_stage);
        assertTrue(state instanceof HealthPregnantStateActivity);
        assertTrue(state.findViewById(R.id.health_cb_preg).isShown());
        // pregnant can't go back to preparing
        state.findViewById(R.id.health_layoutR_state_preparepreg).performClick();
        assertEquals("怀孕期不能切换为备孕期", ShadowToast.getTextOfLatestToast());
        // A refused tap leaves the preparing box hidden.
        assertFalse(state.findViewById(R.id.health_cb_preparepreg).isShown());
        // not pregnant asks for the birth date, offered as the due date
        state.findViewById(R.id.health_layoutR_state_notpreg).performClick();
        state.findViewById(R.id.title_right_text).performClick();
        // The birth-date box is a popup window rather than a dialog, so it is found through the
        // application's shadow.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View box = dialog.getContentView();
        // It offers the due date: today+235 for a last period 45 days back.
        assertEquals(TODAY.plusDays(235).toString(), ((TextView) box.findViewById(R.id.birthDialog_tv_day)).getText().toString());
        box.findViewById(R.id.btn_pos).performClick();
        assertTrue(AppDriver.waitFor(state::isFinishing));
        // The state screen returns result code 666 to its caller, with the new stage's text and
        // its number, 1 for not pregnant.
        assertEquals(666, shadowOf(state).getResultCode());
        Intent result = shadowOf(state).getResultIntent();
        assertEquals("非孕产期", result.getStringExtra("stateContent"));
        assertEquals(1, result.getIntExtra("stateContentNum", 0));
        // the server keeps it
        Activity again = AppDriver.loggedIn(phone);
        assertTrue(AppDriver.waitFor(() -> "非孕产期".equals(text(again, R.id.home_tv_pregstage))));
    }

    @Test
    public void babyTileOpensThisWeeksArticle() {
        Activity home = pregnant(AppDriver.newPhone(), 45, "孕6周4天");
        // For a user in week 6 day 4 the tile opens the article titled 第6周.
        Activity week = click(home, R.id.home_relative_baby);
        assertTrue(week instanceof HomeWeekAriticleActivity);
        assertEquals("第6周", text(week, R.id.title_middle_text));
        String url = shadowOf((WebView) week.findViewById(R.id.baby_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://app.example/article/view/id/"));
        // the page gets the app's session
        assertTrue(CookieManager.getInstance().getCookie(url).contains("LMSESSID="));
        assertEquals(17, ((ProgressBar) week.findViewById(R.id.baby_pbar)).getProgress());
    }

    @Test
    public void readingTileOpensTheArticleThatCanBeFollowed() {
        Activity home = pregnant(AppDriver.newPhone(), 45, "孕6周4天");
        // The reading tile's title must come from the server before the tile is used.
        assertFalse(text(home, R.id.main_home_readtitle).isEmpty());
        Activity web = click(home, R.id.home_relative_read);
        assertTrue(web instanceof WebActivity);
        assertEquals("今日导读", text(web, R.id.title_middle_text));
        assertTrue(shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl().startsWith("http://app.example/article/view/id/"));
        ImageView star = (ImageView) web.findViewById(R.id.title_right_star);
        // The star toggles: the first tap collects, the second uncollects, each confirmed by a
        // toast once the server answers.
        star.performClick();
        assertTrue(AppDriver.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        star.performClick();
        assertTrue(AppDriver.waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void scanDecodesAQrCodePickedFromTheGallery() throws Exception {
        Activity home = AppDriver.loggedIn(AppDriver.newPhone());
        // The main screen's title-right button opens the scanner, whose own title-right button
        // asks the gallery for a picture.
        Activity scan = click(home, R.id.title_right_text);
        assertTrue(scan instanceof MyCaptureActivity);
        scan.findViewById(R.id.title_right_text).performClick();
        Intent gallery = shadowOf(scan).getNextStartedActivity();
        // Each picture is then fed to the scanner through receiveResult as the answer to this pick
        // intent.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // a picture that holds no code, text, and a link
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture(null)));
        assertEquals("未识别到二维码", ShadowToast.getTextOfLatestToast());
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("LM-2024")));
        assertEquals("LM-2024", ShadowToast.getTextOfLatestToast());
        // A URL result leaves the scanner: it starts WebActivity with the link in its url extra
        // and finishes.
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture("http://app.example/article/view/id/1")));
        Intent web = shadowOf(scan).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/article/view/id/1", web.getStringExtra("url"));
        assertTrue(scan.isFinishing());
    }

    /** A PNG in the gallery: the QR code of {@code content}, or a blank picture. */
    private static Uri picture(String content) throws Exception {
        // Starts from a white 240 by 240 bitmap, so null content gives a blank picture with
        // nothing to decode.
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        if (content != null) {
            // ZXing encodes the text into a bit matrix of the same size; each set cell becomes a
            // black pixel.
            BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (m.get(x, y)) {
                        b.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // The file goes in the app's cache directory so the Uri points at a file the app can open.
        File f = File.createTempFile("scan", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }
}
