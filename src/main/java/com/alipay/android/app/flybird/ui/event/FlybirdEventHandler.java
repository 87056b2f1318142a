/*
 * Turns UI actions from the engine's window stack into side effects: exiting or popping frames,
 * posting request messages through MsgSubject, opening activities, and running fingerprint or
 * bracelet hardware verification. hanleEvent reads the top frame to label the window for
 * statistics, then calls the private handleEvent once for each EventType in the action. The
 * hardware flows register broadcast receivers and may show a HardwarePayValidateDialog. They
 * report progress back into hanleEvent through executeEvent as synthetic Bncb or Back actions. The
 * receivers, the dialog, retryTime and fpSensorStatus are shared instance state, which
 * toUnregisterReceiver and beforeFrameChangedClean reset.
 */
package com.alipay.android.app.flybird.ui.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alipay.android.app.CertPayManager;
import com.alipay.android.app.assist.MspAssistUtil;
import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.encrypt.Base64;
import com.alipay.android.app.exception.AppErrorException;
import com.alipay.android.app.flybird.ui.FlybirdEventListener;
import com.alipay.android.app.flybird.ui.FlybirdWindowManager;
import com.alipay.android.app.flybird.ui.data.FlybirdDialogButton;
import com.alipay.android.app.flybird.ui.data.FlybirdFrameStack;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.window.FlybirdIFormShower;
import com.alipay.android.app.flybird.ui.window.FlybirdLocalViewActivityAdapter;
import com.alipay.android.app.hardwarepay.HardwarePayUtil;
import com.alipay.android.app.hardwarepay.base.HardwarePayValidateDialog;
import com.alipay.android.app.hardwarepay.base.PayOptEnum;
import com.alipay.android.app.hardwarepay.bracelet.BraceletPayHelper;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.pay.Result;
import com.alipay.android.app.statistic.StatisticManager;
import com.alipay.android.app.sys.DeviceInfo;
import com.alipay.android.app.sys.GlobalContext;
import com.alipay.android.app.ui.quickpay.util.MiniReadSmsBean;
import com.alipay.android.app.ui.quickpay.util.MiniSmsReaderHandler;
import com.alipay.android.app.ui.quickpay.util.ResultCodeInstance;
import com.alipay.android.app.ui.quickpay.window.MiniWebActivity;
import com.alipay.android.app.util.JsonUtils;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 支付引擎事件处理器。
 */
public class FlybirdEventHandler {
	/* 窗体管理器 */
	private FlybirdWindowManager mWindowManager = null;
	/**
	 * Used to load string resources, reach system services, and register both the global and the
	 * local broadcast receivers.
	 */
	private Context mContext;
	/**
	 * Stamped on every MspMessage and on the hardware request JSON sent from this handler, so each
	 * request carries the business id given at construction.
	 */
	private int mBizId;
	/** 上次请求时间**/
	private long mLastRequestTime = -1;
	/**
	 * 界面事件监听器
	 */
	private FlybirdEventListener mFBEventListener;
	
	/** 支付验证失败重试次数**/
	private int retryTime = 0;
	/**验证弹出框 **/
	private HardwarePayValidateDialog dialog = null;
	
    /**
     * Starts each fingerprint verification with the fpProtocolType flag and becomes true when the
     * status receiver reports status 2. While it is false, the result receiver ignores every
     * result except 113, after first mapping a screen-off 101 to 113.
     */
    private boolean fpSensorStatus = false;
	/**
	 * 构造函数
	 * 
	 * @param windowManager
	 * @param bizId
	 * @param context
	 * @param fBEventListener
	 */
	public FlybirdEventHandler(FlybirdWindowManager windowManager,int bizId,
			android.content.Context context,FlybirdEventListener fBEventListener) {
		// Every handleEvent path needs the window manager. If it is null, handleEvent returns
		// false without starting statistics or acting.
		mWindowManager = windowManager;
		mBizId = bizId;
		mContext = context;
		mFBEventListener = fBEventListener;
	}

	/**
	 * 处理处理浏览器事件
	 * 
	 * @param args
	 * @return
	 */
	public boolean hanleEvent(FlybirdActionType args) {
		// frame may be null. In that case win stays empty, and Exit passes a null result instead
		// of the frame's formatted result.
		FlybirdWindowFrame frame = mWindowManager.getFrameStack()
				.peekFrame();
		String win = "";
		if (frame != null) {
			// The label is used only as the statistics key for onEventStart. For example, window
			// type 3 is logged as "dialog", and any type other than 0, 2 or 3 is logged under its
			// template id.
			int currentWin = frame.getWindowType();
			if (currentWin == 0) {
				win = "transition";
			} else if (currentWin == 2) {
				win = "toast";
			} else if (currentWin == 3) {
				win = "dialog";
			} else {
				win = frame.getmTpId();
			}
		}

		// 获取操作类型以及参数
		FlybirdActionType.EventType[] types = args.getCurrent();
		// The EventTypes run in array order and their return values are dropped, so hanleEvent
		// returns false whatever was handled.
		if (types != null) {
			for (FlybirdActionType.EventType type : types) {
				handleEvent(args, type, frame, win);
			}
		}
		return false;
	}

