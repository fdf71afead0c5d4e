/*
 * Formats and parses dates, parses integers, checks mobile numbers and blank strings, and turns a
 * timestamp into a relative-time label. Every date method builds its own SimpleDateFormat in the
 * device's default locale, so no formatter is shared between calls. friendly_time ties the pieces
 * together: it parses the timestamp, reduces it and today to yyyy-MM-dd strings with getDate, and
 * lets subStringDay's calendar-day difference choose the label.
 */
package com.quavibex.luckymom.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串操作工具包
 */
public class StringUtils {

	/**
	 * Eleven digits in all: a leading 1, a second digit from 3 to 9, then nine more. A seven-digit
	 * input such as "1390000" fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static SimpleDateFormat format(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault());
	}

	/** 今天的日期 yyyy-MM-dd */
	public static String getDate() {
		return getDate(System.currentTimeMillis());
	}

	/** 毫秒时间对应的日期 yyyy-MM-dd */
	public static String getDate(long millis) {
		return format("yyyy-MM-dd").format(new Date(millis));
	}

	/** 日期 yyyy-MM-dd */
	public static String toGetDay(Date date) {
		return format("yyyy-MM-dd").format(date);
	}

	/** 当前时间 HH:mm */
	public static String getTime() {
		return format("HH:mm").format(new Date());
	}

	/** 两个日期(yyyy-MM-dd)相差的天数 to - from，格式不对时为0 */
	public static int subStringDay(String from, String to) {
		try {
			SimpleDateFormat f = format("yyyy-MM-dd");
			// The millisecond difference is divided by the length of a day and rounded, so a 23-
			// or 25-hour day still counts as one. Going from one day to the day after next gives
			// 2, and a to before from gives a negative count. Any parse failure or null input also
			// lands on 0, the same as two equal dates.
			return (int) Math.round((f.parse(to).getTime() - f.parse(from).getTime()) / 86400000.0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 对象转整数，不能转换时为0 */
	public static int toInt(Object obj) {
		try {
			// A null becomes the text "null", which fails parsing and gives 0. Trimming lets " 42
			// " give 42, and a value past the int range such as "3000000000" gives 0.
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 是否为手机号码 */
	public static boolean isMobileNumber(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 是否为null或空白 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/** 以友好的方式显示时间(yyyy-MM-dd HH:mm:ss) */
	public static String friendly_time(String sdate) {
		Date time;
		try {
			time = format("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return "Unknown";
		}
		long diff = System.currentTimeMillis() - time.getTime();
		// This counts calendar days, not 24-hour spans: 23:50 yesterday seen at 00:10 gives 1 and
		// so "昨天", although only 20 minutes have passed.
		int days = subStringDay(getDate(time.getTime()), getDate());
		if (days == 0) {
			if (diff < 60000L) {
				return "刚刚";
			}
			// Integer division truncates: a diff of 150000 ms gives "2分钟前", and 7200000 ms gives
			// "2小时前".
			return diff < 3600000L ? diff / 60000L + "分钟前" : diff / 3600000L + "小时前";
		}
		if (days == 1) {
			return "昨天";
		}
		if (days == 2) {
			return "前天";
		}
		// Three to ten days give "N天前". More than ten days, or a negative count, falls back to the
		// plain yyyy-MM-dd date.
		return days > 2 && days <= 10 ? days + "天前" : getDate(time.getTime());
	}
}
