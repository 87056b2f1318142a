package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Result of sending an order, offline or dummy: the success flag and, on failure, the reason.
 */
public class SendOrderResponseData implements IMTOPDataObject {
	private boolean success;
	/**
	 * Read only when success is false; null unless the server sets it.
	 */
	private String resultMsg;

	public boolean getSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getResultMsg() {
		return resultMsg;
	}
	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}
}
