/*
 * A serializable model of what is shared. It holds titles, texts, links, pictures, the share
 * source, the QR card type, the token settings and button and company texts. Each field is set and
 * read through plain accessors. setSharePic is the one method that does more: it writes the bitmap
 * to a PNG file in the app's cache folder and stores that file's URI as sharePicUrl.
 */
package com.alibaba.wireless.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * What is shared: texts, links and pictures, where the share comes from and how the QR card and
 * the token look. It travels in intents as the "shareModel" extra; a drawn picture travels as a
 * file, which becomes the share's picture URL.
 */
public class ShareModel implements Serializable {

    /**
     * Fixed so that a model serialized into an intent can be read back by the same class.
     */
    private static final long serialVersionUID = 1L;

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String sharePicUrl;
    /**
     * The setter stores the list as given. For the model to travel as an extra, the list must be a
     * serializable implementation such as ArrayList.
     */
    private List<String> sharePicUrls;
    private String fromWhere;
    /** "imgtext", "web" or another value for the text card. */
    private String typeQr;
    private String webUrl;
    private boolean useToken;
    /** Token text with sk_share_token and sk_share_url in it. */
    private String shareTemplate;
    private String leftButtonName;
    private String rightButtonName;
    private String companyName;
    private String shareAddress;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getSharePicUrl() {
        return sharePicUrl;
    }

    public void setSharePicUrl(String sharePicUrl) {
        this.sharePicUrl = sharePicUrl;
    }

    public List<String> getSharePicUrls() {
        return sharePicUrls;
    }

    public void setSharePicUrls(List<String> sharePicUrls) {
        this.sharePicUrls = sharePicUrls;
    }

    /**
     * Each call writes a new temp file named "share_pic…png" in the cache folder. On an
     * IOException the stack trace is printed and sharePicUrl keeps its previous value.
     */
    public void setSharePic(Bitmap sharePic) {
        try {
            // Depends on AppUtil.getApplication() being available, since the cache folder comes
            // from the application context.
            File file = File.createTempFile("share_pic", ".png", AppUtil.getApplication().getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            // PNG output ignores the quality setting of 100; the format is lossless.
            sharePic.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Stores a file scheme URI string built from the temp file's path. It replaces any URL
            // set before.
            this.sharePicUrl = Uri.fromFile(file).toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getTypeQr() {
        return typeQr;
    }

    public void setTypeQr(String typeQr) {
        this.typeQr = typeQr;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public boolean isUseToken() {
        return useToken;
    }

    public void setUseToken(boolean useToken) {
        this.useToken = useToken;
    }

    public String getShareTemplate() {
        return shareTemplate;
    }

    public void setShareTemplate(String shareTemplate) {
        this.shareTemplate = shareTemplate;
    }

    public String getLeftButtonName() {
        return leftButtonName;
    }

    public void setLeftButtonName(String leftButtonName) {
        this.leftButtonName = leftButtonName;
    }

    public String getRightButtonName() {
        return rightButtonName;
    }

    public void setRightButtonName(String rightButtonName) {
        this.rightButtonName = rightButtonName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getShareAddress() {
        return shareAddress;
    }

    public void setShareAddress(String shareAddress) {
        this.shareAddress = shareAddress;
    }
}
