/*
 * Backs the order shipping screen: getOrderInfo loads one order through DeliverBO, shows a
 * loading, no-data or no-network state in the content container, and on success fills the order
 * summary and binds the input fields. A single-choice dialog picks a send way, and its index
 * decides which input section is visible. The hosting DeliverMainActivity reads the entered values
 * back through the public getters. A broadcast receiver, registered while the view is inflated and
 * attached, writes a decoded barcode into the tracking-number field. The getters and
 * validateLogisticsTracingNO use fields that are bound only in initView, so they depend on a
 * successful load having run first.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.weidian.business.ma.WeidianMaActivity;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.activity.DeliverMainActivity;
import com.alibaba.wireless.weidian.deliver.activity.DeliverOrderEntriesActivity;
import com.alibaba.wireless.weidian.deliver.mtop.DeliverBO;
import com.alibaba.wireless.weidian.deliver.mtop.GetOrderInfoResponseData;
import com.alibaba.wireless.weidian.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Supplies its layout id through onCreateView and does its first lookups in onFinishChildInflate,
 * after its children are inflated.
 */
public class DeliverMainView extends AlibabaViewStub {
    /**
     * Intent action that mBarcodeReceiver filters on; the decoded text travels in the
     * BARCODE_RESULT extra.
     */
    public static final String ACTION_BAROCDE_DECOCE = "action_barcode_decode";
    public static final String BARCODE_RESULT = "barcode_result";
    /**
     * Character cap shared by the remark and other-reason fields: both counters turn red past it,
     * and isRemarkValid and isReasonValid reject longer text.
     */
    private static final int REMARK_LIMIT_LENGTH = 500;

    private CommonLinearLayout mContentContainer;
    private TextView mTvChooseSendWay;
    private TextView mTvChooseCompany;
    private TextView mTvRemarkWordsCount;
    private TextView mTvDeliverOtherWordscount;
    private EditText mEtRemark;
    private EditText mEtTrackingNo;
    private EditText mEtDeliverThirdLogisticsName;
    private EditText mEtDeliverThirdLogisticsTel;
    private EditText mEtDeliverPriceInputTrackedNo;
    private EditText mEtDeliverSalerName;
    private EditText mEtDeliverSalerTel;
    private EditText mEtDeliverOtherReason;
    private LinearLayout mLayoutDeliverSaler;
    private LinearLayout mLayoutDeliverBuyer;
    private LinearLayout mLayoutLogisticsInfo;
    private LinearLayout mLayoutNoLogisticsTip;
    private LinearLayout mLayoutRemark;
    private LinearLayout mLayouDeliverThirdLogisticst;
    private LinearLayout mLayoutDeliverOld;
    private LinearLayout mLayoutDeliverOther;

    /**
     * Index of the chosen send way, 0 to 5, matching the order of the dialog list; it stays 0
     * until the user picks an item.
     */
    private int mSendWayType;
    /**
     * Id from the last successful load, passed to the order entries screen.
     */
    private long mOrderId;
    /**
     * Registration can be requested from both onFinishChildInflate and onAttachedToWindow, so this
     * flag keeps the receiver registered once. It also stops onDetachedFromWindow from
     * unregistering a receiver that is not registered, which Android rejects with
     * IllegalArgumentException.
     */
    private boolean mReceiverRegistered;

    /**
     * Built on the first call to showChooseSendWay and reused afterwards, so the list and its
     * click handler are set up only once.
     */
    private SingleChoiceAlertDialog mV5SingleChoiceAlertDialog;


