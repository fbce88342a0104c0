/*
 * Loads bitmaps by URL through three tiers: a strong-reference LRU map, a soft-reference map, and
 * files under save_parent_path, with an AsyncTask download as the last resort. Each loadImage
 * overload prefixes relative paths with image_pre, restarts a 30-second timer that empties both
 * memory maps, and checks memory, then disk. On a miss it queues a download, unless taskStack
 * already holds the URL. loadImageFromInternet runs on a background thread, saves the file and
 * decodes it. onPostExecute on the UI thread drops the URL from taskStack, caches the bitmap and
 * refreshes the adapter or ImageView.
 */
package cn.ixritia.mmi.framework.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixritia.mmi.framework.net.HttpProxy;
import cn.ixritia.mmi.framework.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 图片加载的类
 * 
 */
public class ImageLoader {

	private static final String TAG = "ImageLoader";
	// 缓存的最大个数
	private static final int MAX_CAPACITY = 10;
	/**
	 * Inactivity window in milliseconds: each loadImage call postpones clear() by this long, so
	 * the memory caches empty only after 30 seconds without loads.
	 */
	private static final long DELAY_BEFORE_PURGE = 30 * 1000;

	private String image_pre = null;
	private String save_parent_path = null;

	// 第一级缓存, 强引用缓存
	private HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(
			5, 0.75F, true) {
		private static final long serialVersionUID = 1L;

		/** 重写父类的方法,['removeEldestEntry()'返回true，最老的项目将被移除。] */
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// The true third constructor argument orders the map by access, so eldest is the least
			// recently used entry. Once an insert makes the size 11, that entry is demoted to the
			// soft map and dropped here.
			if (size() > MAX_CAPACITY) {
				// 把第一次缓存，最尾部的缓存移动到高一级缓冲区。
				mSecondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	// 第二级缓存, 软引用缓存。
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			5);

	// 下载图片的队列
	private Vector<String> taskStack = new Vector<String>();
	/**
	 * Posted on mPurgeHandler, which is bound to the Looper of the thread that built this loader.
	 */
	private Runnable mClearCache = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};
	private Handler mPurgeHandler = new Handler();

	/**
	 * @param image_pre
	 *            图片的URL的前缀
	 * @param save_parent_path
	 *            缓存文件存放的父文件夹
	 */
	public ImageLoader(String image_pre, String save_parent_path) {
		super();
		this.image_pre = image_pre;
		this.save_parent_path = save_parent_path;
	}

	/** 清除所有的缓存 */
	private void clear() {

		/** 清除一级，强引用缓存 */
		mFirstLevelCache.clear();
		/** 清除二级，软引用缓存 */
		mSecondLevelCache.clear();
	}

