/*
 * Walks the product type screen opened from "产品". A tap on the first top-level type shows its
 * child types in the same list, with the parent as the title. A tap on a child that has no types
 * below it opens SearchResultActivity for that type, and the third result there opens the product
 * detail.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;

import org.junit.Test;

public class ProductTypeActivityTest extends SiteTestBase {

	/** The types, a type's child types, a type without them lists its products (search by type); a tap opens one. */
	@Test
	public void typesChildTypesProductsAndDetail() {
		MainActivity main = startAt("产品");
		View centre = centre(main);
		ListView list = (ListView) centre.findViewById(R.id.listview);
		assertEquals("电子产品 服装 食品", names(list));
		list.performItemClick(null, 0, 0);
		// runTasks follows each tap so the work the tap starts has run before the list is read.
		runTasks();
		assertEquals("手机 电脑", names(list));
		assertEquals("电子产品", ((TextView) centre.findViewById(R.id.text_title)).getText().toString());
		list.performItemClick(null, 0, 0);
		runTasks();

		SearchResultActivity result = CompanyActivityTest.next(SearchResultActivity.class);
		ListView products = (ListView) result.findViewById(R.id.result_list);
		assertEquals("手机", CompanyActivityTest.text(result, R.id.text_title));
		assertEquals(20, products.getCount());
		products.performItemClick(null, 2, 0);
		assertEquals("智能手机X3", CompanyActivityTest.text(CompanyActivityTest.next(ProductDetialActivity.class), R.id.name));
	}

	/**
	 * Joins each adapter item's toString() with single spaces; three items give, for example,
	 * "电子产品 服装 食品".
	 */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++)
			b.append(i > 0 ? " " : "").append(list.getAdapter().getItem(i));
		return b.toString();
	}
}
