/*
 * Binds each element of a data list into a RecyclerView row through BindSupport, with one row
 * layout chosen per item. getItemViewType turns the itemLayout setting into a layout id and uses
 * it as the view type; onCreateViewHolder binds a cell for that id under a row-level BindContext,
 * and onBindViewHolder then pushes the item at the position into that row's ViewModel. The data
 * field is shared by all of these and by the click adapters, which read it when called, so
 * updateData is seen everywhere at once. View type 0 stands for an item whose layout could not be
 * resolved and gets an empty placeholder view.
 */
package com.alibaba.wireless.mvvm.sync.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.mvvm.IObserableField;
import com.alibaba.wireless.mvvm.event.ListItemClickEvent;
import com.alibaba.wireless.mvvm.event.RecyclerViewExposedActionEvent;
import com.alibaba.wireless.mvvm.model.IListAdapter;
import com.alibaba.wireless.mvvm.support.BindContext;
import com.alibaba.wireless.mvvm.support.BindSupport;
import com.alibaba.wireless.mvvm.support.PositionHolder;
import com.alibaba.wireless.mvvm.support.ViewModel;
import com.alibaba.wireless.mvvm.support.ViewModelPOJO;
import com.alibaba.wireless.mvvm.sync.AttributeUtil;
import com.alibaba.wireless.mvvm.util.POJOBuilder;

import java.util.List;

public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.MViewHolder> {

    protected  List data;
    protected Object itemLayout;
    private String xPath;
    private BindContext bindContext;
    private boolean exposedBindPosition;

    /**
     * Layout id resolved from a plain itemLayout string (one without "$"), computed once and
     * reused; while it is 0 the lookup runs again on the next call.
     */
    private int iItemLayout; //cache

    public class MViewHolder extends RecyclerView.ViewHolder {
        public PositionHolder positionHolder;
        public ViewModel viewModel;

        public MViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void updateData (List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public MRecyclerAdapter (List data, Object itemLayout, BindContext bindContext, String xPath) {
        this.data = data;
        this.itemLayout = itemLayout;
        this.bindContext = bindContext;
        this.xPath = xPath;
    }

    public void setExposedBindPosition(boolean exposed) {
        this.exposedBindPosition = exposed;
    }

    @Override
    public MViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
        MViewHolder viewHolder = null;
        // Type 0 comes from getItemViewType when itemLayout is not a String or an item's layout
        // field is missing, null or empty; the placeholder has a null viewModel and
        // positionHolder, which onBindViewHolder relies on.
        if (i == 0) {
            viewHolder = new MViewHolder(new View(viewGroup.getContext()));
            return viewHolder;
        }
        final ViewModel viewModel = new ViewModel();
        final BindContext rowBindContext = new BindContext(bindContext.viewHost, bindContext.context);
        // The row xpath nests under the parent's, e.g. parent "page" and xPath "offers" give
        // "page.offers"; with no parent xpath the adapter's own xPath is used alone.
        if (bindContext.currentXpath == null) {
            rowBindContext.currentXpath = xPath;
        } else {
            rowBindContext.currentXpath = bindContext.currentXpath + "." + xPath;
        }

        rowBindContext.position = new PositionHolder();
        rowBindContext.parentView = viewGroup;
        // The view type i is passed to bind, so the layout id from getItemViewType decides which
        // layout the cell gets.
        final View cell = BindSupport.instance().bind(rowBindContext, i, viewModel, false);


        viewHolder = new MViewHolder(cell);
        viewHolder.positionHolder = rowBindContext.position;
        // Answers read the data field and the row's current data model when called, so they follow
        // later updateData calls and holder reuse.
        final IListAdapter iListAdapter = new IListAdapter() {

            @Override
            public Object getData() {
                return data;
            }

            @Override
            public Object getItemData() {
                // Items wrapped as ViewModelPOJO are unwrapped so listeners receive the underlying
                // object.
                return  viewModel.getDataModel() instanceof ViewModelPOJO?((ViewModelPOJO)viewModel.getDataModel()).getPojo():viewModel.getDataModel();
            }

            @Override
            public int itemPosition() {
                // indexOf uses equals on the current list, so a duplicate item reports its first
                // index and an item no longer in the list reports -1.
                return data.indexOf(viewModel.getDataModel());
            }
        };
        viewHolder.positionHolder.set(iListAdapter);
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewModel.getEventBus().post(new ListItemClickEvent(viewGroup, iListAdapter, rowBindContext.currentXpath, false));
            }
        });

        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                viewModel.getEventBus().post(new ListItemClickEvent(viewGroup, iListAdapter, rowBindContext.currentXpath, true));
                // Returning true consumes the long press, so no regular click is posted after it.
                return true;
            }
        });
        viewHolder.viewModel = viewModel;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MViewHolder viewHolder, int i) {
        // placeholder rows (view type 0) have no view model
        if (viewHolder.viewModel != null) {
            viewHolder.viewModel.updateData(data.get(i));
        }
        if (exposedBindPosition) {
            // One event is posted on the parent view model's bus for every bind, carrying the
            // adapter position; a rebind on scroll posts it again.
            bindContext.iViewModel.getEventBus().post(new RecyclerViewExposedActionEvent(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dynamicLayoutId = 0;
        if (itemLayout instanceof String) {
            if (iItemLayout != 0) {
                dynamicLayoutId  = iItemLayout;
            } else {
                String itemLayoutPress = (String)itemLayout;
                // Without "$" the string is a layout name shared by all rows and cached; with "$"
                // it is used as a field key read from each item on every call, and that result is
                // not cached.
                if (itemLayoutPress.indexOf("$") == -1) {
                    iItemLayout = AttributeUtil.getLayoutId(itemLayoutPress, bindContext.context);
                    dynamicLayoutId = iItemLayout;
                } else {
                    Object item = data.get(position);
                    IObserableField fieldObserable = null;
                    // Items that are not ViewModelPOJO are wrapped by POJOBuilder on each call to
                    // reach their observable fields.
                    if (!(item instanceof ViewModelPOJO))
                         fieldObserable = POJOBuilder.build(item).getObFields().get(itemLayoutPress);
                    else
                        fieldObserable = ((ViewModelPOJO)item).getObFields().get(itemLayoutPress);
                    if(fieldObserable != null && fieldObserable.get() != null) {
                        if(fieldObserable.get() instanceof Integer ) {
                            // An Integer field value is taken as the layout id itself; a String
                            // value is a layout name looked up below, and an empty one leaves the
                            // id at 0.
                            dynamicLayoutId = (int)fieldObserable.get();
                        } else {
                            String layoutStr =  (String)fieldObserable.get();
                            if (!TextUtils.isEmpty(layoutStr))
                            dynamicLayoutId = AttributeUtil.getLayoutId(layoutStr, bindContext.context);
                        }
                    }
                }
            }

        }

        return dynamicLayoutId;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return  data == null?0:data.size();
    }
}
