/*
 * Lets JS write text to, and read text from, the system clipboard under the same "pasteboard"
 * action. handler writes strArgs[1] to the clipboard and always returns null. execute reads the
 * current clipboard text and sends it in the callback data.
 */
package com.alibaba.wireless.windvane.forwing.jsapi;

import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.wireless.windvane.AliWvApiPlugin;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.AliWvJSNativeResult;
import com.alibaba.wireless.windvane.AliWvJsInterface;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.web.AliWebView;

/**
 * 剪贴板内容的写入与读取
 *
 */
public class SystemHandler extends AliWvApiPlugin implements AliWvJsInterface {

	@Override
	public AliWvJSNativeResult handler(AliWvContext context, final String... strArgs) {
		final String action = strArgs[0];
		final Context mContext = context.getBaseContext();
		AliWebView aliWebView = context.getBaseWebview();

		if ("pasteboard".equals(action)) {
			// The write is queued with the web view's post, so it runs later on that view's
			// thread, after handler has returned.
			aliWebView.post(new Runnable() {
				@Override
				public void run() {
					ClipboardManager myClipboard = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// strArgs must hold a second element for the text, and it is read only when
					// the runnable runs.
					String content = strArgs[1];
					myClipboard.setText(content);
				}
			});
		}

		return null;
	}

	@Override
	public boolean execute(final String action, String params,final WVCallBackContext wvCallBackContext) {
		// Reaches the clipboard service through the app-wide WindVane context rather than the
		// calling web view.
		AliWvContext context = AliWvAppMgr.getInstance().getAliWvContext();
		ClipboardManager myClipboard;

		myClipboard = (ClipboardManager) context.getBaseContext().getSystemService(Context.CLIPBOARD_SERVICE);

		final AliWvJSNativeResult result = new AliWvJSNativeResult();
		result.setSuccess(true);

		if ("pasteboard".equals(action)) {
			// 剪贴板为空时 getText() 返回 null
			CharSequence text = myClipboard.getText();
			String content = text == null ? "" : text.toString();
			result.data = content;
			wvCallBackContext.success(result.toString());
		}
		// Returns true for every action, but only "pasteboard" sends a callback.
		return true;
	}
}
