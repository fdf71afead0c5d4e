/*
 * Robolectric tests drive the record screens reached from the home "today record" tile: blood
 * pressure, blood sugar, mood, sport, meals and the day report, plus two photo screens started
 * directly. Each test logs in a new phone user with OlderDriver and AppDriver, taps views, fills
 * the latest dialog's fields and calls OlderDriver.next after each action that should start a
 * screen or get a reply. It then checks texts, toasts, list rows and the chart's dataset. The
 * shadow helpers read whatever dialog, toast or popup appeared last, so each must run right after
 * the action that shows it. failOnce clears and then restores the app's cookie store.
 */
package com.quavibex.luckymom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.norsaza.luckmom.pregnant.AppDriver;
import com.quavibex.luckymom.ui.BigPhotoActivity;
import com.quavibex.luckymom.ui.BreakfastActivity;
import com.quavibex.luckymom.ui.DescribeActivity;
import com.quavibex.luckymom.ui.TodayReportActivity;
import com.quavibex.luckymom.wheelview.WheelView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OlderRecordsTest {

    /**
     * JUnit runs this after every test, also after a failed one, so each test starts without the
     * previous test's driver state.
     */
    @After
    public void stop() throws Exception {
        OlderDriver.stop();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found on that screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the last dialog shown, not necessarily an open one, so consecutive dialog() calls
     * with no new dialog in between all reach the same dialog.
     */
    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text directly, with no key events, so any input filters tied to typing are not
     * exercised.
     */
    private static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    /**
     * The latest toast stays readable until another replaces it, so an assertion only proves
     * something if the step before it shows a toast.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A new user logged in opens the home's "today record" tile. */
    private static Activity hub() {
        // The new phone is logged in first, and next(main) answers main's own startup requests
        // before the tile is tapped.
        MainActivity main = OlderDriver.loggedIn(AppDriver.newPhone());
        OlderDriver.next(main);
        main.findViewById(R.id.today_record).performClick();
        return OlderDriver.next(main);
    }

    /** Taps {@code id} on {@code a} and returns the screen it opens, its own first requests answered. */
    private static Activity open(Activity a, int id) {
        a.findViewById(id).performClick();
        Activity s = OlderDriver.next(a);
        OlderDriver.next(s);
        return s;
    }

    /** The series {@code k} of the chart shown in the screen's chart box. */
    private static XYSeries series(Activity a, int k) throws Exception {
        // The chart box's first child must already be a GraphicalView; before a chart is added the
        // cast or getChildAt fails.
        GraphicalView v = (GraphicalView) ((ViewGroup) a.findViewById(R.id.achart_linear)).getChildAt(0);
        // The dataset is read through reflection on the private field named "dataset", so renaming
        // that field in the chart library breaks every chart assertion.
        Field f = GraphicalView.class.getDeclaredField("dataset");
        f.setAccessible(true);
        // Index k follows the screen's slots as the tests use them: 0 for the first slot and 2 for
        // the third, evening slot.
        return ((XYMultipleSeriesDataset) f.get(v)).getSeriesAt(k);
    }

    /** Blood pressure: the morning reading is recorded for the hub's day, shown in its slot and in the chart (systolic,
     *  then diastolic), and read back when the screen opens again. */
    @Test
    public void bloodPressure() throws Exception {
        Activity hub = hub();
        // The hub's day is read before the screen opens, so the screen's date label can be checked
        // against it.
        String day = text(hub, R.id.record_date);
        Activity bp = open(hub, R.id.record_blood_pressure);
        assertEquals(day, text(bp, R.id.blood_pressure_date_tv));
        // Tapping the empty first slot opens the entry dialog, whose two fields are filled below.
        bp.findViewById(R.id.first_blood_unrecord_tv).performClick();
        type(dialog(), R.id.shousuo_pressure, "118");
        type(dialog(), R.id.shuzhang_pressure, "76");
        dialog().findViewById(R.id.sure_tv).performClick();
        // Answers the save request; without it the slot text and chart would still show the state
        // from before the save.
        OlderDriver.next(bp);
        assertEquals("早上血压:118/76mmHg", text(bp, R.id.first_blood_record_tv));
        XYSeries morning = series(bp, 0);
        assertEquals(1, morning.getItemCount());
        // The morning point is expected at x = 8 with y = 118, the systolic value.
        assertEquals(8, morning.getX(0), 0);
        assertEquals(118, morning.getY(0), 0);
        ((CheckBox) bp.findViewById(R.id.blood__jr_shoufang_cb)).setChecked(true);
        // After the checkbox is ticked, series 0 carries the diastolic value 76 for the same
        // point.
        assertEquals(76, series(bp, 0).getY(0), 0);

        // Opened again from the same hub, so the reading must come back from the stored record,
        // not from the first screen's views.
        Activity again = open(hub, R.id.record_blood_pressure);
        assertEquals("早上血压:118/76mmHg", text(again, R.id.first_blood_record_tv));
        assertEquals(118, series(again, 0).getY(0), 0);
    }

    /** Blood sugar: fasting and after-breakfast readings fill their slots; the chart shows the fasting series, then the
     *  after-meal series once one is recorded; both are read back. */
    @Test
    public void bloodSugar() throws Exception {
        Activity hub = hub();
        Activity bs = open(hub, R.id.record_blood_sugar);
        bs.findViewById(R.id.first_blood_unrecord_tv).performClick();
        // The sugar dialog reuses the weight_edit field id for its single value.
        type(dialog(), R.id.weight_edit, "5.1");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bs);
        assertEquals("空腹时血糖值:5.1mmol/L", text(bs, R.id.first_blood_record_tv));
        assertEquals(5.1, series(bs, 0).getY(0), 1e-6);
        bs.findViewById(R.id.second_blood_unrecord_tv).performClick();
        type(dialog(), R.id.weight_edit, "6.2");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bs);
        assertEquals("早餐后血糖值:6.2mmol/L", text(bs, R.id.second_blood_record_tv));
        // Once an after-breakfast value exists, series 0 holds it (6.2 at x = 8) instead of the
        // fasting value.
        assertEquals(8, series(bs, 0).getX(0), 0);
        assertEquals(6.2, series(bs, 0).getY(0), 1e-6);

        Activity again = open(hub, R.id.record_blood_sugar);
        assertEquals("空腹时血糖值:5.1mmol/L", text(again, R.id.first_blood_record_tv));
        assertEquals("早餐后血糖值:6.2mmol/L", text(again, R.id.second_blood_record_tv));
        // A fresh screen charts the fasting series again, so y is 5.1 although both readings
        // exist.
        assertEquals(5.1, series(again, 0).getY(0), 1e-6);
    }

    /** Mood: a rating, a keyword and a note are recorded; the mood list shows the day, and opening it shows the record,
     *  which goes in again unchanged. */
    @Test
    public void mood() throws Exception {
        Activity hub = hub();
        String day = text(hub, R.id.record_date);
        Activity mood = open(hub, R.id.record_mood);
        // radio2 is the rating later shown in the list row and checked again when the record is
        // reopened.
        mood.findViewById(R.id.radio2).performClick();
        ((ViewGroup) ((GridView) mood.findViewById(R.id.tag_gridview)).getChildAt(2)).findViewById(R.id.mood_cb).performClick();
        // The note is typed on its own screen and carried back when that screen closes.
        Activity note = open(mood, R.id.mood_jiyu_relative);
        ((EditText) note.findViewById(R.id.mood_add_edit)).setText("散步很开心");
        note.findViewById(R.id.mood_add_tijiao).performClick();
        // AppDriver.back returns from note to mood; only after that does mood_content show the
        // note.
        AppDriver.back(mood, note);
        assertEquals("散步很开心", text(mood, R.id.mood_content));
        mood.findViewById(R.id.mood_tijiao).performClick();
        // Answers the submit request, which yields the success toast and finishes the mood screen.
        OlderDriver.next(mood);
        assertEquals("记录成功", toast());
        assertTrue(mood.isFinishing());

        // A fresh mood screen is opened only to reach the list through its chart button.
        Activity list = open(open(hub, R.id.record_mood), R.id.mood_chart_ib);
        ListView lv = list.findViewById(R.id.pull_listiew);
        // The list fills asynchronously, so the test waits until it holds three rows; the day's
        // record is expected at position 1.
        assertTrue(AppDriver.waitFor(() -> lv.getAdapter().getCount() == 3));
        // getView with a null convertView builds the row straight from the adapter, without
        // scrolling the list.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals(day, ((TextView) row.findViewById(R.id.mood_date_tv)).getText().toString());
        // The third keyword chip, at grid position 2, is expected to appear as this keyword text.
        assertEquals("幸福", ((TextView) row.findViewById(R.id.mood_key_tv)).getText().toString());
        assertEquals("散步很开心", ((TextView) row.findViewById(R.id.mood_content_tv)).getText().toString());
        assertEquals("总体评价：较好", ((TextView) row.findViewById(R.id.mood_values_tv)).getText().toString());
        // Clicking row 1 opens the record's own mood screen, which next returns.
        lv.performItemClick(row, 1, 1);
        Activity shown = OlderDriver.next(list);
        OlderDriver.next(shown);
        assertEquals(day, text(shown, R.id.mood_date_tv));
        assertEquals(R.id.radio2, ((RadioGroup) shown.findViewById(R.id.mood_group)).getCheckedRadioButtonId());
        assertEquals("散步很开心", text(shown, R.id.mood_content));
        // A record opened from the list hides the chart button, so that path cannot reach the list
        // again.
        assertEquals(View.GONE, shown.findViewById(R.id.mood_chart_ib).getVisibility());
        // Resubmitting the unchanged record must still succeed.
        shown.findViewById(R.id.mood_tijiao).performClick();
        OlderDriver.next(shown);
        assertEquals("记录成功", toast());
    }

    /** Sport: the personal settings come first (kept), then a walk is added, listed and changed; the day's rows, the
     *  energy figure and the chart's last day follow the records. */
    @Test
    public void sport() throws Exception {
        Activity hub = hub();
        String day = text(hub, R.id.record_date);
        Activity sport = open(hub, R.id.record_sport);
        // Before any settings are saved, tapping a sport shows a dialog instead of the add screen.
        sport.findViewById(R.id.low_speed_lin).performClick();
        assertEquals("请先设置您的基本信息", ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString());
        dialog().findViewById(R.id.sure_tv).performClick();
        // Confirming that dialog starts the settings screen; the next call answers its loading
        // request.
        Activity cfg = OlderDriver.next(sport);
        OlderDriver.next(cfg);
        cfg.findViewById(R.id.work_type_relative).performClick();
        // radio_3 for the work type must read back later as the text checked at 217.
        dialog().findViewById(R.id.radio_3).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        cfg.findViewById(R.id.life_type_relative).performClick();
        dialog().findViewById(R.id.radio_2).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        // The jichu_xinlv row takes a number through the shared weight_edit dialog field; 72 is
        // expected back unchanged.
        cfg.findViewById(R.id.jichu_xinlv_relative).performClick();
        type(dialog(), R.id.weight_edit, "72");
        dialog().findViewById(R.id.sure_tv).performClick();
        cfg.findViewById(R.id.sport_modify_tijiao).performClick();
        OlderDriver.next(cfg);
        assertEquals("提交成功", toast());
        assertTrue(cfg.isFinishing());
        // After the settings screen finishes, sport is brought back to the front and next answers
        // its reload.
        OlderDriver.returnTo(sport);
        OlderDriver.next(sport);
        // Reopening settings checks that all three choices were stored.
        Activity kept = open(sport, R.id.sport_modification_ib);
        assertEquals("中体力工作者(司机,电工,安装工)", text(kept, R.id.work_type_text_tv));
        assertEquals("每天逛街或打扫房间", text(kept, R.id.life_type_text_tv));
        assertEquals("72", text(kept, R.id.jichu_xinlv_tv));

        // With settings stored, the same tap now opens the add screen, titled for slow walking and
        // dated with the hub's day.
        sport.findViewById(R.id.low_speed_lin).performClick();
        Activity add = OlderDriver.next(sport);
        assertEquals("慢速散步", text(add, R.id.add_title));
        assertEquals(day, text(add, R.id.add_date_tv));
        add.findViewById(R.id.sport_chixu_time_relative).performClick();
        type(dialog(), R.id.weight_edit, "30");
        dialog().findViewById(R.id.sure_tv).performClick();
        add.findViewById(R.id.sport_feel_relative).performClick();
        // radio_2 in the feeling dialog is later shown on the edit screen as the feeling text
        // checked at 248.
        dialog().findViewById(R.id.radio_2).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        add.findViewById(R.id.tijiao).performClick();
        OlderDriver.next(add);
        assertEquals("提交成功", toast());
        assertTrue(add.isFinishing());
        OlderDriver.returnTo(sport);
        OlderDriver.next(sport);
        // The day's row for slow walking shows the stored minutes, 30.
        assertEquals("30", text(sport, R.id.mansu_time_tv));

        sport.findViewById(R.id.low_speed_lin).performClick();
        Activity again = OlderDriver.next(sport);
        // A second tap shows the day's total for this sport instead of an empty form.
        assertEquals("慢速散步时间:30分钟", text(again, R.id.add_time_tv));
        Activity list = open(again, R.id.modification_detail_ib);
        ListView lv = list.findViewById(R.id.record_list);
        assertEquals(1, lv.getAdapter().getCount());
        // The adapter's click listener is driven with a null view, so it must work from the
        // position alone.
        lv.performItemClick(null, 0, 0);
        Activity edit = OlderDriver.next(list);
        assertEquals("本次慢速散步时间:30分钟", text(edit, R.id.add_time_tv));
        assertEquals("舒适", text(edit, R.id.sport_feel));
        edit.findViewById(R.id.sport_chixu_time_relative).performClick();
        type(dialog(), R.id.weight_edit, "45");
        dialog().findViewById(R.id.sure_tv).performClick();
        edit.findViewById(R.id.tijiao).performClick();
        OlderDriver.next(edit);
        assertEquals("修改成功", toast());
        OlderDriver.returnTo(list);
        OlderDriver.next(list);
        // The list row for the changed record now shows 45 minutes.
        assertEquals("45分钟", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.sport_list_time)).getText().toString());
        OlderDriver.returnTo(sport);
        OlderDriver.next(sport);
        assertEquals("45", text(sport, R.id.mansu_time_tv));

        // Keeps only digits and dots from the energy label; a text such as "123.5kcal" gives
        // "123.5", so the chart value is compared as a number.
        String kcal = text(sport, R.id.sport_calorie_tv).replaceAll("[^0-9.]", "");
        Activity chart = open(sport, R.id.sport_chart_ib);
        XYSeries days = series(chart, 0);
        // The default chart has 9 points, and the last one, index 8, must equal the day's energy
        // figure.
        assertEquals(9, days.getItemCount());
        assertEquals(Double.parseDouble(kcal), days.getY(8), 0);
        ((CheckBox) chart.findViewById(R.id.blood_jr_cb)).setChecked(true);
        // Ticking the range box switches to 30 points, so the day's figure moves to index 29.
        assertEquals("近30次热量消耗", text(chart, R.id.chart_title_tv));
        assertEquals(Double.parseDouble(kcal), series(chart, 0).getY(29), 0);
    }

    /** Meals: a breakfast photo taken with the camera is added with a note, shown large with it, and listed again when
     *  the breakfast opens anew; its note is changed and the photo deleted. */
    @Test
    public void meals() throws Exception {
        Activity hub = hub();
        String day = text(hub, R.id.record_date);
        Activity diet = open(hub, R.id.record_diet);
        assertEquals(day, text(diet, R.id.date));
        Activity breakfast = open(diet, R.id.breakfast_plus);
        assertEquals("早餐", text(breakfast, R.id.which_dinner_text));
        GridView grid = breakfast.findViewById(R.id.gridView1);
        // The grid holds one item before any photo is added, and two after.
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping item 0 opens a popup whose choose view hands control to OlderDriver.camera.
        grid.performItemClick(grid.getChildAt(0), 0, 1);
        OlderDriver.camera(breakfast, popup().findViewById(R.id.choose));
        Activity add = OlderDriver.next(breakfast);
        ((EditText) add.findViewById(R.id.edit_upload)).setText("燕麦粥");
        add.findViewById(R.id.complete).performClick();
        // Completing the add screen starts the next screen asynchronously, so the test waits until
        // an activity start is queued.
        assertTrue(AppDriver.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null));
        OlderDriver.next(add);
        AppDriver.back(breakfast, add);
        assertEquals(2, grid.getAdapter().getCount());
        // The new photo is at position 0 and its click shows the note in a dialog.
        grid.performItemClick(null, 0, 1);
        assertEquals("燕麦粥", ((TextView) dialog().findViewById(R.id.remarks_content)).getText().toString());

        // Back at the diet screen, next answers its reload before a new breakfast screen is
        // opened.
        OlderDriver.returnTo(diet);
        OlderDriver.next(diet);
        Activity again = open(diet, R.id.breakfast_plus);
        GridView grid2 = again.findViewById(R.id.gridView1);
        assertEquals(2, grid2.getAdapter().getCount());
        grid2.performItemClick(null, 0, 1);
        assertEquals("燕麦粥", ((TextView) dialog().findViewById(R.id.remarks_content)).getText().toString());
        // The long-click listener is called directly with the first child, which opens the item's
        // popup.
        grid2.getOnItemLongClickListener().onItemLongClick(grid2, grid2.getChildAt(0), 0, 1);
        // Rename shows the value dialog; its new text is saved by the request answered at 307.
        popup().findViewById(R.id.rename_remarks_text).performClick();
        type(dialog(), R.id.weight_edit, "小米粥");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(again);
        assertEquals("修改成功", toast());
        // A second long click opens the popup again, this time for delete.
        grid2.getOnItemLongClickListener().onItemLongClick(grid2, grid2.getChildAt(0), 0, 1);
        popup().findViewById(R.id.delete_text).performClick();
        OlderDriver.next(again);
        assertEquals(1, grid2.getAdapter().getCount());
        // Opened again from diet, the grid must still hold only one item, so the delete reached
        // storage.
        Activity third = open(diet, R.id.breakfast_plus);
        assertEquals(1, ((GridView) third.findViewById(R.id.gridView1)).getAdapter().getCount());
    }

    /**
     * Popups are tracked by the application shadow, not by the activity; this returns the latest
     * one's content view.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Day report: a reading recorded a week back shows in that day's report, reached by paging the week strip back;
     *  today's report has none. */
    @Test
    public void dayReport() throws Exception {
        Activity hub = hub();
        // Seven taps on the left arrow move the hub's day back seven days.
        for (int i = 0; i < 7; i++) {
            hub.findViewById(R.id.record_date_left).performClick();
        }
        String weekAgo = text(hub, R.id.record_date);
        Activity bp = open(hub, R.id.record_blood_pressure);
        assertEquals(weekAgo, text(bp, R.id.blood_pressure_date_tv));
        bp.findViewById(R.id.first_blood_unrecord_tv).performClick();
        type(dialog(), R.id.shousuo_pressure, "150");
        type(dialog(), R.id.shuzhang_pressure, "95");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bp);

        // The report is cast to its own class so the test can call onFling on it directly.
        TodayReportActivity report = (TodayReportActivity) open(hub, R.id.record_report);
        WebView web = report.findViewById(R.id.today_report_web);
        // Checks the HTML last loaded into the WebView, not rendered text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("当天还没有记录"));
        report.findViewById(R.id.today_report_date_left).performClick();
        // Uses the JVM clock and ISO form (yyyy-MM-dd), so the test relies on the screen
        // formatting dates the same way.
        String yesterday = LocalDate.now().minusDays(1).toString();
        assertEquals(yesterday, text(report, R.id.today_report_date));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(yesterday + " 今日报告"));
        // rili_record_iv shows the week strip, which the fling below pages.
        report.findViewById(R.id.rili_record_iv).performClick();
        // A rightward fling from x 10 to 300 at velocity 2000 moves the strip back one week.
        report.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0),
                MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 300, 10, 0), 2000, 0);
        // The flipper's current view is the week shown after the fling, laid out as a grid.
        GridView week = (GridView) ((ViewFlipper) report.findViewById(R.id.flipper1)).getCurrentView();
        // getValue gives Monday 1 through Sunday 7, and % 7 turns Sunday into 0; on a Wednesday, 3
        // % 7 = 3 picks column 3. The same weekday a week back sits in that column.
        int weekday = LocalDate.now().getDayOfWeek().getValue() % 7;
        week.performItemClick(null, weekday, weekday);
        assertEquals(weekAgo, text(report, R.id.tv_date_detail));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the message so a failure shows what was loaded.
        assertTrue(html, html.contains(weekAgo + " 今日报告"));
        assertTrue(html, html.contains("早上血压150/95mmHg（偏高）"));
    }

    /** The hub refuses a day after today; a reading needs both values; a reading's time and values are changed, the
     *  chart switches to 30 days (fetched again after a failed fetch), and a deleted reading leaves its slot empty,
     *  also in the 30 days and when the screen opens again. */
    @Test
    public void bloodPressureRules() throws Exception {
        Activity hub = hub();
        String day = text(hub, R.id.record_date);
        // Today is the latest day allowed: the right arrow gives a toast and leaves the date
        // unchanged.
        hub.findViewById(R.id.record_date_right).performClick();
        assertEquals("不可以选择今后的日期", toast());
        assertEquals(day, text(hub, R.id.record_date));
        Activity bp = open(hub, R.id.record_blood_pressure);
        // The third slot is the evening one; its values go to series 2.
        bp.findViewById(R.id.third_blood_unrecord_tv).performClick();
        type(dialog(), R.id.shousuo_pressure, "121");
        // Only the systolic value is filled, so the save is refused on the screen and the dialog
        // stays for the second value.
        dialog().findViewById(R.id.sure_tv).performClick();
        assertEquals("数据不能为空", toast());
        type(dialog(), R.id.shuzhang_pressure, "79");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bp);
        assertEquals("晚上血压:121/79mmHg", text(bp, R.id.third_blood_record_tv));

        // Tapping the time opens a wheel dialog whose year and month wheels here set the hour and
        // minute: 19 and 5 give 19:05:00.
        bp.findViewById(R.id.third_blood_time_tv).performClick();
        ((WheelView) dialog().findViewById(R.id.year)).setCurrentItem(19);
        ((WheelView) dialog().findViewById(R.id.month)).setCurrentItem(5);
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bp);
        assertEquals("19:05:00", text(bp, R.id.third_blood_time_tv));
        bp.findViewById(R.id.third_blood_record_tv).performClick();
        // The edit dialog is prefilled with the stored value written as a decimal, 121.0.
        assertEquals("121.0", ((EditText) dialog().findViewById(R.id.shousuo_pressure)).getText().toString());
        type(dialog(), R.id.shousuo_pressure, "135");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bp);
        assertEquals("晚上血压:135/79mmHg", text(bp, R.id.third_blood_record_tv));
        // Series 2 now carries the changed systolic value, 135.
        assertEquals(135, series(bp, 2).getY(0), 0);
        CheckBox range = bp.findViewById(R.id.blood_jr_cb);
        // The first 30-reading fetch is made to fail before the real one.
        failOnce(bp, range);
        // failOnce left the box unchecked, so this setChecked(true) is a change and fetches again.
        range.setChecked(true);
        OlderDriver.next(bp);
        assertEquals("最近30次血压数据", text(bp, R.id.recent_bp_tv));
        // In the 30-reading range the single point sits at x = 29.
        assertEquals(29, series(bp, 2).getX(0), 0);

        bp.findViewById(R.id.third_blood_record_tv).performClick();
        // In this dialog the cancle_tv button deletes the reading; next answers the delete
        // request.
        dialog().findViewById(R.id.cancle_tv).performClick();
        OlderDriver.next(bp);
        assertEquals(View.VISIBLE, bp.findViewById(R.id.third_blood_unrecord_tv).getVisibility());
        // The slot is empty again and series 2 has no points.
        assertEquals(0, series(bp, 2).getItemCount());
        range.setChecked(true);
        OlderDriver.next(bp);
        assertEquals(0, series(bp, 2).getItemCount()); // the 30 readings are fetched again, without the deleted one
        Activity again = open(hub, R.id.record_blood_pressure);
        // A fresh screen hides the whole evening record row.
        assertEquals(View.GONE, again.findViewById(R.id.third__blood_record_relative).getVisibility());
    }

    /** With the session lost, the 30 readings can't be fetched; the range box is set back, and the session is back. */
    private static void failOnce(Activity screen, CheckBox range) {
        // The cookies are copied before clear empties the store, so they can be put back
        // afterwards.
        List<Cookie> session = new ArrayList<>(OlderDriver.app().getCookieStore().getCookies());
        OlderDriver.app().getCookieStore().clear();
        // Without session cookies the range fetch fails; next lets that reply arrive.
        range.setChecked(true);
        OlderDriver.next(screen);
        // Unchecking lets the caller's setChecked(true) count as a change; CompoundButton notifies
        // its listener only when the checked state changes.
        range.setChecked(false);
        // The copied cookies go back into the same store, restoring the session for the rest of
        // the test.
        session.forEach(OlderDriver.app().getCookieStore()::addCookie);
    }

    /** Blood sugar: an empty value is refused with the server's message; a reading's value is changed and then deleted;
     *  the 30 readings are fetched again after a failed fetch. */
    @Test
    public void bloodSugarRules() throws Exception {
        Activity bs = open(hub(), R.id.record_blood_sugar);
        bs.findViewById(R.id.fourth_blood_unrecord_tv).performClick();
        // Confirming with an empty value sends it on; the refusal toast comes with the reply
        // answered by next.
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bs);
        assertTrue(toast().contains("请填写血糖"));
        // After the refusal the slot is still unrecorded and the dialog still takes input, so the
        // value is typed into it.
        assertEquals(View.VISIBLE, bs.findViewById(R.id.fourth_blood_unrecord_tv).getVisibility());
        type(dialog(), R.id.weight_edit, "7.4");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bs);
        assertEquals("晚餐后血糖值:7.4mmol/L", text(bs, R.id.fourth_blood_record_tv));
        bs.findViewById(R.id.fourth_blood_record_tv).performClick();
        type(dialog(), R.id.weight_edit, "6.6");
        dialog().findViewById(R.id.sure_tv).performClick();
        OlderDriver.next(bs);
        assertEquals("晚餐后血糖值:6.6mmol/L", text(bs, R.id.fourth_blood_record_tv));
        // The fourth slot's value is expected in series 2 after the edit.
        assertEquals(6.6, series(bs, 2).getY(0), 1e-6);
        CheckBox range = bs.findViewById(R.id.blood_jr_cb);
        failOnce(bs, range);
        range.setChecked(true);
        OlderDriver.next(bs);
        assertEquals("最近30次血糖数据", text(bs, R.id.recent_bs_tv));
        bs.findViewById(R.id.fourth_blood_record_tv).performClick();
        dialog().findViewById(R.id.cancle_tv).performClick();
        OlderDriver.next(bs);
        // After the delete the last dialog is no longer showing.
        assertFalse(dialog().isShowing());
        assertEquals(View.VISIBLE, bs.findViewById(R.id.fourth_blood_unrecord_tv).getVisibility());
        assertEquals(0, series(bs, 2).getItemCount());
    }

    /** Mood: no rating or no keyword is refused on the screen; a note may be neither "null" nor blank. */
    @Test
    public void moodRules() {
        Activity mood = open(hub(), R.id.record_mood);
        // With no rating chosen, submit is refused on the screen.
        mood.findViewById(R.id.mood_tijiao).performClick();
        assertEquals("请选择一个总体评价", toast());
        mood.findViewById(R.id.radio4).performClick();
        mood.findViewById(R.id.mood_tijiao).performClick();
        assertEquals("至少选择一个心情关键词做评价", toast());
        // A null result means the refused submit started no screen.
        assertNull(OlderDriver.next(mood));
        Activity note = open(mood, R.id.mood_jiyu_relative);
        EditText edit = note.findViewById(R.id.mood_add_edit);
        // The literal text "null" is refused with its own message.
        edit.setText("null");
        note.findViewById(R.id.mood_add_tijiao).performClick();
        assertEquals("大家都不会把心情寄语写成“null”哦！", toast());
        // Whitespace only counts as empty.
        edit.setText("   ");
        note.findViewById(R.id.mood_add_tijiao).performClick();
        assertEquals("心情寄语内容不能为空", toast());
        // Both refusals leave the note screen open.
        assertFalse(note.isFinishing());
    }

    /** Sport: a record needs a feeling and a duration; cancelling adds nothing; a record deleted from the day's list is
     *  gone from the list and from the day's rows. */
    @Test
    public void sportRules() throws Exception {
        Activity sport = open(hub(), R.id.record_sport);
        Activity cfg = open(sport, R.id.sport_modification_ib);
        // Saving the settings unchanged is enough for the sport screen to open add screens.
        cfg.findViewById(R.id.sport_modify_tijiao).performClick();
        OlderDriver.next(cfg);
        OlderDriver.returnTo(sport);
        OlderDriver.next(sport);
        sport.findViewById(R.id.sport_swimming_lin).performClick();
        Activity add = OlderDriver.next(sport);
        // With no feeling chosen the record is refused first, before the duration is checked.
        add.findViewById(R.id.tijiao).performClick();
        assertEquals("自我感觉不能为空", toast());
        add.findViewById(R.id.sport_feel_relative).performClick();
        dialog().findViewById(R.id.radio_1).performClick();
        dialog().findViewById(R.id.sure_tv).performClick();
        add.findViewById(R.id.sport_chixu_time_relative).performClick();
        // Confirming the duration dialog with no value leaves the duration empty.
        dialog().findViewById(R.id.sure_tv).performClick();
        add.findViewById(R.id.tijiao).performClick();
        assertEquals("持续时间不能为空", toast());
        // The refusal starts nothing, so next returns null.
        assertNull(OlderDriver.next(add));
        add.findViewById(R.id.sport_chixu_time_relative).performClick();
        type(dialog(), R.id.weight_edit, "20");
        dialog().findViewById(R.id.sure_tv).performClick();
        add.findViewById(R.id.tijiao).performClick();
        // With a feeling and 20 minutes, this submit is expected to save the record.
        OlderDriver.next(add);
        sport.findViewById(R.id.sport_swimming_lin).performClick();
        Activity other = OlderDriver.next(sport);
        // On a new record the cancle_or_delete button cancels: the screen finishes and nothing is
        // added.
        other.findViewById(R.id.cancle_or_delete).performClick();
        assertTrue(other.isFinishing());
        // The list button still opens the list from the finishing screen, which holds the one
        // saved swimming record.
        Activity list = open(other, R.id.modification_detail_ib);
        assertEquals("游泳记录", text(list, R.id.record_title));
        ListView lv = list.findViewById(R.id.record_list);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        Activity edit = OlderDriver.next(list);
        // On an existing record the same button reads as delete and deletes instead of cancelling.
        assertEquals("删除", text(edit, R.id.cancle_or_delete));
        edit.findViewById(R.id.cancle_or_delete).performClick();
        OlderDriver.next(edit);
        assertEquals("删除成功", toast());
        OlderDriver.returnTo(list);
        OlderDriver.next(list);
        // After the delete reply and reload, the list is empty.
        assertEquals(0, lv.getAdapter().getCount());
        OlderDriver.returnTo(sport);
        OlderDriver.next(sport);
        // With no swimming record left, the day's swimming image shows again.
        assertEquals(View.VISIBLE, sport.findViewById(R.id.swimming_src_iv).getVisibility());
    }

    /** Nothing in the app opens the two photo screens: handed a photo, each shows it; back from the large photo opens
     *  the meal's photos. */
    @Test
    public void photoScreens() {
        // An 8×8 bitmap is passed as the "bitmap" extra; assertSame requires the screen to show
        // that very instance.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Activity big = OlderDriver.start(BigPhotoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigPhotoActivity.class).putExtra("bitmap", photo));
        assertSame(photo, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.large_image)).getDrawable()).getBitmap());
        // The back key finishes the large-photo screen and starts the breakfast screen.
        big.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(big.isFinishing());
        assertEquals(BreakfastActivity.class.getName(), shadowOf(big).getNextStartedActivity().getComponent().getClassName());
        // The describe screen is started the same way and must show the same bitmap in its add
        // image.
        Activity describe = OlderDriver.start(DescribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DescribeActivity.class).putExtra("bitmap", photo));
        assertSame(photo, ((BitmapDrawable) ((ImageView) describe.findViewById(R.id.image_add)).getDrawable()).getBitmap());
    }
}
