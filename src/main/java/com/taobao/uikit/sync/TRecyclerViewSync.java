/*
 * Extends the base recycler-view binding for TRecyclerView. On creation it binds optional header
 * and footer layouts against the same view model, and passes the view model's event bus to a
 * drag-to-refresh feature if one is attached. List changes go one of two ways: as item-level
 * notifications shifted past the headers, or as a full list replacement on an MRecyclerAdapter.
 * That adapter is reached either directly or by unwrapping TRecyclerView's HeaderViewAdapter. The
 * exposed-bind-position flag is routed to the same MRecyclerAdapter in the same way.
 */
package com.taobao.uikit.sync;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.IObserableListField;
import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;
import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.support.BindSupport;
import com.alibaba.wireless.mvvm.sync.AttributeUtil;
import com.alibaba.wireless.mvvm.sync.RecyclerViewSync;
import com.alibaba.wireless.mvvm.sync.adapter.MRecyclerAdapter;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.Collections;
import java.util.List;

/**
 * recyclerview的sync实现，用于支持列表的绑定更新。
 * handleExposedBindPosition：把exposedBindPosition设置到MRecyclerAdapter上。
 * buildSyncs：提供更新数据源的handler。
 */
public class TRecyclerViewSync extends RecyclerViewSync {

    @Override
    public void onCreateView(final AttributeEvent attributeEvent, final BindContext bindContext) {
        super.onCreateView(attributeEvent, bindContext);
        TRecyclerView recyclerView = (TRecyclerView) attributeEvent.getView();
        String headerPath = attributeEvent.getValueXPath("header");
        String footerPath = attributeEvent.getValueXPath("footer");
		if (headerPath != null && headerPath instanceof String) {
			final int headerLayout = AttributeUtil.getLayoutId(headerPath.toString(), bindContext.context);
			// Each header gets its own BindContext with the parent's current xpath copied in, so
			// its bindings resolve from the same path without changing the parent context.
			BindContext headBindContext = new BindContext(bindContext.viewHost,bindContext.context);
			headBindContext.currentXpath = bindContext.currentXpath;
			View headerview = BindSupport.instance().bind(headBindContext, headerLayout, bindContext.iViewModel, false);
            // headOfDrag is read with Boolean.parseBoolean, so only "true" in any letter case puts
            // the header at index 0; any other value, or no attribute, appends it after existing
            // headers.
            String beforeDragHead = attributeEvent.getValueXPath("headOfDrag");
            if(beforeDragHead != null && beforeDragHead instanceof String){
                Boolean isBeforeDrag = Boolean.parseBoolean(beforeDragHead.toString());;
                if(isBeforeDrag != null && isBeforeDrag){
                    recyclerView.addHeaderView(0, headerview);
                } else {
                    recyclerView.addHeaderView(headerview);
                }
            } else {
                recyclerView.addHeaderView(headerview);
            }
		}
        if (footerPath != null && footerPath instanceof String) {
            final int footerLayout = AttributeUtil.getLayoutId(footerPath.toString(), bindContext.context);
            // The footer is bound the same way as the header, through its own context that copies
            // the parent's current xpath.
            BindContext footBindContext = new BindContext(bindContext.viewHost,bindContext.context);
            footBindContext.currentXpath = bindContext.currentXpath;
            View footerview = BindSupport.instance().bind(footBindContext, footerLayout, bindContext.iViewModel, false);
            footerview.setTag("footer");
            // Inserting at index 0 places this footer ahead of any footers already added.
            recyclerView.addFooterView(0,footerview);
        }
        // 把ViewModel的eventbus注入下拉刷新feature
        DragToRefreshFeature feature = (DragToRefreshFeature) recyclerView.findFeature(DragToRefreshFeature.class);
        // Views without the drag-to-refresh feature are skipped.
        if (feature != null) {
            feature.setEventBus(bindContext.iViewModel.getEventBus());
        }
    }

