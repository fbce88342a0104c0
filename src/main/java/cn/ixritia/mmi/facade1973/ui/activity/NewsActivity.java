/*
 * News module screen: a header with a scrolling gallery of headline images and a progress bar sits
 * above the cached news list. initBanner reads the headline news from NewsDao and fills the
 * gallery. It runs once at creation and again after each page load through the taskCallBack
 * override, so headlines stored by the task appear once the list has been refreshed.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.db.NewsDao;
import cn.ixritia.mmi.facade1973.model.News;
import cn.ixritia.mmi.facade1973.ui.adapter.InfiniteGalleryCachedAdapter;
import cn.ixritia.mmi.facade1973.ui.adapter.NewsAdapter;
import cn.ixritia.mmi.facade1973.ui.listener.GalleryOnItemSelectedListener;
import cn.ixritia.mmi.facade1973.ui.view.ecogallery.infinite.InfiniteGallery;

import java.util.List;

/**
 * 资讯板块：列表上方是头条新闻的无限滚动图片和进度条
 */
public class NewsActivity extends ModuleListActivity {

	private InfiniteGallery gallery;
	private ProgressBar progress;
	private InfiniteGalleryCachedAdapter galleryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with listview as parent for its layout params but not attached; addHeaderView
		// adds it.
		View banner = getLayoutInflater().inflate(R.layout.layout_news_banner, listview, false);
		gallery = (InfiniteGallery) banner.findViewById(R.id.news_gallery);
		progress = (ProgressBar) banner.findViewById(R.id.news_progress);
		gallery.setOnItemSelectedListener(new GalleryOnItemSelectedListener(progress));
		// Added before initList sets the adapter; ListView on older Android versions accepts
		// headers only before setAdapter. The header is not selectable.
		listview.addHeaderView(banner, null, false);
		initBanner();
		initList(new NewsAdapter(this, new NewsDao().getNews(pageModel.s_id, typeId())), 2);
	}

	/** 头条图片；没有头条时不显示 */
	private void initBanner() {
		List<News> headlines = new NewsDao().getHeadlineNews(pageModel.s_id, typeId());
		String[] urls = null;
		if (headlines.size() > 0) {
			urls = new String[headlines.size()];
			for (int i = 0; i < urls.length; i++) {
				urls[i] = headlines.get(i).listImg;
			}
		}
		// With no headlines, urls stays null and both the gallery and the progress bar are hidden.
		int visibility = urls == null ? View.GONE : View.VISIBLE;
		gallery.setVisibility(visibility);
		progress.setVisibility(visibility);
		// The adapter is created once; later refreshes only swap its url array.
		if (galleryAdapter == null) {
			galleryAdapter = new InfiniteGalleryCachedAdapter(this, null, urls);
			gallery.setAdapter(galleryAdapter);
		} else {
			galleryAdapter.setImgUrls(urls);
		}
		// A single image gets no start offset; with 4 images the selection starts at 4000.
		if (urls != null && urls.length > 1) {
			// 从中间的一轮开始，向左向右都能滑动
			gallery.setSelection(urls.length * 1000);
		}
	}

	@Override
	public void taskCallBack(int count) {
		// super runs first so the cursor is requeried and the newest id saved before the banner is
		// rebuilt from the database.
		super.taskCallBack(count);
		initBanner();
	}
}
