/*
 * Fetches up to 50 content entries of one module for the current site, replaces the cached entries
 * for the page's s_id and templet_id in NewTpyeDao, then calls websiteCallBack on the activity.
 * params[0] is the module id, params[1] the outside-link flag and params[2] the sequence. The
 * callback fires after success and failure alike and passes no result, so the activity relies on
 * whatever the cache holds.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.NewTpyeDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.WebSiteModel;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;

public class WebSiteTask extends AsyncTask<String, String, String> {

	private BaseActivity activity;
	MainMenu pageModel;
	
	public WebSiteTask(BaseActivity activity,MainMenu model) {
		this.activity = activity;
		this.pageModel = model;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = UrlHold.GET_MODULE_CONTENT
					+ AppContext.getAppContext().getSITE_ID() + "&sequence="
					+ params[2] + "&module_id=" + params[0]
					+ "&is_outside_link=" + params[1] + "&count="+50;
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				NewTpyeDao dao = new NewTpyeDao();
				// Runs after parsing succeeds, so a valid empty array empties the cache, while
				// text that fails to parse throws first and keeps the old entries.
				dao.clearWebSiteCache(pageModel.s_id,pageModel.templet_id);
				if (j.length() > 0) {
					for (int i = 0; i < j.length(); i++) {
						// Each entry is tagged with the page's s_id and templet_id so the clear on
						// the next run removes exactly these rows.
						WebSiteModel model = new WebSiteModel(j.getJSONObject(i),pageModel.s_id,pageModel.templet_id);
						dao.insertWebsite(model);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.websiteCallBack();
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
