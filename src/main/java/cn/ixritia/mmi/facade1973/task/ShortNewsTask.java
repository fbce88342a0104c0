/*
 * Downloads a page of short news for the current site, caches it through ShortNewsDao and hands
 * the entry count to the activity. params[0] is the id and params[1] the count sent to the server.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.ShortNewsDao;
import cn.ixritia.mmi.facade1973.model.ShortNews;
import cn.ixritia.mmi.facade1973.ui.activity.ShortNewsActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;

public class ShortNewsTask extends AsyncTask<String, String, String> {

	private ShortNewsActivity activity;

	/**
	 * Holds the array length. A failure reports 0, the same as an empty response.
	 */
	private int count = 0;

	public ShortNewsTask(ShortNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = UrlHold.SHORTNEWS_URL
					+ AppContext.getAppContext().getSITE_ID() + "&id="
					+ params[0] + "&count=" + params[1];
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				// Set before the inserts, so if an insert throws partway the catch resets it to 0.
				count = j.length();
				if (count > 0) {
					ShortNewsDao dao = new ShortNewsDao();
					// An id of "0" is treated as a fresh load: all cached short news is deleted
					// before the new page is inserted; any other id appends.
					if("0".equals(params[0])){
						dao.deleteAllShortNews();
					}
					for (int i = 0; i < count; i++) {
						ShortNews n = new ShortNews(j.getJSONObject(i));
						dao.insertShortNews(n);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.taskCallBack(count);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
