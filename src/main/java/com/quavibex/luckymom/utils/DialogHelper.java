/*
 * Builds and shows the app's modal pickers (date, time, height digits, pregnancy stage, radio and
 * checkbox choices, text and value entry, service choice, prompts), each as a title-less Dialog
 * owned by activity and inflated with appContext. Results leave in one of two ways: written
 * straight into a TextView the caller passes in, or handed to the screen found by
 * AppManager.getAppManager().getActivityByName(name) through one of its refresh overloads, usually
 * with a flag and a position so that screen decides what to do. The wheel pickers share the three
 * WheelView fields and their adapter fields, which every such call reassigns and which handlers
 * read at event time. Date wheels turn an index into a value by adding 1945 for years and 1 for
 * months and days, and rebuild the day range when the year or month changes.
 */
package com.quavibex.luckymom.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.quavibex.luckymom.R;
import com.quavibex.luckymom.adapter.PersonalConditionAdapter;
import com.quavibex.luckymom.app.AppContext;
import com.quavibex.luckymom.app.AppManager;
import com.quavibex.luckymom.model.DoctorTeamPriceBean;
import com.quavibex.luckymom.wheelview.ArrayWheelAdapter;
import com.quavibex.luckymom.wheelview.NumericWheelAdapter;
import com.quavibex.luckymom.wheelview.OnWheelChangedListener;
import com.quavibex.luckymom.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 弹出窗口帮助类
 * 
 */
public class DialogHelper {

	/**
	 * The wheel pickers share these three wheels. Each wheel-based show method reassigns them from
	 * its freshly inflated layout, and the change listeners and confirm handlers read these fields
	 * when the event fires rather than holding locals, so they act on the wheels of the most
	 * recently built wheel dialog. Outside the date pickers they hold other things: hour and
	 * minute in the time pickers, hundreds, tens and units digits in the height pickers, and the
	 * stage list in the middle wheel.
	 */
	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;
	/**
	 * The change listeners add this offset to a year-wheel index to get the calendar year. It has
	 * to equal the 1945 lower bound given to the year adapter, or a scrolled index maps to the
	 * wrong year and the leap test runs on that year. Example: index 79 gives 1945 + 79 = 2024.
	 */
	int START_YEAR = 1945;

	/**
	 * activity owns every Dialog, and appContext is used for inflating layouts, building adapters
	 * and showing toasts. width, as passed by the caller, sizes titles at width/4*3 and tall lists
	 * at width; integer division runs first, so 1080 gives 270 * 3 = 810.
	 */
	Activity activity;
	AppContext appContext;
	int width;
	/**
	 * These are the adapters last put on the wheels, overwritten on each call just like the
	 * wheels. The day field is set only by the height pickers, because the date pickers install
	 * new day adapters directly on wv_day.
	 */
	NumericWheelAdapter numericWheelAdapter_year;
	NumericWheelAdapter numericWheelAdapter_month;
	NumericWheelAdapter numericWheelAdapter_day;
	/**
	 * Holds the date last formatted by a date picker's confirm handler, as year-month-day with the
	 * month and day zero-padded. Both date picker families write to it.
	 */
	private String StrDate;
	/**
	 * Holds the service id chosen in the doctor service picker. It is seeded from the first price
	 * entry, updated on each check change and read by confirm.
	 */
	private int si_id;

	/**
	 * Leaves activity and appContext null and width 0. Every show method builds its Dialog from
	 * activity and inflates with appContext, so showing anything needs the three-argument
	 * constructor.
	 */
	public DialogHelper() {

	}

	/**
	 * Stores the owner activity, the context used for inflation and the width basis; nothing is
	 * built until a show method runs.
	 */
	public DialogHelper(Activity activity, AppContext appContext, int width) {
		this.activity = activity;
		this.appContext = appContext;
		this.width = width;
	}

	/**
	 * TextView显示日期，点击TextView，获取日期，再显示回去
	 */
	public void showDateTimePicker(final TextView strView,String titleStr) {
		// 获取当前的时间，设置到WheelView和时间显示里面

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based (January is 0), which is what the overload expects: it uses
		// the month directly as the month-wheel index and adds 1 only for the big/small month
		// lookup.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		showDateTimePicker(strView, titleStr, year, month, day);

	}

