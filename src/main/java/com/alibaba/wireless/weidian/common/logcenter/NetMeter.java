/*
 * Measures how much network traffic a process's Wi-Fi or mobile interface has carried since the
 * previous call, by reading the byte counters in its /proc net/dev file. getNetMeter picks the
 * interface from a type string and reads its current total through getNetFlow. It diffs that total
 * against a static baseline and formats it with bytes2StrMB, together with the elapsed seconds.
 * The baselines and last timestamp are static and shared by every caller and pid, so each call
 * sets the starting point for the next one.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

public class NetMeter {
	private final static String	TAG = "NetMeter";
	/**
	 * Zero doubles as "no baseline yet", so a reading of zero makes the next call record a
	 * baseline instead of producing a difference.
	 */
	private static long	mMobileBytes = 0L;
	private static long	mWifiBytes = 0L;
	private static long	mLastTimestamp = 0L;
	
	private final static String NET_WIFI = "wlan0";
	private final static String NET_MOBILE = "rmnet0";
	
	public static String bytes2StrMB(long lBytes) {
		// Example: 1572864 bytes divides to 1.5 and is formatted as "1.50MB".
		float deltaMegaBytes = lBytes*1.0f/1024f/1024f;
		DecimalFormat fnum  =   new  DecimalFormat( "#0.00" );
		String resultVal = fnum.format(deltaMegaBytes);
		return resultVal+"MB";
	}

	public static String getNetMeter(int pid, String netType) {
		long curTimestamp, deltaTimeMs = 0, netBytes, deltaBytes = 0;;
		curTimestamp = System.currentTimeMillis();

		// The very first call only records baselines, so it returns "0.00MB / 0s"; a type of
		// "none" also leaves the byte difference at 0.
		if (0L == mLastTimestamp)
			mLastTimestamp = curTimestamp;
		else {
			deltaTimeMs = curTimestamp - mLastTimestamp;
			mLastTimestamp = curTimestamp;
		}

		if (netType.equals("wifi") == true) {
			netBytes = getNetFlow(pid, NET_WIFI);
			if (0L == mWifiBytes)
				mWifiBytes = netBytes;
			else {
				deltaBytes = netBytes - mWifiBytes;
				mWifiBytes = netBytes;
			}
		} else if (netType.equals("none") != true){
			netBytes = getNetFlow(pid, NET_MOBILE);
			if (0L == mMobileBytes)
				mMobileBytes = netBytes;
			else {
				deltaBytes = netBytes - mMobileBytes;
				mMobileBytes = netBytes;
			}
		}
		String resultVal = bytes2StrMB(deltaBytes);
		// Integer division drops partial seconds, so 2500 ms prints as 2s.
		return resultVal + " / " + deltaTimeMs/1000 +"s";
	}
	
	public static long getNetFlow(int pid, String netType) {
		String devFile = "/proc/"+pid+"/net/dev";
		long netFlow = 0L;
		long rxBytes, txBytes;
		FileReader rfile;
		
		// Returns 0 for invalid arguments, a missing interface line or an unparsable line, and -1
		// when the file can't be opened. Fields 1 and 9 of the whitespace-split line are the
		// received and transmitted byte totals in the /proc net/dev layout.
		if (pid<0 || netType==null || (netType.equals(NET_WIFI)!=true && netType.equals(NET_MOBILE)!=true)) {
			netFlow = 0;
			Log.e(TAG, "parameter invalid");

		} else {
			try {
				rfile = new FileReader(devFile);
			} catch (FileNotFoundException e) {
				Log.w(TAG, "FileNotFoundException, "+devFile);
				return -1;
			}
			
			BufferedReader in = new BufferedReader(rfile, 500);
			String strline;
			try {
				while((strline=in.readLine()) != null) {
					strline = strline.trim();
					
					if (strline.startsWith(netType) == true) {
						String [] segs = strline.split("\\s+");
						rxBytes = Long.valueOf(segs[1]);
						txBytes = Long.valueOf(segs[9]);
						netFlow = rxBytes+txBytes;
						break;
					}
				} //end of while()
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} //end of else
		return netFlow;
	}

}
