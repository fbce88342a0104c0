/*
 * Tells whether a string is an http or https address.
 */
package cn.ixritia.mmi.framework.util;

public class HttpUtil {

	/** 是否为完整的 http/https 地址（不含空白） */
	public static boolean isUrl(String url) {
		return url != null && url.matches("(?i)https?://\\S+");
	}
}
