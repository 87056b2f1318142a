/*
 * Parses image-bank URLs of the form "base.WxH.ext", such as "/img.310x310.jpg", into a base, a
 * width, a height and an extension. decideUrl rebuilds them as "base.size[xQx1].ext", optionally
 * with "_.webp", plus query and fragment, and then replaces the host. Size abbreviations from
 * configDetail may stand in for "WxH".
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;
import android.text.TextUtils;

public class ImageBankUrlParser extends AbstractImageUrlParser{

    @Override
    public void parseUrl(Uri originUri, int width, int height) {
        if(width == 0){
            width = 480;
            height = 10000;
        }
        originUrl = getRealUrlExcludeWebp(originUri);
        ext = originUrl.substring(originUrl.lastIndexOf(".") + 1);

        // Runs only for jpg, jpeg and png. Otherwise parsing stops here after setting originUrl
        // and ext.
        if(matchImgSuffix(ext)) {
            int dotIndex = originUrl.lastIndexOf(".");
            if(dotIndex > 0) {
                String imageFwithoutPostfix = originUrl.substring(0, dotIndex );
                // For "/img.310x310.jpg" this gives the base "/img" and the size "310x310".
                int sizeDivide = imageFwithoutPostfix.lastIndexOf(".");
                if(sizeDivide > 0) {
                    baseurl = imageFwithoutPostfix.substring(0, sizeDivide);
                    String size = imageFwithoutPostfix.substring(sizeDivide + 1);
                    String[] values = size.split("x");
                    // A single token with no "x" is looked up in the abbreviation map, and a hit
                    // becomes a square size.
                    values = getSpecialSize(values);
                    if(isDigit(values)){
                        // A positive size from the caller wins over the URL. Because a zero width
                        // was replaced by 480, the URL's width is used only when the caller passes
                        // a negative width.
                        if(width > 0){
                            this.width = width;
                        }else {
                            this.width = Integer.parseInt(values[0]);
                        }
                        if(height > 0){
                            this.height = height;
                        }else{
                            this.height = Integer.parseInt(values[1]);
                        }
                    }else {
                        // A middle segment that is not numeric stays part of the base, and the
                        // caller's size is used.
                        baseurl = imageFwithoutPostfix;
                        this.width = width ;
                        this.height = height;
                    }
                }
            }
        }
    }

    private String[] getSpecialSize(String[] values) {
        if(values != null && values.length == 1){
            Integer size = (Integer) configDetail.getAbbr().get(values[0]);
            if(size != null){
                values = new String[]{size.toString(), size.toString()};
            }
        }
        return values;
    }

    @Override
    public String decideUrl(boolean enableWebp, int strategyMode) {
        if (isNotDownladUrl()) {
            return null;
        } else if (isExcludePath()) {
            return uri.toString();
        } else if (width == 0 || height == 0) {
            if (enableWebp && matchImgSuffix(ext)) {
                return replaceHost(originUrl + "_.webp");
            } else {
                return replaceHost(originUrl);
            }
        } else {
            // With the base "/img", size token S, quality 75 and "jpg", the result is
            // "/img.Sx75x1.jpg_.webp". Unlike the CDN form, the original extension is kept.
            StringBuilder newUrl = new StringBuilder(baseurl);
            newUrl.append(".").append(getSize());
            int quality = getQuality(strategyMode);
            if(quality > 0) {
                newUrl.append("x").append(quality).append("x1");
            }
            newUrl.append(".").append(ext);
            if (enableWebp) {
                newUrl.append("_.webp");
            }
            if (!TextUtils.isEmpty(encodedQuery)) {
                newUrl.append('?').append(encodedQuery);
            }

            if (!TextUtils.isEmpty(encodedFragment)) {
                newUrl.append("#").append(encodedFragment);
            }

            return replaceHost(newUrl.toString());
        }

    }

    /**
     * Needs at least two parts and checks only the first two.
     */
    private boolean isDigit(String[] values) {
        if(values == null || values.length < 2){
            return false;
        }

        return isDigit(values[0]) && isDigit(values[1]);
    }

    /**
     * Walks the string from its end and stops at the first character that is not a digit.
     */
    private boolean isDigit(String str) {
        boolean valid = true;
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                valid = false;
                break;
            }
        }
        return valid;
    }
}