    public DeliverMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.deliver_main_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();
        mContentContainer = (CommonLinearLayout) findViewByID(R.id.layout_deliver_main_container);
        // Registers as soon as the children exist, which can be before the view is attached to a
        // window.
        registerBarcodeReceiver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A non-null container means inflation has finished; this re-registers after a detach and
        // attach cycle, because onDetachedFromWindow unregistered the receiver.
        if (mContentContainer != null) {
            registerBarcodeReceiver();
        }
    }

    private void registerBarcodeReceiver() {
        if (!mReceiverRegistered) {
            mContext.registerReceiver(mBarcodeReceiver, new IntentFilter(ACTION_BAROCDE_DECOCE));
            mReceiverRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before calling super so the receiver does not outlive the view's time in the
        // window.
        if (mReceiverRegistered) {
            mContext.unregisterReceiver(mBarcodeReceiver);
            mReceiverRegistered = false;
        }
        super.onDetachedFromWindow();
    }


    /**
     * Updates the other-reason counter after each edit. It shows the typed length against the cap:
     * 120 characters gives "120 / 500". At 512 characters n is -12, so the number is wrapped in
     * bold red HTML and Html.fromHtml renders it.
     */
    private TextWatcher mTvDeliverOtherWordscountWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // n is only used to pick the format; the number that is displayed is s.length(), not
            // the remaining count.
            int n = REMARK_LIMIT_LENGTH - s.length();
            String format = "%d";
            if (n < 0) {
                format = "<b><font color='red'>%d</font></b>";
            }
            format += " / " + REMARK_LIMIT_LENGTH;
            mTvDeliverOtherWordscount.setText(Html.fromHtml(String.format(Locale.getDefault(), format, s.length())));
        }
    };

    /**
     * Same counter logic as the other-reason watcher, but it writes to the remark counter and is
     * attached to the remark field.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int n = REMARK_LIMIT_LENGTH - s.length();
            String format = "%d";
            if (n < 0) {
                format = "<b><font color='red'>%d</font></b>";
            }
            format += " / " + REMARK_LIMIT_LENGTH;
            mTvRemarkWordsCount.setText(Html.fromHtml(String.format(Locale.getDefault(), format, s.length())));
        }
    };

    /**
     * Fills the tracking-number field from a scan broadcast; the extra is passed through as is,
     * with no check.
     */
    private BroadcastReceiver mBarcodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_BAROCDE_DECOCE)) {
                String barcode = intent.getStringExtra(BARCODE_RESULT);
                validateLogisticsTracingNO(barcode);
            }
        }
    };

    /**
     * Runs once per successful load. It records the order id, lets the activity check the order
     * entry ids, writes the receiver and product summary, then binds every input field and section
     * layout that the getters and the send-way dialog use later.
     */
    private void initView(GetOrderInfoResponseData responseData) {
        mOrderId = responseData.getId();
        ImageService imageService = ServiceManager.get(ImageService.class);
        DeliverMainActivity deliverMainActivity = (DeliverMainActivity) mContext;
        // Runs before any view lookup, so the activity sees the entry ids even if a later step
        // fails.
        deliverMainActivity.validateOrderInfo(responseData.getOrderEntryIds());

        TextView tvReceiverName = (TextView) findViewByID(R.id.tv_deliver_receiver_name);
        tvReceiverName.setText(responseData.getReceiverName());
        TextView tvDeliverReceiverPhone = (TextView) findViewByID(R.id.tv_deliver_receiver_phone);
        tvDeliverReceiverPhone.setText(responseData.getReceiverContact());
        TextView tvDeliverReceiverAddress = (TextView) findViewByID(R.id.tv_deliver_receiver_address);
        tvDeliverReceiverAddress.setText(responseData.getReceiverAddress());
        ImageView ivDeliverProductIcon = (ImageView) findViewByID(R.id.iv_deliver_product_icon);
        String url = responseData.getImgUrl();
        // Binds the image at 65dp square, converted to pixels, so the request matches the icon's
        // display size.
        imageService.bindImage(ivDeliverProductIcon, url,
                DisplayUtil.dipToPixel(65.0F),
                DisplayUtil.dipToPixel(65.0F));
        TextView tvDeliverProductTypeCount = (TextView) findViewByID(R.id.tv_deliver_product_type_count);
        tvDeliverProductTypeCount.setText(responseData.getKinds() + "种");
        TextView tvDeliverProductsTotalCount = (TextView) findViewByID(R.id.tv_deliver_products_total_count);
        double totalCount = responseData.getQuantity();
        // Drops a zero fraction from the quantity: 3.0 shows as "3" followed by the unit, while
        // 2.5 keeps "2.5".
        if (totalCount % 1 == 0) {
            tvDeliverProductsTotalCount.setText((int) totalCount + responseData.getUnit());
        } else {
            tvDeliverProductsTotalCount.setText(totalCount + responseData.getUnit());
        }
        TextView tvDeliverProductsPartRefund = (TextView) findViewByID(R.id.tv_deliver_products_part_refund);
        // INVISIBLE rather than GONE, so the label keeps its space and the row layout does not
        // shift.
        tvDeliverProductsPartRefund.setVisibility(responseData.isPartRefund() ? View.VISIBLE : View.INVISIBLE);
        TextView tvDeliverProductsPartSend = (TextView) findViewByID(R.id.tv_deliver_products_part_send);
        tvDeliverProductsPartSend.setVisibility(responseData.isPartDeliver() ? View.VISIBLE : View.INVISIBLE);

        mEtTrackingNo = (EditText) findViewByID(R.id.et_deliver_input_tracking_no);
        mEtTrackingNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTLog.pageButtonClick("fh_deliveryID_input");
            }
        });
        mEtRemark = (EditText) findViewByID(R.id.et_deliver_remark);
        mEtRemark.addTextChangedListener(mTextWatcher);
        // Once the remark has more than 4 lines, the parent is asked not to intercept touches, so
        // dragging scrolls the field instead of its scrolling container. ACTION_UP hands
        // interception back. Returning false lets the EditText handle the event normally.
        mEtRemark.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_deliver_remark) {
                    if (mEtRemark.getLineCount() > 4) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    // Masking removes the pointer-index bits, so ACTION_UP is matched whatever
                    // pointer the event carries.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        mTvChooseSendWay = (TextView) findViewByID(R.id.tv_deliver_choose_send_way);
        mTvChooseCompany = (TextView) findViewByID(R.id.tv_deliver_choose_company);
        mTvRemarkWordsCount = (TextView) findViewByID(R.id.tv_deliver_remark_wordscount);
        mTvDeliverOtherWordscount = (TextView) findViewByID(R.id.tv_deliver_other_wordscount);

        mEtDeliverThirdLogisticsName = (EditText) findViewByID(R.id.et_deliver_third_logistics_name);
        mEtDeliverThirdLogisticsTel = (EditText) findViewByID(R.id.et_deliver_third_logistics_tel);
        mEtDeliverPriceInputTrackedNo = (EditText) findViewByID(R.id.et_deliver_price_input_tracked_no);
        mEtDeliverSalerName = (EditText) findViewByID(R.id.et_deliver_saler_name);
        mEtDeliverSalerTel = (EditText) findViewByID(R.id.et_deliver_saler_tel);
        mEtDeliverOtherReason = (EditText) findViewByID(R.id.et_deliver_other_reason);

        mEtDeliverOtherReason.addTextChangedListener(mTvDeliverOtherWordscountWatcher);
        // Same scroll handoff as the remark field, applied to the other-reason field.
        mEtDeliverOtherReason.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.et_deliver_other_reason) {
                    if (mEtDeliverOtherReason.getLineCount() > 4) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });


        mLayoutLogisticsInfo = (LinearLayout) findViewByID(R.id.layout_deliver_logistics_info);
        mLayoutNoLogisticsTip = (LinearLayout) findViewByID(R.id.layout_deliver_no_logistics_tip);
        mLayoutRemark = (LinearLayout) findViewByID(R.id.layout_deliver_remark);
        mLayouDeliverThirdLogisticst = (LinearLayout) findViewByID(R.id.layout_deliver_third_logistics);
        mLayoutDeliverOld = (LinearLayout) findViewByID(R.id.layout_deliver_old);
        mLayoutDeliverSaler = (LinearLayout) findViewByID(R.id.layout_deliver_saler);
        mLayoutDeliverBuyer = (LinearLayout) findViewByID(R.id.layout_deliver_buyer);
        mLayoutDeliverOther = (LinearLayout) findViewByID(R.id.layout_deliver_other);
    }

    /**
     * Dispatches clicks by view id. The products row opens the entries screen with the order id
     * and the currently chosen entry ids, under request code 1001. The company picker uses request
     * code 4096. Ids that are not matched are ignored.
     */
    public void onClickDeliverView(View view) {
        int id = view.getId();
        if (id == R.id.layout_deliver_products) {
            UTLog.pageButtonClick("fh_goods_list_click");
            Intent intent = new Intent(mContext, DeliverOrderEntriesActivity.class);
            intent.putExtra("orderId", mOrderId);
            DeliverMainActivity deliverMainActivity = (DeliverMainActivity) mContext;
            intent.putExtra("key_choosed_order_entry_ids", deliverMainActivity.getOrderEntryIdsToSend());
            ((FragmentActivity) mContext).startActivityForResult(intent, 1001);
        } else if (id == R.id.tv_deliver_choose_send_way) {
            showChooseSendWay();
        } else if (id == R.id.tv_deliver_choose_company) {
            Intent intent = new Intent(mContext, ChooseLogisticsCompanyActivity.class);
            ((FragmentActivity) mContext).startActivityForResult(intent, 4096);
        } else if (id == R.id.iv_deliver_input_tracking_no) {
            UTLog.pageButtonClick("fh_deliveryID_scan");
            Intent intent = new Intent(mContext, WeidianMaActivity.class);
            // Started without awaiting a result; the tracking field is filled only when a
            // broadcast with ACTION_BAROCDE_DECOCE reaches mBarcodeReceiver.
            mContext.startActivity(intent);
        }
    }

    private void showChooseSendWay() {
        if (mV5SingleChoiceAlertDialog == null) {
            mV5SingleChoiceAlertDialog = new SingleChoiceAlertDialog((FragmentActivity) mContext, R.style.dialog_pop_animation_style);
            // List order defines the send-way index: position 0 is the own-logistics option, and
            // positions 1 to 5 each map to one section layout in onItemClick.
            final List<String> sendWayItems = Arrays.asList("自己联系物流",
                    "其他第三方（如小型物流商）",
                    "补运费/差价",
                    "卖家配送",
                    "买家自提",
                    "其他方式");
            SingleChoiceDialogAdapter mAdapter = new SingleChoiceDialogAdapter(mContext, new SingleChoiceDialogAdapter.OnSingleChoiceDialogItemClickListener() {
                @Override
                public void onItemClick(int addr) {
                    // Index 0 shows both the logistics info and the remark sections. Each index
                    // from 1 to 5 shows exactly one of the other section layouts and hides the
                    // rest. For example, addr 3 shows only mLayoutDeliverSaler and sets the label
                    // to the fourth list entry. These layouts are bound in initView, so a choice
                    // made before a successful load would find them null.
                    mV5SingleChoiceAlertDialog.dismiss();
                    mSendWayType = addr;
                    mLayoutLogisticsInfo.setVisibility(addr == 0 ? View.VISIBLE : View.GONE);
                    mLayoutRemark.setVisibility(addr == 0 ? View.VISIBLE : View.GONE);
                    mLayouDeliverThirdLogisticst.setVisibility(addr == 1 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverOld.setVisibility(addr == 2 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverSaler.setVisibility(addr == 3 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverBuyer.setVisibility(addr == 4 ? View.VISIBLE : View.GONE);
                    mLayoutDeliverOther.setVisibility(addr == 5 ? View.VISIBLE : View.GONE);
                    mTvChooseSendWay.setText(sendWayItems.get(addr));
                }
            });
            mAdapter.setList(sendWayItems);
            mV5SingleChoiceAlertDialog.hiddenButtons().setTitle("选择发货方式");
            mV5SingleChoiceAlertDialog.initSingleChoiceDialog(mContext, mAdapter);
        }
        mV5SingleChoiceAlertDialog.show();
    }

    /**
     * Shows the view with a loading state, then requests the order. The no-data and no-network
     * branches hide the activity's confirm button and offer a retry, which clears the state view
     * and calls this method again with the same id.
     */
    public void getOrderInfo(final long orderId) {
        setVisibility(View.VISIBLE);
        mContentContainer.show("com.alibaba.wireless.widget.view.AlibabaLoadingView").handler("正在加载订单信息...");
        DeliverBO.instance().getOrderInfo(orderId, new V5RequestListener2<GetOrderInfoResponseData>() {
            @Override
            public void onUINoData() {
                DeliverMainActivity deliverMainActivity = (DeliverMainActivity) mContext;
                deliverMainActivity.getConfirmButton().setVisibility(View.GONE);
                mContentContainer.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {
                    @Override
                    public void tryAgainHandler() {
                        mContentContainer.dismiss();
                        getOrderInfo(orderId);
                    }
                });
            }

            @Override
            public void onUINoNet() {
                DeliverMainActivity deliverMainActivity = (DeliverMainActivity) mContext;
                deliverMainActivity.getConfirmButton().setVisibility(View.GONE);
                mContentContainer.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {
                    @Override
                    public void tryAgainHandler() {
                        mContentContainer.dismiss();
                        getOrderInfo(orderId);
                    }
                });
            }

            @Override
            public void onUIDataArrive(Object apicontext, GetOrderInfoResponseData res) {
                DeliverMainActivity deliverMainActivity = (DeliverMainActivity) mContext;
                // The confirm button is shown before the response is checked. A null response, or
                // an id of 0 or less, then goes through onUINoData, which hides the button again
                // and shows the no-data state.
                deliverMainActivity.getConfirmButton().setVisibility(View.VISIBLE);
                mContentContainer.dismiss();
                if (res != null && res.getId() > 0) {
                    initView(res);
                } else {
                    onUINoData();
                }
            }

            @Override
            public void onUIProgress(Object apicontext, String locData, int curSize,
                                     int totalSize) {
            }
        });
    }

    /**
     * Looks the view up itself when initView has not run yet, so a company chosen early can still
     * be shown; the null check covers a layout that has no such view.
     */
    public void validateLogisticsCompanyName(String companyName) {
        if (mTvChooseCompany == null) {
            mTvChooseCompany = (TextView) findViewByID(R.id.tv_deliver_choose_company);
        }
        if (mTvChooseCompany != null) {
            mTvChooseCompany.setText(companyName);
        }
    }

    /**
     * Clears the field first, so the scanned value replaces any typed text instead of being added
     * to it.
     */
    public void validateLogisticsTracingNO(String tracingNO) {
        mEtTrackingNo.setText("");
        mEtTrackingNo.append(tracingNO);
    }

    /**
     * Meaningful together with the section the index made visible; the activity decides which
     * getters to read from it.
     */
    public int getSendWayType() {
        return mSendWayType;
    }

    public String getTrackingNo() {
        return mEtTrackingNo.getText().toString();
    }

    public String getRemark() {
        return mEtRemark.getText().toString();
    }

    public boolean hasRemark() {
        return !TextUtils.isEmpty(getRemark());
    }

    /**
     * An empty remark counts as valid; otherwise at most 500 characters passes, so 500 is accepted
     * and 501 is rejected.
     */
    public boolean isRemarkValid() {
        String remark = getRemark();
        return !hasRemark() || remark.length() <= REMARK_LIMIT_LENGTH;
    }

    public String getDeliverThirdLogisticsName() {
        return mEtDeliverThirdLogisticsName.getText().toString();
    }

    public String getDeliverThirdLogisticsTel() {
        return mEtDeliverThirdLogisticsTel.getText().toString();
    }

    /**
     * Replaces the tracking-number text of the price section with the value passed in, in the same
     * way as validateLogisticsTracingNO.
     */
    public void validatetDeliverPriceInputTrackedNo(String tracingNO) {
        mEtDeliverPriceInputTrackedNo.setText("");
        mEtDeliverPriceInputTrackedNo.append(tracingNO);
    }

    public String getDeliverPriceInputTrackedNo() {
        return mEtDeliverPriceInputTrackedNo.getText().toString();
    }

    public String getDeliverSalerName() {
        return mEtDeliverSalerName.getText().toString();
    }

    public String getDeliverSalerTel() {
        return mEtDeliverSalerTel.getText().toString();
    }

    public String getReason() {
        return mEtDeliverOtherReason.getText().toString();
    }

    public boolean hasReason() {
        return !TextUtils.isEmpty(getReason());
    }

    /**
     * Same rule as isRemarkValid, applied to the other-reason field: empty text or up to 500
     * characters passes.
     */
    public boolean isReasonValid() {
        String reason = getReason();
        return !hasReason() || reason.length() <= REMARK_LIMIT_LENGTH;
    }
}
