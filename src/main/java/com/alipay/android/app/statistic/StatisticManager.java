/*
 * Collects payment statistics into log records and gets them to the server or to files in the logs
 * directory. Callers report events, errors, results and page renders. Most of these are added to
 * one shared cached record, while the int-coded putFieldEvent builds a single pending event step
 * by step. There are three ways out: forceSubmit uploads the cached record right away and writes
 * it to disk on failure; submit with fields builds a separate record on its own thread; submit
 * with no arguments queues the cached record for the background upload thread. That thread writes
 * each queued record to disk first, then tries to upload every stored file. initialize should run
 * first, because it supplies the trade field and the cached record.
 */
package com.alipay.android.app.statistic;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.statistic.logfield.LogField;
import com.alipay.android.app.statistic.logfield.LogFieldError;
import com.alipay.android.app.statistic.logfield.LogFieldEvent;
import com.alipay.android.app.statistic.logfield.LogFieldPageRender;
import com.alipay.android.app.statistic.logfield.LogFieldResult;
import com.alipay.android.app.statistic.logfield.LogFieldTrade;
import com.alipay.android.app.statistic.logfield.LogFieldWinUpdate;
import com.alipay.android.app.statistic.record.StandardLogRecord;
import com.alipay.android.app.statistic.value.LogFieldEndCode;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 日志统计管理类
 */
@SuppressLint("NewApi")
public class StatisticManager {
	public static final String LOG_FILENAME_FORMAT = "%s.txt";
	public static final int MAIN_ACT_PAY = 0;
	/**
	 * Shared record that most put methods add to; it stays null until initialize or forceSubmit
	 * creates it, and until then addLogField drops fields.
	 */
	private static StandardLogRecord cacheRecord;
	/**
	 * object guards putField on the cached record, eventObject guards assignments to
	 * mCurrentEvent, and submitObject is only used for the timed wait in submit().
	 */
	private static Object object = new Object();
	private static Object eventObject = new Object();
	private static Object submitObject = new Object();
	/**
	 * Trade field parsed in initialize and copied into every record that submit with fields
	 * builds.
	 */
	private static LogFieldTrade fieldTrade = null;

	/**
	 * Pending event that the int-coded putFieldEvent builds step by step; it is added to the
	 * cached record when a new matching action starts, on type 14, or on submit.
	 */
	public static LogFieldEvent mCurrentEvent = null;
	/**
	 * Logs directory; it is set once by initLogFile and never replaced afterwards.
	 */
	public static File logFile = null;
	private static int mLogFieldEndCode = LogFieldEndCode.LOGFIELD_ENDCODE_USEREXIT;

	private static long mServiceCreateTime = 0;
	private static long mSdkStartTime = 0;

	/**
	 * Keeps at most ten files in the logs directory by deleting the lowest-named ones. For
	 * example, with 13 files the three that sort first by name are deleted; with exactly 10 the
	 * loop does not run.
	 */
	private static void cleanExpiresFile() {
		File[] uploadFiles = logFile.listFiles();
		if (uploadFiles.length >= 10) {
			Arrays.sort(uploadFiles,
					new Comparator<File>() {

						@Override
						public int compare(File arg0, File arg1) {
							return arg0.getName().compareTo(arg1.getName());
						}
					});
			File f;
			for (int i = 0; i < uploadFiles.length - 10; i++) {
				f = uploadFiles[i];
				if (f != null && f.exists() && f.isFile()) {
					f.delete();
					LogUtils.record(1, "phonecashiermsp#log", "StatisticManager.cleanExpiresFile","cleanExpiresFile:"+f.getName()+" has been dropped");
				}
			}
		}
	}

	/**
	 * Starts a new session: it drops any pending event, resets the timestamps, parses objects[0]
	 * as the trade string and builds a fresh cached record holding the trade field. Any exception,
	 * such as an empty objects array or a non-String first element, is only printed, and the
	 * earlier state is left in place.
	 */
	public static void initialize(int appid, Object... objects) {
		try {
			mCurrentEvent = null;

			// 初始化mServiceCreateTime
			initServiceCreateTime(System.currentTimeMillis());

			fieldTrade = LogFieldTrade.analysis((String) objects[0]);
			initLogFile();
			fieldTrade.setProcessTime(GlobalContext.getInstance()
					.getProcessTime());
			cacheRecord = new StandardLogRecord();
			cacheRecord.putField(fieldTrade);
		} catch (Exception e) {

			LogUtils.printExceptionStackTrace(e);
		}

	}

