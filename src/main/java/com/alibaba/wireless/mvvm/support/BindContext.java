package com.alibaba.wireless.mvvm.support;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.SyncManager;

/**
 * What one binding run works with: the host (activity or fragment, registered on the view
 * model's bus), the context, the view model and its SyncManager, the parent to inflate into, and
 * for list rows the row's expression path and position.
 */
public class BindContext {
    public Object viewHost;
    public Context context;
    /**
     * Null until set; the constructors fill only the host and the context.
     */
    public IViewModel iViewModel;
    public SyncManager syncManager;
    public ViewGroup parentView;
    public String currentXpath;
    /**
     * Null outside a list; for rows its adapter is set only once the row is created.
     */
    public PositionHolder position;

    public BindContext(Activity activity) {
        // An activity is both the host and the context.
        this(activity, activity);
    }

    public BindContext(Object viewHost, Context context) {
        this.viewHost = viewHost;
        this.context = context;
    }
}
