package cn.ixritia.mmi.facade1973.ui.activity.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.db.NewTpyeDao;
import cn.ixritia.mmi.facade1973.model.CustomTypeModel;
import cn.ixritia.mmi.facade1973.model.MainMenu;
import cn.ixritia.mmi.facade1973.ui.view.InfiniteViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScrollTypeTest extends SiteTestBase {

	/** The item the next started activity shows, after checking it is the custom item's detail screen. */
	public static String detailName() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomeTypeDetialActivity.class.getName(), i.getComponent().getClassName());
		CustomeTypeDetialActivity d = Robolectric.buildActivity(CustomeTypeDetialActivity.class, i).setup().get();
		return ((TextView) d.findViewById(R.id.name)).getText().toString();
	}

	/** A finger put down at the first y, moved through the others and lifted at the last (x 10). */
	public static void touch(View v, float... ys) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int k = 0; k < ys.length; k++) {
			MotionEvent e = MotionEvent.obtain(t, t + k * 50, actions[k == 0 ? 0 : k == ys.length - 1 ? 2 : 1], 10, ys[k], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The endless banner pager with its bar over the list; the next page after a batch of 50; taps open the item. */
	@Test
	public void bannersListPagingAndTaps() {
		View centre = centre(startAt("精选推荐"));
		ViewGroup banner = (ViewGroup) centre.findViewById(R.id.main_container);
		InfiniteViewPager pager = first(banner, InfiniteViewPager.class);
		assertNotNull(first(pager, ImageView.class)); // the pages show the images once loaded
		assertEquals(333, first(banner, ProgressBar.class).getProgress());
		assertEquals("头条推荐1", first(banner, TextView.class).getText().toString());
		ListView list = (ListView) centre.findViewById(R.id.expo_list);
		assertEquals(47, list.getCount());

		ScrollView scroll = (ScrollView) centre.findViewById(R.id.scroll_view);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		touch(scroll, 300, 200, 100, 100);
		runTasks();
		assertEquals(55, list.getCount());

		touch(pager, 50, 50);
		assertEquals("头条推荐1", detailName());
		list.performItemClick(null, 4, 0);
		assertEquals("精选文章5", detailName());
	}

	/** A single banner shows as one image, downloaded when not cached, and a tap on it opens the item. */
	@Test
	public void singleBannerShowsImage() throws Exception {
		MainMenu menu = new MainMenu();
		menu.s_id = 99;
		menu.templet_id = 1;
		menu.name = "单图";
		new NewTpyeDao().insertCustomeModel(new CustomTypeModel(new JSONObject(
				"{index:1,name:'唯一头条',subhead:'',img:'',headline_img:'img/headline.png',is_headline:1,content:''}")), 99, 1);
		ScrollType s = Robolectric.buildActivity(ScrollType.class, new Intent().putExtra("pageModel", menu)).setup().get();
		runTasks();
		ImageView img = first(s.findViewById(R.id.main_container), ImageView.class);
		img.performClick();
		assertEquals("唯一头条", detailName());

		// a path with no "/" names the same cached file as the loader does
		menu.s_id = 98;
		new NewTpyeDao().insertCustomeModel(new CustomTypeModel(new JSONObject(
				"{index:1,name:'无目录',subhead:'',img:'',headline_img:'headline.png',is_headline:1,content:''}")), 98, 1);
		s = Robolectric.buildActivity(ScrollType.class, new Intent().putExtra("pageModel", menu)).setup().get();
		assertNotNull(first(s.findViewById(R.id.main_container), ImageView.class));
	}
}
