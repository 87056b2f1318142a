/*
 * Runs the system ping command against a host and turns the reply times into one round-trip figure
 * in milliseconds.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import com.alibaba.wireless.core.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LogPing {
	private static final String TAG = "LogPing";

	// 用于简单的ping操作, 具体封装了系统ping命令, 超时时间和包大小系统决定,
	// 此接口会返回网络延时或者为null, 调用会进入阻塞状态, 尽量不要pingnum设置为较大值以免堵塞过长时间
	public static String Ping(String hostnames) {
		double rtt = 0;
		try {
			int pingnum = 5;
			String cmd = "ping -c " + pingnum + " " + hostnames;
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader rbuf = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String strline = "";
			while ((strline = rbuf.readLine()) != null) {
				// Only lines containing "time=" count. The text after it is cut at "ms" and
				// parsed, so "time=12.3 ms" gives 12.3.
				int index = strline.indexOf("time=");
				if (index > 0) {
					String strtime = strline.substring(index + 5);
					String[] timeval = strtime.split("ms");
					if (timeval[0].length() > 0) {
						double dval = Double.parseDouble(timeval[0]);
						// 计算历史平均值
						if (rtt > 0) {
							// Each reply is averaged with the running value, so later replies
							// weigh more: 10, 20 and 30 give 15 and then 22.5.
							rtt = (rtt + dval) / 2;
						} else {
							rtt = dval;
						}
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "ping failed, " + e);
			return null;
		}

		//只取2位小数
		int irtt = (int)(rtt * 100);
		double drtt = irtt / 100.00;

		return String.valueOf(drtt);
	}
}
