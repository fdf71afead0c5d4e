/*
 * Drives the app's daily-record screens inside Robolectric, starting from the home screen's weight
 * tile. Each test saves something and then opens a fresh hub to check that today's summary shows
 * it and yesterday's does not. Helpers open screens by clicking a view and following the activity
 * that click started. Others fake ruler drags with raw touch events, answer the picture picker
 * with a generated PNG, turn the hub's calendar to a given day and play a Bluetooth LE device
 * through Robolectric shadows. Within one test, every hub hangs off the same logged-in home
 * activity, so all records belong to one user.
 */
package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsaza.luckmom.pregnant.activity.PregnantDiaryActivity;
import com.norsaza.luckmom.pregnant.activity.RecordActivity;
import com.norsaza.luckmom.pregnant.activity.RecordBirthdayAndBmiActivity;
import com.norsaza.luckmom.pregnant.activity.RecordBloodPressure;
import com.norsaza.luckmom.pregnant.activity.RecordBloodSugar;
import com.norsaza.luckmom.pregnant.activity.RecordExam;
import com.norsaza.luckmom.pregnant.activity.RecordMeal;
import com.norsaza.luckmom.pregnant.activity.RecordMood;
import com.norsaza.luckmom.pregnant.activity.RecordSport;
import com.norsaza.luckmom.pregnant.activity.RecordWeight;
import com.norsaza.luckmom.pregnant.calendarutils.KCalendar;
import com.norsaza.luckmom.pregnant.utils.SampleGattAttributes;
import com.quavibex.luckymom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.UUID;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Daily records: the hub (home weight tile) with its calendar and every record screen behind it. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    /**
     * The ISO date (yyyy-MM-dd) is the same form as the calendar's view tags that pickDay looks
     * up. Tests use it as the day that must show no record.
     */
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();
    /**
     * JUnit makes a new instance for each test method, so every test starts with no home activity
     * and a fresh user. Later hub() calls in the same test reuse it.
     */
    private Activity main;

    /** Opens the record hub from the home weight tile (logging a new user in first) and waits for its summary. */
    private Activity hub() {
        // Only the first call logs in. Reusing the home activity keeps the records saved earlier
        // in a test visible to later hubs.
        if (main == null) {
            main = AppDriver.loggedIn(AppDriver.newPhone());
        }
        // Each click starts a new hub, which loads the current data again; this is how tests see
        // what they just saved.
        main.findViewById(R.id.home_relative_weight).performClick();
        Activity hub = AppDriver.next(main);
        assertTrue(hub instanceof RecordActivity);
        // A non-empty blood-pressure summary is the sign that the hub has filled its day; reading
        // other fields before this could see them still empty.
        assertTrue(AppDriver.waitFor(() -> text(hub, R.id.txt_xueya).length() > 0));
        return hub;
    }

    /** Clicks a view and follows the screen it opens. */
    private static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return AppDriver.next(from);
    }

    /** Clicks the title's 确定 and waits until the screen has saved and closed; returns what it opened then. */
    private static Intent save(Activity screen, boolean opensDiary) {
        screen.findViewById(R.id.title_right_text).performClick();
        // Saving may go through the network or the database first, so the test polls until the
        // screen finishes instead of checking right after the click.
        assertTrue(AppDriver.waitFor(screen::isFinishing));
        // This takes the next started intent off the shadow's queue. A second call would not see
        // the same intent.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // With opensDiary false, this also asserts that nothing at all was started, as edit
        // screens require.
        assertEquals(opensDiary ? PregnantDiaryActivity.class.getName() : null,
                next == null ? null : next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity a, int id) {
        // EditText extends TextView, so this reads typed fields as well as labels.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitText(Activity a, int id, String expected) {
        assertTrue(expected + " / " + text(a, id), AppDriver.waitFor(() -> expected.equals(text(a, id))));
    }

    /**
     * Used for views found inside list rows, which have no unique id in the activity.
     */
    private static void waitText(View v, String expected) {
        assertTrue(AppDriver.waitFor(() -> expected.equals(((TextView) v).getText().toString())));
    }

    /** Picks a day on the hub's calendar as a user does (a day of another month first turns the page). */
    private static void pickDay(Activity hub, String day) {
        // Days are found by their ISO date tag, so this only works for dates the calendar
        // currently lays out.
        KCalendar calendar = hub.findViewById(R.id.calendar);
        if (calendar.findViewWithTag(day) == null) { // a month starting on Sunday (ending on Saturday) shows no other month
            // A future day is reached by turning forward one month, any other by turning back one.
            // Example: on the 1st, yesterday lies in the previous month and may not be on the
            // grid.
            if (LocalDate.parse(day).isAfter(LocalDate.now())) {
                calendar.nextMonth();
            } else {
                calendar.lastMonth();
            }
        }
        // The month is noted so the code can tell whether the click itself turned the page.
        int month = calendar.getCalendarMonth();
        calendar.findViewWithTag(day).performClick();
        // Clicking a day shown from a neighbouring month changes the calendar's month. The day is
        // then clicked again in the page now shown so it becomes the selected day.
        if (calendar.getCalendarMonth() != month) {
            calendar.findViewWithTag(day).performClick();
        }
    }

    /** Drags a ruler by dx pixels (to the left raises its value). */
    private static void drag(View ruler, float dx) {
        // One gesture is down at x=500, a move to 500-dx and an up a second after the down.
        // Example: dx=60 moves the finger from 500 to 440, which is to the left, so the value
        // rises.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500 - dx, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500 - dx, 10, 0));
    }

    private static int imageRes(Activity a, int id) {
        // Comparing resource ids avoids comparing drawable objects. The shadow records which
        // resource each drawable was created from.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The child a laid-out list or grid shows at position, waiting for it to be laid out. */
    private static View child(Activity a, int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position. Example: position 0 with nothing scrolled gives child 0.
        Supplier<View> row = () -> list.getChildAt(position - list.getFirstVisiblePosition());
        // The supplier is called again on each poll because children exist only after layout,
        // which may happen later.
        assertTrue(AppDriver.waitFor(() -> row.get() != null));
        return row.get();
    }

    /** Answers the picture picker (a gallery pick, request 11) with a new picture, which the screen uploads. */
    private static void addPhoto(Activity screen, int gridId) throws Exception {
        AdapterView<?> grid = screen.findViewById(gridId);
        // The grid holds the photos plus one trailing tile that opens the picker. That is why the
        // last child is clicked and why the count grows by exactly one.
        int count = grid.getCount();
        child(screen, gridId, count - 1).performClick();
        // Pending work runs first so that the picker dialog exists before the latest dialog is
        // read.
        AppDriver.idle(0);
        ViewGroup sheet = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(sheet, "从相册选择");
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The count in the name gives each call its own file. Example: on an empty grid (count 1)
        // this writes photo1.png and on the next call photo2.png.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + count + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // For PNG the quality argument is ignored, since the format is lossless. A 40x30 image
            // is enough for the screen to accept and upload.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // This delivers the pick to the screen's onActivityResult with a file Uri, as a gallery
        // app would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The new item appears only after the screen has handled the picture, so this waits for
        // it.
        assertTrue(AppDriver.waitFor(() -> grid.getCount() == count + 1));
    }

    private static boolean clickText(View v, String text) {
        // contentEquals compares against any CharSequence, including styled text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            // This returns what performClick returns. A matching view with no click listener
            // yields false, and the search goes on to later siblings.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Weight: the ruler's value is saved for the hub's day, shown on the ruler again and in that day's summary only. */
    @Test
    public void recordWeight() {
        Activity weight = open(hub(), R.id.record_tizhong);
        // Before any drag, the ruler shows this default weight.
        assertEquals("55.0", text(weight, R.id.record_weight_tv_show));
        // The exact value after the drag is not asserted. It is read back and used as the expected
        // value from here on.
        drag(weight.findViewById(R.id.record_weight_scaleview), 60);
        String kg = text(weight, R.id.record_weight_tv_show);
        save(weight, true);

        Activity hub = hub();
        waitText(hub, R.id.txt_tizhong, "体重" + kg + "kg");
        // Opening the screen again for the same day must show the saved value, not the 55.0
        // default.
        Activity again = open(hub, R.id.record_tizhong);
        waitText(again, R.id.record_weight_tv_show, kg);
        pickDay(hub, YESTERDAY);
        // This label is the hub's prompt text for a day with no weight.
        waitText(hub, R.id.txt_tizhong, "记录体重");
    }

    /** Blood pressure at each time of day: each slot keeps its own reading for the day. */
    @Test
    public void recordBloodPressureMorningNoonEvening() {
        // The three arrays are parallel by index: morning, noon and evening.
        int[] slots = {R.id.record_xueya_zaoshang, R.id.record_xueya_zhongwu, R.id.record_xueya_wanshang};
        int[] shown = {R.id.record_xueya_zaoshang_showtext1, R.id.record_xueya_zhongwu_showtext1,
                R.id.record_xueya_wanshang_showtext1};
        String[] titles = {"早上血压", "中午血压", "晚上血压"};
        String[] high = new String[3];
        for (int i = 0; i < 3; i++) {
            Activity hub = hub();
            // The blood-pressure row is clicked before each slot, as a user does to reach the slot
            // buttons.
            hub.findViewById(R.id.record_xueya).performClick();
            Activity bp = open(hub, slots[i]);
            assertEquals(titles[i], text(bp, R.id.title_middle_text));
            // Drags of 8, 16 and 24 px give each slot a different reading, so mixed-up slots would
            // fail.
            drag(bp.findViewById(R.id.record_weight_scaleview), 8 * (i + 1));
            high[i] = text(bp, R.id.record_pressure_tv_show);
            if (i == 0) { // 7.9 (7:54) rounds up to the next quarter: 8:00
                drag(bp.findViewById(R.id.record_pressure_scaleview_time), 72);
                assertEquals("8:00", text(bp, R.id.record_pressure_tv_time));
            }
            save(bp, true);
        }
        Activity hub = hub();
        for (int i = 0; i < 3; i++) {
            waitText(hub, shown[i], high[i]);
        }
        // Only the first ruler is dragged, so noon's second value stays at 70.
        assertEquals("70", text(hub, R.id.record_xueya_zhongwu_showtext2));
        // The summary shows the evening reading, which is the last slot saved.
        waitText(hub, R.id.txt_xueya, "晚上血压" + high[2] + "/70mmHg");
        Activity noon = open(hub, R.id.record_xueya_zhongwu_show);
        waitText(noon, R.id.record_pressure_tv_show, high[1]);
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_xueya, "记录血压");
        // INVISIBLE, not GONE, is what the hub uses for an empty slot.
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.record_xueya_zhongwu_show).getVisibility());
    }

    /** Blood sugar at its four times: each is saved to its slot and shown again. */
    @Test
    public void recordBloodSugarFourTimes() {
        // The three arrays are parallel by index, in the order of the four times.
        int[] slots = {R.id.record_xuetang_zaokongfu, R.id.record_xuetang_zaocanhou, R.id.record_xuetang_wucanhou,
                R.id.record_xuetang_wancanhou};
        int[] shown = {R.id.record_xuetang_zaokongfu_showtext, R.id.record_xuetang_zaocanhou_showtext,
                R.id.record_xuetang_wucan_showtext, R.id.record_xuetang_wancanhou_showtext};
        String[] titles = {"早起空腹", "早餐后", "午餐后", "晚餐后"};
        String[] value = new String[4];
        for (int i = 0; i < 4; i++) {
            Activity hub = hub();
            hub.findViewById(R.id.record_xuetang).performClick();
            Activity bs = open(hub, slots[i]);
            assertEquals(titles[i], text(bs, R.id.title_middle_text));
            // Distances of 8, 16, 24 and 32 px make the four values differ.
            drag(bs.findViewById(R.id.record_weight_scaleview), 8 * (i + 1));
            value[i] = text(bs, R.id.record_tv_show);
            save(bs, true);
        }
        Activity hub = hub();
        for (int i = 0; i < 4; i++) {
            waitText(hub, shown[i], value[i]);
        }
        // Clicking a filled slot's row opens that slot's screen with its saved value.
        Activity lunch = open(hub, R.id.record_xuetang_wucan_show);
        waitText(lunch, R.id.record_tv_show, value[2]);
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_xuetang, "记录血糖");
        assertEquals(View.INVISIBLE, hub.findViewById(R.id.record_xuetang_wucan_show).getVisibility());
    }

    /** A breakfast with two photos: uploaded, saved with the text, shown again and viewable full size. */
    @Test
    public void recordMealWithPhotos() throws Exception {
        Activity hub = hub();
        // The diet label is clicked first, as a user does before choosing a meal.
        hub.findViewById(R.id.record_yinshi_label).performClick();
        Activity meal = open(hub, R.id.record_yinshi_zaocan);
        ((EditText) meal.findViewById(R.id.record_et)).setText("牛奶 鸡蛋");
        addPhoto(meal, R.id.record_meal_gridv);
        addPhoto(meal, R.id.record_meal_gridv);
        // save returns the diary intent, and starting it lets the test look at the diary that the
        // save opened.
        Activity diary = AppDriver.start(PregnantDiaryActivity.class, save(meal, true));
        // The diary fills its grid after loading, so the grid view may appear later.
        assertTrue(AppDriver.waitFor(() -> diary.findViewById(R.id.record_picture_gridv) != null));
        AdapterView<?> photos = diary.findViewById(R.id.record_picture_gridv);
        // The first photo opens a full-size viewer; its pager must hold both uploaded photos.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Activity viewer = AppDriver.next(diary);
        assertEquals(2, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());

        hub = hub();
        waitText(hub, R.id.txt_yinshi, "早餐：牛奶 鸡蛋");
        // The breakfast icon turns to a check while lunch, with nothing recorded, keeps the add
        // icon.
        assertEquals(R.drawable.record_blue_check, imageRes(hub, R.id.record_yinshi_zaocan));
        assertEquals(R.drawable.tianjia, imageRes(hub, R.id.record_yinshi_wucan));
        meal = open(hub, R.id.record_yinshi_zaocan);
        waitText(meal, R.id.record_et, "牛奶 鸡蛋");
        AdapterView<?> grid = meal.findViewById(R.id.record_meal_gridv);
        // The grid holds 3 items: the two saved photos plus the add tile.
        assertTrue(AppDriver.waitFor(() -> grid.getCount() == 3));
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_yinshi, "记录饮食");
        // Yesterday has no breakfast, so its icon is back to the add icon.
        assertEquals(R.drawable.tianjia, imageRes(hub, R.id.record_yinshi_zaocan));
    }

    /** Sport: saved, listed on the sport screen, edited there and deleted. */
    @Test
    public void recordSportEditAndDelete() {
        Activity hub = hub();
        hub.findViewById(R.id.record_yundong).performClick();
        Activity sport = open(hub, R.id.record_yundong_manzou);
        assertEquals("漫走", text(sport, R.id.title_middle_text));
        // A drag of 80 px sets the minutes, and the shown value is what must come back in the hub
        // and the list.
        drag(sport.findViewById(R.id.record_weight_scaleview), 80);
        String minutes = text(sport, R.id.record_weight_tv_show);
        save(sport, true);

        hub = hub();
        waitText(hub, R.id.record_yundong_manzou_showtext, minutes);
        waitText(hub, R.id.txt_yundong, "今日运动" + minutes + "分钟");
        sport = open(hub, R.id.record_yundong_manzou_show);
        View row = child(sport, R.id.pull_listview, 0);
        waitText(row.findViewById(R.id.record_sport_time), "运动时长：" + minutes + "分钟");
        // The feel text, left untouched, reads back as this default.
        assertEquals("轻松", ((TextView) row.findViewById(R.id.record_sport_mood)).getText().toString());
        // The row's edit icon opens the editor with the modify title. Saving from it opens no
        // diary, hence false below.
        row.findViewById(R.id.pregcheck_iv_revise).performClick();
        Activity edit = AppDriver.next(sport);
        assertEquals(edit.getString(R.string.ly_title_modify), text(edit, R.id.title_middle_text));
        drag(edit.findViewById(R.id.record_weight_scaleview), 80);
        String edited = text(edit, R.id.record_weight_tv_show);
        ((android.widget.SeekBar) edit.findViewById(R.id.sb_sport_feel_bar)).setProgress(140);
        save(edit, false);

        hub = hub();
        waitText(hub, R.id.record_yundong_manzou_showtext, edited);
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_yundong, "记录运动");
        // A new hub shows today again, so this opens today's sport list, not yesterday's.
        sport = open(hub(), R.id.record_yundong_manzou_show);
        row = child(sport, R.id.pull_listview, 0);
        waitText(row.findViewById(R.id.record_sport_mood), "非常吃力");
        AppDriver.quiet(); // the screen fetches its list twice (onCreate and onResume)
        row.findViewById(R.id.pregcheck_iv_delete).performClick();
        // Here btn_neg is the dialog button that carries out the deletion, as the list emptying
        // proves.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        AdapterView<?> list = sport.findViewById(R.id.pull_listview);
        assertTrue(AppDriver.waitFor(() -> list.getCount() == 0));
        // After the only record is deleted, today's hub falls back to its prompt text.
        waitText(hub(), R.id.txt_yundong, "记录运动");
    }

    /** Mood: the chosen mood is the day's mood in the hub. */
    @Test
    public void recordMood() {
        Activity mood = open(hub(), R.id.record_xinqing);
        // The easy-mood button saves the mood that the hub shows as "轻松".
        mood.findViewById(R.id.record_mood_easy).performClick();
        save(mood, true);
        Activity hub = hub();
        waitText(hub, R.id.txt_xinqing, "心情：轻松");
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_xinqing, "记录心情");
    }

    /** A prenatal check with B-scan values and a photo: listed for the day and opened again for editing. */
    @Test
    public void recordPrenatalCheck() throws Exception {
        Activity exam = open(hub(), R.id.record_chanjian);
        ((EditText) exam.findViewById(R.id.record_et)).setText("唐筛低风险");
        // The five B-scan fields of the check screen.
        int[] fields = {R.id.et_head_size, R.id.et_fuwei_b_size, R.id.et_gugutou_size, R.id.et_shuangdingjing_size,
                R.id.et_yangshuizhishu_size};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) exam.findViewById(fields[i])).setText("1" + i);
        }
        addPhoto(exam, R.id.record_meal_gridv);
        save(exam, true);

        Activity hub = hub();
        waitText(hub, R.id.txt_chanjian, "产检：唐筛低风险");
        exam = open(hub, R.id.record_chanjian);
        // The history list holds the day's checks, and the newest is expected at position 0.
        View row = child(exam, R.id.lv_pregcheck_history, 0);
        waitText(row.findViewById(R.id.pregcheck_tv_description), "唐筛低风险");
        // The picture strip shows because the check was saved with a photo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.pregcheck_linear_picture).getVisibility());
        row.findViewById(R.id.pregcheck_iv_revise).performClick();
        Activity edit = AppDriver.next(exam);
        for (int i = 0; i < fields.length; i++) {
            assertEquals("1" + i, text(edit, fields[i]));
        }
        // One saved photo plus the add tile makes 2.
        assertEquals(2, ((AdapterView<?>) edit.findViewById(R.id.record_meal_gridv)).getCount());
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_chanjian, "记录产检");
    }

    /** Fundal height and girth: the day's last check in the hub, opened again for editing, and not among the prenatal checks. */
    @Test
    public void recordFundalHeightAndGirth() {
        Activity gg = open(hub(), R.id.record_gonggao);
        ((EditText) gg.findViewById(R.id.et_gonggao_size)).setText("30");
        ((EditText) gg.findViewById(R.id.et_fuwei_size)).setText("92");
        save(gg, true);

        Activity hub = hub();
        // The check summary shows the fundal height and girth saved just before.
        waitText(hub, R.id.txt_chanjian, "宫高30cm 腹围92cm");
        gg = open(hub, R.id.record_gonggao);
        child(gg, R.id.lv_pregcheck_history, 0).findViewById(R.id.pregcheck_iv_revise).performClick();
        Activity edit = AppDriver.next(gg);
        assertEquals("30", text(edit, R.id.et_gonggao_size));
        assertEquals("92", text(edit, R.id.et_fuwei_size));
        // the day's prenatal-check list leaves it out
        Activity exam = open(hub, R.id.record_chanjian);
        // A count of 0 is also what the list shows before loading. Waiting for the app to go quiet
        // and idle ensures the empty list is the loaded result.
        AppDriver.quiet();
        AppDriver.idle(0);
        assertEquals(0, ((AdapterView<?>) exam.findViewById(R.id.lv_pregcheck_history)).getCount());
        pickDay(hub, YESTERDAY);
        waitText(hub, R.id.txt_chanjian, "记录产检");
    }

    /** Medicine on two days: each day lists its own; one is edited, the other deleted. */
    @Test
    public void recordMedicineEditAndDelete() {
        // The first medicine is saved for today and the second for yesterday, so each day's list
        // can be checked apart.
        Activity yy = open(hub(), R.id.record_yongyao);
        ((EditText) yy.findViewById(R.id.record_et_yongyao)).setText("叶酸 0.4mg");
        save(yy, true);
        Activity hub = hub();
        pickDay(hub, YESTERDAY);
        yy = open(hub, R.id.record_yongyao);
        ((EditText) yy.findViewById(R.id.record_et_yongyao)).setText("钙片 1片");
        save(yy, true);

        // A new hub shows today, so only today's single medicine may be listed.
        yy = open(hub(), R.id.record_yongyao);
        View row = child(yy, R.id.lv_yongyao_history, 0);
        waitText(row.findViewById(R.id.pregcheck_tv_description), "叶酸 0.4mg");
        assertEquals(1, ((AdapterView<?>) yy.findViewById(R.id.lv_yongyao_history)).getCount());
        row.findViewById(R.id.pregcheck_iv_revise).performClick();
        Activity edit = AppDriver.next(yy);
        assertEquals("叶酸 0.4mg", text(edit, R.id.record_et_yongyao));
        ((EditText) edit.findViewById(R.id.record_et_yongyao)).setText("叶酸 0.8mg");
        // Saving an edit opens no diary.
        save(edit, false);

        hub = hub();
        pickDay(hub, YESTERDAY);
        yy = open(hub, R.id.record_yongyao);
        row = child(yy, R.id.lv_yongyao_history, 0);
        waitText(row.findViewById(R.id.pregcheck_tv_description), "钙片 1片");
        assertEquals(1, ((AdapterView<?>) yy.findViewById(R.id.lv_yongyao_history)).getCount());
        row.findViewById(R.id.pregcheck_iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        // yy is reassigned in this method and so can't be used in a lambda. This effectively final
        // copy can.
        Activity deleted = yy;
        // When the day has no medicine left, the whole history block is GONE.
        assertTrue(AppDriver.waitFor(() -> deleted.findViewById(R.id.lay_yongyao_history).getVisibility() == View.GONE));

        yy = open(hub(), R.id.record_yongyao);
        // Today's record keeps the edited text after yesterday's is deleted.
        waitText(child(yy, R.id.lv_yongyao_history, 0).findViewById(R.id.pregcheck_tv_description), "叶酸 0.8mg");
    }

    /**
     * A device found by the screen's Bluetooth button sends a reading (the scale in kg, the meter the code pairs
     * with the sugar screen as a pressure-style value): it fills the screen's field and is what gets saved.
     */
    @Test
    public void bluetoothReadingsFillTheFields() {
        Activity weight = open(hub(), R.id.record_tizhong);
        connect(weight, SampleGattAttributes.business1, SampleGattAttributes.WEIGHT_MEASUREMENT,
                new byte[]{0, (byte) 0xD4, 0x30}); // 12500 x 0.005 kg
        waitText(weight, R.id.record_weight_tv_show, "62.5");
        // The value from the device is what gets saved, as the hub's summary then shows.
        save(weight, true);

        Activity hub = hub();
        waitText(hub, R.id.txt_tizhong, "体重62.5kg");
        // The sugar screen is opened straight from its slot, without first clicking the
        // blood-sugar row.
        Activity sugar = open(hub, R.id.record_xuetang_zaokongfu);
        connect(sugar, SampleGattAttributes.BUSINESS_BLOODPRESSURE, SampleGattAttributes.BLOOD_PRESSURE_MEASUREMENT,
                new byte[]{0, 0x38, (byte) 0xF0}); // SFLOAT 56 x 10^-1
        waitText(sugar, R.id.record_tv_show, "5.6");
    }

    /** Plays the device: Bluetooth is turned on when asked, the scan finds it, it connects and notifies value. */
    private static void connect(Activity screen, String service, String characteristic, byte[] value) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off, so the screen's button must ask the user to enable it.
        shadowOf(adapter).setEnabled(false);
        screen.findViewById(R.id.bluetooth_on_off).performClick();
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        // The adapter is enabled before the result arrives, so the screen sees Bluetooth on when
        // it handles the answer.
        shadowOf(adapter).setEnabled(true);
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, null);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothGattService gattService = new BluetoothGattService(UUID.fromString(service),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic reading = new BluetoothGattCharacteristic(UUID.fromString(characteristic),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        gattService.addCharacteristic(reading);
        // The screen's LE scan callback receives the fake device with an RSSI of -50 and an empty
        // scan record.
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(device, -50, new byte[0]);
        java.util.List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // The last GATT made for the device is the one the screen opened in answer to the scan.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        // This service is what the screen's service discovery will find.
        shadowOf(gatt).addDiscoverableService(gattService);
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Waiting for the connected label ensures the screen has set up the characteristic before
        // the notification is sent.
        waitText(screen, R.id.bluetooth_on_off, "已连接");
        reading.setValue(value);
        // The notification is passed straight to the screen's GATT callback, as the device would
        // send it.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, reading);
    }

    /** The older versions of the record screens, started for a day, save what the hub then shows for it. */
    @Test
    public void olderRecordScreensSave() {
        // The hub is opened first so the intents below have a context and the user is logged in.
        Activity hub = hub();
        Class<?>[] screens = {RecordWeight.class, RecordBloodPressure.class, RecordBloodSugar.class, RecordMeal.class,
                RecordSport.class, RecordMood.class, RecordExam.class};
        for (Class<?> cls : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = AppDriver.start((Class<Activity>) cls, new Intent(hub, cls)
                    .putExtra("date", LocalDate.now().toString()).putExtra("click", 1));
            // Meal and exam screens don't save without text or a photo, as the last test checks,
            // so these two get text.
            if (cls == RecordMeal.class || cls == RecordExam.class) {
                ((EditText) screen.findViewById(R.id.record_et)).setText("旧版" + cls.getSimpleName());
            }
            // Every screen is saved without any other input, so the hub shows each screen's
            // default values below.
            save(screen, true);
        }
        hub = hub();
        waitText(hub, R.id.txt_tizhong, "体重55.0kg");
        waitText(hub, R.id.record_xueya_zaoshang_showtext1, "120");
        waitText(hub, R.id.record_xuetang_zaokongfu_showtext, "5.0");
        waitText(hub, R.id.txt_yinshi, "早餐：旧版RecordMeal");
        waitText(hub, R.id.record_yundong_manzou_showtext, "30");
        waitText(hub, R.id.txt_xinqing, "心情：开心");
        waitText(hub, R.id.txt_chanjian, "产检：旧版RecordExam");
    }

    /**
     * The hub's rules: a new user is asked to complete her pregnancy data; days after today can't be picked; a meal
     * or a check with neither text nor photo isn't saved.
     */
    @Test
    public void hubAndRecordRules() {
        // A new user's first hub asks her to complete her pregnancy data.
        Activity hub = hub();
        // the prompt, not the loading dialog that may show before it
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null));
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(hub.getString(R.string.ly_perfect_pregnant_info), ((TextView) prompt.findViewById(R.id.txt_msg)).getText().toString());
        // btn_pos accepts the prompt and opens the birthday and BMI screen.
        prompt.findViewById(R.id.btn_pos).performClick();
        assertTrue(AppDriver.next(hub) instanceof RecordBirthdayAndBmiActivity);

        // Tomorrow may lie in the next month, in which case pickDay turns the page first.
        pickDay(hub, LocalDate.now().plusDays(1).toString());
        assertEquals("不能选择今天以后的日期", ShadowToast.getTextOfLatestToast());

        for (int id : new int[]{R.id.record_yinshi_zaocan, R.id.record_chanjian}) {
            Activity screen = open(hub, id);
            // Saving with no text and no photo must be refused.
            screen.findViewById(R.id.title_right_text).performClick();
            assertEquals("请填写记录内容或添加图片", ShadowToast.getTextOfLatestToast());
            // The refused screen stays open, so nothing was saved.
            assertTrue(!screen.isFinishing());
        }
    }
}
