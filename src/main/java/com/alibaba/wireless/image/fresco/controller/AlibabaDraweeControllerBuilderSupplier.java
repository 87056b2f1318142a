/*
 * Supplies pipeline controller builders backed by a factory that creates AlibabaDraweeController
 * instances. The constructors chain: the one-argument form uses the ImagePipelineFactory
 * singleton, and the two-argument form passes a null listener set. The last constructor takes the
 * image pipeline once and creates a single controller factory. Each get call then returns a new
 * AlibabaDraweeControllerBuilder that shares that factory, the pipeline, the context and the
 * listener set.
 */
package com.alibaba.wireless.image.fresco.controller;

import android.content.Context;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.util.Set;

/**
 * @hide
 */
public class AlibabaDraweeControllerBuilderSupplier
    implements Supplier<PipelineDraweeControllerBuilder> {
  private final Context mContext;
  private final ImagePipeline mImagePipeline;
  private final AlibabaDraweeControllerFactory mPipelineDraweeControllerFactory;
  private final Set<ControllerListener> mBoundControllerListeners;

  /**
   * Constructs the instance with default {@link ImagePipelineFactory}.
   *
   * <p> Use the other constructor to provide an already created {@link ImagePipelineFactory}.
   */
  public AlibabaDraweeControllerBuilderSupplier(Context context) {
    // Reads the global pipeline factory, so Fresco must already be initialized before this
    // constructor runs.
    this(context, ImagePipelineFactory.getInstance());
  }

  /**
   * Constructs the instance with the given {@link ImagePipelineFactory}
   */
  public AlibabaDraweeControllerBuilderSupplier(
      Context context,
      ImagePipelineFactory imagePipelineFactory) {
    // No bound controller listeners; the null set is passed through to every builder.
    this(context, imagePipelineFactory, null);
  }

  /**
   * Constructs the instance.
   */
  public AlibabaDraweeControllerBuilderSupplier(
      Context context,
      ImagePipelineFactory imagePipelineFactory,
      Set<ControllerListener> boundControllerListeners) {
    mContext = context;
    mImagePipeline = imagePipelineFactory.getImagePipeline();
    // One factory per supplier, shared by every builder it hands out; it uses the deferred
    // releaser singleton and the UI thread immediate executor.
    mPipelineDraweeControllerFactory = new AlibabaDraweeControllerFactory(
        context.getResources(),
        DeferredReleaser.getInstance(),
        imagePipelineFactory.getAnimatedDrawableFactory(),
        UiThreadImmediateExecutorService.getInstance());
    mBoundControllerListeners = boundControllerListeners;
  }

  @Override
  public PipelineDraweeControllerBuilder get() {
    // A fresh builder on each call, so per-request builder settings never leak between callers.
    return new AlibabaDraweeControllerBuilder(
        mContext,
        mPipelineDraweeControllerFactory,
        mImagePipeline,
        mBoundControllerListeners);
  }
}
