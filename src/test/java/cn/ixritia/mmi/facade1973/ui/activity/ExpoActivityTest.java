/*
 * Checks the expo list opened from the "展会" menu entry: a first page of 20, four more after
 * scrolling to the end, the last expo id stored in PropertyManager, and how rows are drawn. row()
 * joins a row's tip background resource, date range and area into one string, so a single
 * assertEquals checks all three.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.PropertyManager;

import java.time.LocalDate;

import org.junit.Test;

public class ExpoActivityTest extends SiteTestBase {

	/** Each expo shows its state tip (over, running, not started), dates and area; paging. */
	@Test
	public void expoStatesDatesAndPaging() {
		ListView list = (ListView) centre(startAt("展会")).findViewById(R.id.listview);
		assertEquals(20, list.getCount());
		CompanyActivityTest.scrollToEnd(list);
		assertEquals(24, list.getCount());
		assertEquals(6024, PropertyManager.getInstance().getLastExpoId());
		assertEquals(R.drawable.ex_finished + " 2020-05-10至2020-05-13 上海", row(list, 0));
		assertTrue(row(list, 2).startsWith(R.drawable.ex_processing + " "));
		// Row 22's dates lie 100 and 300 days after today, so the expected text is built from
		// LocalDate.now() for the test to hold on any day.
		assertEquals(R.drawable.ex_pending + " " + LocalDate.now().plusDays(100) + "至" + LocalDate.now().plusDays(300) + " 北京", row(list, 22));
	}

	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		return shadowOf(v.findViewById(R.id.tip).getBackground()).getCreatedFromResId() + " "
				+ ((TextView) v.findViewById(R.id.time)).getText() + " " + ((TextView) v.findViewById(R.id.area)).getText();
	}
}
