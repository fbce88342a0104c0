/*
 * Records uncaught exceptions: onCreate installs the shared instance as the default handler and
 * keeps the previous one. On a crash, uncaughtException appends a timestamp, the thread name and
 * the stack trace to crash.log in the files directory, then passes the exception on.
 */
package cn.ixritia.mmi.facade1973.app.exception;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 异常捕获器：未捕获的异常写入 files/crash.log，再交给原来的处理器
 */
public class CrashApplication implements Thread.UncaughtExceptionHandler {

	private static CrashApplication instance;

	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashApplication() {
	}

	public static CrashApplication getInstance(Context context) {
		if (instance == null) {
			instance = new CrashApplication();
		}
		// The context is replaced on every call, so the log goes to the files directory of the
		// most recent caller's context.
		instance.context = context;
		return instance;
	}

	public void onCreate() {
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// 重复安装时不把自己当作原来的处理器
		if (handler != this) {
			defaultHandler = handler;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The FileWriter is opened in append mode, so earlier crash entries stay in the file.
			PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			writer.println(new Date() + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
