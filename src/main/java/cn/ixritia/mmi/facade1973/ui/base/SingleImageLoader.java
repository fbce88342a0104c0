/*
 * Downloads one image in the background, saves it under savePath, then decodes the saved file. The
 * bitmap is handed to the activity on the UI thread.
 */
package cn.ixritia.mmi.facade1973.ui.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import cn.ixritia.mmi.framework.net.HttpProxy;

import java.io.File;

/**
 * 下载单张图片，存为 ImageLoader 的缓存文件（保存目录 + 地址最后一段 + ".tmp"），完成后交给页面显示
 */
public class SingleImageLoader extends AsyncTask<String, String, Bitmap> {

	private BaseActivity activity;
	private String savePath;

	public SingleImageLoader(BaseActivity activity, String savePath) {
		this.activity = activity;
		this.savePath = savePath;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		try {
			String url = params[0];
			new File(savePath).mkdirs();
			// lastIndexOf keeps the slash, so savePath "/cache" and a url ending in "/pic/b.jpg"
			// give "/cache/b.jpg.tmp". A url without any slash makes substring(-1) throw, and the
			// catch turns that into a null result.
			File file = new File(savePath + url.substring(url.lastIndexOf("/")) + ".tmp");
			HttpProxy httpProxy = new HttpProxy();
			httpProxy.saveInputStream(httpProxy.httpGet(url).getContent(), file);
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			// Any failure in downloading, saving or decoding ends in a null result.
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// 下载失败时不回调，否则页面会再次发起下载
		if (result != null) {
			activity.refreshSingleImage(result);
		}
	}
}
