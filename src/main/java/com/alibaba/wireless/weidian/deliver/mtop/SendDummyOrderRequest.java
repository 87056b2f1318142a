/*
 * Describes a shipment sent without a logistics carrier. DeliverBO.createDummyOrderRequest fills
 * the order id, entry ids, member id, trade source type, operator IP and send time. The remarks
 * and the four noLogistics fields are left null unless the caller sets them before
 * DeliverBO.deliverDummyOrser sends the request. Both flags are false, as in the offline shipping
 * request.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 发送虚拟订单的请求对象
 *
 */
public class SendDummyOrderRequest implements IMTOPDataObject {
    // 接口名定义
	private String API_NAME = "mtop.ali.LogisticsOrderService.sendDummyOrder";
    // 版本号定义
    private String VERSION = "1.0";
    //是否需要E签
    private boolean NEED_ECODE = false;
    //是否需要Session
    private boolean NEED_SESSION = false;
    /**
     * The selected entries travel as one string; its format is not built here but by the caller of
     * the create method.
     */
    private String orderEntryIds = null;
    private String operatorIp = null;
    private String tradeSourceType = null;
    /**
     * Set by the create method to the current time as yyyy-MM-dd HH:mm:ss in the default time
     * zone.
     */
    private String gmtSystemSend = null;
    /**
     * Not set by DeliverBO; stays null unless the caller sets it.
     */
    private String remarks = null;
    private String memberId = null;
    /**
     * Held as a String, while the order queries use a long orderId.
     */
    private String orderId = null;
    /**
     * None of these four fields is set by DeliverBO.createDummyOrderRequest; a caller must set
     * them on the returned request before sending it.
     */
    private String noLogisticsCondition = null; //未使用物流的原因
    private String noLogisticsName = null;      //负责物流公司名称
    private String noLogisticsTel = null;       //负责物流公司电话
    private String noLogisticsBillNo = null;    //负责物流公司运单号
    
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
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getNoLogisticsCondition() {
		return noLogisticsCondition;
	}
	public void setNoLogisticsCondition(String noLogisticsCondition) {
		this.noLogisticsCondition = noLogisticsCondition;
	}
	public String getNoLogisticsName() {
		return noLogisticsName;
	}
	public void setNoLogisticsName(String noLogisticsName) {
		this.noLogisticsName = noLogisticsName;
	}
	public String getNoLogisticsTel() {
		return noLogisticsTel;
	}
	public void setNoLogisticsTel(String noLogisticsTel) {
		this.noLogisticsTel = noLogisticsTel;
	}
	public String getNoLogisticsBillNo() {
		return noLogisticsBillNo;
	}
	public void setNoLogisticsBillNo(String noLogisticsBillNo) {
		this.noLogisticsBillNo = noLogisticsBillNo;
	}
	
	
}
