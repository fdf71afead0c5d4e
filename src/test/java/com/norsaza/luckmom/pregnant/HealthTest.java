/*
 * Robolectric tests that drive the pregnancy app screen by screen the way a user would, through
 * AppDriver: each test starts from a new logged-in phone, edits values through the app's pickers,
 * editors and rulers, saves, then opens the screen again to check that the values came back.
 * next(screen) yields the activity a tap started, and back(screen, picker) returns from a child
 * screen to its parent. The private helpers share that pattern: open a row, act on the child
 * screen, confirm with its sure button, return. waitFor polls conditions on data that does not
 * appear at once. Nothing is shared between tests except the static helpers.
 */
package com.norsaza.luckmom.pregnant;

import static com.norsaza.luckmom.pregnant.AppDriver.back;
import static com.norsaza.luckmom.pregnant.AppDriver.next;
import static com.norsaza.luckmom.pregnant.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsaza.luckmom.pregnant.activity.BirthdayAndBMIActivity;
import com.norsaza.luckmom.pregnant.activity.BloodTypeActivity;
import com.norsaza.luckmom.pregnant.activity.DeliveryCountActivity;
import com.norsaza.luckmom.pregnant.activity.GetBirthdayActivity;
import com.norsaza.luckmom.pregnant.activity.HealthMessageActivity;
import com.norsaza.luckmom.pregnant.activity.HospitalActivity;
import com.norsaza.luckmom.pregnant.activity.IngravidationTypeActivity;
import com.norsaza.luckmom.pregnant.activity.MainActivity;
import com.norsaza.luckmom.pregnant.activity.PersonalMessageActivity;
import com.norsaza.luckmom.pregnant.activity.RHActivity;
import com.norsaza.luckmom.pregnant.activity.RecordBirthdayAndBmiActivity;
import com.norsaza.luckmom.pregnant.bean.BMIBean;
import com.quavibex.luckymom.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HealthTest {

    /** A new user starts the app, opens the "My" tab and taps the entry {@code id}: the screen it opens. */
    private static Activity fromMyTab(Activity main, int id) {
        // Switches main to the My tab first, since the entry views are tapped on that tab;
        // idle(100) lets the switch settle before the entry is tapped.
        main.findViewById(R.id.radionbtn_my).performClick();
        AppDriver.idle(100);
        main.findViewById(id).performClick();
        // Returns whatever activity the entry tap started, so callers can assert its class or
        // treat null as "nothing opened".
        return next(main);
    }

    private static String text(Activity a, int id) {
        // Both overloads cast without a check, so an id that is not a TextView (or subclass such
        // as EditText) throws ClassCastException instead of failing an assertion.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The prompt (widget.AlertDialog) on screen, if any. */
    private static Dialog prompt() {
        // Takes the first dialog that is still showing and has a btn_pos view, which tells the
        // confirm prompt apart from other shown dialogs such as the avatar sheet; returns null
        // when no such dialog is up, which tests use to assert that no prompt appeared.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_pos) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps {@code row} in {@code screen}, opens the picker it starts, taps {@code choices} there, confirms, and returns. */
    private static void pick(Activity screen, int row, int... choices) {
        // Newer pickers confirm with the title bar's right text; pickWith lets the older ones pass
        // their own sure button instead.
        pickWith(R.id.title_right_text, screen, row, choices);
    }

    private static void pickWith(int sure, Activity screen, int row, int... choices) {
        screen.findViewById(row).performClick();
        Activity picker = next(screen);
        // Choices are clicked in order, so for single-choice pickers only the last one tapped
        // counts; an empty list confirms the picker's starting choice unchanged.
        for (int c : choices) {
            picker.findViewById(c).performClick();
        }
        picker.findViewById(sure).performClick();
        back(screen, picker);
    }

    /** Taps the rows at {@code positions} of a list picker opened from {@code row}, confirms, and returns. */
    private static void pickRows(Activity screen, int row, int list, int... positions) {
        screen.findViewById(row).performClick();
        Activity picker = next(screen);
        ListView lv = (ListView) picker.findViewById(list);
        for (int p : positions) {
            // performItemClick with a null view and position as id; each tap toggles or selects
            // the row at that adapter position, in the order given.
            lv.performItemClick(null, p, p);
        }
        picker.findViewById(R.id.title_right_text).performClick();
        back(screen, picker);
    }

    /** Health record, pregnancy tab: stage, fetuses, conception, blood type, Rh, OGTT and counts saved and shown again. */
    @Test
    public void healthRecordPregnancyDataSavedAndShownAgain() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity health = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(health instanceof HealthMessageActivity);
        // Polls until the screen shows the empty record's "无" pregnancy count, so the edits below
        // start from the loaded state.
        assertTrue(waitFor(() -> "无".equals(text(health, R.id.health_tv_pregnant_count))));
        pick(health, R.id.health_layoutR_pregnant_stage, R.id.health_layoutR_state_preg);
        pick(health, R.id.health_layoutR_foetu_num, R.id.foetu_layoutR_twins);
        pick(health, R.id.health_layoutR_ingravidation_type, R.id.ingra_layoutR_tube);
        pick(health, R.id.health_layoutR_blood_type, R.id.blood_layoutR_b);
        pick(health, R.id.health_layoutR_rh, R.id.rh_layoutR_yin);
        health.findViewById(R.id.health_layoutR_75g_ts).performClick();
        // The 75 g sugar tolerance screen is a form rather than a picker, so its fields are typed
        // directly; the 1h field is left blank on purpose.
        Activity ts = next(health);
        ((EditText) ts.findViewById(R.id.ts_et_weeks)).setText("26");
        ((EditText) ts.findViewById(R.id.ts_et_0h)).setText("5.1");
        ((EditText) ts.findViewById(R.id.ts_et_2h)).setText("8.2");
        ts.findViewById(R.id.title_right_text).performClick();
        back(health, ts);
        pickRows(health, R.id.health_layoutR_pregnant_count, R.id.health_base_lv, 2);
        pickRows(health, R.id.health_layoutR_delivery_count, R.id.health_base_lv, 1);
        // Saving with the title bar button finishes the screen; the second visit below then reads
        // what was stored.
        health.findViewById(R.id.title_right_text).performClick();
        assertTrue(waitFor(health::isFinishing));

        // Reopened from the same main activity, so the values must come from storage, not from the
        // finished screen.
        Activity again = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "2".equals(text(again, R.id.health_tv_pregnant_count))));
        assertEquals("怀孕期", text(again, R.id.heath_tv_pregnant_state));
        assertEquals("双胞胎", text(again, R.id.health_tv_foetu_num));
        assertEquals("试管婴儿", text(again, R.id.health_tv_ingravidation_type));
        assertEquals("B", text(again, R.id.health_tv_blood_type));
        assertEquals("阴性", text(again, R.id.health_tv_rh));
        assertEquals("1", text(again, R.id.health_tv_delivery_count));
        again.findViewById(R.id.health_layoutR_75g_ts).performClick();
        Activity ts2 = next(again);
        assertEquals("26", text(ts2, R.id.ts_et_weeks));
        assertEquals("5.1", text(ts2, R.id.ts_et_0h));
        // A field never typed comes back as an empty string, not as a zero.
        assertEquals("", text(ts2, R.id.ts_et_1h));
        assertEquals("8.2", text(ts2, R.id.ts_et_2h));
        // the stage chooser starts from the saved stage: confirmed untouched, it keeps it
        again.findViewById(R.id.health_layoutR_pregnant_stage).performClick();
        Activity stage = next(again);
        stage.findViewById(R.id.title_right_text).performClick();
        // The fallback 0 makes a missing stateContentNum extra fail this check rather than match.
        assertEquals(4, shadowOf(stage).getResultIntent().getIntExtra("stateContentNum", 0));
        // so does the blood type chooser
        pick(again, R.id.health_layoutR_blood_type);
        assertEquals("B", text(again, R.id.health_tv_blood_type));
    }

    /** Health record, case-history tab: pregnancy, family and personal histories saved and shown again. */
    @Test
    public void healthRecordHistoriesSavedAndShownAgain() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity health = fromMyTab(main, R.id.my_healthRecords);
        // Switches to the case-history tab before opening its rows.
        health.findViewById(R.id.health_tv_life).performClick();
        // Positions 0 and 5 come back joined with a comma in list order, as asserted just below;
        // position 40 in the personal history list must exist for the tap to reach it.
        pickRows(health, R.id.health_layoutR_pregnant_history, R.id.health_base_lv, 0, 5);
        pickRows(health, R.id.health_layoutR_family_history, R.id.health_base_lv, 1);
        pickRows(health, R.id.health_layoutR_personal_history, R.id.health_base_lv, 2, 40);
        assertEquals("妊高症史,剖宫产史", text(health, R.id.health_tv_pregnant_history));
        health.findViewById(R.id.title_right_text).performClick();
        assertTrue(waitFor(health::isFinishing));

        Activity again = fromMyTab(main, R.id.my_healthRecords);
        // Family history row 1 alone shows as a single name with no comma.
        assertTrue(waitFor(() -> "糖尿病".equals(text(again, R.id.health_tv_family_history))));
        assertEquals("妊高症史,剖宫产史", text(again, R.id.health_tv_pregnant_history));
        assertEquals("II型糖尿病,多囊卵巢综合征史", text(again, R.id.health_tv_personal_history));
        // the picker opens with the saved rows checked
        again.findViewById(R.id.health_layoutR_pregnant_history).performClick();
        Activity picker = next(again);
        ListView lv = (ListView) picker.findViewById(R.id.health_base_lv);
        // getChildAt counts laid-out rows, so this works only while rows 4 and 5 are on screen;
        // row 5 is checked and row 4, never picked, is not.
        assertTrue(((CheckBox) lv.getChildAt(5).findViewById(R.id.health_base_cb)).isChecked());
        assertFalse(((CheckBox) lv.getChildAt(4).findViewById(R.id.health_base_cb)).isChecked());
    }

    /** Drags a ruler by {@code dx} pixels to the left, as a finger does. */
    private static void drag(View ruler, float dx) {
        // Touches at half the ruler's height, then moves left by dx between DOWN and UP; the later
        // event times give the move a duration as a real finger would.
        float y = ruler.getHeight() / 2f;
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, 500 - dx, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 500 - dx, y, 0));
    }

    /** Opens the BMI rulers from {@code row}, drags weight and height ten ticks up, confirms, and returns. */
    private static void setBmi(Activity screen, int row) {
        screen.findViewById(row).performClick();
        Activity bmi = next(screen);
        // Fresh rulers start at 55.0 kg before any drag.
        assertEquals("55.0", text(bmi, R.id.record_pressure_tv_show));
        // Ten ticks of 8 dp each, scaled to pixels by the screen density; at density 1.0 that is
        // 80 px.
        float px = bmi.getResources().getDisplayMetrics().density * 8 * 10;
        drag(bmi.findViewById(R.id.record_weight_scaleview_bmi), px);
        drag(bmi.findViewById(R.id.record_weight_scaleview2_bmi), px);
        // Ten ticks raise weight from 55.0 to 56.0, so one tick here is 0.1 kg.
        assertEquals("56.0", text(bmi, R.id.record_pressure_tv_show));
        assertEquals("165", text(bmi, R.id.record_pressure_show2));
        bmi.findViewById(R.id.title_right_text).performClick();
        assertTrue(waitFor(bmi::isFinishing));
        // setBmi both checks the ruler readings and waits for the BMI screen to finish before
        // returning, so callers read the parent screen after the result has arrived.
        back(screen, bmi);
    }

    /** Health record: height and weight before pregnancy set on the rulers, saved, and the BMI shown again. */
    @Test
    public void healthRecordBmiSavedAndShownAgain() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity health = fromMyTab(main, R.id.my_healthRecords);
        setBmi(health, R.id.health_layoutR_bmi);
        // Worked BMI: 56.0 kg over 1.65 m squared is 56 / 2.7225 = 20.569, shown rounded to two
        // decimals as 20.57.
        assertEquals("20.57", text(health, R.id.health_tv_bmi_tv));

        Activity again = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "20.57".equals(text(again, R.id.health_tv_bmi_tv))));
        again.findViewById(R.id.health_layoutR_bmi).performClick();
        Activity bmi2 = next(again);
        // The height reading loads after the screen opens, hence the wait before the weight is
        // checked.
        assertTrue(waitFor(() -> "165".equals(text(bmi2, R.id.record_pressure_show2))));
        assertEquals("56.0", text(bmi2, R.id.record_pressure_tv_show));
    }

    /** Types {@code value} into the one-field editor opened from {@code row} and confirms. */
    private static void type(Activity screen, int row, String value) {
        screen.findViewById(row).performClick();
        Activity editor = next(screen);
        ((EditText) editor.findViewById(R.id.personal_base_edittext)).setText(value);
        editor.findViewById(R.id.title_right_text).performClick();
        back(screen, editor);
    }

    /** Personal information: every field edited, saved, and shown again on the next visit. */
    @Test
    public void personalInformationSavedAndShownAgain() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity me = fromMyTab(main, R.id.relative_personal_message);
        assertTrue(me instanceof PersonalMessageActivity);
        // "未填写" in the occupation row marks the loaded, still empty profile.
        assertTrue(waitFor(() -> "未填写".equals(text(me, R.id.personal_tv_occupation))));
        type(me, R.id.personal_layoutR_name, "李梅");
        type(me, R.id.personal_layoutR_address, "杭州市西湖区");
        type(me, R.id.personal_layoutR_mail, "li@mail.example");
        type(me, R.id.personal_layoutR_phonenum, "13900001111");
        type(me, R.id.personal_layout_nation, "汉族");
        me.findViewById(R.id.personal_layoutR_birthday).performClick();
        Activity date = next(me);
        ((DatePicker) date.findViewById(R.id.birthday_birthPicker)).updateDate(1991, 4, 9);
        date.findViewById(R.id.title_right_text).performClick();
        back(me, date);
        // Positions 2, 3 and 0 of each list come back below as 教师, 本科 and 城镇职工医保.
        pickRows(me, R.id.personal_layout_occupation, R.id.listview_show, 2);
        pickRows(me, R.id.personal_layout_education, R.id.listview_show, 3);
        pickRows(me, R.id.personal_layout_pay_kind, R.id.listview_show, 0);
        me.findViewById(R.id.title_right_text).performClick();
        assertTrue(waitFor(me::isFinishing));

        Activity again = fromMyTab(main, R.id.relative_personal_message);
        assertTrue(waitFor(() -> "李梅".equals(text(again, R.id.personal_tv_name))));
        assertEquals("1991-05-09", text(again, R.id.personal_tv_birthday));
        assertEquals("杭州市西湖区", text(again, R.id.personal_tv_address));
        assertEquals("li@mail.example", text(again, R.id.personal_tv_mail));
        assertEquals("13900001111", text(again, R.id.personal_tv_phonenum));
        assertEquals("汉族", text(again, R.id.personal_tv_nation));
        assertEquals("教师", text(again, R.id.personal_tv_occupation));
        assertEquals("本科", text(again, R.id.personal_tv_education));
        assertEquals("城镇职工医保", text(again, R.id.personal_tv_pay_kind));
        // the home greets her by that name
        Activity home = AppDriver.start(MainActivity.class);
        assertTrue(waitFor(() -> "李梅,您好".equals(text(home, R.id.home_tv_pregnantDuration))));
    }

    /** Avatar: a picture picked from the gallery and cropped is uploaded; the screen, the home and the My tab show it loaded from the server. */
    @Test
    public void avatarPickedUploadedAndLoadedBack() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity me = fromMyTab(main, R.id.relative_personal_message);
        ImageView head = (ImageView) me.findViewById(R.id.personal_iv_headshow);
        Bitmap placeholder = ((BitmapDrawable) me.getResources().getDrawable(R.drawable.pregnantwoman)).getBitmap();
        // Waits until the head image is no longer the placeholder drawable, meaning the server
        // picture has loaded before the user changes it.
        assertTrue(waitFor(() -> !((BitmapDrawable) head.getDrawable()).getBitmap().sameAs(placeholder))); // the server's
        me.findViewById(R.id.personal_layoutR_headshow).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's options sit in lLayout_content; child 1 is asserted to be the gallery option
        // before it is tapped.
        TextView fromGallery = (TextView) ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(1);
        assertEquals("从相册选择", fromGallery.getText().toString());
        fromGallery.performClick();
        // Choosing an option closes the sheet before the gallery is started.
        assertFalse(sheet.isShowing());

        // the gallery answers with a photo it holds, the crop screen with the 150x150 square cut from it
        Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 400x300 PNG on disk stands for the gallery photo, since the app reads the picked
        // image through its file path.
        File photo = new File(me.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.parse("content://gallery.example/images/7");
        // The app resolves the picked content Uri through the content resolver: this cursor always
        // has a first row, gives column 0 only for MediaStore DATA, and answers every getString
        // with the photo's path.
        shadowOf(me.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Any column other than DATA reads as -1, as a real cursor does for an unknown
                // column.
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return photo.getPath();
            }

            @Override
            public void close() {
            }
        });
        // Feeding the gallery result back is what makes the app start the crop request checked
        // next.
        shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap square = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.GREEN);
        // The crop result carries the cut image as the "data" extra bitmap, as the CROP action
        // does.
        shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

        assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 150));
        // Reading the centre pixel, 75 of 150, as green shows the shown picture is the cropped
        // square and not another 150 wide image.
        assertEquals(Color.GREEN, ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(75, 75));
        // the home and the My tab, shown again, have it too
        Activity home = AppDriver.start(MainActivity.class);
        ImageView homeHead = (ImageView) home.findViewById(R.id.home_image_litlebaby);
        // The My tab's view shares the personal_iv_headshow id, so it is looked up on the home
        // activity after switching tabs.
        home.findViewById(R.id.radionbtn_my).performClick();
        ImageView myHead = (ImageView) home.findViewById(R.id.personal_iv_headshow);
        assertTrue(waitFor(() -> width(homeHead) == 150 && width(myHead) == 150));
    }

    private static int width(ImageView v) {
        // Returns 0 for any non-bitmap drawable, so waitFor keeps polling instead of throwing a
        // ClassCastException while an image is still loading.
        return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
    }

    /** Birthday, fetus count and BMI completed from the record screen's prompt, saved, and shown in the health record. */
    @Test
    public void birthdayBmiAndFetusCompletedFromRecordPrompt() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        main.findViewById(R.id.home_relative_weight).performClick();
        Activity record = next(main);
        // The record screen raises the completion prompt only after opening, so it is polled for.
        assertTrue(waitFor(() -> prompt() != null));
        assertTrue(text(prompt(), R.id.txt_msg).startsWith("请完善您的孕期信息"));
        prompt().findViewById(R.id.btn_pos).performClick();
        // Confirming the prompt is what starts the completion screen, asserted next to be
        // RecordBirthdayAndBmiActivity.
        Activity complete = next(record);
        assertTrue(complete instanceof RecordBirthdayAndBmiActivity);
        complete.findViewById(R.id.birth_bmi_layoutR_birthday).performClick();
        Activity date = next(complete);
        // With no birthday saved, the date screen starts at 1990-01-01.
        assertEquals("1990-01-01", text(date, R.id.personal_tv_getbithday));
        ((DatePicker) date.findViewById(R.id.birthday_birthPicker)).updateDate(1992, 9, 20);
        date.findViewById(R.id.title_right_text).performClick();
        back(complete, date);
        // The fetus picker's "more" choice is stored and read back in the health record as 多胞胎.
        pick(complete, R.id.birth_bmi_layoutR_foetu, R.id.foetu_layoutR_more);
        setBmi(complete, R.id.birth_bmi_layoutR_bmi);
        assertEquals("1992-10-20", text(complete, R.id.birth_bmi_tv_birthday));
        assertEquals("20.57", text(complete, R.id.birth_bmi_tv_bmi));
        complete.findViewById(R.id.title_right_text).performClick();
        assertTrue(waitFor(complete::isFinishing));

        // Values entered on the completion screen must show in both the health record and the
        // personal information screen.
        Activity health = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "多胞胎".equals(text(health, R.id.health_tv_foetu_num))));
        assertEquals("20.57", text(health, R.id.health_tv_bmi_tv));
        Activity me = fromMyTab(main, R.id.relative_personal_message);
        assertTrue(waitFor(() -> "1992-10-20".equals(text(me, R.id.personal_tv_birthday))));
    }

    /**
     * Health record rules: Rh never chosen reads positive (the picker's default); rows of a pregnancy open only in the
     * pregnant stage; leaving unchanged just closes; leaving with a change asks to save, and confirming saves.
     */
    @Test
    public void healthRecordAsksToSaveOnlyWhenChanged() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity health = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "无".equals(text(health, R.id.health_tv_pregnant_count))));
        // An Rh never chosen still reads 阳性.
        assertEquals("阳性", text(health, R.id.health_tv_rh));
        health.findViewById(R.id.health_layoutR_last_menstruation).performClick();
        health.findViewById(R.id.health_layoutR_foetu_num).performClick();
        // next returns null here: neither tap started a screen, since the stage is not yet the
        // pregnant one.
        assertNull(next(health));
        health.findViewById(R.id.title_goback).performClick();
        // Leaving with nothing changed shows no prompt and finishes at once.
        assertNull(prompt());
        assertTrue(health.isFinishing());

        Activity again = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "无".equals(text(again, R.id.health_tv_pregnant_count))));
        pick(again, R.id.health_layoutR_blood_type, R.id.blood_layoutR_o);
        again.findViewById(R.id.title_goback).performClick();
        // A changed field makes the back button ask first; the screen is still open until the
        // prompt is answered.
        assertEquals("怀孕信息已修改，是否保存？", text(prompt(), R.id.txt_msg));
        assertFalse(again.isFinishing());
        // Confirming the prompt saves and then finishes, which the third visit checks through the
        // stored O.
        prompt().findViewById(R.id.btn_pos).performClick();
        assertTrue(waitFor(again::isFinishing));
        Activity third = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "O".equals(text(third, R.id.health_tv_blood_type))));
    }

    /** Personal information rules: a malformed mail or phone number is refused with a hint, and the editor stays open. */
    @Test
    public void personalInformationRefusesMalformedMailAndPhone() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity me = fromMyTab(main, R.id.relative_personal_message);
        // Each pair holds the row to open and the string resource of the toast it must show when
        // refused.
        for (int[] row : new int[][] {{R.id.personal_layoutR_mail, R.string.ly_input_correct_email},
                {R.id.personal_layoutR_phonenum, R.string.ly_input_correct_phone}}) {
            me.findViewById(row[0]).performClick();
            Activity editor = next(me);
            ((EditText) editor.findViewById(R.id.personal_base_edittext)).setText("li@mail");
            editor.findViewById(R.id.title_right_text).performClick();
            assertEquals(me.getString(row[1]), ShadowToast.getTextOfLatestToast());
            // A refused value leaves the editor open so the user can correct it.
            assertFalse(editor.isFinishing());
        }
    }

    /** A BMI saved before shows on both versions' completion screens while the fetus count is still unset. */
    @Test
    public void bmiShownBeforeTheFetusCountIsSet() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        // Saves a BMI from the health record first, leaving the fetus count unset.
        setBmi(fromMyTab(main, R.id.my_healthRecords), R.id.health_layoutR_bmi);
        main.findViewById(R.id.home_relative_weight).performClick();
        Activity record = next(main);
        assertTrue(waitFor(() -> prompt() != null));
        prompt().findViewById(R.id.btn_pos).performClick();
        Activity complete = next(record);
        // The fetus row is blank rather than a default while the BMI already shows.
        assertEquals("", text(complete, R.id.birth_bmi_tv_foetu));
        assertEquals("20.57", text(complete, R.id.birth_bmi_tv_bmi));
        // Starts the other version with the same extras the completion screen received, so both
        // read the same data.
        Activity other = AppDriver.start(BirthdayAndBMIActivity.class,
                new Intent(main, BirthdayAndBMIActivity.class).putExtras(complete.getIntent()));
        assertEquals("20.57", text(other, R.id.birth_bmi_tv_bmi));
    }

    /** The other version: BirthdayAndBMIActivity, started as its twin is, saves birthday and fetus count with GetBirthdayActivity. */
    @Test
    public void birthdayBmiAndFetusOtherVersion() throws Exception {
        Activity main = AppDriver.loggedIn(AppDriver.newPhone());
        Activity complete = AppDriver.start(BirthdayAndBMIActivity.class,
                new Intent(main, BirthdayAndBMIActivity.class).putExtra("bmibean", new BMIBean()));
        complete.findViewById(R.id.birth_bmi_layoutR_birthday).performClick();
        Activity date = next(complete);
        assertTrue(date instanceof GetBirthdayActivity);
        ((DatePicker) date.findViewById(R.id.birthday_birthPicker)).updateDate(1988, 0, 31);
        date.findViewById(R.id.title_right_text).performClick();
        back(complete, date);
        // This version's fetus picker confirms with its own foetu_tv_sure button, not the title
        // bar.
        pickWith(R.id.foetu_tv_sure, complete, R.id.birth_bmi_layoutR_foetu, R.id.foetu_layoutR_twins);
        setBmi(complete, R.id.birth_bmi_layoutR_bmi);
        assertEquals("20.57", text(complete, R.id.birth_bmi_tv_bmi));
        // This version saves with birth_bmi_tv_sure instead of the title bar's right text.
        complete.findViewById(R.id.birth_bmi_tv_sure).performClick();
        assertTrue(waitFor(complete::isFinishing));

        Activity health = fromMyTab(main, R.id.my_healthRecords);
        assertTrue(waitFor(() -> "双胞胎".equals(text(health, R.id.health_tv_foetu_num))));
        assertEquals("20.57", text(health, R.id.health_tv_bmi_tv));
        Activity me = fromMyTab(main, R.id.relative_personal_message);
        // Zero-based month 0 is January, shown as 1988-01-31.
        assertTrue(waitFor(() -> "1988-01-31".equals(text(me, R.id.personal_tv_birthday))));
    }

    /** Starts {@code cls}, taps {@code choices}, then {@code sure}: the result it hands back (code 666). */
    private static Intent answer(Class<? extends Activity> cls, int sure, int... choices) {
        // The picker is started on its own, with no parent screen, so its result is read from the
        // shadow activity.
        Activity a = AppDriver.start(cls);
        for (int c : choices) {
            a.findViewById(c).performClick();
        }
        a.findViewById(sure).performClick();
        // Checked without waiting: these pickers finish on the same tap that sets the result.
        assertTrue(a.isFinishing());
        // Every picker passed here must answer with result code 666.
        assertEquals(666, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    /**
     * The older pickers (blood type, Rh, conception, delivery count, hospital), started, hand back what was chosen
     * (FoetuNumActivity: in the test above).
     */
    @Test
    public void olderPickersHandBackTheChoice() {
        // These screens are started directly without a logged-in main screen; AppDriver.backend()
        // is called first.
        AppDriver.backend();
        Intent blood = answer(BloodTypeActivity.class, R.id.bloodtype_tv_sure, R.id.blood_layoutR_ab);
        assertEquals("AB", blood.getStringExtra("bloodType"));
        // The picker hands back both the shown name and its number: AB comes with 3.
        assertEquals(3, blood.getIntExtra("bloodTypeNum", 0));
        Intent rh = answer(RHActivity.class, R.id.title_right_text, R.id.rh_layoutR_yin);
        assertEquals("阴性", rh.getStringExtra("rh"));
        // The fallback is -1 because the expected value is 0, so a missing extra cannot pass.
        assertEquals(0, rh.getIntExtra("rhNum", -1));
        Intent ingra = answer(IngravidationTypeActivity.class, R.id.title_right_text, R.id.ingra_layoutR_artificial);
        assertEquals("人工助孕", ingra.getStringExtra("ingraType"));
        assertEquals(2, ingra.getIntExtra("ingraTypeNum", 0));
        Activity count = AppDriver.start(DeliveryCountActivity.class);
        ((EditText) count.findViewById(R.id.delicount_et_delicount)).setText("2");
        count.findViewById(R.id.delicount_tv_sure).performClick();
        // The delivery count comes back as the typed text, a string, not an int.
        assertEquals("2", shadowOf(count).getResultIntent().getStringExtra("delicount"));
        Activity hospital = AppDriver.start(HospitalActivity.class);
        ((EditText) hospital.findViewById(R.id.hospital_et_hospital)).setText("市妇幼保健院");
        hospital.findViewById(R.id.hospital_tv_sure).performClick();
        // HospitalActivity is checked by hand because it has no choices to tap, only a typed name,
        // but it uses the same 666 code.
        assertEquals(666, shadowOf(hospital).getResultCode());
        assertEquals("市妇幼保健院", shadowOf(hospital).getResultIntent().getStringExtra("hospitalName"));
    }
}