	private boolean handleEvent(FlybirdActionType args, FlybirdActionType.EventType type,
			FlybirdWindowFrame frame, String win) {
		// Stays true on every path except the null window manager check. Unknown types reach the
		// default case and still report true.
		boolean isHandler = true;
		
		if (mWindowManager == null) {
			isHandler = false;
			return isHandler;
		}
		
		// Fetched once per event. The WapPay, OpenWeb and Share bodies capture it, so they act on
		// the form that was current when the event arrived, even though they run later on another
		// thread.
		FlybirdIFormShower shower = mWindowManager.getCurrentIFormShower();
		
		// 开始统计该事件
		StatisticManager.onEventStart(win, type.mType.getmAction());
		switch (type.mType) {
		case Exit: {// 退出
			// 更改结束码
			int logFieldEndCode = args.getmLogFieldEndCode();
			if (logFieldEndCode != 0) {
				StatisticManager.setLogFieldEndCode(logFieldEndCode);
			}
			
			if (frame != null) {
				// The top frame's formatted result becomes the exit result. With no frame, the
				// window exits with null.
				mWindowManager.exit(frame.formatResult());
			} else {
				mWindowManager.exit(null);
			}
			break;
		}
		case Back: {// 页面后退
			FlybirdFrameStack frameStack = mWindowManager.getFrameStack();
			if (frameStack != null) {
				try {
					// The mask goes up before the pop. If popTopWindowFrame returns true, the
					// whole window exits. Any exception here is recorded as a field error and does
					// not propagate.
					mWindowManager.getCurrentIFormShower().addMaskView();
					boolean result = frameStack.popTopWindowFrame();
					if(result){
						mWindowManager.exit(null);
					}
				} catch (Exception e) {
					StatisticManager.putFieldError("ex",e.getClass().getName(),e);
				}
			}
			break;
		}
		case Submit: {// 提交数据
			JSONObject tmpRequestParams = new JSONObject();
			// Records when the submit happened. ReadSms later passes this time to MiniReadSmsBean
			// when it first creates the bean.
			mLastRequestTime = System.currentTimeMillis();
			JSONObject actionObject = new JSONObject();
			try {
				// 获取提交的参数和action
				JSONObject actionTmpObject = new JSONObject(args.getActionData());
				actionObject = actionTmpObject;
				// Parameters come from "param" if present, otherwise from "params". For example,
				// {"params":{"a":1},"action":{"name":"x","params":{"b":2}}} merges {"a":1} with
				// {"b":2}, and actionObject becomes the inner {"name":"x","params":{"b":2}}.
				if (actionTmpObject.has("param") || actionTmpObject.has("params")) {
					tmpRequestParams = actionTmpObject.optJSONObject(actionTmpObject.has("param") ? "param" : "params");
				}
				if (actionTmpObject.has("action")) {
					JSONObject tmpActionObject = actionTmpObject.optJSONObject("action");
					if(tmpActionObject.has("params")){
						tmpRequestParams = JsonUtils.merge(tmpRequestParams, tmpActionObject.optJSONObject("params"));
					}
					actionObject = actionTmpObject.optJSONObject("action");
				}
			} catch (JSONException e1) {
				// On malformed action data the action is sent as an empty object. The request
				// params keep whatever was assigned before the failure.
				actionObject = new JSONObject();
			}
			
			//如果不是手机端点击事件则需要优先过滤，避免进入网络弹框 从数据中过滤
			if(!args.ismIsFromLocalEvent() && filterLocalEvent(actionObject.toString())){
				break;
			}
			
			//支持left to right动画设置
			if(actionObject.has("l2rmode")){
				// l2rmode is passed to the shower as its animation mode before loading is shown.
				shower.setAnimMode(actionObject.optInt("l2rmode"));
			}
			
			// Ajax (silent) submits show neither loading nor mask. A present but empty loadtxt
			// shows no loading at all, yet the mask is still added.
			if (!args.isAjax()){//非静默提交 带loading
				//支持loading name设置
				if(actionObject.has("loadtxt")){
					String loadtxt = actionObject.optString("loadtxt");
					if(!TextUtils.isEmpty(loadtxt)){
						shower.showLoading(loadtxt);
					}
				} else {
					shower.showLoading();
				}
				
				
	            // 展现遮放层
	            shower.addMaskView();
			}
            // The global submit flag is set before the message goes out. The network error code is
            // stored and the network error flag is cleared for this request.
            GlobalContext.getInstance().setIsSubmitState(true);
            
			String automatic = args.getNetErrorCode();
			ResultCodeInstance.getInstance().setNetErrorCode(automatic);
			ResultCodeInstance.getInstance().setNetError(false);

			MspMessage requestMsg = new MspMessage();
			requestMsg.mBizId = mBizId;
			// The payload is a two-string array, request params first and action second.
			// toSubmitPay and the bracelet receiver send the same shape with the same type 11 and
			// what 2003.
			requestMsg.mObj = new String[] { tmpRequestParams.toString(),actionObject.toString()};
			requestMsg.mType = 11;
			requestMsg.mWhat = 2003;
			MsgSubject.getInstance().distributeMessage(requestMsg);
			break;
		}
		case Auth:{// 身份校验
			// Expected layout: [0] kind ("fp" or "wear"), [1] action name, [2] URL-encoded data,
			// [3] optional prompt. Any exception inside the block below is logged and the event
			// ends.
			String[] fpArgs = args.getActionParams();
			if(fpArgs != null && fpArgs.length > 0){
				try{
				String actionJOData = args.getActionData();
				JSONObject actJo= new JSONObject(actionJOData);
				// nativeValidate in the "param" object decides whether a native
				// HardwarePayValidateDialog is shown during verification. It defaults to false
				// when absent.
				boolean isNativeValidate = false;
				if(actJo.has("param")){
					JSONObject jo = actJo.optJSONObject("param");
					if(jo.has("nativeValidate")){
						isNativeValidate = jo.optBoolean("nativeValidate");
					}
				}
				
				// 指纹支付
				if (TextUtils.equals(fpArgs[0], "fp")) {
					String data = URLDecoder.decode(fpArgs[2], "UTF-8");
					String requestData = HardwarePayUtil.getInstance().createRequestJson(1,
							3, 2, data);
					boolean isSamsungFPPay = false;
					// fpProtocolType is read from the current frame's template data first, then
					// from the action JSON. A value of 1 sets the flag true. If the key is absent
					// in both, the flag stays false.
					JSONObject contentData = frame
							.getmTemplateContentData();
					if (contentData != null
							&& contentData.has("fpProtocolType")) {
						if (contentData.optInt("fpProtocolType") == 1) {
							isSamsungFPPay = true;
						} else {
							isSamsungFPPay = false;
						}
					} else if (actJo.has("fpProtocolType")) {
						if (actJo.optInt("fpProtocolType") == 1) {
							isSamsungFPPay = true;
						} else {
							isSamsungFPPay = false;
						}
					}

					//手机原生指纹密码验证
					handleFPAuthResponseReceiver(fpArgs, mContext, requestData,
							actJo.has("param") ? actJo.optJSONObject("param") : new JSONObject(),isNativeValidate,isSamsungFPPay);
				} else if(TextUtils.equals(fpArgs[0], "wear") && fpArgs != null && fpArgs.length > 0){ //手环验证
					// Bracelet request JSON: type 3, version 2, and the URL-decoded data from
					// index 2.
					JSONObject jo = new JSONObject();
					jo.put("type", 3);
					jo.put("version", 2);
					jo.put("data" , URLDecoder.decode(fpArgs[2], "UTF-8"));	
					
					//初始化
					BraceletPayHelper helper = BraceletPayHelper.getInstance();
					// If initialisation returns 123, verification is not started. A Bncb status
					// 0005 with the shutdown tip is sent back instead; any other value starts the
					// bracelet receiver flow.
					int supportHardwarePay = helper.initHardwarePay(mContext, 2, MspAssistUtil.getUserId());
					if (supportHardwarePay == 123) {
						String tip = mContext.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
						executeEvent("bl",FlybirdActionType.Type.Bncb,"('status=0005','tip="+tip+"')");
					}else{
						handleBLAuthResponseReceiver(fpArgs, jo,isNativeValidate,actJo.has("param") ? actJo.optJSONObject("param") : new JSONObject());
					}
				}
				}catch(Exception e){
					// Errors from JSON parsing, URL decoding or the hardware helpers are only
					// logged, and the event counts as handled.
					LogUtils.printExceptionStackTrace(e);
				}
			}

			break;
		}
		case WapPay: {// 打开alipay h5
			// Runs on its own thread because it blocks on FlybirdWindowManager.lock after opening
			// the web page. Blocking the caller would stall event dispatch.
			new Thread() {
				@Override
				public void run() {
					String[] actionParams = args.getActionParams();
					LogUtils.record(4,
							"phonecashiermsp#flybird",
							"FlybirdEventHandler.handleEvent.new Thread().run",
							"MiniEventHandlerHelper wappay  start ");
					if (mContext != null && actionParams != null
							&& actionParams.length > 0) {
						Intent intent = new Intent(mContext,
								MiniWebActivity.class);
						Bundle bundle = new Bundle();
						String url = actionParams[0];
						bundle.putString("url", url);
						bundle.putString("type", "wappay");
						// A cookie is passed only when there are exactly two params. Extra params
						// beyond two are ignored.
						if (actionParams.length == 2) {
							String cookie = actionParams[1];
							bundle.putString("cookie", cookie);
						}
						bundle.putBoolean("from_mcashier", true);
						intent.putExtras(bundle);
						shower.openActivity(intent, null);
					}
					// The thread waits until other code notifies the shared lock. Only then is the
					// H5 result read and the window exited with it. An interrupt is logged and
					// falls through to the same exit.
					synchronized (FlybirdWindowManager.lock) {
						try {
							LogUtils.record(
									4,
									"phonecashiermsp#flybird",
									"FlybirdEventHandler.handleEvent.new Thread().run",
									" MiniEventHandlerHelper wappay  wait ");
							FlybirdWindowManager.lock.wait();
						} catch (InterruptedException e) {
							LogUtils.printExceptionStackTrace(e);
						}
					}
					LogUtils.record(4,
							"phonecashiermsp#flybird",
							"FlybirdEventHandler.handleEvent.new Thread().run",
							" MiniEventHandlerHelper wappay  notify ");
					String result = Result.getH5Result();
					mWindowManager.exit(result);
				}
			}.start();
			break;
		}
		case OpenWeb: {// 打开浏览器
			new Thread() {

				@Override
				public void run() {
					// [0] is the URL and [1] an optional title, defaulting to the Chinese text for
					// "service agreement".
					String[] actionParams = args.getActionParams();
					String url = actionParams[0];
					String title = "服务协议";
					if (actionParams.length > 1) {
						title = actionParams[1];
					}
					
					// URLs that contain the custom app scheme go to the system as a browsable VIEW
					// intent, and the window exits at once without waiting. All other URLs open in
					// MiniWebActivity.
					if (url != null && url.contains("alipays://")) {
						
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url.toString()));// url为你要链接的地址
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						shower.openActivity(intent, null);
						mWindowManager.exit(null);
					}else{
						// Clears the global flag that controls sending a timeout on pause, before
						// the in-app web page takes the foreground.
						GlobalContext.getInstance().setOnPauseSendFbTimeout(false);
						Intent intent = new Intent(mContext,
								MiniWebActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", title);
						intent.putExtra("type", "openweb");
						shower.openActivity(intent, null);
						synchronized (FlybirdWindowManager.lock) {
							try {
								LogUtils.record(
										4,
										"phonecashiermsp#flybird",
										"FlybirdEventHandler.handleEvent.new Thread().run",
										" MiniEventHandlerHelper wappay  wait ");
								FlybirdWindowManager.lock.wait();
							} catch (InterruptedException e) {
								LogUtils.printExceptionStackTrace(e);
							}
						}
						// After being notified, the handler exits only if the frame stack has no
						// current default window. Otherwise the existing page stays open.
						if(mWindowManager.getFrameStack().getCurrentDefaultWindow() == null){
							mWindowManager.exit(null);
						}
					}
				}
			}.start();
			break;
		}
		case OpenUrl: { // 弹出系统浏览器
			// These params come from the EventType, not the action data. [0] is the URL to open,
			// and [1] equal to "1" exits the window afterwards.
			String[] strs = type.getParams();
			if (strs != null && strs.length > 0) {
				// When DeviceInfo reports the wallet app present, the given URI opens as a
				// browsable VIEW. Otherwise a fixed help page opens instead and [0] is ignored.
				if (DeviceInfo.hasAlipayWallet(mContext)) {
					String toOpenUri = strs[0];
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(toOpenUri.toString()));// url为你要链接的地址
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					shower.openActivity(intent, null);
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("https://ds.alipay.com/help/guide.htm?page=forgotpwd"));
					shower.openActivity(intent, null);
				}

			}
			if (strs != null && strs.length > 1) {
				String state= strs[1];
				if (state != null && state.equals("1")) {
					mWindowManager.exit(null);
				}
			}
			break;
		}
		case Redo: {// 重新请求
			// Shows loading, posts type 11 / what 1002 for this business id, then sends
			// 'pageloading=1' back to the engine through showPrePageLoading.
			MspMessage redoMsg = new MspMessage();
			shower.showLoading();
			redoMsg.mType = 11;
			redoMsg.mWhat = 1002;
			redoMsg.mBizId = mBizId;
			MsgSubject.getInstance().distributeMessage(redoMsg);
			showPrePageLoading();
			break;
		}
		case Share: {// 分享
			final String[] shareArgs = args.getActionParams();
			// Needs at least three params: [1] URL (skipped if empty), [2] content (always put),
			// [3] optional title (skipped if empty). [0] is not read.
			if (shareArgs != null && shareArgs.length >= 3) {
				final JSONObject json = new JSONObject();
				String url = shareArgs[1];
				if(!TextUtils.isEmpty(url)){
					json.put("url", url);
				}
				String content = shareArgs[2];
				json.put("content", content);
				if(shareArgs.length>=4){
					String title = shareArgs[3];
					if(!TextUtils.isEmpty(title)){
						json.put("title", title);
					}
				}
				// The share call is posted to the shower activity's UI thread; the JSON is built
				// beforehand on the calling thread.
				shower.getShowerActivity().runOnUiThread(new Runnable(){
					public void run() {
						MspAssistUtil.share(shower.getShowerActivity(), json);
					}
				});
			}
			break;
		}
		case ScanCard: {// 扫卡
			// The handler itself is passed along with the activity, so the card reader has this
			// instance to report back to.
			MspAssistUtil.readBankCard(this, shower.getShowerActivity());
			break;
		}
		case Scan: {// 扫描指纹和手环
			LogUtils.record(1, "phonecashiermsp#flybird", "FlybirdEventHandler.handleEvent",
					"start scan fp or bl");
			String[] handleScan = args.getActionParams();
			// Needs at least four params. Fingerprint requests use type 602 with actionType, data
			// and responseMsg, plus token, scanType and tipsMsg from indexes 4–6 when present. For
			// example, a five-element array adds only token.
			if (handleScan != null && handleScan.length >= 4) {
				if (TextUtils.equals(handleScan[0],"fp")) {// 扫描指纹
					JSONObject jo = new JSONObject();
					jo.put("bizId", mBizId);
					jo.put("type", 602);
					jo.put("actionType", handleScan[1]);		
					jo.put("data", handleScan[2]);			
					jo.put("responseMsg", handleScan[3]);	
					if(handleScan.length > 4){
						jo.put("token", handleScan[4]);
					}
					if(handleScan.length > 5){
						jo.put("scanType", handleScan[5]);
					}
					if(handleScan.length > 6){
						jo.put("tipsMsg", handleScan[6]);
					}

					HardwarePayUtil.getInstance().execute(shower.getShowerActivity(), 1, jo.toString(),shower);
				}else if (TextUtils.equals(handleScan[0],"wear")){ //手环
					Intent intent = new Intent();
					// The bracelet activity is started by class name with request code 3000, after
					// loading is dismissed. The outer length check guarantees the inner one, so
					// all extras are always filled.
					intent.setClassName(mContext,"com.alipay.android.app.hardwarepay.bracelet.activity.HardwareHandleActivity");
					final String[] param = args.getActionParams();
					if (param != null && param.length > 3) {
						intent.putExtra("protocol", "new");
						intent.putExtra("type", param[0]);
						intent.putExtra("action", param[1]);
						intent.putExtra("reqMsg", param[2]);
						intent.putExtra("submitMsgName", param[3]);
						intent.putExtra("bizId", mBizId);	
					}
					shower.dismissLoading();
					shower.getShowerActivity().startActivityForResult(intent, 3000);
				}
			}
			break;
		}
		case ReadPhoneNum:{// 读取手机号码
			TelephonyManager tm;
			try {

				// A null number or a refused telephony service throws inside the try. The empty
				// catch drops it, so nothing is sent back.
				tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				String phoneNum = tm.getLine1Number();
				// Strips a leading +86. For example, "+86123" is returned to the engine as
				// 'phonenum=123'.
				if (phoneNum.startsWith("+86")) {
					phoneNum = phoneNum.substring(3);
				}
				StringBuilder backSb = new StringBuilder();
				backSb.append("'");
				backSb.append("phonenum=");
				backSb.append(phoneNum);
				backSb.append("'");
				MspAssistUtil.backToFlyBird(backSb.toString());
			} catch (Exception e) {
			}
			break;
		}
		case Bncb: {// 绑定支付界面事件类型
			// EventType params are quoted and comma-joined: ["a","b"] becomes 'a','b'. Without
			// params, the text between the first "(" and first ")" of the action data is used, so
			// "('status=0003')" from executeEvent becomes 'status=0003'.
			StringBuilder sb = new StringBuilder();
			if (type.getParams() != null) {
				int len = type.getParams().length;
				for (int i = 0; i < len; ++i) {
					String p = type.getParams()[i];
					sb.append("'").append(p).append("'");
					if (i < len - 1) {
						sb.append(",");
					}
				}
				LogUtils.record(4, "phonecashiermsp#flybird",
						"FlybirdEventHandler.handleEvent", "type[" + type
								+ "] type.getParams():" + sb);
			} else {
				String tmp = args.getActionData();
				if (tmp != null && tmp.contains("(") && tmp.contains(")")) {
					int iStart = tmp.indexOf("(");
					iStart++;
					int iEnd = tmp.indexOf(")");
					tmp = tmp.substring(iStart, iEnd);
					sb.append(tmp);
					LogUtils.record(4,
							"phonecashiermsp#flybird",
							"FlybirdEventHandler.handleEvent", tmp);
				}
			}
			String bncbResult = sb.toString();
			if (!TextUtils.isEmpty(bncbResult)) {
				// Local view adapters receive the string through onBncbBack; every other shower
				// sends it through backToFlyBird. An empty string sends nothing.
				if(shower instanceof FlybirdLocalViewActivityAdapter){
					shower.onBncbBack(bncbResult);
				}else{
					MspAssistUtil.backToFlyBird(sb.toString());
				}
			}
			break;
		}
		case Bnvb: {// 绑定支付界面事件类型
			// The mask goes up first. The raw "param" string is posted as type 16 / what 2005.
			// Without "param" nothing is sent and the mask stays.
			shower.addMaskView();
			String actionJOData = args.getActionData();
			JSONObject actJo = new JSONObject(actionJOData);
			if (actJo.has("param")) {
				MspMessage msg = new MspMessage();
				msg.mBizId = mBizId;
				msg.mType = 16;
				msg.mWhat = 2005;
				msg.mObj = actJo.optString("param");
				MsgSubject.getInstance().distributeMessage(msg);

			}
			break;
		}
		case None: {//填充事件后 清理显示层
			shower.removeMaskView();
			break;
		}
		case ReLoad: {
			// Flattens the "param" object into quoted key=value pairs in the iterator's order. For
			// example, {"a":"1","b":"2"} becomes 'a=1','b=2', which is delivered the same way as
			// Bncb.
			shower.addMaskView();
			String actionData = args.getActionData();
			LogUtils.record(4, "phonecashiermsp#flybird",
					"FlybirdEventHandler.handleEvent", "reload:" + actionData);
			JSONObject actJo = new JSONObject(actionData);
			if (actJo.has("param")) {
				JSONObject reloadJO = actJo.optJSONObject("param");
				Iterator<?> keys = reloadJO.keys();
				// A null key iterator leaves the mask in place and sends nothing.
				if (keys == null) {
					LogUtils.record(4,
							"phonecashiermsp#flybird",
							"FlybirdEventHandler.handleEvent",
							"reload: keys == null");
					break;
				}
				StringBuilder sb = new StringBuilder();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = reloadJO.optString(key);
					sb.append("'").append(key).append("=").append(value)
							.append("'");
					if (keys.hasNext()) {
						sb.append(",");
					}
				}
				String result = sb.toString();
				if (!TextUtils.isEmpty(result)) {
					if(shower instanceof FlybirdLocalViewActivityAdapter){
						shower.onBncbBack(result);
					}else{
						MspAssistUtil.backToFlyBird(sb.toString());
					}
				}
			}
			break;
		}
		case ShowTpl: {
			final String[] actionParams = args.getActionParams();
			// [0] template id, [1] Base64 template text, [2] Base64 JSON content. The frame is
			// pushed with frame type 1 and network cost "0", since no request is made; push errors
			// are only logged.
			if (actionParams != null && actionParams.length >= 3) {
				StatisticManager.onNetCoast("0");
				FlybirdWindowFrame f = new FlybirdWindowFrame();
				f.setmTpId(actionParams[0]);
				String tmp = new String(Base64.decode(actionParams[1]));
				f.setmTplString(tmp);
				f.setmTemplateContentData(new JSONObject(new String(
						Base64.decode(actionParams[2]))));
				f.setFrameType(1);
				try {
					mWindowManager.getFrameStack().pushFrame(f);
				} catch (AppErrorException e1) {
					LogUtils.printExceptionStackTrace(e1);
				}
			}
			break;
		}
		case ScanFace: {
			// Action data goes to face authentication together with the listener given at
			// construction.
			MspAssistUtil.faceAuth(args.getActionData(),mFBEventListener);
			break;
		}
		case ReturnData: {
			String params = args.getParams();
			// The action's params are converted by getCallResult and used as the exit result.
			mWindowManager.exit(FlybirdWindowFrame.getCallResult(params));
			break;
		}
		case ReadSms:{
			String actionData = args.getActionData();
			if (actionData != null) {

				// The bean is built once per handler from the first action data and submit time.
				// Later ReadSms events re-add that same bean and ignore their own data.
				if (mSmsBean == null) {
					mSmsBean = new MiniReadSmsBean(new JSONObject(actionData),
							null, mLastRequestTime);
				}
				MiniSmsReaderHandler.getInstance().addSmsBean(mSmsBean);
			}

			break;
		}
		case Alipay:{
			try {
			// Extends the trade's external info with the action params. If it uses key="value"
			// style, new values are quoted too: a="1" with {b:2} becomes a="1"&b="2", while a=1
			// becomes a=1&b=2. Any failure is logged and nothing opens.
			TradeManager tradeManager = TradeManager.getInstance();
			Trade request = tradeManager.getTradeByBizId(mBizId);
			JSONObject tmpActObject = new JSONObject(args.getActionData());
			JSONObject actionObject = tmpActObject.optJSONObject("action");
			if (actionObject.has("params")) {
				JSONObject params = actionObject
						.optJSONObject("params");
				Iterator<?> keys = params.keys();
				// 将参数拼接成字符串
				String origOrderSuffix = request.getExternalInfo();

				StringBuilder builder = new StringBuilder();
				builder.append(origOrderSuffix);

				while (keys.hasNext()) {
					String key = (String) keys.next();
					String value = params.getString(key);
					if (origOrderSuffix.contains("=\"")) {
						builder.append("&");
						builder.append(key).append("=").append("\"")
								.append(value).append("\"");
					} else {
						builder.append("&");
						builder.append(key).append("=").append(value);
					}
				}

				// The session is keyed by the decimal hash codes of the original and extended
				// strings. The extended string's hash is also sent as certPaySession and used to
				// look up the callback URL.
				CertPayManager.getInstance(mContext).updateCertPaySession("" +origOrderSuffix.hashCode(), "" +builder.toString().hashCode() );

				try {
					// Loading failure is caught separately, so a missing resource does not stop
					// the URI from being opened.
					String loading_certpay = MspAssistUtil.getContext()
							.getString(ResUtils.getStringId("mini_loading_certpay"));
					shower.showLoading(loading_certpay);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				
				StringBuilder toOpenUri = new StringBuilder();
				toOpenUri.append("alipays://");
				toOpenUri.append("platformapi/startApp?appId=20000125&orderSuffix=");
				toOpenUri.append(URLEncoder.encode(builder.toString(), "utf8"));
				
				toOpenUri.append("&certPaySession=").append("" +builder.toString().hashCode());
				String callBackUrl = CertPayManager.getInstance(mContext).getCallBackUrl("" +builder.toString().hashCode() );
				// The callback URL is appended, URL-encoded, only when one is registered for the
				// new hash.
				if(callBackUrl != null){
					toOpenUri.append("&certPayCallBackUrl=").append(URLEncoder.encode(callBackUrl, "utf8"));
				}
				toOpenUri.append("&certPaypid=").append(android.os.Process.myPid());
				toOpenUri.append("&packageName=").append(shower.getShowerActivity().getPackageName());
				Intent i= new Intent();
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse(toOpenUri.toString()));// url为你要链接的地址
				i.addCategory(Intent.CATEGORY_BROWSABLE);
				shower.openActivity(i, null);
			}
			
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			break;
		}
		case Operation:{
			String[] operationParams = args.getActionParams();
			if(operationParams != null){
				// Fingerprint: [1] "true" sends type 603. Anything else sends type 604 with the
				// decoded [2]; a decode failure leaves "data" out.
				if (TextUtils.equals(operationParams[0],"fp")) {//指纹
					if(TextUtils.equals(operationParams[1].trim(),"true")){
						JSONObject jo = new JSONObject();
						jo.put("bizId", mBizId);
						jo.put("type", 603);
						HardwarePayUtil.getInstance().execute(shower.getShowerActivity(), 1, jo.toString());
					}else{
						JSONObject jo = new JSONObject();
						jo.put("bizId", mBizId);
						jo.put("type", 604);
						try{
							jo.put("data", URLDecoder.decode(operationParams[2], "utf-8"));
						}catch (Exception e) {}
						HardwarePayUtil.getInstance().execute(shower.getShowerActivity(), 1, jo.toString());
					}
				}else if (TextUtils.equals(operationParams[0],"wear")){//手环
					// Bracelet: a type 503 callback is always sent. "true" gives result 100;
					// "false" first sends a type 4 request with the data and then gives 100; query
					// maps [2] true/false/other to 100/200/-1. Any other [1] sends the callback
					// without a result.
					JSONObject callBackJO = new JSONObject();
					callBackJO.put("type", 503);
					if(TextUtils.equals(operationParams[1].trim(), "true")){
						callBackJO.put("result", 100);
					}else if(TextUtils.equals(operationParams[1].trim(), "false")){
						JSONObject jo = new JSONObject();
						jo.put("type", 4);
						try{
						jo.put("data", URLDecoder.decode(operationParams[2], "utf-8"));
						}catch (Exception e) {}
						HardwarePayUtil.getInstance().execute(mContext,2, jo);
						callBackJO.put("result", 100);
					}else if(TextUtils.equals(operationParams[1].trim(), PayOptEnum.query.name())){
						if(TextUtils.equals(operationParams[2].trim(), "true")){
							callBackJO.put("result", 100);
						}else if(TextUtils.equals(operationParams[2].trim(), "false")){
							callBackJO.put("result", 200);
						}else{
							callBackJO.put("result", -1);
						}
					}
				   HardwarePayUtil.getInstance().execute(mContext, 2, callBackJO);
				}
			}
			break;
		}
		case PayNetworkError:{
			try{
				// A one-button dialog shows the network error text, and its button runs an Exit
				// action. If building or showing it throws anything, the window exits directly.
				String desString = mContext.getString(ResUtils.getStringId("mini_net_error"));
				List<FlybirdDialogButton> buttons = new ArrayList<FlybirdDialogButton>();

				FlybirdDialogButton button = new FlybirdDialogButton();
				button.text = "确定";
				button.action = new FlybirdActionType(
						FlybirdActionType.Type.Exit);

				buttons.add(button);
				shower.showDialog(null,desString,buttons);
			} catch (Throwable t) {
				mWindowManager.exit(null);
			}
			break;
		}
		default: {// 未定义的事件
			break;
		}
		}
		
		return isHandler;
	}
	
	/**
	 * Matches any action text containing "/forward/setting". It dismisses loading and opens the
	 * local view container. If that throws, the error is recorded and false is returned, so Submit
	 * continues as a normal request.
	 */
	private boolean filterLocalEvent(String obj) {
		if(obj != null && obj.contains("/forward/setting")){
			try{
			mWindowManager.getCurrentIFormShower().dismissLoading();
			mWindowManager.createLocalViewContainer();
			return true;
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
				StatisticManager.putFieldError("ex","filterLocalEvent",e);
			}
		}
		return false;
	}

	/** 上次读短信的Bean**/
	private MiniReadSmsBean mSmsBean;
	
	/**
	 * Sends the read data to the engine as 'data=<value>' and logs it.
	 */
	public void onReadSuccess(String data) {
		StringBuilder sb = new StringBuilder();
		sb.append("'data=").append(data).append("'");
		MspAssistUtil.backToFlyBird(sb.toString());
		LogUtils.record(4, "phonecashiermsp#flybird",
				"FlybirdEventHandler.onReadSuccess", data);
	}
	
	/**
	 * 指纹校验广播
	 */
	private BroadcastReceiver fpResultReceiver;
	/**
	 * This receiver is registered on the Context for global broadcasts, while fpResultReceiver is
	 * on LocalBroadcastManager. toUnregisterReceiver removes each from its own manager.
	 */
	private BroadcastReceiver fpStatusReceiver;
	/**
	 * 手环校验广播
	 */
	private BroadcastReceiver blReceiver;
	/**
	 * 注册指纹返回结果广播
	 * 
	 * @param fpArgs
	 * @param context
	 * @param requestData
	 * @param params
	 * @param isNativeValidate
	 * @param isSamsungFPPay
	 */

	private void handleFPAuthResponseReceiver(
			final String[] fpArgs,
			final Context context,
			final String requestData,
		    final JSONObject params,final boolean isNativeValidate,final boolean isSamsungFPPay ) {

		// [1] is the action name used when submitting the fingerprint result; [3] is an optional
		// dialog prompt. Retry count, dialog and sensor flag are reset, and any earlier receivers
		// are removed before new ones are created.
		final String action = fpArgs[1];
		//生成手机验证弹出提示框文本
		String tmp = null;
		if(fpArgs.length > 3){
			tmp = fpArgs[3];
		}
		final String msg = tmp;
		LogUtils.record(1, "phonecashiermsp#fingerprint",
				"FlybirdEventHandler.handleFPAuthResponseReceiver",
				"指纹支付 isNativeValidate:"+isNativeValidate+" isSamsungFPPay:"+isSamsungFPPay+" params:"+params);
		retryTime = 0;
		dialog = null;
		this.fpSensorStatus = isSamsungFPPay;
		final FlybirdIFormShower currentFormShower = mWindowManager.getCurrentIFormShower();
		toUnregisterReceiver();
		fpStatusReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The status extra defaults to 0. Status 2 marks the sensor ready: it updates the
				// dialog text, or sends Bncb status 0002 when there is no dialog. The other listed
				// codes are only logged.
				int status = intent
						.getIntExtra(
								"com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_VALUE",
								0);
				LogUtils.record(1, "phonecashiermsp#fingerprint",
						"FlybirdEventHandler.fpStatusReceiver.onReceive",
						"指纹传感器状态变化 :" + status);
				switch (status) {
				case 2:
					fpSensorStatus = true;
					if (dialog != null) {
						dialog.updateMsg(context.getString(ResUtils.getStringId("flybird_fp_validating")),0,Color.BLACK);
					}else{
					    executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0002')");
					}
					break;
				case 100:
				case 102:
				case 103:
				case 113:
					 LogUtils.record(1, "phonecashiermsp#fingerprint",
			                   "FlybirdEventHandler.fpStatusReceiver.onReceive",
			                   "指纹支付状态变化 :" + status);
					break;
				default:
					break;
				}
			}
			
		};
		IntentFilter fpStatusFilter = new IntentFilter("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.FINGERPRINTSENSOR_STATUS_ACTION");
		context.registerReceiver(fpStatusReceiver, fpStatusFilter);
		
		fpResultReceiver = new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {
						// 获得广播传来的数据，100为成功
						int result = intent.getIntExtra("result", 9999);
						LogUtils.record(1, "phonecashier#fingerprint",
								"FlybirdEventHandler.fpResultReceiver.onReceive",
								"指纹校验广播结果:" + result);
						if(!fpSensorStatus){
		                	//黑屏指纹兼容
		                	PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);      
		                	boolean isScreenOn = pm.isScreenOn();
		                	if(!isScreenOn && result == 101){
		                		result = 113;
		                	}
		                	if(result != 113){
		                		return;
		                	}
		                }
						String forcePwd = "false";
						final JSONObject contentJO = new JSONObject();
						contentJO.put("maxretrytime", String.valueOf(1));// 默认重试次数

						switch (result) {
						// Success: the fields are collected and status 0003 is sent. With a
						// dialog, it shows success and closes after 1000 ms, and the submit is
						// posted after 1010 ms. Without a dialog, the mask is added and the delay
						// is 10 ms.
						case 100:
							String mSubmitValue = intent
									.getStringExtra("data");
							String vendor = String.valueOf(intent.getIntExtra("vendor", 0));
							String protocolVersion = String.valueOf(intent.getIntExtra("protocolVersion",0));
							String protocolType = String.valueOf(intent.getIntExtra("protocolType",0));
							String deviceId = intent.getStringExtra("deviceId");
							contentJO.put("fingerpwd",mSubmitValue);
							contentJO.put("forcePwd", forcePwd);
							
							contentJO.put("vendor", vendor);
							contentJO.put("protocolVersion", protocolVersion);
							contentJO.put("protocolType", protocolType);
							contentJO.put("deviceId", deviceId);
							
							//发送指纹结果
							executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0003')");
							
						    int delay = 0;
							if (dialog != null) {
								String msg = context.getString(ResUtils.getStringId("flybird_fp_val_ok"));
								dialog.updateMsg(msg,0,Color.BLACK);
								dialog.setValidateResult(true);
								delay = 1000;
								dialog.dismiss(delay);
								dialog = null;
							} else if (currentFormShower != null) {
								currentFormShower.addMaskView();
							}

							/**提交支付Message **/
							toSubmitPay(action,JsonUtils.merge(contentJO,params), this,delay);
							toUnregisterReceiver();
							return;
						// 102 ends the flow with status 0009 only once the sensor flag is true.
						// Otherwise it is ignored and the receivers stay registered.
						case 102:
							if(fpSensorStatus){
							executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0009')");
							toUnregisterReceiver();
							}
							return;
						// Setting retryTime to 3 forces the give-up branch below, so 113 never
						// triggers a retry.
						case 113:
							// 直接进入校验失败处理
							retryTime = 3;
							break;
						case 121:
							return;
						default:
							break;
						}

						// retryTime starts at 0. The first and second failures re-send the request
						// (0→1, 1→2), and the third falls back with status 0004. Without a dialog
						// and with the protocol flag false, status 0005 is also sent after each
						// retry.
						if (retryTime >= 2) {
							if (dialog != null) {
								dialog.showAnimation();
								String msg = context
										.getString(ResUtils.getStringId("flybird_fp_val_failed"));
								dialog.updateMsg( msg + "转密码支付[" + result + "]",0,Color.RED);
								
								dialog.dismiss(600);
								dialog = null;

							}
							executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0004')");
							toUnregisterReceiver();
						} else {
							if (dialog != null) {
								dialog.showAnimation();
								String msg = context
										.getString(ResUtils.getStringId("flybird_fp_val_failed"));
								dialog.updateMsg(msg + "[" + result + "]",0,Color.RED);
							}
							
							retryTime++;
							HardwarePayUtil.getInstance().execute(context, 1, requestData);
							if(dialog == null && !isSamsungFPPay)
							executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0005')");

						}

					}

				};

		// The dialog appears only when native validation is asked for and the protocol flag is
		// false. Its listener always unregisters the fingerprint receivers after acting on the
		// button result.
		if(isNativeValidate){
			final String validateMsg = msg;
			currentFormShower.getShowerActivity().runOnUiThread(new Runnable(){
				public void run() {
					if (!isSamsungFPPay) {
							dialog = new HardwarePayValidateDialog();
							dialog.showDialog(
									currentFormShower.getShowerActivity(),
									1,
									validateMsg,
									new HardwarePayValidateDialog.DialogButtonActionListener() {
										@Override
										public void onAction(int result) {
											// 100 shows an empty loading, 0 sends status 0009, and
											// 2 sends status 0004. Any other result sends a Back
											// action, but only while the dialog has not recorded a
											// successful validation.
											if (result == 100) {
												if (currentFormShower != null) {
													currentFormShower
															.showLoading("");
												}
											} else if (result == 0) {
												executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0009')");
											} else if (result == 2) {
												executeEvent("fp",FlybirdActionType.Type.Bncb,"('status=0004')");
											} else {
												if (dialog != null
														&& !dialog
																.isValidateOk()) {
													executeEvent("fp",FlybirdActionType.Type.Back,"{\"action\":{\"name\":\"loc:back\"}}");
												}

											}
											toUnregisterReceiver();
										}
									});
						}
					}
				}
			);
		}
		// 注册监听器，接收返回结果
		IntentFilter filter = new IntentFilter();
		// The result receiver is registered before the request is executed, so a result broadcast
		// that comes back at once still finds a listener.
		filter.addAction("fingerprint_authenticate_result");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				fpResultReceiver, filter);

		// 发起支付指纹校验请求
		HardwarePayUtil.getInstance().execute(context, 1, requestData);

	}
	
	/**
	 * 注册手环返回结果广播
	 * 
	 * @param blArgs
	 * @param request
	 * @param isNativeValidate
	 * @param params
	 */
	private void handleBLAuthResponseReceiver(final String[] blArgs,
			final JSONObject request,final  boolean isNativeValidate,final JSONObject params) {
		// The same success string is the dialog's initial text and is set again via updateMsg
		// after the dialog opens. Any previous bracelet receiver is removed first; errors from
		// that removal are ignored.
		final String msg = mContext.getString(ResUtils.getStringId("flybird_bl_val_ok"));
		LogUtils.record(1, "phonecashier#bracelet",
				"FlybirdEventHandler.handleBLAuthResponseReceiver",
				"FlybirdWindowManager发起支付手环校验请求");
		retryTime = 0;
		dialog = null;
		final FlybirdIFormShower currentFormShower = mWindowManager.getCurrentIFormShower();
		// 注销监听器，防止重复注册
		if (blReceiver != null) {
			try {
				LocalBroadcastManager.getInstance(mContext)
						.unregisterReceiver(blReceiver);
			} catch (Throwable e) {
			}
		}
		blReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The "result" extra is parsed as JSON. Only the bracelet_authenticate_result
				// action is acted on, and on failure or success the receiver unregisters itself.
				String resultMsg = intent.getAction();
				JSONObject result = new JSONObject(
						intent.getStringExtra("result"));

				if (TextUtils.equals(resultMsg,
						"bracelet_authenticate_result")) {
					int resultCode = result.optInt("result");
					LogUtils.record(1, "phonecashiermsp#bracelet",
							"FlybirdEventHandler.blReceiver.onReceive",
							"手环校验广播结果:" + resultCode);
					if (resultCode != 100) {// 结果不是成功
						if (dialog != null) {// 验证失败
							dialog.showAnimation();
							String title = context
									.getString(ResUtils.getStringId("flybird_bl_val_failed"));
							dialog.updateMsg(title + "[" + resultCode + "]",0,Color.RED);
							dialog.dismiss(0);
							dialog = null;
						}
						
						String tip = context.getString(ResUtils.getStringId("alipay_msp_bl_verify_error"));
						// Failure tips: 113 uses the timeout text, 123 the shutdown text, and any
						// other code the general verify error. Each one is sent as Bncb status
						// 0005 with the tip.
						if (resultCode == 113) {
							tip = context.getString(ResUtils.getStringId("alipay_msp_bl_timeout"));
						}else if(resultCode == 123){
							tip = context.getString(ResUtils.getStringId("alipay_msp_bl_bt_shutdown"));
						}
						
						executeEvent("bl",FlybirdActionType.Type.Bncb,"('status=0005','tip="+tip+"')");
						
						LocalBroadcastManager.getInstance(mContext)
								.unregisterReceiver(this);
						return;
					} else {
						// With a dialog, success is shown for 1200 ms. Without one, the mask is
						// added and status 0003 is sent. In both cases the submit message goes out
						// after 1200 ms.
						if (dialog != null) {
							String title = context
									.getString(ResUtils.getStringId("flybird_sd_val_success"));
							dialog.updateMsg(title,0,Color.BLACK);
							dialog.setValidateResult(true);
							dialog.dismiss(1200);
							dialog = null;
							
						} else {
							if (currentFormShower != null) {
								currentFormShower.addMaskView();
							}
							executeEvent("bl",FlybirdActionType.Type.Bncb,"('status=0003')");
						}
						final JSONObject contentJO = new JSONObject();
						// The result data is keyed by blArgs[3], the action name comes from
						// blArgs[1], and the action's "param" object is merged in when not null.
						contentJO.put(blArgs[3], result.optString("data"));
						final JSONObject actionJSON = new JSONObject();
						actionJSON.put("name", blArgs[1]);

						MspMessage requestMsg = new MspMessage();
						requestMsg.mBizId = mBizId;
						if(params != null){
							requestMsg.mObj = new String[] { JsonUtils.merge(contentJO, params).toString(),actionJSON.toString()};
						}else{
							requestMsg.mObj = new String[] { contentJO.toString(), actionJSON.toString() };
						}
						requestMsg.mType = 11;
						requestMsg.mWhat = 2003;
						MsgSubject.getInstance().distributeMessage(requestMsg,1200);
						LocalBroadcastManager.getInstance(mContext)
								.unregisterReceiver(this);

					}
				}
			}

		};

		if(isNativeValidate){
			currentFormShower.getShowerActivity().runOnUiThread(new Runnable(){
				public void run() {
					dialog = new HardwarePayValidateDialog();
					dialog.showDialog(
							currentFormShower.getShowerActivity(),
							2,
							msg,
							new HardwarePayValidateDialog.DialogButtonActionListener() {
								@Override
								public void onAction(int result) {
									// Once the dialog is no longer shown, every button result
									// except 100 is ignored, so a late callback cannot send a
									// second status.
									if (dialog != null && !dialog.isShown() && result != 100) {
										return;
									}
									if (result == 100) {
										if (currentFormShower != null) {
											currentFormShower.showLoading(mContext.getString(ResUtils.getStringId("flybird_verifying")));
										}
									} else if (result == 0) {
										executeEvent("bl",FlybirdActionType.Type.Bncb,"('status=0009')");
									} else if (result == 2) {
										executeEvent("bl",FlybirdActionType.Type.Bncb,"('status=0005')");
									} else {
										if (dialog != null
												&& !dialog.isValidateOk()) {
											executeEvent("bl",FlybirdActionType.Type.Back,"{\"action\":{\"name\":\"loc:back\"}}");
										}

									}
									// 注销监听器
									if (blReceiver != null) {
										LocalBroadcastManager.getInstance(
												mContext).unregisterReceiver(
												blReceiver);
									}
								}
							});
					// Called right after showDialog, with 200 passed alongside the success text.
					dialog.updateMsg(mContext.getString(ResUtils.getStringId("flybird_bl_val_ok")),200,Color.BLACK);
				}
			});
		}

		// 注册监听器，接收校验结果
		IntentFilter filter = new IntentFilter();
		filter.addAction("bracelet_authenticate_result");
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				blReceiver, filter);

		// 发起支付手环校验请求
		HardwarePayUtil.getInstance().execute(mContext, 2, request);

	}
	
	
	/**
	 * 执行硬件校验相关事件
	 * @param biz
	 * @param eventType
	 * @param data
	 */
	protected void executeEvent(String biz,FlybirdActionType.Type eventType,String data){
		// Wraps the data as the action data of a new action of the given type, clears params on
		// that type, and re-enters hanleEvent on the calling thread. Bncb then falls back to
		// parsing the data from its parentheses.
		LogUtils.record(1, "phonecashiermsp", "FlybirdEventHandler.executeEvent", "biz:"+biz+" EventType:"+eventType+" EventData:"+data);
		FlybirdActionType bncbType = new FlybirdActionType(eventType);
		bncbType.setActionData(data);
		eventType.setParams(null);
		hanleEvent(bncbType);
	}
	/**
	 * 触发支付行为
	 * @param action
	 * @param contentJO
	 * @param receiver
	 * @param delay
	 */
	protected void toSubmitPay(String action ,JSONObject contentJO,BroadcastReceiver receiver,int delay){
		// Posts the same type 11 / what 2003 shape as Submit, delayed by delay+10 ms, then removes
		// the given receiver from the local broadcast manager.
		final JSONObject actionJSON = new JSONObject();
		actionJSON.put("name", action);

		MspMessage requestMsg = new MspMessage();
		requestMsg.mBizId = mBizId;
		requestMsg.mObj = new String[] { contentJO.toString(),actionJSON.toString() };
		requestMsg.mType = 11;
		requestMsg.mWhat = 2003;
		MsgSubject.getInstance().distributeMessage(requestMsg,delay+10);
		// 注销监听器
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				receiver);
	}
	/**
	 * 注销广播接收器
	 */
	protected void toUnregisterReceiver(){
		// If the first unregister throws, the rest is skipped and the fields keep their values.
		// Normally both fields end null, so repeated calls do nothing.
		try {
			LogUtils.record(1, "phonecashiermsp", "FlybirdEventHandler.toUnregisterReceiver", "toUnregisterReceiver");
			if(fpStatusReceiver != null) {
		     mContext.unregisterReceiver(fpStatusReceiver);
			}
			fpStatusReceiver = null;
			
			if(fpResultReceiver != null){
		     LocalBroadcastManager.getInstance(mContext).unregisterReceiver(fpResultReceiver);
			}
			fpResultReceiver = null;
		} catch (Throwable e) {
		}
	}
	/**
	 * 变更页面之间的数据清理
	 */
	public void beforeFrameChangedClean(){
		// Clears all verification state before a page change: both fingerprint receivers, the
		// bracelet receiver and the dialog. It then broadcasts UI status value 0 from the current
		// activity, and every error is swallowed.
		try {
			 FlybirdIFormShower currentFormShower = mWindowManager.getCurrentIFormShower();
			toUnregisterReceiver();
			if(blReceiver != null){
				LocalBroadcastManager.getInstance(mContext).unregisterReceiver(blReceiver);
				blReceiver = null;
			}
			if ( dialog != null ) {
				dialog.dismiss();
				dialog = null;
			}
			Intent intent = new Intent("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_ACTION");
			intent.putExtra("com.alipay.security.mobile.alipayauthenticatorservice.broadcast.UI_STATUS_VALUE", 0);
			if (currentFormShower != null)
				currentFormShower.getShowerActivity().sendBroadcast(intent);
		} catch (Throwable e) {

		}
	}
	/**
	 * 隐藏预拉页面的loading
	 */
	public void hidePrePageLoading(){
		// Counterpart of showPrePageLoading: sends 'pageloading=0' back to the engine.
		StringBuilder sb = new StringBuilder();
		sb.append("'pageloading=0'");
		MspAssistUtil.backToFlyBird(sb.toString());
		LogUtils.record(4, "phonecashiermsp#flybird",
				"FlybirdEventHandler.hidePrePageLoading", "hidePrePageLoading");
	}
	
	/**
	 * 显示预拉页面的loading
	 */
	private void showPrePageLoading(){
		// Called after a Redo request is posted, so the engine shows its page loading while the
		// request runs.
		StringBuilder sb = new StringBuilder();
		sb.append("'pageloading=1'");
		MspAssistUtil.backToFlyBird(sb.toString());
		LogUtils.record(4, "phonecashiermsp#flybird",
				"FlybirdEventHandler.showPrePageLoading", "showPrePageLoading");
	}
}
