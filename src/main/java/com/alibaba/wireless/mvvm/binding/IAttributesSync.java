package com.alibaba.wireless.mvvm.binding;

import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;

/**
 * The bindable attributes of one view class.
 */
public interface IAttributesSync {
    /**
     * Null when the view class cannot show that attribute.
     */
    ISyncToView getSyncToView(String attribute);

    /**
     * Null when the attribute only goes to the view.
     */
    ISyncToModel getSyncToModel(String attribute);

    /** Called once the layout is built, with the view's binding attributes. */
    void onCreateView(AttributeEvent attributeEvent, BindContext bindContext);
}
