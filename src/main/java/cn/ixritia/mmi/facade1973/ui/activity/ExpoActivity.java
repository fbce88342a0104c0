/*
 * Lists expos from cache for this module and submenu, and passes type 5 so ModuleListActivity
 * loads pages from the expo URL and saves the newest expo id.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.os.Bundle;

import cn.ixritia.mmi.facade1973.db.ExpoDao;
import cn.ixritia.mmi.facade1973.ui.adapter.ExpoAdapter;

/**
 * 展会板块：展会列表（状态标记、起止日期、地区）
 */
public class ExpoActivity extends ModuleListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initList(new ExpoAdapter(this, new ExpoDao().getExpos(pageModel.s_id, typeId())), 5);
	}
}
