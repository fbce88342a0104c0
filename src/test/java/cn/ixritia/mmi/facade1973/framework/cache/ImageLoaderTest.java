package cn.ixritia.mmi.facade1973.framework.cache;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.framework.cache.ImageLoader;

import java.io.File;

import org.junit.Test;

public class ImageLoaderTest extends SiteTestBase {

	/** A list's image comes from the site and shows in its row; a loader with empty memory then finds it on
	 * disk (the .tmp file under the image save path) without the network. */
	@Test
	public void imageFromSiteToDiskAndRow() {
		ListView list = (ListView) centre(startAt("短讯")).findViewById(R.id.listview);
		String dir = AppContext.getAppContext().getImageSavePath();
		ImageView img = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.short_img);
		assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		assertNotNull(new ImageLoader("http://127.0.0.1:1/app/", dir).loadImage("img/shortnews.png", (BaseAdapter) null));
	}

	/** A pager's sized image is saved under its sized name, and an https address is taken as it is. */
	@Test
	public void sizedPagerImageAndHttpsAddress() {
		String dir = AppContext.getAppContext().getImageSavePath();
		ImageLoader loader = new ImageLoader(server.root() + "/", dir);
		PagerAdapter pager = new PagerAdapter() {
			public int getCount() {
				return 0;
			}

			public boolean isViewFromObject(View view, Object object) {
				return false;
			}
		};
		assertNull(loader.loadImage("img/pic1.png", pager, 100, 50));
		runTasks();
		assertTrue(new File(dir + "/pic1.png.tmp100x50").exists());

		Bitmap b = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		loader.addImage2Cache("https://example.com/a.png", b);
		assertSame(b, loader.loadImage("https://example.com/a.png", (BaseAdapter) null));
	}
}
