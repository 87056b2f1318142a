/*
 * Turns an action JSON object into one or more EventType entries and holds related values read
 * from the same JSON, such as the delay time, the network error code and the return-data params.
 * parseAction reads the object under "action" (or the object itself), splits its name on ';' and
 * maps each piece to a Type by comparing it with the loc: constants. It calls paraseAction to
 * split arguments written in parentheses. The resulting array replaces the one built by the Type
 * constructor, and getCurrent returns it. Depending on the branch, arguments end up on the
 * EventType, on the shared Type constant, or only in actionParams.
 */
package com.alipay.android.app.flybird.ui.event;

import android.text.TextUtils;

import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.util.LogUtils;

public class FlybirdActionType {
	/**
	 * Each ';'-separated action name is compared with these constants: loc:exit and loc:back must
	 * match exactly and the rest match as prefixes, while loc:scan, loc:auth and loc:operation are
	 * recognised only inside paraseAction.
	 */
	public final static String ACTION_STRING_EXIT = "loc:exit";

	public final static String ACTION_STRING_AUTH = "loc:auth";

	public final static String ACTION_STRING_BACK = "loc:back";

	public final static String ACTION_STRING_BNCB = "loc:bncb";

	public final static String ACTION_STRING_BNVB = "loc:bnvb";

	public final static String ACTION_STRING_OPRENURL = "loc:openurl";

	public final static String ACTION_STRING_DISMISS = "loc:dismiss";

	public final static String ACTION_STRING_RETURNDATA = "loc:returnData";

	public final static String ACTION_STRING_SCAN = "loc:scan";

	public final static String ACTION_STRING_SCANCARD = "loc:scancard";

	public final static String ACTION_STRING_READSMS = "loc:readsms";

	public final static String ACTION_STRING_OPENWEB = "loc:openweb";

	public final static String ACTION_STRING_WAPPAY = "loc:wappay";

	public final static String ACTION_STRING_SCANFACE = "loc:scanface";

	public final static String ACTION_STRING_NONE = "loc:none";

	public final static String ACTION_STRING_SHOWTPL = "loc:showTpl";

	public final static String ACTION_STRING_READPHONENUM = "loc:readPhoneNum";

	public final static String ACTION_STRING_RELOAD = "loc:reload";
	
	public final static String ACTION_STRING_FULLPAY="loc:fullpay";

	public final static String ACTION_STRING_SHARE = "loc:share";

	public final static String ACTION_STRING_DESTROY = "loc:destroy";

	public final static String ACTION_STRING_OPERATION = "loc:operation";

	public final static String ACTION_STRING_ALIPAY = "loc:alipay";

	public final static String ACTION_STRING_PAY_NETWORK_ERROR = "loc:paynetworkerror";

	/**
	 * Each constant has a single params field, so setParams on a constant changes what every
	 * holder of that constant reads afterwards; paraseAction writes here for every parenthesized
	 * name it handles.
	 */
	public static enum Type {
		Submit("submit"), None("none"), Redo("redo"), Back("back"), Bncb("bncb"), Bnvb("bnvb"), OpenUrl("openurl"), Dismiss("dismiss"), Exit("exit"), ReturnData(
				"returndata"), Scan("scan"), Auth("auth"), ScanCard("scancard"), ReadSms("readsms"), OpenWeb("openweb"), WapPay("wappay"), ShowTpl("showtpl"), ScanFace(
				"scanface"), ReadPhoneNum("readphonenum"), ReLoad("reload"), Share("share"), Destroy("destroy"), Operation("operation"), Alipay("alipay"), PayNetworkError("paynetworkerror");

		private String mAction;
		private String[] params;

		Type(final String action) {
			mAction = action;
		}

		public String getmAction() {
			return mAction;
		}

		public String[] getParams() {
			return params;
		}

		public void setParams(final String[] tempParams) {
			this.params = tempParams;
		}

	}

	/*
	 * 延迟时间
	 */
	private int delayTime;

	/**
	 * Filled only from the "params" key when a loc:returnData name is parsed, and stays null
	 * otherwise.
	 */
	private String params;

	private boolean mIsAjax = false;

	/**
	 * 一个event可能包含多个
	 */
	public class EventType {
		/**
		 * Public and reassigned by parseAction after construction, so the Type passed to the
		 * constructor is only a starting value.
		 */
		public Type mType = null;
		private String mAction;
		private String[] params;

