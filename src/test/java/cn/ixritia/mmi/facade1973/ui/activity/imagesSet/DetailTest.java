/*
 * Runs the image-set flow for the 风光图集 module under Robolectric. It loads six sets, then gets six
 * more by moving the list to its end and calling the list's scroll listener by hand. Next it opens
 * the second set in a Detail activity built from the captured intent. It then checks the progress
 * bar and the info text as the gallery moves one image on, and that share starts an ACTION_SEND
 * intent wrapped in another intent. Last, download writes the image to the download folder and
 * shows a toast naming that path.
 */
package cn.ixritia.mmi.facade1973.ui.activity.imagesSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class DetailTest extends SiteTestBase {

	/** Templet 1's sets, 6 more at the list's end; a tap opens Detail: the set's images with their progress,
	 * info toggling the description, share, and download into the download folder with a toast saying where. */
	@Test
	public void setsPageAndDetailShowsSharesAndDownloads() {
		ListView list = (ListView) centre(startAt("风光图集")).findViewById(R.id.listview);
		assertEquals(6, list.getCount());
		list.setSelection(5);
		// Lets the layout from setSelection run, so the list has reached row 5 before the listener
		// is told the scroll stopped.
		shadowOf(Looper.getMainLooper()).idle();
		// AbsListView has no public getter for its listener, so the private field is read by
		// reflection.
		AbsListView.OnScrollListener s = ReflectionHelpers.getField(list, "mOnScrollListener");
		s.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		runTasks();
		assertEquals(12, list.getCount());

		list.performItemClick(null, 1, 0);
		// Robolectric only records started activities, so the intent is taken here and passed to
		// the Detail controller below.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Detail d = Robolectric.buildActivity(Detail.class, i).setup().get();
		runTasks();
		Gallery gallery = first(d.getWindow().getDecorView(), Gallery.class);
		ProgressBar progress = first(d.findViewById(R.id.progress_layout), ProgressBar.class);
		assertEquals(333, progress.getProgress());
		TextView info = (TextView) d.findViewById(R.id.info_content);
		// The first click shows the info text. After the gallery moves it still shows, now with
		// the second image's text, and the second click hides it.
		d.findViewById(R.id.info).performClick();
		assertEquals("自然风光2 第1张", info.getText().toString());
		gallery.setSelection(gallery.getSelectedItemPosition() + 1);
		runTasks();
		// One step from the first image to the second adds 333, from 333 to 666.
		assertEquals(666, progress.getProgress());
		assertEquals("自然风光2 第2张", info.getText().toString());
		d.findViewById(R.id.info).performClick();
		assertEquals(View.GONE, info.getVisibility());

		d.findViewById(R.id.share).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		// an image not cached yet is fetched from the site
		File target = new File("/mnt/sdcard/download/pic2.png");
		// Both the target and its .tmp file are removed so the download starts from nothing. A
		// file left from an earlier run would let the length check pass without a fetch.
		target.delete();
		new File(AppContext.getAppContext().getImageSavePath() + "/pic2.png.tmp").delete();
		d.findViewById(R.id.download).performClick();
		runTasks();
		assertEquals("文件已经下载到/mnt/sdcard/download/pic2.png", ShadowToast.getTextOfLatestToast());
		assertTrue(target.length() > 0);
	}
}
