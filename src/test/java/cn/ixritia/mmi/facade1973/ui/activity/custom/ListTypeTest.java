package cn.ixritia.mmi.facade1973.ui.activity.custom;

import static cn.ixritia.mmi.facade1973.ui.activity.custom.ScrollTypeTest.detailName;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.MainMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListTypeTest extends SiteTestBase {

	/** J6: the module's items in the list; a tap opens the item. */
	@Test
	public void listsItemsAndOpensOne() {
		ListView list = (ListView) centre(startAt("专题文章")).findViewById(R.id.listview);
		assertEquals(25, list.getCount());
		list.performItemClick(null, 2, 0);
		assertEquals("专题文章3", detailName());
	}

	/** J6: a full batch of 50 (headlines left out of the list) lets the end of the list fetch the items after it. */
	@Test
	public void fullBatchPagesOnAtTheEnd() {
		MainMenu menu = new MainMenu();
		menu.s_id = 7;
		menu.templet_id = 2;
		menu.name = "精选推荐";
		ListType screen = Robolectric.buildActivity(ListType.class, new Intent().putExtra("pageModel", menu)).setup().get();
		runTasks();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(47, list.getCount());
		list.setSelection(46);
		shadowOf(Looper.getMainLooper()).idle();
		runTasks();
		assertEquals(55, list.getCount());
	}
}
