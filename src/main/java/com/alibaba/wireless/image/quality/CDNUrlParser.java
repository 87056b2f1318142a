/*
 * Parses CDN image URLs whose file name ends with a suffix after the last underscore, such as
 * "a.jpg_200x200q90.jpg", into a base URL, a resolution, a quality and an "xz" or "xc" attribute.
 * parseUrl either fills these from the suffix or falls back to setDefaultSize, which keeps the
 * whole URL as the base with the requested size. decideUrl then appends a new size token, the
 * mode's quality, ".jpg" and optionally "_.webp" to that base.
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

public class CDNUrlParser extends AbstractImageUrlParser{
    private String cjAttribute;
    private String quality;


    @Override
    public void parseUrl(Uri originUri, int width, int height) {
        // A zero width means the caller gave no size, so 480 by 10000 is used instead, and getSize
        // then treats the height as the computed side.
        if(width == 0){
            width = 480;
            height = 10000;

        }
        originUrl = getRealUrlExcludeWebp(originUri);
        // The text after the last dot. If there is no dot, this is the whole URL.
        ext = originUrl.substring(originUrl.lastIndexOf(".") + 1);
        if(!matchImgSuffix(ext)){
            setDefaultSize(originUrl, width, height);
            return;
        }

        // With no underscore, or one at index 0, there is no suffix, and the whole URL becomes the
        // base.
        int underlineIndex = originUrl.lastIndexOf('_');
        if(underlineIndex <= 0){
            setDefaultSize(originUrl, width, height);
            return;
        }
        
        //匹配后缀
        int dotIndex = originUrl.lastIndexOf('.');
        if(dotIndex <= 0){
            return;
        }

        // A dot before the underscore means the suffix has no extension, so the suffix runs to the
        // end.
        if(dotIndex <= underlineIndex){
            dotIndex = originUrl.length();
        }

        // The suffix must start with a digit from 1 to 9 or with q/Q. For example "_sum.jpg" falls
        // back to the default size.
        char next = originUrl.charAt(underlineIndex + 1);
        if( ! ('1' <= next && '9' >= next || next == 'q' || next == 'Q')){
            setDefaultSize(originUrl,width, height);
            return;
        }

        //获取cdn后缀
        String cdnImageInfo = originUrl.substring(underlineIndex + 1, dotIndex );
        String quality;
        String cjAttribute;
        int[] widthHeight;
        // Any parse error is logged and parsing stops without setting width, height or baseurl.
        try {
            quality = parseQuality(cdnImageInfo);
            cjAttribute = parseCJAttribute(cdnImageInfo);
            widthHeight = parseResolution(cdnImageInfo);
        }catch (RuntimeException e){
            Log.w("ImageCDNUrlInfo", e.getMessage());
            return;
        }
        // An attribute with no resolution is rejected.
        if(cjAttribute != null && widthHeight == null){
            Log.w("ImageCDNUrlInfo", "cdn image info err: lose resolution");
            return;
        }

        this.cjAttribute = cjAttribute;
        this.quality = quality;
        if(widthHeight != null){
            this.width = widthHeight[0];
            this.height = widthHeight[1];
        }

        // For "/p/a.jpg_200x200q90.jpg" the suffix "200x200q90" yields quality "q90", resolution
        // 200 by 200 and no attribute, and the base becomes "/p/a.jpg".
        if(cjAttribute != null || widthHeight != null || quality != null){
            baseurl = originUrl.substring(0, underlineIndex);
        }


        if(Global.isDebug()) {
            Log.d("ImageCDNUrlInfo", "cdn image info : quality-" + quality + " cj-" +
                    cjAttribute + " width-" + this.width + " height-" + this.height + " baseUrl-" + baseurl);
        }
    }



    /**
     * 'q' is tried before 'Q', and either must sit past index 0. Only digits may follow it up to
     * the end of the string, otherwise an exception is thrown. "200x200q90" returns "q90", letter
     * included.
     */
    private String parseQuality(String imageinfo){
        String quality = null;
        int qualityIndex = imageinfo.lastIndexOf('q');
        if(qualityIndex <= 0){
            qualityIndex = imageinfo.lastIndexOf('Q');
        }
        if(qualityIndex > 0){
            int i;
            for(i = qualityIndex + 1; i < imageinfo.length(); i ++){
                char c = imageinfo.charAt(i);
                if(!Character.isDigit(c)){
                    break;
                }
            }
            if(i != imageinfo.length()){
                throw new RuntimeException( "cdn image info err: quality err");
            }
            quality = imageinfo.substring(qualityIndex);
        }

        return quality;
    }

    /**
     * Returns null unless the suffix starts with 1 to 9. The height collects digits until the
     * first non-digit, so "200x150xz" gives [200, 150]. A zero or missing width or height throws.
     */
    private int[] parseResolution(String imageinfo){
        int[] resolution = null;
        char first = imageinfo.charAt(0);
        if('1' <= first && '9' >= first){
            resolution = new int[2];
            int widthHeightDevider = imageinfo.indexOf('x');
            if(widthHeightDevider <= 0){
                widthHeightDevider = imageinfo.indexOf('X');
            }
            if(widthHeightDevider <= 0){
                throw new RuntimeException( "cdn image info err: resolution err");
            }
            String width = imageinfo.substring(0, widthHeightDevider);
            try {
                resolution[0] = Integer.parseInt(width);
            }catch (NumberFormatException e){
                throw new RuntimeException( "cdn image info err: resolution err");
            }
            if(resolution[0] <= 0){
                throw new RuntimeException( "cdn image info err: resolution err");
            }

            int length = imageinfo.length();
            for(int i = widthHeightDevider + 1; i < length; i++){
                char n = imageinfo.charAt(i);
                if('0' <= n && '9' >= n ){
                    resolution[1] = resolution[1] * 10 + n - '0';
                }else{
                    break;
                }
            }

            if(resolution[1] == 0){
                throw new RuntimeException( "cdn image info err: resolution err");
            }
        }
        return resolution;
    }

    /**
     * "xz" is searched before "xc". The match must end the string or be followed by q/Q, so
     * "200x200xzq90" gives "xz" and "200x200xzk" throws.
     */
    private String parseCJAttribute(String imageinfo){
        String cj = null;
        int cjAttributeIndex = imageinfo.lastIndexOf("xz");
        if(cjAttributeIndex <= 0){
            cjAttributeIndex = imageinfo.lastIndexOf("xc");
        }
        if(cjAttributeIndex <= 0){
            return null;
        }else if(cjAttributeIndex + 2 < imageinfo.length() && imageinfo.charAt(cjAttributeIndex + 2) != 'q'
                && imageinfo.charAt(cjAttributeIndex + 2) != 'Q'){
            throw new RuntimeException( "cdn image info err: CJ err");
        }else{
            cj = imageinfo.substring(cjAttributeIndex, cjAttributeIndex + 2);
        }
        return cj;
    }

    @Override
    public String decideUrl(boolean enableWebp, int strategyMode) {
        // The checks run in order: not-download paths return null, excluded paths return the URI,
        // and a missing size returns the original URL with the host replaced. Only a sized URL is
        // rebuilt.
        if(isNotDownladUrl()){
            return null;
        }else if(isExcludePath()){
            return uri.toString();
        }else if(width == 0 || height == 0){
            if(enableWebp && matchImgSuffix(ext)){
                return replaceHost(originUrl + "_.webp");
            }else{
                return replaceHost(originUrl);
            }
        }else{
            // With the base "/p/a.jpg", size token S and quality 75, the result is
            // "/p/a.jpg_Sq75.jpg_.webp". The extension is always ".jpg", whatever the original
            // was.
            StringBuilder newUrl = new StringBuilder(baseurl);
            newUrl.append("_").append(getSize());
            int quality = getQuality(strategyMode);
            if(quality > 0) {
                newUrl.append("q").append(quality);
            }
            newUrl.append(".jpg");
            if(enableWebp){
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
     * Used when no CDN suffix is found: the full URL is the base and the caller's size, or its 480
     * by 10000 substitute, is used.
     */
    private void setDefaultSize(String image, int width, int height){
        this.width = width;
        this.height = height;
        this.baseurl = image;
    }
}
