package cn.ixritia.mmi.facade1973.app;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ixritia.mmi.framework.cache.ImageLoader;
import cn.ixritia.mmi.framework.util.com.example.android.bitmapfun.util.ImageFetcher;

/**
 * CacheManager
 * 
 */
public class CacheManager {

    private ImageLoader imageLoader;
    
    /**
     * instance
     */
    private static CacheManager instance;

    /**
     * imageFetcher
     */
    protected ImageFetcher mImageFetcher;

    /**
     * CacheManager
     */
    private CacheManager() {
        // Needs AppContext, and through getImagePrefix also PropertyManager, to be initialised
        // already; otherwise getAppContext throws.
        imageLoader = new ImageLoader(AppContext.getAppContext().getImagePrefix(), AppContext.getAppContext().getImageSavePath());
    }

    /**
     * getInstance
     * 
     * @return CacheManager
     */
    public static synchronized CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager();
        }
        return instance;
    }

    /**
     * loadImage
     * 
     * @param url
     * @param adapter
     * @return Bitmap
     */
    public Bitmap loadImage(String url, PagerAdapter adapter) {
        // Passing a width and height of 0 selects the ImageLoader default size.
        return imageLoader.loadImage(url, adapter, 0, 0);
    }
    
    /**
     * loadImage
     * 
     * @param url
     * @param adapter
     * @return Bitmap
     */
    public Bitmap loadImage(String url, PagerAdapter adapter, int width, int height) {
        return imageLoader.loadImage(url, adapter, width, height);
    }

    /**
     * loadImage
     * 
     * @param url
     * @param adapter
     * @return Bitmap
     */
    public Bitmap loadImage(String url, BaseAdapter adapter) {
        return imageLoader.loadImage(url, adapter);
    }
    
    /**
     * loadImage
     * 
     * @param url
     * @param adapter
     * @return Bitmap
     */
    public Bitmap loadImage(String url, BaseAdapter adapter, int width, int height) {
        return imageLoader.loadImage(url, adapter, width, height);
    }

    /**
     * loadImage
     * 
     * @param url
     * @param imageView
     */
    public Bitmap loadImage(String url, ImageView imageView) {
        return imageLoader.loadImage(url, imageView,0,0);
    }
    
    /**
     * loadImage
     * @param url
     * @param imageView
     * @param width 图片宽度
     * @param height 图片高度
     * @return
     */
    public Bitmap loadImage(String url, ImageView imageView, int width, int height) {
        return imageLoader.loadImage(url, imageView, width, height);
    }

}
