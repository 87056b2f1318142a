/*
 * Feeds a NestListView, inflating and binding each row through BindSupport with its own ViewModel
 * and a child BindContext. The view type returned for each position is a layout resource id:
 * either a fixed layout name resolved once and cached, or a per-item observable field when the
 * name contains "$". Type 0 produces an empty placeholder view. onBindViewHolder pushes the list
 * item into the row's ViewModel. Clicks and long clicks post a ListItemClickEvent on that
 * ViewModel's event bus, carrying an IListAdapter that looks up the row's data and position.
 */
package com.alibaba.wireless.mvvm.sync.adapter;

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
import com.alibaba.wireless.mvvm.view.NestListView;

import java.util.List;

public class MNestListAdapter extends NestListView.Adapter<MNestListAdapter.MViewHolder> {
    /**
     * May be null, in which case getItemCount reports 0. updateData swaps the list and notifies
     * the view to rebind.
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

    public MNestListAdapter(List data,Object itemLayout,BindContext bindContext,String xPath){
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    class MViewHolder extends NestListView.ViewHolder {
        public ViewModel iViewModel;
        public PositionHolder positionHolder;

        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        // no layout resolved: use an empty placeholder view
        if (viewType == 0 ){
            return new MViewHolder(new View(parent.getContext()));
        } else {
            // Each row gets its own ViewModel and BindContext. The child context copies only
            // viewHost and context from the parent.
            final ViewModel viewModel = new ViewModel();
            final  BindContext rowBindContext  =new BindContext(bindContext.viewHost,bindContext.context);
            // The path nests under the parent's path. A parent path of "order" with an xPath of
            // "items" gives "order.items", and a null parent path gives just "items".
            if (bindContext.currentXpath == null){
                rowBindContext.currentXpath = xPath;
            }else{
                rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
            }
            rowBindContext.position = new PositionHolder();
            rowBindContext.parentView = parent;
            // The view type is passed as the layout id to inflate and bind.
            final View view = BindSupport.instance().bind(rowBindContext, viewType,viewModel,false);
            MViewHolder mViewHolder = new MViewHolder(view);
            mViewHolder.positionHolder = rowBindContext.position;
            final IListAdapter iListAdapter = new IListAdapter() {
                @Override
                public Object getData() {
                    return data;
                }

                @Override
                public Object getItemData() {
                    // Looks up the item through its current index, then unwraps a ViewModelPOJO to
                    // return the plain object.
                    Object item = data.get(itemPosition());
                    if(item instanceof ViewModelPOJO){
                        item = ((ViewModelPOJO)item).getPojo();
                    }
                    return item;
                }

                @Override
                public int itemPosition() {
                    // The position is found again on every call from the data the ViewModel
                    // currently holds, so it follows the holder when it is rebound. indexOf uses
                    // equals, so when items are equal the first match wins.
                    return data.indexOf(viewModel.getDataModel());
                }
            };
            // Stores the adapter view in the PositionHolder that is also rowBindContext.position,
            // so the row's bindings share it.
            mViewHolder.positionHolder.set(iListAdapter);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.getEventBus().post(new ListItemClickEvent(parent,
                            iListAdapter, rowBindContext.currentXpath, false));
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    viewModel.getEventBus().post(new ListItemClickEvent(parent, iListAdapter,rowBindContext.currentXpath, true));
                    // Returning true consumes the long press, so Android does not also fire
                    // onClick on release and post a second, non-long event.
                    return true;
                }
            });
            mViewHolder.iViewModel = viewModel;
            return mViewHolder;
        }
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        if (holder.iViewModel != null) {
            // Placeholder holders have no ViewModel, so there is nothing to bind for type 0 rows.
            holder.iViewModel.updateData(data.get(position));
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Stays 0 when itemLayout is not a String or no layout is resolved, which selects the
        // placeholder view.
        int viewType = 0;
        if (itemLayout instanceof String){
            if (iItemLayout!=0){
                viewType = iItemLayout;
            }else {
                String layoutItem = (String) itemLayout;
                // A name without "$" is the same for every row, so it is resolved once and cached
                // in iItemLayout.
                if (layoutItem.indexOf("$")==-1){
                    iItemLayout =  AttributeUtil.getLayoutId(layoutItem,bindContext.context);
                    viewType = iItemLayout;
                }else{
                    // With "$", the whole itemLayout string is used as the key into the item's
                    // observable fields. This lookup runs for each position and is not cached.
                    IObserableField obv;
                    Object dataItem = data.get(position);
                    if (!(dataItem instanceof ViewModelPOJO)){
                        // A plain item is wrapped through POJOBuilder on every call to reach its
                        // observable fields.
                        ViewModelPOJO pojo = POJOBuilder.build(dataItem);
                        obv = ((IObserableField)pojo.getObFields().get(layoutItem));
                    }else {
                        obv = ((IObserableField)((ViewModelPOJO) dataItem).getObFields().get(layoutItem));
                    }
                    if (obv!=null&&obv.get()!=null){
                        // An Integer in the field is used as the layout id directly. A String is
                        // resolved as a layout name, and an empty string keeps type 0.
                        if (obv.get() instanceof Integer){
                            viewType = (int) obv.get();
                        }else{
                            String strLayout = (String)obv.get();
                            if (!TextUtils.isEmpty(strLayout)){
                                viewType =  AttributeUtil.getLayoutId(strLayout,bindContext.context);
                            }
                        }
                    }
                }
            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }
}
