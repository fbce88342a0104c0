/*
 * Lists the image sets of a menu, or of its child menu, in a ViewPager, one card per set with its
 * image and name. onCreate reads pageModel and the optional childMenu, sets the title, and
 * initData starts ImageSetTask. Results arrive in imagesSetTaskReturn, which appends them to mData
 * and rebuilds the pager while keeping the current page. Selecting the second-to-last page calls
 * nextPage, which asks for the sets after the last loaded sequence. Tapping a page opens Detail
 * with that set. isLoading is shared by the first load and paging, so only one request runs at a
 * time.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.ixritia.mmi.facade1973.ui.listener.ItemClickListener;
import cn.ixritia.mmi.facade1973.ui.listener.ViewPagerOnTouchListener;
import cn.ixritia.mmi.framework.util.NetWorkUtil;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.List;

public class GalleryStyle extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Used as the ViewPager's off-screen page limit.
	 */
	private static int TOTAL_COUNT = 3;
	
	private MyPagerAdapter adapter;
	
	private RelativeLayout viewPagerContainer;
	
	private ViewPager viewPager;
	
	private ImageButton showLeft;
	
	private ImageButton showRight;
	
	private ImageView nodataImageView;
	
	private TextView title;
	
	private MainMenu pageModel;
	
	private RedLoadingView loadingView;
	
	private List<ImageSetModel> mData;
	
	private ChildMenu childMenu;
	
	private boolean isLoading = false;
	

	private void addLoading() {
		nodataImageView.setVisibility(View.GONE);
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		viewPagerContainer.addView(loadingView, params);
	}

	private void checkHasData() {
		nodataImageView.setVisibility(View.VISIBLE);
	}

	/**
	 * Without a child menu, -1 is sent as the second argument. With no network, only a toast is
	 * shown and isLoading stays false.
	 */
	private void initData() {
		if (isLoading) {
			return;
		}
		if (NetWorkUtil.isNetworkAvailable(this)) {
			isLoading = true;
			addLoading();
			ImageSetTask task = new ImageSetTask(this, false);
			if (childMenu != null) {
				task.execute(new String[] { String.valueOf(pageModel.s_id), String.valueOf(childMenu.s_id), });
			} else {
				task.execute(new String[] { String.valueOf(pageModel.s_id), String.valueOf(-1) });
			}
		} else {
			showToast("没有可用的网络");
		}
	}

	/**
	 * Runs after every load: the page index is read from the old pager before the new adapter
	 * resets it, so appended pages do not jump the user back to the first card.
	 */
	private void initPager() {
		nodataImageView.setVisibility(View.GONE);
		int position = 0;
		if (viewPager != null) {
			position = viewPager.getCurrentItem();
		}
		adapter = new MyPagerAdapter();
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		viewPager.setOffscreenPageLimit(TOTAL_COUNT);
		viewPager.setPageMargin(15);
		ViewPager.OnPageChangeListener listener = new MyOnPageChangeListener();
		viewPager.setOnPageChangeListener(listener);
		ViewPagerOnTouchListener touchHandle = new ViewPagerOnTouchListener(3);
		// A tap opens Detail with the current set under the "model" key, which is the key Detail
		// reads in onCreate.
		touchHandle.setListener(new ItemClickListener() {
			@Override
			public void itemClick() {
				int position = viewPager.getCurrentItem();
				ImageSetModel model = mData.get(position);
				Intent intent = new Intent(GalleryStyle.this, Detail.class);
				intent.putExtra("model", model);
				startActivity(intent);
			}
		});
		viewPager.setOnTouchListener(touchHandle);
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
	 * Loads the next batch without a loading view; a count that is not a multiple of 6 is taken as
	 * a short last batch with nothing left to fetch, so 12 items request more but 15 do not.
	 */
	private void nextPage() {
		if (isLoading) {
			return;
		}
		if (adapter.getCount() % 6 != 0) {
			return;
		}
		if (NetWorkUtil.isNetworkAvailable(this)) {
			isLoading = true;
			ImageSetTask task = new ImageSetTask(this, true);
			if (childMenu != null) {
				// The third argument is the sequence of the last loaded set, which the task uses
				// to continue after it.
				task.execute(new String[] { String.valueOf(pageModel.s_id), String.valueOf(childMenu.s_id),String.valueOf(mData.get(mData.size() - 1).sequence)});
			} else {
				task.execute(new String[] { String.valueOf(pageModel.s_id), String.valueOf(-1),String.valueOf(mData.get(mData.size() - 1).sequence)});
			}
		}
	}
	

	private void removeLoadingView() {
		if (loadingView != null) {
			viewPagerContainer.removeView(loadingView);
			loadingView = null;
		}
	}
	
	/**
	 * The first result becomes mData as-is, even null; later results are appended only when they
	 * are non-empty. An empty list shows the no-data image, otherwise the pager is rebuilt.
	 */
	@Override
	public void imagesSetTaskReturn(List<ImageSetModel> dataSource) {
		removeLoadingView();
		if(mData == null){
			mData = dataSource;
		}else if(dataSource != null && dataSource.size() > 0){
			mData.addAll(dataSource);
		}
		if (mData == null || mData.size() == 0) {
			checkHasData();
		} else if (mData.size() > 0) {
			initPager();
		}
		isLoading = false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.show_left: {
				AppContext.getAppContext().getMainActivity().showLeft();
				break;
			}
			case R.id.show_right: {
				AppContext.getAppContext().getMainActivity().showRight();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageModel = getIntent().getParcelableExtra("pageModel");
		childMenu = getIntent().getParcelableExtra("childMenu");
		setContentView(R.layout.activity_images_gallery_style);
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
		nodataImageView = (ImageView) findViewById(R.id.no_data_img);
		initTitle();
		initData();
	}

	/**
	 * Creates one card per set directly from mData; it is only built when mData is non-empty.
	 */
	class MyPagerAdapter extends PagerAdapter {

		int windowWidth = AppContext.getAppContext().getWindowWidth();

		public MyPagerAdapter() {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LinearLayout layout = (LinearLayout) object;
			((ViewPager) container).removeView(layout);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout layout = new LinearLayout(GalleryStyle.this);
			layout.setOrientation(LinearLayout.VERTICAL);
			ImageSetModel model = mData.get(position);
			ImageView view = new ImageView(GalleryStyle.this);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			CacheManager.getInstance().loadImage(model.img, view);

			// Each card is the window width less 90 pixels, with the height set to width / 0.75;
			// for example, a 720-pixel window gives 630 wide and 840 high.
			int width = windowWidth - 90;
			int imageHeight = (int) (width / 0.75f);// 计算展示的图片高度;
			layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));

			TextView titleView = new TextView(GalleryStyle.this);
			titleView.setText(model.imgName);
			titleView.setGravity(Gravity.CENTER);
			titleView.setBackgroundResource(R.drawable.bg2_for_images_listview);
			layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			((ViewPager) container).addView(layout);
			return layout;
		}

		/**
		 * instantiateItem returns the page layout itself, so identity comparison is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float percent, int pixel) {
			if (viewPagerContainer != null) {
				viewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			if(position == mData.size() - 2){
				nextPage();
			}
		}
	}

}
