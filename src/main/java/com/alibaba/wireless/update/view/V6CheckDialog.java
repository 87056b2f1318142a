/*
 * A dialog styled as loading_dialog that shows the update_checking text beside an image running
 * loading_anim, all set up in the constructor.
 */
package com.alibaba.wireless.update.view;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alibaba.wireless.update.R;

/**
 * Spinner shown while the newest version is asked for; back cancels it.
 */
public class V6CheckDialog extends Dialog {

    public V6CheckDialog(Context context) {
        super(context, R.style.loading_dialog);
        // The content view must be set before the findViewById calls below, which return null
        // without it.
        setContentView(R.layout.loading_dialog);
        ((TextView) findViewById(R.id.tipTextView)).setText(R.string.update_checking);
        findViewById(R.id.img).startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_anim));
    }
}
