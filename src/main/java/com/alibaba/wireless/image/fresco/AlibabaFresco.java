/*
 * Holds the pipeline config and the controller builder supplier as static state that initialize
 * fills. newDraweeControllerBuilder needs initialize to have run, since sSupplier is null until
 * then, and getImagePipeline relies on Fresco having been initialized, which initialize does.
 */
package com.alibaba.wireless.image.fresco;

import android.content.Context;

import com.alibaba.wireless.image.fresco.controller.AlibabaDraweeControllerBuilderSupplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

/**
 * Starts Fresco with the app's pipeline config and hands out the pipeline and the builders of
 * AlibabaDraweeControllers that AlibabaImageView uses.
 */
public class AlibabaFresco {
    private static ImagePipelineConfig sConfig;
    private static AlibabaDraweeControllerBuilderSupplier sSupplier;

    /**
     * Calling this again replaces the stored config and supplier; synchronized keeps two callers
     * from interleaving the three assignments.
     */
    public static synchronized void initialize(Context context, ImagePipelineConfig config) {
        sConfig = config;
        Fresco.initialize(context, config);
        // The application context keeps the supplier from holding on to an activity.
        sSupplier = new AlibabaDraweeControllerBuilderSupplier(context.getApplicationContext());
    }

    public static ImagePipelineConfig getImagePipelineConfig() {
        return sConfig;
    }

    public static ImagePipeline getImagePipeline() {
        return ImagePipelineFactory.getInstance().getImagePipeline();
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        // Each call gives a new builder from the supplier.
        return sSupplier.get();
    }
}
