/*
 * A Gallery subclass with only the context constructor, so it can be created in code but not
 * inflated from a layout with attributes.
 */
package cn.ixritia.mmi.framework.view;

import android.content.Context;
import android.widget.Gallery;

/** 图集详情用的 Gallery */
public class MyGallery extends Gallery {

	public MyGallery(Context context) {
		super(context);
	}
}
