/*
 * Looks up a drawable resource ID by name in the app's own package.
 */
package cn.ixritia.mmi.framework.util;

import android.content.Context;

public class ResourceUtil {

	/** 按名字取 drawable 的资源ID, 没有时为 0 */
	public static int getDrableResourceID(Context context, String name) {
		// getIdentifier returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
