/*
 * Implements the image service on top of Fresco. Each bind or download call first turns the
 * caller's URL into a rewritten URL through the quality strategy. The result then goes to either
 * the custom AlibabaImageView or the shared FrescoImageLoader. The strategy and loader fields stay
 * null until doLazyInit runs: it initializes the Fresco pipeline, builds the strategy from the
 * config read through ImageDBMgr, and creates the loader from that same pipeline config. init only
 * records the context and service config beforehand. An empty or strategy-rejected URL ends a bind
 * call with nothing loaded; the sync download returns an empty array or null for those two cases.
 */
package com.alibaba.wireless.image.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.LazyInitService;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.image.ImageDataListener;
import com.alibaba.wireless.image.ImageLoadedListener;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.image.fresco.AlibabaFresco;
import com.alibaba.wireless.image.fresco.FrescoImageLoader;
import com.alibaba.wireless.image.fresco.pipelineconfig.AlibabaPipelineConfig;
import com.alibaba.wireless.image.fresco.view.AlibabaImageView;
import com.alibaba.wireless.image.quality.AliImageQualityStrategy;
import com.alibaba.wireless.image.quality.IImageQualityStrategy;
import com.alibaba.wireless.image.quality.ImageConfig;
import com.alibaba.wireless.weidian.common.image.ImageDBMgr;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.HttpsUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;

public class  ImageServiceSupportByFresco extends LazyInitService implements ImageService {

    /**
     * Used for resources when building a failure image; doLazyInit replaces it with the
     * application from AppUtil when init never supplied one.
     */
    private Context context;
    /**
     * Decides the final URL for every network request, so doLazyInit must have run before any bind
     * or download call.
     */
    private IImageQualityStrategy strategy = null;
    private ServiceConfig serviceConfig;
    private FrescoImageLoader imageLoader;

    @Override
    public void bindImage(ImageView imageView, String url) {
        // Passing 0 for both sizes makes optimizeUrl fall back to the view's measured size.
        this.bindImage(imageView, url, 0, 0);
    }

    @Override
    public void bindImage(ImageView imageView, String imageUrl, int errorId, int width, int height) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        // When optimizeUrl returns a rewritten network URL, it has already stored the caller's
        // original URL as the view's tag.
        String resultUrl = this.optimizeUrl(imageUrl, width, height, imageView);