	/**
	 * TextView显示日期，点击TextView，获得日期，再把日期显示回去，并设置当前日期
	 * 
	 */
	public void showDateTimePicker(final TextView strView, String titleStr, int yearc, int monthc, int dayc) {
		// dialog样式
		final Dialog dialog = new Dialog(activity);
		// Dialog requires window features to be requested before setContentView, so this comes
		// first; the layout supplies its own title TextView, tv_date.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// dialog layout
		LayoutInflater inflater = LayoutInflater.from(appContext);
		// One layout serves the date, height, stage and time pickers: three wheels, a title, and
		// the confirm and cancel TextViews. Passing null as the parent means the root's layout
		// params are not applied here.
		View view = inflater.inflate(R.layout.dialog_person_height_and_date, null);

		// 获取当前的时间，设置到WheelView和时间显示里面
		final int year = yearc;
		final int month = monthc;
		final int day = dayc;

		System.out.println(year + "这个日期是多少");
		// Month numbers are kept as strings and matched against String.valueOf(month + 1); a month
		// in neither list falls to the February branch. Example: month index 1 gives "2", which is
		// in neither list, so the leap test picks 28 or 29.
		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		// The year wheel spans 1945 through the current year, and index = year - 1945, so yearc
		// must lie in that range to select a real item. For 2024 the index is 79.
		numericWheelAdapter_year = new NumericWheelAdapter(1945, Calendar.getInstance().get(Calendar.YEAR));
		wv_year.setAdapter(numericWheelAdapter_year);
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(year - 1945);
		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		numericWheelAdapter_month = new NumericWheelAdapter(1, 12);
		wv_month.setAdapter(numericWheelAdapter_month);
		wv_month.setCyclic(true);
		// monthc is the zero-based month and is used as the index directly, because the adapter
		// starts at 1: index 2 shows 3.
		wv_month.setCurrentItem(month);
		// 日

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);

		// 判断大小月及是否闰年
		if (list_big.contains(String.valueOf((month + 1)))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		// dayc is one-based, hence the - 1; dayc 15 selects index 14, which shows 15.
		wv_day.setCurrentItem(day - 1);

		// Rebuilds the day range when the year wheel moves. It keeps the current month but runs
		// the February leap test on the newly chosen year. newValue is an index, so the year is
		// newValue + START_YEAR.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// Rebuilds the day range when the month wheel moves. The month is newValue + 1 and, for
		// February, the year comes from the year wheel's current index plus START_YEAR. Example:
		// newValue 1 with year index 79 (2024) gives 29 days.
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		// The listeners are added only after the initial items are set, so that setup never
		// reaches them; the starting day range comes from the branch above.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read back through the adapters' item text rather than taken from the
				// indexes, so year, month and day come out as real numbers: year index 79 gives
				// "2024".
				int current_year = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				int current_month = Integer.parseInt(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				int current_day = Integer.parseInt(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));

				// Pads month and day to two digits: 2024, 3, 7 gives "2024-03-07", and 2024, 11,
				// 25 gives "2024-11-25".
				if (current_month < 10) {
					if (current_day < 10) {
						StrDate = current_year + "-0" + current_month + "-0" + current_day;
					} else {
						StrDate = current_year + "-0" + current_month + "-" + current_day;
					}
				} else {
					if (current_day < 10) {
						StrDate = current_year + "-" + current_month + "-0" + current_day;
					} else {
						StrDate = current_year + "-" + current_month + "-" + current_day;
					}
				}
				// Puts the date into the caller's TextView and closes. Apart from that view, only
				// the StrDate field keeps the result.
				strView.setText(StrDate);
				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText(titleStr);
		// The content is set after every view is wired; show() then displays the dialog, and the
		// method returns without waiting for a choice.
		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * 身高picker 把数字传到指定位置
	 */
	public void showHeightPicker(final TextView strView) {

		// Reuses the date layout, with the three wheels as digit columns.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_person_height_and_date, null);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		// Ranges are hundreds 0–2, tens 0–9 and units 0–9, with starting indexes 1, 5 and 5, so
		// the dialog opens at 155.
		numericWheelAdapter_year = new NumericWheelAdapter(0, 2);
		wv_year.setAdapter(numericWheelAdapter_year);
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(1);

		numericWheelAdapter_month = new NumericWheelAdapter(0, 9);
		wv_month.setAdapter(numericWheelAdapter_month);
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(5);

		numericWheelAdapter_day = new NumericWheelAdapter(0, 9);
		wv_day.setAdapter(numericWheelAdapter_day);
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(5);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The digits are joined as strings, not summed: wheels at 1, 6, 8 give "168", and
				// 0, 9, 5 give "095" with the leading zero kept.
				int one_height = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				int second_height = Integer.parseInt(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				int third_height = Integer.parseInt(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));

				strView.setText(String.valueOf(one_height) + String.valueOf(second_height) + String.valueOf(third_height));
				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText("身高（厘米）");
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 孕产阶段选择器
	 * 
	 */
	public void showStagePicker(final TextView strView) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_person_height_and_date, null);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		// INVISIBLE rather than GONE keeps the outer wheels' space, so the middle wheel keeps its
		// place in the layout.
		wv_year.setVisibility(View.INVISIBLE);
		wv_day.setVisibility(View.INVISIBLE);

		// The four stage labels are shown as they are, and confirm writes the chosen label text
		// itself into strView.
		final String[] str = { "备孕期", "怀孕期", "非孕产期", "产褥期" };
		ArrayWheelAdapter<String> arrayWheelAdapter_str = new ArrayWheelAdapter<String>(str);
		wv_month.setAdapter(arrayWheelAdapter_str);
		wv_month.setCyclic(true);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the label at the current index; this local str hides the labels array of
				// the same name.
				String str = wv_month.getAdapter().getItem(wv_month.getCurrentItem());
				System.out.println("这个点击返回的值是" + str);
				strView.setText(str);
				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText("孕产阶段");
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 
	 * @param titleStr
	 *            标题
	 * @param strFlag
	 *            标识符
	 * @param activityName
	 *            页面的名称
	 * @param editHint
	 *            edittext提示
	 * @param position
	 *
	 */
	public Dialog showEditPicker(String titleStr, final String strFlag, final String activityName, String editHint, final int position) {
		// Delegates with an empty strType, which leaves the EditText's input type as the layout
		// defines it.
		String strType = "";
		return showEditPicker(titleStr, strFlag, activityName, editHint, position, strType);
	}

	/**
	 * A single-field text dialog whose confirm sends refresh(strFlag, text, position) to the
	 * screen named by activityName. Confirm doesn't dismiss, so the returned Dialog is how the
	 * caller closes it.
	 */
	public Dialog showEditPicker(String titleStr, final String strFlag, final String activityName, String editHint, final int position, String strType) {
		// dialog样式
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// dialog layout
		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_edit_single, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText weight_edit = (EditText) view.findViewById(R.id.weight_edit);
		weight_edit.setHint(editHint);

		// strType picks the keyboard. "numberDecimal" and "numberDecimal4weight" both set
		// TYPE_CLASS_PHONE, and the latter also reveals unit_tv; "email" sets the text class with
		// the email variation. Any other value, including the empty default, leaves the layout's
		// input type.
		if (!"".equals(strType)) {
			if ("numberDecimal".equals(strType)) {
				weight_edit.setInputType(InputType.TYPE_CLASS_PHONE);
			} else if ("email".equals(strType)) {
				weight_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			} else if ("numberDecimal4weight".equals(strType)) {// 统计为体重时加上单位
				TextView unit_tv = (TextView) view.findViewById(R.id.unit_tv);
				unit_tv.setVisibility(View.VISIBLE);
				weight_edit.setInputType(InputType.TYPE_CLASS_PHONE);
			}

		}

		tv_title.setText(titleStr);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is sent untrimmed and may be empty. refresh is called directly on the
				// result of getActivityByName, so the named screen has to be found.
				String str = weight_edit.getText().toString();

				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, str, position);
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();

		return dialog;
	}

