/*
 * Loads a URL by building a Fresco image request, resized only when both sizes are given, and a
 * controller from AlibabaFresco's builder that replaces the view's current one.
 * AlibabaFresco.initialize must have run first, and the builder must yield an
 * AlibabaDraweeController, since the controller is cast to set its URL.
 */
package com.alibaba.wireless.image.fresco.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.alibaba.wireless.image.fresco.AlibabaFresco;
import com.alibaba.wireless.image.fresco.controller.AlibabaDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Drawee view that loads a URL through an AlibabaDraweeController, decoded to the given size.
 */
public class AlibabaImageView extends GenericDraweeView {

    public AlibabaImageView(Context context) {
        super(context);
    }

    public AlibabaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        // Zero sizes skip the resize options, so the image is decoded at its full size.
        setImageUrl(url, 0, 0);
    }

    public void setImageUrl(String url, int width, int height) {
        ImageRequestBuilder request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        // Both sizes must be positive: 200 by 0 also decodes at full size.
        if (width > 0 && height > 0) {
            request.setResizeOptions(new ResizeOptions(width, height));
        }
        DraweeController controller = AlibabaFresco.newDraweeControllerBuilder()
                .setImageRequest(request.build())
                .setOldController(getController())
                .build();
        ((AlibabaDraweeController) controller).setUrl(url);
        // Attaching the controller starts the load for the new request.
        setController(controller);
    }
}
