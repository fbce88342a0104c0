package cn.ixritia.mmi.facade1973.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.framework.net.UrlHold;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends SiteTestBase {

	private MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		runTasks();
		return main;
	}

	private static List<String> leftMenu(MainActivity main) {
		ListView list = first(main.findViewById(R.id.left_frame), ListView.class);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((MainMenu) list.getAdapter().getItem(i)).name);
		return names;
	}

	/** The menus come from the site into the left menu with the static entries, and the first module opens. */
	@Test
	public void startFetchesMenusAndOpensFirstModule() {
		PropertyManager.getInstance().saveGuideinit();
		MainActivity main = start();
		List<String> names = leftMenu(main);
		assertEquals(20, names.size());
		assertEquals("短讯", names.get(0));
		assertEquals(List.of("搜索", "收藏", "关于", "设置"), names.subList(16, 20));
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_frame).getVisibility());
		View centre = centre(main);
		assertEquals("短讯", ((TextView) centre.findViewById(R.id.text_title)).getText().toString());
		assertEquals(40, ((ListView) centre.findViewById(R.id.listview)).getCount());
	}

	/** Show_left opens and closes the left menu; a child menu chosen in the right menu reopens the module with it. */
	@Test
	public void menusToggleAndChildMenuReopensModule() {
		PropertyManager.getInstance().saveGuideinit();
		MainActivity main = start();
		View left = main.findViewById(R.id.left_frame), right = main.findViewById(R.id.right_frame);
		centre(main).findViewById(R.id.show_left).performClick();
		assertEquals(View.GONE, left.getVisibility());
		centre(main).findViewById(R.id.show_left).performClick();
		assertEquals(View.VISIBLE, left.getVisibility());
		first(left, ListView.class).performItemClick(null, leftMenu(main).indexOf("企业"), 0);
		runTasks();
		assertEquals(View.GONE, left.getVisibility());
		centre(main).findViewById(R.id.show_right).performClick();
		assertEquals(View.VISIBLE, right.getVisibility());
		ListView children = (ListView) main.findViewById(R.id.right_menu_list);
		assertEquals(2, children.getCount());
		children.performItemClick(null, 1, 0);
		runTasks();
		assertEquals(View.GONE, right.getVisibility());
		assertEquals("贸易企业", ((TextView) centre(main).findViewById(R.id.text_title)).getText().toString());
		assertEquals(12, ((ListView) centre(main).findViewById(R.id.listview)).getCount());
	}

	/** With the site unreachable, the menus cached by an earlier start show. */
	@Test
	public void startWithoutSiteShowsCachedMenus() {
		PropertyManager.getInstance().saveGuideinit();
		start();
		UrlHold.refreshURL("http://127.0.0.1:1/app");
		assertEquals(20, leftMenu(start()).size());
	}

	/** The first start shows app.cfg's guideCount pages over the loading menus; the next start skips it. */
	@Test
	public void guideShowsOnFirstStartOnly() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int page = 1; page <= 3; page++) {
			assertEquals("欢迎使用  " + page + "/3", ((TextView) main.findViewById(R.id.guide_text)).getText().toString());
			main.findViewById(R.id.guide_next).performClick();
		}
		runTasks();
		assertEquals(View.GONE, main.findViewById(R.id.guide_layout).getVisibility());
		assertEquals(20, leftMenu(main).size());
		main = start();
		assertEquals(View.GONE, main.findViewById(R.id.guide_layout).getVisibility());
		assertEquals(20, leftMenu(main).size());
	}

	/** App.cfg's fifth field 0 shows the guide on every start. */
	@Test
	public void guideShowsOnEveryStartWhenAlwaysAsked() {
		PropertyManager.getInstance().saveGuideinit();
		ReflectionHelpers.setField(AppContext.getAppContext(), "alwaysGuide", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.guide_layout).getVisibility());
		// its menu task finishes here, not in the next test's looper
		runTasks();
	}

	private static AlertDialog exitDialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(d).getMessage().toString());
		return d;
	}

	/** Back on the main screen asks; cancelling keeps the app, confirming closes it. */
	@Test
	public void backAsksToExit() {
		PropertyManager.getInstance().saveGuideinit();
		MainActivity main = start();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
		main.showExitDialog();
		exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}

	/** Back on the RSS screen asks to exit; another key does not. */
	@Test
	public void keyOnRssScreenAsksToExit() {
		MainActivity main = startAt("订阅");
		// the keys as they reach the RSS screen's window inside the main screen
		centre(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		centre(main).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(exitDialog().isShowing());
	}
}
