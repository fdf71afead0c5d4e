/*
 * Month calendar on a ViewFlipper with two identical pages; showCalendar fills the page that is
 * off screen, then flips to it. Each page has a weekday header and six week rows of seven cells.
 * fillPage rewrites every cell from mIntYear/mIntMonth and two per-date maps of background and
 * mark drawables. Each cell carries its yyyy-MM-dd date as a tag, and click listeners receive that
 * tag.
 */
package com.norsaza.luckmom.pregnant.calendarutils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavibex.luckymom.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 月历：两页轮换显示（换月时填好另一页再翻过去）。每页的第 0 个子 View 是星期标题，第 1 个是 6 个周行，
 * 每行 7 个日期格；PullLayout 按这个结构收起/展开周行。
 */
public class KCalendar extends ViewFlipper {

	/**
	 * Six rows cover the longest case: a 31-day month whose 1st falls on a Saturday spans six
	 * weeks.
	 */
	private static final int ROWS = 6;
	private static final int COLS = 7;

	public LinearLayout mLayFirstCalendar;
	public LinearLayout mLaySecondCalendar;
	/** 收起日历时保留的周行：选中日期所在行，没有选中时为今天所在行 */
	public int mIntSaveRow;

	private LinearLayout mLayCurrent;
	private int mIntYear;
	private int mIntMonth; // 1..12
	private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Backgrounds keyed by yyyy-MM-dd; entries survive month changes and appear again whenever
	 * their month is shown.
	 */
	private final Map<String, Integer> mMapDayBg = new HashMap<String, Integer>();
	/**
	 * Mark drawables per date, drawn below the day number; only addMarks writes this map and
	 * nothing here removes entries.
	 */
	private final Map<String, Integer> mMapMarks = new HashMap<String, Integer>();
	private OnCalendarClickListener mClickListener;
	private OnCalendarDateChangedListener mDateChangedListener;

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both pages must exist before fillPage runs, because it reads child 1 of mLayCurrent; the
		// first page starts current and shows today's month.
		mLayFirstCalendar = createPage();
		mLaySecondCalendar = createPage();
		addView(mLayFirstCalendar);
		addView(mLaySecondCalendar);
		Calendar today = Calendar.getInstance();
		mIntYear = today.get(Calendar.YEAR);
		mIntMonth = today.get(Calendar.MONTH) + 1;
		mLayCurrent = mLayFirstCalendar;
		fillPage();
	}

	private LinearLayout createPage() {
		LinearLayout page = new LinearLayout(getContext());
		page.setOrientation(LinearLayout.VERTICAL);
		LinearLayout title = new LinearLayout(getContext());
		String[] weekdays = new DateFormatSymbols().getShortWeekdays();
		for (int col = 0; col < COLS; col++) {
			TextView day = createCell();
			// getShortWeekdays is indexed by the Calendar day constants starting at SUNDAY, so col
			// 0 is Sunday in the default locale, matching fillPage's Sunday-first rows.
			day.setText(weekdays[Calendar.SUNDAY + col]);
			title.addView(day, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		page.addView(title);
		LinearLayout rows = new LinearLayout(getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		int height = (int) (40 * getResources().getDisplayMetrics().density);
		for (int row = 0; row < ROWS; row++) {
			LinearLayout week = new LinearLayout(getContext());
			for (int col = 0; col < COLS; col++) {
				// The date is not captured here; it is read from the cell tag at click time, so it
				// follows whatever month fillPage last wrote.
				final int lRow = row, lCol = col;
				TextView day = createCell();
				day.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							mClickListener.onCalendarClick(lRow, lCol, (String) v.getTag());
						}
					}
				});
				week.addView(day, new LinearLayout.LayoutParams(0, height, 1));
			}
			rows.addView(week);
		}
		page.addView(rows);
		return page;
	}

	private TextView createCell() {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		return cell;
	}

	private Calendar monthStart() {
		Calendar day = Calendar.getInstance();
		day.clear();
		day.set(mIntYear, mIntMonth - 1, 1);
		return day;
	}

	/** 当前月占用的周行数（4~6） */
	public int getCurrentRowsTotal() {
		Calendar month = monthStart();
		// Offset of the 1st from Sunday plus days in the month, rounded up to whole weeks: 28 days
		// starting Sunday give (0+28+6)/7 = 4, and 31 days starting Saturday give (6+31+6)/7 = 6.
		return (month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + month.getActualMaximum(Calendar.DAY_OF_MONTH)
				+ COLS - 1) / COLS;
	}

	private void fillPage() {
		String today = mFormat.format(new Date());
		int rowsTotal = getCurrentRowsTotal();
		// The page starts on the Sunday on or before the 1st.
		Calendar day = monthStart();
		// Example: a 1st on Wednesday (DAY_OF_WEEK 4) moves the start back 3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		LinearLayout rows = (LinearLayout) mLayCurrent.getChildAt(1);
		mIntSaveRow = 0;
		for (int row = 0; row < ROWS; row++) {
			LinearLayout week = (LinearLayout) rows.getChildAt(row);
			// Rows past this month are hidden but still filled, as the date keeps advancing
			// through all 42 cells.
			week.setVisibility(row < rowsTotal ? View.VISIBLE : View.GONE);
			for (int col = 0; col < COLS; col++) {
				String date = mFormat.format(day.getTime());
				TextView cell = (TextView) week.getChildAt(col);
				cell.setTag(date);
				cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
				boolean inMonth = day.get(Calendar.MONTH) == mIntMonth - 1;
				cell.setTextColor(!inMonth ? Color.LTGRAY : date.equals(today) ? getResources().getColor(R.color.pink)
						: Color.DKGRAY);
				Integer bg = mMapDayBg.get(date);
				// A resource id of 0 removes the background here and the bottom drawable below, so
				// images left on this page from an earlier month are cleared.
				cell.setBackgroundResource(bg != null ? bg : 0);
				Integer mark = mMapMarks.get(date);
				cell.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, mark != null ? mark : 0);
				// The last in-month row with a background wins; today's row counts only while no
				// date has a background at all, and row 0 is kept otherwise.
				if (inMonth && (bg != null || (mMapDayBg.isEmpty() && date.equals(today)))) {
					mIntSaveRow = row;
				}
				day.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
	}

	/** 显示某年某月（month 为 1..12），在另一页填好后翻过去 */
	public void showCalendar(int year, int month) {
		mIntYear = year;
		mIntMonth = month;
		// Month 0 or 13 rolls over into the year before or after.
		Calendar shown = monthStart();
		mIntYear = shown.get(Calendar.YEAR);
		mIntMonth = shown.get(Calendar.MONTH) + 1;
		// Always switches to the other page, even for the month already shown, so the flip lands
		// on a freshly filled page.
		mLayCurrent = mLayCurrent == mLayFirstCalendar ? mLaySecondCalendar : mLayFirstCalendar;
		fillPage();
		setDisplayedChild(indexOfChild(mLayCurrent));
		if (mDateChangedListener != null) {
			mDateChangedListener.onCalendarDateChanged(mIntYear, mIntMonth);
		}
	}

	public void lastMonth() {
		showCalendar(mIntYear, mIntMonth - 1);
	}

	public void nextMonth() {
		showCalendar(mIntYear, mIntMonth + 1);
	}

	public int getCalendarYear() {
		return mIntYear;
	}

	public int getCalendarMonth() {
		return mIntMonth;
	}

	/** 今天（含当前时间），选择日期不能晚于它 */
	public Date getCurrentDate() {
		return new Date();
	}

	/** 给某天（yyyy-MM-dd）设置背景图 */
	public void setCalendarDayBgColor(String date, int resId) {
		mMapDayBg.put(date, resId);
		// Only the page on screen is refilled; the other page picks up the map the next time
		// showCalendar fills it.
		fillPage();
	}

	public void removeAllBgColor() {
		mMapDayBg.clear();
		fillPage();
	}

	/** 给这些日期（yyyy-MM-dd）加标记图；id 为 0 时用默认的 calendar_bg_tag */
	public void addMarks(List<String> dates, int id) {
		for (String date : dates) {
			mMapMarks.put(date, id != 0 ? id : R.drawable.calendar_bg_tag);
		}
		fillPage();
	}

	public void setOnCalendarClickListener(OnCalendarClickListener listener) {
		mClickListener = listener;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
		mDateChangedListener = listener;
	}
}
