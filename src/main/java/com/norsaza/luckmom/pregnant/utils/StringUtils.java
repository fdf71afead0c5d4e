/*
 * Static helpers for checking form input, formatting numbers and times, converting dates and
 * masking phone numbers; none of them keeps state.
 */
package com.norsaza.luckmom.pregnant.utils;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 字符串工具：校验、格式化、日期转换
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	// 11位手机号
	public static boolean isTelNum(String str) {
		// matches needs the whole string to fit, so exactly 11 digits starting with 1.
		return str != null && str.matches("1\\d{10}");
	}

	// 6-16位字母或数字
	public static boolean isPassword(String str) {
		return str != null && str.matches("[A-Za-z0-9]{6,16}");
	}

	public static boolean isEmail(String str) {
		return str != null && str.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	public static boolean isNumber(String str) {
		return str != null && str.matches("\\d+");
	}

	// 对象转int，不能转换返回0
	public static int toInt(Object obj) {
		try {
			// String.valueOf turns null into "null", which fails to parse and yields 0, as does
			// any text or out-of-range number.
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static String MD5(String str) {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits, giving 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	// 毫秒转 mm:ss
	public static String convertTimeMmSs(int millis) {
		// Example: 125500 ms gives 125 s, shown as 02:05; minutes are not capped at 59.
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	// 今天 yyyy-MM-dd
	public static String currentDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	// yyyy-MM-dd 往后 days 天（到期时间）；days 为负时往前（幸运卡发放日期）
	public static String minusDay(String date, int days) {
		return DateUtils.addDays(date, days);
	}

	// yyyy-MM-dd 转 Date，格式不对返回null
	public static Date toDate2(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
		} catch (ParseException | NullPointerException e) {
			return null;
		}
	}

	// "H:mm" 补零为 "HH:mm"
	public static String timeFormat(String time) {
		String[] arr = time.split(":");
		// Example: "9:5" becomes "09:05"; input without a colon throws.
		return String.format(Locale.US, "%02d:%02d", Integer.parseInt(arr[0].trim()), Integer.parseInt(arr[1].trim()));
	}

	// 图片ID列表转逗号分隔字符串
	public static String listToArray(List<Integer> list) {
		StringBuilder sb = new StringBuilder();
		for (Integer id : list) {
			// Commas go only between ids, e.g. [3, 7] gives "3,7"; an empty list gives an empty
			// string.
			sb.append(sb.length() > 0 ? "," : "").append(id);
		}
		return sb.toString();
	}

	// 金额保留两位小数
	public static String moneyFromDouble(double money) {
		return String.format(Locale.US, "%.2f", money);
	}

	public static String moneyFromStr(String money) {
		// Blank input gives "0.00"; text that is not a number throws NumberFormatException.
		return isEmpty(money) ? "0.00" : moneyFromDouble(Double.parseDouble(money));
	}

	// 全角字符转半角
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// Code 12288 becomes a plain space; codes 65281 to 65374 shift down by 65248, e.g.
			// 65313 becomes 65, the letter A.
			if (c[i] == 12288) {
				c[i] = ' ';
			} else if (c[i] > 65280 && c[i] < 65375) {
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	// 手机号中间四位打星，如 138****1234；不足7位原样返回
	public static String toStarString(String phone) {
		// Characters 3 to 6 are replaced, so an 11-digit number keeps its first three and last
		// four.
		return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
