/*
 * Fetches the images of one image set as raw JSON objects, each with imgUrl and description, and
 * hands them to Detail.taskCallBack on the UI thread. An empty response or any error passes null
 * instead.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.ui.activity.imagesSet.Detail;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图集详情：params[0] 为图集id，返回每张图片的 imgUrl 与 description
 */
public class ImageSetDetailTask extends AsyncTask<String, String, List<JSONObject>> {

	private Detail detail;

	public ImageSetDetailTask(Detail detail) {
		this.detail = detail;
	}

	@Override
	protected List<JSONObject> doInBackground(String... params) {
		try {
			String url = UrlHold.IMAGE_SET_DETAIL_URL
					+ AppContext.getAppContext().getSITE_ID() + "&id=" + params[0];
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				// An empty JSON array yields an empty list rather than null, so the callback can
				// tell a set with no images from a failed request.
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (int i = 0; i < j.length(); i++) {
					list.add(j.getJSONObject(i));
				}
				return list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<JSONObject> result) {
		super.onPostExecute(result);
		detail.taskCallBack(result);
	}
}
