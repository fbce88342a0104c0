/*
 * Checks that a product marked as favourite on its detail screen appears in the favourites product
 * tab and opens again on a tap. tab() clicks a tab header first and only then reads that tab's
 * fragment view from the activity.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.Product;
import cn.ixritia.mmi.facade1973.ui.view.FixedTabsView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FavouritesActivityTest extends SiteTestBase {

	private static View tab(FixedTabsView tabs, int tab) {
		tabs.getChildAt(tab).performClick();
		return ((FavouritesActivity) tabs.getContext()).getFragment(tab).getView();
	}

	/** A product saved by the detail's favourite button shows in the product tab once chosen; a tap opens it. */
	@Test
	public void savedProductShowsInItsTab() {
		FixedTabsView tabs = first(centre(startAt("收藏")), FixedTabsView.class);
		assertEquals(5, tabs.getChildCount());
		View products = tab(tabs, 3);
		assertEquals(View.VISIBLE, products.findViewById(R.id.nodata).getVisibility());

		Product p = new Product();
		p.s_id = 20003;
		p.name = "智能手机X3";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetialActivity.class).putExtra("productModel", p);
		// The detail activity is built on its own, with the product passed in the "productModel"
		// extra; only s_id and name are set.
		Robolectric.buildActivity(ProductDetialActivity.class, i).setup().get().findViewById(R.id.favourite).performClick();

		// Switching to tab 4 and back to tab 3 lets the product tab show the favourite added after
		// it was first drawn; the nodata view read earlier is then hidden.
		tab(tabs, 4);
		ListView list = (ListView) tab(tabs, 3).findViewById(R.id.favourite_list);
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, products.findViewById(R.id.nodata).getVisibility());
		list.performItemClick(null, 0, 0);
		assertEquals("智能手机X3", CompanyActivityTest.text(CompanyActivityTest.next(ProductDetialActivity.class), R.id.name));
	}
}
