/*
 * Gives today's weekday as a Chinese name.
 */
package cn.ixritia.mmi.framework.util;

import java.util.Calendar;

public class DateUtil {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** 今天是星期几, 如 "星期一" */
	public static String getWeekDay() {
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so Monday's 2 maps to index 1.
		return WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}
}
