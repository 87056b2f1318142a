/*
 * Drives the main payment-settings page. On construction it either posts a setting-request message
 * through MsgSubject and shows a loading view, or processes a /forward/setting action. Later,
 * updateViewData fills the checkboxes, labels and shared BlockEditModeUtil state from the window
 * data. The server's switch values are kept as baselines in mSwitchNoPwd and mSwitchJfb, and the
 * BlockEditModeUtil singleton carries change flags. isSettingChange and prepareSaveData compare
 * the current checkbox states with those baselines and read the singleton's flags. Leaving through
 * onBack saves pending changes, either through the inherited mAuthAction or through a password
 * dialog. Click and check listeners are bound only after data has arrived.
 */
package com.alipay.android.app.flybird.ui.window.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.android.app.base.message.MsgSubject;
import com.alipay.android.app.base.message.MspMessage;
import com.alipay.android.app.base.trade.Trade;
import com.alipay.android.app.base.trade.TradeManager;
import com.alipay.android.app.flybird.ui.data.FlybirdWindowFrame;
import com.alipay.android.app.flybird.ui.event.FlybirdActionType;
import com.alipay.android.app.flybird.ui.event.FlybirdLocalViewOperation;
import com.alipay.android.app.json.JSONObject;
import com.alipay.android.app.logic.util.ExternalinfoUtil;
import com.alipay.android.app.ui.quickpay.util.BlockEditModeUtil;
import com.alipay.android.app.util.LogUtils;
import com.alipay.android.app.util.ResUtils;

public class FlybirdLocalViewSettingMain extends FlybirdLocalViewPage {

    /**
     * Opened through an OpenUrl action from the click listener that updateViewData sets on the
     * baoxian text, with "1" passed as the second param.
     */
    public static final String SETTING_BAOXIAN_URL = "alipays://platformapi/startapp?appId=20000067&url=https://insurance.example/zhx/m/join.htm";

    /**
     * Action sent from processMainSettingEvent when the bizId is not a setting request, so the
     * page loads its data through the inherited event path.
     */
    private static final String SETTING_MAIN_PARAMS = "{\"action\":{\"name\":\"/forward/setting\"}}";

    /**
     * Public so the dialog can build its save action from it, adding the collected changes under
     * "params" before parsing.
     */
    public static final String SETTING_SAVE_ACTION = "{\"action\":{\"name\":\"/setting/save\"}}";

    private CheckBox mNoPwdCheck;

    private TextView mNoPwdLabelText;

    private TextView mNoPwdValueText;

    /**
     * Server-reported switch_jfb value, the baseline the jfb checkbox is compared against to
     * detect a change.
     */
    private boolean mSwitchJfb;

    /**
     * Server-reported switch_nopwd value, the baseline the no-password checkbox is compared
     * against to detect a change.
     */
    private boolean mSwitchNoPwd;

    /**
     * Amount text from nopwd_limit_default, shown with a unit suffix appended; empty until data
     * arrives.
     */
    private String mNoPwdValueString = "";

    private TextView mSwitchAutoText;

    private View mNoPwdCheckItem = null;

    /**
     * Label shown while no-password is off; every place that applies it skips it when empty, so
     * the label text stays unchanged.
     */
    private String mNoPwdUnCheckLabelString = "";

    /**
     * Chooses the unit suffix appended to amounts: flybird_yuan_bi when true, flybird_yuan_ri
     * otherwise.
     */
    private boolean mNoPwdFunOpen = false;

    private CheckBox mUseJfbCheck;

    /**
     * initView runs first so the views and inherited fields are ready before the loading request
     * or the forward action is sent.
     */
    public FlybirdLocalViewSettingMain(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        this.initView(context, bizId, operation);
        processMainSettingEvent();
    }

    @Override
    public int getViewLayoutId() {
        return ResUtils.getLayoutId("setting_activity_main");
    }

    @Override
    public void initView(Activity context, int bizId, FlybirdLocalViewOperation operation) {
        // super.initView must come first because every lookup below reads mLocalView.
        super.initView(context, bizId, operation);
        // Same view that updateLocalEvent and the checkbox listener look up again by
        // nopwd_value_item; updateViewData toggles its visibility.
        mNoPwdCheckItem = mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
        mSwitchAutoText = (TextView) mLocalView.findViewById(ResUtils.getId("auto_switch_channel"));
        mNoPwdValueText = (TextView) mLocalView.findViewById(ResUtils.getId("nopwd_value_text"));
        mNoPwdLabelText = (TextView) mLocalView.findViewById(ResUtils.getId("nopwd_label"));
        mNoPwdCheck = (CheckBox) mLocalView.findViewById(ResUtils.getId("no_pwd_check"));
        mUseJfbCheck = (CheckBox) mLocalView.findViewById(ResUtils.getId("use_jfb_check"));
    }

