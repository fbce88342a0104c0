/*
 * Runs a search inside one module. It builds a URL from the search type, the URL-encoded key and
 * the page, and adds a date range for expo (type_id 5). It reads total and list, and converts each
 * item into the Parcelable model for the menu's type_id. On the UI thread it reports either a
 * connection failure or the results, along with title, key and searchType so the listener knows
 * which query they answer.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;
import android.os.Parcelable;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.model.Expo;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.News;
import cn.ixritia.mmi.facade1973.model.OfferInfo;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.listener.OnSearchResultListener;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 搜索 参数: search_type(0 关键字 1 产品类型), key, page, 展会另有 expo_start, expo_end
 */
public class SearchTask extends AsyncTask<String, String, String> {

	public static final int COUNT = 20;

	private OnSearchResultListener listener;
	private MainMenu menu;
	private String title;
	private ArrayList<Parcelable> list = new ArrayList<Parcelable>();
	private long total = 0;
	private boolean failed = false;
	private String key;
	private String searchType;

	public SearchTask(OnSearchResultListener listener, MainMenu menu, String title) {
		this.listener = listener;
		this.menu = menu;
		this.title = title;
	}

	@Override
	protected String doInBackground(String... params) {
		searchType = params[0];
		key = params[1];
		try {
			String url = UrlHold.SEARCH_URL + AppContext.getAppContext().getSITE_ID()
					+ "&module_id=" + menu.s_id + "&type_id=-1"
					+ "&search_type=" + searchType + "&key=" + URLEncoder.encode(key, "UTF-8")
					+ "&page=" + params[2] + "&count=" + COUNT;
			// Only expo searches read params[3] and params[4]; other modules may pass three
			// parameters.
			if (menu.type_id == 5) {
				url += "&expo_start=" + URLEncoder.encode(params[3], "UTF-8")
						+ "&expo_end=" + URLEncoder.encode(params[4], "UTF-8");
			}
			String s = new HttpProxy().httpPostContent(url);
			// No empty check precedes parsing, so an empty response throws here and is reported as
			// a failure.
			JSONObject o = new JSONObject(s);
			total = o.optLong("total");
			JSONArray j = o.getJSONArray("list");
			for (int i = 0; i < j.length(); i++) {
				JSONObject item = j.getJSONObject(i);
				// A type_id outside 1 to 5 adds nothing, leaving list empty even when total is
				// above 0.
				switch (menu.type_id) {
				case 1:
					list.add(Company.toCompany(item));
					break;
				case 2:
					list.add(News.toNews(item));
					break;
				case 3:
					list.add(OfferInfo.toOfferInfo(item));
					break;
				case 4:
					list.add(Product.toProduct(item));
					break;
				case 5:
					list.add(Expo.toExpo(item));
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// failed decides which listener method runs; partial results gathered before the
			// exception are dropped.
			failed = true;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (failed) {
			listener.onConnectionFailed();
		} else {
			listener.refreshData(list, total, title, key, searchType);
		}
	}
}
