/*
 * Shows native alert, confirm and prompt dialogs for JavaScript and reports which button was
 * pressed. execute reads labels and text from JSON params, falls back to built-in default strings
 * when a value is empty or missing, and builds the dialog on the base context of the current AliWv
 * context. Every dialog callback writes a "type" entry (and, for prompt, a "usertext" entry) into
 * one shared map. It then sends the serialized result through the same WindVane callback.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.util.HashMap;
import java.util.Map;

public class DialogHandler extends AliWvApiPlugin implements AliWvJsInterface {
	/**
	 * Returns a bare success result and shows no dialog.
	 */
	@Override
	public AliWvJSNativeResult handler(AliWvContext context, String... paramsArray) {
		AliWvJSNativeResult result = new AliWvJSNativeResult();
		result.setSuccess(true);
		return result;
	}

	@Override
	public boolean execute(String action, final String params, final WVCallBackContext wvCallBackContext) {
		// The dialog is built on the context from the app manager, not on the calling webview's
		// context.
		AliWvContext context = AliWvAppMgr.getInstance().getAliWvContext();
		final AliWvJSNativeResult result = new AliWvJSNativeResult();
		result.setSuccess(true);
		// This map is the result's data object, so entries put by a listener appear in
		// result.toString() at the moment that listener fires.
		final Map map = new HashMap();
		result.data = map;
		AlertDialog.Builder dlg = new AlertDialog.Builder(context.getBaseContext());
		// Action names are compared exactly. An unknown action shows nothing, and execute still
		// returns true.
		if (action.equals("alert")) {
			String title = "\u63d0\u793a";
            String okLabel = "\u786e\u5b9a";
            String message = "";
            // Malformed or null params throw into the empty catch, so the dialog still shows with
            // whatever defaults were set before the failure.
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                if (!TextUtils.isEmpty(jsonObject.getString("okLabel"))) {
                    okLabel = jsonObject.getString("okLabel");
                }else{
                	okLabel = "\u786e\u5b9a";
                }
                if (!TextUtils.isEmpty(jsonObject.getString("title"))) {
                	title = jsonObject.getString("title");
                }else{
                	title = "\u63d0\u793a";
                }
                if (!TextUtils.isEmpty(jsonObject.getString("message"))) {
					message = jsonObject.getString("message");
				}
                
            } catch (Exception e) {

            }
        	// An alert has only a positive button; its reply is {"type":"confirm"}.
        	dlg.setTitle(title);
            dlg.setMessage(message);
            dlg.setCancelable(true);
            dlg.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	map.put("type", "confirm");
                    wvCallBackContext.success(result.toString());
                }
            });
            // Reports "cancel" when the dialog is canceled in a way other than the back key,
            // because the key listener consumes that key.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	map.put("type", "cancel");
                    wvCallBackContext.success(result.toString());
                }
            });
            
            // Returns true for both the press and the release of the back key so that the default
            // cancel does not run. The reply and the dismiss happen only on ACTION_UP, which gives
            // one reply per press.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							// For an alert, the back key is reported as "confirm", not "cancel".
							map.put("type", "confirm");
							wvCallBackContext.success(result.toString());
							dialog.dismiss();
						}
						return true;
					}
					return false;
				}
			});
            
            dlg.create();
            dlg.show();
		}
		// The confirm dialog adds a negative button, which defaults to its own built-in label.
		if (action.equals("confirm")) {
			String title = "\u63d0\u793a";
            String okLabel = "\u786e\u5b9a";
            String cancelLabel = "\u53d6\u6d88";
            String message = "";
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                if (!TextUtils.isEmpty(jsonObject.getString("okLabel"))) {
                    okLabel = jsonObject.getString("okLabel");
                }else{
                	okLabel = "\u786e\u5b9a";
                }
                if (!TextUtils.isEmpty(jsonObject.getString("cancelLabel"))) {
					cancelLabel = jsonObject.getString("cancelLabel");
				}else{
					cancelLabel = "\u53d6\u6d88";
				}
                if (!TextUtils.isEmpty(jsonObject.getString("title"))) {
                	title = jsonObject.getString("title");
                }else{
                	title = "\u63d0\u793a";
                }
                if (!TextUtils.isEmpty(jsonObject.getString("message"))) {
					message = jsonObject.getString("message");
				}
                
            } catch (Exception e) {

            }
            dlg.setMessage(message);
            dlg.setTitle(title);
            dlg.setCancelable(true);
            dlg.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	map.put("type", "confirm");
                    wvCallBackContext.success(result.toString());
                }
            });
            dlg.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	map.put("type", "cancel");
                    wvCallBackContext.success(result.toString());
                }
            });
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	map.put("type", "cancel");
                    wvCallBackContext.success(result.toString());
                }
            });
            
            // Here the back key is reported as "cancel" and dismisses the dialog.
            dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (event.getAction() == KeyEvent.ACTION_UP) {
							map.put("type", "cancel");
							wvCallBackContext.success(result.toString());
							dialog.dismiss();
						}
						return true;
					}
					return false;
				}
			});
            
            dlg.create();
            dlg.show();
		}
		// The prompt shows an EditText that is filled with defaultText. It sets no title and uses
		// the system OK and Cancel labels.
		if (action.equals("prompt")) {
			String message = "";
            String defaultValue = "";
            try {
                JSONObject jsonObject = JSON.parseObject(params);
                if (!TextUtils.isEmpty(jsonObject.getString("message"))) {
                    message = jsonObject.getString("message");
                }
                if (!TextUtils.isEmpty(jsonObject.getString("defaultText"))) {
                    defaultValue = jsonObject.getString("defaultText");
                }
            } catch (Exception e) {

            }
            dlg.setMessage(message);
            final EditText input = new EditText(context.getBaseContext());
            // defaultValue starts as "" and is only replaced by non-empty text, so this check
            // always passes.
            if (defaultValue != null) {
                input.setText(defaultValue);
            }
            dlg.setView(input);
            // The prompt is not cancelable, so a reply comes only from one of the two buttons,
            // with the typed text included on OK.
            dlg.setCancelable(false);
            dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String usertext = input.getText().toString();
                    map.put("type", "confirm");
                    map.put("usertext", usertext);
                    wvCallBackContext.success(result.toString());
                }
            });
            dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	map.put("type", "cancel");
                    wvCallBackContext.success(result.toString());
                }
            });
            dlg.create();
            dlg.show();
		}
		// Returns true regardless of the action; replies come only from the dialog listeners.
		return true;
	}
}
