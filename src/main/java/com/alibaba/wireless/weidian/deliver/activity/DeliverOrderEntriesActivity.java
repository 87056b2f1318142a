/*
 * Lists the entries of one order, lets the user pick which to ship and returns the pick to
 * DeliverMainActivity. onCreate reads the order id and any previously chosen ids from the intent,
 * then asks DeliverOrderEntriesMainView to load the entries. isOrderEntryItemChoosed tests an
 * entry id against the chosen ids. Confirm returns the selected ids under
 * KEY_ORDER_ENTRY_IDS_TO_SEND with RESULT_OK, or shows a toast when nothing is selected.
 */
package com.alibaba.wireless.weidian.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.AlibabaTitleBarActivity;
import com.alibaba.wireless.weidian.deliver.view.DeliverOrderEntriesMainView;

import java.util.Locale;

public class DeliverOrderEntriesActivity extends AlibabaTitleBarActivity implements View.OnClickListener {

    public final static String KEY_CHOOSED_ORDER_ENTRY_IDS = "key_choosed_order_entry_ids";

    private Button mBtnSendConfirm;

    private DeliverOrderEntriesMainView mV5DeliverOrderEntriesMainView;
    // 订单ID
    private long mOrderId;

    public Button getConfirmButton() {
        return mBtnSendConfirm;
    }

    private String mChoosedOrderEntryIds;

    public final static String ACTION_SELECT_ALL = "action_select_all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deliver_order_entries);

        // Read as a long extra with default 0, so a missing id loads entries for order 0.
        mOrderId = getIntent().getLongExtra(DeliverMainActivity.KEY_ORDER_ID, 0);
        mChoosedOrderEntryIds = getIntent().getStringExtra(KEY_CHOOSED_ORDER_ENTRY_IDS);
        initUI();
    }

    @Override
    protected String getCommonTitle() {
        return "发货清单";
    }

    private void initUI() {
        mBtnSendConfirm = (Button) findViewById(R.id.btn_send_confirm);
        mV5DeliverOrderEntriesMainView = (DeliverOrderEntriesMainView) findViewById(R.id.v5_deliver_order_entries_view);
        mV5DeliverOrderEntriesMainView.setVisibility(View.VISIBLE);
        mV5DeliverOrderEntriesMainView.getOrderEntries(mOrderId);
        mBtnSendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty selection sets a result; leaving any other way returns no
                // RESULT_OK, and DeliverMainActivity keeps its earlier ids.
                if (mV5DeliverOrderEntriesMainView.hasSelectedOrderEntryItem()) {
                    UTLog.pageButtonClick("fh_entries_confirm");
                    final Intent data = new Intent();
                    data.putExtra(DeliverMainActivity.KEY_ORDER_ENTRY_IDS_TO_SEND, mV5DeliverOrderEntriesMainView.getToSendOrderEntryIds());
                    setResult(RESULT_OK, data);

                    finish();
                } else {
                    Toast.makeText(DeliverOrderEntriesActivity.this, "请选择要发货的商品", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void onClickNotSendTitle(View view) {
        mV5DeliverOrderEntriesMainView.onClickNotSendTitle(view);
    }

    /**
     * For example, 2 and 5 give the title "发货清单（2 / 5）".
     */
    public void updateTitle(int sentEntriesCount, int totalEntriesCount) {
        updateTitle(String.format(Locale.getDefault(), "发货清单（%d / %d）", sentEntriesCount, totalEntriesCount));
    }

    public String getChoosedOrderEntryIds() {
        return mChoosedOrderEntryIds;
    }

    // 待选中的orderentry id格式是  1234 || 1234, || ,1234, || ,1234
    public boolean isOrderEntryItemChoosed(String toCompareId) {
        return !TextUtils.isEmpty(mChoosedOrderEntryIds)
                &&
                (mChoosedOrderEntryIds.equals(toCompareId)
                        || mChoosedOrderEntryIds.startsWith(toCompareId + ",")
                        || mChoosedOrderEntryIds.contains("," + toCompareId + ",")
                        || mChoosedOrderEntryIds.endsWith("," + toCompareId));
    }

}
