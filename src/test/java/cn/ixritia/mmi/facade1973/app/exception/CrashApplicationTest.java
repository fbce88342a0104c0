package cn.ixritia.mmi.facade1973.app.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashApplicationTest {

	/** The handler that the app installed at its start writes an uncaught exception with its stack trace into
	 * the crash log, then hands it to the handler there before (a recorder here, in its place). */
	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(String.valueOf(installed), installed instanceof CrashApplication);
		Thread.UncaughtExceptionHandler before = ReflectionHelpers.getField(installed, "defaultHandler");
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler recorder = (t, e) -> handedOn.add(e);
		try {
			ReflectionHelpers.setField(installed, "defaultHandler", recorder);
			Thread t = new Thread(() -> boom());
			t.start();
			t.join();
		} finally {
			ReflectionHelpers.setField(installed, "defaultHandler", before);
		}
		String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), "UTF-8");
		assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
		assertTrue(log, log.contains("at " + getClass().getName() + ".boom("));
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	private static void boom() {
		throw new IllegalStateException("boom");
	}
}
