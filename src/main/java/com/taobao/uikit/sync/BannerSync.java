/*
 * Connects a Banner view's item data to a view model. When the view is created, it reads the item
 * layout and the resolved item data, and installs an MPagerAdapter if the banner has none yet.
 * Each later itemData change is read again from the view model and pushed into that same adapter,
 * and the indicator is then refreshed. The update handler casts the banner's adapter to
 * MPagerAdapter, so onCreateView must have installed one first.
 */
package com.taobao.uikit.sync;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.alibaba.wireless.mvvm.IViewModel;
import com.alibaba.wireless.mvvm.binding.ISyncToView;
import com.alibaba.wireless.mvvm.event.AttributeEvent;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.sync.AttributeUtil;
import com.alibaba.wireless.mvvm.sync.ViewSync;
import com.alibaba.wireless.mvvm.sync.adapter.MPagerAdapter;
import com.taobao.uikit.component.Banner;

import java.util.Collections;
import java.util.List;

public class BannerSync extends ViewSync {

    @Override
    public void onCreateView(final AttributeEvent attributeEvent, final BindContext bindContext) {
        View view = attributeEvent.getView();
        String itemLayout = attributeEvent.getValueXPath("itemLayout");
        Object attrValue = AttributeUtil.getAttrValue("itemData", attributeEvent, bindContext.iViewModel);
        String xPath = attributeEvent.getValueXPath("itemData");
        Banner banner = (Banner)view;
        // The data's xpath is passed along with the resolved list so the adapter can bind each
        // page relative to that path.
        createAdapter(banner, itemLayout, attrValue, bindContext, xPath);
    }

    public void createAdapter(Banner banner, Object itemLayout, Object value, BindContext bindContext, String xPath){
        PagerAdapter adapter = banner.getAdapter();
        // An adapter is built only when the banner has none, so a repeated call keeps the existing
        // adapter and its data.
        if(adapter == null){
            adapter = new MPagerAdapter((List)value,itemLayout, bindContext, xPath);
            banner.setAdapter(adapter);
        }
    }

    @Override
    public void buildSyncs() {
        super.buildSyncs();
        bind("itemData", new ISyncToView() {
            @Override
            public void syncToView(View view, String xpath, IViewModel iViewModel, Object value) {
                Banner banner = (Banner)view;
                Object attrValue = AttributeUtil.getAttrValue(xpath,iViewModel);
                // A missing value becomes an empty list, so updateData clears the pages instead of
                // receiving null.
                if(attrValue == null){
                    attrValue = Collections.emptyList();
                }

                MPagerAdapter adapter = (MPagerAdapter) banner.getAdapter();
                adapter.updateData((List)attrValue);
                // The count is read after updateData, so the indicator gets the new page count.
                banner.updateIndicator(adapter.getCount());
            }
        });
    }
}
