/*
 * Shows the saved favourites for one menu module and opens the product detail page when one is
 * tapped. The menu and tab position travel in the fragment arguments. reload re-reads FavouriteDao
 * by the menu's type_id into mList, which the adapter holds by reference. It runs on every resume,
 * and also when the listener from getOnMenuTypeChangedListener reports that the menu type changed.
 */
package cn.ixritia.mmi.facade1973.ui.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.db.FavouriteDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.activity.ProductDetialActivity;
import cn.ixritia.mmi.facade1973.ui.adapter.CompanyProductListAdapter;
import cn.ixritia.mmi.facade1973.ui.listener.OnMenuTypeChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个板块的收藏列表
 */
public class FavouritesFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Shared with mAdapter, so reload clears and refills it in place rather than replacing it.
	 */
	private List<Product> mList = new ArrayList<Product>();
	private CompanyProductListAdapter mAdapter;

	private OnMenuTypeChangedListener mListener = new OnMenuTypeChangedListener() {
		@Override
		public void onMenuTypeChanged(int menuType, MainMenu model) {
			reload();
		}
	};

	/**
	 * Position and menu go in the arguments, which the system keeps when it recreates the
	 * fragment.
	 */
	public static FavouritesFragment newInstance(int position, MainMenu menu) {
		FavouritesFragment f = new FavouritesFragment();
		Bundle b = new Bundle();
		b.putInt("position", position);
		b.putParcelable("menu", menu);
		f.setArguments(b);
		return f;
	}

	public int getPosition() {
		return getArguments().getInt("position");
	}

	public MainMenu getMainMenu() {
		return getArguments().getParcelable("menu");
	}

	public OnMenuTypeChangedListener getOnMenuTypeChangedListener() {
		return mListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_favourites, container, false);
		ListView list = (ListView) v.findViewById(R.id.favourite_list);
		mAdapter = new CompanyProductListAdapter(getActivity(), mList);
		list.setAdapter(mAdapter);
		list.setEmptyView(v.findViewById(R.id.nodata));
		list.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		reload();
	}

	private void reload() {
		// 页面的view尚未创建时 onResume会加载
		if (getView() == null) {
			return;
		}
		mList.clear();
		mList.addAll(new FavouriteDao().getFavourites(getMainMenu().type_id));
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), ProductDetialActivity.class);
		// The extra key matches the one ProductDetialActivity reads.
		intent.putExtra("productModel", mList.get(position));
		startActivity(intent);
	}
}
