package com.alibaba.wireless.mvvm.anim.ease.manager;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An animation of a view: prepare() puts its animators in the set, animate() runs them.
 */
public abstract class BaseEaseAnimate {
    private final AnimatorSet animatorSet = new AnimatorSet();

    public abstract void prepare(View target);

    public AnimatorSet getEaseAnimateProxy() {
        return animatorSet;
    }

    /**
     * The set's duration applies to all its animators, overriding any they got in prepare, so
     * prepare must come first.
     */
    public void animate(View target, long duration) {
        prepare(target);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
