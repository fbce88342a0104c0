/*
 * Fetches the product-type list for the current site over HTTP in the background, stores each
 * entry through ProductDao, then reports back on the UI thread to whichever caller built the task.
 * A first load (loadMore false) wipes the stored products before inserting, while a load-more run
 * appends and adds params[0] to the URL as the id. listCount carries the result from
 * doInBackground to onPostExecute.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.ProductDao;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.activity.ProductTypeActivity;
import cn.ixritia.mmi.facade1973.ui.activity.fragment.SearchFragment;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;

public class ProductTypeTask extends AsyncTask<String, String, String> {

	private ProductTypeActivity activity;
	/**
	 * When true, the request includes "&id=" + params[0] and existing rows are kept; the
	 * SearchFragment constructor leaves it false, so that path clears and reloads.
	 */
	private boolean loadMore = false;
	/**
	 * Number of rows inserted: 0 when the response is empty or an empty array, and -1 after any
	 * exception, even if some rows were already inserted.
	 */
	private int listCount = 0;
	
	public ProductTypeTask(ProductTypeActivity activity, boolean load) {
		this.activity = activity;
		loadMore = load;
	}

	private SearchFragment search;
	public ProductTypeTask(SearchFragment search) {
		this.search = search;
	}
	
	@Override
	protected String doInBackground(String... params) {
		try {
			String url = loadMore ? (UrlHold.PRODUCT_MENU_CHILD_URL
					+ AppContext.getAppContext().getSITE_ID() + "&id=" + params[0]) 
				: (UrlHold.PRODUCT_MENU_CHILD_URL + AppContext.getAppContext().getSITE_ID());
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray m = new JSONArray(s);
				if (m.length() > 0) {
					ProductDao pd = new ProductDao();
					// Clearing happens only once a non-empty array has arrived, so an empty or
					// unparseable response leaves the old rows in place.
					if(!loadMore){
						pd.deleteAllProduct();
					}
					for (int i = 0; i < m.length(); i++) {
						pd.insertProductType(Product.toProductType(m.getJSONObject(i)));
						listCount++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			listCount = -1;
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// The activity callback takes precedence and gets the count; the search callback gets
		// none.
		if (activity != null) {
			activity.taskCallBack(listCount);
		}else if(search!=null){
			search.taskCallBack();
		}
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}
}
