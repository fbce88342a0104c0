/*
 * Opens the about entry through startAt and checks the displayed app name and the version line.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AboutActivityTest extends SiteTestBase {

	/** The about entry shows the app's name and its version code. */
	@Test
	public void aboutShowsNameAndVersionCode() throws Exception {
		// centre gives the embedded screen's root, where its views are looked up.
		View about = centre(startAt("关于"));
		Application app = RuntimeEnvironment.getApplication();
		// The expected version code is read from the package manager, so it is not written into
		// the test.
		int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		assertEquals("门户", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
		assertEquals("版本号：" + version, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
	}
}
