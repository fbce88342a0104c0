/*
 * Shows a company's products in a scroll view, with a banner area on top and a product list below
 * it. The banner area is either a single image or a looping pager with a thin progress strip.
 * onCreate builds the views and starts CompanyProductListTask for the first page. taskCallBack
 * takes each page's banner and list results, appends them to mData and mList, rebuilds the banner
 * area and refreshes the list. Dragging to the bottom requests the next page after the last
 * product's s_id, and isLoading lets only one request run at a time.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.task.CompanyProductListTask;
import cn.ixritia.mmi.facade1973.ui.adapter.CompanyProductListAdapter;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.facade1973.ui.base.SingleImageLoader;
import cn.ixritia.mmi.facade1973.ui.listener.SimpleShortNewsOnPageChangeListener;
import cn.ixritia.mmi.facade1973.ui.listener.ViewPagerOnTouchListener;
import cn.ixritia.mmi.facade1973.ui.view.InfiniteViewPager;
import cn.ixritia.mmi.framework.util.BeanUtils;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.List;

public class CompanyProductListActivity extends BaseActivity implements android.view.View.OnClickListener {

	private ListView listview;

	private ScrollView scrollview;

	private RelativeLayout mainContainer;

	private ImageButton showLeft;
	private TextView title;

	private List<Product> mData;

	private List<Product> mList;

	private ImageView singleImg;

	private MyPageAdapter adapter;

	private CompanyProductListAdapter productAdapter;

	private Company company;

	// 加载提示View
	private RedLoadingView loadingView;

	private RelativeLayout contentView;

	/**
	 * Height divided by width for the banner area; a 1080 px wide window gives (int) 556.875 = 556
	 * px of height.
	 */
	private final float aspectRatio = 0.515625F;// 高宽比

	protected InfiniteViewPager mPager;
	protected ProgressBar mProgress;

	/**
	 * Set while a request runs, and left true after a short page so that no further pages are
	 * requested.
	 */
	public boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_product_list, null);
		setContentView(contentView);
		scrollview = (ScrollView) findViewById(R.id.scroll_view);
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		listview = (ListView) findViewById(R.id.product_list);

		company = getIntent().getParcelableExtra("companyModel");
		// The spinner is added before any data exists; at this point initPageView only clears the
		// banner container and initListView does nothing, because mData and mList are still null.
		addLoading();
		initTitle();
		initPageView();
		initListView();
		getLatestData();

		setListener();
	}

	/**
	 * 获取第一页的数据
	 */
	private void getLatestData() {
		if (isLoading == false) {
			isLoading = true;
			// The false flag and the missing cursor argument mark a first-page request, unlike the
			// one in nextPage.
			new CompanyProductListTask(this, false, company).execute();
		}
	}

	private void addNoDataTip() {
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.can_not_find_product));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.addView(tv, params);
	}

	private void addLoading() {
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.addView(loadingView, params);
	}

	private void removeLoadingView() {
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}
	}

	private void initTitle() {
		showLeft = (ImageButton) findViewById(R.id.show_left);
		showLeft.setBackgroundResource(R.drawable.news_back_selector);
		title = (TextView) findViewById(R.id.text_title);
		title.setText("企业产品");
	}

	private void initPageView() {

		// 首次进入应用时候的加载
		if (mData != null && mData.size() > 0) {
			removeLoadingView();
		}

		// Cleared on every call so that each taskCallBack rebuilds the banner area instead of
		// stacking a second pager on top.
		mainContainer.removeAllViews();
		final int width = AppContext.getAppContext().getWindowWidth();
		final int height = (int) (width * aspectRatio);

		if (mData != null && mData.size() == 1) {
			initSingleImage(null);
		} else if (mData != null && mData.size() > 1) {
			mPager = new InfiniteViewPager(this);
			// The fixed id lets the progress strip below use a BELOW rule that refers to the
			// pager.
			mPager.setId(1);
			if (adapter == null) {
				adapter = new MyPageAdapter();
			}
			// The adapter reports Integer.MAX_VALUE pages, so the pager and its touch listener are
			// given the real banner count.
			mPager.setRealCount(mData.size());
			mPager.setAdapter(adapter);
			mainContainer.addView(mPager, width, height);
			mPager.setOnTouchListener(new ViewPagerOnTouchListener(mData.size()));
			// 创建定制进度条
			mProgress = new ProgressBar(this);
			// A ProgressBar with the default style is indeterminate-only, so this field is cleared
			// by reflection first; otherwise setIndeterminate(false) would be ignored.
			BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
			mProgress.setIndeterminate(false);
			float density = AppContext.getAppContext().getDensity();
			// A 3 dp strip; at density 2.0 it is 6 px tall.
			int progressHeight = (int) (density * 3);
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
			mProgress.setBackgroundColor(getResources().getColor(R.color.white));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, progressHeight);
			params.addRule(RelativeLayout.BELOW, 1);
			mainContainer.addView(mProgress, params);
			mProgress.setMax(1000);
			// The strip starts filled by one banner's share of 1000; with 5 banners that is 200.
			mProgress.setProgress(mProgress.getMax() / mData.size());
			mPager.setOnPageChangeListener(new SimpleShortNewsOnPageChangeListener(mPager, mProgress, mData.size()));
		}
	}

	/**
	 * With a null bitmap, the first banner is looked up in the image save directory. If it
	 * decodes, it is shown at the banner size; otherwise a spinner is shown and SingleImageLoader
	 * is started with the image prefix plus the URL. This assumes mData holds at least one item.
	 */
	private void initSingleImage(Bitmap bitmap) {
		this.mainContainer.removeAllViews();
		final int width = AppContext.getAppContext().getWindowWidth();
		final int height = (int) (width * aspectRatio);
		String imgUrl = null;
		if (bitmap == null) {
			imgUrl = mData.get(0).bannerImg;
			// The name keeps its leading slash; for ".../a/b.jpg" the file read is savePath +
			// "/b.jpg.tmp".
			String fileName = imgUrl.substring(imgUrl.lastIndexOf("/"));
			String filePath = AppContext.getAppContext().getImageSavePath() + fileName + ".tmp";
			bitmap = BitmapFactory.decodeFile(filePath);
		}
		if (bitmap != null) {
			singleImg = new ImageView(this);
			singleImg.setImageBitmap(bitmap);
			singleImg.setScaleType(ImageView.ScaleType.FIT_XY);
			mainContainer.addView(singleImg, width, height);
		} else {
			RedLoadingView loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mainContainer.addView(loadingView, params);
			new SingleImageLoader(this, AppContext.getAppContext().getImageSavePath()).execute(AppContext.getAppContext().getImagePrefix() + imgUrl);
		}
	}

	/**
	 * Receives the bitmap from the image loader and rebuilds the single-image banner with it.
	 */
	@Override
	public void refreshSingleImage(Bitmap bitmap) {
		this.initSingleImage(bitmap);
	}

	/**
	 * Counts Integer.MAX_VALUE pages and maps each position onto mData by remainder, so swiping
	 * never reaches an end; with 3 banners, position 7 shows banner 1.
	 */
	class MyPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		/**
		 * Each page is the layout that instantiateItem returned, so it can be removed directly,
		 * and isViewFromObject can compare by identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			Product product = mData.get(position % mData.size());
			LinearLayout l = new LinearLayout(CompanyProductListActivity.this);
			l.setGravity(Gravity.CENTER);
			Bitmap bitmap = CacheManager.getInstance().loadImage(product.bannerImg, this);
			// When the cache returns no bitmap yet, a spinner fills the page instead of the image.
			if (bitmap == null) {
				l.addView(new RedLoadingView(CompanyProductListActivity.this, getResources().getColor(R.color.progress_bar_color)), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				ImageView imageView = new ImageView(CompanyProductListActivity.this);
				imageView.setImageBitmap(bitmap);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				l.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			((ViewPager) container).addView(l);
			return l;
		}
	}

	/**
	 * Only runs once mList is set.
	 */
	private void initListView() {
		if (mList != null) {
			this.removeLoadingView();
			productAdapter = new CompanyProductListAdapter(this, mList);
			listview.setAdapter(productAdapter);
			setListViewHeightBasedOnChilren(listview);
		}
	}

	/**
	 * A ListView inside a ScrollView would show only part of its rows, so its height is set to the
	 * sum of the measured row heights plus the dividers between them. For 3 rows of 100 px and a 2
	 * px divider, the height is 300 + 2 * 2 = 304.
	 */
	private void setListViewHeightBasedOnChilren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Zero for both specs measures each row unconstrained, at its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
	}

	/**
	 * @Description 设置监听事件
	 */
	private void setListener() {
		scrollview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					moveCount++;
				}
				// Only a lift that follows at least one move counts, so a plain tap never loads a
				// page.
				if (event.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
					moveCount = 0;
					// The bottom is reached when the content height fits within scrollY + view
					// height; for content 2000, view 800 and scrollY 1200, 2000 <= 2000 loads
					// more.
					if (((ScrollView) v).getChildAt(0).getMeasuredHeight() <= v.getScrollY() + v.getHeight()) {
						if (productAdapter != null && productAdapter.getCount() > 0) {
							Product product = productAdapter.getItem(productAdapter.getCount() - 1);
							nextPage(product);
						}
					}

				}
				// Returning false lets the ScrollView still handle the touch and scroll.
				return false;
			}
		});

		showLeft.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product product = productAdapter.getItem(position);
				Intent intent = new Intent(CompanyProductListActivity.this, ProductDetialActivity.class);
				intent.putExtra("productModel", product);
				startActivity(intent);
			}
		});
	}

	/**
	 * Counts ACTION_MOVE events since the last qualifying lift, which resets it.
	 */
	private int moveCount = 0;

	private void nextPage(Product lastProduct) {
		if (isLoading == false) {
			// The last loaded product's s_id is passed as text, and the true flag marks a
			// follow-up page.
			new CompanyProductListTask(this, true, company).execute(String.valueOf(lastProduct.s_id));
			isLoading = true;
		}
	}

	/**
	 * The scroll offset saved in onPause and restored in onResume.
	 */
	int y = 0;

	@Override
	protected void onPause() {
		y = scrollview.getScrollY();
		super.onPause();
	}

	@Override
	protected void onResume() {
		scrollview.smoothScrollTo(0, y);
		super.onResume();
	}

	public void taskCallBack(List<Product> banner, List<Product> list) {
		// A page of exactly 20 items re-enables loading. A shorter or null page keeps isLoading
		// true, so paging stops; 13 items ends it.
		if (list != null && list.size() == 20) {
			isLoading = false;
		}else {
			isLoading = true;
		}
		removeLoadingView();

		if (mData == null) {
			// The first lists are kept as the objects given and later pages are appended to them.
			// This lets the adapter built on mList see new rows after notifyDataSetChanged.
			this.mData = banner;
		} else {
			if (banner != null) {
				this.mData.addAll(banner);
			}
		}

		if (mList == null) {
			this.mList = list;
		} else {
			if (list != null) {
				this.mList.addAll(list);
			}
		}

		initPageView();
		if (productAdapter == null) {
			if (this.mList != null) {
				productAdapter = new CompanyProductListAdapter(this, this.mList);
				listview.setAdapter(productAdapter);
				setListViewHeightBasedOnChilren(listview);
			}
		} else {
			productAdapter.notifyDataSetChanged();
			// The height is recomputed because rows were added, and the ScrollView needs the full
			// list height.
			setListViewHeightBasedOnChilren(listview);
		}
		
		// With no banners and no products, a centred text tip goes over the whole content view.
		// checkHasData then also puts an image in the banner area.
		if (((mData == null || mData.size() == 0)) && (mList == null || mList.size() == 0)) {
			addNoDataTip();
		}
		checkHasData();
	}
	
	/**
	 * Shows a no-data image in the banner area when mData is empty and mList is null or empty;
	 * mData empty with mList null gives 0 and shows it.
	 */
	private void checkHasData() {
		// Returns early while mData is null; a null mList counts as empty.
		if (mData == null || mData.size() + (mList == null ? 0 : mList.size()) > 0) {
			return;
		}
		mainContainer.removeAllViews();
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.nodata_bg);
		img.setBackgroundColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mainContainer.addView(img, params);
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, and it closes the screen.
		switch (v.getId()) {
		case R.id.show_left:
			finish();
			break;
		}
	}

}
