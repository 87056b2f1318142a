/*
 * Callback told of each view the installed factory creates, together with its XML attributes.
 */
package com.alibaba.wireless.mvvm.core;

import android.util.AttributeSet;
import android.view.View;

public interface ViewCreationListener {
    void onViewCreated(View view, AttributeSet attributes);
}
