package cn.ixritia.mmi.facade1973;

import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;
import cn.ixritia.mmi.framework.net.UrlHold;

import android.view.View;
import android.view.ViewGroup;

import host.Session;
import host.SiteServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that talk to the site: the stand-in server on a free port, started once, and the app
 * pointed at it before each test (Application.onCreate has already read app.cfg's 8973 address by then).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTestBase {

	protected static SiteServer server;

	@BeforeClass
	public static void startServer() {
		// one server for the whole run: CacheManager keeps the image address of the first test that loads an image
		if (server == null)
			server = SiteServer.start(0);
	}

	@Before
	public void pointAtServer() {
		UrlHold.refreshURL(server.root());
		// PropertyManager is a process-wide singleton that keeps the first test's Application; Robolectric makes a
		// new one for each test, so hand it the current one (its preferences are the current test's).
		ReflectionHelpers.setField(PropertyManager.getInstance(), "context", RuntimeEnvironment.getApplication());
	}

	/** The first view of that class under root, in layout order, or null. */
	protected static <T extends View> T first(View root, Class<T> cls) {
		if (cls.isInstance(root))
			return cls.cast(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T t = first(((ViewGroup) root).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	/** The screen shown in the main screen's centre (its views are found from it, not from the main screen). */
	protected static View centre(MainActivity main) {
		return ((ViewGroup) main.findViewById(R.id.main_container)).getChildAt(0);
	}

	/** Lets the app's tasks finish (2 seconds at least, the clock moving with them), as the start's `wait`. */
	protected void runTasks() {
		Session.runTasks(2);
	}
}
