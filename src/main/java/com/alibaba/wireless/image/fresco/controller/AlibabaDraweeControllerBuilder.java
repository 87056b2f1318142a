/*
 * A PipelineDraweeControllerBuilder with nothing of its own: the constructor hands context,
 * controller factory, pipeline and listeners straight to Fresco's builder, so its controllers are
 * whatever that factory makes.
 */
package com.alibaba.wireless.image.fresco.controller;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerFactory;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;

import java.util.Set;

/**
 * Builder whose controllers come from an AlibabaDraweeControllerFactory.
 */
public class AlibabaDraweeControllerBuilder extends PipelineDraweeControllerBuilder {

    public AlibabaDraweeControllerBuilder(Context context, PipelineDraweeControllerFactory factory,
                                          ImagePipeline imagePipeline, Set<ControllerListener> listeners) {
        super(context, factory, imagePipeline, listeners);
    }
}
