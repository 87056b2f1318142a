package com.alibaba.wireless.core.util;

import com.taobao.tlog.adapter.AdapterForTLog;

/**
 * Api for sending log output.
 *
 * <p>Generally use the Log.v() Log.d() Log.i() Log.w() and Log.e()
 * methods.
 *
 * <p>The order in terms of verbosity, from least to most is VERBOSE, DEBUG,
 * INFO, WARN, ERROR, ASSERT.
 *
 */
public class Log {
	/**
	 * Priority constant for verbose messages.
	 *
	 */
	public static final int VERBOSE = 2;

	/**
	 * Priority constant for debug messages.
	 *
	 */
	public static final int DEBUG = 3;

	/**
	 * Priority constant for info messages.
	 *
	 */
	public static final int INFO = 4; 

	/**
	 * Priority constant for warning messages.
	 *
	 */
	public static final int WARN = 5;

	/**
	 * Priority constant for error messages.
	 *
	 */
	public static final int ERROR = 6;

	/**
	 * Priority constant for assert messages.
	 *
	 */
	public static final int ASSERT = 7;
	
	/**
	 * Send an {@link #INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void i(String tag, String string){
		// The String-tag overloads that go to AdapterForTLog log in every build, with no
		// Global.isDebug() or null check.
		AdapterForTLog.logi(tag, string);
	}
	
	/**
	 * Send an {@link #ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void e(String tag, String string){
		AdapterForTLog.loge(tag, string);
	}

	/**
	 * Send an {@link #ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void e(String tag, String string, Throwable tr){
		// With a throwable this still goes through TLog, unlike the v, i and d overloads that take
		// a throwable.
		AdapterForTLog.loge(tag, string, tr);
	}
	
	/**
	 * Send a {@link #DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void d(String tag, String string){
		AdapterForTLog.logd(tag, string);
	}
	
	/**
	 * Send a {@link #WARN} log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void w(String tag, String string){
		AdapterForTLog.logw(tag, string);
	}


	/**
	 * Send a {@link #WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param tr An exception to log
	 */
	public static void w(String tag, Throwable tr){
		// This overload bypasses TLog and writes straight to android.util.Log, with no debug
		// check.
		android.util.Log.w(tag, tr);
	}
	
	/**
	 * Send a {@link #WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void w(String tag, String string, Throwable tr){
		// Goes through TLog like w(String, String), not through android.util.Log.
		AdapterForTLog.logw(tag, string, tr);
	}
	
	/**
	 * Send a {@link #VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void v(String tag, String string){
		AdapterForTLog.logv(tag, string);
	}
	
	/**
	 * Send a {@link #VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void v(String tag, String string, Throwable tr){
		// Logged only when Global.isDebug() is true. A null message drops the whole call,
		// including the throwable.
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.v(tag, string, tr);
			}
		}
	}
	
	/**
	 * Send an {@link #INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void i(Class<?> tag, String string){
		if(Global.isDebug()){
			if(string != null){
				// The Class-tag overloads use the simple name as the tag, e.g.
				// ConfigServiceSupport rather than its full package name. They log only when
				// Global.isDebug() is true.
				android.util.Log.i(tag.getSimpleName(), string);
			}
		}
	}
	
	/**
	 * Send an {@link #ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void e(Class<?> tag, String string){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.e(tag.getSimpleName(), string);
			}
		}
	}

	/**
	 * Send an {@link #ERROR} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void e(Class<?> tag, String string, Throwable tr){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.e(tag.getSimpleName(), string, tr);
			}
		}
	}
	
	/**
	 * Send a {@link #DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void d(Class<?> tag, String string){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.d(tag.getSimpleName(), string);
			}
		}
	}
	
	/**
	 * Send a {@link #WARN} log message
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void w(Class<?> tag, String string){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.w(tag.getSimpleName(), string);
			}
		}
	}
	
	
	
	/**
	 * Send a {@link #WARN} log message and log the exception.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void w(Class<?> tag, String string, Throwable tr){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.w(tag.getSimpleName(), string, tr);
			}
		}
	}
	
	/**
	 * Send a {@link #VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 */
	public static void v(Class<?> tag, String string){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.v(tag.getSimpleName(), string);
			}
		}
	}
	
	/**
	 * Send a {@link #VERBOSE} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void v(Class<?> tag, String string, Throwable tr){
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.v(tag.getSimpleName(), string, tr);
			}
		}
	}
	
	/**
     * Handy function to get a loggable stack trace from an Exception
     * @param ex An exception to log
     */
	public static String getStackTraceString(Exception ex){
		// Builds the string without logging anything, so it works whatever Global.isDebug()
		// returns.
		return android.util.Log.getStackTraceString(ex);
	}

	/**
	 * Send an {@link #INFO} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param tr An exception to log
	 */
	public static void i(String tag, String string, Throwable tr) {
		// Unlike i(String, String), which always goes to TLog, this form reaches android.util.Log
		// only in debug mode and only with a non-null message.
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.i(tag, string, tr);
			}
		}
	}
	
	/**
	 * Send a {@link #DEBUG} log message.
	 * @param tag Used to identify the source of a log message.  It usually identifies
	 *        the class or activity where the log call occurs.
	 * @param string The message you would like logged.
	 * @param e An exception to log
	 */
	public static void d(String tag, String string, Throwable e){
		// Unlike d(String, String), which always goes to TLog, adding a throwable makes the
		// message debug-only and drops it when the message is null.
		if(Global.isDebug()){
			if(string != null){
				android.util.Log.d(tag, string, e);
			}
		}
	}
}
