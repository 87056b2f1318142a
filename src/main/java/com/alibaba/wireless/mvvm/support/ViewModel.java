/*
 * Holds a data model and a map of observable fields keyed by expression, built from that model.
 * Replacing the model with a different object rebuilds the map and posts an ON_DATA_LOADED
 * lifecycle event on the view model's own EventBus.
 */
package com.alibaba.wireless.mvvm.support;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.event.LifecycleEvent;
import com.alibaba.wireless.mvvm.util.POJOBuilder;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ViewModel implements IViewModel {

    private Object dataModel;

    private EventBus eventBus;

    private Map<String, IObserableField> obFields = new HashMap<>();

    public ViewModel() {
        // Each view model gets its own bus, which BindSupport registers the view host on.
        eventBus = new EventBus();
    }

    @Override
    public IObserableField getValue(String expression) {
        // A null expression or one with no field gives null.
        return expression == null ? null : obFields.get(expression);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    public void updateData(Object dataModel) {
        // Compares by identity, so passing the same instance again after changing it neither
        // rebuilds fields nor posts; call notifySyncManager for that.
        boolean hashSame = this.dataModel == dataModel;
        this.dataModel = dataModel;
        if (!hashSame) {
            obFields = buildObservableFields();
            notifySyncManager();
        }
    }

    /**
     * A null model gives an empty map; a ViewModelPOJO supplies its own fields, and any other
     * object goes through POJOBuilder.
     */
    public Map<String, IObserableField> buildObservableFields() {
        Map<String, IObserableField> map = new HashMap<>();
        if (dataModel != null) {
            if (dataModel instanceof ViewModelPOJO) {
                map = ((ViewModelPOJO) dataModel).getObFields();
            } else {
                map = POJOBuilder.build(dataModel).getObFields();
            }
        }

        return map;
    }

    public Object getDataModel() {
        return dataModel;
    }

    @Override
    public void notifySyncManager() {
        getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DATA_LOADED));
    }

}
