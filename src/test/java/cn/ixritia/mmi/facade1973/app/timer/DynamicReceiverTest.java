/*
 * Checks that DynamicReceiver posts a notification for a message only when both the "all" switch
 * and the message's type switch in PropertyManager are on, by counting the NotificationManager's
 * active notifications. SiteTestBase points the app at the test server and resets
 * PropertyManager's context before each test.
 */
package cn.ixritia.mmi.facade1973.app.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DynamicReceiverTest extends SiteTestBase {

	/** A message notifies only while both "all" and its type are switched on. */
	@Test
	public void notifiesOnlyWhenAllAndTypeAreOn() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A company-type message with id 7 and a title, as the receiver gets it.
		Intent msg = new Intent(AppContext.MSG_ACTION).putExtra("type", "company").putExtra("id", 7L).putExtra("title", "新企业");
		PropertyManager pm = PropertyManager.getInstance();
		// Runs with the default switches; the count of 0 asserted below covers this call too.
		new DynamicReceiver().onReceive(app, msg);
		pm.setShowNotification("company", true);
		pm.setShowNotification("all", false);
		// Company on but "all" off: still no notification.
		new DynamicReceiver().onReceive(app, msg);
		assertEquals(0, shadowOf(nm).size());
		pm.setShowNotification("all", true);
		// With both on, exactly one notification appears.
		new DynamicReceiver().onReceive(app, msg);
		assertEquals(1, shadowOf(nm).size());
	}
}
