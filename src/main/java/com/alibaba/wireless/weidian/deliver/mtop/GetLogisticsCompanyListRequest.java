/*
 * Describes the logistics-company list call: the API name and version that pick the remote
 * endpoint, two flags, and the member id, operator IP and service type that
 * DeliverBO.queryLogistics fills. Both flags are false here, while the order info and order
 * entries requests set them to true.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 查询物流公司的请求目标对象
 *
 */
public class GetLogisticsCompanyListRequest implements IMTOPDataObject {
	/**
	 * API_NAME and VERSION together name the remote endpoint; changing either sends the call
	 * elsewhere.
	 */
	private String API_NAME = "mtop.ali.MLogisticsCompanyService.getLogisticsCompanyList";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;
    /**
     * These three stay null until set; DeliverBO.queryLogistics sets all of them before the call.
     */
    private String operatorIp = null;
    private String memberId = null;
    private String serviceType = null;
    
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
	public String getOperatorIp() {
		return operatorIp;
	}
	public void setOperatorIp(String operatorIp) {
		this.operatorIp = operatorIp;
	}
	public String getMemberId() {
		return memberId;
	}
	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}
	public String getServiceType() {
		return serviceType;
	}
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
