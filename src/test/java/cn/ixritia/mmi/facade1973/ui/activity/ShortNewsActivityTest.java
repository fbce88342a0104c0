package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.model.ShortNews;
import cn.ixritia.mmi.framework.net.UrlHold;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class ShortNewsActivityTest extends SiteTestBase {

	/** 40 rows from the site, 20 more per scroll to the end until a short page (the site has 65), share of the
	 * text and the row's image file. */
	@Test
	public void pagesOnScrollAndShares() {
		ListView list = (ListView) centre(startAt("短讯")).findViewById(R.id.listview);
		assertEquals(40, list.getCount());
		for (int n : new int[] { 60, 65, 65 }) {
			AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
			l.onScroll(list, list.getCount() - 1, 1, list.getCount());
			runTasks();
			assertEquals(n, list.getCount());
		}
		ShortNews news = (ShortNews) list.getAdapter().getItem(0);
		list.getAdapter().getView(0, null, list).findViewById(R.id.share_button).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(news.content + " "));
		Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(AppContext.getAppContext().getImageSavePath() + "/shortnews.png.tmp", image.getPath());
		assertTrue(new File(image.getPath()).exists());

		// a row reused for an item whose image is not cached any more shows no old picture
		View row = list.getAdapter().getView(0, null, list);
		ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
		new File(image.getPath()).delete();
		list.getAdapter().getView(1, row, list);
		assertNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.short_img)).getDrawable()).getBitmap());
	}

	/** With the site unreachable, the rows cached by an earlier start show. */
	@Test
	public void showsCachedRowsWithoutSite() {
		startAt("短讯");
		UrlHold.refreshURL("http://127.0.0.1:1/app");
		assertEquals(40, ((ListView) centre(startAt("短讯")).findViewById(R.id.listview)).getCount());
	}
}
