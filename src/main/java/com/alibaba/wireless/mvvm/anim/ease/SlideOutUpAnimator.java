/*
 * Builds a slide-out-up exit animation by handing the ease animate proxy two animators to play
 * together.
 */
package com.alibaba.wireless.mvvm.anim.ease;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;

/**
 * Fade list item out of the layout.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SlideOutUpAnimator extends BaseEaseAnimate {

    @Override
    public void prepare(View target) {
        ViewGroup viewGroup = (ViewGroup)target.getParent();
        // Alpha goes from 1 to 0 while translationY goes from 0 to minus the view's bottom edge,
        // e.g. a bottom of 240 ends at -240, lifting the view fully above its parent's top.
        getEaseAnimateProxy().playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(target, "translationY", 0, -target.getBottom())
        );
    }
}
