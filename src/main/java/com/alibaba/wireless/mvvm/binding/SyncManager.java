/*
 * Collects the bindings parsed for one view model and applies them at lifecycle points. Event
 * bindings run as soon as they are bound; attribute and animate bindings are stored until
 * onViewCreated, which lets each attribute binding create its view and runs animations tagged for
 * the viewCreated state. On each ON_DATA_LOADED event the stored attribute bindings are hooked to
 * view model fields, with view-side syncs added as observers and model-side syncs bound directly.
 * Lookups go through the static REGISTER, which maps view classes to their attribute syncs.
 */
package com.alibaba.wireless.mvvm.binding;

import android.view.View;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.event.LifecycleEvent;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class SyncManager {

    private List<AttributesBinding> attributeBindingsList = new ArrayList<AttributesBinding>();
    private List<AnimateBinding> animateBindings = new ArrayList<AnimateBinding>();
    private IViewModel iViewModel;

    /**
     * Static and shared by every SyncManager, so registering on it affects all managers.
     */
    public static SyncRegister REGISTER = new SyncRegister();

    public SyncManager(IViewModel iViewModel) {
        this.iViewModel = iViewModel;
        // This registration is what lets onEvent receive LifecycleEvents from the view model's
        // bus; without it no data load would trigger bindAttributesToViewModel.
        iViewModel.getEventBus().register(this);
    }

    public void bind(AttributesBinding attributeBinding) {
        // Bindings with no attributes are dropped, as they would have nothing to hook up.
        if (attributeBinding.hasAttributes()) {
            attributeBindingsList.add(attributeBinding);
        }
    }

    public void bind(EventBinding eventBinding) {
        // Event bindings are not stored; they are applied at once.
        eventBinding.executeBinding(REGISTER);
    }

    public void bind(AnimateBinding animateBinding) {
        animateBindings.add(animateBinding);
    }

    public void onViewCreated() {
        for (AttributesBinding attributeBinding : attributeBindingsList) {
            attributeBinding.onCreateView(REGISTER);
        }
        for(AnimateBinding animateBinding: animateBindings){
            if(isNeedExecuteAnim(animateBinding.getAttrName(),"viewCreated")){
                animateBinding.executeSync(REGISTER);
            }
        }
    }

    /**
     * Checks the state suffix after "_" in the attribute name; without one, the animation runs on "viewCreated".
     */
    public boolean isNeedExecuteAnim(String attr, String state){
        // Only the second part is compared, ignoring case (the parser lower-cases names): "anim_loaded" checks "loaded", "anim_a_b" checks "a",
        // and "anim" counts as "viewCreated".
        String[] splits = attr.split("_");
        if(splits.length < 2){
            return "viewCreated".equals(state);
        }
        return splits[1].equalsIgnoreCase(state);
    }

    @Subscribe(threadMode = ThreadMode.PostThread)
    public void onEvent(LifecycleEvent e) {
        if (e.getAction() == LifecycleEvent.Action.ON_DATA_LOADED) {
            bindAttributesToViewModel();
        }
    }
    /**
     * 在ViewModel绑定以后执行
     */
    public void bindAttributesToViewModel(){
        // Clears earlier observers once per field before binding, so rebinding on each data load
        // does not stack observers while every view bound to a field keeps its observer.
        for (AttributesBinding attributesBinding : attributeBindingsList) {
            for (String bindKey : attributesBinding.getAttributes().keySet()) {
                // Only fields behind a view-side sync are cleared; a key that has only a
                // model-side sync leaves its field's observers in place.
                if (findSyncToView(attributesBinding.getView(), bindKey) != null) {
                    IObserableField iObserableField = iViewModel.getValue(attributesBinding.getAttributes().get(bindKey));
                    if (iObserableField != null) {
                        iObserableField.deleteObservers();
                    }
                }
            }
        }
        // This pass must follow the whole clearing pass: if views A and B share field f, clearing
        // f while binding B would remove the observer just added for A.
        for (AttributesBinding attributesBinding : attributeBindingsList) {
            for (String bindKey : attributesBinding.getAttributes().keySet()) {
                String xpath = attributesBinding.getAttributes().get(bindKey);
                bindAttributeToViewModel(attributesBinding.getView(), bindKey, xpath, iViewModel);
            }
        }
    }


    private void bindAttributeToViewModel(View view, String bindingKey, String xpath, IViewModel iViewModel) {

        ISyncToView iSyncToView = findSyncToView(view, bindingKey);

        if (iSyncToView != null) {
            AttributeObserver attributeBinding = new AttributeObserver(view, xpath, iViewModel, iSyncToView);

            IObserableField iObserableField = iViewModel.getValue(xpath);
            if (iObserableField != null) {
                // Earlier observers are cleared in bindAttributesToViewModel, so rebinding on each
                // data load does not stack observers.
                iObserableField.addObserver(attributeBinding);
                // Comes after addObserver so the new AttributeObserver is already registered when
                // the field notifies.
                iObserableField.notifyDataChange();
            }
        }

        // A key may have both a view sync and a model sync; the model side is bound whether or not
        // a view side exists.
        ISyncToModel iSyncToModel = findSyncToModel(view, bindingKey);
        if (iSyncToModel != null) {
            iSyncToModel.bind(view, xpath, iViewModel);
        }
    }


    public ISyncToView findSyncToView(View view, String bindingKey) {
        IAttributesSync attributeSync = findAttributeSync(view.getClass());
        return attributeSync.getSyncToView(bindingKey);
    }

    public ISyncToModel findSyncToModel(View view, String bindingKey) {
        IAttributesSync attributeSync = findAttributeSync(view.getClass());
        return attributeSync.getSyncToModel(bindingKey);
    }

    /**
     * Walks from the view's own class up its superclasses and returns the first registered sync,
     * e.g. a subclass of EditText with no entry resolves to the EditText sync; if nothing matches
     * before View, the View entry is used.
     */
    private IAttributesSync findAttributeSync(Class clazz) {
        Class temp = clazz;
        IAttributesSync attributeSync;
        while (temp != null && View.class != temp) {
            attributeSync = REGISTER.getAttributeSync(temp);
            if (attributeSync != null) {
                return attributeSync;
            } else
                temp = temp.getSuperclass();
        }
        attributeSync = REGISTER.getAttributeSync(View.class);
        return attributeSync;
    }
}
