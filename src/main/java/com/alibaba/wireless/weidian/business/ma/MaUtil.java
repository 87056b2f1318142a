/*
 * Starts the code-parsing screen, passing the scanned text as "codeValue" and a "fromOutside"
 * flag; the two-argument form passes false.
 */
package com.alibaba.wireless.weidian.business.ma;

import android.content.Context;
import android.content.Intent;

import com.alibaba.wireless.ma.CaptureCodeResultParseActivity;

public class MaUtil {

	public static void startCaptureCodeParse(Context context, String codeValue) {
		startCaptureCodeParse(context, codeValue, false);
	}

	public static void startCaptureCodeParse(Context context, String codeValue, boolean fromOutside) {
		Intent intent = new Intent();
		intent.putExtra("codeValue", codeValue);
		intent.putExtra("fromOutside", fromOutside);
		intent.setClass(context, CaptureCodeResultParseActivity.class);
		context.startActivity(intent);

	}

}
