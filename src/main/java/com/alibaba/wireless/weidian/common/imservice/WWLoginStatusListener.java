/*
 * Callback that receives the outcome of a login as one success flag.
 */
package com.alibaba.wireless.weidian.common.imservice;

public interface WWLoginStatusListener {
	/**
	 * 旺旺登录状态回调
	 * @param isSuccess 
	 */
	public void notifyLoginStauts(boolean isSuccess);

}