	/**
	 * 解析传入的File文件，Decodes image and scales it to reduce memory
	 * consumption
	 **/
	private Bitmap decodeFile(File f) {

		// The first pass reads only the dimensions, and the second decodes with the chosen
		// inSampleSize. A missing file returns null without logging, which callers treat as a disk
		// miss.
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();

			/**
			 * 如果设置为TRUE，解码器只返回bitmap的界限大小 (width和height在 outWidth和outHeight
			 * 中返回),不返回pixel数据；这个功能是为了能够在解码之前查询bitmap。
			 */
			o.inJustDecodeBounds = true;

			FileInputStream fis = new FileInputStream(f);

			/** 解码Bitmap，在这里是为了获取bitmap的界限大小 */
			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;

			// 获取此bitmap的最宽值
			int width_tmp = o.outWidth;
			// 获取此bitmap的最高值
			int height_tmp = o.outHeight;

			// Worked case for 640x480: halving gives 320x240 (scale 2), then 160x120 (scale 4),
			// then stops because 120/2 is below 70; the step below backs off to scale 2, so the
			// image decodes at 320x240.
			int scale = 1;
			// 宽高逐次减半，scale 按2的指数递增。
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			if (scale >= 2) {
				scale /= 2;
			}

			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			fis = new FileInputStream(f);
			Bitmap b = BitmapFactory.decodeStream(fis, null, o2);
			fis.close();
			return b;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 作用 ： 从本地SDCard卡，加载相应的图片。
	 * 
	 */
	private Bitmap getBitmapFromSDCard(String url, int width, int height) {
		// The name is the last URL segment with its slash, plus .tmp and, for a positive width,
		// WxH. For example, url .../img/b.jpg at 100x80 gives save_parent_path + /b.jpg.tmp100x80,
		// the same name loadImageFromInternet saves under.
		String absoluteSDCardPath = null;

		/** 如果宽度大于0，文件名后缀附加 “宽x高”。 */
		if (width > 0) {
			absoluteSDCardPath = save_parent_path + url.substring(url.lastIndexOf("/")) + ".tmp" + width + "x" + height;
		} else {
			absoluteSDCardPath = save_parent_path + url.substring(url.lastIndexOf("/")) + ".tmp";
		}

		return decodeFile(new File(absoluteSDCardPath));
	}

	/**
	 * 从一级缓存中获取图片
	 * 主要作用 ： 当从 mFirstLevelCache 获取到图片时，先remove(key)，然后重新添加到第一级缓存末尾
	 */
	private Bitmap getFromFirstLevelCache(String url) {

		// Locked on the same map as addImage2Cache.
		synchronized (mFirstLevelCache) {

			/** 先从第一级的缓存中尝试获取这个Bitmap */
			final Bitmap bitmap = mFirstLevelCache.get(url);

			if (bitmap != null) {

				// 先从相应的位置中移除，注意这个mFirstLevelCache.remove()的参数为key值
				mFirstLevelCache.remove(url);
				// 然后重新添加到，mFirstLevelCache的尾部
				mFirstLevelCache.put(url, bitmap);
				return bitmap;
			}
		}

		return null;
	}

	/**
	 * 从二级缓存中获取图片
	 */
	private Bitmap getFromSecondLevelCache(String url) {

		Bitmap bitmap = null;
		// 获取对应URL的软引用
		SoftReference<Bitmap> reference = mSecondLevelCache.get(url);

		if (reference != null) {
			// 相应的bitmap
			bitmap = reference.get();
			// A cleared reference means the bitmap was reclaimed, so the stale entry is removed
			// and null is reported as a miss.
			if (bitmap == null) {
				mSecondLevelCache.remove(url);
			}
		}
		return bitmap;

	}

	/**
	 * 重置清除图片缓存的任务
	 */
	private void resetPurgeTimer() {
		// Removing first keeps at most one pending clear, so the delay restarts from each call
		// instead of stacking.
		mPurgeHandler.removeCallbacks(mClearCache);
		mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}

	/**
	 * ************************************* 对外方法 ************************************
	 */

	/**
	 * 加载过后，图片加载到缓存中。
	 */
	public void addImage2Cache(String url, Bitmap bitmap) {

		if (bitmap == null || url == null) {
			return;
		}

		/** 第一级缓存，LinkedHashMap. 并且自带一个方法，在超过缓存数目时候，往第二级缓存中增加。 */
		synchronized (mFirstLevelCache) {
			mFirstLevelCache.put(url, bitmap);
		}
	}

	/**
	 * 从缓存中获取图片文件
	 */
	public Bitmap getBitmapFromCache(String url) {

		// Relative paths get image_pre prepended; both memory lookups use the trimmed full URL.
		if (url == null || "".equals(url)) {
			return null;
		} else if (!HttpUtil.isUrl(url)) {
			url = image_pre + url;
		}

		Bitmap bitmap;
		bitmap = getFromFirstLevelCache(url.trim());

		if (bitmap == null) {
			bitmap = getFromSecondLevelCache(url.trim());
		}

		return bitmap;
	}

	/******************************************************** 下面的方法，表示加载的步骤。 *********************************************************/

	/** 返回值 ： 在内存中，没有找到，从本地 SDCard 卡中加载图片；本地中也没有访问到，那么就从网络中加载图片。 */
	public Bitmap loadImage(String url, PagerAdapter adapter, int width, int height) {
		Bitmap bitmap = null;

		if (url == null || "".equals(url)) {
			return null;
		} else if (!HttpUtil.isUrl(url)) {
			url = image_pre + url;
		}
		// Rechecked after prefixing, so a path that image_pre does not turn into a URL gives null
		// without touching the caches or the purge timer.
		if (!HttpUtil.isUrl(url)) { /** 图片的URL地址不可用，返回null */
			return null;
		}

		/** 重置清除缓存的定时任务 */
		resetPurgeTimer();
		bitmap = getBitmapFromCache(url.trim());

		// 从本地 SDCard 卡中加载图片
		if (bitmap == null) {
			bitmap = getBitmapFromSDCard(url, width, height);
		}

		/** 从网络上加载图片 */
		if (bitmap == null) {
			if (taskStack.contains(url)) { /** 如果任务栈中，包含这个Url的图片；直接返回，不需要开启额外的线程。 */
				return bitmap;
			}

			// 保存起来，后面开启线程中的图片加载，避免重复加载
			taskStack.add(url);
			// 开启线程，下载加载图片
			new PagerImageLoadTask(width, height).execute(url.trim(), adapter);
		}

		return bitmap;
	}

	/** 返回值 ： 同上；按内存缓存、SDCard、网络的顺序去加载。 */
	public Bitmap loadImage(String url, BaseAdapter adapter) {
		Bitmap bitmap = null;

		if (url == null || "".equals(url)) {
			return null;
		} else if (!HttpUtil.isUrl(url)) {
			url = image_pre + url;
		}
		if (!HttpUtil.isUrl(url)) { /** 图片的URL地址不可用，返回null */
			return null;
		}

		/** 重置清除缓存的定时任务 */
		resetPurgeTimer();

		/** 从本地缓存(内存)中加载图片 */
		bitmap = getBitmapFromCache(url.trim());

		// 从本地 SDCard 卡中加载图片
		if (bitmap == null) {
			// Width and height 0 select the plain .tmp name, and ImageLoadTask's no-argument
			// constructor leaves w and h at 0, so the download is saved under that same name.
			bitmap = getBitmapFromSDCard(url, 0, 0);
		}

		/** 从网络上加载图片 */
		if (bitmap == null) {
			if (taskStack.contains(url)) { /** 如果任务栈中，包含这个Url的图片；直接返回，不需要开启额外的线程。 */
				return bitmap;
			}

			// 保存起来，后面开启线程中的图片加载，避免重复加载
			taskStack.add(url);
			// 开启线程，下载加载图片
			new ImageLoadTask().execute(url.trim(), adapter);
		}

		return bitmap;
	}

	/**
	 * 返回值 ： 同上；按内存缓存、SDCard、网络的顺序去加载;不过，有一些是为高宽判断。
	 * @param width， height 此值的作用，主要用来判断能否从外部 SDCard 卡中加载图片； 如果能加载到图片的话，那么这里就没有必要，继续开启异步加载线程，从服务器上多次下载；这里直接返回BitMap。
	 * 
	 */
	public Bitmap loadImage(String url, BaseAdapter adapter, int width, int height) {
		Bitmap bitmap = null;

		if (url == null || "".equals(url)) {
			return null;
		} else if (!HttpUtil.isUrl(url)) {
			url = image_pre + url;
		}
		if (!HttpUtil.isUrl(url)) { /** 图片的URL地址不可用，返回null */
			return null;
		}

		/** 重置清除缓存的定时任务 */
		resetPurgeTimer();

		bitmap = getBitmapFromCache(url.trim());

		// 从本地 SDCard 卡中加载图片
		if (bitmap == null) {
			bitmap = getBitmapFromSDCard(url, width, height);
		}

		if (bitmap == null) {
			if (taskStack.contains(url)) {
				return bitmap;
			}
			taskStack.add(url);
			new ImageLoadTask(width, height).execute(url.trim(), adapter);
		}
		return bitmap;
	}

	/** 同上，找到图片时直接设置到 ImageView 上。 */
	public Bitmap loadImage(String url, ImageView imageView, int width, int height) {
		Bitmap bitmap = null;

		if (url == null || "".equals(url)) {
			return null;
		} else if (!HttpUtil.isUrl(url)) {
			url = image_pre + url;
		}
		if (!HttpUtil.isUrl(url)) {
			return null;
		}

		/** 重置清除缓存的定时任务 */
		resetPurgeTimer();
		bitmap = getBitmapFromCache(url.trim());

		if (bitmap == null) {
			/** 外部内存中，查找图片 */
			bitmap = getBitmapFromSDCard(url, width, height);
		}

		/** 需要从服务器下载图片 */
		if (bitmap == null) {
			if (taskStack.contains(url)) {
				return bitmap;
			}
			taskStack.add(url);
			new ImageViewLoadTask(width, height).execute(url.trim(), imageView);
		} else {
			// Re-adding moves a memory hit to the tail of the first-level map and promotes a disk
			// or soft-map hit into it.
			imageView.setImageBitmap(bitmap);
			addImage2Cache(url, bitmap);
		}

		return bitmap;
	}

	/** 从Internet上加载图片 */
	public Bitmap loadImageFromInternet(String url, int width, int height) {

		Bitmap bitmap = null;
		// A fresh client per call, closed in the outer finally on every path, including the early
		// null returns.
		AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
		HttpParams httpParams = client.getParams();

		/** 设置连接超时时间和缓冲区大小 */
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 3000);

		HttpGet httpGet = null;
		try {
			try {
				String requestUrl = url;
				if (width > 0) {
					// Appended with a leading &: .../b.jpg?id=1 at 100x80 requests
					// .../b.jpg?id=1&width=100&height=80.
					requestUrl = url + "&width=" + width + "&height=" + height;
				}
				httpGet = new HttpGet(requestUrl);

				HttpResponse response = client.execute(httpGet);
				int stateCode = response.getStatusLine().getStatusCode();

				// Any status other than 200 yields null and writes no file.
				if (stateCode != HttpStatus.SC_OK) {
					Log.d(TAG, "func [loadImage] stateCode=" + stateCode);
					return null;
				}

				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return null;
				} else {
					String fileName = null;
					InputStream is = null;

					try {

						/** 决定输入流中，命名的文件名；这里和前面获取SDCard卡中的图片，文件名是对应的 */
						fileName = url.substring(url.lastIndexOf("/"));
						if (width > 0) {
							fileName += ".tmp" + width + "x" + height;
						} else {
							/** 格式 ：/83f66bdd7aa9.jpg */
							fileName += ".tmp";
						}

						is = entity.getContent();
						// 将流信息保存到文件，并加载显示图片，最后将图片加入缓存
						File parentFile = new File(save_parent_path);
						// mkdirs creates any missing parent folders, and createNewFile makes the
						// target if absent, before saveInputStream is given the stream and the
						// file.
						parentFile.mkdirs();

						File f = new File(save_parent_path + fileName);
						f.createNewFile();
						new HttpProxy().saveInputStream(is, f);
						bitmap = decodeFile(f);

					} catch (Exception e) {
						Log.d("loadImageFromInternet", "error", e);
						// A partly written file would be taken for the image on the next lookup.
						new File(save_parent_path + fileName).delete();
					} finally {
						if (is != null) {
							is.close();
						}
						// The entity is released whether or not saving succeeded; an IOException
						// from these closes reaches the outer catch, which aborts the request.
						entity.consumeContent();
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		} catch (ClientProtocolException e) {
			httpGet.abort();
			e.printStackTrace();
		} catch (IOException e) {
			httpGet.abort();
			e.printStackTrace();
		} finally {
			client.close();
		}

		return bitmap;
	}

	/** ImageViewLoadTask 对应图片控件；PagerImageLoadTask 和 ImageLoadTask 分别对应 PagerAdapter 和 BaseAdapter，加载完成后刷新适配器。*/
	class ImageViewLoadTask extends AsyncTask<Object, Void, Bitmap> {

		/**
		 * url and imageView are set in doInBackground from execute's arguments and read later in
		 * onPostExecute; w and h stay 0 with the no-argument constructor.
		 */
		String url;
		ImageView imageView;
		int w, h;
		
		public ImageViewLoadTask() {

		}

		public ImageViewLoadTask(int width, int height) {
			w = width;
			h = height;
		}
	
		/** 耗时方法，从网络上下载图片 */
		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			imageView = (ImageView) params[1];
			return loadImageFromInternet(url, this.w, this.h);
		}

		/** 下载完成之后，加载图片并更新UI。 */
		@Override
		protected void onPostExecute(Bitmap result) {
			// 将url从加载任务队列中移除
			taskStack.remove(url);

			// The URL leaves taskStack first, so a failed download can be retried by a later
			// loadImage. On success the bitmap is cached under url, so loadImage below finds it in
			// memory and sets it on the ImageView without another download.
			if (result != null) {
				// 将bitmap加入缓存，并加载图片。
				addImage2Cache(url, result);
				loadImage(url, imageView, 0, 0);
			}
		}
	}

	/**
	 * Same flow as ImageViewLoadTask, but on success it caches the bitmap and then calls
	 * notifyDataSetChanged on the PagerAdapter given to execute.
	 */
	class PagerImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

		String url;
		PagerAdapter adapter;
		int w, h;

		public PagerImageLoadTask() {
		}

		public PagerImageLoadTask(int width, int height) {
			w = width;
			h = height;
		}

		/** 耗时方法，从网络上下载图片 */
		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			adapter = (PagerAdapter) params[1];

			// 耗时方法，从网络上下载图片
			return loadImageFromInternet(url, w, h);
		}

