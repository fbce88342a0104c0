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

	/** J20: an uncaught exception goes with its stack trace into the crash log, then to the handler there before. */
	@Test
	public void uncaughtExceptionIsLoggedThenHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		CrashApplication installed = ReflectionHelpers.getStaticField(CrashApplication.class, "instance");
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		try {
			ReflectionHelpers.setStaticField(CrashApplication.class, "instance", null);
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
			CrashApplication.getInstance(app).onCreate();
			Thread t = new Thread(() -> boom());
			t.start();
			t.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
			ReflectionHelpers.setStaticField(CrashApplication.class, "instance", installed);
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
