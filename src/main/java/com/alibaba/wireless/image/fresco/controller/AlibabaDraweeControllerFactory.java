/*
 * A controller factory that returns AlibabaDraweeController in place of the plain pipeline
 * controller. The constructor passes its arguments to the superclass and also keeps its own copies
 * in fields. newController uses those copies so every controller gets the same resources,
 * releaser, animated drawable factory and UI executor.
 */
package com.alibaba.wireless.image.fresco.controller;

import android.content.res.Resources;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerFactory;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.imagepipeline.animated.factory.AnimatedDrawableFactory;
import com.facebook.imagepipeline.image.CloseableImage;

import java.util.concurrent.Executor;

public class AlibabaDraweeControllerFactory extends PipelineDraweeControllerFactory{

	/**
	 * Copies of the constructor arguments, kept because newController needs them to build each
	 * controller.
	 */
	private Resources mResources;
	private DeferredReleaser mDeferredReleaser;
	private AnimatedDrawableFactory mAnimatedDrawableFactory;
	private Executor mUiThreadExecutor;
	
	public AlibabaDraweeControllerFactory(Resources resources,
			DeferredReleaser deferredReleaser,
			AnimatedDrawableFactory animatedDrawableFactory,
			Executor uiThreadExecutor) {
		super(resources, deferredReleaser, animatedDrawableFactory,
				uiThreadExecutor);
		
		mResources = resources;
	    mDeferredReleaser = deferredReleaser;
	    mAnimatedDrawableFactory = animatedDrawableFactory;
	    mUiThreadExecutor = uiThreadExecutor;
	}
	
	
	@Override
	public PipelineDraweeController newController(
			Supplier<DataSource<CloseableReference<CloseableImage>>> dataSourceSupplier,
			String id, Object callerContext) {
		// A new controller on every call, bound to the given data source supplier, id and caller
		// context.
		return new AlibabaDraweeController(mResources, mDeferredReleaser, 
				mAnimatedDrawableFactory,
				mUiThreadExecutor, dataSourceSupplier, id, callerContext);
	}

}