	/**
	 * Creates the directory, including parents, only on the first call; after that the cached File
	 * is reused.
	 */
	private static void initLogFile() {
		if (logFile == null) {
			logFile = new File(
					GlobalContext.getInstance().getConfig().getLogsPath());
			if (!logFile.exists()) {
				logFile.mkdirs();
			}
		}
	}

	/**
	 * 强制提交一次日志，上传失败时直接写入磁盘
	 */
	public synchronized static void forceSubmit() {
		// Works even before initialize, but a record made here carries no trade field.
		if (cacheRecord == null) {
			cacheRecord = new StandardLogRecord();
			cacheRecord.initialize();
		}
		if (mCurrentEvent != null) {
			cacheRecord.putField(mCurrentEvent);
			mCurrentEvent = null;
		}
		cacheRecord.initializeCommonField();
		String result = cacheRecord.format();
		// A failed upload is kept as a file and the record is flagged as updated, so the next
		// addLogField starts it over.
		if (!uploadTask.request(result)) {
			FileUtils.write(result, cacheRecord.getLogPath());
			cacheRecord.updateLogUpdateTag(true);
		}

	}

	/**
	 * Builds an independent record on a new thread: common fields, then the trade field, then the
	 * given fields in order. It does not touch the cached record or the pending event. A null or
	 * empty argument returns without starting a thread, and exceptions only log the "Fields > 004"
	 * marker.
	 */
	public static void submit(final LogField... fields) {
		if (fields == null || fields.length == 0)
			return;

		LogUtils.record(2, "phonecashiermsp#log",
				"StatisticManager.submit", "Fields LogApi:" + SDKConfig.getLogAPI());
		LogUtils.record(2, "phonecashiermsp#log",
				"StatisticManager.submit", "Fields > 000");

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					LogUtils.record(2, "phonecashiermsp#log",
							"StatisticManager.submit", "Fields > 001");
					initLogFile();
					
					LogUtils.record(2, "phonecashiermsp#log",
							"StatisticManager.submit", "Fields > 002");
					StandardLogRecord record = new StandardLogRecord();
					record.initialize();
					record.initializeCommonField();
					record.putField(fieldTrade);
					for (int i = 0; i < fields.length; i++) {
						LogField field = fields[i];
						record.putField(field);
					}
					String result = record.format();
					// When the upload request fails, the formatted text is written under the
					// record's log path so that uploadLocalRecord can retry it later.
					if (!uploadTask.request(result)) {
					    FileUtils.write(result, record.getLogPath());
					}
					
					LogUtils.record(2, "phonecashiermsp#log",
							"StatisticManager.submit", "Fields > 003");
				} catch (Exception e) {
					LogUtils.record(2, "phonecashiermsp#log",
							"StatisticManager.submit", "Fields > 004");
				}
			}
		}).start();

	}

	/**
	 * 提交日志
	 */
	public synchronized static void submit() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					synchronized (submitObject) {
						// Waits up to 300 ms before collecting, which gives in-flight event calls
						// a short window to finish.
						submitObject.wait(300);
					}

					if (mCurrentEvent != null) {
						addLogField(mCurrentEvent);
						mCurrentEvent = null;
					}

					// The queued item is the cached record itself, not a copy, so it can still
					// change until the upload thread formats it.
					uploadLogs.add(cacheRecord);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Adds one field to the cached record. It returns early on a null field or a missing record.
	 * If the record reports an upload already happened, it is reinitialized with fresh common
	 * fields before the field is added.
	 */
	private static void addLogField(LogField field) {
		if (field == null || cacheRecord == null)
			return;
		if (cacheRecord.isHappenUpload()) {
			cacheRecord.initialize();
			cacheRecord.initializeCommonField();
		}
		try {

			synchronized (object) {
				cacheRecord.putField(field);
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Drives the pending event by type code: 0 starts or records an action, 1 to 11 set timings or
	 * sizes on the pending event, 14 adds it to the record and clears it. Codes without a case (4,
	 * 12, 13) do nothing here. Exceptions, such as too few data items, are only printed.
	 */
	public static void putFieldEvent(int type, String... data) {
		try {
			// With no pending event, any non-zero type only opens an empty event and its data is
			// discarded. For example, onSend(120) with nothing pending does not record 120.
			if (mCurrentEvent == null && type != 0) {
				synchronized (eventObject) {
					mCurrentEvent = new LogFieldEvent();
				}
				return;
			}

			// Varargs calls with no data pass an empty array, not null, so onPre and onConvertTime
			// reach their cases.
			if (null == data) {
				return;
			}
			switch (type) {
			case 0:
				// 匹配的动作会结束当前事件并开始一个新的事件，其余动作直接记录
				if (pattern.matcher(data[2]).find()) {
					if (mCurrentEvent != null) {
						addLogField(mCurrentEvent);
					}
					synchronized (eventObject) {
						mCurrentEvent = new LogFieldEvent();
					}
					mCurrentEvent.onActionStart(data[0], data[1], data[2]);
				} else {
					// This local variable shadows the field: a non-matching action is recorded at
					// once as its own event, and the pending event stays untouched.
					LogFieldEvent mCurrentEvent = new LogFieldEvent(data[0],
							data[1], data[2]);
					addLogField(mCurrentEvent);
				}

				break;
			case 1:
				mCurrentEvent.onPreTime();
				break;
			case 2:
				mCurrentEvent.onSend(data[0]);
				break;
			case 3:
				mCurrentEvent.onRecv(data[0]);
				break;
			case 5:
				mCurrentEvent.onShowWinName(data[0]);
				break;
			case 6:
				mCurrentEvent.onParseTime(data[0]);
				break;
			case 7:
				mCurrentEvent.onConvertTime();
				break;
			case 8:
				mCurrentEvent.onFillDate(data[0]);
				break;
			case 9:
				mCurrentEvent.onShowTime(data[0]);
				break;
			case 10:
				mCurrentEvent.onNetCoast(data[0]);
				break;
			case 11:
				mCurrentEvent.onServerCoast(data[0]);
				break;
			case 14:
				if (mCurrentEvent != null) {
					addLogField(mCurrentEvent);
					synchronized (eventObject) {
						mCurrentEvent = null;
					}
				}
				break;
			}

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Type 12 has no case in putFieldEvent, so this call only opens an empty event when none is
	 * pending; onNetStart1 and onEncrypt behave the same.
	 */
	public static void onZip(boolean flag) {
		putFieldEvent(12, "zip", flag ? "1" : "0", "");
	}

	/**
	 * 记录并结束当前事件
	 * 
	 * @param data
	 */
	public static void onShowForm(String data, boolean flag) {
		// Type 14 adds the pending event to the cached record and clears it; the flag and the data
		// argument are not recorded.
		putFieldEvent(14, "showform", flag ? "1" : "0", "");
	}

	/**
	 * Reports the total length in characters of the non-null values, not a byte count. For
	 * example, {a:"xy", b:null, c:"abc"} reports 5. If iteration throws, the partial sum is still
	 * sent.
	 */
	public static void onSend(Map<String, String> sendMap) {
		int length = 0;
		if (null != sendMap) {
			try {
				Iterator<Entry<String, String>> it = sendMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, String> entry = it.next();
					String value = entry.getValue();
					if (null != value) {
						length += value.length();
					}
				}
			} catch (Exception e) {

			}
		}
		onSend(length);
	}

	public static void onSend(long bytes) {
		putFieldEvent(2, bytes + "");
	}

	public static void onPre() {
		putFieldEvent(1);
	}

	public static void onShowTime(long time) {
		putFieldEvent(9, time + "");
	}

	public static void onParseTime(long time) {

		putFieldEvent(6, time + "");
	}

	public static void onConvertTime() {
		putFieldEvent(7);
	}

	public static void onFillTime(long time) {
		putFieldEvent(8, time + "");

	}

	public static void onShowWin(String windowName) {
		putFieldEvent(5, windowName);

	}

	public static void onNetCoast(String windowName) {

		putFieldEvent(10, windowName);
	}

	public static void onServerCoast(String windowName) {
		putFieldEvent(11, windowName);
	}

	public static void onRecv(Map<String, String> tempResultMap) {
		int length = 0;
		if (null != tempResultMap) {
			try {
				Iterator<Entry<String, String>> it = tempResultMap.entrySet()
						.iterator();
				while (it.hasNext()) {
					Entry<String, String> entry = it.next();
					String value = entry.getValue();
					if (null != value) {
						length += value.length();
					}
				}
			} catch (Exception e) {

			}
		}
		onRecv(length);
	}

	/**
	 * Type 3 stores the length as text on the pending event; like onSend it needs an event to
	 * exist already.
	 */
	public static void onRecv(long recvLengh) {
		String recvLen = "" + recvLengh;
		putFieldEvent(3, recvLen);
	}

	public static void onNetStart1(boolean isSuccess) {
		putFieldEvent(12, "net_start", isSuccess ? "1" : "0", "");
	}

	/**
	 * 支付开始时记录初始事件
	 */
	public static void onPayStart() {
		try {
			// Type 0 with "/cashier/main" matches the action pattern, so paying always begins a
			// fresh pending event.
			putFieldEvent(0, "initial", "click", "/cashier/main");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

	}

	/**
	 * 搜集Event事件，<code>name</code>是当前页面的名称，<code>context</code>是触发的动作
	 * 
	 * @param name
	 * @param context
	 */
	public static void onEventStart(String name, String context) {
		if (context == null) {
			putFieldEvent(0, name, "click", "");
		} else {
			putFieldEvent(0, name, "click", context);
		}
	}

	public static void onEncrypt(boolean flag) {
		putFieldEvent(12, "encrypt", flag ? "1" : "0", "");
	}

	/**
	 * 上报event日志
	 * 
	 * @param type
	 * @param code
	 * @param data
	 */
	public static void putFieldEvent(String type, String code, Object data) {
		// Records a standalone event directly, independent of the pending event. A null data value
		// becomes an empty string.
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
			return;
		}
		LogFieldEvent event = new LogFieldEvent(type, code,
				data == null ? "" : data.toString());
		addLogField(event);
	}

	/**
	 * 上报页面渲染日志
	 * 
	 * @param pageId
	 */
	public static void putPageRender1(String pageId) {
		if (TextUtils.isEmpty(pageId))
			return;
		LogFieldPageRender field = new LogFieldPageRender(pageId);
		addLogField(field);
	}

	/**
	 * 上报error日志
	 * 
	 * @param type
	 * @param code
	 * @param msg
	 */
	public static void putFieldError(String type, String code, String msg) {
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
			return;
		}
		LogFieldError field = new LogFieldError(type, code, msg);
		addLogField(field);
	}

	/**
	 * 上报error日志
	 * 
	 * @param type
	 * @param code
	 * @param e
	 */
	public static void putFieldError(String type, String code, Throwable e) {
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
			return;
		}
		LogFieldError field = new LogFieldError(type, code, e, "");
		addLogField(field);
	}

	/**
	 * 上报error日志
	 * 
	 * @param type
	 * @param code
	 * @param e
	 * @param msg
	 */
	public static void putFieldError(String type, String code, Throwable e,
			String msg) {
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code)) {
			return;
		}
		LogFieldError field = new LogFieldError(type, code, e, msg);
		addLogField(field);
	}

	/**
	 * 上报winupdate日志
	 * 
	 * @param winName
	 * @param code
	 */
	public static void putFieldWinUpdate(String winName, String netType,
			String descMd5, String invokeTime, String readTime, String code) {
		LogFieldWinUpdate field = new LogFieldWinUpdate(winName, netType,
				descMd5, invokeTime, readTime, code);
		addLogField(field);
	}

	/**
	 * 上报result日志
	 * 
	 * @param result
	 * @param code
	 */
	public static void putFieldResult(String result, String code) {
		LogFieldResult field = new LogFieldResult();
		// Takes the 3 to 10 digits inside the braces after resultStatus=. For example,
		// "resultStatus={9000};memo={}" gives "9000"; without a match the whole string is kept.
		Matcher macMatcher = resultPattner.matcher(result);
		if (macMatcher.find()) {
			field.setResult(macMatcher.group(1));
		} else {
			field.setResult(result);
		}
		field.setLastPage(code);
		addLogField(field);
	}

	/**
	 * Unbounded hand-off queue between submit() and the upload thread; take() blocks while it is
	 * empty.
	 */
	private final static BlockingQueue<StandardLogRecord> uploadLogs = new LinkedBlockingDeque<StandardLogRecord>();

	static {
		// Single consumer started when the class loads and never stopped. Each queued record is
		// refreshed, formatted, written to disk and flagged as updated. Only then does
		// uploadLocalRecord try to send all stored files, so queued records reach the server only
		// from disk.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					try {
						StandardLogRecord log = uploadLogs.take();
						log.initializeCommonField();
						String value = log.format();
						// Pruning runs before the write, so the directory can hold eleven files
						// until the next pass.
						cleanExpiresFile();
						LogUtils.record(1, "phonecashiermsp#log",
								"StatisticManager.static.UploadThread.run",
								value);
						FileUtils.write(value, log.getLogPath());
						log.updateLogUpdateTag(true);
						uploadLocalRecord();

					} catch (Throwable e) {
						LogUtils.printExceptionStackTrace(e);
					}
				}
			}
		}).start();
	}

	/**
	 * Shared by forceSubmit, submit with fields and uploadLocalRecord; a request result of false
	 * means the text was not delivered.
	 */
	private static final LogUploadTask uploadTask = new LogUploadTask();
	/*
	 * 匹配这些动作时会开始一个新的事件
	 */
	private static final Pattern pattern = Pattern.compile("(/cashier/main|"
			+ FlybirdActionType.Type.Submit.getmAction() + "|"
			+ FlybirdActionType.Type.Redo.getmAction() + "|"
			+ FlybirdActionType.Type.Operation.getmAction() + "|"
			+ FlybirdActionType.Type.Auth.getmAction() + "|"
			+ FlybirdActionType.Type.Scan.getmAction() + "|"
			+ FlybirdActionType.Type.ShowTpl.getmAction() + "|"
			+ FlybirdActionType.Type.Bnvb.getmAction() + "|"
			+ FlybirdActionType.Type.Back.getmAction() + ")");
	/**
	 * The group accepts only 3 to 10 digits, so a longer or non-numeric status falls back to the
	 * whole result string.
	 */
	private static final Pattern resultPattner = Pattern
			.compile("resultStatus=\\{(\\d{3,10})\\}");

	/**
	 * Tries to upload every file in the logs directory, newest name first. Empty files are
	 * deleted, uploaded files are deleted, and failed ones stay for the next pass. An exception on
	 * one file is logged and the loop moves on.
	 */
	private static void uploadLocalRecord() {
		File file = new File(GlobalContext.getInstance().getConfig()
				.getLogsPath());
		File[] uploadFiles = file.listFiles();
		if (null != uploadFiles && uploadFiles.length > 0) {
			Arrays.sort(uploadFiles, new Comparator<File>() {

				@Override
				public int compare(File lhs, File rhs) {
					return rhs.getName().compareTo(lhs.getName());
				}

			});
			for (File f : uploadFiles) {
				try {
					String value = FileUtils.read(f);
					if (TextUtils.isEmpty(value)){
						FileUtils.delete(f);
						continue;
					}
					// Drops the last character and closes the text again with a send time. For
					// example, "[x]" becomes "[x,(" plus a yyyy-MM-dd-HH:mm:ss stamp plus ")]".
					value = value.substring(0, value.length() - 1);
					Date date = new Date();
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd-HH:mm:ss");
					String dataTimeString = df.format(date);
					value += ",(" + dataTimeString + ")]";
					boolean result = uploadTask.request(value);
					if (result) {
						FileUtils.delete(f);
					}
				} catch (Throwable e) {
					LogUtils.record(8, "phonecashiermsp#log",
							"StatisticManager.uploadLocalRecord", e
									.getMessage());
				}
			}
		}
	}

	/**
	 * Plain static holder; nothing in this class reads it, and it starts as
	 * LOGFIELD_ENDCODE_USEREXIT.
	 */
	public static void setLogFieldEndCode(int endcode) {
		mLogFieldEndCode = endcode;
	}

	public static int getLogFieldEndCode() {
		return mLogFieldEndCode;
	}

	public static void initServiceCreateTime(long time) {
		LogUtils.record(1, "StatisticManager,initServiceCreateTime", "time:",
				"" + time);
		mServiceCreateTime = time;
		// Clears the SDK start time, so a value from an earlier session is not paired with the new
		// service time.
		mSdkStartTime = 0;
	}

	public static long getmServiceCreateTime() {
		return mServiceCreateTime;
	}

	/**
	 * Sets the SDK start time only when the JSON has sdk_start_time. Malformed JSON or a
	 * non-numeric value throws, which is caught and printed, and the previous value is kept.
	 */
	public static void initSdkStartTime(String data) {
		try {
			JSONObject json = new JSONObject(data);
			LogUtils.record(1, "StatisticManager,initSdkStartTime", "JSON:",
					json.toJSONString());
			if (json != null && json.has("sdk_start_time")) {
				LogUtils.record(1, "StatisticManager,initSdkStartTime",
						"sdk_start_time:", json.optString("sdk_start_time"));
				mSdkStartTime = Long.parseLong(json.optString("sdk_start_time"));
			}
		} catch (Throwable e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	public static long getmSdkStartTime() {
		return mSdkStartTime;
	}
	
}
