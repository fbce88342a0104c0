/*
 * On a background thread, sends the site id and the current version to the update URL and reads
 * back versionCode and a download url. On the UI thread, it offers a dialog when the server's
 * version is higher; confirming starts UpdateTask with that url. The versionCode field carries the
 * number from doInBackground to onPostExecute.
 */
package cn.ixritia.mmi.facade1973.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONObject;

/**
 * 检查更新：服务器的版本号高于本应用时提示下载，否则按需提示已是最新版本
 */
public class CheckUpdateTask extends AsyncTask<String, String, String> {

	private Activity activity;
	private boolean tellWhenNewest;

	private int versionCode;

	public CheckUpdateTask(Activity activity, boolean tellWhenNewest) {
		this.activity = activity;
		this.tellWhenNewest = tellWhenNewest;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = UrlHold.CHECK_UPDATE_URL
					+ AppContext.getAppContext().getSITE_ID() + "&version="
					+ AppContext.getAppContext().getAppVersion();
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONObject j = new JSONObject(s);
				// getInt and getString throw when a key is missing; that is caught below, the
				// result becomes null and no dialog appears.
				versionCode = j.getInt("versionCode");
				return j.getString("url");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		// For example, a server version of 12 against an app version of 11 shows the dialog, while
		// 11 against 11 falls through. A failed request also reaches the else branch, so it shows
		// the toast whenever tellWhenNewest is set.
		if (result != null && versionCode > AppContext.getAppContext().getAppVersion()) {
			new AlertDialog.Builder(activity).setTitle("版本更新").setMessage("发现新版本，是否更新？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new UpdateTask(activity).execute(result);
						}
					}).setNegativeButton("取消", null).show();
		} else if (tellWhenNewest) {
			Toast.makeText(activity, "已经是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}
