/*
 * Turns a scanned code string into a navigation target. checkDirectJump first decides from the raw
 * string, and from whether the code came from outside the app, whether it can navigate at once.
 * Only when it cannot does onCreate rewrite the code into a lookup URL with changedUrl and run
 * MyTask, which follows redirects off the main thread and navigates to the final address. With no
 * network the container shows its no-network view, and its retry buttons call onClick, which runs
 * the remote parse again with the stored code.
 */
package com.alibaba.wireless.ma;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.util.RedirectUrlUtil;
import com.alibaba.wireless.widget.layout.NoNetNoDataLoadData;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CaptureCodeResultParseActivity extends Activity implements View.OnClickListener {

	public static String FROM_WAP_SCHEME = "wireless1688";
	private static String FROM_WAP = FROM_WAP_SCHEME + "://ma.m.1688.com/fromwap";
	private MyTask mTask;
	private TextView mHintText;
	/**
	 * Raw code from the intent, kept so the retry buttons can parse it again.
	 */
	private String rRCode;
	private NoNetNoDataLoadData container = null;

	/**
	 * Rebuilds FROM_WAP too, because it was concatenated from the old scheme when the class loaded
	 * and would otherwise keep the old prefix.
	 */
	public static void setScheme(String scheme) {
		FROM_WAP_SCHEME = scheme;
		FROM_WAP = FROM_WAP_SCHEME + "://ma.m.1688.com/fromwap";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capturecode_parse);

		container = (NoNetNoDataLoadData) findViewById(R.id.v5_search_filter_category_can1);

		container.setOnNoDataRetryBtnClick(this);
		container.setOnNoNetRetryBtnClick(this);
		mHintText = (TextView) findViewById(R.id.scanresult_hinttext);
		try {
			// Any exception while reading the extras or parsing is only printed, and the activity
			// stays open on its layout.
			final boolean outSide = this.getIntent().getBooleanExtra("fromOutside", false);
			rRCode = this.getIntent().getStringExtra("codeValue");
			if(!checkDirectJump(rRCode, outSide)){
				doParseCodeForRemote(rRCode);
			}else{
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns true when the code was already handled here, either navigated to or rejected with a
     * toast, so the caller should finish instead of doing the remote lookup.
     */
    public static boolean checkDirectJump(String rRCode,boolean outSide){
		boolean hasJump = false;
        if(outSide){
            // Outside http codes never set hasJump, so onCreate goes on to the remote parse for
            // them.
            if (rRCode != null && rRCode.startsWith("http")) {
                if(rRCode.contains("ma.m.1688.com")){
                    //TODO 扫描二维码网站跳转
                }
            }else if (rRCode != null && rRCode.startsWith(FROM_WAP_SCHEME)) {
				Properties p = new Properties();
				p.put("url", rRCode);
				if (rRCode != null && rRCode.startsWith(FROM_WAP)) {
					String domain_url = parseUrlParams(rRCode).get("tonative");
					p.put("identifier", "wap");
					if(domain_url!=null){
						domain_url = URLDecoder.decode(domain_url);
						Nav.from(null).to(Uri.parse(domain_url));
					}else{
						Nav.from(null).to(Uri.parse(rRCode));
					}
				} else {
					p.put("identifier", "android");
					Nav.from(null).to(Uri.parse(rRCode));
				}
				// The analytics event records the link and whether it went through the wap route
				// or was opened directly.
				UTLog.customEvent("30000", p);
				hasJump = true;
            }
        }else{
			// Inside the app, a null code only gets a toast, and any code on neither code host is
			// opened directly; only codes on those two hosts fall through to the remote parse.
			if (rRCode == null) {
				Toast.makeText(AppUtil.getApplication(), "该二维码存在问题",
						Toast.LENGTH_SHORT).show();
				hasJump = true;
			}else if(!rRCode.contains("ma.m.1688.com") && !rRCode.contains("qr.1688.com")){
				Nav.from(null).to(Uri.parse(rRCode));
				hasJump = true;
			}
        }
		return hasJump;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mTask != null)
			mTask.cancel(true);
	}

	private void doParseCodeForRemote(String url) {
		boolean isConnection = PhoneInfo.checkNetWork(AppUtil.getApplication());
		if (!isConnection) {
			container.showNoNetView();
		} else {
			mTask = new MyTask();
			mTask.execute(new String[] { changedUrl(url) });
		}
	}

	/**
	 * For the first code host with a secret, the last path segment becomes type and the secret is
	 * copied, so a code ending in /abc?secret=S becomes a lookup with type=abc&secret=S; without a
	 * secret the code is returned unchanged. For the second host, newsecret is used and secret is
	 * the fallback.
	 */
	private String changedUrl(String url) {
		String formatUrl = null;
		Uri uri = Uri.parse(url);
		if (url.contains("ma.m.1688.com")) {
			if (!TextUtils.isEmpty(uri.getQueryParameter("secret"))) {
				String type = uri.getLastPathSegment();
				formatUrl = "http://ma.m.1688.com/touch/code/rushCode/?type="
						+ type + "&secret=" + uri.getQueryParameter("secret");
				url = formatUrl;
			}
		} else if(url.contains("qr.1688.com")){
			String newsecret = uri.getQueryParameter("newsecret");
			if(TextUtils.isEmpty(newsecret)){
				newsecret = uri.getQueryParameter("secret");
			}
			
			formatUrl = "http://qr.1688.com/rush.html?newsecret="
					+ newsecret;
			url = formatUrl;
		} else {
			url = formatUrl;
		}

		return url;

	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and hands the last URL reached after following redirects to
			// onPostExecute on the main thread.
			return RedirectUrlUtil.getFinalRedirectedUrl(params[0]);
		}

		@Override
		protected void onPostExecute(final String result) {
			// An empty result keeps the activity open and shows the hint text instead of
			// navigating.
			if (!TextUtils.isEmpty(result)) {
				UTLog.pageButtonClickExt("scancode_parse_result", "scan_url=" + result);
				Uri uri = Uri.parse(result);
				Nav.from(CaptureCodeResultParseActivity.this).to(uri);
				finish();
			} else {
				mHintText.setText(getResources().getString(R.string.capturecode_hinttext3));
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Retry acts only once the network is back; otherwise the tap leaves the current view as
		// it is.
		if (id == R.id.v5_try_btn_nodata || id == R.id.v5_try_btn_nonet) {
			boolean isConnection = PhoneInfo.checkNetWork(AppUtil.getApplication());
			if (isConnection) {
				container.hideAllView();
				doParseCodeForRemote(rRCode);
			}
		}
	}


	/**
	 * Collects every key=value pair that follows a ? or one or more &, so "x?a=1&&b=2" gives a=1
	 * and b=2. The key is matched lazily up to the next =, so a key with no value merges into the
	 * next one: "?f&k=v" gives key "f&k". A repeated key keeps its last value, and a string with
	 * no pairs gives an empty map.
	 */
	public static HashMap<String, String> parseUrlParams(String url) {

		HashMap<String, String> result = new HashMap<String, String>();
		String rule = "(\\?|&+)(.+?)=([^&]*)";

		Pattern p = Pattern.compile(rule);
		Matcher m = p.matcher(url);
		while (m.find()) {
			result.put(m.group(2), m.group(3));
		}
		return result;
	}
}
