/*
 * Stand-in for the ImageFetcher of the "bitmapfun" Android sample, third-party code that was copied into the
 * tree and is not served. Only loadImage, which hands on to the project's CacheManager.
 */
package cn.ixritia.mmi.framework.util.com.example.android.bitmapfun.util;

import android.content.Context;
import android.widget.ImageView;

import cn.ixritia.mmi.facade1973.app.CacheManager;

public class ImageFetcher {

	public ImageFetcher(Context context) {
	}

	/** 图片已缓存时立即显示, 否则下载完成后显示 */
	public void loadImage(String url, ImageView imageView) {
		CacheManager.getInstance().loadImage(url, imageView);
	}
}
