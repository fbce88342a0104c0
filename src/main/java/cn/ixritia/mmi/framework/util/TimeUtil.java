/*
 * Compares the current time with a start–end span and formats today's date in two styles.
 */
package cn.ixritia.mmi.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * 当前时间与一段时间（格式 yyyy-MM-dd HH:mm）比较: -1 未开始, 0 进行中, 1 已结束; 时间无法解析时返回 2
	 */
	public static int compareTime(String start, String end) {
		// A new formatter is created on each call, using the default time zone.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date now = new Date();
			// The start is parsed first: a bad start returns 2, and a future start returns -1
			// without parsing the end at all.
			if (now.before(f.parse(start))) {
				return -1;
			}
			// A time exactly at the end still counts as 0.
			return now.after(f.parse(end)) ? 1 : 0;
		} catch (ParseException e) {
			return 2;
		}
	}

	/** 今天的日期, yyyy-MM-dd */
	public static String currentLocalDateString() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 今天的日期, yyyy年MM月dd日 */
	public static String currentLocalCNDateString() {
		return new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
	}
}
