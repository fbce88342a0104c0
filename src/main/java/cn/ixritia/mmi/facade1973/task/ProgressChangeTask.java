/*
 * Moves a progress bar from its current value to a target in steps. onPreExecute reads the start
 * value on the UI thread. The background loop publishes 10 intermediate values 20 ms apart, and
 * onProgressUpdate applies each one on the UI thread.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;
import android.widget.ProgressBar;

/**
 * 进度条从当前值分步移动到目标值
 */
public class ProgressChangeTask extends AsyncTask<String, Integer, String> {

	private static final int STEPS = 10;

	private ProgressBar progress;
	private int target;
	private int start;

	public ProgressChangeTask(ProgressBar progress, int target) {
		this.progress = progress;
		this.target = target;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		start = progress.getProgress();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			for (int i = 1; i <= STEPS; i++) {
				// With start 30 and target 80: step 1 gives 30+50*1/10=35 and step 10 gives 80, so
				// the last value always equals target. The same formula counts down when target is
				// lower.
				publishProgress(start + (target - start) * i / STEPS);
				Thread.sleep(20);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		progress.setProgress(values[0]);
	}
}
