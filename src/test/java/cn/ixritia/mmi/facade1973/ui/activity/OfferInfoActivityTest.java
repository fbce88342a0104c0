/*
 * Checks the offer list opened from "供求": the first row's title and summary in the two standard
 * text views, a first page of 20, five more after scrolling to the end, and the last offer id
 * stored.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.PropertyManager;

import org.junit.Test;

public class OfferInfoActivityTest extends SiteTestBase {

	/** The offers show title and summary, 20 a page, the rest on scrolling to the end. */
	@Test
	public void offersAndPaging() {
		ListView list = (ListView) centre(startAt("供求")).findViewById(R.id.listview);
		assertEquals(20, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("求购：不锈钢板材1吨", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("长期大量求购，价格面议。", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		CompanyActivityTest.scrollToEnd(list);
		assertEquals(25, list.getCount());
		assertEquals(4025, PropertyManager.getInstance().getLastOfferInfoId());
		// This scroll adds nothing because the page of 5 was shorter than 20, so the count stays
		// at 25.
		CompanyActivityTest.scrollToEnd(list); // a short page was the last
		assertEquals(25, list.getCount());
	}
}
