/*
 * Shows an image-set page as a two-column grid and loads more items as the user scrolls to the
 * bottom. onCreate reads the pageModel and optional childMenu extras, sets the title and starts
 * the first ImageSetTask. Each result comes back through imagesSetTaskReturn, which merges it into
 * mData and then builds or refreshes the grid. The isLoading flag is shared by the first load and
 * by nextPage: it is set before a task starts and cleared only when a result arrives, and neither
 * method starts a task while it is set. Tapping a cell opens Detail with the tapped ImageSetModel.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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

public class GridViewStyle extends BaseActivity implements View.OnClickListener {

	private ImageButton showLeft;
	private ImageButton showRight;
	private TextView title;
	private GridView gridView;
	/**
	 * Every item loaded so far. It is null until the first task returns, and the adapter reads it
	 * in place, so the adapter is created only once this list is non-empty.
	 */
	private List<ImageSetModel> mData;

	private MyBaseAdapter adapter;
	/**
	 * Created once by checkHasData. Once it is non-null, the empty-state image is never added to
	 * viewStub again.
	 */
	private ImageView nodataTip;

	private RedLoadingView loadingView;
	/**
	 * Container for the first-load spinner or the empty-state image. Each of these clears it
	 * before adding its own view.
	 */
	private RelativeLayout viewStub;
	private MainMenu pageModel;

	private ChildMenu childMenu;

	/**
	 * While true, initData and nextPage return without starting a task. imagesSetTaskReturn resets
	 * it after handling each result.
	 */
	private boolean isLoading = false;

	private int lastVisibleItem;

	AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
					&& (lastVisibleItem + 1 == adapter.getCount())) {
				nextPage();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		}
	};

	/**
	 * Used for the first load only: it empties viewStub and centers a full-size spinner in it.
	 * removeLoadingView takes the spinner out when the result arrives.
	 */
	private void addLoading() {
		viewStub.setVisibility(View.VISIBLE);
		viewStub.removeAllViews();
		loadingView = new RedLoadingView(GridViewStyle.this,
				getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		viewStub.addView(loadingView, params);
	}

	/**
	 * Shows the empty-state image in viewStub when the loaded total is empty. The null check keeps
	 * a second empty result from adding it twice.
	 */
	private void checkHasData() {
		if (nodataTip == null) {
			viewStub.setVisibility(View.VISIBLE);
			viewStub.removeAllViews();
			nodataTip = new ImageView(GridViewStyle.this);
			nodataTip.setBackgroundColor(getResources()
					.getColor(R.color.white));
			nodataTip.setImageResource(R.drawable.nodata_bg);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			viewStub.addView(nodataTip, params);
		}

	}

	/**
	 * Starts the first load with the page id and the child menu id, or -1 when no child menu was
	 * passed. No sequence argument is sent, and the task gets false where nextPage passes true.
	 * Without a network it only shows a toast and leaves isLoading false.
	 */
	private void initData() {
		if (!isLoading) {
			if (NetWorkUtil.isNetworkAvailable(GridViewStyle.this)) {
				addLoading();
				isLoading = true;
				ImageSetTask task = new ImageSetTask(GridViewStyle.this, false);
				if (childMenu != null) {
					task.execute(String.valueOf(pageModel.s_id),
							String.valueOf(childMenu.s_id));
				} else {
					task.execute(String.valueOf(pageModel.s_id),
							String.valueOf(-1));
				}
			} else {
				showToast("没有可用的网络");
			}
		}
	}

	/**
	 * The first non-empty result builds the adapter and listeners. Later results only call
	 * notifyDataSetChanged, because the adapter reads mData in place.
	 */
	private void initPager() {
		if (adapter == null) {
			gridView = (GridView) findViewById(R.id.gridview);
			adapter = new MyBaseAdapter();
			gridView.setAdapter(adapter);
			// Paging here is driven by AutoLoadListener, which needs two idle stops at the bottom
			// before it calls nextPage.
			gridView.setOnScrollListener(new AutoLoadListener());
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(GridViewStyle.this, Detail.class);
					intent.putExtra("model", adapter.getItem(position));
					startActivity(intent);
				}
			});
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void initTitle() {
		showLeft = (ImageButton) findViewById(R.id.show_left);
		showRight = (ImageButton) findViewById(R.id.show_right);
		showLeft.setOnClickListener(this);
		showRight.setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		if (childMenu != null) {
			title.setText(childMenu.name);
		} else {
			title.setText(pageModel.name);
		}
	}

	/**
	 * Requests another page only when no task is running and the item count is a multiple of 6.
	 * For example, 12 items passes (12 % 6 == 0), so the task is sent the sequence of item 11 as a
	 * third argument. With 14 items, nothing is requested. Without a network it does nothing and
	 * shows no toast.
	 */
	private void nextPage() {
		if (!isLoading && (adapter.getCount() % 6 == 0)) {
			if (NetWorkUtil.isNetworkAvailable(GridViewStyle.this)) {
				isLoading = true;
				ImageSetTask task = new ImageSetTask(GridViewStyle.this, true);
				if (childMenu != null) {
					task.execute(String.valueOf(pageModel.s_id),
							String.valueOf(childMenu.s_id), String
									.valueOf(mData.get(mData.size() - 1).sequence));
				} else {
					task.execute(String.valueOf(pageModel.s_id),
							String.valueOf(-1),
							String.valueOf(mData.get(mData.size() - 1).sequence));
				}
				// Shows the small spinner from the layout while the next page loads.
				showLoading();
			}
		}
	}

	/**
	 * Hides and forgets whichever spinner is current, so the next showLoading looks its view up
	 * again.
	 */
	private void removeLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			viewStub.removeView(loadingView);
			loadingView = null;
		}
	}

	private void showLoading() {
		if (loadingView == null) {
			loadingView = (RedLoadingView) findViewById(R.id.loading);
			loadingView.setStyle(RedLoadingView.STYLE.SMALL);
			loadingView.setColor(getResources().getColor(R.color.price_color));
		}
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Callback from ImageSetTask for both the first load and paging. The first result becomes
	 * mData as it is; later results are appended only if non-empty. An empty or null total shows
	 * the empty-state image; otherwise the grid is built or refreshed.
	 */
	@Override
	public void imagesSetTaskReturn(List<ImageSetModel> modelDatas) {
		removeLoadingView();
		if (this.mData == null) {
			this.mData = modelDatas;
		} else if (modelDatas != null && modelDatas.size() > 0) {
			this.mData.addAll(modelDatas);
		}
		if (this.mData == null || this.mData.size() == 0) {
			checkHasData();
		} else {
			if (mData.size() > 0) {
				initPager();
			}
		}
		isLoading = false;
	}

	/**
	 * Forwards the title buttons to the main activity's showLeft and showRight.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.show_left:
				AppContext.getAppContext().getMainActivity().showLeft();
				break;
			case R.id.show_right:
				AppContext.getAppContext().getMainActivity().showRight();
				break;
		}
	}

	/**
	 * The extras must be read before initTitle and initData, which both dereference pageModel.
	 * viewStub must also be found before initData calls addLoading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageModel = getIntent().getParcelableExtra("pageModel");
		childMenu = getIntent().getParcelableExtra("childMenu");
		setContentView(R.layout.activity_images_gridview_style);
		viewStub = (RelativeLayout) findViewById(R.id.view_stub);
		initTitle();
		initData();
	}

	class MyBaseAdapter extends BaseAdapter {
		private int imageSize;

		public MyBaseAdapter() {
			int width = AppContext.getAppContext().getWindowWidth();
			// Integer math that splits the window width between two columns after a 30-pixel
			// allowance. For example, a width of 1080 gives (1080 - 30) / 2 = 525, which is used
			// as each image's height.
			imageSize = (width - 30) / 2;
		}

		@Override
		public int getCount() {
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
			// Recycled cells are reused through the ViewHold tag. Every bind sets the image height
			// and hands the view to CacheManager to load model.img.
			ViewHold holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_image_set_adapter_item, null);
				holder = new ViewHold();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.item);
				holder.tx = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}
			ImageSetModel model = getItem(position);
			holder.imageView.getLayoutParams().height = imageSize;
			CacheManager.getInstance().loadImage(model.img, holder.imageView);
			holder.tx.setText(model.imgName);
			return convertView;
		}
	}

	/**
	 * Cell view references kept as the cell's tag, so recycled cells skip findViewById.
	 */
	static class ViewHold {
		ImageView imageView;
		TextView tx;
	}

	/**
	 * Calls nextPage only after the list has settled twice at the bottom with the same last
	 * position and the same screen Y. For example, with 12 items, a first idle stop with item 11
	 * at y=900 stores (11, 900) and returns. A later stop again at (11, 900) loads the next page.
	 */
	public class AutoLoadListener implements AbsListView.OnScrollListener {

		private int lastVisiblePosition = 0;
		private int lastVisiblePositionY = 0;

		public AutoLoadListener() {
			super();
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				{
					// Acts only when the last adapter item is visible.
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						View lastView = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						lastView.getLocationOnScreen(location);
						int y = location[1];
						if (view.getLastVisiblePosition() != lastVisiblePosition
								&& lastVisiblePositionY != y) {
							lastVisiblePosition = view.getLastVisiblePosition();
							lastVisiblePositionY = y;
							return;
						} else if (view.getLastVisiblePosition() == lastVisiblePosition
								&& lastVisiblePositionY == y) {
							nextPage();
						}
					}
				}
				// Any other outcome, including a load just started, resets the stored values, so
				// the next load again needs two matching stops.
				lastVisiblePosition = 0;
				lastVisiblePositionY = 0;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

		}
	}
}
