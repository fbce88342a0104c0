/*
 * Opens three website modules in turn. For each one it checks the row count and the summary text
 * of the first row, or that the row has none. A tap on the first row must start an ACTION_VIEW
 * intent whose data is that row's http address. A tap on a row whose address is not http must
 * start nothing.
 */
package cn.ixritia.mmi.facade1973.ui.activity.website;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class ListTypeTest extends SiteTestBase {

	/** Each template's rows (templet 1 with its summary); a tap on an http address starts the browser, other addresses nothing. */
	@Test
	public void rowsPerTemplateAndBrowserOnHttp() {
		// Each row gives the module name, the expected row count, the expected summary of the
		// first row (null when the row has no summary view) and the first row's address.
		String[][] modules = { { "友情链接", "6", "合作单位网站1", "http://www.example.com/link1" },
				{ "合作伙伴", "6", null, "http://partner1.example.com/" }, { "网址导航", "7", null, "http://nav.example.com/1" } };
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Set to null so the list can still be used after the loop. It then holds the last
		// module's list, 网址导航, with 7 rows.
		ListView list = null;
		for (String[] m : modules) {
			list = (ListView) centre(startAt(m[0])).findViewById(R.id.website_list);
			assertEquals(Integer.parseInt(m[1]), list.getCount());
			// Builds row 0 outside layout, so the summary view can be checked even if it is not on
			// screen.
			TextView summary = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.summary);
			assertEquals(m[2], summary == null ? null : summary.getText().toString());
			list.performItemClick(null, 0, 0);
			// Taking the next started intent also removes it, so each pass sees only the intent
			// its own click started.
			Intent i = app.getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertEquals(m[3], i.getDataString());
		}
		// Row 6 is the seventh and last row of 网址导航.
		list.performItemClick(null, 6, 0); // 客服电话 400-800-1973
		assertNull(app.getNextStartedActivity());
	}
}
