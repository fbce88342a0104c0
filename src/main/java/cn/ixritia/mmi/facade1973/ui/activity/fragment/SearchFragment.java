/*
 * Builds the search form for one module and starts a SearchTask for page 1 from it. For type 4 it
 * shows a category spinner, filled from cached types at once and again when ProductTypeTask calls
 * taskCallBack. For type 5 it shows date fields. The result comes back through refreshData, which
 * opens SearchResultActivity with the first page, the key and the search type. For type 5 it also
 * passes the dates kept in mStart and mEnd.
 */
package cn.ixritia.mmi.facade1973.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.db.ProductDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.task.ProductTypeTask;
import cn.ixritia.mmi.facade1973.task.SearchTask;
import cn.ixritia.mmi.facade1973.ui.activity.SearchResultActivity;
import cn.ixritia.mmi.facade1973.ui.listener.OnSearchResultListener;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个板块的搜索表单 产品(type 4)可按类型搜索 展会(type 5)带开始和结束日期
 */
public class SearchFragment extends Fragment implements OnSearchResultListener, View.OnClickListener {

	private MainMenu mMenu;
	private String mTitle;
	private EditText keyEdit;
	private EditText startEdit;
	private EditText endEdit;
	private Spinner typeSpinner;
	/**
	 * Top-level product categories. Spinner position p maps to element p - 1, because position 0
	 * is the all-types entry.
	 */
	private List<Product> mTypes = new ArrayList<Product>();
	/**
	 * Kept after onClick so the three-argument refreshData can pass on the type of the search that
	 * was sent.
	 */
	private String mSearchType;
	private String mStart;
	private String mEnd;

	public static SearchFragment newInstance(int position, MainMenu menu, String title) {
		SearchFragment f = new SearchFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putParcelable("menu", menu);
		b.putString("title", title);
		f.setArguments(b);
		return f;
	}

	public int getPosition() {
		return getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMenu = getArguments().getParcelable("menu");
		mTitle = getArguments().getString("title");
		View v = inflater.inflate(R.layout.fragment_search, container, false);
		keyEdit = (EditText) v.findViewById(R.id.search_key);
		startEdit = (EditText) v.findViewById(R.id.expo_start);
		endEdit = (EditText) v.findViewById(R.id.expo_end);
		typeSpinner = (Spinner) v.findViewById(R.id.product_type);
		v.findViewById(R.id.search_button).setOnClickListener(this);
		if (mMenu.type_id == 4) {
			typeSpinner.setVisibility(View.VISIBLE);
			fillTypes();
			new ProductTypeTask(this).execute();
		}
		if (mMenu.type_id == 5) {
			v.findViewById(R.id.expo_date_layout).setVisibility(View.VISIBLE);
		}
		return v;
	}

	private void fillTypes() {
		mTypes = new ProductDao().getProductTypes(0);
		List<String> names = new ArrayList<String>();
		// Position 0 means no category filter.
		names.add("全部类型");
		for (Product p : mTypes) {
			names.add(p.name);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
	}

	/**
	 * 产品类型加载完成
	 */
	public void taskCallBack() {
		// The task can finish after the view is gone, when there is no form left to refill.
		if (getView() != null) {
			fillTypes();
		}
	}

	@Override
	public void onClick(View v) {
		String key = keyEdit.getText().toString().trim();
		mSearchType = "0";
		int typePosition = typeSpinner.getSelectedItemPosition();
		// A chosen category replaces the typed keyword with the category id under search type 1.
		// For example, position 2 sends the s_id of mTypes.get(1). Without a category, a keyword
		// is required.
		if (mMenu.type_id == 4 && typePosition > 0) {
			// 按产品类型搜索
			mSearchType = "1";
			key = String.valueOf(mTypes.get(typePosition - 1).s_id);
		} else if (key.length() == 0) {
			Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		// The date fields are read for every module, though only type 5 shows them.
		mStart = startEdit.getText().toString().trim();
		mEnd = endEdit.getText().toString().trim();
		// Arguments are search type, key, page number, start date and end date, in the same order
		// SearchResultFragment.load uses.
		new SearchTask(this, mMenu, mTitle).execute(mSearchType, key, "1", mStart, mEnd);
	}

	@Override
	public void refreshData(ArrayList<Parcelable> list, long totalCount, String title, String searchValue,
			String searchType) {
		// The task can report after the fragment is detached, when getActivity() returns null and
		// there is nothing to start the result page from.
		if (!isAdded()) {
			return;
		}
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		intent.putParcelableArrayListExtra("data", list);
		intent.putExtra("key", searchValue);
		// The type travels through the task as a string and is turned back into an int here.
		intent.putExtra("search_type", Integer.parseInt(searchType));
		intent.putExtra("menu", mMenu);
		intent.putExtra(LeftFragment.TITLE, title);
		if (mMenu.type_id == 5) {
			intent.putExtra("expo_start", mStart);
			intent.putExtra("expo_end", mEnd);
		}
		startActivity(intent);
	}

	@Override
	public void refreshData(ArrayList<Parcelable> list, long totalCount, String requestKey) {
		refreshData(list, totalCount, mTitle, requestKey, mSearchType);
	}

	@Override
	public void onConnectionFailed() {
		if (isAdded()) {
			Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
