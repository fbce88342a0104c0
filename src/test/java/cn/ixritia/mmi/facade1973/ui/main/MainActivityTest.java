package cn.ixritia.mmi.facade1973.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.framework.net.UrlHold;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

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

	/** J1: the menus come from the site into the left menu with the static entries, and the first module opens. */
	@Test
	public void startFetchesMenusAndOpensFirstModule() {
		PropertyManager.getInstance().saveGuideinit();
		MainActivity main = start();
		List<String> names = leftMenu(main);
		assertEquals(20, names.size());
		assertEquals("短讯", names.get(0));
		assertEquals(List.of("搜索", "收藏", "关于", "设置"), names.subList(16, 20));
		assertFalse(names.contains("聊天室"));
		View centre = centre(main);
		assertEquals("短讯", ((TextView) centre.findViewById(R.id.text_title)).getText().toString());
		assertEquals(40, ((ListView) centre.findViewById(R.id.listview)).getCount());
	}

	/** J1: with the site unreachable, the menus cached by an earlier start show. */
	@Test
	public void startWithoutSiteShowsCachedMenus() {
		PropertyManager.getInstance().saveGuideinit();
		start();
		UrlHold.refreshURL("http://127.0.0.1:1/app");
		assertEquals(20, leftMenu(start()).size());
	}
}
