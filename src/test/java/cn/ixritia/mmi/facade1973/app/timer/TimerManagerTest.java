package cn.ixritia.mmi.facade1973.app.timer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.ixritia.mmi.facade1973.SiteTestBase;

import java.time.Duration;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class TimerManagerTest extends SiteTestBase {

	/** 30 s after the start the site's messages come in; those of the types switched on by default show. */
	@Test
	public void messagesAfterThirtySecondsBecomeNotifications() {
		// the singleton of an earlier test would keep that test's Application
		ReflectionHelpers.setStaticField(TimerManager.class, "instance", null);
		ShadowLooper.idleMainLooper(30, java.util.concurrent.TimeUnit.SECONDS);
		runTasks();
		Set<String> texts = new TreeSet<String>();
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// no id browsed yet: the newest of each type; company and supply are off by default
		assertEquals(Set.of("企业动态14", "有机大米4", "国际汽车展"), texts);
	}
}