		/** 下载完成之后 */
		@Override
		protected void onPostExecute(Bitmap result) {
			// 将url从加载任务队列中移除
			taskStack.remove(url);

			if (result != null) {
				// 将bitmap加入缓存，并刷新适配器。
				addImage2Cache(url, result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * BaseAdapter counterpart of PagerImageLoadTask; its no-argument constructor, used by the
	 * two-argument loadImage, requests and names the file without a size suffix.
	 */
	class ImageLoadTask extends AsyncTask<Object, Void, Bitmap> {

		String url;
		BaseAdapter adapter;
		int w, h;

		public ImageLoadTask() {

		}

		public ImageLoadTask(int width, int height) {
			w = width;
			h = height;
		}

		/** 耗时方法，从网络上下载图片 */
		@Override
		protected Bitmap doInBackground(Object... params) {
			url = (String) params[0];
			adapter = (BaseAdapter) params[1];
			return loadImageFromInternet(url, w, h);
		}

		/** 下载完成之后，刷新适配器 */
		@Override
		protected void onPostExecute(Bitmap result) {
			// 将url从加载任务队列中移除
			taskStack.remove(url);

			// On failure the adapter is left untouched; the URL is already out of taskStack, so
			// the next lookup starts a fresh download.
			if (result != null) {
				// 将bitmap加入缓存，并刷新适配器。
				addImage2Cache(url, result);
				adapter.notifyDataSetChanged();
			}
		}
	}

}
