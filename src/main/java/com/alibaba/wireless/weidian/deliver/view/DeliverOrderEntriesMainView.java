/*
 * Shows one order's items on the delivery screen in two groups: not yet shipped and already
 * shipped. Data flow: getOrderEntries loads the order, refreshView fills two DeliverOrderEntryView
 * children, and item checkbox changes come back through onSelectStateChangedListener. That
 * listener keeps the selected ids and the shipped quantity used by the title and by
 * getToSendOrderEntryIds. The select-all checkbox does not touch rows directly; it sends an
 * in-package broadcast, and each item layout then flips its own checkbox. The host context must be
 * a DeliverOrderEntriesActivity, because several methods cast mContext to it.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.weidian.deliver.listener.OnSelectStateChangedListener;
import com.alibaba.wireless.weidian.deliver.mtop.DeliverBO;
import com.alibaba.wireless.weidian.deliver.mtop.GetOrderEntriesResponseData;
import com.alibaba.wireless.weidian.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.weidian.deliver.mtop.model.OrderEntryItemModel;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DeliverOrderEntriesMainView extends AlibabaViewStub implements OnSelectStateChangedListener {

    /**
     * Switches between the loading, no-data and no-network views and the loaded content.
     */
    private CommonLinearLayout mContentContainer;
    private TextView mNotSendCount;
    private TextView mSendedTitle;
    private DeliverOrderEntryView mV5DeliverProductViewNotSend;
    private DeliverOrderEntryView mV5DeliverProductViewSended;
    private CheckBox mNotSendCheckBox;

    /**
     * Sum of the unshipped and shipped counts from the last response; it is passed to the activity
     * title as the denominator.
     */
    private int mTotalCount;
    /**
     * Running total of the quantities of selected items, not a count of rows: selecting rows of
     * quantity 3 and 2 makes it 5. It changes only through onSelectStateChangedListener.
     */
    private int mToSendCount;

    /**
     * Ids of the selected unshipped items in the order they were selected; it drives
     * hasSelectedOrderEntryItem and getToSendOrderEntryIds.
     */
    private List<Long> mSelectedOrderEntryItems = new ArrayList<Long>();

    public DeliverOrderEntriesMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateView() {

        return R.layout.deliver_order_entries_main_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        this.initView();
    }

    private void initView() {
        mContentContainer = (CommonLinearLayout) findViewByID(R.id.layout_deliver_entries_main_container);
        mV5DeliverProductViewNotSend = (DeliverOrderEntryView) findViewByID(R.id.productview_not_send);
        mV5DeliverProductViewNotSend.setVisibility(View.VISIBLE);
        mV5DeliverProductViewSended = (DeliverOrderEntryView) findViewByID(R.id.productview_sended);
        mV5DeliverProductViewSended.setVisibility(View.VISIBLE);
        mV5DeliverProductViewSended.setVisibility(View.GONE);
        mV5DeliverProductViewSended.setProductType(DeliverOrderEntryView.PRODUCT_TYPE_SENDED);

        mNotSendCount = (TextView) findViewByID(R.id.tv_deliver_products_not_send_selected_count);

        mSendedTitle = (TextView) findViewByID(R.id.tv_deliver_products_sended_title);

        // Tapping the shipped title toggles its selected state, and that state decides whether the
        // shipped list is shown.
        mSendedTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTLog.pageButtonClick("fh_goods_list_delivered_click");
                mSendedTitle.setSelected(!mSendedTitle.isSelected());
                mV5DeliverProductViewSended.setVisibility(!mSendedTitle.isSelected() ? View.GONE : View.VISIBLE);

                if (mSendedTitle.isSelected()) {
                    // The 200 ms delay lets the newly visible list lay out before scrolling. The
                    // scroll then moves down by the screen height minus 180dp, for example 1920 −
                    // 540 = 1380 px at density 3.
                    final ScrollView scrollView = (ScrollView) findViewByID(R.id.scrollview_deliver_products);
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getScrollY() + DisplayUtil.getScreenHeight() - DisplayUtil.dipToPixel(180));
                        }
                    }, 200);
                }
            }
        });

        mNotSendCheckBox = (CheckBox) findViewByID(R.id.cb_deliver_product_not_send_select_all);
        // Select-all is delivered as a broadcast limited to this app's package. Each item layout
        // that receives it sets its checkbox, and each real state change reaches
        // onSelectStateChangedListener through the adapter.
        mNotSendCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Intent intent = new Intent("action_select_all");
                intent.setPackage(mContext.getPackageName());
                intent.putExtra(DeliverOrderEntryView.SELECT_ALL, isChecked);
                mContext.sendBroadcast(intent);
            }
        });

    }

    //全选框的点击点击事件
    public void onClickNotSendTitle(View view) {
        // performClick toggles the checkbox, so its change listener sends the select-all broadcast
        // exactly as a direct tap would.
        UTLog.pageButtonClick("fh_goods_list_undelivered_click");
        mNotSendCheckBox.performClick();
    }

    public void updateNotSendTitle(int selectedCount) {
        // For example, 5 gives "（已选择 5）". The same number and mTotalCount also go to the
        // activity's title.
        mNotSendCount.setText(String.format(Locale.getDefault(),
                "（已选择 %d）", selectedCount));
        ((DeliverOrderEntriesActivity) mContext).updateTitle(selectedCount, mTotalCount);
    }

    //刷新ui
    public void refreshView(GetOrderEntriesResponseData data) {
        // Both counts come back as non-int numbers and are narrowed to int after they are added.
        mTotalCount = (int) (data.getWbrCount() + data.getWssCount());

        // If the activity had already recorded every unshipped item as chosen, the rows are built
        // in select-all mode and the checkbox is checked. When that check actually changes the
        // box, the broadcast ticks every row. Otherwise each row restores its own chosen state.
        if (data.getWssGroup() != null && data.getWssGroup().size() > 0) {
            boolean selectAll = checkSelectAll(data.getWssGroup());
            mV5DeliverProductViewNotSend.init(data.getWssGroup(), this, selectAll);

            if (selectAll) {
                updateNotSendTitle((int) data.getWssCount());
                mNotSendCheckBox.setChecked(true);
            } else {
                updateNotSendTitle(getChoosedCount(data.getWssGroup()));
            }
        }

        if (data.getWbrGroup() != null && data.getWbrGroup().size() > 0) {
            mSendedTitle.setText(String.format(Locale.getDefault(),
                    "已发货品（%d）", (int) data.getWbrCount()));

            // Shipped rows get no listener and select-all mode off, so they never change the
            // selection.
            mV5DeliverProductViewSended.init(data.getWbrGroup(), null, false);
        } else {
            mSendedTitle.setVisibility(View.GONE);
        }
    }

    //检测当前是否全部都选中
    private boolean checkSelectAll(HashMap<String, List<OrderEntryItemModel>> mapEntry) {
        // Returns false for an empty map. Lists that are null are skipped, so a map holding only
        // null lists returns true. One unchosen item anywhere is enough to return false.
        if (mapEntry.size() > 0) {
            for (HashMap.Entry<String, List<OrderEntryItemModel>> item : mapEntry.entrySet()) {
                if (item.getValue() != null) {
                    for (OrderEntryItemModel model : item.getValue()) {
                        // The activity keeps chosen items by id as a string, so the long id is
                        // turned into text first.
                        if (!((DeliverOrderEntriesActivity) mContext).isOrderEntryItemChoosed(model.getId() + "")) {
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        return false;
    }


    //根据之前存储的状态，答案当前选中的个数
    private int getChoosedCount(HashMap<String, List<OrderEntryItemModel>> mapEntry) {
        // Adds the quantities of items the activity has recorded as chosen, matching the meaning
        // of mToSendCount. For example, chosen items of quantity 3 and 2 give 5. An empty map
        // gives 0.
        int count = 0;

        if (mapEntry.size() > 0) {
            for (HashMap.Entry<String, List<OrderEntryItemModel>> item : mapEntry.entrySet()) {
                if (item.getValue() != null) {
                    for (OrderEntryItemModel model : item.getValue()) {
                        if (((DeliverOrderEntriesActivity) mContext).isOrderEntryItemChoosed(model.getId() + "")) {
                            count += model.getQuantity();
                        }
                    }
                }
            }
        }

        return count;
    }

    public void getOrderEntries(final long orderId) {
        // The loading view covers the content until one of the callbacks below replaces or
        // dismisses it.
        mContentContainer.show("com.alibaba.wireless.widget.view.AlibabaLoadingView")
                .handler("正在加载订单信息...");             //显示正在加载的View

        DeliverBO.instance().getOrderEntries(orderId
                , new V5RequestListener2<GetOrderEntriesResponseData>() {
                    @Override
                    public void onUIProgress(Object apicontext, String arg1, int arg2, int arg3) {

                    }

                    @Override
                    public void onUINoData() {
                        ((DeliverOrderEntriesActivity) mContext).getConfirmButton().setVisibility(View.GONE);
                        // Hides the confirm button so nothing can be sent without data. Retry
                        // dismisses this view and calls getOrderEntries again with the same order
                        // id.
                        mContentContainer.show(CommonViewContexts.NO_DATA)
                                .handler(new AlibabaNoView.OnNoViewCallBack() {

                                    @Override
                                    public void tryAgainHandler() {
                                        mContentContainer.dismiss();
                                        getOrderEntries(orderId);
                                    }
                                });

                    }

                    @Override
                    public void onUINoNet() {
                        ((DeliverOrderEntriesActivity) mContext).getConfirmButton().setVisibility(View.GONE);
                        mContentContainer.show(CommonViewContexts.NO_NET)
                                .handler(new AlibabaNoView.OnNoViewCallBack() {

                                    @Override
                                    public void tryAgainHandler() {
                                        mContentContainer.dismiss();
                                        getOrderEntries(orderId);
                                    }
                                });

                    }

                    @Override
                    public void onUIDataArrive(Object context, GetOrderEntriesResponseData res) {
                        // The confirm button is shown first. A null response then goes to
                        // onUINoData, which hides it again and shows the no-data view.
                        mContentContainer.dismiss();
                        ((DeliverOrderEntriesActivity) mContext).getConfirmButton().setVisibility(View.VISIBLE);

                        if (res != null) {
                            refreshView(res);
                        } else {
                            onUINoData();
                        }
                    }
                });
    }

    @Override
    public void onSelectStateChangedListener(OrderEntryItemModel orderEntryItemModel, boolean isSelected) {
        // Called by item checkboxes, including when rows restore a checked state or receive a
        // select-all broadcast.
        if (isSelected) {
            mSelectedOrderEntryItems.add(orderEntryItemModel.getId());
            mToSendCount += (int) orderEntryItemModel.getQuantity();
        } else {
            // Long.valueOf makes this call List.remove(Object), so the id is removed by value
            // rather than treated as an index. Only one matching occurrence is removed.
            mSelectedOrderEntryItems.remove(Long.valueOf(orderEntryItemModel.getId()));
            mToSendCount -= (int) orderEntryItemModel.getQuantity();
        }

        updateNotSendTitle(mToSendCount);
    }

    public boolean hasSelectedOrderEntryItem() {
        return mSelectedOrderEntryItems.size() != 0;
    }

    /**
     * Joins the selected ids with commas in selection order, for example [11, 22] gives "11,22".
     * With nothing selected it returns an empty string.
     */
    public String getToSendOrderEntryIds() {
        StringBuilder builder = new StringBuilder();
        for (Long id : mSelectedOrderEntryItems) {
            if (builder.length() > 0) {
                builder.append(",");
            }

            builder.append(id);
        }

        return builder.toString();
    }

}
