/*
 * Implements IImageQualityStrategy. decideUrl asks ImageUrlParserFactory for a parser for the URL
 * and lets it rewrite the URL, using the WebP flag and the current strategy mode.
 * setStragegyConfig must run before decideUrl: it stores the config passed to the factory and
 * copies its divide and multiply numbers into ImageSizeMatcher's static fields.
 */
package com.alibaba.wireless.image.quality;

import android.os.Build;

import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;

public class AliImageQualityStrategy implements IImageQualityStrategy {

    /**
     * Static, so a mode set through any instance applies to every instance.
     */
    private static volatile int strategyMode;
    /**
     * PNG images are turned into WebP only on API level 19 or higher, while other extensions
     * follow enableWebp alone.
     */
    private static final boolean IS_SUPPORT_PNG_WEBP = Build.VERSION.SDK_INT >= 19;
    private ImageConfig stragegyConfig;
    private boolean enableWebp = true;

    @Override
    public void setStrategyMode(int strategyMode) {
        this.strategyMode = strategyMode;
    }

    public void setEnableWep(boolean enableWebp) {
        this.enableWebp = enableWebp;
    }

    private boolean isEnableWebp(String ext) {
        return enableWebp && (!"png".equalsIgnoreCase(ext) || IS_SUPPORT_PNG_WEBP);
    }

    @Override
    public String decideUrl(String url) {
        // Passes 0 by 0. The parsers shown replace a zero width with 480 by 10000.
        return decideUrl(url, 0, 0);
    }

    @Override
    public String getBaseUrl(String orignUrl) {
        return null;
    }

    @Override
    public String decideUrl(String url, int width, int height) {
        AbstractImageUrlParser urlParser = ImageUrlParserFactory.getUrlPaser(stragegyConfig, url, width, height);
        String ret = urlParser.decideUrl(isEnableWebp(urlParser.getExt()), strategyMode);
        if (Global.isDebug()) {
            Log.i("AliImageQualityStrategy", url + ";" + ret);
        }
        return ret;

    }

    @Override
    public void setStragegyConfig(ImageConfig stragegyConfig) {
        ImageSizeMatcher.DIVIDE_NUM = stragegyConfig.getDivideNum();
        ImageSizeMatcher.MULTIPLY_NUM = stragegyConfig.getMultiplyNum();
        this.stragegyConfig = stragegyConfig;
    }

    @Override
    public ImageConfig getStrategyConfig() {
        return stragegyConfig;
    }
}
