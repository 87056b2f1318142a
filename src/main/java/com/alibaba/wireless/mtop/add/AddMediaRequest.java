/*
 * Carries the parameters of one media-add call as a plain data object accepted through
 * IMTOPDataObject: the API name and version, flags for ecode and session, and the media fields
 * tags, mediaId, title, activeId, coverPic and type. Each field has a getter and setter that store
 * and return it unchanged, with no validation, so callers fill a new instance and pass it on.
 */
package com.alibaba.wireless.mtop.add;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AddMediaRequest implements IMTOPDataObject {

    /**
     * API name and version are mutable instance fields with defaults, so one instance can be aimed
     * at another API or version through its setters.
     */
    private String API_NAME = "mtop.ali.media.addMedia";
    private String VERSION = "1.0";
    /**
     * Both flags default to true here, while GetTagsByActiveIdRequest defaults both to false.
     */
    private boolean NEED_ECODE = true;
    private boolean NEED_SESSION = true;

    private String tags = null;
    private String mediaId = null;
    private String title = null;
    /**
     * A primitive long, so an unset activeId reads back as 0 while the String fields stay null.
     */
    private long activeId = 0;
    private String coverPic = null;
    private String type = null;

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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
