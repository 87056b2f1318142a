/*
 * Holds the data for the Mtop logout call: the API name, its version, the two flags, and the umid
 * token that LogoutBusiness sets before it builds the request. By default the flags ask for a
 * session and no ecode, and every value can be overridden through its setter.
 */
package com.ali.user.mobile.logut.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class ComTaobaoMtopLoginLogoutRequest implements IMTOPDataObject{

	private String API_NAME = "com.taobao.mtop.login.logout";
	private String VERSION = "2.1";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = true;
	/**
	 * Stays null until setUmidToken is called. LogoutBusiness fills it from AppInfo's umid.
	 */
	private String umidToken = null;
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String ApiName) {
		API_NAME = ApiName;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String Version) {
		VERSION = Version;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean Need_Ecode) {
		NEED_ECODE = Need_Ecode;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean Need_Session) {
		NEED_SESSION = Need_Session;
	}
	public String getUmidToken() {
		return umidToken;
	}
	public void setUmidToken(String umidToken) {
		this.umidToken = umidToken;
	}
}
