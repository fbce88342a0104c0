/*
 * Shows one menu page as a banner area above a list of items, filled first from the local database
 * and refreshed when background CustomTask requests report new rows. onCreate reads the MainMenu
 * passed in, shows a loading spinner, builds the title, banner and list from NewTpyeDao, then asks
 * for the first 20 items. customeCallBack rebuilds the banner and requeries the list cursor, and
 * scrolling to the bottom asks for 10 more items after the last one shown. The isLoading flag is
 * shared by these paths so that only one request is out at a time. A single banner is shown as a
 * still image, while two or more are shown in an endlessly wrapping pager.
 */
package cn.ixritia.mmi.facade1973.ui.activity.custom;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.db.NewTpyeDao;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.task.CustomTask;
import cn.ixritia.mmi.facade1973.ui.adapter.CustomeTypeListAdapter;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.facade1973.ui.base.SingleImageLoader;
import cn.ixritia.mmi.facade1973.ui.listener.ItemClickListener;
import cn.ixritia.mmi.facade1973.ui.listener.ShortNewsOnPageChangeListener;
import cn.ixritia.mmi.facade1973.ui.listener.ViewPagerOnTouchListener;
import cn.ixritia.mmi.facade1973.ui.view.InfiniteViewPager;
import cn.ixritia.mmi.framework.util.BeanUtils;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.util.List;

public class ScrollType extends BaseActivity implements OnClickListener{
	private TextView title;
	protected static int NUM_IMAGES;
	private RelativeLayout contentView;
	private MyPageAdapter adapter;
	protected InfiniteViewPager mPager;
	protected ProgressBar mProgress;
	private TextView bannerExpoName;
	private List<CustomTypeModel> mData;
	private ListView listview;
	private RelativeLayout mainContainer;
	private NewTpyeDao dao;
	private Cursor cursor;
	private ImageButton showLeft;
	private MainMenu pageModel;
	/**
	 * Banner height is the window width times this ratio; for example, a width of 1080 gives
	 * 556.875, which is cut to 556 pixels.
	 */
	private final float aspectRatio = 0.515625f;
	ImageView nodata;
	private RedLoadingView loadingView;
	private CustomeTypeListAdapter listAdapter;
	private ScrollView scrollView;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP, so a plain tap with no movement never
	 * starts paging.
	 */
	private int moveCount;
	private ImageView singleImg;//单张图片显示
	/**
	 * Stays true while a request is out; customeCallBack clears it only when a reply holds exactly
	 * 50 items.
	 */
	public boolean isLoading = false;//设置开始载入状态
	/**
	 * Adds a new spinner centered over the whole root layout and keeps it in loadingView, so
	 * removeLoadingView can take it away later.
	 */
	private void addLoading() {
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		contentView.addView(loadingView, layoutParams);
	}

