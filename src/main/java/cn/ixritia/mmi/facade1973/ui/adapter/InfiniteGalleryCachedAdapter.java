/*
 * Supplies pages for a gallery that cycles through a set of image URLs. getCount reports a
 * practically endless count when there are at least two images, and getView maps each position
 * back to an image with a modulo before asking the cache for its bitmap. A page with a bitmap
 * shows it full size under a top and a bottom shade; a page without one shows a centred loading
 * view instead. setImgUrls replaces the URLs and refreshes the pages.
 */
package cn.ixritia.mmi.facade1973.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.framework.util.com.example.android.bitmapfun.util.ImageFetcher;
import cn.ixritia.mmi.framework.view.RedLoadingView;

public class InfiniteGalleryCachedAdapter extends BaseAdapter {

    private Context mContext;
    private String[] imgUrls;

    public InfiniteGalleryCachedAdapter(Context context, ImageFetcher imageFetcher, String[] imgUrls) {
        this.mContext = context;
        this.imgUrls = imgUrls;
    }

    @Override
    public int getCount() {
        // Two or more images report Integer.MAX_VALUE so the gallery never reaches an end; one
        // image gives one page and none gives no pages.
        return getRealCount() > 1 ? Integer.MAX_VALUE : getRealCount();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw position, not an image index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The true number of images behind getCount's larger figure; 0 when no array is set.
     */
    public int getRealCount() {
        return imgUrls == null ? 0 : imgUrls.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new layout is built on every call and convertView is not used, so no page is reused.
        RelativeLayout galleryItem = new RelativeLayout(mContext);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        galleryItem.setLayoutParams(layoutParams);
        ImageView shade;
        RelativeLayout.LayoutParams params;
        RedLoadingView loadingView;

        Bitmap bitmap = null;
        // Reached only with at least one image, since getCount gives no pages otherwise.
        if (imgUrls != null) {
            // positions wrap around the image list
            int index = position % imgUrls.length;
            // With three URLs, position 7 reads imgUrls[1]. The adapter itself is passed to the
            // cache along with the URL.
            bitmap = CacheManager.getInstance().loadImage(imgUrls[index], this);
        }
        if (bitmap == null) {
            // add loadingView
            loadingView = new RedLoadingView(mContext, mContext.getResources().getColor(
                    R.color.progress_bar_color));
            RelativeLayout.LayoutParams imgParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imgParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            galleryItem.addView(loadingView, imgParam);

        } else {

            // The bitmap is set as the background, so it stretches to the page's full size instead
            // of keeping its proportions.
            ImageView imageView = new ImageView(mContext);
            imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            galleryItem.addView(imageView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            // add shade
            shade = new ImageView(mContext);
            shade.setBackgroundResource(R.drawable.gallery_shade_up);
            // With no positioning rule, this first shade sits at the page's top edge across its
            // full width.
            galleryItem.addView(shade, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // The second shade gets a bottom-aligned rule so it sits at the lower edge; children
            // added later draw above earlier ones, so both shades cover the image.
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            shade = new ImageView(mContext);
            shade.setBackgroundResource(R.drawable.gallery_shade_down);
            galleryItem.addView(shade, params);
        }

        return galleryItem;
    }

    public void setImgUrls(String[] imgUrls) {
        this.imgUrls = imgUrls;
        notifyDataSetChanged();
    }
}
