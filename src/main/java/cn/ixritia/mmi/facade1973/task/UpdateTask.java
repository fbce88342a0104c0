/*
 * Downloads an APK by POST to arg0[0] into a temp file from FileManager while a horizontal
 * progress dialog shows the kilobytes read, then starts the package installer. Canceling the
 * dialog sets isCanceled, which the copy loop checks after each read; it then closes both streams,
 * deletes the temp file and returns null. Results are 0 for success, -1 for an IOException and
 * null for a cancel; onPostExecute installs only on 0 and shows the failure toast in every other
 * case. onPreExecute creates the dialog that onProgressUpdate later uses.
 */
package cn.ixritia.mmi.facade1973.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.ixritia.mmi.framework.file.FileManager;
import cn.ixritia.mmi.framework.net.HttpProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

public class UpdateTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Content length of the response in bytes, used to size the dialog in kilobytes.
	 */
	private long length;
	/**
	 * Running total of bytes, summed on the UI thread from the chunk sizes passed to
	 * publishProgress.
	 */
	private long read;
	private File temp;

	/**
	 * Ensures setMax runs once, on the first progress update; length is already set by then
	 * because it is read before the copy loop.
	 */
	private boolean isSetMax = false;
	private boolean isCanceled = false;

	private Context context;

	public UpdateTask(Context context) {
		this.context = context;
	}

	ProgressDialog progress;

	@Override
	protected Integer doInBackground(String... arg0) {
		try {
			HttpProxy http = new HttpProxy();
			HttpEntity entity = http.httpPost(arg0[0]);
			InputStream input = entity.getContent();
			length = entity.getContentLength();
			temp = FileManager.getInstance().createTempApk();
			OutputStream output = new FileOutputStream(temp);

			byte[] buffer = new byte[1024];
			int count;
			while ((count = input.read(buffer)) != -1) {
				if (isCanceled) {
					output.close();
					input.close();
					if (temp.exists()) {
						temp.delete();
					}
					return null;
				}
				output.write(buffer, 0, count);
				// Publishes only this chunk's size; onProgressUpdate adds it to read.
				publishProgress(count);
			}
			output.flush();
			output.close();
			input.close();

			// Renamed only after the full copy and close; a canceled or failed download deletes
			// the temp file instead.
			FileManager.getInstance().renameTempApk(temp);
			return 0;
		} catch (IOException e) {
			if(temp!=null&&temp.exists()){
				temp.delete();
			}
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (progress != null) {
			progress.dismiss();
		}
		if (result != null && result.intValue() == 0) {
			// 安装APK
			File newApk = FileManager.getInstance().checkApkExist();
			if (newApk != null) {
				Intent intent = new Intent();
				// Needed because the given Context may not be an Activity, and starting an
				// activity from a non-Activity context requires a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(newApk),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "更新失败...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "更新失败...", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		progress = new ProgressDialog(context);
		progress.setTitle("downloading...");
		progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				isCanceled = true;
			}
		});
		progress.show();
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if (!isSetMax) {
			isSetMax = true;
			// For a length of 2,097,152 bytes the max is 2048; after three 1024-byte chunks read
			// is 3072 and the progress shows 3.
			progress.setMax((int) length / 1024);
		}
		read += values[0];
		progress.setProgress((int) (read / 1024));
	}
}
