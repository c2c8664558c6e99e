package com.sk.application;

import android.content.Context;

import com.sk.manager.ShareManager;
import com.sk.util.SKLogger;
import com.sk.util.SKPathConstants;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's crash handler and its log folder. Once installed (init), an exception that no code
 * catches is kept before the app goes down: its time and stack trace are stored through
 * ShareManager (crash time, crash info), which CrashLogInfoActivity shows, and written to a file
 * "crash_<time>.log" in the log folder; then the crash goes on to the handler that was installed
 * before (the system's, which ends the process).
 * getSKFileFloder is the log folder itself (SKPathConstants.LogPath), where the app's log file
 * sklog.log is kept too (SKInfoApplication.getLogFullPath).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = null;

	private Context context = null;
	private Thread.UncaughtExceptionHandler defaultHandler = null;

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	private CrashHandler() {
	}

	/**
	 * Installs the handler for every thread of the app (SKInfoApplication.onCreate). Installed
	 * again, it keeps the handler it hands on to, which is not itself.
	 */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/** The app's log folder, ending in "/"; it is created when missing. */
	public static String getSKFileFloder() {
		String strFolder = SKPathConstants.LogPath;
		File folder = new File(strFolder);
		if (!folder.exists() && !folder.mkdirs()) {
			SKLogger.e(CrashHandler.class, "getSKFileFloder: cannot create " + strFolder);
		}
		return strFolder;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrash(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrash(Thread thread, Throwable ex) {
		Date now = new Date();
		String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now);
		StringWriter stack = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stack);
		ex.printStackTrace(printWriter);
		printWriter.close();
		String strInfo = "thread: " + thread.getName() + "\n" + stack.toString();
		SKLogger.e(CrashHandler.class, "uncaughtException " + strInfo);

		if (context != null) {
			ShareManager.setCrashTime(context, strTime);
			ShareManager.setCrashInfo(context, strInfo);
		}

		String strFile = getSKFileFloder() + "crash_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(now) + ".log";
		FileWriter writer = null;
		try {
			writer = new FileWriter(strFile);
			writer.write(strTime + "\n" + strInfo);
		} catch (IOException e) {
			SKLogger.e(CrashHandler.class, "cannot write " + strFile + ": " + e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