    @Override
    protected void handleExposedBindPosition(RecyclerView recyclerView, String flag) {
        // A null or empty flag leaves the adapter untouched.
        if (TextUtils.isEmpty(flag)) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The comparison is case-sensitive, so "TRUE" or "yes" is ignored and only the exact
        // strings "true" or "false" take effect.
        if (flag.equals("true") || flag.equals("false")) {
            if (adapter instanceof MRecyclerAdapter) {
                ((MRecyclerAdapter) adapter).setExposedBindPosition(Boolean.valueOf(flag));
            } else if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
                // When headers or footers exist, the list adapter sits inside the wrapper, so it
                // is unwrapped one level before the flag is set.
                RecyclerView.Adapter warpedAdapter = ((TRecyclerView.HeaderViewAdapter) adapter).getWrappedAdapter();
                if (warpedAdapter instanceof MRecyclerAdapter) {
                    ((MRecyclerAdapter) warpedAdapter).setExposedBindPosition(Boolean.valueOf(flag));
                }
            }
        }
    }

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("itemData", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object value) {
                TRecyclerView recyclerView = (TRecyclerView) view;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // A list field carries its own change range and is applied incrementally; any
                // other value triggers a full replacement read fresh from the view model at xpath.
                if (value instanceof IObserableListField) {
                    handleItemInsertAndRemove((IObserableListField) value, recyclerView);
                } else {
                    IObserableField observableField = iViewModel.getValue(xpath);
                    Object attrValue = null;
                    // If no field exists at the path, an empty list is passed, which clears the
                    // list rather than passing null.
                    if (observableField == null) {
                        attrValue = Collections.emptyList();
                    } else {
                        attrValue = observableField.get();
                    }
                    if (adapter instanceof MRecyclerAdapter) {
                        ((MRecyclerAdapter) adapter).updateData((List) attrValue);
                    } else if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
                        // Same one-level unwrapping as for the flag; if the wrapped adapter is not
                        // an MRecyclerAdapter, the update is silently dropped.
                        RecyclerView.Adapter warpedAdapter = ((TRecyclerView.HeaderViewAdapter) adapter).getWrappedAdapter();
                        if (warpedAdapter instanceof MRecyclerAdapter)
                            ((MRecyclerAdapter) warpedAdapter).updateData((List) attrValue);
                    }
                }

            }
        });
    }

    /**
     * 列表数据插入、删除或变化时，按表头数量偏移位置后通知adapter。
     */
    @Override
    protected void handleItemInsertAndRemove(IObserableListField iObserableListField, RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The field reports positions within the data list, but adapter positions also count
        // header rows.
        int startPosition = iObserableListField.startPosition();
        int itemCount = iObserableListField.itemCount();
        int headersCount = 0;
        // Without the header wrapper there are no header rows, so the offset stays 0.
        if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
            headersCount = ((TRecyclerView.HeaderViewAdapter) adapter).getHeadersCount();
        }
        // Example: with 2 headers, an insert at list index 3 is notified at adapter position 5.
        startPosition = headersCount + startPosition;
        switch (iObserableListField.changeState()) {
            case INSERT:
                // A single item uses the single-item notification; larger counts use the range
                // form with the same shifted start.
                if (itemCount == 1) {
                    adapter.notifyItemInserted(startPosition);
                } else {
                    adapter.notifyItemRangeInserted(startPosition, itemCount);
                }
                // Only an insert at the very top of the data (list index 0) scrolls to the first
                // data row. With 2 headers this scrolls to position 2, so newly prepended items
                // come into view.
                if (startPosition == headersCount) {
                    recyclerView.scrollToPosition(headersCount);

                }
                break;
            case REMOVE:
                if (itemCount == 1) {
                    adapter.notifyItemRemoved(startPosition);
                } else {
                    adapter.notifyItemRangeRemoved(startPosition, itemCount);
                }
                break;
            case CHANGE:
                // CHANGE ignores the start and count and rebinds every row, headers included.
                adapter.notifyDataSetChanged();
                break;
            default:
                //Do nothing;
                break;
        }
    }
}
