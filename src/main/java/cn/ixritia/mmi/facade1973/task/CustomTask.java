/*
 * Fetches a page of 50 items for a custom module and writes each one to the database under the
 * module's s_id and templet_id. A first-page request ("0") clears that module's cache before
 * inserting. While inserting, it counts headline items and ordinary items, and reports both counts
 * through customeCallBack on the UI thread.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.NewTpyeDao;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;

/**
 * 自定义栏目的内容：params[0] 为上一页最后一项的 index（"0" 为第一页），每次取一页 50 条，
 * 存入数据库后回调头图与列表各自的条数
 */
public class CustomTask extends AsyncTask<String, String, String> {

	private BaseActivity activity;
	private MainMenu pageModel;

	private int bannerCount = 0;
	private int listCount = 0;

	public CustomTask(BaseActivity activity, MainMenu model) {
		this.activity = activity;
		this.pageModel = model;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = UrlHold.GET_MODULE_CONTENT
					+ AppContext.getAppContext().getSITE_ID() + "&sequence="
					+ params[0] + "&module_id=" + pageModel.s_id
					+ "&is_outside_link=0&count=" + 50;
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				NewTpyeDao dao = new NewTpyeDao();
				// Clearing only on the first page lets later pages append to what is cached.
				if ("0".equals(params[0])) {
					dao.clearCustomeCache(pageModel.s_id, pageModel.templet_id);
				}
				for (int i = 0; i < j.length(); i++) {
					CustomTypeModel model = new CustomTypeModel(j.getJSONObject(i));
					dao.insertCustomeModel(model, pageModel.s_id, pageModel.templet_id);
					// Only is_headline 1 counts as banner; for example, 50 items with 3 headlines
					// report 3 and 47.
					if (model.is_headline == 1) {
						bannerCount++;
					} else {
						listCount++;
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
		activity.customeCallBack(bannerCount, listCount);
	}
}
