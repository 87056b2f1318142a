/*
 * Builds Fresco's ImagePipelineConfig with every setting left at the builder's defaults except the
 * network fetcher.
 */
package com.alibaba.wireless.image.fresco.pipelineconfig;

import android.content.Context;

import com.alibaba.wireless.image.fresco.networkfetch.MtopSyncNetworkFetcher;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * The pipeline config: images come over the network channel (MtopSyncNetworkFetcher).
 */
public class AlibabaPipelineConfig {

    public static ImagePipelineConfig getPipelineConfig(Context context) {
        // Each call creates a new fetcher and config.
        return ImagePipelineConfig.newBuilder(context)
                .setNetworkFetcher(new MtopSyncNetworkFetcher(context))
                .build();
    }
}
