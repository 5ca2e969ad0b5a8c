/*
 * Records crashes to disk. init installs this singleton as the process-wide default handler and
 * keeps the handler that was there before. uncaughtException writes a log file, then passes the
 * same thread and throwable on to that earlier handler.
 */
package com.lz.beauty.compare.shop.support.utils.crash;

import android.content.Context;
import android.os.Build;

import com.lz.beauty.compare.shop.support.Contants;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a report of each uncaught exception into Contants.CRASH_PATH, then lets the handler that
 * was installed before deal with it.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;

	/**
	 * Set by init and used only for the package name in each report.
	 */
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		// A second init must not make this handler its own predecessor.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The US locale keeps the timestamp digits ASCII whatever the device language is.
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
			File dir = new File(Contants.CRASH_PATH);
			dir.mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
			pw.println("time: " + time);
			pw.println("package: " + context.getPackageName());
			pw.println("device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			pw.println("thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
