/*
 * Collects device and app statistics into text files under a log folder in the app's data
 * directory, and hands their contents back to callers. initLogCenter must run first, because it
 * reads the package name that the path builders need and creates the helper that snapCurrentLogs
 * uses. initSysInfoLog writes the hardware file once and schedules a one-minute task that appends
 * CPU, memory, ping and traffic lines to the realtime file. Every write goes through writeFile,
 * which first cuts the file back once it reaches 1 MB and then puts a timestamp in front of the
 * new bytes.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.TimeLooper;
import com.alibaba.wireless.util.NetWorkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

// 用于获取log信息, 并供外部调用获取

public class LogCenter {
	private final static String TAG = "LogCenter";

	/**
	 * Path of rtinfo.txt in the log folder, or null when the folder cannot be made or the package
	 * name is unknown.
	 */
	private String mRtInfoPath = null;
	private String mSysInfoPath = null;
	private String mPkgName = null;
	private String mVersionName = null;
	/**
	 * Stays -1 until getAppInfo reads the package info.
	 */
	private int mVersionCode = -1;
	// 最大日志尺寸, 如果日志文件大于此尺寸, 就会出现裁剪情况
	private static final int MaxLogSize = 1024 * 1024;
	// 裁剪后的最小日志尺寸, 剪切会发生在写日志之前和每分钟计时器超时时,
	// 也就是说这个值是最大日志尺寸以下, 但是可能会因为其他数据写入等原因造成超过此数值
	private static final int MinRtLogSize = MaxLogSize / 2;

	/**
	 * One minute in milliseconds, the period passed to TimeLooper for LogManagerTask.
	 */
	private final static int LOG_INTERVAL = 1 * 60 * 1000;

	private final static String LOG_MANAGER_LOOP_ACTION = "log.manager.loop.action";

	private LogHelper mLogHelper;
	private static LogCenter mLogCenter = null;
	private LogCenter() {
		Log.d(TAG, "LogCenter created");
	}

	/**
	 * Creates the single instance on the first call and returns the same one afterwards, so all
	 * callers share its paths and helper.
	 */
	public static LogCenter getInstance() {
		if (mLogCenter == null)
			mLogCenter = new LogCenter();

		return mLogCenter;
	}

	// 在初始化里获取包信息, 并设置日志路径
	public void initLogCenter(Context context) {
		// Must come before the path calls, since getAppLogPath returns null while mPkgName is
		// empty.
		getAppInfo(context);
		mRtInfoPath = getRealtimeInfoPath(context);
		mSysInfoPath = getSysInfoPath(context);
		Log.d(TAG, "mRtInfoPath: "+mRtInfoPath);
		Log.d(TAG, "mSysInfoPath: "+mSysInfoPath);

		mLogHelper = LogHelper.create();
	}

	/**
	 * Each writer trims the file and then appends its own timestamped line. This call blocks while
	 * the ping runs and for the 360 ms sampling sleeps in getSysCpuRate and getAppCpuRate.
	 */
	public void writeLogAtTime() {
		Log.d(TAG, "writeLogAtTime");
		String rtpath = mRtInfoPath;
		writeSysRtInfo(rtpath);
		writeNetRttInfo(rtpath);
		writeAppRtInfo(rtpath);
		writeNetMeter(rtpath);
	}

	/**
	 * Writes one line with the current network type and NetMeter's result for this process.
	 */
	private void writeNetMeter(String fpath) {
		int curpid = LogStatInfo.getCurrentPid();
		String nettype = NetWorkUtils.getNetWork();
		String resultVal = NetMeter.getNetMeter(curpid, nettype);
		String mstr = "";
		mstr += ("NetMeter("+nettype+"): "+resultVal+"\n");
		writeFile(fpath, mstr.getBytes(), true);
	}

	//写入系统实时状态
	public void writeSysRtInfo(String fpath) {
		String rtinfo = "";
		double sysCpuRate = LogStatInfo.getSysCpuRate();
		rtinfo += ("SysCpuRate: " + sysCpuRate + "%; ");
		// MemFree is reported in kB, so it is multiplied by 1024 to give bytes before formatting.
		long sysFreeMem = LogStatInfo.getSysFreeMemory() * 1024;
		String sysFreeMemstr = NetMeter.bytes2StrMB(sysFreeMem);
		rtinfo += ("SysMemFree: " + sysFreeMemstr + "\n");
		writeFile(fpath, rtinfo.getBytes(), true);
	}

	//写入应用实时状态
	public void writeAppRtInfo(String fpath) {
		int curpid = LogStatInfo.getCurrentPid();
		String rtinfo = "";
		double appCpuRate = LogStatInfo.getAppCpuRate(curpid);
		rtinfo += ("AppCpuRate: " + appCpuRate + "%; ");
		// VmRSS is read in kB and converted to bytes the same way.
		long appUsedMem = LogStatInfo.getAppUsedMem(curpid) * 1024;
		String appUsedMemstr = NetMeter.bytes2StrMB(appUsedMem);
		rtinfo += ("AppMemUsed: " + appUsedMemstr + "\n");
		writeFile(fpath, rtinfo.getBytes(), true);
	}

	//写入网络延时
	public void writeNetRttInfo(String fpath) {
		// Blocks while five pings run. A null result, returned when the ping command cannot be
		// started, writes nothing.
		String nettmp = LogCenter.getInstance().getNetRtt("www.1688.com");
		if (nettmp != null) {
			String nettests = "Rtt from 1688.com: " + nettmp + "\n";
			writeFile(fpath, nettests.getBytes(), true);
		}
	}

	/**
	 * Runnable that TimeLooper runs on each interval after initSysInfoLog registers it. Each run
	 * appends one round of readings.
	 */
	public class LogManagerTask implements Runnable{
		@Override
		public void run() {
			writeLogAtTime();
		}
	}

	// 日志文件有最大限制, 在写入文件前检查超限情况
	public void delOldLog(String mrtinfoPath) {
		if (mrtinfoPath == null || mrtinfoPath.length() <= 0)
			return;

		// 检查日志是否过大, 如果过大就裁剪
		File rtfile = new File(mrtinfoPath);
		// Length is taken in bytes. A missing file reports 0 and returns below.
		long rlen = rtfile.length();
		Log.d(TAG, "rtLogFileLen: "+rlen);
		// 只有大于最大日志尺寸就进行处理
		if (rlen < MaxLogSize)
			return;

		String rlog = "";
		try {
			FileReader rfile = new FileReader(mrtinfoPath);
			BufferedReader rbuf = new BufferedReader(rfile, 8192);
			String strline = "";
			// Lines are dropped from the start while the remaining count is at least MinRtLogSize,
			// and every line after that is kept. Each dropped line subtracts its character count,
			// without the newline. Example: a 1,048,600-byte file of 100-character lines drops
			// 5,244 lines, since 1,048,600 − 5,244×100 = 524,200 falls below 524,288, and keeps
			// the rest.
			while ((strline = rbuf.readLine()) != null) {
				// 剩下的部分直接复制了
				if (rlen < MinRtLogSize) {
					rlog += (strline + "\n");
				}// 最小日志尺寸以前的部分就跳过不要了, 就是封装了最新的部分
				else {
					rlen -= strline.length();
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		}

		Log.d(TAG, "will writeFile "+rlog.length());
		// Overwrites the file with the kept tail, led by a new timestamp. If nothing was kept, for
		// example after a read error, rawRriteFile returns on the empty array and the file stays
		// as it was.
		rawRriteFile(mrtinfoPath, rlog.getBytes(), false);
	}

	public String getRealtimeInfoPath(Context context) {
		String appPath = getAppLogPath(context);
		if (appPath == null || appPath.length() <= 0)
			return appPath;
		else
			return appPath + "/rtinfo.txt";
	}

	/**
	 * Writes sysinfo.txt only when it is absent or empty, so it holds the values from the first
	 * run. The periodic task is registered on every call, whether or not a path exists.
	 */
	public void initSysInfoLog() {
		String msysinfoPath = mSysInfoPath;
		if (msysinfoPath != null && msysinfoPath.length() > 0) {
			File sfile = new File(msysinfoPath);
			if (!sfile.exists() || sfile.length() == 0) {
				String msysinfo = "";

				// 获取CPU核数
				int cpucore = LogStatInfo.getCpuNum();
				// 获取最大CPU频率
				String cpufreq = LogStatInfo.getMaxCpuFreq();
				int sysmem = LogStatInfo.getTotalMemory();
				String cinfo = "CPU core: " + cpucore + "\n";
				msysinfo += cinfo;
				cinfo = "CPU Freq: " + cpufreq + " kHz" + "\n";
				msysinfo += cinfo;
				cinfo = "Mem: " + sysmem + " KB" + "\n";
				msysinfo += cinfo;

				// Overwrite mode. The timestamp prefix lands only at the start of the first line.
				writeFile(msysinfoPath, msysinfo.getBytes(), false);
			}
		}

		TimeLooper.instance().registerTask(
				LOG_MANAGER_LOOP_ACTION,
				new LogManagerTask(),
				LOG_INTERVAL, true);
	}

	public String getSysInfoPath(Context context) {
		String appPath = getAppLogPath(context);
		if (appPath == null || appPath.length() <= 0)
			return appPath;
		else
			return appPath + "/sysinfo.txt";
	}

	public String getAppLogPath(Context context) {
		if (mPkgName == null || mPkgName.length() <= 0) {
			return null;
		}

		// Uses the parent of the files directory, which is the app's data directory, and adds a
		// log subfolder.
		String rlogPath = context.getFilesDir().getParent();
		// 检查App的files文件夹是否存在，不存在就创建
		File appfile = new File(rlogPath);
		if (!appfile.exists())
			appfile.mkdir();
		// Returns null when the base path exists but is not a directory, or when the log folder
		// cannot be created.
		if (!appfile.isDirectory()) {
			return null;
		} else {
			rlogPath += "/log";
			File logfile = new File(rlogPath);
			// 检查文件夹log是否存在, 不存在就创建
			if (!logfile.exists()) {
				// 创建目录失败
				if (!logfile.mkdir()) {
					return null;
				}
			}
		}

		return rlogPath;

	}

	// 获取包信息，用于获取文件路径
	private String getAppInfo(Context context) {
		try {
			// mPkgName is set before getPackageInfo, so it stays set even when that call throws.
			// The version fields then keep their previous values.
			Context usrContext = context.getApplicationContext();
			mPkgName = usrContext.getPackageName();
			PackageInfo pinfo = usrContext.getPackageManager().getPackageInfo(
					mPkgName, 0);
			mVersionName = pinfo.versionName;
			mVersionCode = pinfo.versionCode;
			String appinfo = mPkgName + "   " + mVersionName + "  "
					+ mVersionCode;
			return appinfo;
		} catch (Exception e) {
			Log.e(TAG, "get package info failed");
		}

		return null;
	}

	public void rawRriteFile(String fpath, byte[] fbyte, boolean apend) {
		// An empty array returns at once, so a file trimmed to nothing is not rewritten.
		if (fbyte.length <= 0)
			return;

		try {

			// 获取系统时间, 作为独立log每行开头
			String strDateTime = LogStatInfo.getCurrentTime();
			byte[] strDateTimeByte = strDateTime.getBytes();

			// Joins the "yyyy-MM-dd hh:mm:ss - " prefix and the data into one array, so a single
			// write puts both.
			byte[] tmpbyte = new byte[strDateTimeByte.length + fbyte.length];
			System.arraycopy(strDateTimeByte, 0, tmpbyte, 0, strDateTimeByte.length);
			System.arraycopy(fbyte, 0, tmpbyte, strDateTimeByte.length, fbyte.length);

			// true为向文件中追加，flase为覆盖
			FileOutputStream fstr = new FileOutputStream(fpath, apend);
			if (fstr != null) {
				fstr.write(tmpbyte, 0, tmpbyte.length);
				fstr.close();
			}
		} catch (Exception e) {
			Log.w(TAG, "writeFile failed");
			return;
		}
	}

	// 写文件时检查文件大小, 太大就裁减, 这个调用一般在获取log时调用, 此时大概1分钟调用一次, 保证log文件不会太大
	public void writeFile(String fpath, byte[] bt, boolean apend) {
		// Trimming comes first, so the append below starts from a file under the size limit.
		delOldLog(fpath);

		rawRriteFile(fpath, bt, apend);
	}

	public String getNetRtt(String hostNmae) {
		String strRtt = LogPing.Ping(hostNmae);

		return strRtt;
	}

	public String getLogcatMsg() {
		// Dumps the current logcat buffer once (-d) at warning level and above, with time stamps,
		// and then exits.
		String cmdlog = "logcat -d *:W -v time";
		String strline = "";
		String strlog = "";
		try {
			Process process = Runtime.getRuntime().exec(cmdlog);
			BufferedReader rbuf = new BufferedReader(new InputStreamReader(process.getInputStream()));

			// Reads to the end of the stream. On an IOException, the text collected so far is
			// returned.
			while ((strline = rbuf.readLine()) != null) {
				strlog += (strline + "\n");
			}
		} catch (IOException e) {
			Log.e(TAG, "readLine failed");
		}

		return strlog;
	}

	public void aliLog(String infoM) {
		// Rejects calls made before initLogCenter has set a path, and rejects null messages.
		if (mRtInfoPath == null || infoM == null) {
			Log.e(TAG, "aliLog, parameter invalid");
			return;
		}

		LogCenter.getInstance().writeFile(mRtInfoPath, infoM.getBytes(), true);
	}

	// 记录当前的日志
	public String snapCurrentLogs() {
		// Needs initLogCenter first, since mLogHelper is created there. Returns the callbacks'
		// texts joined into one string.
		String alog = mLogHelper.getCurrentLogs();

		return alog;
	}

	public String readFile(String fileName) {
		String fileData = null;
		File tfile = new File(fileName);
		// Returns null for a missing file or a directory. Each line read comes back ending in a
		// newline, and a read error keeps what was read so far.
		if (tfile.exists() && !tfile.isDirectory()) {
			StringBuffer sb = new StringBuffer();
			try {
				BufferedReader br = new BufferedReader(new FileReader(tfile));
				String line = br.readLine();

				while (line != null) {
					sb.append(line + "\n");
					line = br.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileData = sb.toString();
		}

		return fileData;
	}

	/**
	 * new File throws NullPointerException on a null path, so these getters need a path set by
	 * initLogCenter.
	 */
	public String getSysInfoData() {
		return readFile(mSysInfoPath);
	}

	public String getRtInfoData() {
		return readFile(mRtInfoPath);
	}
}
