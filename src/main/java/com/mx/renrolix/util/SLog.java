package com.mx.renrolix.util;

import android.util.Log;

/**
 * 增强日志输出功能，可以通过更改Level禁止或打开定制的日志输出
 * 
 */
public class SLog {
	/**
	 * Priority constant for the println method; use Log.v.
	 */
	public static final int VERBOSE = 2;

	/**
	 * Priority constant for the println method; use Log.d.
	 */
	public static final int DEBUG = 3;

	/**
	 * Priority constant for the println method; use Log.i.
	 */
	public static final int INFO = 4;

	/**
	 * Priority constant for the println method; use Log.w.
	 */
	public static final int WARN = 5;

	/**
	 * Priority constant for the println method; use Log.e.
	 */
	public static final int ERROR = 6;

	/**
	 * Priority constant for the println method.
	 */
	public static final int ASSERT = 7;

	/**
	 * 0 is below VERBOSE (2), so every method logs until setLevel raises the level.
	 */
	private static int mLevel = 0;

	/**
	 * Same as setLevel; nothing else is set up.
	 */
	public static void init(int level) {
		setLevel(level);
	}

	/**
	 * Sets the log level
	 * 
	 */
	public static void setLevel(int level) {
		mLevel = level;
	}

	/**
	 * Returns the current log level
	 * 
	 */
	public static int getLevel() {
		return mLevel;
	}

	/**
	 * Send a {@link #VERBOSE} log message
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the module that generate the message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void v(String tag, String msg) {
		// Log.VERBOSE to Log.ASSERT are 2 to 7, the same values as the constants above. A message
		// is written when mLevel is at most its priority. With mLevel 4, v and d are dropped and
		// i, w, e and a still log.
		if (!(mLevel > Log.VERBOSE))
			Log.v(tag, msg);
	}

	/**
	 * Send a {@link #DEBUG} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the module that generate the message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void d(String tag, String msg) {
		if (!(mLevel > Log.DEBUG))
			Log.d(tag, msg);
	}

	/**
	 * Send a {@link #INFO} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the module that generate the message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void i(String tag, String msg) {
		if (!(mLevel > Log.INFO))
			Log.i(tag, msg);
	}

	/**
	 * Send a {@link #WARN} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the module that generate the message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void w(String tag, String msg) {
		if (!(mLevel > Log.WARN))
			Log.w(tag, msg);
	}

	/**
	 * Send an {@link #ERROR} log message.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the module that generate the message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void e(String tag, String msg) {
		if (!(mLevel > Log.ERROR))
			Log.e(tag, msg);
	}

	/**
	 * What a Terrible Failure: Report a condition that should never happen,
	 * logged through Log.wtf.
	 * 
	 * @param tag
	 *            Used to identify the source of a log message. It usually
	 *            identifies the module that generate the message.
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void a(String tag, String msg) {
		// a uses ASSERT (7) as its threshold but writes through Log.wtf. Any level above 7
		// silences every method.
		if (!(mLevel > Log.ASSERT))
			Log.wtf(tag, msg);
	}

}
