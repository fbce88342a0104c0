/*
 * Loads one page of 20 items for one of four module types and stores them through the matching
 * DAO, keyed by module_id and type_id. The type chooses both the URL and the DAO, and a request
 * for id "0" clears that module and submenu's cache first. The number of items stored goes to the
 * activity's taskCallBack, which uses it to decide whether more pages exist.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.CompanyDao;
import cn.ixritia.mmi.facade1973.db.ExpoDao;
import cn.ixritia.mmi.facade1973.db.NewsDao;
import cn.ixritia.mmi.facade1973.db.OfferInfoDao;
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.model.Expo;
import cn.ixritia.mmi.facade1973.model.News;
import cn.ixritia.mmi.facade1973.model.OfferInfo;
import cn.ixritia.mmi.facade1973.ui.activity.ModuleListActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;

/**
 * 取企业、资讯、供求、展会列表的一页（20条）存入缓存，第一页先清空该板块（子菜单）的缓存。
 * 参数：module_id, type_id（子菜单s_id或-1）, id（最后一条的s_id，0为第一页）
 */
public class ModuleListTask extends AsyncTask<String, String, String> {

	private ModuleListActivity activity;

	private int type;// 板块类型：1 企业，2 资讯，3 供求，5 展会

	/**
	 * Stays 0 on an empty response or an exception, including one raised after some rows were
	 * already inserted.
	 */
	private int count = 0;

	public ModuleListTask(ModuleListActivity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url;
			// Every type other than 1, 2 or 3 uses the expo URL, so type 5 lands in the final
			// else.
			if (type == 1) {
				url = UrlHold.COMPANY_URL;
			} else if (type == 2) {
				url = UrlHold.NEWS_URL;
			} else if (type == 3) {
				url = UrlHold.OFFER_URL;
			} else {
				url = UrlHold.EXPO_URL;
			}
			url = url + AppContext.getAppContext().getSITE_ID() + "&module_id=" + params[0]
					+ "&type_id=" + params[1] + "&id=" + params[2] + "&count=20";
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				int n = j.length();
				// A non-numeric id throws NumberFormatException here; it is caught below and count
				// stays 0.
				int moduleId = Integer.parseInt(params[0]);
				int typeId = Integer.parseInt(params[1]);
				// The first page is recognised by the text "0", so the caller must pass exactly
				// that string.
				boolean first = "0".equals(params[2]);
				if (type == 1) {
					CompanyDao dao = new CompanyDao();
					if (first) {
						dao.clearCompanies(moduleId, typeId);
					}
					for (int i = 0; i < n; i++) {
						dao.insertCompany(Company.toCompany(j.getJSONObject(i)), moduleId, typeId);
					}
				} else if (type == 2) {
					NewsDao dao = new NewsDao();
					if (first) {
						dao.clearNews(moduleId, typeId);
					}
					for (int i = 0; i < n; i++) {
						dao.insertNews(News.toNews(j.getJSONObject(i)), moduleId, typeId);
					}
				} else if (type == 3) {
					OfferInfoDao dao = new OfferInfoDao();
					if (first) {
						dao.clearOfferInfos(moduleId, typeId);
					}
					for (int i = 0; i < n; i++) {
						dao.insertOfferInfo(OfferInfo.toOfferInfo(j.getJSONObject(i)), moduleId, typeId);
					}
				} else {
					ExpoDao dao = new ExpoDao();
					if (first) {
						dao.clearExpos(moduleId, typeId);
					}
					for (int i = 0; i < n; i++) {
						dao.insertExpo(Expo.toExpo(j.getJSONObject(i)), moduleId, typeId);
					}
				}
				// Set only after every insert succeeded; a full page gives 20 and a short final
				// page gives fewer.
				count = n;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.taskCallBack(count);
	}
}
