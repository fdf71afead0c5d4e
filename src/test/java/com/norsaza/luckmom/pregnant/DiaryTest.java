/*
 * Drives the pregnancy diary end to end under Robolectric with native graphics, so charts really
 * paint into bitmaps. Each test first builds a logged-in user and posts dated records through the
 * record endpoints, then walks from the home screen into the diary. It reads the diary list back
 * as plain strings through `rows` and `shown`. It reads chart data from the charts' private fields
 * and counts painted pixels of a line colour. `flick`, `filter` and the chart-screen buttons
 * change what is shown; `waitShown`, `chart` and `AppDriver.waitFor` poll until the screen settles
 * before anything is asserted.
 */
package com.norsaza.luckmom.pregnant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.norsaza.luckmom.pregnant.activity.AppStart;
import com.norsaza.luckmom.pregnant.activity.ImagePagerActivity;
import com.norsaza.luckmom.pregnant.activity.PregnantDiaryActivity;
import com.norsaza.luckmom.pregnant.activity.TimelineDiaryChartActivity;
import com.norsaza.luckmom.pregnant.bean.DiaryWeightBean;
import com.norsaza.luckmom.pregnant.net.ApiClient;
import com.norsaza.luckmom.pregnant.net.NetWorkLisner;
import com.norsaza.luckmom.pregnant.widget.RecordBloodPressView;
import com.norsaza.luckmom.pregnant.widget.RecordBloodSugarView;
import com.norsaza.luckmom.pregnant.widget.RecordWeightView;
import com.quavibex.luckymom.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The pregnancy diary: its timeline by month (filtered, with photos, paged back) and its weight, sugar and pressure charts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiaryTest {
    /**
     * Read once when the class loads, so every derived date and every `ago` count shares the same
     * today even if a test runs past midnight.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /** The 5th of last month and the 10th of the month before: within the season chart, outside this month. */
    private static final LocalDate LAST_MONTH = TODAY.withDayOfMonth(5).minusMonths(1);
    /**
     * The day of month is set before the months are subtracted, so no clamping happens: every
     * month has a 5th and a 10th. The record therefore always lands on exactly that day.
     */
    private static final LocalDate EARLIER = TODAY.withDayOfMonth(10).minusMonths(2);
    /** The colour of the weight line and of systolic pressure. */
    private static final int PINK = Color.parseColor("#F0B2BB");
    /**
     * JUnit makes a new instance for each test, so this list holds only the file ids uploaded by
     * the current test's `userWithRecords`, in upload order.
     */
    private List<Integer> photos = new ArrayList<>();

    /** Where the record screens send to. */
    private static final String API = "https://api.example/";

    /** Uploads a red picture as the record screens do and returns its file id. */
    private static int upload(String name) throws Exception {
        // Writes the picture into the app's cache directory, keyed by `name`, so the two uploads
        // "a" and "b" go to separate files.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // PNG is lossless, so the quality argument has no effect; the file decodes back to
            // pure red, which the pager test checks pixel by pixel.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-element array lets the anonymous listener hand its result back to this method. The
        // value 0 means no id has arrived yet.
        int[] id = {0};
        ApiClient.uploadFile(RuntimeEnvironment.getApplication(), "http://app-server.example/file/upload", f, "1", null, new NetWorkLisner() {
            public void onStop() { }
            public void onStart() { }
            // Takes `file_id` from the JSON object the upload returns; any other response shape
            // would throw inside the callback and leave the id at 0.
            public void onResultSuccess(JsonElement r) { id[0] = r.getAsJsonObject().get("file_id").getAsInt(); }
            public void onFail() { }
        });
        // Polls until a positive id arrives. If it never comes, `waitFor` returns false and the
        // assertion fails instead of returning 0.
        assertTrue(AppDriver.waitFor(() -> id[0] > 0));
        return id[0];
    }

    /**
     * A new user logs in and has records: today weight, two sugars, a pressure and a breakfast with two photos;
     * last month a weight and a medicine; the month before a weight and a high pressure. Returns the home screen.
     */
    private Activity userWithRecords() throws Exception {
        // The oldest records are posted first and today's last. The expected list strings later
        // show today's records in a different order from the order posted here.
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        String today = TODAY.toString();
        AppDriver.api(main, API + "weight/configWeight", "weight_date", EARLIER.toString(), "weight", "57");
        AppDriver.api(main, API + "BloodPressure/addBp", "bp_date", EARLIER.toString(), "bp_type", "1", "bp_systolic", "150", "bp_diastolic", "95");
        AppDriver.api(main, API + "weight/configWeight", "weight_date", LAST_MONTH.toString(), "weight", "58.5");
        AppDriver.api(main, API + "Medicine/addMedicine", "take_date", LAST_MONTH.toString(), "content", "叶酸片");
        AppDriver.api(main, API + "weight/configWeight", "weight_date", today, "weight", "60.5");
        AppDriver.api(main, API + "BloodSugar/addBs", "bs_date", today, "bs_type", "1", "bs_value", "5.1");
        AppDriver.api(main, API + "BloodSugar/addBs", "bs_date", today, "bs_type", "2", "bs_value", "7.2");
        AppDriver.api(main, API + "BloodPressure/addBp", "bp_date", today, "bp_type", "1", "bp_systolic", "118", "bp_diastolic", "76");
        // Both uploads finish before the meal is posted, because the meal refers to their ids.
        photos.add(upload("a"));
        photos.add(upload("b"));
        // The photo ids are joined with a comma, for example "12,13", in the order they were
        // uploaded; the pager test expects that same order back.
        AppDriver.api(main, API + "meal/addMeal", "meal_date", today, "meal_type", "1", "desc", "燕麦粥", "img_file_ids", photos.get(0) + "," + photos.get(1));
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Days from {@code d} to today. */
    private static int ago(LocalDate d) {
        // Positive for past dates; a record posted 40 days ago gives 40.
        return (int) d.until(TODAY, ChronoUnit.DAYS);
    }

    private static ListView list(Activity diary) {
        // The diary's day list, found through the view id that the activity uses for it.
        return diary.findViewById(R.id.pull_my_consult);
    }

    /** The day rows of the diary list, as the list draws them (header and footer rows left out). */
    private static List<View> rows(Activity diary) {
        ListView lv = list(diary);
        List<View> rows = new ArrayList<>();
        // Header and footer counts are trimmed from both ends, so p runs only over adapter
        // positions that hold day rows.
        for (int p = lv.getHeaderViewsCount(); p < lv.getCount() - lv.getFooterViewsCount(); p++) {
            // Passing no view to reuse makes the adapter build a fresh row for every position, so
            // rows that are scrolled off screen can still be read.
            rows.add(lv.getAdapter().getView(p, null, lv));
        }
        return rows;
    }

    /** What the diary list shows: "yyyy年MM月" where a month starts, then one line per day: "dd: record | record". */
    private static List<String> shown(Activity diary) {
        List<String> out = new ArrayList<>();
        for (View row : rows(diary)) {
            // The month title is drawn only on the first row of each month, so a month string
            // appears once even when two days of that month follow.
            if (row.findViewById(R.id.relative_month).getVisibility() == View.VISIBLE) {
                out.add(text(row, R.id.tv_month));
            }
            ViewGroup records = row.findViewById(R.id.linear_view);
            // The day label gets a colon, matching what `day` builds; a day with no record views
            // still gives a bare entry such as "05:".
            StringBuilder b = new StringBuilder(text(row, R.id.tv_pregnant_day) + ":");
            for (int k = 0; k < records.getChildCount(); k++) {
                // The first record is preceded by a space and later ones by " | ", so two records
                // read "05: A | B". The content is trimmed, so padding in the view does not count.
                b.append(k == 0 ? " " : " | ").append(text(records.getChildAt(k), R.id.tv_diet_content).trim());
            }
            out.add(b.toString());
        }
        return out;
    }

    private static String month(LocalDate d) {
        return d.format(DateTimeFormatter.ofPattern("yyyy年MM月"));
    }

    private static String day(LocalDate d) {
        // "dd" pads to two digits, so the 5th reads "05:", as the row label is compared.
        return d.format(DateTimeFormatter.ofPattern("dd")) + ":";
    }

    /** Waits until the diary list shows {@code expected}. */
    private static void waitShown(Activity diary, String... expected) {
        List<String> want = Arrays.asList(expected);
        // Recomputes `shown` on every poll because the list fills in asynchronously; the result of
        // `waitFor` is ignored here.
        AppDriver.waitFor(() -> want.equals(shown(diary)));
        // Asserts again after the wait, so a timeout fails with a diff of expected and actual
        // lines instead of a bare false.
        assertEquals(want, shown(diary));
    }

    /** Drags the diary list upwards from its last row, as a user does to reach its end. */
    private static void flick(Activity diary) {
        ListView lv = list(diary);
        // Starts at the last child on screen, the visible bottom of the list, where dragging
        // upwards scrolls towards the end.
        View row = lv.getChildAt(lv.getChildCount() - 1);
        // Presses at the vertical centre of that row; x stays at 100 for the whole gesture.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int k = 1; k <= 10; k++) {
            // Ten moves, each 40 px higher and 10 ms later, make a 400 px upward drag over 100 ms.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, 100, y - 40 * k, 0));
        }
        // Releases at 110 ms, 400 px above the start, so the list sees a fast fling. The idle
        // second that follows lets it settle and trigger loading of the earlier month.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, y - 400, 0));
        AppDriver.idle(1000);
    }

    /** Opens the filter layer from its button and taps the type button {@code id}. */
    private static void filter(Activity diary, int id) {
        // The filter layer is hidden until this button is pressed; the assertion below checks that
        // it has opened before a type is tapped.
        diary.findViewById(R.id.diary_open_filter).performClick();
        AppDriver.idle(1000);
        assertEquals(View.VISIBLE, diary.findViewById(R.id.diary_filter_layout).getVisibility());
        diary.findViewById(id).performClick();
        AppDriver.idle(1000);
        // Choosing a type has to close the layer again, so every later `filter` call starts from a
        // closed layer.
        assertEquals(View.GONE, diary.findViewById(R.id.diary_filter_layout).getVisibility());
    }

    /** The chart the diary (or chart screen) shows in {@code area}, once it holds a chart of type {@code cls}. */
    private static <T extends View> T chart(Activity a, int area, Class<T> cls) {
        return chart(a.getWindow().getDecorView(), area, cls);
    }

    private static <T extends View> T chart(View root, int area, Class<T> cls) {
        ViewGroup g = root.findViewById(area);
        // Waits until the area holds exactly one child of the wanted class, which also waits out a
        // chart that is still being swapped. On timeout the message names the class it waited for.
        assertTrue(cls.getSimpleName(), AppDriver.waitFor(() -> g.getChildCount() == 1 && cls.isInstance(g.getChildAt(0))));
        return cls.cast(g.getChildAt(0));
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> values(View chart, String field) {
        // Reads a private field of the chart by reflection; the element type is set only by the
        // caller's target type, so a wrong `T` fails only when an element is used.
        return (List<T>) ReflectionHelpers.getField(chart, field);
    }

    private static <T> T last(List<T> l) {
        // Throws on an empty list. The charts keep their newest day at the end, so this is today's
        // value.
        return l.get(l.size() - 1);
    }

    /** How many pixels of the line colour {@code color} the chart draws at its laid-out size. */
    private static int drawn(View chart, int color) {
        // A short idle first lets a chart that has just been swapped in get a size; `createBitmap`
        // throws if the width or height is still 0.
        AppDriver.idle(50);
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new android.graphics.Canvas(b));
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Counts a pixel if it is nearly opaque and its red, green and blue differences
                // from the line colour add up to less than 30. A pixel off by 9 in each channel
                // (sum 27) counts; one off by 10 in each (sum 30) does not.
                if (Color.alpha(p) > 200 && Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                        + Math.abs(Color.blue(p) - Color.blue(color)) < 30) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void diaryFromTheHomeAvatarShowsThisMonthItsPhotosAndPagesBack() throws Exception {
        Activity main = userWithRecords();
        main.findViewById(R.id.home_image_litlebaby).performClick();
        // The avatar opens the diary unfiltered, so every record type for this month is listed.
        Activity diary = AppDriver.next(main);
        assertTrue(diary instanceof PregnantDiaryActivity);
        // this month only, newest record first
        waitShown(diary, month(TODAY), day(TODAY) + " 早餐:燕麦粥 | 早上血压118/76mmHg | 早餐后血糖7.2mmol/L | 空腹血糖5.1mmol/L | 体重60.5kg");

        // the breakfast shows its two photos; tapping one opens them full size
        View meal = ((ViewGroup) rows(diary).get(0).findViewById(R.id.linear_view)).getChildAt(0);
        GridView grid = meal.findViewById(R.id.record_picture_gridv);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The adapter has one item more than there are photos, so a count of 3 means exactly the
        // two uploaded pictures.
        assertEquals(2, grid.getAdapter().getCount() - 1);
        // Taps position 1; the pager that opens still lists both photos in upload order.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        Activity pager = AppDriver.next(diary);
        assertTrue(pager instanceof ImagePagerActivity);
        ViewPager vp = pager.findViewById(R.id.pager);
        assertEquals(2, vp.getAdapter().getCount());
        // The intent carries the photo file ids themselves, compared with the ids collected in
        // `photos` in their order.
        assertEquals(photos, pager.getIntent().getSerializableExtra("images"));
        ImageView image = vp.getChildAt(0).findViewById(R.id.image);
        // Waits for the first page to finish loading, then checks that its top-left pixel is the
        // red that `upload` painted.
        assertTrue(AppDriver.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED));

        // reaching the end of the list loads the months before, one at a time
        flick(diary);
        waitShown(diary, month(TODAY), day(TODAY) + " 早餐:燕麦粥 | 早上血压118/76mmHg | 早餐后血糖7.2mmol/L | 空腹血糖5.1mmol/L | 体重60.5kg",
                month(LAST_MONTH), day(LAST_MONTH) + " 叶酸片 | 体重58.5kg");
        flick(diary);
        waitShown(diary, month(TODAY), day(TODAY) + " 早餐:燕麦粥 | 早上血压118/76mmHg | 早餐后血糖7.2mmol/L | 空腹血糖5.1mmol/L | 体重60.5kg",
                month(LAST_MONTH), day(LAST_MONTH) + " 叶酸片 | 体重58.5kg",
                month(EARLIER), day(EARLIER) + " 早上血压150/95mmHg | 体重57kg");
        flick(diary);
        // A third flick finds no earlier month with records, so the last toast must be the
        // end-of-list message instead of a new month.
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
    }

    /** The diary's header (person block and chart), the list's first row after the pull-to-refresh head. */
    private static View top(Activity diary) {
        ListView lv = list(diary);
        // Position 0 is the pull-to-refresh head, so position 1 is the diary header. For a header
        // position, the adapter that wraps the list hands back the header view itself, so a `top`
        // taken once still reflects later filter changes.
        return lv.getAdapter().getView(1, null, lv);
    }

    @Test
    public void diaryFromTheRecordHubShowsThe30DayChartOfTheChosenType() throws Exception {
        Activity main = userWithRecords();
        main.findViewById(R.id.home_relative_weight).performClick();
        Activity hub = AppDriver.next(main);
        hub.findViewById(R.id.title_right_image).performClick();
        Activity diary = AppDriver.next(hub);
        assertTrue(diary instanceof PregnantDiaryActivity);
        waitShown(diary, month(TODAY), day(TODAY) + " 早餐:燕麦粥 | 早上血压118/76mmHg | 早餐后血糖7.2mmol/L | 空腹血糖5.1mmol/L | 体重60.5kg");
        View top = top(diary);
        // Opened without a type filter, the header chart area is hidden even though records exist.
        assertEquals(View.GONE, top.findViewById(R.id.relative_chart_all_view).getVisibility());

        filter(diary, R.id.diary_weight);
        waitShown(diary, month(TODAY), day(TODAY) + " 体重60.5kg");
        assertEquals("体重(kg)", text(top, R.id.tv_chart_name));
        RecordWeightView weight = chart(top, R.id.linear_chart_details, RecordWeightView.class);
        List<Double> w = values(weight, "mListMilliliter");
        // The diary header chart covers 30 days with today last, so today's 60.5 weight is the
        // final value.
        assertEquals(30, w.size());
        assertEquals(60.5, last(w), 0);

        filter(diary, R.id.diary_sugar);
        waitShown(diary, month(TODAY), day(TODAY) + " 早餐后血糖7.2mmol/L | 空腹血糖5.1mmol/L");
        assertEquals("血糖(mmol/L)", text(top, R.id.tv_chart_name));
        assertEquals("早上空腹", text(top, R.id.radiobtn1));
        assertEquals(5.1, last(values(chart(top, R.id.linear_chart_details, RecordBloodSugarView.class), "mListMilliliter")), 1e-6);
        // The second sugar slot swaps in a new chart for the after-breakfast readings, so `chart`
        // is looked up again instead of reusing the old view.
        top.findViewById(R.id.radiobtn2).performClick();
        assertEquals(7.2, last(values(chart(top, R.id.linear_chart_details, RecordBloodSugarView.class), "mListMilliliter")), 1e-6);

        filter(diary, R.id.diary_press);
        waitShown(diary, month(TODAY), day(TODAY) + " 早上血压118/76mmHg");
        // In pressure mode one slot button is hidden, because pressure has fewer time slots than
        // sugar.
        assertEquals(View.GONE, top.findViewById(R.id.radiobtn3).getVisibility());
        RecordBloodPressView press = chart(top, R.id.linear_chart_details, RecordBloodPressView.class);
        assertEquals(118, (int) last(values(press, "mListSys")));
        assertEquals(76, (int) last(values(press, "mListDias")));
        top.findViewById(R.id.radiobtn4).performClick();
        press = chart(top, R.id.linear_chart_details, RecordBloodPressView.class);
        // No reading exists today in the slot chosen by this button, and the chart stores the
        // missing value as 0.
        assertEquals(0, (int) last(values(press, "mListSys")));
    }

    @Test
    public void monthSeasonAndYearChartsFromTheDiaryChart() throws Exception {
        Activity main = userWithRecords();
        main.findViewById(R.id.home_image_litlebaby).performClick();
        Activity diary = AppDriver.next(main);
        filter(diary, R.id.diary_weight);
        chart(top(diary), R.id.linear_chart_details, RecordWeightView.class).performClick();
        Activity charts = AppDriver.next(diary);
        assertTrue(charts instanceof TimelineDiaryChartActivity);
        AppDriver.idle(500);
        List<Double> w = values(chart(charts, R.id.diary_chart_relativelayout, RecordWeightView.class), "mListMilliliter");
        // The chart screen's month range holds 33 days, three more than the diary header's 30, and
        // still ends on today.
        assertEquals(33, w.size());
        assertEquals(60.5, last(w), 0);
        assertEquals("60.5kg", text(charts, R.id.diary_chart_title_status));

        charts.findViewById(R.id.diary_chart_month3).performClick();
        // Polls until the data has been reloaded for the three-month range; the chart view may be
        // replaced while it loads, so it is fetched again on every poll.
        assertTrue(AppDriver.waitFor(() -> values(chart(charts, R.id.diary_chart_relativelayout, RecordWeightView.class), "mListMilliliter").size() == 93));
        // the season holds the weights of the two months before, and draws the line through them
        w = values(chart(charts, R.id.diary_chart_relativelayout, RecordWeightView.class), "mListMilliliter");
        // With 93 values and today at index 92, a record d days old sits at 92 - d; a weight 40
        // days old would be at index 52.
        assertEquals(58.5, w.get(92 - ago(LAST_MONTH)), 0);
        assertEquals(57, w.get(92 - ago(EARLIER)), 0);
        // Counts painted pixels rather than the data, so this fails if the line is not drawn
        // between the sparse weights.
        assertTrue(drawn(chart(charts, R.id.diary_chart_relativelayout, RecordWeightView.class), PINK) > 0);

        charts.findViewById(R.id.diary_chart_year).performClick();
        assertTrue(AppDriver.waitFor(() -> values(chart(charts, R.id.diary_chart_relativelayout, RecordWeightView.class), "mListMilliliter").size() == 365));

        charts.findViewById(R.id.diary_chart_title_sugar).performClick();
        List<Double> bs = values(chart(charts, R.id.diary_chart_relativelayout, RecordBloodSugarView.class), "mListMilliliter");
        // Switching to sugar keeps the year range that was chosen for weight, so the sugar chart
        // also has 365 values.
        assertEquals(365, bs.size());
        assertEquals(5.1, last(bs), 1e-6);
        assertEquals("5.1mmol/L", text(charts, R.id.diary_chart_title_status));
        charts.findViewById(R.id.diary_chart_right_sugar1).performClick();
        assertEquals(7.2, last(values(chart(charts, R.id.diary_chart_relativelayout, RecordBloodSugarView.class), "mListMilliliter")), 1e-6);
        assertEquals("早餐后", text(charts, R.id.diary_chart_title_time_status));

        // the pressure tab starts at its morning slot, whichever sugar slot was chosen
        charts.findViewById(R.id.diary_chart_title_press).performClick();
        RecordBloodPressView press = chart(charts, R.id.diary_chart_relativelayout, RecordBloodPressView.class);
        List<Integer> sys = values(press, "mListSys");
        // For the year range, index 364 is today, so the older high pressure sits at 364 minus its
        // age in days.
        assertEquals(150, (int) sys.get(364 - ago(EARLIER)));
        assertEquals("118/76mmHg", text(charts, R.id.diary_chart_title_status));
        // systolic and diastolic lines join the two mornings measured
        assertTrue(drawn(press, PINK) > 0 && drawn(press, Color.parseColor("#9ED9E2")) > 0);
        charts.findViewById(R.id.diary_chart_right_press1).performClick();
        // This slot has no pressure reading today, so the status shows the text used for an
        // unfilled value instead of a number.
        assertEquals("未填写", text(charts, R.id.diary_chart_title_status));
    }

    @Test
    public void savingAMedicineOpensTheDiaryOfMedicines() throws Exception {
        Activity main = userWithRecords();
        main.findViewById(R.id.home_relative_weight).performClick();
        Activity hub = AppDriver.next(main);
        hub.findViewById(R.id.record_yongyao).performClick();
        Activity yy = AppDriver.next(hub);
        ((EditText) yy.findViewById(R.id.record_et_yongyao)).setText("钙片 1片");
        yy.findViewById(R.id.title_right_text).performClick();
        // Saving closes the record screen before the diary opens; `next` is called only once the
        // screen is finishing.
        assertTrue(AppDriver.waitFor(yy::isFinishing));
        // The diary opens from the record screen already filtered to medicines, so only today's
        // new entry is listed.
        Activity diary = AppDriver.next(yy);
        assertTrue(diary instanceof PregnantDiaryActivity);
        waitShown(diary, month(TODAY), day(TODAY) + " 钙片 1片");
        // The chart area stays hidden in medicine mode, as with no filter.
        assertEquals(View.GONE, top(diary).findViewById(R.id.relative_chart_all_view).getVisibility());
        flick(diary);
        waitShown(diary, month(TODAY), day(TODAY) + " 钙片 1片", month(LAST_MONTH), day(LAST_MONTH) + " 叶酸片");
    }

    /** The range marks of a day row's records: the marker drawable of each, 0 for none. */
    private static List<Integer> marks(View row) {
        ViewGroup records = row.findViewById(R.id.linear_view);
        List<Integer> out = new ArrayList<>();
        for (int k = 0; k < records.getChildCount(); k++) {
            ImageView mark = records.getChildAt(k).findViewById(R.id.diary_face_pic);
            // The shadow gives back the drawable resource id the background was created from, so
            // marks are compared by resource and not by drawable instance.
            out.add(mark.getVisibility() != View.VISIBLE || mark.getBackground() == null ? 0
                    : shadowOf(mark.getBackground()).getCreatedFromResId());
        }
        return out;
    }

    @Test
    public void timelineMarksFiltersAndTheWeeksWeightRange() throws Exception {
        Activity main = userWithRecords();
        // Fifteen days after the 5th is the 20th, still last month, so both weights of that month
        // share one month header.
        LocalDate later = LAST_MONTH.plusDays(15);
        AppDriver.api(main, API + "weight/configWeight", "weight_date", later.toString(), "weight", "59");
        AppDriver.api(main, API + "users/modify_bmi", "weight_beforepreg", "50", "height", "160");
        // These pregnancy settings feed the server's expected-weight range, which the band
        // assertions below compare against.
        AppDriver.api(main, API + "users/modify_pregnant", "pregnant_stage", "4", "last_menstruation", TODAY.minusDays(100).toString());
        main.findViewById(R.id.home_image_litlebaby).performClick();
        Activity diary = AppDriver.next(main);
        String today = day(TODAY) + " 早餐:燕麦粥 | 早上血压118/76mmHg | 早餐后血糖7.2mmol/L | 空腹血糖5.1mmol/L | 体重60.5kg";
        // The marks below follow this same record order: meal, pressure, after-breakfast sugar,
        // fasting sugar, weight.
        waitShown(diary, month(TODAY), today);
        // readings out of range are marked: the sugar after breakfast and the weight above the week's range
        assertEquals(Arrays.asList(0, 0, R.drawable.data_up, 0, R.drawable.data_up), marks(rows(diary).get(0)));

        // a filter pages back through its own type only; one month header for two days of a month
        filter(diary, R.id.diary_weight);
        waitShown(diary, month(TODAY), day(TODAY) + " 体重60.5kg");
        flick(diary);
        waitShown(diary, month(TODAY), day(TODAY) + " 体重60.5kg", month(LAST_MONTH), day(later) + " 体重59kg",
                day(LAST_MONTH) + " 体重58.5kg");
        flick(diary);
        waitShown(diary, month(TODAY), day(TODAY) + " 体重60.5kg", month(LAST_MONTH), day(later) + " 体重59kg",
                day(LAST_MONTH) + " 体重58.5kg", month(EARLIER), day(EARLIER) + " 体重57kg");
        flick(diary);
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());

        // the weight chart's band is the week's expected range that the server computed from the pregnancy
        DiaryWeightBean bean = ReflectionHelpers.getField(chart(top(diary), R.id.linear_chart_details, RecordWeightView.class), "mWeightBean");
        // Both band bounds are the last entries of the server's lists and are compared exactly as
        // the server returned them.
        assertEquals(51.1, last(bean.getExpect_weight_min()), 0);
        assertEquals(52.7, last(bean.getExpect_weight_max()), 0);

        // "all" brings every type back and hides the chart
        filter(diary, R.id.diary_all);
        waitShown(diary, month(TODAY), today);
        assertEquals(View.GONE, top(diary).findViewById(R.id.relative_chart_all_view).getVisibility());
    }

    @Test
    public void visitorsDiaryHasNoFilterAndNoRecords() {
        // Sets up the backend without a login, so the app starts as a visitor.
        AppDriver.backend();
        Activity start = AppDriver.start(AppStart.class);
        // Waits on the start screen long enough for it to move on to the home screen before `next`
        // is read.
        AppDriver.idle(2500);
        Activity main = AppDriver.next(start);
        TextView greeting = main.findViewById(R.id.home_tv_pregnantDuration);
        assertTrue(AppDriver.waitFor(() -> "游客，您好".contentEquals(greeting.getText())));
        main.findViewById(R.id.home_image_litlebaby).performClick();
        Activity diary = AppDriver.next(main);
        AppDriver.idle(500);
        // A visitor's header shows the not-logged-in label in place of a name.
        assertEquals("未登录", text(top(diary), R.id.tv_pregnant_name));
        assertEquals(View.GONE, diary.findViewById(R.id.diary_open_filter).getVisibility());
        // No day rows at all: a visitor's diary loads no records.
        assertEquals(0, rows(diary).size());
    }
}
