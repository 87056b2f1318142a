/*
 * Keeps a static set of LogCallback objects and joins the strings they return into one snapshot.
 * The set is created on the first addLogListener and set to null by destroy. Each access locks the
 * set itself, and adding a callback that is already present changes nothing.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import java.util.HashSet;
import java.util.Iterator;

class LogHelper {
	private static final String TAG = "LogHelper";

	private static LogHelper	mInstance	= null;
	private static HashSet<LogCallback> mLogCallbacks = null;

	private LogHelper() {
	}

	public static LogHelper create() {
		if (mInstance == null)
			mInstance = new LogHelper();

		return mInstance;
	}

	public void destroy() {
		if (mLogCallbacks != null) {
			synchronized (mLogCallbacks) {
				mLogCallbacks.clear();
				mLogCallbacks = null;
			}
		}
	}

	public void addLogListener(LogCallback logCallback) {
		if (mLogCallbacks == null)
			mLogCallbacks = new HashSet<LogCallback>();

		synchronized (mLogCallbacks) {
			mLogCallbacks.add(logCallback);
		}
	}

	public void removeLogListener(LogCallback logCallback) {
		if (mLogCallbacks != null) {
			synchronized (mLogCallbacks) {
				mLogCallbacks.remove(logCallback);
			}
		}
	}

	public String getCurrentLogs() {
		String strLog = "";

		// 汇总各个日志回调提供的内容
		if (mLogCallbacks != null) {
			synchronized (mLogCallbacks) {
				Iterator<LogCallback> iter2 = mLogCallbacks.iterator();
				while (iter2.hasNext()) {
					LogCallback logcb = iter2.next();
					// The texts follow HashSet iteration order, which is not fixed. A null
					// returned by onLog adds the text "null".
					strLog = strLog + logcb.onLog();
				}
			}
		}

		return strLog;
	}

	public interface LogCallback {
		String onLog();
	}
}
