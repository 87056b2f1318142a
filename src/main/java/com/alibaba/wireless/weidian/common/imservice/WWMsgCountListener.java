/*
 * Callback that receives the total unread message count as one int.
 */
package com.alibaba.wireless.weidian.common.imservice;

public interface WWMsgCountListener {
	/**
	 * 所有的未读消息总数回调
	 * @param unReadCount 
	 */
	public void notifyUnreadCount(int unReadCount);
}
