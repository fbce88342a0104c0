/*
 * Shows a scrolling list of image sets for a top menu, optionally narrowed to a child menu, and
 * pulls in more rows as the user scrolls. onCreate reads both menus from the intent, sets the
 * title and starts the first load; each page of rows arrives in imagesSetTaskReturn, which merges
 * it into mData and builds or refreshes the adapter. The isLoading flag is shared by the first
 * load and by nextPage, so a new request starts only when none is pending. The same viewStub
 * container shows either the loading spinner or the no-data image, and paging sends the sequence
 * value of the last row held.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.ChildMenu;
import cn.ixritia.mmi.facade1973.model.ImageSetModel;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.ImageSetTask;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.util.NetWorkUtil;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.List;

public class ListViewStyle extends BaseActivity implements View.OnClickListener {

	private ListView listview;// 展示图片的列表控件

	/**
	 * Builds the list on the first non-empty result and afterwards only refreshes it; the adapter
	 * reads mData directly, so appended rows appear after notifyDataSetChanged without a new
	 * adapter.
	 */
	private void initPager() {
		if (adapter == null) {
			listview = (ListView) this.findViewById(R.id.listview);
			adapter = new MyBaseAdapter();
			listview.setAdapter(adapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ListViewStyle.this, Detail.class);
					// The tapped row is passed whole to Detail under the "model" key, and position
					// indexes mData the same way the adapter does.
					intent.putExtra("model", adapter.getItem(position));
					startActivity(intent);
				}
			});
			// Because the scroll listener is attached here, paging can start only after a first
			// non-empty page has been shown.
			listview.setOnScrollListener(mScrollListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private ImageView nodataTip;// 没数据提示
	private RedLoadingView loadingView;// 加载中
	private TextView title;// 栏目标题
	private ImageButton showLeft, showRight;
	private RelativeLayout viewStub;// 用来添加没数据和加载中的布局

	private void initTitle() {
		showLeft = (ImageButton) findViewById(R.id.show_left);
		showRight = (ImageButton) findViewById(R.id.show_right);
		showLeft.setOnClickListener(this);
		showRight.setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		// The heading uses the child menu's name when one was passed and falls back to the top
		// menu's name, so pageModel must be present whenever childMenu is absent.
		if (childMenu != null) {
			title.setText(childMenu.name);
		} else {
			title.setText(pageModel.name);
		}
	}

	private void initData() {
		// A load already in progress makes this a no-op; with no network the user gets a toast and
		// the no-data image instead of a spinner.
		if (!isLoading) {
			if (NetWorkUtil.isNetworkAvailable(this)) {
				addLoading();
				isLoading = true;
				ImageSetTask task = new ImageSetTask(this, false);
				if (childMenu != null) {
					task.execute(String.valueOf(pageModel.s_id), String.valueOf(childMenu.s_id));
				} else {
					// The value -1 is sent in place of a child menu id when the screen covers the
					// whole top menu.
					task.execute(String.valueOf(pageModel.s_id), String.valueOf(-1));
				}

			} else {
				showToast("没有可用的网络");
				checkHasData();
			}
		}
	}

	private MyBaseAdapter adapter;
	/**
	 * Null until the first result arrives; the first list is kept as it is, and later pages are
	 * appended to it.
	 */
	private List<ImageSetModel> mData;
	private boolean isLoading = false;

	@Override
	public void imagesSetTaskReturn(List<ImageSetModel> dataSource) {
		removeLoadingView();
		if (this.mData == null) {
			this.mData = dataSource;
		} else if (dataSource != null && dataSource.size() > 0) {
			this.mData.addAll(dataSource);
		}
		if (this.mData == null || this.mData.size() == 0) {
			checkHasData();
		} else {
			if (this.mData.size() > 0) {
				initPager();
			}
		}
		isLoading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case R.id.show_right:
			AppContext.getAppContext().getMainActivity().showRight();
			break;
		default:
			break;
		}
	}

	private MainMenu pageModel;
	private ChildMenu childMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both extras are read before any view work because initTitle and initData depend on them;
		// childMenu may be absent.
		this.pageModel = getIntent().getParcelableExtra("pageModel");
		this.childMenu = getIntent().getParcelableExtra("childMenu");
		setContentView(R.layout.activity_images_listview_style);
		viewStub = (RelativeLayout) findViewById(R.id.view_stub);
		initTitle();
		initData();
	}

	/** 向viewstub中添加没数据提示 */
	private void checkHasData() {
		// The image is built only once; when nodataTip is already set, this call changes nothing.
		// Clearing the container first also drops any spinner still in it.
		if (nodataTip == null) {
			viewStub.setVisibility(View.VISIBLE);
			viewStub.removeAllViews();
			nodataTip = new ImageView(this);
			nodataTip.setBackgroundColor(getResources().getColor(R.color.white));
			nodataTip.setImageResource(R.drawable.nodata_bg);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			viewStub.addView(nodataTip, lp);
		}
	}

	/** 向viewStub中添加加载中布局 */
	private void addLoading() {
		viewStub.setVisibility(View.VISIBLE);
		// Each call clears the container so only the new spinner shows, and keeps it in
		// loadingView so removeLoadingView can find it.
		viewStub.removeAllViews();
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		viewStub.addView(loadingView, lp);
	}

	private void removeLoadingView() {
		// Removes only the spinner and forgets it, so a second call has no effect.
		if (loadingView != null) {
			viewStub.removeView(loadingView);
			loadingView = null;
		}

	}

	class MyBaseAdapter extends BaseAdapter {
		/**
		 * Every row image gets the full window width and a height of width / 2.5; for example,
		 * 1080 px wide gives 1080 / 2.5 = 432 px.
		 */
		int w = AppContext.getAppContext().getWindowWidth();
		int h = (int) (w / 2.5f);

		@Override
		public int getCount() {
			// mData is non-empty whenever this adapter exists, since initPager is reached only
			// after a non-empty result and mData is never reset.
			return mData.size();
		}

		@Override
		public ImageSetModel getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold;
			// New rows are inflated, sized and given a ViewHold once; recycled rows reuse the
			// holder stored in their tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_image_set_adapter_item, null);
				hold = new ViewHold();
				hold.imageView = (ImageView) convertView.findViewById(R.id.item);
				hold.imageView.getLayoutParams().width = w;
				hold.imageView.getLayoutParams().height = h;
				hold.tx = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}
			ImageSetModel model = getItem(position);
			CacheManager.getInstance().loadImage(model.img, hold.imageView);
			hold.tx.setText(model.imgName);
			return convertView;
		}
	}

	static class ViewHold {
		ImageView imageView;
		TextView tx;
	}

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Index of the last row on screen, read when scrolling comes to rest.
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when scrolling stops with the last row visible;
			// lastVisibleItem is first + visible - 1, so 0 + 6 - 1 = 5 matches a count of 6.
			if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount()) {
				nextPage();
			}
		}
	};

	private int lastVisibleItem;

	private void nextPage() {
		// A request goes out only when nothing is loading, the row count is a multiple of 6 and
		// the network is up; for example, 12 rows pass the check and 14 do not.
		if (!isLoading && (adapter.getCount() % 6) == 0 && NetWorkUtil.isNetworkAvailable(this)) {
			isLoading = true;
			ImageSetTask task = new ImageSetTask(this, true);
			if (childMenu != null) {
				// The third argument is the sequence value of the last row held, so the next page
				// continues after it.
				task.execute(String.valueOf(pageModel.s_id), String.valueOf(childMenu.s_id), String.valueOf(mData.get(mData.size() - 1).sequence));
			} else {
				task.execute(String.valueOf(pageModel.s_id), String.valueOf(-1), String.valueOf(mData.get(mData.size() - 1).sequence));

			}

		}
	}

}
