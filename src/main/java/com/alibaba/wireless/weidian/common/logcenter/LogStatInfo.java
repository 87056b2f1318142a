/*
 * Reads one-off figures from the kernel's /proc and /sys files: CPU count and maximum frequency,
 * total and free memory, and a process's resident memory and CPU time. The two CPU-rate methods
 * take two readings 360 ms apart and report the share of time as a percent truncated to two
 * decimals. Read errors caught as IOException are logged and give 0 or an empty string.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import com.alibaba.wireless.core.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

// 封装了系统和应用程序一次性采样的一些数据获取接口
public class LogStatInfo {
	private static final String TAG = "LogStatInfo";

	// 获取最大CPU频率
	public static String getMaxCpuFreq() {
		// This sysfs value is in kHz, the unit initSysInfoLog prints. The trimmed first line is
		// returned, or "" when the file can't be read.
		String cpuinfo_max_freq = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
		String result = "";
		try {
			FileReader rfile = new FileReader(cpuinfo_max_freq);
			BufferedReader rbuf = new BufferedReader(rfile);
			String val = rbuf.readLine();
			result = val.trim();
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		}

		return result;
	}

	public static boolean isNumeric(String str) {
		// The star lets an empty string match too, so getCpuNum skips that case before calling.
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	// 获取CPU个数
	public static int getCpuNum() {
		String CPU_PATH = "/sys/devices/system/cpu";
		int cpuNum = 0;
		File dirfile = new File(CPU_PATH);
		File[] files = dirfile.listFiles();
		for (File tfile : files) {
			String pathname = tfile.getName();
			// Counts only names made of "cpu" plus digits. cpu0 to cpu7 give 8, while cpufreq and
			// cpuidle fail isNumeric and are skipped.
			if (pathname.startsWith("cpu")) {
				String tmpstr = pathname.substring(3);
				if (tmpstr.length() <= 0)
					continue;
				if (isNumeric(tmpstr) && (Integer.parseInt(tmpstr) >= 0)) {
					cpuNum++;
				}
			}
		}

		return cpuNum;
	}

	// 获取总内存
	public static int getTotalMemory() {
		String meminfo = "/proc/meminfo";
		int mem = 0;
		try {
			FileReader rfile = new FileReader(meminfo);
			BufferedReader rbuf = new BufferedReader(rfile, 8192);
			String strline = "";
			while ((strline = rbuf.readLine()) != null) {
				if (!strline.startsWith("MemTotal")) {
					continue;
				}

				String num = "";
				strline = strline.trim();
				// Keeps every digit on the line, so "MemTotal:  3867560 kB" gives 3867560, in kB.
				// The result is 0 if no such line exists.
				for (int i = 0; i < strline.length(); i++) {
					if (strline.charAt(i) >= '0' && strline.charAt(i) <= '9') {
						num += strline.charAt(i);
					}
				}
				mem = Integer.parseInt(num);
				break;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		}

		return mem;
	}

	// 获取系统可用内存
	public static long getSysFreeMemory() {
		String memInfo = "/proc/meminfo";
		int mem = 0;
		try {
			FileReader rfile = new FileReader(memInfo);
			BufferedReader rbuf = new BufferedReader(rfile, 8192);
			String strline = "";
			while ((strline = rbuf.readLine()) != null) {
				if (!strline.startsWith("MemFree")) {
					continue;
				}

				String num = "";
				strline = strline.trim();
				// Same digit scan as getTotalMemory, on the MemFree line.
				for (int i = 0; i < strline.length(); i++) {
					if (strline.charAt(i) >= '0' && strline.charAt(i) <= '9') {
						num += strline.charAt(i);
					}
				}
				mem = Integer.parseInt(num);
				break;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		}

		return mem;
	}

	// 记录当前的系统时间
	public static String getCurrentTime() {
		// hh is the 12-hour clock with no AM or PM mark, so 14:05 prints as 02:05.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.US);
		String strDateTime = sDateFormat.format(new Date());

		return strDateTime + " - ";
	}

	// 获取系统CPU使用量
	public static double getSysCpuRate() {
		long cpu1 = getCpuIdleTime();
		long cput1 = getTotalCpuTime();
		try {
			Thread.sleep(360);
		} catch (Exception e) {
			Log.e(TAG, "sleep failed");
		}
		long cpu2 = getCpuIdleTime();
		long cput2 = getTotalCpuTime();

		double total_cputime1 = cput2 - cput1;

		// Usage is one minus the idle share of the elapsed time, so 30 idle ticks out of 40 total
		// give 25.0. If both deltas are 0 the ratio is NaN, which the int cast turns into 0.
		double cpu_usage_rate = (double)(1.00 - (double)(cpu2 - cpu1) * 1.0 / total_cputime1) * 100;
		int rts = (int)(cpu_usage_rate * 100);

		return rts / 100.00d;
	}

	// 获取app的CPU使用量
	public static double getAppCpuRate(int pid) {
		float appcpu_time1;
		float appcpu_time2;

		float total_cpu_time1;
		float total_cpu_time2;

		total_cpu_time1 = getTotalCpuTime();
		appcpu_time1 = getAppCpuTime(pid);
		try {
			Thread.sleep(360);
		} catch (Exception e) {
			Log.e(TAG, "sleep failed");
		}
		total_cpu_time2 = getTotalCpuTime();
		appcpu_time2 = getAppCpuTime(pid);
		float total_cputime = total_cpu_time2 - total_cpu_time1;
		float appcputime = appcpu_time2 - appcpu_time1;
		// The process's share of all CPU time over the interval: 4 of 40 ticks gives 10.0,
		// truncated to two decimals below.
		double cpu_usage_rate = (double)(100.00f * (appcputime) / total_cputime);

		int rts = (int)(cpu_usage_rate * 100);

		return rts / 100.00d;
	}

	// 获取总的CPU使用时间
	public static long getTotalCpuTime() {
		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			cpuInfos = load.split(" ");
		} catch (IOException ex) {
			Log.e(TAG, "read /proc/stat failed");
			return 0;
		}

		// The aggregate line has two spaces after "cpu", so split(" ") leaves an empty element at
		// index 1 and the seven summed counters sit at indices 2 to 8.
		long totalCpu = Long.parseLong(cpuInfos[2]) + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4]) + Long.parseLong(cpuInfos[5])
				+ Long.parseLong(cpuInfos[6]) + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);

		return totalCpu;
	}

	//获取CPU空闲时间
	public static long getCpuIdleTime() {
		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			cpuInfos = load.split(" ");
		} catch (IOException ex) {
			Log.e(TAG, "read /proc/stat failed");
			return 0;
		}

		// Index 5 is the fourth counter, idle, on the same split as getTotalCpuTime.
		long cpu_idle_time = Long.parseLong(cpuInfos[5]);

		return cpu_idle_time;
	}

	// 获取指定app的CPU使用时间
	public static long getAppCpuTime(int pid) {
		String[] cpuInfos = null;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream("/proc/" + pid + "/stat")), 1000);
			String load = reader.readLine();
			reader.close();
			cpuInfos = load.split(" ");
		} catch (IOException ex) {
			Log.e(TAG, "read /proc/pid/stat failed");
			return 0;
		}

		// Sums the four fields at indices 13 to 16 of the space-split line. Callers use only
		// differences between two readings.
		long appCpuTime = Long.parseLong(cpuInfos[13])
				+ Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
				+ Long.parseLong(cpuInfos[16]);

		return appCpuTime;
	}

	// 获取指定APP使用的内存
	public static int getAppUsedMem(int pid) {
		String appMemStatus = "/proc/" + pid + "/status";
		int rmem = 0;
		try {
			FileReader rfile = new FileReader(appMemStatus);
			BufferedReader rbuf = new BufferedReader(rfile, 8192);
			String strline = "";
			while ((strline = rbuf.readLine()) != null) {
				// VmRSS is the resident set size in kB, read with the same digit scan.
				if (!strline.startsWith("VmRSS")) {
					continue;
				}

				String num = "";
				strline = strline.trim();
				for (int i = 0; i < strline.length(); i++) {
					if (strline.charAt(i) >= '0' && strline.charAt(i) <= '9') {
						num += strline.charAt(i);
					}
				}
				rmem = Integer.parseInt(num);
				break;
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "FileNotFoundException");
		} catch (IOException e) {
			Log.e(TAG, "IOException");
		}

		return rmem;
	}

	// 获取当前进程的PID
	public static int getCurrentPid() {
		return android.os.Process.myPid();
	}
}
