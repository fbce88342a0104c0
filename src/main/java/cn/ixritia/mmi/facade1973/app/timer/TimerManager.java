/*
 * Polls the server for new messages from a handler on the main looper: getMsgTask posts a runnable
 * that starts a MsgTask and reschedules itself every PERIOD. Each MsgTask builds a query from the
 * last-seen company, news, offer, product and expo ids held by PropertyManager and fetches a JSON
 * array off the main thread. onPostExecute then sends one MSG_ACTION broadcast per message object,
 * carrying type, id and title extras that DynamicReceiver reads.
 */
package cn.ixritia.mmi.facade1973.app.timer;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定时向网站询问最后浏览的各类ID之后的新消息，每条消息以 MSG_ACTION 广播出去
 */
public class TimerManager {

	/** 询问周期 30 秒 */
	private static final long PERIOD = 30 * 1000;

	private static TimerManager instance;

	private Context context;

	private Handler handler = new Handler(Looper.getMainLooper());

	private TimerManager(Context context) {
		this.context = context;
	}

	public static TimerManager getInstance(Context context) {
		if (instance == null) {
			// The first caller's context is kept for every later broadcast; contexts passed on
			// later calls are ignored.
			instance = new TimerManager(context);
		}
		return instance;
	}

	/**
	 * 开启定时任务：立即询问一次，之后每 PERIOD 毫秒一次
	 */
	public void getMsgTask() {
		// Each call posts another self-repeating runnable, so every call adds its own 30-second
		// cycle.
		handler.post(new Runnable() {

			@Override
			public void run() {
				new MsgTask().execute();
				// The next run is scheduled as soon as the task starts, not when it finishes, so a
				// new request starts every 30 seconds even while an earlier one is still running.
				handler.postDelayed(this, PERIOD);
			}
		});
	}

	class MsgTask extends AsyncTask<String, String, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			try {
				PropertyManager pm = PropertyManager.getInstance();
				String url = UrlHold.MSG_URL + AppContext.getAppContext().getSITE_ID()
						+ "&company_id=" + pm.getLastCompanyId()
						+ "&news_id=" + pm.getLastNewsId()
						+ "&offer_id=" + pm.getLastOfferInfoId()
						+ "&product_id=" + pm.getLastProductId()
						+ "&expo_id=" + pm.getLastExpoId();
				String s = new HttpProxy().httpPostContent(url);
				if (StringUtil.notNullAndEmpty(s)) {
					return new JSONArray(s);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			if (result == null) {
				return;
			}
			for (int i = 0; i < result.length(); i++) {
				JSONObject msg = result.optJSONObject(i);
				if (msg == null) {
					continue;
				}
				Intent intent = new Intent(AppContext.MSG_ACTION);
				intent.putExtra("type", msg.optString("type"));
				intent.putExtra("id", msg.optLong("id"));
				intent.putExtra("title", msg.optString("title"));
				context.sendBroadcast(intent);
			}
		}
	}
}
