/*
 * Shows a paged, cursor-backed list of short news items with images, dates and a share button. The
 * first ShortNewsTask asks for 40 items starting from "0"; scrolling to the bottom asks for 20
 * more after the last item's newsId, and taskCallBack requeries the cursor when a batch arrives.
 * isLoading blocks overlapping requests and stays set once a batch size is not a positive multiple
 * of 20, which ends paging. A loading spinner shows while the list starts empty or a page is being
 * fetched, and an image is attached as the list's empty view.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.db.MainMenuDao;
import cn.ixritia.mmi.facade1973.db.ShortNewsDao;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.model.ShortNews;
import cn.ixritia.mmi.facade1973.task.ShortNewsTask;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.facade1973.ui.view.InfiniteViewPager;
import cn.ixritia.mmi.framework.util.DateUtil;
import cn.ixritia.mmi.framework.util.TimeUtil;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ShortNewsActivity extends BaseActivity implements View.OnClickListener {

	protected InfiniteViewPager mPager;
	private ShortNewsAdapter adapter;

	static class ViewHold {
		ImageView img;
		TextView tx;
		TextView dateTime;
		ImageButton share;
	}

	private LinearLayout layout;
	private TextView title;
	private LayoutInflater inflater;
	private ShortNewsTask task;
	private RedLoadingView loadingView;
	private ListView listview;
	/**
	 * Cursor over the stored short news; both the adapter and getItem read from it.
	 */
	private Cursor mData;
	private boolean isLoading = false;

	/**
	 * Creates the spinner once, centered over the content; later calls only make it visible again.
	 */
	private void addLoading() {
		if (loadingView == null) {
			loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			addContentView(loadingView, params);
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void initPageView() {

		ShortNewsDao dao = new ShortNewsDao();

		mData = dao.getShortNews();

		// Hands the cursor's lifecycle to the activity.
		startManagingCursor(mData);

		// An empty store means nothing can be shown until the first task returns.
		if (mData.getCount() == 0)
			addLoading();

		adapter = new ShortNewsAdapter(this, mData);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires when the last row is visible. On an empty list 0 + 0 == 0 also fires, but
				// getItem(-1) returns null, so nextPage does nothing.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !isLoading) {
					nextPage(adapter.getItem(adapter.getCount() - 1));
				}
			}
		});
		task = new ShortNewsTask(this);
		task.execute(new String[] { "0", String.valueOf(40) });
		// Set here so scrolling during the first load does not start a second request.
		isLoading = true;
	}

	/**
	 * Pages by the newsId of the last row held, not by a count offset.
	 */
	private void nextPage(ShortNews item) {
		if (item != null) {
			task = new ShortNewsTask(this);
			task.execute(new String[] { String.valueOf(item.newsId),
					String.valueOf(20) });
			isLoading = true;
			addLoading();
		}
	}

	private void removeLoadingView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * The image starts GONE, and ListView.setEmptyView shows it only while the adapter is empty;
	 * it is wrapped in a centered layout added beside the list in its parent.
	 */
	private void setNodataView() {
		ImageView view = new ImageView(this);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		view.setImageResource(R.drawable.nodata_bg);
		LinearLayout parent = new LinearLayout(this);
		parent.setGravity(Gravity.CENTER);
		parent.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setVisibility(View.GONE);
		ViewGroup list = (ViewGroup) listview.getParent();
		list.addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listview.setEmptyView(view);
	}

	// ================= FOR WEI BO ================
	private void shareForWeiBoUtil(ShortNews shorts) {
		// Share text is the content, the current date and weekday, and a fixed suffix.
		String text = shorts.content + " " + TimeUtil.currentLocalCNDateString()
				+ "," + DateUtil.getWeekDay() + "--分享来自客户端 Android版";
		final String path = shorts.img;
		// Image file path is the save path plus the last slash-started segment of img plus ".tmp";
		// for img "x/y/b.jpg" that gives savePath + "/b.jpg.tmp".
		share(text, AppContext.getAppContext().getImageSavePath()
				+ path.substring(path.lastIndexOf("/")) + ".tmp");
	}

	private void shareUtil(ShortNews shorts) {
		shareForWeiBoUtil(shorts);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_left:
			AppContext.getAppContext().getMainActivity().showLeft();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// pageModel is optional; without it the title comes from the menu with type id 6, or from
		// a built-in fallback.
		final MainMenu page = intent.getParcelableExtra("pageModel");
		inflater = getLayoutInflater();
		layout = (LinearLayout) inflater.inflate(R.layout.activity_flash_news,
				null);
		setContentView(layout);
		listview = (ListView) findViewById(R.id.listview);
		findViewById(R.id.show_left).setOnClickListener(this);
		title = (TextView) findViewById(R.id.text_title);
		if (page == null) {
			MainMenuDao dao = new MainMenuDao();
			MainMenu menu = dao
					.getMainMenubyTypeId(6);
			if (menu != null) {
				title.setText(menu.name);
			} else {
				title.setText("短讯");
			}
		} else {
			title.setText(page.name);
		}

		initPageView();
		setNodataView();

	}

	class ShortNewsAdapter extends CursorAdapter {
		SimpleDateFormat format = new SimpleDateFormat(
				"EEEE, MMMM dd, yyyy", new Locale("en"));
		/**
		 * Usable image width is the screen width less 24 pixels.
		 */
		float screenWidth = getResources().getDisplayMetrics().widthPixels - 24;

		public ShortNewsAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ImageView img = (ImageView) view.findViewById(R.id.short_img);
			TextView tx = (TextView) view.findViewById(R.id.content);
			TextView dateTime = (TextView) view
					.findViewById(R.id.short_news_time);
			ImageButton share = (ImageButton) view
					.findViewById(R.id.share_button);
			final ShortNews shortNews = new ShortNews(cursor);
			Bitmap bitmap = CacheManager.getInstance().loadImage(shortNews.img,
					adapter);
			// Without a bitmap a 2:1 box is used. Example: a 1080-pixel screen gives width 1056
			// and height 528; a 600x400 bitmap instead gives 400*1056/600 = 704.
			float width = screenWidth;
			float height = (float) (width / 2.0);
			if (bitmap != null) {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}
			int imageWidth = (int) screenWidth;
			int imageHeight = (int) (height * imageWidth / width);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			img.setLayoutParams(params);
			if (bitmap != null) {
				img.setImageBitmap(bitmap);
				img.setScaleType(ImageView.ScaleType.FIT_XY);
			} else {
				// Clears any image left over from a recycled row.
				img.setImageBitmap(null);
			}
			tx.setText(shortNews.content);
			// The pattern prints weekday and month names in English whatever the device locale.
			dateTime.setText(format.format(shortNews.time));
			share.setBackgroundResource(R.drawable.share_in_page_selector);
			share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareUtil(shortNews);
				}
			});
		}

		/**
		 * Returns null when the position is out of range, which nextPage checks for.
		 */
		@Override
		public ShortNews getItem(int position) {
			if (mData.moveToPosition(position)) {
				return new ShortNews(mData);
			}
			return null;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return inflater.inflate(R.layout.item_short_news, null);
		}

	}

	/**
	 * Example: add 40 or 20 re-enables paging, while add 13 or 0 keeps isLoading true, so no
	 * further page is requested. requery refreshes the list with the new rows in every case.
	 */
	public void taskCallBack(int add) {
		removeLoadingView();
		if (add > 0 && add % 20 == 0)
			isLoading = false;
		adapter.getCursor().requery();
	}

}