    @Override
    public void onResume() {
        // Refreshes the labels when the page resumes. A pending no-password amount in
        // BlockEditModeUtil overrides the server value. For example, server "200" with a pending
        // "500" and mNoPwdFunOpen false shows "500" followed by the flybird_yuan_ri text.
        String formatArgs = mNoPwdValueString;
        if (BlockEditModeUtil.getInstance().isNoPwdValueChange()) {
            formatArgs = BlockEditModeUtil.getInstance().getNopwdSubmitValue();
        }
        // Unlike updateNoPwdItemValue, this branch also updates mNoPwdValueText, and it uses the
        // pending amount.
        if (mNoPwdCheck.isChecked()) {
            if (mNoPwdFunOpen) {
                formatArgs = formatArgs + mContext.getString(ResUtils.getStringId("flybird_yuan_bi"));
            } else {
                formatArgs = formatArgs + mContext.getString(ResUtils.getStringId("flybird_yuan_ri"));
            }
            mNoPwdLabelText.setText(mContext.getString(ResUtils.getStringId("flybird_setting_nopwdcheck_label"), formatArgs));
            mNoPwdValueText.setText(formatArgs);
        } else {
            if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
                mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
            }
        }

        // Auto-channel text visibility follows the current shared value rather than the server's
        // switch_auto.
        if (BlockEditModeUtil.getInstance().getAutoChannel()) {
            mSwitchAutoText.setVisibility(View.VISIBLE);
        } else {
            mSwitchAutoText.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the click and check listeners; called at the end of each updateViewData that has data,
     * and setting a listener replaces the previous one rather than adding another. On the first
     * load the checkboxes are set before these listeners exist, so their initial states do not
     * trigger navigation.
     */
    private void updateLocalEvent() {

        View backIcon = mLocalView.findViewById(ResUtils.getId("title_back_layout"));
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first tries to save through onBack; only when nothing changed does it
                // finish the operation.
                if (!onBack()) {
                    mOperation.finish();
                }
            }
        });

        View defaultChannelItem = mLocalView.findViewById(ResUtils.getId("default_channel"));
        defaultChannelItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOperation != null) {
                    mOperation.nextView("setting-channel");
                }
            }
        });

        View noPwdItem = mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
        noPwdItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOperation != null) {
                    mOperation.nextView("setting_nopwd");
                }
            }
        });

        // Checking the box shows the amount row and opens the setting_nopwd page to choose a
        // limit; unchecking only hides the row and restores the unchecked label.
        mNoPwdCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                View noPwdValueItem = mLocalView.findViewById(ResUtils.getId("nopwd_value_item"));
                updateNoPwdItemValue(isChecked);
                if (isChecked) {
                    noPwdValueItem.setVisibility(View.VISIBLE);
                    if (mOperation != null) {
                        mOperation.nextView("setting_nopwd");
                    }
                } else {
                    noPwdValueItem.setVisibility(View.GONE);
                }
            }
        });

        mUseJfbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

    }

    @Override
    public boolean onBack() {
        // Returns true whenever a change exists, so the back handler does not finish. With
        // mAuthAction present, the changes go as that action's "param" with nativeValidate set to
        // true. Otherwise a password dialog is shown with the same changes.
        boolean result = false;
        if (isSettingChange()) {
            JSONObject paramJson = prepareSaveData();
            if (mAuthAction != null && paramJson != null) {
                paramJson.put("nativeValidate", true);
                mAuthAction.put("param", paramJson);
                FlybirdActionType type = new FlybirdActionType();
                type.parseAction(mAuthAction);
                super.processEvent(type);
            } else {
                showSettingDialog(mSPassWordPay, paramJson);
            }
            result = true;
        }

        return result;
    }

    @Override
    public void reShowSettingDialog() {
        // Posts to the UI thread so the dialog is built there whatever thread calls this;
        // exceptions are logged and not rethrown.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject paramJson = prepareSaveData();
                    showSettingDialog(mSPassWordPay, paramJson);
                } catch (Exception e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        });
    }

    /**
     * Holds only changed keys: switches that differ from their server baseline, plus any amount,
     * channel or auto-channel value that BlockEditModeUtil flags as changed. For example, turning
     * only jfb on yields {"switch_jfb":true}, and with no changes the object is empty.
     */
    private JSONObject prepareSaveData() {
        JSONObject paramJson = new JSONObject();
        if (mNoPwdCheck.isChecked() != mSwitchNoPwd) {
            paramJson.put("switch_nopwd", mNoPwdCheck.isChecked());
        }

        if (mUseJfbCheck.isChecked() != mSwitchJfb) {
            paramJson.put("switch_jfb", mUseJfbCheck.isChecked());
        }

        if (BlockEditModeUtil.getInstance().isNoPwdValueChange()) {
            paramJson.put("nopwd_limit_default", BlockEditModeUtil.getInstance().getNopwdSubmitValue());
        }
        if (BlockEditModeUtil.getInstance().isSubmitValueChange()) {
            paramJson.put("channel", BlockEditModeUtil.getInstance().getSubmitValue());
        }
        if (BlockEditModeUtil.getInstance().isAutoChannelChange()) {
            paramJson.put("switch_auto", BlockEditModeUtil.getInstance().getAutoChannel());
        }
        return paramJson;
    }

    private void processMainSettingEvent() {
        // A setting request is posted as an MspMessage with mType 11 and mWhat 2001, carrying the
        // trade's external info, and then a loading view is shown. Any other bizId loads its data
        // by processing the forward action.
        if (ExternalinfoUtil.isSettingRequest(mBizId)) {

            TradeManager tm = TradeManager.getInstance();
            Trade trade = tm.getTradeByBizId(mBizId);
            MspMessage msg = new MspMessage(mBizId, 16, 2000, trade.getExternalInfo());
            msg.mType = 11;
            msg.mWhat = 2001;
            MsgSubject.getInstance().distributeMessage(msg);
            mOperation.showLocalViewLoading();

        } else {
            FlybirdActionType type = new FlybirdActionType();
            JSONObject actionJson = new JSONObject(SETTING_MAIN_PARAMS);
            type.parseAction(actionJson);
            super.processEvent(type);
        }
    }

    /**
     * Checks the same conditions prepareSaveData uses for adding keys, so it is true exactly when
     * that object would be non-empty.
     */
    private boolean isSettingChange() {
        boolean isChange = false;
        if (mNoPwdCheck.isChecked() != mSwitchNoPwd) {
            isChange = true;
        } else if (mUseJfbCheck.isChecked() != mSwitchJfb) {
            isChange = true;
        } else if (BlockEditModeUtil.getInstance().isNoPwdValueChange()
                || BlockEditModeUtil.getInstance().isSubmitValueChange()
                || BlockEditModeUtil.getInstance().isAutoChannelChange()) {
            isChange = true;
        }
        return isChange;
    }

    /**
     * Called by the no-password checkbox listener. It uses the server amount mNoPwdValueString,
     * not the pending one onResume prefers, and it leaves mNoPwdValueText unchanged.
     */
    private void updateNoPwdItemValue(boolean show) {
        if (show) {
            String formatArgs = mNoPwdValueString;
            if (mNoPwdFunOpen) {
                formatArgs = formatArgs + mContext.getString(ResUtils.getStringId("flybird_yuan_bi"));
            } else {
                formatArgs = formatArgs + mContext.getString(ResUtils.getStringId("flybird_yuan_ri"));
            }
            mNoPwdLabelText.setText(mContext.getString(ResUtils.getStringId("flybird_setting_nopwdcheck_label"),
                    formatArgs));

        } else {
            if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
                mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
            }
        }

    }

    @Override
    public void updateViewData(FlybirdWindowFrame frame) {
        // Does nothing when the frame has no window data. Otherwise each key present in "data"
        // updates its widget and baseline, and absent keys leave the current state as it was.
        if (frame.getmWindowData() != null) {
            super.updateViewData(frame);
            mFrame = frame;
            JSONObject dataJson = frame.getmWindowData().optJSONObject("data");

            if (dataJson.has("switch_jfb")) {
                mSwitchJfb = dataJson.optBoolean("switch_jfb");
                if (mSwitchJfb) {
                    mUseJfbCheck.setChecked(true);
                } else {
                    mUseJfbCheck.setChecked(false);
                }
            }

            // Sets both the current and the default auto-channel flags in BlockEditModeUtil to the
            // server value, besides toggling the text.
            if (dataJson.has("switch_auto")) {
                if (dataJson.optBoolean("switch_auto")) {
                    mSwitchAutoText.setVisibility(View.VISIBLE);
                    BlockEditModeUtil.getInstance().setIsAutoChannel(true);
                    BlockEditModeUtil.getInstance().setIsAutoChannelDefault(true);
                } else {
                    mSwitchAutoText.setVisibility(View.GONE);
                    BlockEditModeUtil.getInstance().setIsAutoChannel(false);
                    BlockEditModeUtil.getInstance().setIsAutoChannelDefault(false);
                }
            }

            // Read before switch_nopwd below, which formats this amount; nopwd_new_func_open is
            // also read first because it picks the suffix.
            if (dataJson.has("nopwd_limit_default")) {
                mNoPwdValueString = dataJson.optString("nopwd_limit_default");
            }

            if (dataJson.has("nopwd_tips")) {
                mNoPwdUnCheckLabelString = dataJson.optString("nopwd_tips");
            }

            if (dataJson.has("nopwd_new_func_open")) {
                mNoPwdFunOpen = dataJson.optBoolean("nopwd_new_func_open");
                BlockEditModeUtil.getInstance().setmNoPwdFunOpen(mNoPwdFunOpen);
            }

            if (dataJson.has("switch_nopwd")) {
                // For example, "100" with nopwd_new_func_open true shows "100" followed by
                // flybird_yuan_bi, both in the value text and inside the formatted label.
                mSwitchNoPwd = dataJson.optBoolean("switch_nopwd");
                if (mSwitchNoPwd) {
                    mNoPwdCheck.setChecked(true);
                    mNoPwdCheckItem.setVisibility(View.VISIBLE);
                    String formatArgs = mNoPwdValueString;
                    if (mNoPwdFunOpen) {
                        formatArgs = formatArgs + mContext.getString(ResUtils.getStringId("flybird_yuan_bi"));
                    } else {
                        formatArgs = formatArgs + mContext.getString(ResUtils.getStringId("flybird_yuan_ri"));
                    }
                    mNoPwdValueText.setText(formatArgs);
                    mNoPwdLabelText.setText(mContext
                            .getString(ResUtils.getStringId("flybird_setting_nopwdcheck_label"), formatArgs));
                } else {
                    mNoPwdCheck.setChecked(false);
                    mNoPwdCheckItem.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mNoPwdUnCheckLabelString)) {
                        mNoPwdLabelText.setText(mNoPwdUnCheckLabelString);
                    }
                }
            }

            // nopwd_show false hides the whole no-password section; true leaves the visibility set
            // above unchanged.
            if (dataJson.has("nopwd_show")) {
                boolean pwdShow = dataJson.optBoolean("nopwd_show");
                if (!pwdShow) {
                    mNoPwdCheckItem.setVisibility(View.GONE);
                    mLocalView.findViewById(ResUtils.getId("nopwd_check_item")).setVisibility(View.GONE);
                    mNoPwdLabelText.setVisibility(View.GONE);
                }
            }

            ImageView bxIconImageView = (ImageView) mLocalView.findViewById(ResUtils.getId("alipay_baoxian_icon"));
            TextView bxValueTextView = (TextView) mLocalView.findViewById(ResUtils.getId("alipay_boaxian_text"));
            // The row appears only when "asi" is present and ExternalinfoUtil reports that the
            // setting came from the account manager. An asi of 2 selects the open icon and text,
            // and any other value selects the closed ones.
            if (dataJson.has("asi") && ExternalinfoUtil.isSettingFromAccountManager(mBizId)) {
                if (dataJson.optInt("asi") == 2) {
                    bxIconImageView.setImageResource(ResUtils.getDrawableId("alipay_baoxian_open"));
                    bxValueTextView.setText(ResUtils.getStringId("flybird_baoxian_open_text"));
                } else {
                    bxIconImageView.setImageResource(ResUtils.getDrawableId("alipay_baoxian_close"));
                    bxValueTextView.setText(ResUtils.getStringId("flybird_baoxian_close_text"));
                }
                bxIconImageView.setVisibility(View.VISIBLE);
                bxValueTextView.setVisibility(View.VISIBLE);
                bxValueTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds an OpenUrl action whose params are the URL and "1", and processes
                        // it through this page.
                        FlybirdActionType.Type currentType = FlybirdActionType.Type.OpenUrl;
                        String[] params = {SETTING_BAOXIAN_URL, "1"};
                        currentType.setParams(params);
                        FlybirdActionType actionType = new FlybirdActionType(currentType);
                        processEvent(actionType);
                    };
                });
            } else {
                bxIconImageView.setVisibility(View.GONE);
                bxValueTextView.setVisibility(View.GONE);
            }

            // Bound last, after the checkboxes hold their server values.
            updateLocalEvent();
        }
    }
}
