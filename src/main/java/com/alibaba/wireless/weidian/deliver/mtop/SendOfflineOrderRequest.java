/*
 * Describes a shipment with a logistics carrier. DeliverBO.createOfflineOrderRequest fills the
 * ids, the trade source type, the carrier id, the carrier name given by the caller, the waybill
 * number, the operator IP and both send times. The remarks field is left null unless set before
 * DeliverBO.deliverOfflineOrder sends the request. Both flags are false.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发送离线订单的请求目标对象
 *
 */
public class SendOfflineOrderRequest implements IMTOPDataObject {
    // 接口名定义
	private String API_NAME = "mtop.ali.LogisticsOrderService.sendOfflineOrder";
    // 版本号定义
    private String VERSION = "1.0";
    //是否需要E签
    private boolean NEED_ECODE = false;
    //是否需要Session
    private boolean NEED_SESSION = false;
    /**
     * Both the carrier name and the carrier id are set from the caller's arguments; this class
     * does not check that they agree.
     */
    private String selfCompanyName = null;
    private String logisticsBillNo = null;
    /**
     * The selected entries travel as one string whose format is chosen by the caller.
     */
    private String orderEntryIds = null;
    private String operatorIp = null;
    private String tradeSourceType = null;
    /**
     * The create method puts the same time string here and in gmtLogisticsCompanySend, in
     * yyyy-MM-dd HH:mm:ss form.
     */
    private String gmtSystemSend = null;
    private String logisticsCompanyId = null;
    /**
     * Not set by DeliverBO; stays null unless the caller sets it.
     */
    private String remarks = null;
    private String memberId = null;
    private String gmtLogisticsCompanySend = null;
    /**
     * Held as a String, unlike the long orderId of the order queries.
     */
    private String orderId = null;
    
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String API_NAME) {
		this.API_NAME = API_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String VERSION) {
		this.VERSION = VERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean NEED_ECODE) {
		this.NEED_ECODE = NEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean NEED_SESSION) {
		this.NEED_SESSION = NEED_SESSION;
	}
	public String getSelfCompanyName() {
		return selfCompanyName;
	}
	public void setSelfCompanyName(String selfCompanyName) {
		this.selfCompanyName = selfCompanyName;
	}
	public String getLogisticsBillNo() {
		return logisticsBillNo;
	}
	public void setLogisticsBillNo(String logisticsBillNo) {
		this.logisticsBillNo = logisticsBillNo;
	}
	
	public String getOrderEntryIds() {
		return orderEntryIds;
	}
	public void setOrderEntryIds(String orderEntryIds) {
		this.orderEntryIds = orderEntryIds;
	}
	public String getOperatorIp() {
		return operatorIp;
	}
	public void setOperatorIp(String operatorIp) {
		this.operatorIp = operatorIp;
	}
	public String getTradeSourceType() {
		return tradeSourceType;
	}
	public void setTradeSourceType(String tradeSourceType) {
		this.tradeSourceType = tradeSourceType;
	}
	public String getGmtSystemSend() {
		return gmtSystemSend;
	}
	public void setGmtSystemSend(String gmtSystemSend) {
		this.gmtSystemSend = gmtSystemSend;
	}
	public String getLogisticsCompanyId() {
		return logisticsCompanyId;
	}
	public void setLogisticsCompanyId(String logisticsCompanyId) {
		this.logisticsCompanyId = logisticsCompanyId;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getGmtLogisticsCompanySend() {
		return gmtLogisticsCompanySend;
	}
	public void setGmtLogisticsCompanySend(String gmtLogisticsCompanySend) {
		this.gmtLogisticsCompanySend = gmtLogisticsCompanySend;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	} 
}
