/*
 * Checks the search screen opened from "搜索": five tabs, a blank key refused with a toast, and a
 * company keyword search that passes key, search_type and menu to SearchResultActivity, pages and
 * opens a company. It also covers a product search by spinner type and an expo search with a start
 * date. search() picks a tab, fills that tab's form, presses search and runs tasks.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.view.FixedTabsView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchActivityTest extends SiteTestBase {

	/** The form of that tab (chosen by a tap on it), filled with the key, and its search button pressed. */
	private View search(FixedTabsView tabs, int tab, String key) {
		tabs.getChildAt(tab).performClick();
		View form = ((SearchActivity) tabs.getContext()).getFragment(tab).getView();
		((EditText) form.findViewById(R.id.search_key)).setText(key);
		form.findViewById(R.id.search_button).performClick();
		runTasks();
		return form;
	}

	private static ListView results(SearchResultActivity a) {
		return (ListView) a.findViewById(R.id.result_list);
	}

	/** A tab per module of types 1 to 5; keyword, product type and expo date searches, paging, a tap. */
	@Test
	public void searchEachKindPageAndOpen() {
		FixedTabsView tabs = first(centre(startAt("搜索")), FixedTabsView.class);
		assertEquals(5, tabs.getChildCount());
		assertEquals("展会", ((Button) tabs.getChildAt(4)).getText().toString());

		// A single space counts as no key: a toast is shown and no activity is started.
		search(tabs, 0, " ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		search(tabs, 0, "公司");
		// peek, unlike get, leaves the intent queued for the CompanyActivityTest.next call below.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("公司", i.getStringExtra("key"));
		assertEquals(0, i.getIntExtra("search_type", -1));
		assertEquals(2, ((MainMenu) i.getParcelableExtra("menu")).s_id);
		ListView list = results(CompanyActivityTest.next(SearchResultActivity.class));
		assertEquals(20, list.getCount());
		CompanyActivityTest.scrollToEnd(list);
		assertEquals(25, list.getCount());
		list.performItemClick(null, 0, 0);
		CompanyActivityTest.next(CompanyProductListActivity.class);

		// The product tab is clicked by hand instead of through search(), because the type list
		// must load and a type be chosen before the button is pressed.
		tabs.getChildAt(3).performClick();
		runTasks(); // the product types
		View form = ((SearchActivity) tabs.getContext()).getFragment(3).getView();
		Spinner types = (Spinner) form.findViewById(R.id.product_type);
		assertEquals("电子产品", types.getAdapter().getItem(1));
		types.setSelection(1);
		form.findViewById(R.id.search_button).performClick();
		runTasks();
		list = results(CompanyActivityTest.next(SearchResultActivity.class));
		assertEquals(20, list.getCount());

		// The start date is typed before search(), since search() presses the button at once; this
		// form is read ahead of the tab click.
		form = ((SearchActivity) tabs.getContext()).getFragment(4).getView();
		((EditText) form.findViewById(R.id.expo_start)).setText("2026-01-01");
		search(tabs, 4, "展");
		i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("2026-01-01", i.getStringExtra("expo_start"));
		list = results(CompanyActivityTest.next(SearchResultActivity.class));
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("国际汽车展", ((TextView) row.findViewById(R.id.title)).getText().toString());
	}
}
