/*
 * Checks that SearchResultActivity, opened for a company keyword search while the site address
 * points to an unreachable local port, shows the network failure toast and an empty list. It also
 * checks that recreating the activity leaves one child in the content view.
 */
package cn.ixritia.mmi.facade1973.ui.activity.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.activity.SearchResultActivity;
import cn.ixritia.mmi.facade1973.ui.main.LeftFragment;
import cn.ixritia.mmi.framework.net.UrlHold;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SearchResultFragmentTest extends SiteTestBase {

	/** With no page given and the site unreachable, the results say so and stay empty. */
	@Test
	public void unreachableSiteIsTold() {
		// Port 1 on the local machine takes no requests, so the search fails.
		UrlHold.refreshURL("http://127.0.0.1:1/app");
		MainMenu menu = new MainMenu();
		menu.s_id = 2;
		menu.type_id = 1;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtra("menu", menu)
				.putExtra("key", "公司").putExtra("search_type", 0).putExtra(LeftFragment.TITLE, "搜索");
		ActivityController<SearchResultActivity> c = Robolectric.buildActivity(SearchResultActivity.class, i).setup();
		runTasks();
		assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) c.get().findViewById(R.id.result_list)).getCount());
		// a turn of the screen keeps one results list
		c.recreate();
		// c.get() returns the new activity instance after recreate(), so the content view read
		// here belongs to the recreated screen.
		assertEquals(1, ((ViewGroup) c.get().findViewById(android.R.id.content)).getChildCount());
	}
}