	/**
	 * 传递数据出去
	 * 
	 * @param titleStr
	 *            标题
	 * @param strFlag
	 *            标识
	 * @param activityName
	 *            页面名称
	 * @param position
	 */
	public Dialog showDateTimePicker(String titleStr, final String strFlag, final String activityName, final int position) {
		// Uses the same zero-based Calendar month convention as the TextView variant; only the way
		// the result is delivered differs.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		return showDateTimePicker(titleStr, strFlag, activityName, position, year, month, day);
	}

	/**
	 * 当没有数据时有默认选择
	 * 
	 * @param titleStr
	 *            标题
	 * @param strFlag
	 *            标识
	 * @param activityName
	 *            页面名称
	 * @param position
	 * @param yearc
	 * @param monthc
	 * @param dayc
	 */
	public Dialog showDateTimePicker(String titleStr, final String strFlag, final String activityName, final int position, int yearc, int monthc, int dayc) {
		// dialog样式
		final Dialog dialog = new Dialog(activity);
		// Same wheel setup, ranges and listeners as the TextView date picker, but confirm passes
		// the formatted date to refresh(strFlag, date, position) on the named screen and leaves
		// the dialog open; the returned Dialog is for closing it.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// dialog layout
		LayoutInflater inflater = LayoutInflater.from(appContext);
		View view = inflater.inflate(R.layout.dialog_person_height_and_date, null);

		// 获取当前的时间，设置到WheelView和时间显示里面

		Calendar calendar = Calendar.getInstance();
		// calendar here only supplies the upper bound of the year wheel; the starting selection
		// comes from yearc, monthc and dayc.
		final int year = yearc;
		final int month = monthc;
		final int day = dayc;
		System.out.println(year + "这个日期是多少");

		final String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		final String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		// The bound is read on every call, so the range follows the current calendar year.
		numericWheelAdapter_year = new NumericWheelAdapter(1945, calendar.get(Calendar.YEAR));
		wv_year.setAdapter(numericWheelAdapter_year);
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(year - 1945);
		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		numericWheelAdapter_month = new NumericWheelAdapter(1, 12);
		wv_month.setAdapter(numericWheelAdapter_month);
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(month);
		// 日

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);

