/*
 * Lets the user walk down the product category tree, and at a category with no children opens
 * SearchResultActivity filtered by that category. showTypes draws each level at once from the
 * local ProductDao cache, while load fetches fresh categories with ProductTypeTask. taskCallBack
 * then redraws, descends or opens the results. current and opening differ only while a fetch is in
 * flight, and isLoading blocks clicks until the callback runs.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import cn.ixritia.mmi.facade1973.db.ProductDao;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.task.ProductTypeTask;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品板块：产品类别列表，点击有子类别的类别进入下一级，点击最末一级的类别列出其产品
 */
public class ProductTypeActivity extends ModuleListActivity implements AdapterView.OnItemClickListener {

	private List<Product> types;// 当前显示的类别
	private Product current;// 显示其子类别的类别，为null时显示顶级类别
	private Product opening;// 正在取子类别的类别，为null时取的是顶级类别
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listview.setOnItemClickListener(this);
		// Cached top-level types appear at once; load(null) then refreshes them from the network.
		showTypes();
		load(null);
	}

	private void load(Product parent) {
		opening = parent;
		isLoading = true;
		showLoading();
		if (parent == null) {
			new ProductTypeTask(this, false).execute();
		} else {
			new ProductTypeTask(this, true).execute(String.valueOf(parent.s_id));
		}
	}

	/** 显示当前一级的类别（缓存中的） */
	private void showTypes() {
		// Parent id 0 selects the top-level categories.
		types = new ProductDao().getProductTypes(current == null ? 0 : (int) current.s_id);
		List<String> names = new ArrayList<String>();
		for (Product type : types) {
			names.add(type.name);
		}
		listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		title.setText(current == null ? pageModel.name : current.name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isLoading) {
			return;
		}
		Product type = types.get(position);
		// A category with no cached children is fetched first; the callback then either descends
		// into it or lists its products.
		if (new ProductDao().getProductTypes((int) type.s_id).isEmpty()) {
			load(type);
		} else {
			current = type;
			showTypes();
		}
	}

	/** count为取得的类别数，-1为出错 */
	@Override
	public void taskCallBack(int count) {
		isLoading = false;
		loaded();
		// A top-level refresh only redraws. A count of -1 matches none of the branches and leaves
		// the screen as it was.
		if (opening == null) {
			showTypes();
		} else if (count > 0) {
			current = opening;
			showTypes();
		} else if (count == 0) {
			// 没有子类别：按类别搜索，列出该类别的产品
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("menu", pageModel);
			intent.putExtra("search_type", 1);
			intent.putExtra("key", String.valueOf(opening.s_id));
			intent.putExtra(LeftFragment.TITLE, opening.name);
			startActivity(intent);
		}
	}
}
