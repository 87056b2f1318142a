/*
 * Request body for the group lookup. Callers set only wvversion; the API name, version and flags
 * are fixed when the object is built.
 */
package android.taobao.windvane.extra.packageapp;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks which package-app group this WindVane version belongs to.
 */
public class MtopTaobaoWindvaneGetGroupRequest implements IMTOPDataObject {
    private String API_NAME = "mtop.taobao.windvane.getGroup";
    private String VERSION = "1.0";
    private boolean NEED_ECODE = false;
    private boolean NEED_SESSION = false;

    private String wvversion;

    public void setWvversion(String wvversion) {
        this.wvversion = wvversion;
    }
}