        if (TextUtils.isEmpty(resultUrl)) {
            return;
        }
        if(imageView instanceof  AlibabaImageView) {
            // The failure drawable from errorId is installed only on a view that has no hierarchy
            // yet; a view that already has one keeps its existing hierarchy.
            if(((AlibabaImageView) imageView).getHierarchy() == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(context.getResources());
                builder.setFailureImage(context.getResources().getDrawable(errorId));
            ((AlibabaImageView) imageView).setHierarchy(builder.build());
        }
            ((AlibabaImageView)imageView).setImageUrl(resultUrl);
        }else {
            // Plain ImageViews go through the shared loader, which receives neither the failure
            // image nor a size.
            imageLoader.setImageUrl(resultUrl, imageView);
        }
        
    }

    @Override
    public void bindImage(ImageView imageView, String imageUrl, int width, int height) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String resultUrl = this.optimizeUrl(imageUrl, width, height, imageView);

        if (TextUtils.isEmpty(resultUrl)) {
            return;
        }
        // AlibabaImageView gets the requested size along with the URL, while the shared loader
        // gets only the URL.
        if(imageView instanceof  AlibabaImageView) {
            ((AlibabaImageView)imageView).setImageUrl(resultUrl,width, height);
        }else {
            imageLoader.setImageUrl(resultUrl, imageView);
        }
    
    }


    @Override
    public void bindImage(ImageView imageView, String imageUrl, int width, int height,
                          final ImageLoadedListener listener) {
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        String resultUrl = this.optimizeUrl(imageUrl, width, height, imageView);

        if (TextUtils.isEmpty(resultUrl)) {
            return;
        }
        if(imageView instanceof  AlibabaImageView) {
            ((AlibabaImageView)imageView).setImageUrl(resultUrl, width, height);
        }else {
            imageLoader.setImageUrl(resultUrl, imageView);
        }
        // The listener hears of the same image from the pipeline, on a pool thread.
        if (listener != null) {
            // Uses the already rewritten resultUrl, so the strategy is not applied a second time
            // for the listener's download.
            imageLoader.asynDownloadImageData(resultUrl, new ImageDataListener() {
                @Override
                public void onResponse(byte[] data, boolean success) {
                    // On failure the listener gets null; on success the bytes are decoded, and
                    // decodeByteArray itself yields null when they are not a decodable image.
                    listener.onLoaded(success ? BitmapFactory.decodeByteArray(data, 0, data.length) : null);
                }
            });
        }
    }

    @Override
    public byte[] syncDownloadImageData(String imageUrl) {
        // Start time for the elapsed-milliseconds figure sent to AppMonitor below.
        long stamp = System.currentTimeMillis();
        byte[] data;
        if (TextUtils.isEmpty(imageUrl)) {
            data = new byte[0];
        } else {
            // The URL is normalized by HttpsUtil before the strategy sees it.
            imageUrl = HttpsUtil.fixUrlSchema(imageUrl);
            // Unlike optimizeUrl, this uses the one-argument decideUrl, so no width or height
            // shapes the result.
            String cloudUrl = strategy.decideUrl(imageUrl);
            if (TextUtils.isEmpty(cloudUrl)) {
                data = null;
            } else {
                data =imageLoader.syncDownloadImageData(cloudUrl);
                // Reports the request URL and elapsed milliseconds after every download that
                // reaches the loader, whatever the returned data.
                AppMonitor.Alarm.commitFail("Fresco","syncDownloadImageData","11",
                        "request url" + cloudUrl + "cast time:" + (System.currentTimeMillis() - stamp));
            }
        }
        return data;
    }


    @Override
    public Bitmap syncDownloadBitmap(String imageUrl) {
        // Both null and a zero-length array from the download yield a null bitmap rather than a
        // decode attempt.
        byte[] data = syncDownloadImageData(imageUrl);
        Bitmap result = null;
        if (data != null && data.length != 0) {
            result = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return result;
    }

    @Override
    public String optimizeUrl(String imageUrl, int width, int height, ImageView imageView) {
        String result;
        // Local file, content, asset and resource URIs are returned unchanged, bypassing the
        // strategy and the view tag; imageUrl must be non-null here, which the bind methods check
        // first.
        if (imageUrl.startsWith("file://") || imageUrl.startsWith("content://")
                || imageUrl.startsWith("asset://") || imageUrl.startsWith("res://")) {
            result = imageUrl;
        } else {
            // The measured size is used only when both sizes are 0; for example 200 by 0 is passed
            // on as 200 by 0. A view that has not been laid out yet measures 0 by 0.
            if (width == 0 && height == 0) {
                width = imageView.getMeasuredWidth();
                height = imageView.getMeasuredHeight();
            }
            String fixedUrl = HttpsUtil.fixUrlSchema(imageUrl);
            String cloudUrl = strategy.decideUrl(fixedUrl, width, height);
            if (TextUtils.isEmpty(cloudUrl)) {
                result = null;
            } else {
                result = cloudUrl;
                // The tag holds the caller's original URL, not the rewritten one, and is set only
                // when the strategy produced a result.
                imageView.setTag(imageUrl);
            }
        }
        return result;
    }

    @Override
    public void asynDownloadImageData(String imageUrl) {
        // A null listener still starts the download; nothing is notified of its result.
        this.asynDownloadImageData(imageUrl, null);
    }

    @Override
    public void asynDownloadImageData(String imageUrl, ImageDataListener listener) {
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = HttpsUtil.fixUrlSchema(imageUrl);
            String cloudUrl = strategy.decideUrl(imageUrl);
            // An empty strategy result skips the download without calling the listener.
            if (!TextUtils.isEmpty(cloudUrl)) {
                this.imageLoader.asynDownloadImageData(cloudUrl, listener);
            }
        }
    }

    /**
     * 设置图片策略的类型
     *
     * @param strategyMode
     */
    @Override
    public void setStrategyMode(int strategyMode) {
        strategy.setStrategyMode(strategyMode);
    }


    /**
     * 设置图片策略的配置，传入null时使用默认配置
     * @param config
     */
    @Override
    public void setStragegyConfig(ImageConfig config) {
        if(config == null) {
            // A default ImageConfig replaces null, so a null from ImageDBMgr in doLazyInit still
            // reaches the strategy as a usable config.
            config = new ImageConfig();
        }
        strategy.setStragegyConfig(config);
    }

    @Override
    public ImageConfig getStrategyConfig() {
        return strategy.getStrategyConfig();
    }

    @Override
    public void doLazyInit() {
        if (context == null) {
            // Covers a lazy init that happens before, or without, any call to init.
            context = AppUtil.getApplication();
        }
        
        // Fresco must be initialized here before AlibabaFresco.getImagePipelineConfig is read for
        // the loader at the end of this method.
        AlibabaFresco.initialize(context,AlibabaPipelineConfig.getPipelineConfig(context));
        ImageConfig imageStrategyData = ImageDBMgr.getStrategyData();
        // The strategy must exist before setStragegyConfig, which passes the config straight to
        // it.
        strategy = new AliImageQualityStrategy();
        this.setStragegyConfig(imageStrategyData);
        imageLoader = new FrescoImageLoader(AlibabaFresco.getImagePipelineConfig());
    }

    @Override
    public void init(Context context, ServiceConfig serviceConfig) {
        // Only stores the arguments; all pipeline and strategy setup waits for doLazyInit.
        this.context = context;
        this.serviceConfig = serviceConfig;
    }

    @Override
    public void destory() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void resume() {

    }
}
