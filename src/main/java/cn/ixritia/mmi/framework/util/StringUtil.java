/*
 * Tests that a string holds something other than whitespace.
 */
package cn.ixritia.mmi.framework.util;

public class StringUtil {

	/** 不为 null 且去掉首尾空白后不为空 */
	public static boolean notNullAndEmpty(String s) {
		// " " and "" both give false.
		return s != null && s.trim().length() > 0;
	}
}
