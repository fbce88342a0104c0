/*
 * Drives the company module end to end: company list paging, a company's product list paging by a
 * drag, then a product detail with favourite and back. A second test feeds the product list an
 * empty result to get the no-data picture. The static helpers scrollToEnd, next and text are
 * shared with other tests.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.db.FavouriteDao;
import cn.ixritia.mmi.facade1973.model.Company;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;
import cn.ixritia.mmi.framework.net.UrlHold;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class CompanyActivityTest extends SiteTestBase {

	/** A list to its last row, its scroll listener told as the start's `scroll` does; then the tasks run. */
	public static void scrollToEnd(ListView l) {
		// Selecting the last row does not notify the scroll listener, so it is fetched from the
		// private field and called directly.
		l.setSelection(l.getCount() - 1);
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(l, "mOnScrollListener");
		// Reports the last row as the first visible row of 1, with the full count as the total, so
		// first + visible equals total.
		s.onScroll(l, l.getCount() - 1, 1, l.getCount());
		// Gives the next-page task 2 seconds to finish.
		host.Session.runTasks(2);
	}

	/** The next started activity, checked to be of that class, built and shown. */
	static <T extends Activity> T next(Class<T> cls) {
		// Takes the queued intent off the list, so each started activity is returned once.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Built with that intent so that its extras reach the activity.
		T a = Robolectric.buildActivity(cls, i).setup().get();
		host.Session.runTasks(2);
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Companies page by 20; a company shows its products (paging), a product its detail. */
	@Test
	public void companiesProductsAndDetail() {
		MainActivity main = startAt("企业");
		ListView list = (ListView) centre(main).findViewById(R.id.listview);
		// The first page has 20 rows; after the scroll the second page adds 5, making 25.
		assertEquals(20, list.getCount());
		scrollToEnd(list);
		assertEquals(25, list.getCount());
		// After both pages have loaded, the last company id is stored as 1025.
		assertEquals(1025, PropertyManager.getInstance().getLastCompanyId());

		list.performItemClick(null, 0, 0);
		CompanyProductListActivity products = next(CompanyProductListActivity.class);
		ListView productList = (ListView) products.findViewById(R.id.product_list);
		assertEquals(20, productList.getCount());
		ScrollView scroll = (ScrollView) products.findViewById(R.id.scroll_view);
		// Scrolls to the bottom of the content so that the upward drag below reaches the list's
		// end.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		int[] drag = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < 4; k++) // a drag up: the scroll view takes it from the list at the first move
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 50, drag[k], 10, 300 - Math.min(k, 2) * 100, 0));
		runTasks();
		assertEquals(25, productList.getCount());

		// Stored higher than the product about to be opened, so the later check of 20002 shows the
		// value is overwritten rather than kept as a maximum.
		PropertyManager.getInstance().saveLastProductId(99999);
		productList.performItemClick(null, 1, 0);
		ProductDetialActivity detail = next(ProductDetialActivity.class);
		assertEquals("智能手机X2", text(detail, R.id.name));
		assertEquals("¥1999.00", text(detail, R.id.price));
		assertEquals(20002, PropertyManager.getInstance().getLastProductId());
		// The favourite just saved is expected first in FavouriteDao's list.
		detail.findViewById(R.id.favourite).performClick();
		assertEquals("智能手机X2", new FavouriteDao().getFavourites(4).get(0).name);
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	/** With the site unreachable, an answer with an empty banner and no list shows the no-data picture. */
	@Test
	public void emptyBannerAndNoListShowNoData() {
		// Port 1 on localhost refuses connections, so no request of the activity can succeed.
		UrlHold.refreshURL("http://127.0.0.1:1/app");
		Intent i = new Intent().putExtra("companyModel", new Company());
		CompanyProductListActivity a = Robolectric.buildActivity(CompanyProductListActivity.class, i).setup().get();
		// The test calls the callback itself with an empty product list and null, as the failed
		// load would.
		a.taskCallBack(new ArrayList<Product>(), null);
		// The container's first child being an ImageView marks the no-data picture.
		assertTrue(((ViewGroup) a.findViewById(R.id.main_container)).getChildAt(0) instanceof ImageView);
	}
}
