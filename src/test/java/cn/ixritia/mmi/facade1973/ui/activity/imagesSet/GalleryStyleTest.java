/*
 * Checks the 活动图集 module's pager. Moving to the fifth of six pages loads six more sets while the
 * current page stays put. A touch on the pager then starts Detail with that page's ImageSetModel.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.ImageSetModel;
import cn.ixritia.mmi.facade1973.ui.activity.custom.ScrollTypeTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GalleryStyleTest extends SiteTestBase {

	/** Templet 3: the next 6 sets come when the second-to-last page is reached; a tap on the pager opens that set. */
	@Test
	public void pagesNearTheEndAndTapOpensSet() {
		ViewPager pager = (ViewPager) centre(startAt("活动图集")).findViewById(R.id.view_pager);
		assertEquals(6, pager.getAdapter().getCount());
		// Item 4 is the second-to-last of the first six pages, and reaching it is what grows the
		// adapter from 6 to 12.
		pager.setCurrentItem(4);
		runTasks();
		assertEquals(12, pager.getAdapter().getCount());
		assertEquals(4, pager.getCurrentItem());
		ScrollTypeTest.touch(pager, 50, 50);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Detail.class.getName(), i.getComponent().getClassName());
		// Page index 4 maps to the set named with 5, so set names count from 1.
		assertEquals("活动图集5", ((ImageSetModel) i.getParcelableExtra("model")).imgName);
	}
}