		// 判断大小月及是否闰年
		if (list_big.contains(String.valueOf((month + 1)))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month + 1))) {
			wv_day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
				wv_day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		wv_day.setCurrentItem(day - 1);

		// As in the TextView variant, these listeners reach the wheels through the shared wv_*
		// fields rather than through locals.
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0) || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		};
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);
		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current_year = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				int current_month = Integer.parseInt(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				int current_day = Integer.parseInt(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));

				if (current_month < 10) {
					if (current_day < 10) {
						StrDate = current_year + "-0" + current_month + "-0" + current_day;
					} else {
						StrDate = current_year + "-0" + current_month + "-" + current_day;
					}
				} else {
					if (current_day < 10) {
						StrDate = current_year + "-" + current_month + "-0" + current_day;
					} else {
						StrDate = current_year + "-" + current_month + "-" + current_day;
					}
				}
				// The date is also stored in StrDate. refresh runs on every confirm click, so
				// tapping twice sends the same date twice.
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, StrDate, position);
			}
		});
		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText(titleStr);
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * dialog height picker
	 * 
	 * @param strFlag
	 *            标识
	 * @param activityName
	 *            页面名称
	 * @param position
	 */
	public Dialog showHeightPicker(final String strFlag, final String activityName, final int position) {

		// Uses the same digit wheels, starting at 155, but confirm sends the three-digit string to
		// refresh(strFlag, digits, position) on the named screen without dismissing.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_person_height_and_date, null);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);

		numericWheelAdapter_year = new NumericWheelAdapter(0, 2);
		wv_year.setAdapter(numericWheelAdapter_year);
		wv_year.setCyclic(true);
		wv_year.setCurrentItem(1);

		numericWheelAdapter_month = new NumericWheelAdapter(0, 9);
		wv_month.setAdapter(numericWheelAdapter_month);
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(5);

		numericWheelAdapter_day = new NumericWheelAdapter(0, 9);
		wv_day.setAdapter(numericWheelAdapter_day);
		wv_day.setCyclic(true);
		wv_day.setCurrentItem(5);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int one_height = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				int second_height = Integer.parseInt(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				int third_height = Integer.parseInt(wv_day.getAdapter().getItem(wv_day.getCurrentItem()));

				String strData = String.valueOf(one_height) + String.valueOf(second_height) + String.valueOf(third_height);
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, strData, position);
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText("身高（厘米）");
		dialog.setContentView(view);
		dialog.show();
		return dialog;

	}

	/**
	 * radiobutton框
	 * 
	 * @param strArray
	 *            显示的文字
	 * @param strFlag
	 *            标志
	 * @param activityName
	 *            页面名称
	 * @param position
	 * @param strValue
	 */
	public Dialog showRadioButtonPicker(final String[] strArray, String titleStr, final String strFlag, final String activityName, final int position, final String strValue) {
		// Offers up to four radio options in a fixed layout. strArray needs at least two entries,
		// since indexes 0 and 1 are always read. Its length decides which extra buttons appear: 3
		// shows radio_3, 4 shows radio_3 and radio_4, and any other length shows only two.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_yunchan_radion_button, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final RadioGroup radion_group = (RadioGroup) view.findViewById(R.id.radion_group);
		final RadioButton radio_1 = (RadioButton) view.findViewById(R.id.radio_1);
		final RadioButton radio_2 = (RadioButton) view.findViewById(R.id.radio_2);

		// strValue is the current choice as a one-based number, and "0", "" or null means none.
		// The null case passes because the equals calls are made on the literals. Any other
		// non-numeric text makes Integer.valueOf throw. Example: "2" gives 2 - 1 = 1 and checks
		// radio_2.
		if (!"0".equals(strValue) && !"".equals(strValue) && strValue != null) {
			if ((Integer.valueOf(strValue) - 1) == 0) {
				radion_group.check(radio_1.getId());
			}
			if ((Integer.valueOf(strValue) - 1) == 1) {
				radion_group.check(radio_2.getId());
			}

		}

		// A stored "3" is honoured only when the third button exists; with two options nothing
		// gets checked.
		if (strArray.length == 3) {
			RadioButton radio_3 = (RadioButton) view.findViewById(R.id.radio_3);
			radio_3.setText(strArray[2]);
			if (!"0".equals(strValue) && !"".equals(strValue) && strValue != null) {
				if ((Integer.valueOf(strValue) - 1) == 2) {
					radion_group.check(radio_3.getId());
				}

			}
			radio_3.setVisibility(View.VISIBLE);
		}

		if (strArray.length == 4) {
			// radio_3 gets its text and visibility here too, because the length-3 branch above
			// doesn't run for four options.
			RadioButton radio_3 = (RadioButton) view.findViewById(R.id.radio_3);
			radio_3.setText(strArray[2]);
			radio_3.setVisibility(View.VISIBLE);

			RadioButton radio_4 = (RadioButton) view.findViewById(R.id.radio_4);
			radio_4.setText(strArray[3]);

			if (!"0".equals(strValue) && !"".equals(strValue) && strValue != null) {
				if ((Integer.valueOf(strValue) - 1) == 2) {
					radion_group.check(radio_3.getId());
				}
				if ((Integer.valueOf(strValue) - 1) == 3) {
					radion_group.check(radio_4.getId());
				}
			}
			radio_4.setVisibility(View.VISIBLE);
		}

		radio_1.setText(strArray[0]);
		radio_2.setText(strArray[1]);
		tv_title.setText(titleStr);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps the checked button back to a one-based number string; with nothing checked,
				// str stays null.
				int id = radion_group.getCheckedRadioButtonId();
				String str = null;
				if (R.id.radio_1 == id) {
					str = "1";
				}
				if (R.id.radio_2 == id) {
					str = "2";
				}
				if (R.id.radio_3 == id) {
					str = "3";
				}
				if (R.id.radio_4 == id) {
					str = "4";
				}

				// For "Selector" the option text is sent instead of its number: str "2" sends
				// strArray[1]. Without a checked button this path sends nothing, and strFlag must
				// be non-null.
				if (strFlag.equals("Selector")) {
					if (str == null) {
						return;
					}
					AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, strArray[Integer.valueOf(str) - 1], position);
				} else {
					// Outside "Selector", a null str is passed on when nothing is checked. In both
					// branches the dialog stays open.
					AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, str, position);
				}

			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * listView选择对话框
	 * 
	 * @param strArray
	 * @param titleStr
	 * @param strFlag
	 * @param activityName
	 * @param pl
	 */
	public Dialog showListItemPicker(final String[] strArray, String titleStr, final String strFlag, final String activityName, final int pl) {
		// Each tap on a row sends its one-based index as a string to refresh(strFlag, index, pl);
		// the third row sends "3". pl is passed through unchanged as the position, and the dialog
		// stays open.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_listitem, null);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(titleStr);

		ListView dialog_listview = (ListView) view.findViewById(R.id.dialog_listview);
		// Rows use listitem_dialog_listitem, with each string placed in its dialog_item TextView.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(appContext, R.layout.listitem_dialog_listitem, R.id.dialog_item, strArray);
		dialog_listview.setAdapter(adapter);
		dialog_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, String.valueOf(position + 1), pl);
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 更新孕期时显示的checkbox
	 */
	public Dialog showCheckBoxPicker(final String[] strArray, String titleStr, final String strFlag, final String activityName, final int position, final String strValue) {
		// A multi-select list. PersonalConditionAdapter receives strValue and exposes its per-row
		// checked flags as mChecked, which confirm reads.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_checkbox_condition, null);

		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ListView list_dialog = (ListView) view.findViewById(R.id.list_dialog);
		tv_title.setText(titleStr);

		if (strArray.length > 4) {
			ViewGroup.LayoutParams params = list_dialog.getLayoutParams();
			// With more than four rows the list height is set to the width value; with four or
			// fewer the layout's height stays.
			params.height = width;
			list_dialog.setLayoutParams(params);
		}

		final PersonalConditionAdapter adapter = new PersonalConditionAdapter(appContext, strArray, strValue);
		list_dialog.setAdapter(adapter);

		// 提交
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		// This list is reused across clicks, hence the clear() at the start of each confirm.
		final List<Integer> listItemID = new ArrayList<Integer>();
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listItemID.clear();
				String str = "";
				// Collects the zero-based indexes of checked rows in order, then joins them
				// one-based with commas and no trailing comma: flags true, false, true, true give
				// "1,3,4".
				for (int i = 0; i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i)) {
						listItemID.add(i);
					}
				}

				if (listItemID.size() == 0) {
					System.out.println("没有选中任何记录");
				} else {
					for (int i = 0; i < listItemID.size(); i++) {
						if (listItemID.size() == (i + 1)) {
							str += (listItemID.get(i) + 1);
						} else {
							str += (listItemID.get(i) + 1) + ",";
						}
					}
				}

				// When nothing is checked the empty string is still sent. Confirm doesn't close
				// the dialog; the returned Dialog does.
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, str, position);

			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 点击RadioButton,获得点击值，再设置界面
	 */
	public void showRadioButtonPicker(final TextView strView, final String[] strArray, String titleStr) {
		// Same option layout and length rules as the numeric radio picker, but nothing is
		// pre-checked and confirm writes the chosen option's own text into strView.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_yunchan_radion_button, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final RadioGroup radion_group = (RadioGroup) view.findViewById(R.id.radion_group);
		final RadioButton radio_1 = (RadioButton) view.findViewById(R.id.radio_1);
		final RadioButton radio_2 = (RadioButton) view.findViewById(R.id.radio_2);

		if (strArray.length == 3) {
			RadioButton radio_3 = (RadioButton) view.findViewById(R.id.radio_3);
			radio_3.setText(strArray[2]);
			radio_3.setVisibility(View.VISIBLE);
		}

		if (strArray.length == 4) {
			RadioButton radio_3 = (RadioButton) view.findViewById(R.id.radio_3);
			radio_3.setText(strArray[2]);
			radio_3.setVisibility(View.VISIBLE);

			RadioButton radio_4 = (RadioButton) view.findViewById(R.id.radio_4);
			radio_4.setText(strArray[3]);
			radio_4.setVisibility(View.VISIBLE);
		}

		radio_1.setText(strArray[0]);
		radio_2.setText(strArray[1]);
		tv_title.setText(titleStr);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked no branch matches, so strView keeps its text and the dialog
				// still closes.
				int id = radion_group.getCheckedRadioButtonId();
				if (R.id.radio_1 == id) {
					strView.setText(strArray[0]);
				}
				if (R.id.radio_2 == id) {
					strView.setText(strArray[1]);
				}
				if (R.id.radio_3 == id) {
					strView.setText(strArray[2]);
				}
				if (R.id.radio_4 == id) {
					strView.setText(strArray[3]);
				}

				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 体重
	 */
	public void showWeightPicker(final TextView strView, String titleStr, String strHint, String unit) {
		// Passes an empty strType, so the input type stays as the layout defines it.
		showWeightPicker(strView, titleStr, strHint, unit, "");
	}

	/**
	 * A text-entry dialog that writes the typed text straight into strView, with the title set to
	 * the three-quarter width.
	 */
	public void showWeightPicker(final TextView strView, String titleStr, String strHint, String unit, String strType) {

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_edit_single, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText weight_edit = (EditText) view.findViewById(R.id.weight_edit);
		weight_edit.setHint(strHint);
		tv_title.setWidth(width/4*3);
		// "number" gives a plain numeric keyboard and "nunmberDate" a date/time keyboard. The
		// checks are independent and match exactly, so any other spelling keeps the default.
		if ("number".equals(strType)) {
			weight_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if ("nunmberDate".equals(strType)) {
			weight_edit.setInputType(InputType.TYPE_CLASS_DATETIME);
		}
		tv_title.setText(titleStr);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = weight_edit.getText().toString();
				strView.setText(str);
				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 当点击某项需要登录时，跳出这个提醒
	 * 
	 * @param activityName
	 * @param strFlag
	 */
	public void showIsLogin(final String activityName, final String strFlag) {
		// A confirm-only prompt that keeps the layout's default text. Confirm calls the
		// one-argument refresh(strFlag) on the named screen and then closes.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_islogin, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setWidth(width/4*3);
		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 当点击某项需要去设置信息时，跳出这个提醒
	 * 
	 * @param activityName
	 * @param strFlag
	 */
	public void showIsSetInfo(final String activityName, final String strFlag) {
		// Uses the same prompt layout as showIsLogin but replaces the content line; confirm sends
		// refresh(strFlag) and closes.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_islogin, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setWidth(width/4*3);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_content.setText("请先设置您的基本信息");
		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Time
	 */
	public void showTimeSPicker(final TextView strView, String strTitle) {

		// Takes the current time as "HH:mm" in 24-hour form and splits it, so date[0] is the hour
		// and date[1] the minute. parseInt accepts the leading zeros, so "09" gives index 9.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String S = sdf.format(new Date());
		String[] date = S.split(":");

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_person_height_and_date, null);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		// GONE drops the third wheel entirely, leaving the hour and minute wheels.
		wv_day.setVisibility(View.GONE);

		// Both adapters start at 0, so on each wheel the index equals the value shown.
		numericWheelAdapter_year = new NumericWheelAdapter(0, 23);
		wv_year.setAdapter(numericWheelAdapter_year);
		wv_year.setCyclic(true);
		// 当前时间
		wv_year.setCurrentItem(Integer.parseInt(date[0]));

		numericWheelAdapter_month = new NumericWheelAdapter(0, 59);
		wv_month.setAdapter(numericWheelAdapter_month);
		wv_month.setCyclic(true);
		// 当前分钟
		wv_month.setCurrentItem(Integer.parseInt(date[1]));

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int one_height = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				int second_height = Integer.parseInt(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				// Seconds are fixed at 0, so the output always ends in ":00": 9 h 5 min gives
				// "09:05:00", and 14 h 30 min gives "14:30:00".
				int third_height = 0;

				String str = "";

				if (one_height < 10) {
					str = "0" + one_height + ":";
				} else {
					str = one_height + ":";
				}

				if (second_height < 10) {
					str = str + "0" + second_height + ":";
				} else {
					str = str + second_height + ":";
				}

				if (third_height < 10) {
					str = str + "0" + third_height;
				} else {
					str = str + third_height;
				}

				strView.setText(str);
				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText(strTitle);
		dialog.setContentView(view);
		dialog.show();

	}

	/**
	 * 弹出血压编辑框
	 */

	public void showTooEditPicker(String titleStr, final double[] strHint, final String activityName, final String strFlag) {

		// dialog样式
		final Dialog dialog = new Dialog(activity);
		// A two-field dialog. Confirm requires both trimmed fields to be non-empty, and otherwise
		// shows a toast and stays open. It then sends refresh(strFlag, shuzhang text, shousuo
		// text) using the untrimmed texts and closes.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// dialog layout
		LayoutInflater inflater = LayoutInflater.from(appContext);
		View view = inflater.inflate(R.layout.dialog__edit_too, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText shousuo_pressure = (EditText) view.findViewById(R.id.shousuo_pressure);
		final EditText shuzhang_pressure = (EditText) view.findViewById(R.id.shuzhang_pressure);
		tv_title.setWidth(width/4*3);
		tv_title.setText(titleStr);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String ss = shousuo_pressure.getText().toString().trim();
				String sz = shuzhang_pressure.getText().toString().trim();
				if (ss.length() > 0 && sz.length() > 0) {
					AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, shuzhang_pressure.getText().toString(), shousuo_pressure.getText().toString());
					dialog.dismiss();
				} else {
					Toast.makeText(appContext, "数据不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		// When strHint is given, it holds two values: index 0 prefills shousuo_pressure and index
		// 1 prefills shuzhang_pressure, through String.valueOf of a double, so 120 shows as
		// "120.0". Its presence also turns cancel into a 删除 button.
		if (strHint != null) {
			shousuo_pressure.setText(String.valueOf(strHint[0]));
			shuzhang_pressure.setText(String.valueOf(strHint[1]));
			cancle_tv.setText("删除");
		}
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode cancel sends "BpDel" with the shousuo text before the shuzhang
				// text, the opposite order from confirm; in both modes it then closes.
				if (strHint != null) {
					AppManager.getAppManager().getActivityByName(activityName).refresh("BpDel", shousuo_pressure.getText().toString(), shuzhang_pressure.getText().toString());
				}

				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Time picker
	 * 
	 * @param activityName
	 * @param strFlag
	 * @param strTitle
	 */
	public Dialog showTimeSPickerBlood(final String activityName, final String strFlag, String strTitle) {

		// Uses the same hour and minute wheels and "HH:mm:00" output as showTimeSPicker, but sends
		// the result as refresh(strFlag, time, "") to the named screen and then closes.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String S = sdf.format(new Date());
		String[] date = S.split(":");

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_person_height_and_date, null);
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setVisibility(View.GONE);

		numericWheelAdapter_year = new NumericWheelAdapter(0, 23);
		wv_year.setAdapter(numericWheelAdapter_year);
		wv_year.setCyclic(true);
		// 当前时间
		wv_year.setCurrentItem(Integer.parseInt(date[0]));

		numericWheelAdapter_month = new NumericWheelAdapter(0, 59);
		wv_month.setAdapter(numericWheelAdapter_month);
		wv_month.setCyclic(true);
		// 当前分钟
		wv_month.setCurrentItem(Integer.parseInt(date[1]));

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int one_height = Integer.parseInt(wv_year.getAdapter().getItem(wv_year.getCurrentItem()));
				int second_height = Integer.parseInt(wv_month.getAdapter().getItem(wv_month.getCurrentItem()));
				int third_height = 0;

				String str = "";

				if (one_height < 10) {
					str = "0" + one_height + ":";
				} else {
					str = one_height + ":";
				}

				if (second_height < 10) {
					str = str + "0" + second_height + ":";
				} else {
					str = str + second_height + ":";
				}

				if (third_height < 10) {
					str = str + "0" + third_height;
				} else {
					str = str + third_height;
				}

				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, str, "");

				dialog.dismiss();
			}
		});

		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		TextView tv_date =(TextView)view.findViewById(R.id.tv_date);
		tv_date.setWidth(width/4*3);
		tv_date.setText(strTitle);
		dialog.setContentView(view);
		dialog.show();

		return dialog;
	}

	/**
	 * 弹出血糖编辑框
	 * 
	 * @param strHint
	 * @param activityName
	 * @param strFlag
	 */
	public Dialog showSingleEditPicker(String titleStr, final double strHint, final String activityName, final String strFlag) {
		// A single-value edit. strHint 0 means there is no existing value; any other value
		// prefills the field (5.6 shows "5.6") and turns cancel into 删除.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_bloodsugar_edit, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText weight_edit = (EditText) view.findViewById(R.id.weight_edit);
		weight_edit.setHint("请输入血糖值(mmol/L)");
		tv_title.setWidth(width/4*3);
		tv_title.setText(titleStr);

		// 确认
		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = weight_edit.getText().toString();
				// Sends the raw text through the two-argument refresh and leaves the dialog open;
				// the returned Dialog is how it gets closed.
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, str);
			}

		});
		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);

		if (strHint != 0) {
			weight_edit.setText(String.valueOf(strHint));
			cancle_tv.setText("删除");
		}
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// With a prefilled value, cancel only sends "BsDel" and the dialog stays open;
				// without one, it just closes.
				if (strHint != 0) {
					AppManager.getAppManager().getActivityByName(activityName).refresh("BsDel");
				} else {
					dialog.dismiss();
				}

			}
		});

		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}

	/**
	 * 问诊的时候选择服务
	 * 
	 * @param services
	 * @param list_price
	 * @param activityName
	 */
	@SuppressLint("NewApi")
	public void showDoctorServicePicker(String[] services, final List<DoctorTeamPriceBean> list_price, final String activityName) {
		// Builds one RadioButton per entry of services at runtime. list_price needs an entry for
		// each service index, because the checked id is used directly as an index into it.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_service_pick, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_service_pick);
		tv_title.setWidth(width/4*3);

		LinearLayout ll_services = (LinearLayout) view.findViewById(R.id.ll_services);
		// 建立radioButton布局
		RadioGroup group = new RadioGroup(activity);
		for (int i = 0; i < services.length; i++) {
			RadioButton radio = new RadioButton(activity);
			radio.setText(services[i].toString());
			radio.setTextColor(Color.BLACK);
			// The button id is its index, which is what lets onCheckedChanged use id as a
			// list_price index: checking the third button gives id 2 and list_price.get(2).
			radio.setId(i);
			// The default radio mark is replaced by a transparent drawable, and
			// radio_check_selector is drawn on the end side instead; the method's
			// @SuppressLint("NewApi") covers the relative compound-drawable call.
			radio.setButtonDrawable(appContext.getResources().getDrawable(android.R.color.transparent));
			radio.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.radio_check_selector, 0);
			radio.setPadding(30, 15, 30, 15);
			radio.setWidth(width/4*3);
			// The first button starts checked. This happens before the group listener exists, so
			// si_id is seeded explicitly below.
			if (i == 0) {
				radio.setChecked(true);
			} else {
				radio.setChecked(false);
			}

			group.addView(radio);
		}
		ll_services.addView(group);
		// list_price must not be empty. This seeds si_id for the preselected first service, so
		// confirm has a value even if the user touches nothing.
		si_id = list_price.get(0).getSi_id();

		group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				si_id = list_price.get(id).getSi_id();
			}
		});

		TextView sure_tv = (TextView) view.findViewById(R.id.sure_tv);
		sure_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the chosen service id through the int overload of refresh, then closes.
				AppManager.getAppManager().getActivityByName(activityName).refresh(si_id);
				dialog.dismiss();
			}
		});
		// 取消
		TextView cancle_tv = (TextView) view.findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/* 产检指标 */
	public Dialog showChanJian(final String[] strArray, String titleStr, final String strFlag, final String activityName, final int position, final String strValue) {
		// Same multi-select flow as showCheckBoxPicker with its own layout: tijiao is the submit
		// button, and cancle_or_delete only closes.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(appContext).inflate(R.layout.dialog_chanjian_zhibiao, null);

		TextView zhibiao_title_tv = (TextView) view.findViewById(R.id.zhibiao_title_tv);
		ListView list_dialog = (ListView) view.findViewById(R.id.list_dialog);
		zhibiao_title_tv.setText(titleStr);

		if (strArray.length > 4) {
			ViewGroup.LayoutParams params = list_dialog.getLayoutParams();
			params.height = width;
			list_dialog.setLayoutParams(params);
		}

		final PersonalConditionAdapter adapter = new PersonalConditionAdapter(appContext, strArray, strValue);
		list_dialog.setAdapter(adapter);

		// 提交
		TextView tijiao = (TextView) view.findViewById(R.id.tijiao);
		final List<Integer> listItemID = new ArrayList<Integer>();
		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Indexes are joined one-based with commas, so checked rows 0 and 2 give "1,3";
				// with nothing checked the empty string is sent.
				listItemID.clear();
				String str = "";
				for (int i = 0; i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i)) {
						listItemID.add(i);
					}
				}
				if (listItemID.size() == 0) {// 当没有选中任何记录
				} else {
					for (int i = 0; i < listItemID.size(); i++) {
						if (listItemID.size() == (i + 1)) {
							str += (listItemID.get(i) + 1);
						} else {
							str += (listItemID.get(i) + 1) + ",";
						}
					}
				}
				// Submit leaves the dialog open; the returned Dialog is how it gets closed.
				AppManager.getAppManager().getActivityByName(activityName).refresh(strFlag, str, position);
			}
		});

		// 取消
		TextView cancle_or_delete = (TextView) view.findViewById(R.id.cancle_or_delete);
		cancle_or_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		return dialog;
	}
}
