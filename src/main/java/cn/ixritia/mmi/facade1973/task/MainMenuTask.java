/*
 * Downloads the main menu, parses each entry into a MainMenu and saves the list through
 * MainMenuDao. The activity's callback runs whether or not the download succeeded, so it always
 * continues, with either the new menu or the previous cache.
 */
package cn.ixritia.mmi.facade1973.task;

import android.os.AsyncTask;

import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.db.MainMenuDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;
import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.net.UrlHold;
import cn.ixritia.mmi.framework.util.StringUtil;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取主菜单并存入数据库；失败时保留原有缓存
 */
public class MainMenuTask extends AsyncTask<String, String, String> {

	private MainActivity activity;

	public MainMenuTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			String url = UrlHold.MAIN_MENU_URL
					+ AppContext.getAppContext().getSITE_ID();
			String s = new HttpProxy().httpPostContent(url);
			if (StringUtil.notNullAndEmpty(s)) {
				JSONArray j = new JSONArray(s);
				List<MainMenu> menus = new ArrayList<MainMenu>();
				for (int i = 0; i < j.length(); i++) {
					menus.add(new MainMenu(j.getJSONObject(i)));
				}
				// An empty array skips the save, so the existing cached menu is not replaced with
				// nothing.
				if (menus.size() > 0) {
					new MainMenuDao().saveMainMenus(menus);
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
		activity.taskCallBack();
	}
}
