/*
 * Lists the companies of a module: cached rows for this module and submenu go into a
 * CompanyAdapter. initList with type 1 handles loading and paging. Tapping a row opens
 * CompanyProductListActivity with that company under the "companyModel" extra.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.ixritia.mmi.facade1973.db.CompanyDao;
import cn.ixritia.mmi.facade1973.ui.adapter.CompanyAdapter;

/**
 * 企业板块：企业列表，点击进入该企业的产品列表
 */
public class CompanyActivity extends ModuleListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final CompanyAdapter adapter = new CompanyAdapter(this, new CompanyDao().getCompanies(pageModel.s_id, typeId()));
		initList(adapter, 1);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CompanyActivity.this, CompanyProductListActivity.class);
				// This list has no header views, so position maps straight to the adapter's row.
				intent.putExtra("companyModel", adapter.getItem(position));
				startActivity(intent);
			}
		});
	}
}
