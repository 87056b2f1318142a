/*
 * Holds the parameters for the share-token create call: a fixed API name and version, flags, and
 * the text, link and button fields for a short shared message. ShareRequestApi.generateToken fills
 * it from a ShareModel and sends it through AliApiProxy. It has no logic beyond getters and
 * setters.
 */
package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopAlibabaChinaActivitySharetokenCreateRequest implements IMTOPDataObject {

	/**
	 * The API name and version start with fixed values, and generateToken never changes them.
	 */
	private String API_NAME = "mtop.alibaba.china.activity.sharetoken.create";
	private String VERSION = "1.0";
	private boolean NEED_ECODE = false;
	private boolean NEED_SESSION = false;
	private String rightBtnLink = null; // 右侧按钮链接地址
	private String iconLink = null; // 可选，图片对应url地址
	/**
	 * generateToken always sets this to "SHORT".
	 */
	private String bizType = null; // 类型：SHORT 短文本
	/**
	 * When the model has no right-button name, generateToken fills in a default label here. It
	 * does the same for leftBtnText.
	 */
	private String rightBtnText = null; // 可选，右侧按钮默认为“立即查看”
	private String leftBtnText = null;
	/**
	 * Stays 0 unless a caller sets it. generateToken does not set it.
	 */
	private long startTime = 0;
	private String source = null; // 不同来源的标识
	private String title = null; // 传递文本的标题
	private String content = null; // 传递文本的内容
	private String leftBtnLink = null; // 左侧按钮链接地址
	
	public String getAPI_NAME() {
		return API_NAME;
	}
	public void setAPI_NAME(String aPI_NAME) {
		API_NAME = aPI_NAME;
	}
	public String getVERSION() {
		return VERSION;
	}
	public void setVERSION(String vERSION) {
		VERSION = vERSION;
	}
	public boolean isNEED_ECODE() {
		return NEED_ECODE;
	}
	public void setNEED_ECODE(boolean nEED_ECODE) {
		NEED_ECODE = nEED_ECODE;
	}
	public boolean isNEED_SESSION() {
		return NEED_SESSION;
	}
	public void setNEED_SESSION(boolean nEED_SESSION) {
		NEED_SESSION = nEED_SESSION;
	}
	public String getRightBtnLink() {
		return rightBtnLink;
	}
	public void setRightBtnLink(String rightBtnLink) {
		this.rightBtnLink = rightBtnLink;
	}
	public String getIconLink() {
		return iconLink;
	}
	public void setIconLink(String iconLink) {
		this.iconLink = iconLink;
	}
	
	public String getBizType() {
		return bizType;
	}
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	public String getRightBtnText() {
		return rightBtnText;
	}
	public void setRightBtnText(String rightBtnText) {
		this.rightBtnText = rightBtnText;
	}
	public String getLeftBtnText() {
		return leftBtnText;
	}
	public void setLeftBtnText(String leftBtnText) {
		this.leftBtnText = leftBtnText;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLeftBtnLink() {
		return leftBtnLink;
	}
	public void setLeftBtnLink(String leftBtnLink) {
		this.leftBtnLink = leftBtnLink;
	}
	
}
