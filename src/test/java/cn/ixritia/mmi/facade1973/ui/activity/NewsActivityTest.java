package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.PropertyManager;
import cn.ixritia.mmi.facade1973.model.News;
import cn.ixritia.mmi.facade1973.ui.adapter.InfiniteGalleryCachedAdapter;
import cn.ixritia.mmi.facade1973.ui.view.ecogallery.infinite.InfiniteGallery;
import cn.ixritia.mmi.framework.util.TimeUtil;

import org.junit.Test;

public class NewsActivityTest extends SiteTestBase {

	/** The headline gallery moves its bar on a fling; rows have a date bar on each day's first row and today's tip; paging. */
	@Test
	public void headlinesDateBarsTipsAndPaging() {
		View centre = centre(startAt("新闻"));
		InfiniteGallery gallery = first(centre, InfiniteGallery.class);
		ProgressBar bar = (ProgressBar) centre.findViewById(R.id.news_progress);
		assertEquals(bar.getMax() / 3, bar.getProgress());
		gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 50, 50, 0), -1000, 0);
		runTasks();
		assertEquals(bar.getMax() / 3 * 2, bar.getProgress());

		ListView list = (ListView) centre.findViewById(R.id.listview);
		assertEquals(1 + 20, list.getCount()); // the banner heads the list
		String today = TimeUtil.currentLocalDateString();
		assertEquals("V" + today + " V", row(list, 1));
		assertEquals("G V", row(list, 2));
		String older = ((News) list.getAdapter().getItem(6)).createTime.substring(0, 10); // the first row of an earlier day
		assertNotEquals(today, older);
		assertEquals("V" + older + " G", row(list, 6));
		CompanyActivityTest.scrollToEnd(list);
		assertEquals(1 + 33, list.getCount());
		assertEquals(3033, PropertyManager.getInstance().getLastNewsId());
		// a gallery given no images has no pages to lay out
		assertEquals(0, new InfiniteGalleryCachedAdapter(centre.getContext(), null, new String[0]).getCount());
	}

	/** The row's date bar (V and its text, or G when gone) and new tip (V or G). */
	private static String row(ListView list, int position) {
		View v = list.getAdapter().getView(position, null, list);
		TextView bar = (TextView) v.findViewById(R.id.news_date_break_bar);
		String b = bar.getVisibility() == View.VISIBLE ? "V" + bar.getText() : "G";
		return b + " " + (v.findViewById(R.id.new_tip).getVisibility() == View.VISIBLE ? "V" : "G");
	}
}
