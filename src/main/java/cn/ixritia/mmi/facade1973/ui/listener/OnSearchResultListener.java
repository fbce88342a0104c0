package cn.ixritia.mmi.facade1973.ui.listener;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 搜索结果监听
 */
public interface OnSearchResultListener {

	/**
	 * Overload that carries a title, the search value and its search type with the result page.
	 */
	public void refreshData(ArrayList<Parcelable> list, long totalCount, String title, String searchValue, String searchType);

	void onConnectionFailed();
	

	/**
	 * Overload that keys the result page by a single request key.
	 */
	public void refreshData(ArrayList<Parcelable> list, long totalCount, String requestKey);
}
