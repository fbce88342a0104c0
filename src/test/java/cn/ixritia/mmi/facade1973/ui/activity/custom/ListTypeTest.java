package cn.ixritia.mmi.facade1973.ui.activity.custom;

import static cn.ixritia.mmi.facade1973.ui.activity.custom.ScrollTypeTest.detailName;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.ui.activity.CompanyActivityTest;

import org.junit.Test;

public class ListTypeTest extends SiteTestBase {

	/** All the module's items, its headline too; a full batch of 50 pages on at the end; a tap opens the item. */
	@Test
	public void listsAllItemsPagesAndOpensOne() {
		ListView list = (ListView) centre(startAt("专题文章")).findViewById(R.id.listview);
		assertEquals(50, list.getCount());
		assertEquals("专题头条", ((CustomTypeModel) list.getAdapter().getItem(0)).name);
		CompanyActivityTest.scrollToEnd(list);
		assertEquals(55, list.getCount());
		list.performItemClick(null, 2, 0);
		assertEquals("专题文章2", detailName());
	}
}