	/**
	 * 隐藏loadingView
	 */
	private void removeLoadingView() {
		// After the first call the field is null, so later calls do nothing.
		if (loadingView != null) {
			contentView.removeView(loadingView);
			loadingView = null;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is kept so that spinners and the no-data image can later be laid over the whole
		// screen.
		contentView = (RelativeLayout) getLayoutInflater().inflate(R.layout.activity_custome_scroll, null);
		setContentView(contentView);
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		listview = (ListView) findViewById(R.id.expo_list);
		dao = new NewTpyeDao();
		// Callers must pass a MainMenu under "pageModel", because each init method below
		// dereferences it.
		pageModel = getIntent().getParcelableExtra("pageModel");
		// The spinner goes up before the init methods, so they can remove it when local rows
		// already exist; the network request comes last, so cached content shows while it runs.
		addLoading();
		initTitle();
		initPageView();
		initListView();
		getLatestData();
		setListener();
	}
	/**
	 * 设置滚动视图、标题按钮及列表的监听器
	 */
	private void setListener() {
		// Returns false, so the ScrollView still gets every event and scrolls as usual.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					moveCount ++;
					break;
				}
				//防误点，动多次识别为动
				if (event.getAction() == MotionEvent.ACTION_UP && moveCount > 0) {
					moveCount = 0;
					ScrollView scroll = (ScrollView) v;
					//移动到底端则加载下一页
					if (scroll.getChildAt(0).getMeasuredHeight() <= scroll.getScrollY() + scroll.getHeight()) {
						if (listAdapter != null && listAdapter.getCount()>0) {
							// The last row's index is sent as the offset, so the next page follows
							// what is already shown.
							CustomTypeModel last = listAdapter.getItem(listAdapter.getCount() - 1);
							nextPage(last);
						}
					}
				}
				return false;
			}
		});
		
		showLeft.setOnClickListener(this);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CustomTypeModel typeModel = listAdapter.getItem(position);
				if (typeModel != null) {//进入详情页面
					Intent intent = new Intent(ScrollType.this, CustomeTypeDetialActivity.class);
					intent.putExtra("customeModel", typeModel);
					startActivity(intent);
				}
			}
		});
	}
	

	private void nextPage(CustomTypeModel last) {
		if (!isLoading && last != null) {
			// Asks for 10 items starting at that index; the flag then blocks further requests
			// until customeCallBack clears it.
			new CustomTask(ScrollType.this, pageModel).execute(String.valueOf(last.index), "10");
			isLoading = true;//已发出请求，正在加载
			addLoading();
		}
	}
	/**
	 * 设置ViewPager相关属性以及设置数据，数据绑定
	 */
	private void initPageView() {
		// Banner rows are read from the database for this page's s_id and templet_id; with none,
		// the banner area stays empty.
		mData = dao.getBannerCustomeModel(pageModel.s_id, pageModel.templet_id);
		if (mData.size() > 0) {
			removeLoadingView();
		}
		// Clearing first lets each later call from customeCallBack replace the previous banner
		// instead of stacking a new one on it.
		mainContainer.removeAllViews();
		int width = AppContext.getAppContext().getWindowWidth();
		int height = (int) (width * aspectRatio);
		
		if (mData.size() == 1) {//数目为1时，显示图，不滚动
			initSingleImage(null);
		} else if (mData.size() > 1) {//数目大于1时为滚动播放
			mPager = new InfiniteViewPager(this);
			// This id is what the progress bar's BELOW rule refers to further down.
			mPager.setId(1);
			if (adapter == null) {
				adapter = new MyPageAdapter();
			}
			mPager.setRealCount(mData.size());
			mPager.setAdapter(adapter);
			mainContainer.addView(mPager, width, height);
			
			//viewPager点击事件
			ViewPagerOnTouchListener touchListener = new ViewPagerOnTouchListener(mData.size());
			touchListener.setListener(new ItemClickListener() {
				@Override
				public void itemClick() {
					int index = mPager.getCurrentItem();
					CustomTypeModel model = mData.get(index % mData.size());
					Intent intent = new Intent(ScrollType.this, CustomeTypeDetialActivity.class);
					intent.putExtra("customeModel", model);
					startActivity(intent);
				}
			});
			mPager.setOnTouchListener(touchListener);
			
			bannerExpoName = new TextView(this);
			bannerExpoName.setGravity(Gravity.CENTER_VERTICAL);
			bannerExpoName.setBackgroundResource(R.drawable.banner_news_div_bg);
			bannerExpoName.setPadding(10, 5, 0, 5);
			bannerExpoName.setTextColor(getResources().getColor(R.color.white));
			bannerExpoName.setText(mData.get(0).name);
			LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mainContainer.addView(bannerExpoName, params);
			
			mProgress = new ProgressBar(this);
			// Sets the field named mOnlyIndeterminate to false by reflection, because ProgressBar
			// ignores setIndeterminate(false) while that field is true.
			BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
			mProgress.setIndeterminate(false);
			// The bar is 3 dp high; at a density of 2.0 that is 6 pixels.
			int bannerProgressHeight = (int) (3.0f * AppContext.getAppContext().getDensity());
			mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
			mProgress.setBackgroundColor(getResources().getColor(R.color.white));
			RelativeLayout.LayoutParams progressParam = new RelativeLayout.LayoutParams(width, bannerProgressHeight);
			progressParam.addRule(RelativeLayout.BELOW, 1);
			mainContainer.addView(mProgress, progressParam);
			
			mProgress.setMax(1000);
			// The bar starts with one slot filled; with 4 banners that is 1000 / 4 = 250.
			mProgress.setProgress(mProgress.getMax() / mData.size());
			
			// The position passed to setDisplayContent is used directly as an index into mData to
			// set the caption.
			mPager.setOnPageChangeListener(new ShortNewsOnPageChangeListener(mPager, mProgress, mData.size()) {
				@Override
				public void setDisplayContent(int position) {
					bannerExpoName.setText(mData.get(position).name);
				}
			});
		}
		
	}
	
	/**
	 * 图片数为1时显示头图
	 * @param bitmap  
	 * <p>若bitmap为空，则从mData中第一项的缓存文件读取；否则，直接显示</p>
	 */
	private void initSingleImage(Bitmap bitmap) {
		// With a null bitmap, the first banner's image is read from the cache file; for an address
		// ending in "/pic.jpg", the file is the save path plus "/pic.jpg.tmp".
		mainContainer.removeAllViews();
		int width = AppContext.getAppContext().getWindowWidth();
		int height = (int) (width * aspectRatio);
		String imgUrl = null;
		//bitmap为空，读取缓存
		if (bitmap == null) {
			imgUrl = mData.get(0).headline_img;
			// The file name is the last "/" segment with a leading slash, as the image loader
			// names it, so it joins the save path directly.
			String name = "/" + imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
			//从缓存文件中读取已下载的图片
			bitmap = BitmapFactory.decodeFile(AppContext.getAppContext().getImageSavePath() + name + ".tmp");
		}
		
		// A bitmap shows the image with a shade, a caption, and a click that opens the first item;
		// without one, a black placeholder with a spinner fills the same box.
		if (bitmap != null) {
			singleImg = new ImageView(this);
			singleImg.setImageBitmap(bitmap);
			singleImg.setScaleType(ScaleType.FIT_XY);
			singleImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomTypeModel model = mData.get(0);
					Intent intent = new Intent(ScrollType.this, CustomeTypeDetialActivity.class);
					intent.putExtra("customeModel", model);
					startActivity(intent);
				}
			});
			mainContainer.addView(singleImg, width, height);
			ImageView shade = new ImageView(this);
			shade.setBackgroundResource(R.drawable.gallery_shade_up);
			mainContainer.addView(shade, width, LayoutParams.WRAP_CONTENT);
			
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			bannerExpoName = new TextView(this);
			bannerExpoName.setBackgroundResource(R.drawable.banner_news_div_bg);
			bannerExpoName.setGravity(Gravity.CENTER_VERTICAL);
			bannerExpoName.setPadding(10, 5, 0, 5);
			bannerExpoName.setTextColor(getResources().getColor(R.color.white));
			mainContainer.addView(bannerExpoName, param);
			bannerExpoName.setText(mData.get(0).name);
		} else {//否则显示加载背景
			// imgUrl is always set on this branch, since a non-null bitmap passed in would have
			// taken the branch above.
			RelativeLayout bgLayout = new RelativeLayout(this);
			bgLayout.setBackgroundColor(getResources().getColor(R.color.black));
			RedLoadingView lView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
			LayoutParams param = new RelativeLayout.LayoutParams(width, height);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			bgLayout.addView(lView, param);
			mainContainer.addView(bgLayout, width, height);
			//下载图片
			new SingleImageLoader(this,
					AppContext.getAppContext().getImageSavePath()).execute(
					AppContext.getAppContext().getImagePrefix() + imgUrl);
		}
	}
	/**
	 * 使LisView高度充满整个ScrollView
	 * @param listView
	 */
	private void setListViewHeightBasedOnChilren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Every row is built and measured unconstrained, then the dividers are added; for example,
		// 5 rows of 120 with 2-pixel dividers give 600 + 4 * 2 = 608.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			// 计算子项View的宽高
			totalHeight += listItem.getMeasuredHeight();
			// 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
	}
	private void initListView() {
		// The cursor is tied to the activity's lifecycle through startManagingCursor and shared
		// with the adapter; customeCallBack requeries this same cursor.
		cursor = dao.getListCustomeModel(pageModel.s_id, pageModel.templet_id);
		if (cursor.getCount() > 0) {
			removeLoadingView();
		}
		startManagingCursor(cursor);
		listAdapter = new CustomeTypeListAdapter(this, cursor);
		listview.setAdapter(listAdapter);
		setListViewHeightBasedOnChilren(listview);
	}

	/**
	 * The first request asks for 20 items from offset 0, and does nothing if one is already
	 * running.
	 */
	private void getLatestData() {
		if (!isLoading) {
			isLoading = true;
			new CustomTask(ScrollType.this, pageModel).execute("0", "20");
		}
	}

	private void initTitle() {
		showLeft = (ImageButton) findViewById(R.id.show_left);
		title = (TextView) findViewById(R.id.text_title);
		title.setText(pageModel.name);
	}

	/**
	 * 处理图片数减为0时可能出现的问题
	 */
	private void checkHasData() {
		// The spinner is always cleared here, and the no-data image is shown only when both the
		// banner rows and the list cursor are empty.
		removeLoadingView();
		if (mData.size() + cursor.getCount() <= 0) {
			nodata = new ImageView(this);
			nodata.setImageResource(R.drawable.nodata_bg);
			nodata.setBackgroundColor(getResources().getColor(R.color.white));
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			contentView.addView(nodata, params);
		} else {
			if (nodata != null) {
				contentView.removeView(nodata);
			}
		}
	}
	
	@Override
	public void customeCallBack(int bannerCounts, int listCounts) {
		// For example, 5 banners plus 45 list items give 50 and allow paging again; 3 plus 10 keep
		// isLoading true, so nextPage and getLatestData send nothing more.
		if (bannerCounts + listCounts == 50) {//当读出是单页请求的广告数目时，
			isLoading = false;
		}else {
			isLoading = true;// 此刻正在加载，用于防止重复请求
		}
		
		if (bannerCounts + listCounts > 0) {
			removeLoadingView();
		}
		
		// The banner is rebuilt from the database only when the reply brought banner rows.
		if (bannerCounts > 0) {
			initPageView();
		}
		if (listCounts > 0) {
			// The cursor is requeried from the database so that the adapter sees the new rows, and
			// the list height is then worked out again for the ScrollView.
			cursor.requery();
			listAdapter.notifyDataSetChanged();
			setListViewHeightBasedOnChilren(listview);
		}
		checkHasData();
	}
	
	/**
	 * Reports an endless page count and maps each page onto mData by modulo, so the real count
	 * must be above zero before any page is built.
	 */
	class MyPageAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public int getCount() {
			//无穷循环效果
			return Integer.MAX_VALUE;
		}
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE treats every page as changed, so the pager rebuilds its
			// pages on notifyDataSetChanged.
			return POSITION_NONE;
		}
		@Override
		public Object instantiateItem(View container, int position) {
			// For example, with 4 banners, page 10 shows mData[2]; a spinner stands in while
			// CacheManager has no bitmap for it.
			CustomTypeModel model = mData.get(position % mData.size());
			RelativeLayout layout = new RelativeLayout(ScrollType.this);
			layout.setGravity(Gravity.CENTER);
			Bitmap bitmap = CacheManager.getInstance().loadImage(model.headline_img, this);
			if (bitmap == null) {
				RedLoadingView loadingView = new RedLoadingView(ScrollType.this, getResources().getColor(R.color.progress_bar_color));
				LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				layout.addView(loadingView, params);
			}else {
				ImageView img = new ImageView(ScrollType.this);
				img.setImageBitmap(bitmap);
				img.setScaleType(ScaleType.FIT_XY);
				layout.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				ImageView shade = new ImageView(ScrollType.this);
				shade.setBackgroundResource(R.drawable.gallery_shade_up);
				layout.addView(shade, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			
			((ViewPager) container).addView(layout);
			return layout;
		}
		@Override
		public boolean isViewFromObject(View container, Object object) {
			// Each page object is its own view, so a plain identity check is enough.
			return container == object;
		}
	}
	

	/**
	 * Redraws the single banner with the given bitmap and skips the cache-file read.
	 */
	@Override
	public void refreshSingleImage(Bitmap bitmap) {
		initSingleImage(bitmap);
	}
	@Override
	public void onClick(View v) {
		// Clicks are passed on to the main activity, which opens its left or right side menu.
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		case R.id.show_right:
			AppContext.getAppContext().getMainActivity().showRight();
			break;
		}	
	}


}
