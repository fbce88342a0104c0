/*
 * Downloads the URL in params[0] to the file path in params[1] and shows a toast with the outcome.
 * doInBackground returns DOWNLOAD_RS only when both the request and the save finish without an
 * exception; otherwise null leads to the failure toast.
 */
package cn.ixritia.mmi.facade1973.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.framework.net.HttpProxy;

import java.io.File;
import java.io.InputStream;

public class SimpleDownloadTask extends AsyncTask<String, String, String> {

	public static final String	DOWNLOAD_RS	= "ok";
	private String path;
	private Context context;
	
	public SimpleDownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String rs = null;
		try {
			HttpProxy httpProxy = new HttpProxy();
			// 执行一个http get请求
			InputStream is = httpProxy.httpGet(params[0]).getContent();
			// Stored in a field so onPostExecute can name the saved file in its toast.
			path = params[1];
			httpProxy.saveInputStream(is, new File(path));
			rs = DOWNLOAD_RS;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

	protected void onPostExecute(String result) {
		if (DOWNLOAD_RS.equals(result)) {
			Toast.makeText(context, "文件已经下载到"+path, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
		}
		super.onPostExecute(result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
