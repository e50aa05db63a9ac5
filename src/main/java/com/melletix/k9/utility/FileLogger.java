/*
 * Appends tab-separated log lines to a per-day text file under StoragePaths.logDirectory and also
 * sends each message to Android logcat. One lazily created instance holds the current file. Each
 * write reruns the file setup so the name follows the current date, then opens the file in append
 * mode, writes timestamp, level, tag and text, and closes it. File output happens only while
 * K9.isFileLoggingEnabled() is true, but logcat output happens on every call. Any exception during
 * setup or writing is swallowed.
 */
package com.melletix.k9.utility;

import android.util.Log;

import com.melletix.k9.K9;
import com.melletix.k9.StoragePaths;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FileLogger {
	/**
	 * Refers to the file for the date at the most recent prepareLogFile call; it is replaced
	 * before every write.
	 */
	public File logFile = null;
	private String lineSeparator = null;
	private char separator = '\t';

	/**
	 * Uses the default pattern and locale, so the timestamp layout depends on the device settings.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat();
	private static FileLogger instance = null;

	private FileLogger() {

		prepareLogFile();

	}

	/**
	 * Directory and file creation results are ignored; if anything throws, fields keep their
	 * earlier values.
	 */
	private void prepareLogFile() {
		try {
			File dir = new File(StoragePaths.logDirectory);
			if (!dir.exists()) {

				dir.mkdirs(); // create folders where write files
			}
			logFile = new File(dir, createLogFileName());  // file name from the current date


			if (!logFile.exists()) {
				try {
					logFile.createNewFile();
				} catch (IOException e) {

				}
			}
			lineSeparator = System.getProperty("line.separator");
		} catch (Exception e) {
			// nothing
		}
	}

	/**
	 * The first call builds the instance, which creates the log file right away.
	 */
	public static FileLogger getInstance() {
		if (instance == null) {
			instance = new FileLogger();
		}
		return instance;
	}

	/**
	 * Day is not zero-padded and the month name follows the default locale, so day 5 of a month
	 * shown as Mar gives "5-Mar-<year>.txt".
	 */
	private static String createLogFileName() {
		Calendar instance = Calendar.getInstance();
		String short_month = instance.getDisplayName(Calendar.MONTH,
				Calendar.SHORT, Locale.getDefault());
		String logfilename = instance.get(Calendar.DAY_OF_MONTH) + "-"
				+ short_month + "-" + instance.get(Calendar.YEAR) + ".txt";
		return logfilename;
	}

	private void writeEntry(String logType, String tag, String logEntry) {
		if (!K9.isFileLoggingEnabled()) {
			return;
		}
		try {
			// Running setup again before each entry moves output to a new file once the date
			// changes.
			prepareLogFile(); // to change file when a day is finished
			// The true flag appends, so earlier entries in the same day's file are kept.
			BufferedWriter buf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
			// 1 - DateTime
			buf.write(dateFormat.format(new Date()));
			// Separator
			buf.write(separator);


			// 2 - Log Type
			buf.write(logType);
			// Separator
			buf.write(separator);


			// 3 - Tag
			buf.write("" + tag);
			// Separator
			buf.write(separator);


			// 4 - text
			buf.write("" + logEntry);


			buf.write(lineSeparator);

			buf.flush();
			buf.close();
		} catch (Exception ex) {
			// nothing
		}
	}

	public void debug(String tag, String result) {
		writeEntry("D : ", tag, result);
		Log.e("PATH Main : ", StoragePaths.logDirectory);
		// Concatenating with "" turns a null tag or message into the text "null" instead of
		// passing null to Log.
		Log.d("" + tag, "" + result);

	}

	public void error(String tag, String result) {
		writeEntry("E : ", tag, result);
		Log.e("" + tag, "" + result);

	}

	public void info(String tag, String result) {
		writeEntry("I : ", tag, result);
		Log.i("" + tag, "" + result);

	}

}
