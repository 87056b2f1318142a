/*
 * Base class for parsers that rewrite an image URL into a resized, quality-tagged and optionally
 * WebP variant. A subclass fills the shared fields in parseUrl, and its decideUrl then reads them
 * together with configDetail and stragegyConfig to build the result. The helpers here strip a
 * trailing "_.webp", check extensions, build the size token and pick a quality by mode.
 * isNotDownladUrl, isExcludePath and getSize dereference configDetail, and replaceHost uses host
 * and virtualHost, so all of these must be set before decideUrl runs.
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public abstract class AbstractImageUrlParser {
    protected String originUrl;
    protected String host;
    protected String virtualHost;
    protected String ext;
    protected int width;
    protected int height;
    protected Uri uri;
    protected String baseurl;
    protected ImageConfig stragegyConfig;
    protected String encodedFragment;
    protected ImageConfig.ImageConfigDetail configDetail;
    protected String encodedQuery;
    protected String encodedPath;
    /**
     * Compared case-insensitively by matchImgSuffix. Only these extensions get "_.webp" appended
     * when a URL is passed through without resizing.
     */
    private static final String[] IMG_SUFFIX = new String[]{"jpg", "jpeg", "png"};

    public abstract void parseUrl(Uri uri, int width, int height);

    public abstract String decideUrl(boolean enableWeb, int mode);

    /**
     * Checks encodedPath against each configured prefix and returns true on the first match. An
     * empty list gives false. Both encodedPath and configDetail must be non-null.
     */
    public boolean isNotDownladUrl() {
        List<String> notDownLoadPath = configDetail.getNotDownloadPath();
        for (String notDownload : notDownLoadPath) {
            if (this.encodedPath.startsWith(notDownload)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExcludePath() {
        List<String> excludePath = configDetail.getExcludePath();
        for (String exclude : excludePath) {
            if (this.encodedPath.startsWith(exclude)) {
                return true;
            }
        }
        return false;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Replaces every occurrence of host anywhere in the URL, not only in the authority.
     */
    public String replaceHost(String url) {
        return url.replace(host, virtualHost);
    }

    /**
     * Mode 4 picks medium, mode 2 picks low, and any other mode, 0 included, picks high. So
     * decideUrl(String), which leaves the static mode at whatever was last set, defaults to high.
     */
    protected int getQuality(int mode) {
        return mode == 4
                ? stragegyConfig.getMediumQuality() :
                mode == 2
                        ? stragegyConfig.getLowQuality() :
                        stragegyConfig.getHighQuality();
    }

    protected String getRealUrlExcludeWebp(Uri originUri) {
        StringBuilder uriString = new StringBuilder();
        String encodedPath = originUri.getEncodedPath();
        String originPath = encodedPath;
        // Removes the six characters of "_.webp", so "/p/a.jpg_.webp" becomes "/p/a.jpg". Unlike
        // uriToUrl, this result drops the query and the fragment.
        if (encodedPath.endsWith("_.webp")) {
            originPath = encodedPath.substring(0, encodedPath.length() - 6);
        }
        String scheme = originUri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            uriString.append(scheme).append(":");
        }

        String authority = originUri.getEncodedAuthority();
        if (!TextUtils.isEmpty(authority)) {
            uriString.append("//").append(authority);
        }

        if (!TextUtils.isEmpty(originPath)) {
            uriString.append(originPath);
        }
        return uriString.toString();
    }

    /**
     * Expects the bare extension without its dot. "JPG" matches, but "gif" and ".jpg" do not.
     */
    protected boolean matchImgSuffix(String imageName) {
        boolean valid = false;
        for (String s : IMG_SUFFIX) {
            if (s.equalsIgnoreCase(imageName)) {
                valid = true;
                break;
            }
        }
        return valid;
    }

    /**
     * A width of exactly 10000 is written unchanged and only the height is computed, from the
     * scaled height. A height of 10000 is the mirror case. Otherwise the scaled width is matched
     * to a CDN width w, giving the square token "wxw".
     */
    protected String getSize() {
        StringBuilder builder = new StringBuilder();

        if (width == 10000) {
            int actuallyWidth = ImageSizeMatcher.getScaleWidth(height);

            builder.append(width).append("x").append(
                    ImageSizeMatcher.taobaoCDN10000Height(configDetail, actuallyWidth, true));
        } else if (height == 10000) {
            int actuallyWidth = ImageSizeMatcher.getScaleWidth(width);
            builder.append(
                    ImageSizeMatcher.taobaoCDN10000Width(configDetail, actuallyWidth, true))
                    .append("x").append(height);
        } else {
            int actuallyWidth = ImageSizeMatcher.getScaleWidth(width);
            int requestWidth = ImageSizeMatcher
                    .taobaoCDNPatten(configDetail, actuallyWidth, true);
            builder.append(requestWidth).append("x").append(requestWidth);
        }
        return builder.toString();
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Rebuilds the full URL from its encoded parts and skips each part that is empty.
     */
    public String uriToUrl(Uri originUri) {
        StringBuilder uriString = new StringBuilder();

        String scheme = originUri.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            uriString.append(scheme).append(":");
        }

        String authority = originUri.getEncodedAuthority();
        if (!TextUtils.isEmpty(authority)) {
            uriString.append("//").append(authority);
        }
        String originPath = originUri.getEncodedPath();
        if (!TextUtils.isEmpty(originPath)) {
            uriString.append(originPath);
        }

        String query = originUri.getEncodedQuery();
        if (!TextUtils.isEmpty(query)) {
            uriString.append('?').append(query);
        }
        String fragment = originUri.getEncodedFragment();
        if (!TextUtils.isEmpty(fragment)) {
            uriString.append("#").append(fragment);
        }
        return uriString.toString();
    }
}
