package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.model.ImageSetModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class GridAndListStyleTest extends SiteTestBase {

	/** The list at its last item, then its scroll listener told the scroll has stopped; the tasks run. */
	private void idleAtEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(list, "mOnScrollListener");
		s.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		runTasks();
	}

	/** Templet 2: the grid's next 6 sets come on the second idle stop at its end, not the first; templet 4: the
	 * list's next 6 at its end, and a tap opens the set. */
	@Test
	public void gridAndListPageAtTheEndAndTapOpensSet() {
		AbsListView grid = (AbsListView) centre(startAt("产品图集")).findViewById(R.id.gridview);
		assertEquals(6, grid.getCount());
		idleAtEnd(grid);
		assertEquals(6, grid.getCount());
		idleAtEnd(grid);
		assertEquals(12, grid.getCount());

		AbsListView list = (AbsListView) centre(startAt("展会图集")).findViewById(R.id.website_list);
		assertEquals(6, list.getCount());
		idleAtEnd(list);
		assertEquals(12, list.getCount());
		list.performItemClick(null, 7, 0);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Detail.class.getName(), i.getComponent().getClassName());
		assertEquals("展会图集8", ((ImageSetModel) i.getParcelableExtra("model")).imgName);
	}
}
