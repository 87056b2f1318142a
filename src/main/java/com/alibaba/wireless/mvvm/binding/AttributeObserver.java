/*
 * Links an observable field to one view: when the field notifies, it posts a task through
 * HandlerUtil that calls the ISyncToView with the view, the field path, the view model and the
 * change data.
 */
package com.alibaba.wireless.mvvm.binding;

import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.observable.Observable;
import com.alibaba.wireless.mvvm.observable.Observer;
import com.alibaba.wireless.mvvm.util.HandlerUtil;

public class AttributeObserver implements Observer {
    protected View view;
    private String path;
    private IViewModel iViewModel;
    private ISyncToView iSyncToView;

    public AttributeObserver(View view, String path, IViewModel iViewModel, ISyncToView iSyncToView) {
        this.view = view;
        this.path = path;
        this.iViewModel = iViewModel;
        this.iSyncToView = iSyncToView;
    }

    @Override
    public void update(Observable observable, final Object data) {
        // Without an ISyncToView, notifications are ignored.
        if (iSyncToView != null) {
            HandlerUtil.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Runs after update has returned; data is final so the posted runnable can
                    // capture it.
                    iSyncToView.syncToView(view, path, iViewModel, data);
                }
            });
        }
    }


}
