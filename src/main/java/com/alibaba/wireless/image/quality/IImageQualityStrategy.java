package com.alibaba.wireless.image.quality;

/**
 * Rewrites an image URL for the size, quality and format that the view and network call for.
 */
public interface IImageQualityStrategy {

    /**
     * The mode picks which of ImageConfig's qualities applies.
     */
    void setStrategyMode(int strategyMode);

    String decideUrl(String url);

    /**
     * width and height are the view size the URL is fitted to.
     */
    String decideUrl(String url, int width, int height);

    String getBaseUrl(String orignUrl);

    void setStragegyConfig(ImageConfig stragegyConfig);

    ImageConfig getStrategyConfig();
}
