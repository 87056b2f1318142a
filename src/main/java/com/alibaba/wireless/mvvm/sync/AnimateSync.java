/*
 * Builds the animator class name from the animate package and the type, creates it by reflection
 * and runs it for the duration.
 */
package com.alibaba.wireless.mvvm.sync;

import android.util.Log;
import android.view.View;

import com.alibaba.wireless.mvvm.anim.ease.manager.BaseEaseAnimate;
import com.alibaba.wireless.mvvm.binding.IAnimateSync;

/**
 * Runs an animation by its type name: "SlideOutUp" is anim.ease.SlideOutUpAnimator.
 */
public class AnimateSync implements IAnimateSync {

    @Override
    public void animate(View view, String type, int duration) {
        try {
            // The package com.alibaba.wireless.mvvm.anim.ease.manager becomes
            // com.alibaba.wireless.mvvm.anim.ease., so type SlideOutUp loads SlideOutUpAnimator
            // there.
            BaseEaseAnimate animate = (BaseEaseAnimate) Class.forName(
                    BaseEaseAnimate.class.getPackage().getName().replace(".manager", ".") + type + "Animator").newInstance();
            animate.animate(view, duration);
        } catch (Exception e) {
            // Any failure, such as an unknown type, is logged and the view is left as it is.
            Log.w("MVVM", "no animation " + type, e);
        }
    }
}