		public EventType(final Type type) {
			mType = type;
		}

		public String getmAction() {
			return mAction;
		}

		public String[] getParams() {
			return params;
		}

		public void setParams(final String[] tempParams) {
			this.params = tempParams;
		}

	}

	/**
	 * Returns the live array, or null for an instance built with the no-argument constructor
	 * before any parseAction call that carries a name.
	 */
	public EventType[] getCurrent() {
		return types;
	}

	private EventType[] types;


	private String mActionData;

	/**
	 * 构造
	 * @param type
	 */
	public FlybirdActionType(final Type type) {
		// Copies the params currently held on the enum constant into the single EventType.
		super();
		types = new EventType[1];
		types[0] = new EventType(type);
		types[0].setParams(type.getParams());
	}
	
	
	public FlybirdActionType() {
		super();
	}

	public String getActionData() {
		return mActionData;
	}

	public void setActionData(String mActionData) {
		this.mActionData = mActionData;
	}

	/**
	 * Always returns null here.
	 */
	public Object getSourceJson() {
		return null;
	}

	/**
	 * 记录当前操作的结束日志代号。
	 */
	private int mLogFieldEndCode;

	public int getmLogFieldEndCode() {
		return mLogFieldEndCode;
	}

	public void setmLogFieldEndCode(int mLogFieldEndCode) {
		this.mLogFieldEndCode = mLogFieldEndCode;
	}

	/**
	 * 触发事件是不是本地事件
	 */
	private boolean mIsFromLocalEvent = false;

	public boolean ismIsFromLocalEvent() {
		return mIsFromLocalEvent;
	}

	public void setmIsFromLocalEvent(boolean mIsFromLocalEvent) {
		this.mIsFromLocalEvent = mIsFromLocalEvent;
	}

	/**
	 * the time for delay
	 * 
	 * @return
	 */
	public int getDelayTime() {
		return delayTime;
	}

	public String getParams() {
		return params;
	}

	public void setIsAjax(final boolean isAjax) {
		mIsAjax = isAjax;
	}

	public boolean isAjax() {
		return mIsAjax;
	}

	public String[] getActionParams() {
		return actionParams;
	}

	/**
	 * Replaced only when paraseAction finds non-empty text between the parentheses, so after
	 * "loc:bncb()" it still holds the arguments of the previous parenthesized name.
	 */
	private String[] actionParams;

	private String mNetErrorCode;

	public String getNetErrorCode() {
		return mNetErrorCode;
	}

	public void setDelayTime(final int time) {
		this.delayTime = time;
	}

