/*
 * Binds a NestListView to list data. onCreateView reads the "itemData" value and installs an
 * MNestListAdapter with it, the "itemLayout" and "itemData" xpaths and the bind context. Later
 * changes to the "itemData" field are pushed into that adapter through updateData.
 */
package com.alibaba.wireless.mvvm.sync;

import android.view.View;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;
import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.sync.adapter.MNestListAdapter;
import com.alibaba.wireless.mvvm.view.NestListView;

import java.util.Collections;
import java.util.List;

/**
 * A NestListView bound to a list ("itemData") of bound rows ("itemLayout").
 */
public class NestListViewSync extends ViewSync {

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext) {
        // A value that is not a List reaches the adapter as null.
        Object data = AttributeUtil.getAttrValue("itemData", attributeEvent, bindContext.iViewModel);
        ((NestListView) attributeEvent.getView()).setAdapter(new MNestListAdapter(data instanceof List ? (List) data : null,
                attributeEvent.getValueXPath("itemLayout"), bindContext, attributeEvent.getValueXPath("itemData")));
    }

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("itemData", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object data) {
                // The cast below needs the MNestListAdapter that onCreateView installed, so
                // onCreateView must run before this sync.
                IObserableField field = iViewModel.getValue(xpath);
                // A missing field or a non-list value becomes an empty list, so updateData never
                // gets null here.
                Object list = field == null ? null : field.get();
                ((MNestListAdapter) ((NestListView) view).getAdapter()).updateData(
                        list instanceof List ? (List) list : Collections.emptyList());
            }
        });
    }
}
