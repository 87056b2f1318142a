/*
 * Runs the seller's shipping screen for one order. onCreate reads the order id, binds the confirm
 * button and DeliverMainView, then loads the order info at once or after a login prompt whose
 * success callback does the same load. On confirm, send-way type 0 takes the offline path, which
 * needs a chosen logistics company and a tracking number. Other types build a dummy order request
 * with fields for that type. Both paths send the chosen entry ids, the member id and a local IP
 * address, disable the button behind a loading view, and end in one result dialog; after success
 * that dialog closes the screen.
 */
package com.alibaba.wireless.weidian.deliver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.user.AliMemberHelper;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.ut.UTLog;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.business.activity.AlibabaTitleBarActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.weidian.deliver.mtop.DeliverBO;
import com.alibaba.wireless.weidian.deliver.mtop.SendDummyOrderRequest;
import com.alibaba.wireless.weidian.deliver.mtop.SendOfflineOrderRequest;
import com.alibaba.wireless.weidian.deliver.mtop.SendOrderResponseData;
import com.alibaba.wireless.weidian.deliver.mtop.V5RequestListener2;
import com.alibaba.wireless.weidian.deliver.view.DeliverMainView;
import com.alibaba.wireless.widget.dialog.AlibabaAlertDialog;
import com.alibaba.wireless.widget.view.commonview.CommonLinearLayout;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.core.AliWvContext;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeliverMainActivity extends AlibabaTitleBarActivity {

    /**
     * Extra key under which DeliverOrderEntriesActivity returns the entry ids the user picked;
     * onActivityResult reads it back.
     */
    public final static String KEY_ORDER_ENTRY_IDS_TO_SEND = "key_order_ids_to_send";

    /**
     * Request code for the entries screen; onActivityResult takes the ids only when this code
     * comes back with RESULT_OK and non-null data.
     */
    public final static int ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE = 1001;

    private CommonLinearLayout mContentContainer;

    private Button mBtnSendConfirm;

    private DeliverMainView mDeliverMainView;

    // 订单ID
    private long mOrderId;

    /**
     * Company picked on the selection screen; null until one is chosen or after
     * resetChoosedLogisticsCompany, and deliverOfflineOrder refuses to send while it is null.
     */
    private LogisticsModel mChoosedLogisticsModel;

    /**
     * Entry ids sent with both request kinds; set by validateOrderInfo and replaced by the entries
     * screen's result. Empty means nothing is left to ship.
     */
    private String mOrderEntryIdsToSend;

    public Button getConfirmButton() {
        return mBtnSendConfirm;
    }

    /**
     * The order id is read here as a string and parsed, while DeliverOrderEntriesActivity reads
     * the same key with getLongExtra.
     */
    public final static String KEY_ORDER_ID = "orderId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_deliver_main);

        // handleIntent must run before the order fetch below so that getOrderInfo receives the
        // parsed id rather than 0.
        handleIntent();

        initUI();

        // A non-empty session id counts as logged in; otherwise the listener's success callback
        // makes the same getOrderInfo call, and failure, cancel or weedout finishes the activity.
        if (hasLogin()) {
            mDeliverMainView.getOrderInfo(mOrderId);
        } else {
            AliMemberHelper.getService().addLoginListener(getLoginListener());
            AliMemberHelper.getService().login(true);
        }
    }

    private void handleIntent() {
        final String orderId = getIntent().getStringExtra(KEY_ORDER_ID);
        if (!TextUtils.isEmpty(orderId)) {
            // Long.valueOf throws NumberFormatException on non-numeric text; an absent or empty
            // extra leaves mOrderId at 0.
            mOrderId = Long.valueOf(orderId);
        }
    }

    @Override
    protected String getCommonTitle() {
        return "发货";
    }

    private void initUI() {
        mBtnSendConfirm = (Button) findViewById(R.id.btn_send_confirm);
        mDeliverMainView = (DeliverMainView) findViewById(R.id.v5_deliver_main_view);
        // The view is made visible while its inner container is looked up and is left INVISIBLE
        // afterwards; the container found here later hosts the loading overlay during sends.
        mDeliverMainView.setVisibility(View.VISIBLE);
        mContentContainer = (CommonLinearLayout) mDeliverMainView.findViewByID(R.id.layout_deliver_main_container);
        mDeliverMainView.setVisibility(View.INVISIBLE);
        mBtnSendConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UTLog.pageButtonClick("fh_confirm");
                // Type 0 takes the offline path; every other value goes to deliverDummyOrder,
                // which acts only on types 1 to 5.
                if (mDeliverMainView.getSendWayType() == 0) {
                    deliverOfflineOrder();
                    UTLog.pageButtonClick("fh_delivery_mode_booked_logistics_click");
                } else {
                    deliverDummyOrder();
                }
            }
        });
    }

    public String getOrderEntryIdsToSend() {
        return mOrderEntryIdsToSend;
    }

    /**
     * An empty or null id string means every entry has shipped, so the button is hidden and a
     * non-cancelable dialog is shown whose back key, OK button and dismissal each finish the
     * activity.
     */
    public void validateOrderInfo(String orderEntryIdsToSend) {
        mOrderEntryIdsToSend = orderEntryIdsToSend;
        final boolean hasDeliverOut = TextUtils.isEmpty(mOrderEntryIdsToSend);

        mBtnSendConfirm.setVisibility(hasDeliverOut ? View.GONE : View.VISIBLE);

        if (hasDeliverOut) {
            AlibabaAlertDialog alertDialog = new AlibabaAlertDialog(this);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            finish();
                            break;
                    }
                    // Returning false leaves the back key unconsumed, so the dialog still handles
                    // it after finish is requested.
                    return false;
                }
            });

            alertDialog.setTitle("提示").setMessage("该订单已经发货!")
                    .setOutsideTouchable(false)
                    .setCancelable(false);

            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DeliverMainActivity.this.finish();
                }
            });

            alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeliverMainActivity.this.finish();
                }
            });

            alertDialog.show();
        }
    }

    public void onClickDeliverView(View view) {
        mDeliverMainView.onClickDeliverView(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result under request code 4096 with result code 8192 carries a LogisticsModel; other
        // result codes and null data are ignored.
        if (requestCode == 4096) {
            if (data != null) {
                final Bundle bundle = data.getExtras();
                switch (resultCode) {
                    case 8192:
                        final Serializable object = bundle.getSerializable("key_logistics_company_name");
                        // instanceof already rejects null, so a missing or wrongly typed extra
                        // keeps the previous choice.
                        if (object != null && object instanceof LogisticsModel) {
                            mChoosedLogisticsModel = (LogisticsModel) object;
                            mDeliverMainView.validateLogisticsCompanyName(mChoosedLogisticsModel.getCompanyName());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == ORDER_ENTRY_RESULT_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The selection replaces whatever validateOrderInfo stored and is sent on the
                    // next confirm.
                    mOrderEntryIdsToSend = data.getStringExtra(KEY_ORDER_ENTRY_IDS_TO_SEND);
                    Log.d(KEY_ORDER_ENTRY_IDS_TO_SEND, mOrderEntryIdsToSend);
                }
            }
        }
    }

    /**
     * Clearing the choice makes the offline path demand a new company before it sends.
     */
    public void resetChoosedLogisticsCompany() {
        mChoosedLogisticsModel = null;
    }

    // 选择物流公司-线下订单
    private void deliverOfflineOrder() {
        // Checks run in order and stop at the first failure with a toast: company, then tracking
        // number, then remark length, which is checked only when a remark exists.
        if (mChoosedLogisticsModel == null) {
            Toast.makeText(this, "请选择物流公司", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mDeliverMainView.getTrackingNo())) {
            Toast.makeText(this, "请输入运单号", Toast.LENGTH_SHORT).show();
        } else if (mDeliverMainView.hasRemark() && !mDeliverMainView.isRemarkValid()) {
            Toast.makeText(this, "备注信息过长，最多输入500字", Toast.LENGTH_SHORT).show();
        } else {
            final SendOfflineOrderRequest request = DeliverBO.createOfflineOrderRequest(
                    String.valueOf(mOrderId),
                    mOrderEntryIdsToSend,
                    LoginStorage.getInstance().getMemberId(),
                    "cbu-trade",
                    mChoosedLogisticsModel.getCompanyId(),
                    mChoosedLogisticsModel.getCompanyName(),
                    mDeliverMainView.getTrackingNo(),
                    getIp());
            if (mDeliverMainView.hasRemark()) {
                UTLog.pageButtonClick("fh_comments_input");
                request.setRemarks(mDeliverMainView.getRemark());
            }
            // Button and loading view are changed only after validation passes;
            // showSendResultDialog restores both on every outcome.
            mBtnSendConfirm.setEnabled(false);
            mContentContainer.show("com.alibaba.wireless.widget.view.AlibabaLoadingView").handler("正在操作发货...");

            DeliverBO.instance().deliverOfflineOrder(request, mV5RequestListener2);
        }
    }

    // 其他发货方式（sendWayType 1-5）
    private void deliverDummyOrder() {
        // The request is built before the type checks, so getIp runs even when validation fails
        // and nothing is sent.
        final SendDummyOrderRequest request = DeliverBO.createDummyOrderRequest(String.valueOf(mOrderId),
                mOrderEntryIdsToSend,
                LoginStorage.getInstance().getMemberId(),
                "cbu-trade",
                getIp());

        // check turns true only when the current type's fields pass; a type outside 1 to 5 leaves
        // it false and confirm does nothing. For example, type 2 with an empty number toasts and
        // sends nothing.
        Boolean check = false;

        if (1 == mDeliverMainView.getSendWayType()) {
            if (TextUtils.isEmpty(mDeliverMainView.getDeliverThirdLogisticsName())) {
                Toast.makeText(this, "请输入物流名称", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mDeliverMainView.getDeliverThirdLogisticsTel())) {
                Toast.makeText(this, "请输入联系电话", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_third_click");
                request.setNoLogisticsCondition("1");
                request.setNoLogisticsName(mDeliverMainView.getDeliverThirdLogisticsName());
                request.setNoLogisticsTel(mDeliverMainView.getDeliverThirdLogisticsTel());
                // Types 1, 2 and 3 all take the bill number from the same tracked-number field,
                // but only type 2 requires it.
                request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
                request.setRemarks("");
            }
        } else if (2 == mDeliverMainView.getSendWayType()) {
            if (TextUtils.isEmpty(mDeliverMainView.getDeliverPriceInputTrackedNo())) {
                Toast.makeText(this, "请输入订单号", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_add_click");
                request.setNoLogisticsCondition("2");
                request.setNoLogisticsName("");
                request.setNoLogisticsTel("");
                request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
                request.setRemarks("");
            }

        } else if (3 == mDeliverMainView.getSendWayType()) {
            if (TextUtils.isEmpty(mDeliverMainView.getDeliverSalerName())) {
                Toast.makeText(this, "请输入配送人员姓名", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mDeliverMainView.getDeliverSalerTel())) {
                Toast.makeText(this, "请输入联系方式", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_seller_click");
                request.setNoLogisticsCondition("3");
                request.setNoLogisticsName(mDeliverMainView.getDeliverSalerName());
                request.setNoLogisticsTel(mDeliverMainView.getDeliverSalerTel());
                request.setNoLogisticsBillNo(mDeliverMainView.getDeliverPriceInputTrackedNo());
                request.setRemarks("");
            }

        } else if (4 == mDeliverMainView.getSendWayType()) {
            // Type 4 needs no input and sends every no-logistics field empty.
            check = true;
            UTLog.pageButtonClick("fh_delivery_mode_nologistics_buyer_click");
            request.setNoLogisticsCondition("4");
            request.setNoLogisticsName("");
            request.setNoLogisticsTel("");
            request.setNoLogisticsBillNo("");
            request.setRemarks("");

        } else if (5 == mDeliverMainView.getSendWayType()) {
            // Too long is checked before missing; a reason that passes both goes out as the
            // request's remarks.
            if (mDeliverMainView.hasReason() && !mDeliverMainView.isReasonValid()) {
                Toast.makeText(this, "填写原因信息过长，最多输入500字", Toast.LENGTH_SHORT).show();
            } else if (!mDeliverMainView.hasReason()) {
                Toast.makeText(this, "请填写原因", Toast.LENGTH_SHORT).show();
            } else {
                check = true;
                UTLog.pageButtonClick("fh_delivery_mode_nologistics_other_click");
                request.setNoLogisticsCondition("5");
                request.setNoLogisticsName("");
                request.setNoLogisticsTel("");
                request.setNoLogisticsBillNo("");
                request.setRemarks(mDeliverMainView.getReason());
            }
        }

        if (check) {
            mBtnSendConfirm.setEnabled(false);
            mContentContainer.show("com.alibaba.wireless.widget.view.AlibabaLoadingView").handler("正在操作发货...");

            DeliverBO.instance().deliverDummyOrser(request, mV5RequestListener2);
        }
    }

    /**
     * Every outcome except progress ends in showSendResultDialog; no network and no data pass
     * null, which shows the plain failure text.
     */
    private V5RequestListener2<SendOrderResponseData> mV5RequestListener2 = new V5RequestListener2<SendOrderResponseData>() {

        @Override
        public void onUIProgress(Object apicontext, String desc, int all, int now) {
        }

        @Override
        public void onUINoNet() {
            showSendResultDialog(null);
        }

        @Override
        public void onUINoData() {
            showSendResultDialog(null);
        }

        @Override
        public void onUIDataArrive(Object apicontext, final SendOrderResponseData data) {
            showSendResultDialog(data);
        }
    };

    private void showSendResultDialog(final SendOrderResponseData data) {
        mBtnSendConfirm.setEnabled(true);
        mContentContainer.dismiss();
        // Success needs both a response and its success flag; for a failed response a non-empty
        // server message is appended on a new line after the failure text.
        final boolean success = (data != null && data.getSuccess());
        String errorMsg = "";
        if (!success && data != null) {
            errorMsg = data.getResultMsg();
        }

        final String msg = success ? "发货操作成功" : (TextUtils.isEmpty(errorMsg) ? "发货操作失败" : "发货操作失败" + "\n" + errorMsg);
        final AlibabaAlertDialog dialog = new AlibabaAlertDialog(this, R.style.dialog_pop_animation_style);
        // Success handling is attached to dismissal, the back key and the OK button, so any way of
        // closing the dialog after success leaves the screen; after failure the dialog just closes
        // and the form stays for another try.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (success) {
                    onSendSuccess();
                }
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (success) {
                            onSendSuccess();
                        }
                        break;
                }
                return false;
            }
        });

        dialog
                .setTitle("提示")
                .setOutsideTouchable(false)
                .setCancelable(false)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (success) {
                            onSendSuccess();
                        }
                    }
                }).show();
    }

    /**
     * Reloads the web view held by the shared AliWvContext only when it still has an activity,
     * then always finishes this screen.
     */
    private void onSendSuccess() {
        AliWvContext ali = AliWvAppMgr.getInstance().getAliWvContext();
        Activity activity = ali.getActivity();
        if (activity != null) {
            ali.getBaseWebview().reload();
        }
        finish();
    }

    /**
     * 获取本机第一个非回环地址
     *
     * @param ipV4 true 取 IPv4 地址，false 取 IPv6 地址（去掉 % 后缀）
     * @return IP 地址，找不到时为空串
     */
    public static String getIPAddress(boolean ipV4) {
        String hostIp = "";
        try {
            List<NetworkInterface> nis = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface ni : nis) {
                List<InetAddress> ias = Collections.list(ni.getInetAddresses());
                for (InetAddress ia : ias) {
                    if (!ia.isLoopbackAddress()) {
                        // hostIp is overwritten for each non-loopback address of either family,
                        // which is why it is reset to "" after the loops.
                        hostIp = ia.getHostAddress().toUpperCase();
                        boolean isIPv4 = ia instanceof Inet4Address;

                        if (ipV4) {
                            if (isIPv4) {
                                return hostIp;
                            }
                        } else {
                            if (!isIPv4) {
                                final int index = hostIp.indexOf('%');
                                if (index < 0) {
                                    return hostIp;
                                } else {
                                    return hostIp.substring(0, index);
                                }
                            }
                        }
                    }
                }
            }
            // Without this reset, an address of the wrong family seen last would be returned
            // instead of an empty string.
            hostIp = "";
        } catch (final Exception e) {
            hostIp = "";
        }
        return hostIp;
    }

    /**
     * With WiFi enabled the address is decoded from WifiInfo's int; otherwise the first
     * non-loopback IPv4 interface address is used, or "" if none.
     */
    public String getIp() {
        String ip = "";
        WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifi.isWifiEnabled()) {
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();
            ip = intToIp(ipAddress);
        } else {
            ip = getIPAddress(true);
        }
        return ip;
    }

    /**
     * Reads the lowest byte first as the first octet; e.g. 0x0101A8C0 gives 192.168.1.1. Masking
     * each shifted value with 0xFF drops sign-extended bits, so octets above 127 still print as 0
     * to 255.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Returns a new listener on each call; success loads the order info and every other outcome
     * closes the screen.
     */
    public LoginListener getLoginListener() {
        return new LoginListener() {
            @Override
            public void failured() {
                DeliverMainActivity.this.finish();
            }

            @Override
            public void success() {
                mDeliverMainView.getOrderInfo(mOrderId);
            }

            @Override
            public void cancel() {
                DeliverMainActivity.this.finish();
            }

            @Override
            public void weedout() {
                DeliverMainActivity.this.finish();
            }

            @Override
            public boolean isOnlyCallback() {
                return true;
            }
        };
    }

    /**
     * A non-empty sid from LoginStorage is the only login test; onCreate uses it to choose between
     * loading at once and prompting for login.
     */
    private boolean hasLogin() {
        final String sid = LoginStorage.getInstance().getSid();
        return !TextUtils.isEmpty(sid);
    }
}
