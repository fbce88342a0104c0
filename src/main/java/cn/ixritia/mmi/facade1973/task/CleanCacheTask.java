/*
 * Deletes the entries directly under the image save directory on a background thread, then shows a
 * toast on the UI thread.
 */
package cn.ixritia.mmi.facade1973.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.facade1973.app.AppContext;

import java.io.File;

/**
 * 清除图片缓存：删除图片保存目录下的文件
 */
public class CleanCacheTask extends AsyncTask<String, String, String> {

	private Activity activity;

	public CleanCacheTask(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		File[] files = new File(AppContext.getAppContext().getImageSavePath()).listFiles();
		// listFiles returns null when the path is not a readable directory; only top-level entries
		// are deleted, and File.delete does not remove a non-empty subdirectory.
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
	}
}
