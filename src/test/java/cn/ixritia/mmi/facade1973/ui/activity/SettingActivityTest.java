/*
 * Checks the settings screen opened from "设置": the notify switches and the master switch are kept
 * across starts, the update check behaves in two ways depending on the server's version, and clean
 * cache empties the image folder. Each test starts its own screen. The update tests read the
 * latest dialog, toast and started intent from Robolectric's shadows after runTasks.
 */
package cn.ixritia.mmi.facade1973.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import cn.ixritia.mmi.facade1973.R;
import cn.ixritia.mmi.facade1973.SiteTestBase;
import cn.ixritia.mmi.facade1973.app.AppContext;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SettingActivityTest extends SiteTestBase {

	/**
	 * The news switch is the toggle inside row notify_item_01; the row is found first because the
	 * toggle is looked up within it.
	 */
	private static CompoundButton newsSwitch(View settings) {
		return (CompoundButton) settings.findViewById(R.id.notify_item_01).findViewById(R.id.notify_item_toggle_btn);
	}

	/** Switches keep their state on the next start; the master switch hides the module rows. */
	@Test
	public void switchesAreKeptAndMasterHidesRows() {
		View settings = centre(startAt("设置"));
		assertTrue(newsSwitch(settings).isChecked());
		newsSwitch(settings).performClick();
		settings.findViewById(R.id.notify_all).performClick();
		assertEquals(View.GONE, settings.findViewById(R.id.notify_items).getVisibility());

		// A fresh start reads the saved state: master off, rows hidden, and the news switch still
		// off.
		settings = centre(startAt("设置"));
		assertFalse(((CompoundButton) settings.findViewById(R.id.notify_all)).isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.notify_items).getVisibility());
		assertFalse(newsSwitch(settings).isChecked());
	}

	/** The server's higher version is offered, downloaded with the progress dialog and handed to the installer. */
	@Test
	public void checkUpdateDownloadsAndInstalls() throws Exception {
		centre(startAt("设置")).findViewById(R.id.check_update).performClick();
		runTasks();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the positive button posted, so the dialog taken
		// next is the progress one.
		ShadowLooper.idleMainLooper();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		runTasks();
		assertFalse(progress.isShowing());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file named by the install intent must hold the same bytes as stubs/site/update.apk,
		// so the whole download was written.
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/update.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	/** A server version not above the app's gives "already newest" and no question. */
	@Test
	public void checkUpdateSaysNewestWhenServerIsNotHigher() {
		View settings = centre(startAt("设置"));
		// Setting the app's version field to 2 by reflection makes the server's version no higher,
		// which leads to the other result.
		ReflectionHelpers.setField(AppContext.getAppContext(), "appVersion", 2);
		settings.findViewById(R.id.check_update).performClick();
		runTasks();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	/** Clean cache empties the image save folder and says so. */
	@Test
	public void cleanCacheEmptiesImageFolder() throws Exception {
		View settings = centre(startAt("设置"));
		File dir = new File(AppContext.getAppContext().getImageSavePath());
		// An empty file is put in the folder so that an empty listing afterwards shows the
		// clean-up ran.
		new File(dir, "a.png.tmp").createNewFile();
		settings.findViewById(R.id.clean_cache).performClick();
		runTasks();
		assertEquals(0, dir.list().length);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
	}
}