	/**
	 * Returns null when jo is null or has no "name" key; in the second case the time and neec keys
	 * are still read and types keeps its previous value.
	 */
	public EventType[] parseAction(final JSONObject jo) {
		JSONObject action = null;
		EventType[] eventTypes = null;
		if (jo != null) {
			// The full incoming object is kept as text, even when the nested "action" object is
			// what gets parsed.
			mActionData = jo.toString();
			action = jo.optJSONObject("action");
			if (action == null) {
				action = jo;
			}

		}

		if (action != null) {
			LogUtils.record(4, "phonecashiermsp#flybird", "FlybirdActionType.parseAction", action.toJSONString());

			/**
			 * 解析时间
			 */
			if (action.has("time")) {
				delayTime = action.optInt("time");
			}

			/**
			 * 网络错误码
			 */
			if (action.has("neec")) {
				mNetErrorCode = action.optString("neec");
			}

			if (action.has("name")) {
				final String actionNames = action.optString("name");
				// Example: "loc:back;submit" with no act key yields two entries, Back then Submit.
				final String[] actions = actionNames.split(";");
				if (actions != null) {
					types = new EventType[actions.length];
					for (int i = 0, len = actions.length; i < len; ++i) {
						Type ttype = Type.Exit;
						types[i] = new EventType(ttype);

						if (ACTION_STRING_EXIT.equals(actions[i])) {
							types[i].mType = Type.Exit;
						} else if (ACTION_STRING_BACK.equals(actions[i])) {
							types[i].mType = Type.Back;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_BNCB)) {
							// Names sent to paraseAction must contain '(', or the substring call
							// throws StringIndexOutOfBoundsException; their final character is
							// taken as the closing parenthesis.
							paraseAction(actions[i]);
							types[i].mType = Type.Bncb;
							types[i].setParams(actionParams);
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_BNVB)) {
							types[i].mType = Type.Bnvb;

						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_RELOAD)) {
							types[i].mType = Type.ReLoad;

						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_SHOWTPL)) {
							paraseAction(actions[i]);
							types[i].mType = Type.ShowTpl;
							types[i].setParams(actionParams);
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_OPRENURL)) {
							paraseAction(actions[i]);
							types[i].mType = Type.OpenUrl;
							types[i].setParams(actionParams);
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_DISMISS)) {
							types[i].mType = Type.Dismiss;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_RETURNDATA)) {
							if (action.has("params")) {
								params = action.getString("params");
							}
							types[i].mType = Type.ReturnData;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_SCANCARD)) {
							types[i].mType = Type.ScanCard;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_READSMS)) {
							types[i].mType = Type.ReadSms;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_OPENWEB)) {
							// For loc:openweb, loc:wappay and loc:share the arguments are left in
							// actionParams and on the Type constant, not set on the EventType.
							paraseAction(actions[i]);
							types[i].mType = Type.OpenWeb;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_WAPPAY)) {
							paraseAction(actions[i]);
							types[i].mType = Type.WapPay;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_SCANFACE)) {
							types[i].mType = Type.ScanFace;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_NONE)) {
							types[i].mType = Type.None;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_SHARE)) {
							paraseAction(actions[i]);
							types[i].mType = Type.Share;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_DESTROY)) {
							types[i].mType = Type.Destroy;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_READPHONENUM)) {
							types[i].mType = Type.ReadPhoneNum;
						} else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_PAY_NETWORK_ERROR)) {
							types[i].mType = Type.PayNetworkError;
						}else if (actions[i] != null && actions[i].startsWith(ACTION_STRING_ALIPAY)) {
							types[i].mType = Type.Alipay;
						} else if (actions[i].indexOf("(") != -1 && actions[i].indexOf(")") != -1) {
							types[i].mType = paraseAction(actions[i]);
						} else {
							// If an "act" object is present, its "name" replaces this entry's
							// name, and loc:exit there settles the entry as Exit.
							if (action.has("act")) {
								final JSONObject name = action.optJSONObject("act");
								if (name != null) {
									actions[i] = name.optString("name");
								}
								if (ACTION_STRING_EXIT.equals(actions[i])) {
									types[i].mType = Type.Exit;
									continue;
								}
							}
							// Remaining names containing "loc" anywhere map to None, and
							// everything else maps to Submit.
							if (actions[i].contains("loc")) {
								types[i].mType = Type.None;
							} else {
								types[i].mType = Type.Submit;
							}
						}
					}
					eventTypes = types;
				}
			}
		}
		return eventTypes;
	}

	/**
	 * True only when there is exactly one event and it is Auth, which comes from the Type
	 * constructor or from a parenthesized loc:auth name.
	 */
	public boolean isDelayEventType() {
		return (types != null && types.length == 1 && types[0].mType == Type.Auth);
	}

	private Type paraseAction(final String action) {
		Type tempAction = Type.Submit;
		// Example: "loc:auth('x','y')" gives act "loc:auth" and params "'x','y'", which splits
		// into ["x", "y"]; the last character is dropped whatever it is.
		final String act = action.substring(0, action.indexOf("("));
		final CharSequence params = action.subSequence(action.indexOf("(") + 1, action.length() - 1);

		if (!TextUtils.isEmpty(params)) {
			final String paramString = params.toString();
			final String[] temArray = paramString.split(",");
			actionParams = new String[temArray.length];
			for (int n = 0; n < temArray.length; n++) {
				final String temp = temArray[n];
				// Pieces without a quote leave their slot null rather than keeping the unquoted
				// text.
				if (temp.indexOf("'") != -1) {
					actionParams[n] = temp.replaceAll("'", "");
				}

			}
		}

		// Names other than these three stay Submit.
		if (ACTION_STRING_SCAN.equals(act)) {
			tempAction = Type.Scan;
		}
		if (ACTION_STRING_AUTH.equals(act)) {
			tempAction = Type.Auth;
		}

		if (ACTION_STRING_OPERATION.equals(act)) {
			tempAction = Type.Operation;
		}

		// Writes the arguments onto the shared enum constant, so for example
		// Type.Submit.getParams() reflects the latest parse.
		tempAction.setParams(actionParams);
		return tempAction;
	}

}
