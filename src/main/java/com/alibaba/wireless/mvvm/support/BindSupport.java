/*
 * Inflates a layout and binds each created view to a view model. A bind call gives the BindContext
 * the view model and a new SyncManager, and registers the view host on the view model's event bus.
 * The LayoutInflater is wrapped so that every view it creates is handed, with its XML attributes,
 * to an XmlAttributeParser. Only after inflation finishes is the SyncManager told that the views
 * exist.
 */
package com.alibaba.wireless.mvvm.support;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.SyncManager;
import com.alibaba.wireless.mvvm.binding.XmlAttributeParser;
import com.alibaba.wireless.mvvm.core.ViewCreateListenerInstaller;
import com.alibaba.wireless.mvvm.core.ViewCreationListener;

import de.greenrobot.event.EventBusException;

/**
 *
 * 将一个View和一个ViewModel绑在一起，
 */

public class BindSupport {
    /**
     * Created eagerly; the private constructor leaves instance() as the only way to get it.
     */
    private static BindSupport instance = new BindSupport();

    private BindSupport() {
    }

    public static BindSupport instance() {
        return instance;
    }

    public View bind(Activity activity, int resourceId, IViewModel viewModel) {
        return bind(new BindContext(activity), resourceId, viewModel);
    }

    public View bind(Fragment fragment, int resourceId, IViewModel viewModel) {
        // The fragment's activity is passed along with the fragment, for use as the context.
        return bind(new BindContext(fragment, fragment.getActivity()), resourceId, viewModel);
    }

    public View bind(BindContext bindContext, int resourceId, IViewModel viewModel) {
        return bind(bindContext, resourceId, viewModel, true);

    }

    /**
     * attachParent goes straight to LayoutInflater.inflate: with a non-null parentView and true,
     * the returned view is parentView itself, otherwise it is the inflated root.
     */
    public View bind(BindContext bindContext, int resourceId, IViewModel viewModel, boolean attachParent) {
        bindContext.iViewModel = viewModel;
        bindContext.syncManager = new SyncManager(viewModel);
        try {
            // EventBus throws when the host is already registered, so binding the same host again
            // keeps its first registration and goes on.
            viewModel.getEventBus().register(bindContext.viewHost);
        } catch (EventBusException e) {
            //不能重复注册
        }

        final XmlAttributeParser parser = new XmlAttributeParser(bindContext);

        LayoutInflater inflater = LayoutInflater.from(bindContext.context);

        ViewCreateListenerInstaller installer = new ViewCreateListenerInstaller(new ViewCreationListener() {
            @Override
            public void onViewCreated(View view, AttributeSet attributes) {
                parser.performBinding(view, attributes);
            }
        });

        inflater = installer.installWith(inflater);

        View view = inflater.inflate(resourceId, bindContext.parentView, attachParent);
        // Runs after inflate returns, so performBinding has already run for every view in the
        // tree.
        bindContext.syncManager.onViewCreated();
        return view;
    }

}
