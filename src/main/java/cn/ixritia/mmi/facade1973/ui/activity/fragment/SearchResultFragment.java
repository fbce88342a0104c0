/*
 * Shows search results for one module and loads more pages as the list is scrolled to its end. The
 * first page either arrives in the arguments from the search form or is fetched with load(1).
 * Every page goes through SearchTask and returns to refreshData, which appends it to mList. mList
 * is the one list the chosen adapter reads, hasMore decides whether another page may exist, and
 * isLoading keeps only one request in flight.
 */
package cn.ixritia.mmi.facade1973.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.News;
import cn.ixritia.mmi.facade1973.model.OfferInfo;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.task.SearchTask;
import cn.ixritia.mmi.facade1973.ui.activity.CompanyProductListActivity;
import cn.ixritia.mmi.facade1973.ui.activity.ProductDetialActivity;
import cn.ixritia.mmi.facade1973.ui.adapter.CompanyProductListAdapter;
import cn.ixritia.mmi.facade1973.ui.adapter.ExhibitionAdapter;
import cn.ixritia.mmi.facade1973.ui.listener.OnSearchResultListener;
import cn.ixritia.mmi.framework.util.com.example.android.bitmapfun.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表 滑到底部加载下一页
 */
public class SearchResultFragment extends Fragment implements OnSearchResultListener,
		AdapterView.OnItemClickListener {

	private MainMenu mMenu;
	private String mTitle;
	private String mKey;
	private int mSearchType;
	private String mStart;
	private String mEnd;
	private ArrayList<Parcelable> mList;
	private BaseAdapter mAdapter;
	private ListView listview;
	/**
	 * Page number of the latest request; load sets it before the answer arrives.
	 */
	private int mPage = 1;
	private boolean isLoading = false;
	/**
	 * Stays false until a page shows that more results may exist, so no scroll fetch happens
	 * before that.
	 */
	private boolean hasMore = false;

	public static SearchResultFragment newInstance(String title, int searchType, String key,
			String expoStart, String expoEnd, MainMenu menu, ArrayList<Parcelable> data) {
		SearchResultFragment f = new SearchResultFragment();
		Bundle b = new Bundle();
		b.putString("title", title);
		b.putInt("search_type", searchType);
		b.putString("key", key);
		b.putString("expo_start", expoStart);
		b.putString("expo_end", expoEnd);
		b.putParcelable("menu", menu);
		b.putParcelableArrayList("data", data);
		f.setArguments(b);
		return f;
	}

	public static SearchResultFragment newInstance(String title, int searchType, String key,
			MainMenu menu, ArrayList<Parcelable> data) {
		// For modules without dates; the date arguments are null and reach the task as null.
		return newInstance(title, searchType, key, null, null, menu, data);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle b = getArguments();
		mTitle = b.getString("title");
		mSearchType = b.getInt("search_type");
		mKey = b.getString("key");
		mStart = b.getString("expo_start");
		mEnd = b.getString("expo_end");
		mMenu = b.getParcelable("menu");
		ArrayList<Parcelable> data = b.getParcelableArrayList("data");

		View v = inflater.inflate(R.layout.fragment_search_result, container, false);
		((TextView) v.findViewById(R.id.text_title)).setText(mTitle);
		v.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		listview = (ListView) v.findViewById(R.id.result_list);
		mList = new ArrayList<Parcelable>();
		// Type 5 gets exhibition rows, type 4 gets product rows, and every other module uses the
		// two-line ResultAdapter. The raw List casts let each adapter take mList itself, so it
		// sees every page appended later.
		if (mMenu.type_id == 5) {
			mAdapter = new ExhibitionAdapter(new ImageFetcher(getActivity()), getActivity(), (List) mList);
		} else if (mMenu.type_id == 4) {
			mAdapter = new CompanyProductListAdapter(getActivity(), (List) mList);
		} else {
			mAdapter = new ResultAdapter(inflater);
		}
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The totalItemCount > 0 check skips scroll events on the empty list. Reaching the
				// last row while hasMore is true and no request is out asks for the next page.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount
						&& hasMore && !isLoading) {
					load(mPage + 1);
				}
			}
		});
		if (data != null) {
			mList.addAll(data);
			// A first page with fewer than SearchTask.COUNT items is taken as the only page.
			hasMore = data.size() >= SearchTask.COUNT;
			// Attached here or after the first response, so the no-data view does not show while
			// page 1 loads.
			listview.setEmptyView(v.findViewById(R.id.nodata));
		} else {
			load(1);
		}
		return v;
	}

	private void load(int page) {
		isLoading = true;
		mPage = page;
		new SearchTask(this, mMenu, mTitle).execute(String.valueOf(mSearchType), mKey,
				String.valueOf(page), mStart, mEnd);
	}

	@Override
	public void refreshData(ArrayList<Parcelable> list, long totalCount, String title, String searchValue,
			String searchType) {
		isLoading = false;
		mList.addAll(list);
		// More pages are expected only when this page was full and fewer than totalCount results
		// are held. A full page that brings the total to exactly totalCount ends paging.
		hasMore = list.size() >= SearchTask.COUNT && mList.size() < totalCount;
		mAdapter.notifyDataSetChanged();
		if (getView() != null) {
			listview.setEmptyView(getView().findViewById(R.id.nodata));
		}
	}

	@Override
	public void refreshData(ArrayList<Parcelable> list, long totalCount, String requestKey) {
		// Used when the task reports only the key; this fragment's own title and search type fill
		// in the rest.
		refreshData(list, totalCount, mTitle, requestKey, String.valueOf(mSearchType));
	}

	@Override
	public void onConnectionFailed() {
		// Clearing the flag lets a later scroll send the request again.
		isLoading = false;
		if (isAdded()) {
			Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Parcelable item = mList.get(position);
		Intent intent = null;
		// A company opens its product list and a product opens its detail page. News and supply
		// items have no target, so tapping them does nothing.
		if (item instanceof Company) {
			intent = new Intent(getActivity(), CompanyProductListActivity.class);
			intent.putExtra("companyModel", item);
		} else if (item instanceof Product) {
			intent = new Intent(getActivity(), ProductDetialActivity.class);
			intent.putExtra("productModel", item);
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * 企业 资讯 供求的结果: 标题和简介两行
	 */
	class ResultAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ResultAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Parcelable getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row. Title and summary are set again for each Company, News or
			// OfferInfo item, replacing the old row's text.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_search_result, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.title);
			TextView summary = (TextView) convertView.findViewById(R.id.summary);
			Parcelable item = getItem(position);
			if (item instanceof Company) {
				title.setText(((Company) item).companyName);
				summary.setText(((Company) item).companySummary);
			} else if (item instanceof News) {
				title.setText(((News) item).title);
				summary.setText(((News) item).subTitle);
			} else if (item instanceof OfferInfo) {
				title.setText(((OfferInfo) item).title);
				summary.setText(((OfferInfo) item).summary);
			}
			return convertView;
		}
	}
}
