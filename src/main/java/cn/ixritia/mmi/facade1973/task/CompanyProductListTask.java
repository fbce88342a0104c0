/*
 * Fetches one page of a company's products as two arrays, banner and list, and converts each item
 * with Product.toProduct. Both lists go to the activity's taskCallBack on the UI thread. The first
 * page uses id 0; when loadMore is set, params[0] supplies the s_id to continue after, with 20
 * items per page.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.activity.CompanyProductListActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业的产品：头图产品与列表产品；翻页时 params[0] 为上一页最后一个产品的 s_id，每页 20 条
 */
public class CompanyProductListTask extends AsyncTask<String, String, String> {

	private CompanyProductListActivity activity;
	private boolean loadMore;
	private Company company;

	private List<Product> banner;
	private List<Product> list;

	public CompanyProductListTask(CompanyProductListActivity activity, boolean loadMore, Company company) {
		this.activity = activity;
		this.loadMore = loadMore;
		this.company = company;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = UrlHold.COMPANY_PRODUCT_URL
					+ AppContext.getAppContext().getSITE_ID() + "&company_id="
					+ company.s_id + "&id=" + (loadMore ? params[0] : "0")
					+ "&count=20";
			String s = new HttpProxy().httpPostContent(url);
			// An empty response leaves both lists null, the same as a failure.
			if (StringUtil.notNullAndEmpty(s)) {
				JSONObject j = new JSONObject(s);
				banner = toProducts(j.getJSONArray("banner"));
				list = toProducts(j.getJSONArray("list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// banner may already be filled when parsing "list" throws; resetting both keeps the
			// callback from getting one list without the other.
			banner = null;
			list = null;
		}
		return null;
	}

	private List<Product> toProducts(JSONArray j) throws Exception {
		List<Product> products = new ArrayList<Product>();
		for (int i = 0; i < j.length(); i++) {
			products.add(Product.toProduct(j.getJSONObject(i)));
		}
		return products;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		activity.taskCallBack(banner, list);
	}
}
