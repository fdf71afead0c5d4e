/*
 * Converts between date strings, Date values and timestamps, and derives a due date from the last
 * period, or the reverse, by adding or subtracting PREGNANT_DAYS. Every formatter is made fresh
 * per call with Locale.US, so digits and parsing do not follow the device language.
 */
package com.norsaza.luckmom.pregnant.utils;

import com.norsaza.luckmom.pregnant.bean.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期字符串均为 yyyy-MM-dd，消息时间为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils {
	private static final int PREGNANT_DAYS = 280;// 末次月经到预产期的天数

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.US);
	}

	public static String getNowTime() {
		return format(Constant.MS_FORMART).format(new Date());
	}

	// 当前时间（毫秒）
	public static long dateToUnixTimestamp() {
		return System.currentTimeMillis();
	}

	// yyyy-MM-dd HH:mm:ss 转毫秒，格式不对返回0
	public static long dateToUnixTimestamp(String time) {
		try {
			return format(Constant.MS_FORMART).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			// A null string and a text not in the message format both give 0.
			return 0;
		}
	}

	// 毫秒转 HH:mm
	public static String unixTimestampToHHMM(long millis) {
		return format("HH:mm").format(new Date(millis));
	}

	// 服务器时间（秒）转 yyyy-MM-dd HH:mm
	public static String unixTimestampToDate(long seconds) {
		// The server sends seconds, hence the factor 1000: 1,000 s becomes 1,000,000 ms.
		return format("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	public static String getYear(String date) {
		return date.split("-")[0];
	}

	public static String getMonth(String date) {
		return date.split("-")[1];
	}

	public static String getDay(String date) {
		return date.split("-")[2];
	}

	// DatePicker的年、月(0起)、日转 yyyy-MM-dd
	public static String monthPluszero(int year, int monthOfYear, int dayOfMonth) {
		// The picker's month starts at 0, so month 0 and day 5 give "-01-05" after the year.
		return String.format(Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
	}

	// 补零为两位
	public static String timeFomat(int value) {
		return String.format(Locale.US, "%02d", value);
	}

	// 两个日期相差的天数
	public static int nDaysBetweenTwoDate(Date first, Date second) {
		// Rounding instead of truncating absorbs daylight-saving shifts: a 23-hour span gives 0.96
		// and counts as one day.
		return (int) Math.round((second.getTime() - first.getTime()) / (24 * 60 * 60 * 1000.0));
	}

	// 末次月经推算预产期
	public static String plusDay(String date) {
		return addDays(date, PREGNANT_DAYS);
	}

	// 预产期推算末次月经
	public static String minusDay(String date) {
		return addDays(date, -PREGNANT_DAYS);
	}

	static String addDays(String date, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(format("yyyy-MM-dd").parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return format("yyyy-MM-dd").format(c.getTime());
		} catch (ParseException e) {
			// An unparseable date yields an empty string instead of an exception.
			return "";
		}
	}
}
