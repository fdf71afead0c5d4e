/*
 * Builds, once in the constructor, the seven dates of the Sunday-to-Saturday week that holds a
 * given date, and draws each as a centred cell with the weekday label over the day of month. The
 * selected index, set at construction and by setSeclection, gets white text on a pink background;
 * other days later than the current time are light grey and the rest dark grey.
 */
package com.quavibex.luckymom.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 一周的日期条（周日到周六），包含给定日期；选中的一天高亮，今后的日期显示为灰色。
 */
public class DateAdapter extends BaseAdapter {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Context context;
	private final Resources res;
	private final Date[] dateList = new Date[7];
	private final int todayPosition;
	private int selection;

	public DateAdapter(Context context, Resources res, Date currentDate, int selectPos, boolean isStart) {
		this.context = context;
		this.res = res;
		Calendar c = Calendar.getInstance();
		c.setTime(currentDate);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this is the date's index in the
		// week; a Wednesday gives 3.
		todayPosition = c.get(Calendar.DAY_OF_WEEK) - 1;
		// Steps back to that week's Sunday; the time of day is kept, so all seven dates share
		// currentDate's clock time.
		c.add(Calendar.DAY_OF_MONTH, -todayPosition);
		for (int i = 0; i < 7; i++) {
			dateList[i] = c.getTime();
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		selection = selectPos;
	}

	public Date[] getDateList() {
		return dateList;
	}

	/** 给定日期在这一周中的位置 */
	public int getTodayPosition() {
		return todayPosition;
	}

	public Date getCurrentDate(int position) {
		return dateList[position];
	}

	/**
	 * Only stores the index; cells change colour the next time getView draws them.
	 */
	public void setSeclection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return dateList.length;
	}

	@Override
	public Object getItem(int position) {
		return dateList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
		Calendar c = Calendar.getInstance();
		c.setTime(dateList[position]);
		cell.setGravity(Gravity.CENTER);
		// 8 dp turned into pixels for the top and bottom padding.
		int pad = (int) (8 * res.getDisplayMetrics().density);
		cell.setPadding(0, pad, 0, pad);
		cell.setText(WEEK[position] + "\n" + c.get(Calendar.DAY_OF_MONTH));
		cell.setTextColor(position == selection ? Color.WHITE
				: dateList[position].getTime() > System.currentTimeMillis() ? Color.LTGRAY : Color.DKGRAY);
		cell.setBackgroundColor(position == selection ? 0xFFEC407A : Color.TRANSPARENT);
		return cell;
	}
}
