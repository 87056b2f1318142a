/*
 * Base attribute sync with two maps, attribute to view sync and attribute to model sync;
 * buildSyncs fills them during construction and the getters read them.
 */
package com.alibaba.wireless.mvvm.sync;

import com.alibaba.wireless.mvvm.binding.IAttributesSync;
import com.alibaba.wireless.mvvm.binding.ISyncToModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;
import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;

import java.util.HashMap;
import java.util.Map;

/**
 * A view class's syncs by attribute name, filled by buildSyncs() (subclasses add theirs after
 * super's).
 */
public abstract class AbsAttributesSync implements IAttributesSync {
    private final Map<String, ISyncToView> toView = new HashMap<String, ISyncToView>();
    private final Map<String, ISyncToModel> toModel = new HashMap<String, ISyncToModel>();

    public AbsAttributesSync() {
        // buildSyncs runs from this constructor, before a subclass's field initializers, so a
        // subclass's buildSyncs must not rely on its own fields.
        buildSyncs();
    }

    public abstract void buildSyncs();

    public AbsAttributesSync bind(String attribute, ISyncToView sync) {
        // A later bind of the same attribute replaces the earlier one, so a subclass can override
        // a parent's sync.
        toView.put(attribute, sync);
        return this;
    }

    public AbsAttributesSync bind(String attribute, ISyncToModel sync) {
        toModel.put(attribute, sync);
        return this;
    }

    @Override
    public ISyncToView getSyncToView(String attribute) {
        // Null when the attribute has no view sync.
        return toView.get(attribute);
    }

    @Override
    public ISyncToModel getSyncToModel(String attribute) {
        return toModel.get(attribute);
    }

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext) {
    }
}
