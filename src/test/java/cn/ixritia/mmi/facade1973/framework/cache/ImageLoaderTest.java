package cn.ixritia.mmi.facade1973.framework.cache;

import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.framework.cache.ImageLoader;

import org.junit.Test;

public class ImageLoaderTest extends SiteTestBase {

	/** J22: a list's image comes from the site and shows in its row; a loader with empty memory then finds it on
	 * disk (the .tmp file under the image save path) without the network. */
	@Test
	public void imageFromSiteToDiskAndRow() {
		ListView list = (ListView) centre(startAt("短讯")).findViewById(R.id.listview);
		String dir = AppContext.getAppContext().getImageSavePath();
		ImageView img = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.short_img);
		assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		assertNotNull(new ImageLoader("http://127.0.0.1:1/app/", dir).loadImage("img/shortnews.png", (BaseAdapter) null));
	}
}
