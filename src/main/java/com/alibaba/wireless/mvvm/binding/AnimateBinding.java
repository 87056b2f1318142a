/*
 * Binds one view to an animation type and duration, and runs it through the registered animate
 * sync when executeSync is called.
 */
package com.alibaba.wireless.mvvm.binding;

import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;

/**
 * A view's animation binding: "anim[_state]" = "type;duration", run when its state comes.
 */
public class AnimateBinding {
    private final String attrName;
    private final View view;
    private final String type;
    private final int duration;

    public AnimateBinding(String attrName, View view, String type, int duration, IViewModel iViewModel) {
        this.attrName = attrName;
        this.view = view;
        this.type = type;
        this.duration = duration;
    }

    public String getAttrName() {
        return attrName;
    }

    public void executeSync(SyncRegister register) {
        // The sync is looked up by View.class itself, not by the view's own class; when none is
        // registered nothing runs.
        IAnimateSync sync = register.getAnimateSync(View.class);
        if (sync != null) {
            sync.animate(view, type, duration);
        }
    }
}
