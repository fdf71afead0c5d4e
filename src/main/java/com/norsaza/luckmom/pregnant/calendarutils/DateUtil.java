/*
 * Date helpers for the pregnancy calendar: whole-day differences between two Dates, and the due
 * date 280 days after a yyyy-MM-dd last period.
 */
package com.norsaza.luckmom.pregnant.calendarutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtil {

	/** 孕期天数：末次月经到预产期 */
	private static final int PREGNANT_DAYS = 280;

	/** Whole days from start to end; negative when end is earlier. */
	public static int nDaysBetweenTwoDate(Date start, Date end) {
		// Divides the millisecond gap by one day's millis and rounds to the nearest day, so a 23-
		// or 25-hour gap across a clock change still counts as 1, and 1.5 days rounds to 2.
		return (int) Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1));
	}

	/**
	 * 由末次月经日期（yyyy-MM-dd）推算预产期：加 280 天。日期为空或格式不对时返回 ""。
	 */
	public static String plusDay(String lastMenstruation) {
		if (lastMenstruation == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar calendar = Calendar.getInstance();
			// The default formatter is lenient, so an out-of-range month or day rolls over instead
			// of failing; only text it cannot parse reaches the catch.
			calendar.setTime(format.parse(lastMenstruation));
			calendar.add(Calendar.DAY_OF_MONTH, PREGNANT_DAYS);
			return format.format(calendar.getTime());
		} catch (ParseException e) {
			return "";
		}
	}
}
