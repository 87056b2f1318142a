/*
 * Provides a row layout whose checkbox follows the select-all broadcast. It registers a receiver
 * for "action_select_all" when it is constructed and unregisters it when it is detached from the
 * window. On each broadcast it sets the child checkbox with id cb_deliver_order_entry_item_spec,
 * the same id the item adapter binds.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.alibaba.wireless.weidian.R;

public class DeliverOrderEntryItemLayout extends LinearLayout{
    private Context context;

    public DeliverOrderEntryItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Registration happens at inflation rather than on attach, so it pairs with the unregister
        // in onDetachedFromWindow only when the view is actually attached and then detached.
        context.registerReceiver(mReceiver, new IntentFilter("action_select_all"));
    }

    public DeliverOrderEntryItemLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context.unregisterReceiver(mReceiver);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_select_all")) {
                onSelectAllStateChanged(intent);
            }
        }
    };

    private void onSelectAllStateChanged(Intent intent) {
        // A broadcast without the extra counts as select all. setChecked notifies the checkbox's
        // listener only when the state actually changes.
        boolean isSelectAll = intent.getBooleanExtra(DeliverOrderEntryView.SELECT_ALL, true);
        CheckBox cb_is_select = (CheckBox) findViewById(R.id.cb_deliver_order_entry_item_spec);
        cb_is_select.setChecked(isSelectAll);
    }
}
