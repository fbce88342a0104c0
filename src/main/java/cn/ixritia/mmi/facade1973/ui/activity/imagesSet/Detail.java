/*
 * Shows one image set as an endlessly looping gallery, with a bottom bar for back, download, share
 * and a description toggle. onCreate reads the parcelled model and, when the network is up, starts
 * ImageSetDetailTask. The result comes back through taskCallBack, which shows either a no-data
 * screen or the gallery built by initpage. The adapter reports Integer.MAX_VALUE items and maps
 * each position onto items by modulo. The selection listener moves a progress bar and updates the
 * description text. Share and download look for a cached copy named after the URL's last path
 * segment plus ".tmp" and copy it into the download folder.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.ImageSetModel;
import cn.ixritia.mmi.facade1973.task.ImageSetDetailTask;
import cn.ixritia.mmi.facade1973.task.ProgressChangeTask;
import cn.ixritia.mmi.facade1973.task.SimpleDownloadTask;
import cn.ixritia.mmi.facade1973.ui.base.BaseActivity;
import cn.ixritia.mmi.framework.file.FileManager;
import cn.ixritia.mmi.framework.util.BeanUtils;
import cn.ixritia.mmi.framework.util.NetWorkUtil;
import cn.ixritia.mmi.framework.view.MyGallery;
import cn.ixritia.mmi.framework.view.RedLoadingView;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends BaseActivity implements View.OnClickListener {

	private RedLoadingView loadingView;

	private RelativeLayout mainContainer;

	private RelativeLayout bottomLayout;

	private List<JSONObject> items;

	private MyGalleryAdapter adapter;

	private ImageSetModel model;

	private MyGallery gallery;

	private ImageButton back;

	private ImageButton share;

	private ImageButton info;

	private ImageButton download;

	private TextView infoContent;

	private ScrollView scrollView;
	
	private LinearLayout progressLayout;
	
	protected ProgressBar mProgress;
	
	private boolean isLoading = false;

	/**
	 * Builds the thin progress bar under the gallery; it is called only from initpage, after items
	 * has been set and found non-empty, so the division below cannot be by zero.
	 */
	private void addBottomProgress() {
		this.progressLayout =(LinearLayout) bottomLayout.findViewById(R.id.progress_layout);
		this.mProgress = new ProgressBar(this);
		// A ProgressBar created from a Context defaults to indeterminate-only, and in that state
		// setIndeterminate(false) is ignored, so the field is cleared through BeanUtils first.
		BeanUtils.setFieldValue(mProgress, "mOnlyIndeterminate", false);
		mProgress.setIndeterminate(false);
		// Two density-independent pixels, converted to real pixels with the screen density.
		int progressHeight = (int) (2 * AppContext.getAppContext().getDensity());
		mProgress.setProgressDrawable(getResources().getDrawable(R.drawable.gallery_progress));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, progressHeight);
		progressLayout.addView(mProgress, lp);
		// The range is 0..1000 and the bar starts at one step; for example, 8 items start it at
		// 1000 / 8 = 125.
		mProgress.setMax(1000);
		mProgress.setProgress(mProgress.getMax() / items.size());
	}
	
	private void addLoading() {
		loadingView = new RedLoadingView(this, getResources().getColor(R.color.progress_bar_color));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		mainContainer.addView(loadingView, params);
	}

	/**
	 * Replaces everything in mainContainer, including the loading view, with a centred no-data
	 * image on white.
	 */
	private void checkHasData() {
		mainContainer.removeAllViews();
		ImageView noDataView = new ImageView(this);
		noDataView.setBackgroundColor(getResources().getColor(R.color.white));
		noDataView.setImageResource(R.drawable.nodata_bg);
		LinearLayout layout = new LinearLayout(this);
		layout.setBackgroundColor(getResources().getColor(R.color.white));
		layout.setGravity(Gravity.CENTER);
		layout.addView(noDataView);
		mainContainer.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/** 显示图片描述 */
	private void info() {
		if (items == null || items.size() == 0) {
			return;
		}
		if (infoContent == null) {
			String content = null;
			try {
				content = adapter.getItem(gallery.getSelectedItemPosition()).getString("description");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing "description" leaves content null after the caught exception, so it also
			// falls back to the set's name.
			if (content == null || "".equals(content)) {
				content = model.imgName;
			}
			scrollView.setVisibility(View.VISIBLE);
			infoContent = (TextView) findViewById(R.id.info_content);
			infoContent.setVisibility(View.VISIBLE);
			infoContent.setText(content);
		} else {
			scrollView.setVisibility(View.GONE);
			infoContent.setVisibility(View.GONE);
			infoContent = null;
		}
	}

	private void initBottomView() {
		back = (ImageButton) bottomLayout.findViewById(R.id.back);
		download = (ImageButton) bottomLayout.findViewById(R.id.download);
		share = (ImageButton) bottomLayout.findViewById(R.id.share);
		info = (ImageButton) bottomLayout.findViewById(R.id.info);
		back.setOnClickListener(this);
		download.setOnClickListener(this);
		share.setOnClickListener(this);
		info.setOnClickListener(this);
	}

	/**
	 * isLoading blocks a second request while one is running; with no network, nothing is shown
	 * and nothing is requested.
	 */
	private void initData() {
		if (isLoading) {
			return;
		}
		if (NetWorkUtil.isNetworkAvailable(this)) {
			addLoading();
			new ImageSetDetailTask(this).execute(new String[] { String.valueOf(model.portalAtlasId) });
			isLoading = true;
		}
	}

	/**
	 * On later calls only the adapter is refreshed; the first call replaces the loading view with
	 * a new gallery and wires up its listener and progress bar.
	 */
	private void initpage() {
		if(gallery!=null){
			adapter.notifyDataSetChanged();
		}else{
			gallery = new MyGallery(this);
			mainContainer.removeAllViews();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			mainContainer.addView(gallery, params);
			adapter = new MyGalleryAdapter();
			gallery.setAdapter(adapter);
			// Starts far from position 0 so the user can also scroll left, and a multiple of the
			// size maps to item 0; for example, 5 items start at 500, and 500 % 5 = 0.
			gallery.setSelection(items.size() * 100);
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					int itemIndex = position % items.size();
					if (infoContent != null) {
						try {
							String content = adapter.getItem(itemIndex).getString("description");
							infoContent.setText(content);
						} catch (JSONException e) {
							e.printStackTrace();
							infoContent.setText(model.imgName);
						}
					}
					// The target is one step per item up to and including the selected one; for
					// example, with 8 items, index 2 gives 125 * 3 = 375.
					int step = mProgress.getMax() / items.size();
					new ProgressChangeTask(mProgress, step * (itemIndex+1)).execute();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			addBottomProgress();
		}
	}

	/**
	 * Resets the field so that a second call does nothing.
	 */
	private void removeLoadingView() {
		if (loadingView != null) {
			mainContainer.removeView(loadingView);
			loadingView = null;
		}
	}

	/** 分享: 图片已下载则直接分享, 已缓存则先复制到下载目录再分享, 否则显示提示信息 */
	private void share() {
		if (items == null || items.size() == 0) {
			showToast("无可分享的数据");
			return;
		}
		try {
			JSONObject object = adapter.getItem(gallery.getSelectedItemPosition());
			String imgUrl = object.getString("imgUrl");
			String content = object.getString("description");
			// The name keeps its leading "/", for example "/b.jpg" from ".../a/b.jpg", and that
			// form is what both paths below are built from.
			String name = imgUrl.substring(imgUrl.lastIndexOf("/"));
			File downloadImg = new File("/mnt/sdcard/download/" + name);
			if (downloadImg.exists()) {
				share(content, downloadImg.getAbsolutePath());
			} else {
				String filePath = AppContext.getAppContext().getImageSavePath() + name + ".tmp";
				File file = new File(filePath);
				if (file.exists()) {
					File parent = new File("/mnt/sdcard/download");
					parent.mkdirs();
					if (downloadImg.exists()) {
						downloadImg.delete();
					}
					FileManager.getInstance().binaryFileCopy(file, downloadImg);
					share(content, downloadImg.getAbsolutePath());
				} else {
					showToast("待图片加载完整后再分享");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("分享失败");
		}
	}

	/** 下载图片 */
	public void download() {
		if (items == null || items.size() == 0) {
			showToast("无可下载的图片");
			return;
		}
		try {
			JSONObject object = adapter.getItem(gallery.getSelectedItemPosition());
			final String imgUrl = object.getString("imgUrl");
			final String name = imgUrl.substring(imgUrl.lastIndexOf("/"));
			String path = AppContext.getAppContext().getImageSavePath() + name + ".tmp";
			final File file = new File(path);
			if (file.exists()) {
				// The copy runs later through the current thread's message queue, not on a worker
				// thread.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						new File("/mnt/sdcard/download").mkdirs();
						File target = new File("/mnt/sdcard/download/" + name);
						FileManager.getInstance().binaryFileCopy(file, target);
						showToast("已经下载到" + target.getAbsolutePath());
					}
				});
			} else {
				File parent = new File("/mnt/sdcard/download");
				parent.mkdirs();
				File target = new File("/mnt/sdcard/download/" + name);
				// Deletes an older file at the target before SimpleDownloadTask, which receives
				// the URL and the target path, writes the new one.
				if (target.exists()) {
					target.delete();
				}
				new SimpleDownloadTask(this).execute(new String[] { imgUrl, target.getAbsolutePath() });
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast("下载失败");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.share:
			share();
			break;
		case R.id.download:
			download();
			break;
		case R.id.info:
			info();
			break;
		}
	}

	/**
	 * model has to be set before initData, which reads portalAtlasId from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.model = getIntent().getParcelableExtra("model");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_set_detial);
		mainContainer = (RelativeLayout) findViewById(R.id.main_container);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		scrollView = (ScrollView) findViewById(R.id.scroll_layout);
		initBottomView();
		initData();
	}

	/**
	 * Receives the result of ImageSetDetailTask; null or empty data shows the no-data screen.
	 * isLoading is cleared on both paths so initData can run again.
	 */
	public void taskCallBack(List<JSONObject> dataSource) {
		removeLoadingView();
		if (dataSource == null || dataSource.size() == 0) {
			checkHasData();
		} else {
			items = dataSource;
			initpage();
		}
		isLoading = false;
	}

	/**
	 * Makes the gallery endless by reporting Integer.MAX_VALUE items and folding each position
	 * back into items with modulo.
	 */
	class MyGalleryAdapter extends BaseAdapter {

		private int windowWidth;

		private int windowHeight;

		public MyGalleryAdapter() {
			super();
			windowWidth = AppContext.getAppContext().getWindowWidth();
			windowHeight = AppContext.getAppContext().getWindowHeight();
		}

		public int getCount() {
			return Integer.MAX_VALUE;
		}

		public JSONObject getItem(int position) {
			return items.get(position %items.size());
		}

		public long getItemId(int position) {
			return 0L;
		}

		/**
		 * Reuses the row and its ViewHold tag when a view is recycled, and inflates a new row only
		 * when convertView is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold hold = null;
			if (convertView == null) {
				hold = new ViewHold();
				convertView = getLayoutInflater().inflate(R.layout.layout_image_set_detial_item, null);
				hold.img = (ImageView) convertView.findViewById(R.id.item);
				hold.loading = (RedLoadingView) convertView.findViewById(R.id.loading);
				convertView.setTag(hold);
			} else {
				hold = (ViewHold) convertView.getTag();
			}

			JSONObject object = items.get(position % items.size());
			// A missing "imgUrl" leaves the empty string, which is then passed to the cache
			// lookup.
			String imgUrl = "";
			try {
				imgUrl = object.getString("imgUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			hold.loading.setColor(getResources().getColor(R.color.progress_bar_color));
			hold.loading.setStyle(RedLoadingView.STYLE.NORMAL);
			// A null bitmap shows the spinner and clears the image, so a recycled row does not
			// keep showing the previous picture.
			Bitmap bitmap = CacheManager.getInstance().loadImage(imgUrl, this);
			if (bitmap != null) {
				hold.loading.setVisibility(View.GONE);
				hold.img.setImageBitmap(bitmap);
			} else {
				hold.loading.setVisibility(View.VISIBLE);
				hold.img.setImageBitmap(null);
			}
			return convertView;
		}
	}

	/**
	 * Holds the child views of one gallery row so a recycled row does not need new findViewById
	 * calls.
	 */
	static class ViewHold {
		ImageView img;
		
		RedLoadingView loading;
	}

}
