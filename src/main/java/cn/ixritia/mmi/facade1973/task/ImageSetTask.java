/*
 * Fetches one page of 6 image sets for a module and submenu and passes the parsed list to the
 * activity's imagesSetTaskReturn. The first load sends sequence "0"; with loadMore set, params[2]
 * supplies the sequence to continue after. Failure or an empty response passes null.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.model.ImageSetModel;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 图集列表：params 为 栏目id、子菜单id（-1 为全部）以及翻页时上一页最后一项的 sequence，每页 6 个
 */
public class ImageSetTask extends AsyncTask<String, String, List<ImageSetModel>> {

	private BaseActivity activity;
	private boolean loadMore;

	public ImageSetTask(BaseActivity activity, boolean loadMore) {
		this.activity = activity;
		this.loadMore = loadMore;
	}

	@Override
	protected List<ImageSetModel> doInBackground(String... params) {
		try {
			// params[2] is read only when loadMore is set, so a first load may pass just the
			// module id and submenu id.
			String sequence = loadMore ? params[2] : "0";
			String url = UrlHold.IMAGE_SET_URL
					+ AppContext.getAppContext().getSITE_ID() + "&module_id="
					+ params[0] + "&type_id=" + params[1] + "&sequence="
					+ sequence + "&count=6";
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				List<ImageSetModel> list = new ArrayList<ImageSetModel>();
				for (int i = 0; i < j.length(); i++) {
					list.add(new ImageSetModel(j.getJSONObject(i)));
				}
				// An empty array gives an empty list rather than null, which lets the caller tell
				// "no more sets" from a failure.
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<ImageSetModel> result) {
		super.onPostExecute(result);
		activity.imagesSetTaskReturn(result);
	}
}
