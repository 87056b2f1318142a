/*
 * Binds a RecyclerView to list data. onCreateView gives it a vertical LinearLayoutManager if it
 * has none, then installs an MRecyclerAdapter built from the "itemData" value, the "itemLayout"
 * and "itemData" xpaths and the bind context, then applies the optional "exposedBindPosition"
 * flag. The "itemData" sync then does one of two things: it forwards an observable list's insert
 * or removal as range notifications, or it reloads the adapter from the field's current list.
 */
package com.alibaba.wireless.mvvm.sync;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IObserableListField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;
import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.sync.adapter.MRecyclerAdapter;

import java.util.Collections;
import java.util.List;

/**
 * A RecyclerView bound to a list ("itemData") whose rows are bound layouts ("itemLayout");
 * inserts and removals in an observable list reach the adapter as such.
 */
public class RecyclerViewSync extends ViewSync {

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext) {
        RecyclerView recyclerView = (RecyclerView) attributeEvent.getView();
        // A layout manager set earlier is kept; a RecyclerView without one lays out no rows.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        Object data = AttributeUtil.getAttrValue("itemData", attributeEvent, bindContext.iViewModel);
        recyclerView.setAdapter(new MRecyclerAdapter(data instanceof List ? (List) data : null,
                attributeEvent.getValueXPath("itemLayout"), bindContext, attributeEvent.getValueXPath("itemData")));
        handleExposedBindPosition(recyclerView, attributeEvent.getValueXPath("exposedBindPosition"));
    }

    protected void handleExposedBindPosition(RecyclerView recyclerView, String flag) {
        // Acts only on an MRecyclerAdapter and a flag that is present; Boolean.valueOf gives true
        // only for "true" in any case, so "yes" sets false.
        if (recyclerView.getAdapter() instanceof MRecyclerAdapter && flag != null) {
            ((MRecyclerAdapter) recyclerView.getAdapter()).setExposedBindPosition(Boolean.valueOf(flag));
        }
    }

    protected void handleItemInsertAndRemove(IObserableListField change, RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // An insert at 3 with count 2 announces rows 3 and 4 as new, and the rows after them shift
        // without a full rebind; any other change state falls to a full refresh.
        switch (change.changeState()) {
            case INSERT:
                adapter.notifyItemRangeInserted(change.startPosition(), change.itemCount());
                break;
            case REMOVE:
                adapter.notifyItemRangeRemoved(change.startPosition(), change.itemCount());
                break;
            default:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("itemData", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object data) {
                RecyclerView recyclerView = (RecyclerView) view;
                // When the data argument is the list change itself, the adapter is only notified
                // and updateData is not called.
                if (data instanceof IObserableListField) {
                    handleItemInsertAndRemove((IObserableListField) data, recyclerView);
                } else if (recyclerView.getAdapter() instanceof MRecyclerAdapter) {
                    // Otherwise the field is read again and handed to updateData, and a missing
                    // field or non-list value gives an empty list; an adapter of another type is
                    // left untouched.
                    IObserableField field = iViewModel.getValue(xpath);
                    Object list = field == null ? null : field.get();
                    ((MRecyclerAdapter) recyclerView.getAdapter()).updateData(
                            list instanceof List ? (List) list : Collections.emptyList());
                }
            }
        });
    }
}
