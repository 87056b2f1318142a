/*
 * Bridges JavaScript calls from a UC web view to native handler objects. The constructor reads
 * bridge names and class names from an asset properties file. It creates one instance of each
 * class into a static map that all handlers share, and registers the class with the app manager.
 * registeBridge adds per-instance handlers, and getBridge checks those first. call finds the
 * handler, puts the command in front of the params, runs the handler on a thread pool and waits up
 * to ten seconds for its result string. runJavaScript, fireEvent and callJS send work back to the
 * page on the activity's UI thread.
 */
package com.alibaba.wireless.windvane;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.util.AliWvLog;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.alibaba.wireless.windvane.web.JsHandlerInterface;
import com.uc.webview.export.JavascriptInterface;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class AliWvUcJsHandler implements JsHandlerInterface {

	private AliWebView webView;
	private Context mContext;
	/**
	 * Static, so bridges loaded from the asset are reused by every handler instance; readAsset
	 * skips keys already present, so only the first instance to see a key creates that object.
	 */
	private static HashMap<String, Object> mJsConfig = new HashMap<String, Object>();
	/**
	 * Bridges registered at runtime; reads and writes synchronize on this map itself.
	 */
	private HashMap<String, AliWvJsInterface> mCustomBridge = new HashMap<String, AliWvJsInterface>();

	private AliWvContext mAliWvContext;
	private final ExecutorService threadPool = Executors.newCachedThreadPool();

	public AliWvUcJsHandler(AliWebView webView) {
		this.webView = webView;
		mContext = webView.getWebViewContext();
		readAsset();
	}

	@Override
	@JavascriptInterface
	public String call(String bridge, String command,
			String... params) {
		// Replaced on every call, so getWvJsContext returns the context captured by the most
		// recent call.
		mAliWvContext = webView.getAliWebContext();
		
		AliWvLog.writetraceLogtoFile(bridge + " " + command);

		// Null when the name is in neither map; the task then throws inside its try, the exception
		// is caught there, and call returns null.
		final AliWvJsInterface instance = getBridge(bridge);
		// For example, command "open" with params {"a","b"} becomes {"open","a","b"}.
		final String[] jsParams = transformerParamter(command, params);
		
		Future<AliWvJSNativeResult> future = threadPool.submit(new Callable<AliWvJSNativeResult>(){       
			@Override
			public AliWvJSNativeResult call() throws Exception {
				AliWvJSNativeResult result = null;
				try {
					result = (AliWvJSNativeResult) instance.handler(mAliWvContext,
							jsParams);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		});
		
		String returnValue = null;
		try {
			// The JavaScript thread blocks here for at most 10 seconds; a timeout, interrupt or
			// task exception is swallowed and null is returned, and a timed-out task is not
			// cancelled.
			AliWvJSNativeResult result = future.get(10, TimeUnit.SECONDS);
			returnValue = (result == null)?null:result.toString();
		} catch (Exception e) {
		}
		
		return returnValue;
	}
	
	private void readAsset(){
		Properties props = new Properties();
		try {
			// Keys are bridge names and values are class names; if the asset cannot be opened,
			// props stays empty and no bridges are loaded.
			InputStream in = mContext.getAssets().open("aliwvjsbridge.properties");
			props.load(in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Enumeration en = props.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement().toString();
			String value = props.getProperty(key);
			if (value != null && !value.equals("")) {
				if (mJsConfig.get(key) == null) {
					try {
						// 注册到windvane里面去,统一管理
						Class apiClass = Class.forName(value);
						if (apiClass != null) {
							Object apiObject = apiClass
									.newInstance();
							if (apiObject != null) {
								// Stored as Object; getBridge casts it to AliWvJsInterface when
								// the bridge is looked up.
								mJsConfig.put(key, apiObject);
							}
							// 注册到windvane容器里面去
							AliWvAppMgr.getInstance().registerPlugin(key,
									apiClass);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * With null params, paramSize stays 1, so the result has two slots and the second stays null:
	 * ("x", null) gives {"x", null}, while an empty array gives {"x"}.
	 */
	private String[] transformerParamter(String command, String... params) {
		int paramSize = 1;
		if (params != null)
			paramSize = params.length;
		String[] result = new String[paramSize + 1];
		result[0] = command;
		if (params != null) {
			for (int i = 0; i < paramSize; i++) {
				result[i + 1] = params[i];
			}
		}
		return result;
	}

	@Override
	public AliWvContext getWvJsContext() {
		return mAliWvContext;
	}

	@Override
	public void runJavaScript(final StringBuilder js) {
		// The cast assumes the web view's context is an Activity; any other Context throws
		// ClassCastException here.
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				webView.evaluateJavascript(js.toString());
			}
		});
	}

	@Override
	public void fireEvent(final String eventName, final String eventParam) {
		Activity activity = (Activity)mContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("wvdebug", "webview fireEvent");
				if(webView != null){
					webView.fireEvent(eventName, eventParam);
				}
				
			}
		});
	}

	@Override
	public void callJS(int functionID, Object arg) {
		if (webView != null) {
			// An id of 0 means no callback; id 5 runs "_wingClient.call(5);".
			if (functionID != 0) {
				StringBuilder sbJS = new StringBuilder();
				sbJS.append("_wingClient.call(");
				sbJS.append(functionID);
				sbJS.append(");");
				runJavaScript(sbJS);
			}
		}
	}

	@Override
	public AliWvJsInterface getBridge(String name) {
		synchronized (mCustomBridge) {
			AliWvJsInterface iBridge = mCustomBridge.get(name);
			// A runtime bridge with the same name as an asset bridge takes precedence.
			if (iBridge == null && mJsConfig != null) {
				iBridge = (AliWvJsInterface) mJsConfig.get(name);
			}
			return iBridge;
		}
	}

	@Override
	public void registeBridge(String name,
			AliWvJsInterface bridge) {
		if (TextUtils.isEmpty(name) || bridge == null) {
			return;
		}
		synchronized (mCustomBridge) {
			mCustomBridge.put(name, bridge);
		}

	}

}
