/*
 * The token parse answer, held as plain strings: a title, body text, an icon link and two button
 * texts, of which only the right button has a link. Each field is filled through its setter and
 * stays null when the answer leaves it out.
 */
package com.alibaba.wireless.share.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * The shared thing behind a token, as its creator gave it.
 */
public class MtopAlibabaChinaActivitySharetokenParseResponseData implements IMTOPDataObject {
    private String title;
    private String content;
    private String iconLink;
    /**
     * The left button has a text but no link field here.
     */
    private String leftBtnText;
    private String rightBtnText;
    /**
     * Where the right button leads.
     */
    private String rightBtnLink;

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

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public String getLeftBtnText() {
        return leftBtnText;
    }

    public void setLeftBtnText(String leftBtnText) {
        this.leftBtnText = leftBtnText;
    }

    public String getRightBtnText() {
        return rightBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.rightBtnText = rightBtnText;
    }

    public String getRightBtnLink() {
        return rightBtnLink;
    }

    public void setRightBtnLink(String rightBtnLink) {
        this.rightBtnLink = rightBtnLink;
    }
}
