package cn.ixritia.mmi.facade1973;

import cn.ixritia.mmi.facade1973.app.CacheManager;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.main.MainActivity;
import cn.ixritia.mmi.framework.net.UrlHold;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import host.Session;
import host.SiteServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
		// CacheManager too would keep the first test's image save path (each test has its own files)
		ReflectionHelpers.setStaticField(CacheManager.class, "instance", null);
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

	/** Starts the app past the guide, lets the menus load, taps that left menu entry and lets its screen load. */
	protected MainActivity startAt(String menuName) {
		PropertyManager.getInstance().saveGuideinit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		ListView left = first(main.findViewById(R.id.left_frame), ListView.class);
		for (int i = 0; i < left.getCount(); i++)
			if (menuName.equals(((MainMenu) left.getAdapter().getItem(i)).name))
				left.performItemClick(null, i, i);
		runTasks();
		return main;
	}

	/** Lets the app's tasks finish (2 seconds at least, the clock moving with them), as the start's `wait`. */
	protected void runTasks() {
		Session.runTasks(2);
	}
}
