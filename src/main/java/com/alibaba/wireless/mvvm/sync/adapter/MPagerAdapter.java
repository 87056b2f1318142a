/*
 * Builds pages for a ViewPager the same way MNestListAdapter builds rows. Each page gets a fresh
 * ViewModel and child BindContext, is bound through BindSupport with a layout id from
 * getItemViewType, and receives its item straight away. The page view itself serves as the page
 * key, so isViewFromObject compares by identity and destroyItem removes that view. MViewHolder
 * only groups the ViewModel and PositionHolder; it is never handed to the pager.
 */
package com.alibaba.wireless.mvvm.sync.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.event.ListItemClickEvent;
import com.alibaba.wireless.mvvm.model.IListAdapter;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.support.BindSupport;
import com.alibaba.wireless.mvvm.support.PositionHolder;
import com.alibaba.wireless.mvvm.support.ViewModel;
import com.alibaba.wireless.mvvm.support.ViewModelPOJO;
import com.alibaba.wireless.mvvm.sync.AttributeUtil;
import com.alibaba.wireless.mvvm.util.POJOBuilder;

import java.util.List;

public class MPagerAdapter extends PagerAdapter{
    /**
     * May be null, in which case getCount reports 0. updateData swaps the list and calls
     * notifyDataSetChanged.
     */
    protected List data;
    private String xPath;
    protected Object itemLayout;
    private BindContext bindContext;
    /**
     * Caches the layout id for a fixed layout name; 0 means it has not been resolved yet.
     */
    private int iItemLayout;

    public void updateData(List data){
        this.data = data;
        notifyDataSetChanged();
    }

    public MPagerAdapter(List data, Object itemLayout, BindContext bindContext, String xPath){
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    public class MViewHolder extends RecyclerView.ViewHolder{
        public ViewModel viewModel;
        public PositionHolder positionHolder;

        public MViewHolder( View itemView) {
            super(itemView);
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final ViewModel viewModel = new ViewModel();
        final  BindContext rowBindContext  =new BindContext(bindContext.viewHost,bindContext.context);
        // The path nests under the parent's path. A parent path of "order" with an xPath of
        // "banners" gives "order.banners".
        if (bindContext.currentXpath == null){
            rowBindContext.currentXpath = xPath;
        }else{
            rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
        }
        rowBindContext.position = new PositionHolder();
        rowBindContext.parentView = container;
        // The layout is chosen per position by the "$"-aware lookup below.
        final View view = BindSupport.instance().bind(rowBindContext, getItemViewType(position),viewModel,false);
        MViewHolder mViewHolder = new MViewHolder(view);
        mViewHolder.positionHolder = rowBindContext.position;
        final IListAdapter iListAdapter = new IListAdapter() {
            @Override
            public Object getData() {
                return data;
            }

            @Override
            public Object getItemData() {
                // Reads the ViewModel's own data model rather than indexing the list, then unwraps
                // a ViewModelPOJO to return the plain object.
                return viewModel.getDataModel() instanceof ViewModelPOJO ? ((ViewModelPOJO)viewModel.getDataModel()).getPojo() : viewModel.getDataModel();
            }

            @Override
            public int itemPosition() {
                // Uses equals through indexOf, so when items are equal the first match wins.
                return data.indexOf(viewModel.getDataModel());
            }
        };
        // Stores the adapter view in the PositionHolder that is also rowBindContext.position, so
        // the page's bindings share it.
        mViewHolder.positionHolder.set(iListAdapter);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.getEventBus().post(new ListItemClickEvent(container,
                        iListAdapter, rowBindContext.currentXpath, false));
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                viewModel.getEventBus().post(new ListItemClickEvent(container, iListAdapter,rowBindContext.currentXpath, true));
                // Consuming the long press keeps Android from also firing onClick on release.
                return true;
            }
        });
        mViewHolder.viewModel = viewModel;
        // Unlike the nested adapter, the data is pushed here at creation time, since pages have no
        // separate bind step.
        mViewHolder.viewModel.updateData(data.get(position));
        // Removing first keeps addView from throwing if the bound view is already a child of the
        // container; removeView does nothing otherwise.
        container.removeView(view);
        container.addView(view);
        // The view is returned as the page key that isViewFromObject and destroyItem receive
        // later.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast and detached
        // directly.
        container.removeView((View) object);
    }

    /**
     * Uses the same layout resolution as MNestListAdapter. A name without "$" is cached in
     * iItemLayout; a name with "$" is read from each item's observable field.
     */
    public int getItemViewType(int position) {
        int viewType = 0;
        if (itemLayout instanceof String){
            if (iItemLayout != 0){
                viewType =  iItemLayout;
            }else {
                String layoutItem = (String) itemLayout;
                if (layoutItem.indexOf("$") == -1){
                    iItemLayout =  AttributeUtil.getLayoutId(layoutItem,bindContext.context);
                    viewType = iItemLayout;
                }else{
                    IObserableField obv;
                    Object dataItem = data.get(position);
                    if (!(dataItem instanceof ViewModelPOJO)){
                        ViewModelPOJO pojo = POJOBuilder.build(dataItem);
                        obv = (IObserableField)pojo.getObFields().get(layoutItem) ;
                    }else {
                        obv = (IObserableField)((ViewModelPOJO) dataItem).getObFields().get(layoutItem) ;
                    }
                    if (obv != null&& obv.get() != null){
                        if (obv.get() instanceof Integer){
                            // An Integer in the field is used as the layout id directly; a String
                            // is resolved as a layout name.
                            viewType = (int) obv.get();
                        } else{
                            String strLayout = (String)obv.get();
                            if (!TextUtils.isEmpty(strLayout)){
                                viewType =  AttributeUtil.getLayoutId(strLayout, bindContext.context);
                            }
                        }
                    }
                }
            }
        }
        return viewType;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity, since instantiateItem returns the page view itself as the key.
        return view == object;
    }

}
