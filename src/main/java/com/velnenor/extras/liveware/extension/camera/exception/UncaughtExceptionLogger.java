/*
 * Logs uncaught exceptions to logcat and appends a report to a timestamped text file on external
 * storage. The report is a device-info header followed by the stack trace. The file is written
 * only when the debug folder already exists, and createDebugFolder is what creates it. Writing
 * runs on an AsyncTask background thread. When the exception came through uncaughtException, the
 * onUncaughtException hook then runs on the main thread.
 */
package com.velnenor.extras.liveware.extension.camera.exception;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.elnovel.common.util.LogUtils;
import com.velnenor.extras.liveware.extension.camera.CameraApp;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A {@link Thread.UncaughtExceptionHandler} implementation for logging uncaught
 * exception to sdcard log file.
 * 
 */
@SuppressLint("SimpleDateFormat")
public class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

	/** The Constant DEVICE_INFO_FORMAT. */
	private static final String DEVICE_INFO_FORMAT = "[%s] %s %n";

	/** The Constant FOLDER_NAME. */
	private static final String FOLDER_NAME = "ElnoVelDebugLog";

	/** The Constant FILE_NAME. */
	private static final String FILE_NAME = "ElnoVelLog_%s.txt";

	/** The log tag. */
	private static final String LOG_TAG = UncaughtExceptionLogger.class.getSimpleName();

	/**
	 * Hook run on the main thread after the file write for an uncaught exception finishes; it is
	 * empty here and is not called for dumpLog(thread, ex).
	 */
	public void onUncaughtException(Thread thread, Throwable ex) {
		// to be implemented by sub class
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// Logcat gets the trace synchronously before anything else, so it is recorded even when no
		// file can be written.
		LogUtils.e(LOG_TAG, "UncaughtException on " + thread.getName(), ex);
		// Passing true makes onPostExecute call the hook once the background write is done.
		dumpLog(thread, ex, true);
	}

	/**
	 * Dump log.
	 * 
	 * @param thread
	 *            the thread
	 * @param ex
	 *            the exception
	 */
	public void dumpLog(final Thread thread, final Throwable ex) {
		// Writes the same report for an exception the caller handled itself; false keeps the hook
		// from firing.
		dumpLog(thread, ex, false);
	}

	/**
	 * Dump log.
	 * 
	 * @param thread
	 *            the thread
	 * @param ex
	 *            the ex
	 * @param callHook
	 *            whether to call onUncaughtException after dumping
	 */
	private void dumpLog(final Thread thread, final Throwable ex, final boolean callHook) {

		// The header comes first and the stack trace is appended under it in the same builder.
		StringBuilder content = getDeviceInfo();

		// The file name uses minute precision, so two reports dumped within the same minute get
		// the same name and land in one file.
		final String currentTime = getCurrentTime();

		final StringWriter stringWriter = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(stringWriter);
		// printStackTrace into a StringWriter captures the full trace text, including any cause
		// chain.
		ex.printStackTrace(printWriter);
		content.append(stringWriter.toString());

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				// Nothing is written unless the folder is already present; this task never creates
				// it.
				if (debugFolderExists()) {
					File debugFolder;
					File logFile;
					PrintWriter out = null;
					FileWriter fileWriter;
					try {
						debugFolder = new File(Environment.getExternalStorageDirectory(),
								FOLDER_NAME);
						logFile = new File(debugFolder,
								String.format(FILE_NAME, currentTime));

						// Append mode true is what lets a second report in the same minute add to
						// the existing file instead of replacing it.
						fileWriter = new FileWriter(logFile, true);
						out = new PrintWriter(new BufferedWriter(fileWriter));
						out.println(content.toString());
					} catch (final IOException ioe) {
						// On a write failure the whole report goes to logcat at debug level
						// instead.
						LogUtils.d(LOG_TAG, "Fail to write log file, Dumping to logcat..." + "\n"
								+ content.toString());

					} finally {
						// out stays null if the FileWriter constructor threw; closing it also
						// flushes the buffered text to disk.
						if (out != null) {
							out.close();
						}
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread after doInBackground, whether or not the file was
				// written.
				if (callHook) {
					onUncaughtException(thread, ex);
				}
			}
		}.execute();
	}

	/**
	 * Creates the debug folder.
	 */
	public static void createDebugFolder() {
		StringBuilder content = getDeviceInfo();
		// The device info reaches logcat right away, whatever happens to the folder.
		LogUtils.d(LOG_TAG, "Dumping device info..." + "\n" + content.toString());
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String message = null;
				File debugFolder = new File(Environment.getExternalStorageDirectory(),
						FOLDER_NAME);
				// Each branch sets a message, which is returned to onPostExecute for display.
				if (Environment.getExternalStorageDirectory().canWrite()) {
					if (!debugFolderExists()) {
						if (debugFolder.mkdirs()) {
							message = "Debug folder created";
						} else {
							message = "Fail to create debug folder";
						}
					} else {
						message = "Debug folder already exist";
					}
				} else {
					message = "No pomission to write";
				}
				return message;
			}

			@Override
			protected void onPostExecute(String message) {
				// Toast is shown from onPostExecute, which runs on the main thread.
				if (message != null) {
					Toast.makeText(CameraApp.getAppContext(),
							message, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	/**
	 * Gets the current time.
	 * 
	 * @return the current time
	 */
	private static String getCurrentTime() {
		final SimpleDateFormat formatter = new SimpleDateFormat();
		// Day, full month name, year, 12-hour hour, minute and AM/PM marker, with no seconds, in
		// the default locale.
		formatter.applyPattern("dd.MMMMM.yyyy.hh.mm.aaa");
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Gets the device info.
	 * 
	 * @return the device info
	 */
	private static StringBuilder getDeviceInfo() {
		final String currentTime = getCurrentTime();
		StringBuilder content = new StringBuilder();

		// Each line renders as "[LABEL] value" followed by a space and the platform line
		// separator.
		content.append(String.format(DEVICE_INFO_FORMAT, "DATE", currentTime));
		content.append(String.format(DEVICE_INFO_FORMAT, "SDK LEVEL", Build.VERSION.SDK_INT));
		content.append(String.format(DEVICE_INFO_FORMAT, "SDK CODENAME", Build.VERSION.CODENAME));
		content.append(String.format(DEVICE_INFO_FORMAT, "MANUFACTOR", Build.MANUFACTURER));
		content.append(String.format(DEVICE_INFO_FORMAT, "MODEL", Build.MODEL));
		content.append(String.format(DEVICE_INFO_FORMAT, "DEVICE", Build.DEVICE));
		content.append(String.format(DEVICE_INFO_FORMAT, "PRODUCT", Build.PRODUCT));
		content.append(String.format(DEVICE_INFO_FORMAT, "ID", Build.ID));
		content.append(String.format(DEVICE_INFO_FORMAT, "DISPLAY", Build.DISPLAY));
		content.append(String.format(DEVICE_INFO_FORMAT, "HARDWARE", Build.HARDWARE));
		content.append(String.format(DEVICE_INFO_FORMAT, "BRAND", Build.BRAND));
		content.append(String.format(DEVICE_INFO_FORMAT, "BOARD", Build.BOARD));
		content.append(String.format(DEVICE_INFO_FORMAT, "TAGS", Build.TAGS));
		content.append(String.format(DEVICE_INFO_FORMAT, "SERIAL", Build.SERIAL));
		// A blank line separates the header from the stack trace.
		content.append("\n");
		return content;
	}

	public static boolean debugFolderExists() {
		File debugFolder = new File(Environment.getExternalStorageDirectory(),
				FOLDER_NAME);
		// Checked fresh on each call, both before a report is written and before the folder is
		// created.
		return debugFolder.exists();
	}
}
