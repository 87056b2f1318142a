/*
 * Declares the image operations that callers use: binding a URL to an ImageView, optionally with
 * an error resource, a size or a load listener; fetching bytes or a Bitmap directly or through an
 * ImageDataListener; rewriting a URL for a size; and setting or reading the strategy mode and
 * ImageConfig.
 */
package com.alibaba.wireless.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.wireless.core.Service;
import com.alibaba.wireless.image.quality.ImageConfig;

/**
 * Loads images by URL into views or as bytes, rewriting each URL by the quality strategy.
 */
public interface ImageService extends Service {

    void bindImage(ImageView imageView, String url);

    void bindImage(ImageView imageView, String imageUrl, int errorId, int width, int height);

    void bindImage(ImageView imageView, String imageUrl, int width, int height);

    void bindImage(ImageView imageView, String imageUrl, int width, int height, ImageLoadedListener listener);

    byte[] syncDownloadImageData(String imageUrl);

    Bitmap syncDownloadBitmap(String imageUrl);

    String optimizeUrl(String imageUrl, int width, int height, ImageView imageView);

    void asynDownloadImageData(String imageUrl);

    void asynDownloadImageData(String imageUrl, ImageDataListener listener);

    void setStrategyMode(int strategyMode);

    void setStragegyConfig(ImageConfig config);

    ImageConfig getStrategyConfig();
}
