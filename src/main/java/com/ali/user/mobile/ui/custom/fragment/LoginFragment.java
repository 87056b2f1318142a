/*
 * Runs the account-and-password login screen as a fragment inside a LoginActivity, and hands the
 * actual login calls to a LoginBusiness object created in onCreate. onCreateView inflates a layout
 * chosen by name, finds the views, wires the listeners and, for the Taobao app, may start an
 * automatic login from the LoginParam passed in the arguments. Accounts from the login history are
 * shown masked in the account box, while the unmasked name is kept in mCurrentSelectedAccount. The
 * isDropdownAccount flag tells getAccount which of the two to send. Results come back through
 * LoginResultListener, and check-code refreshes go through LoginCheckcodeListener.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.thread.BackgroundExecutor;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.core.util.StringUtil;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginHistoryAdapter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAccountAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.ScrollListener;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.utils.MonitorUtil;
import com.ali.user.mobile.utils.SecurityUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.Serializable;
import java.util.List;

/**
 * 账号登录
 */
@SuppressLint("NewApi")
public abstract class LoginFragment extends BaseFragment implements
        View.OnClickListener, View.OnLongClickListener, TextView.OnEditorActionListener {

    /**
     * Log tag used by the result listener when it writes to the Android log.
     */
    public static final String Tag = "Login.LoginFragment";
    /**
     * Bound to the main looper so the delayed scroll runnables posted from the password box touch
     * the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // 表单检查非空
    private EditTextHasNullChecker mHasNullChecker = new EditTextHasNullChecker();

    // 输入框
    private View mViewContainers;
    private AUTitleBar mTitleBar;

    private AUAutoCompleteTextView mAccountCompleteTextView;
    protected TextView mArrowDownView;
    protected AUAccountAutoCompleteTextView mAccountInputView;
    /* 验证码相关 */
    private AUCheckCodeGetter mLoginCheckCodeGetter;
    private AUInputBox mPasswordInputBox;
    private Button mLoginButton;
    private TextView mRegistView;
    private TextView mFindPwdView;
    private ImageView mHeadImage;
    /**
     * Unmasked account name of the chosen history entry; the input box shows only the
     * AccountUtil.hideAccount form of it.
     */
    private String mCurrentSelectedAccount;

    // 登录结果处理
    private LoginResultListener loginResultListener = new LoginResultListener();
    private LoginCheckcodeListener checkcodeListener = new LoginCheckcodeListener();

    /**
     * True while the account box holds a masked history name. In that state getAccount returns
     * mCurrentSelectedAccount, and any edit to the box clears it (see the TextWatcher in
     * initListener).
     */
    private boolean isDropdownAccount;


    private String mHeadImageUrl;

    /**
     * 历史登录信息
     */
    private LoginHistory loginHistory;
    private List<HistoryAccount> loginHistoryList;

    /**
     * Can become null: initListener replaces it with whatever the "key_loginParam" argument holds,
     * so callers check for null before use.
     */
    public LoginParam mLoginParam = new LoginParam();

    LoginParam savedParam;

    private LoginBusiness mLoginBusinessManager;

    private LoginHistoryAdapter<HistoryAccount> mLoginHistoryAdapter;
    /**
     * Set from the loginType of the history entry that is shown or picked: ALIPAY_ACCOUNT when it
     * matches that type string, otherwise TAOBAO_ACCOUNT.
     */
    private LoginType mLoginType = LoginType.TAOBAO_ACCOUNT;

    private View mScreenContainers;
    private boolean isNeedInputMethodPannel = true;


    /**
     * Vertical offset that setScrollerHight scrolls mViewContainers to; it is restored from the
     * saved state and defaults to 0.
     */
    private int scrollerHight = 0;
    /**
     * Gates both showing mHeadImage and loading an image into it; restored from the "headImage"
     * key of the saved state.
     */
    private boolean isNeedHeadImage = false;
    private boolean hasClickedSwithArrow = false;
    /**
     * Start of rendering in milliseconds, taken from the "startTime" argument or from the current
     * time when that is missing or not positive.
     */
    public long mRenderStartTime;

    /**
     * Casts the host to both BaseFragmentActivity and LoginActivity, so attaching to any other
     * activity type throws ClassCastException.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = (BaseFragmentActivity) activity;
        mScreenContainers = ((LoginActivity) activity).findViewById(R.id.loginContainer);

    }

    /**
     * onAttach runs before onCreate, so mAttachedActivity is already set when initService passes
     * it to LoginBusiness.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化service
        initService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 选择布局
        String PageName = null;
        // Layout name, IME flag, scroll offset and head-image flag are read from the saved state
        // only when one exists; otherwise the field defaults stand.
        if (savedInstanceState != null) {
            PageName = savedInstanceState.getString("key_fragment_login");
            isNeedInputMethodPannel = savedInstanceState
                    .getBoolean("isNeedInputMethodPannel");
            scrollerHight = savedInstanceState.getInt("scrollerHight");
            isNeedHeadImage = savedInstanceState
                    .getBoolean("headImage");

        }
        // Falls back to the default login layout when no name was saved or the saved name is
        // blank.
        if (StringUtil.isBlank(PageName)) {
            PageName = "alimember_fragment_login";
        }

        // The layout is resolved by resource name at runtime, so the saved name must match an
        // existing layout resource.
        int fg_layout_id = ResourceUtil.getLayoutId(PageName);

        // The order below matters: initView must fill the view fields before initListener wires
        // them, and initListener must load mLoginParam from the arguments before
        // loginAfterRegister reads it.
        View rootLayout = inflater.inflate(fg_layout_id, container, false);
        // 初始化布局
        initView(rootLayout);
        // 初始化控件监听
        initListener();
        // 初始化RDS监听
        initRds();

        // 为password输入框设置监听。
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener() {
            @Override
            public void scroll() {
                // Waits 200 ms so the keyboard can open first; setScrollerHight adds another 100
                // ms, so the scroll lands about 300 ms after the text change.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                }, 200);
            }
        });
        mPasswordInputBox
                .setEditTextOnTouchListener(new android.view.View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View arg0, MotionEvent arg1) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setScrollerHight();
                            }
                        }, 200);
                        // Returning false leaves the touch unconsumed, so the EditText still gets
                        // focus and places the cursor.
                        return false;
                    }
                });
        loginAfterRegister();
        return rootLayout;
    }

    /**
     * Prefills the account box from the stored login history. It only runs outside the Taobao app
     * and only when at least one history entry exists.
     */
    private void setUserAccountFromHistory() {
        loginHistory = SecurityGuardManagerWraper.getLoginHistory();
        if (loginHistory != null && loginHistory.accountHistory != null && loginHistory.accountHistory.size() > 0 &&
                !DataProviderFactory.getDataProvider().isTaobaoApp()) {
            int index = loginHistory.index;

            loginHistoryList = loginHistory.accountHistory;
            // 设置输入框
            if (index < 0 || index >= loginHistory.accountHistory.size()) {
                // An out-of-range index falls back to the last entry, e.g. 3 entries with index 5
                // gives index 2.
                index = loginHistory.accountHistory.size() - 1;
            }

            // Only entries whose alipayHid is 0 are used for the prefill; otherwise the box is
            // left as it is.
            if (loginHistory.accountHistory.get(index).alipayHid == 0) {
                mCurrentSelectedAccount = loginHistory.accountHistory.get(index).userInputName;
                isDropdownAccount = true;
                final String userInputName = AccountUtil
                        .hideAccount(mCurrentSelectedAccount);
                if (!TextUtils.isEmpty(userInputName)) {
                    mAccountCompleteTextView.getInputView()
                            .setText(userInputName);
                }
            }

        }
    }


    /**
     * Taobao-app path: with a token in mLoginParam it logs in at once, otherwise it focuses the
     * account box and opens the keyboard.
     */
    private void loginAfterRegister() {
        if (DataProviderFactory.getDataProvider().isTaobaoApp()) {//淘宝场景下默认弹出输入法
            String inputedAccount = mAccountCompleteTextView.getInputView().getText().toString();
            if (mLoginParam != null) {//用户手动登录里面为null
                initAccount(mLoginParam.loginAccount);
                if (TextUtils.isEmpty(mLoginParam.token)) {//如果不需要自动登录
                    showInputMethodPannel(mAccountCompleteTextView);
                } else {
                    getLoginParams(mLoginParam);
                    // getLoginParams has just copied isFromRegister into the business object. The
                    // flag is dropped again when the account about to log in differs from the one
                    // that was registered.
                    if (mLoginBusinessManager.isFromRegist
                            && !TextUtils.equals(
                            mLoginBusinessManager.registAccount,
                            mLoginParam.loginAccount)) {
                        mLoginBusinessManager.isFromRegist = false;
                    }
                    mLoginBusinessManager.login(mLoginParam);
                }
            } else if (TextUtils.isEmpty(inputedAccount)) {
                // With no parameters and an empty box, the text is reset to null before the
                // keyboard is shown.
                mAccountCompleteTextView.getInputView().setText(null);
                showInputMethodPannel(mAccountCompleteTextView);
            }
        }
    }

    /**
     * Empty or null names are ignored, and the cursor is placed after the last character.
     */
    private void initAccount(String loginAccount) {
        if (!TextUtils.isEmpty(loginAccount)) {
            mAccountCompleteTextView.getInputView().setText(loginAccount);
            mAccountCompleteTextView.getInputView()
                    .setSelection(loginAccount.length());
        }
    }

    @Override
    public void onDestroy() {
        // The progress dialog is dismissed before the business object is released and dropped, so
        // no login work can start from this fragment after it is destroyed.
        super.onDestroy();
        dismissProgress();
        mLoginBusinessManager.release();
        mLoginBusinessManager = null;
    }

    /**
     * 初始化数据层
     */
    private void initService() {
        // The login type is fixed to TAOBAO_ACCOUNT here, and this fragment is passed along with
        // the result listener that receives the outcomes.
        mLoginBusinessManager = new LoginBusiness(mAttachedActivity,
                LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
    }

    /**
     * 初始化控件
     */
    private void initView(View rootLayout) {
        // title
        mTitleBar = (AUTitleBar) ResourceUtil.findViewById(rootLayout,
                "titlebar");
        // main content
        mViewContainers = ResourceUtil.findViewById(rootLayout,
                "viewContainers");
        // The views are found by id name strings through ResourceUtil; the arrow and the inner
        // input view come from the composite account widget.
        mAccountCompleteTextView = (AUAutoCompleteTextView) ResourceUtil
                .findViewById(rootLayout, "accountInput");
        mArrowDownView = mAccountCompleteTextView.getDownArrowView();
        mAccountInputView = mAccountCompleteTextView.getInputView();

        mAccountInputView.setOnEditorActionListener(this);

        // 密码
        mPasswordInputBox = (AUInputBox) ResourceUtil.findViewById(rootLayout,
                "passwordInput");

        mLoginCheckCodeGetter = (AUCheckCodeGetter) ResourceUtil
                .findViewById(rootLayout, "checkCodeGetter");
        mLoginButton = (Button) ResourceUtil.findViewById(rootLayout,
                "loginButton");

        mRegistView = (TextView) ResourceUtil.findViewById(rootLayout,
                "linkRegister");
        mFindPwdView = (TextView) ResourceUtil.findViewById(rootLayout,
                "linkFindPwd");
        // The head image may be absent from a layout, which is why every use checks it for null.
        mHeadImage = (ImageView) ResourceUtil.findViewById(rootLayout, "headImage");
        if (isNeedHeadImage && mHeadImage != null) {
            mHeadImage.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 初始化布局监听
     */
    private void initListener() {
        // Reads the entry arguments: the login parameters, whether the user came from
        // registration, and the render start time.
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            // Bundle.get returns null when the key is absent, so this can overwrite the default
            // LoginParam with null.
            mLoginParam = (LoginParam) argBundle.get("key_loginParam");
            mLoginBusinessManager.isFromRegist = argBundle
                    .getBoolean("from_register");
            mRenderStartTime = argBundle
                    .getLong("startTime");
        }
        // Covers a missing or zero "startTime" argument by using the current time.
        if (mRenderStartTime <= 0) {
            mRenderStartTime = System.currentTimeMillis();
        }
        // 监听
        mTitleBar.setBackButtonListener(this);

        // This fragment is the click target for the clear button, the dropdown arrow, login,
        // find-password and register; onClick tells them apart by view id.
        mAccountCompleteTextView.setCleanButtonOnClickListener(this);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(this);

        mLoginCheckCodeGetter.setCheckCallback(checkcodeListener);
        mLoginButton.setOnClickListener(this);
        mFindPwdView.setOnClickListener(this);
        mRegistView.setOnClickListener(this);
        // 空值校验器
        initNullChecker();
        // 历史账号下拉框
        mAccountCompleteTextView.getInputView().setDropDownHeight(
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccountCompleteTextView.getInputView().setDropDownBackgroundResource(
                R.drawable.alimember_history_user_down);
        // With threshold 1 the history dropdown filters after one typed character; the switch
        // arrow lowers it to 0 and onItemClick sets it back to 1.
        mAccountCompleteTextView.getInputView().setThreshold(1);
        mAccountCompleteTextView
                .getInputView()
                .addTextChangedListener(
                        new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence s,
                                                      int start, int before, int count) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence s,
                                                          int start, int count, int after) {
                                // Runs on every change, including text set in code, so any edit
                                // drops the check code, scene, token and validate type held in
                                // mLoginParam.
                                cleanData();
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Editing a masked history name wipes the whole box and forgets
                                // the selected account, so a partly masked name can never be sent;
                                // callers that set text in code clear the flag first.
                                if (isDropdownAccount) {
                                    if (s.length() > 1) {

                                    }
                                    isDropdownAccount = false;
                                    mCurrentSelectedAccount = "";
                                    s.clear();
                                }
                            }
                        });
        // Reset after the watcher is attached so that no earlier state makes the first edit clear
        // the box.
        isDropdownAccount = false;
        if (!DataProviderFactory.getDataProvider().isTaobaoApp()) {
            // The history adapter is only built outside the Taobao app; readRecentHistory hops
            // back to the main thread through MainThreadExecutor.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    readRecentHistory();
                }
            });
        }

        // Email-address input variation for the account box.
        mAccountCompleteTextView.getInputView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        // 降级时关闭找回密码入口
        if (DataProviderFactory.getDataProvider() instanceof DefaultAppProvider && ((DefaultAppProvider) DataProviderFactory.getDataProvider()).isFindPWDDegrade()) {
            mFindPwdView.setVisibility(View.GONE);
        }

        // Fills loginHistory and loginHistoryList, which setRecentList and updateRecentList later
        // read.
        setUserAccountFromHistory();

        // 广播通知登录页已打开

        Intent intent = new Intent("com.ali.user.sdk.login.OPEN");
        // Sent through LocalBroadcastManager, so only receivers registered in this process with
        // the "com.ali.user.sdk.login.OPEN" action get it.
        LocalBroadcastManager.getInstance(
                mAttachedActivity.getApplicationContext())
                .sendBroadcast(intent);
    }

    /**
     * 空值校验器
     */
    private void initNullChecker() {
        // 第一个输入框
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        // Ties the login button to the account, password and check-code inputs; each input feeds
        // the checker through a TextWatcher.
        mHasNullChecker.addNeedCheckView(mAccountCompleteTextView
                .getInputView());
        mAccountCompleteTextView.getInputView()
                .addTextChangedListener(mHasNullChecker);

        // pwdInput
        mHasNullChecker.addNeedCheckView(mPasswordInputBox.getEtContent());
        mPasswordInputBox.getEtContent().addTextChangedListener(
                mHasNullChecker);

        // checkCodeInput
        mLoginCheckCodeGetter.getCheckCodeInput().getEtContent()
                .addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mLoginCheckCodeGetter
                .getCheckCodeInput().getEtContent());
    }

    private void initRds() {

    }

    /**
     * Runs on a background thread but does no work there; it only posts setRecentList to the main
     * thread, since that touches views.
     */
    private void readRecentHistory() {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                setRecentList();
            }
        });
    }

    /**
     * The fragment is passed twice, as the click and the long-click listener for the rows; those
     * land in onClick (id name) and onLongClick.
     */
    private void setRecentList() {
        mLoginHistoryAdapter = new LoginHistoryAdapter<HistoryAccount>(
                mAttachedActivity, this, this, loginHistoryList);
        mAccountCompleteTextView.getInputView().setAdapter(mLoginHistoryAdapter);
        updateRecentList();
    }


    /**
     * The arrow is shown only when at least one history entry exists. After that, a login account
     * given by the caller wins over the history.
     */
    private void updateRecentList() {
        if (mArrowDownView != null) {
            mArrowDownView
                    .setVisibility(
                            (loginHistoryList != null && loginHistoryList
                                    .size() > 0) ? View.VISIBLE
                                    : View.GONE);
            String inputedAccount = mAccountInputView.getText().toString();
            //第三方指定默认账号
            if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
                // The flag is cleared before initAccount so the TextWatcher does not wipe the text
                // being set.
                isDropdownAccount = false;
                mCurrentSelectedAccount = mLoginParam.loginAccount;
                initAccount(mCurrentSelectedAccount);
                if (TextUtils.isEmpty(mLoginParam.token)) {
                } else {
                    // A caller-supplied token means an automatic login, done the same way as in
                    // loginAfterRegister.
                    getLoginParams(mLoginParam);
                    if (mLoginBusinessManager.isFromRegist
                            && !TextUtils.equals(
                            mLoginBusinessManager.registAccount,
                            mLoginParam.loginAccount)) {
                        mLoginBusinessManager.isFromRegist = false;
                    }
                    mLoginBusinessManager.login(mLoginParam);

                }
            } else if (isDropdownAccount || TextUtils.isEmpty(inputedAccount)) {
                isDropdownAccount = false;
                if (loginHistory != null) {
                    int index = loginHistory.index;

                    if (loginHistoryList != null && loginHistoryList.size() > 0) {
                        HistoryAccount latestLoginAccount = null;
                        // 设置输入框
                        if (index < 0 || index >= loginHistoryList.size()) {
                            latestLoginAccount = loginHistoryList
                                    .get(0);
                        } else {
                            latestLoginAccount = loginHistoryList
                                    .get(index);
                        }
                        if (latestLoginAccount != null) {
                            mCurrentSelectedAccount = latestLoginAccount.userInputName;
                            final String latestLoginAccountName = AccountUtil
                                    .hideAccount(mCurrentSelectedAccount);
                            initAccount(latestLoginAccountName);

                            // Set only after the masked text is in place, so the next user edit
                            // clears it and getAccount returns the real name.
                            isDropdownAccount = true;
                            if (LoginType.ALIPAY_ACCOUNT.getType().equals(latestLoginAccount.loginType)) {
                                mLoginType = LoginType.ALIPAY_ACCOUNT;
                            } else {
                                mLoginType = LoginType.TAOBAO_ACCOUNT;
                            }
                        }
                    } else {
                        // With no history left, for example after the last entry was deleted, the
                        // account box is emptied.
                        mAccountInputView.setText(null);
                    }
                }
            }
        }
    }

    /**
     * Shows the progress dialog, then fills loginParam from the views and the history. It reads
     * the views, so it must run on the UI thread.
     */
    private void getLoginParams(LoginParam loginParam) {
        showProgress("登录中...");
        loginParam.loginAccount = getAccount();
        HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        // The device token key and user id come only from a history entry matching the account;
        // otherwise they are reset so that no values left from an earlier account are sent.
        if (historyAccount != null) {
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.havanaId = historyAccount.userId;
        } else {
            loginParam.deviceTokenKey = null;
            loginParam.havanaId = 0L;
        }

        loginParam.loginPassword = mPasswordInputBox.getEtContent().getText().toString();
        // Password validation is the default; a non-empty scene switches it to check-code
        // validation.
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = LoginType.TAOBAO_ACCOUNT.getType();
        if (!TextUtils.isEmpty(loginParam.scene)) {
            loginParam.validateTpye = LoginValidType.WITH_CHECK;
        }

        loginParam.tid = AppInfo.getInstance().getTid();
        SecurityUtil.startAntiTrojan(getAccount(), mAttachedActivity.getApplicationContext());

        // The check code is read even while its box is hidden, in which case it is whatever text
        // the box holds, often empty.
        loginParam.checkCode = mLoginCheckCodeGetter.getCheckCodeInput()
                .getEtContent().getText().toString();
        // The business object's isFromRegist follows the parameter, which callers may then turn
        // off when the account differs.
        mLoginBusinessManager.isFromRegist = loginParam.isFromRegister;
    }

    private String getAccount() {
        return isDropdownAccount ? mCurrentSelectedAccount : mAccountCompleteTextView.getInputView()
                .getText().toString();
    }

    /**
     * Parameters from the register or find-password flows are kept; otherwise all per-attempt
     * state is dropped. The check-code box is hidden in every case.
     */
    private void cleanData() {
        // 注册或找回密码流程保留原有参数
        if (mLoginParam != null && !mLoginParam.isFromRegister && !mLoginParam.isFoundPassword) {
            // checkcodeId
            if (mLoginParam.checkCodeId != null) {
                mLoginParam.checkCodeId = null;
            }

            if (mLoginParam.checkCode != null) {
                mLoginParam.checkCode = null;
            }

            if (!TextUtils.isEmpty(mLoginParam.scene)) {
                mLoginParam.scene = null;
            }

            if (!TextUtils.isEmpty(mLoginParam.token)) {
                mLoginParam.token = null;
            }
            if (mLoginParam.validateTpye != null) {
                mLoginParam.validateTpye = null;
            }
            if (mLoginParam.externParams != null) {
                // Only the "_ap_action" key is removed; other extra parameters stay.
                mLoginParam.externParams.remove("_ap_action");
            }
        }
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Some ids are resolved by name through ResourceUtil and others come straight from R.id;
        // both must exist in the inflated layout.
        if (id == ResourceUtil.getViewId("loginButton")) {
            // The click time is stored on the business object before the login starts.
            mLoginBusinessManager.mClickStartTime = System.currentTimeMillis();
            closeInputMethod(mLoginButton);
            // mLoginParam may have been nulled by the arguments, so a fresh one is made before it
            // is filled.
            if (mLoginParam == null) {
                mLoginParam = new LoginParam();
            }
            getLoginParams(mLoginParam);
            // 登录流程入口
            mLoginBusinessManager.login(mLoginParam);
            MonitorUtil.writeLog("login", "loginAccountInputView", getAccount(), mAttachedActivity);

        } else if (id == ResourceUtil.getViewId("linkRegister")) {
            if (mAttachedActivity != null) {
                // Falls back to the application context when no activity is attached.
                mLoginBusinessManager.toRegist(mAttachedActivity, null);
            } else {
                mLoginBusinessManager.toRegist(
                        DataProviderFactory.getApplicationContext(),null);
            }
            MonitorUtil.writeLog("register", "loginAccountInputView", getAccount(), mAttachedActivity);
        } else if (id == ResourceUtil.getViewId("linkFindPwd")) {
            mLoginBusinessManager.toForgetPassword(mAttachedActivity);
            MonitorUtil.writeLog("forget", "loginAccountInputView", null, mAttachedActivity);
        } else if (id == R.id.title_bar_back_button) {// 返回
            MonitorUtil.writeLog("cancel", "loginAccountInputView", null, mAttachedActivity);
            closeInputMethod(mLoginButton);
            // The back button closes the keyboard, then lets LoginActivity finish and notify.
            if (mAttachedActivity != null) {
                ((LoginActivity) mAttachedActivity).finishCurrentAndNotify();
            }
        } else if (id == R.id.accountClearButton) {
            // The clear button resets the head image to the default drawable; setHeadImg ignores
            // this unless head images are on.
            setHeadImg(ResourceUtil
                    .findDrawableById("alimember_account_headimage"));
        } else if (id == R.id.accountSwithArrow) {
            try {
                // Threshold 0 plus filter(null) makes the adapter list every history entry rather
                // than only those matching the typed text.
                mAccountInputView.showDropDown();
                mAccountInputView.setThreshold(0);
                //请求数据
                Filter filter = mLoginHistoryAdapter.getFilter();
                if (filter != null) {
                    filter.filter(null);
                }
            } catch (Exception e) {
                // Exceptions here, including the case where no adapter has been set, are caught
                // and printed so the click does nothing.
                e.printStackTrace();
            }

        } else if (id == R.id.name) {
            // History rows from the adapter carry this id, so a row tap ends up in onItemClick.
            onItemClick(v);
        }
    }

    /**
     * 用于切换账号的item点击时调用
     *
     * @param v
     */
    public void onItemClick(View v) {
        // The row's tag must be a HistoryAccount. Picking a different account than the current one
        // clears the password box; re-picking the same account keeps it.
        mAccountInputView.setThreshold(1);
        HistoryAccount loginHistory = (HistoryAccount) v.getTag();
        final String selectedUserName = AccountUtil.hideAccount(loginHistory.userInputName);
        if (LoginType.ALIPAY_ACCOUNT.getType().equals(loginHistory.loginType)) {
            mLoginType = LoginType.ALIPAY_ACCOUNT;
        } else {
            mLoginType = LoginType.TAOBAO_ACCOUNT;
        }

        if (TextUtils.isEmpty(mCurrentSelectedAccount) ||
                !mCurrentSelectedAccount.equals(loginHistory.userInputName)) {
            mCurrentSelectedAccount = loginHistory.userInputName;
            mPasswordInputBox.setText(null);
        }

        // The flag is false while the masked name is set, so the TextWatcher does not clear it,
        // and true afterwards so getAccount returns the real name.
        isDropdownAccount = false;
        if (!TextUtils.isEmpty(selectedUserName)) {
            mAccountInputView.setText(selectedUserName);
            mAccountInputView.setSelection(selectedUserName.length());
        }
        // Focus is moved back to the account box before the dropdown is closed.
        mAccountInputView.requestFocus();
        isDropdownAccount = true;
        mAccountInputView.dismissDropDown();

    }


    /**
     * Asks for confirmation before deleting a history row; returning true consumes the long press
     * so no click follows.
     */
    @Override
    public boolean onLongClick(final View view) {
        if (mAttachedActivity != null) {
            alert(mAttachedActivity.getResources().getString(
                    R.string.aliuser_account_remove_title),
                    mAttachedActivity.getResources().getString(
                            R.string.aliuser_account_remove_info),
                    mAttachedActivity.getResources().getString(
                            R.string.aliuser_account_remove_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The HistoryAccount is read from the row's tag when the user
                            // confirms. The analytics hit and the deletion both run on a
                            // background thread.
                            final HistoryAccount loginHistory = (HistoryAccount) view.getTag();
                            BackgroundExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    final UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder(
                                            "Page_Login1",
                                            "Page_Login1_Button-DeleteUser");
                                    UTAnalytics.getInstance().getDefaultTracker()
                                            .send(lHitBuilder.build());
                                    deleteAccount(loginHistory);
                                }
                            });

                        }
                    },
                    mAttachedActivity.getResources().getString(
                            R.string.aliuser_account_remove_cancel), null);
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 257 with result 258, 259 or 0; every result is still passed on to
        // the superclass at the end.
        if (requestCode == 257) {
            if (resultCode == 258
                    || resultCode == 0
                    || resultCode == 259) {
                // Result 0, or an "action" extra of "quit", resets the per-attempt parameters and
                // the password and stops here.
                if ((data != null && "quit".equals(data.getStringExtra("action"))) || resultCode == 0) {
                    cleanData();
                    mPasswordInputBox.getEtContent().setText("");
                    return;
                } else {
                    // Result 259 with data logs in again with the returned H5 query string,
                    // preferring the parameters held by LoginActivity when it has any.
                    if (data != null && resultCode == 259) {
                        String h5QueryString = data
                                .getStringExtra("aliusersdk_h5querystring");
                        if (mAttachedActivity != null && ((LoginActivity) mAttachedActivity).getLoginParam() != null) { //联合登录扫码弹层使用
                            mLoginParam = ((LoginActivity) mAttachedActivity).getLoginParam();
                        }
                        mLoginParam.h5QueryString = h5QueryString;
                        getLoginParams(mLoginParam);
                        mLoginBusinessManager.login(mLoginParam);
                    } else if (mLoginParam != null && mLoginParam.externParams != null && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) { //compass事务id重新登录
                        mLoginParam.h5QueryString = data == null ? null : data
                                .getStringExtra("aliusersdk_h5querystring");
                        getLoginParams(mLoginParam);
                        mLoginBusinessManager.login(mLoginParam);
                    } else if (mAttachedActivity != null && ((LoginActivity) mAttachedActivity).mLoginParam != null) { //联合登录初始化使用
                        mLoginParam = ((LoginActivity) mAttachedActivity).mLoginParam;
                        mLoginParam.h5QueryString = data == null ? null : data
                                .getStringExtra("aliusersdk_h5querystring");
                        getLoginParams(mLoginParam);
                        mLoginBusinessManager.login(mLoginParam);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fetches the image from mHeadImageUrl on a background thread and applies it on the main
     * thread through setHeadImg; it does nothing unless head images are on and the view exists.
     */
    public void loadHeadImg() {
        if (isNeedHeadImage && mHeadImage != null) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Drawable drawable = DrawableUtil.getDrawableFromUrl(mHeadImageUrl);
                    // The drawable is applied only when a URL is set.
                    if (mHeadImageUrl != null) {
                        setHeadImg(drawable);
                    }
                }
            });
        }
    }

    /**
     * Posts to the main thread so it can be called from the background loader.
     */
    private void setHeadImg(final Drawable drawable) {
        if (isNeedHeadImage && mHeadImage != null) {
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mHeadImage.setImageDrawable(drawable);
                }
            });
        }
    }

    /**
     * Posts with a 100 ms delay on the main-looper handler; the scroll goes to x 0 and the stored
     * vertical offset.
     */
    private void setScrollerHight() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewContainers.scrollTo(0, scrollerHight);
            }
        }, 100);
    }

    /**
     * Runs on a background thread. The entry is removed from storage in every case, but the list
     * is reloaded and the UI refreshed only when it was in the in-memory list.
     */
    private void deleteAccount(final HistoryAccount loginHistory) {
        boolean reslut = loginHistoryList.remove(loginHistory);
        SecurityGuardManagerWraper.removeHistoryAccount(loginHistory);
        if (reslut) {
            // The list is reloaded from storage instead of keeping the locally edited one, so the
            // adapter shows what is stored.
            loginHistoryList = SecurityGuardManagerWraper.getHistoryAccounts();
            MainThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    notifyChange(loginHistory);
                }
            });
        }
    }

    /**
     * Gives the adapter the new list, redraws it and reruns updateRecentList. That may put the
     * next entry into the account box or empty it when none are left.
     */
    private void notifyChange(HistoryAccount loginHistory) {
        mLoginHistoryAdapter.afterDeleteHistory(loginHistoryList);
        mLoginHistoryAdapter.notifyDataSetChanged();
        updateRecentList();
    }

    /**
     * 登录结果处理
     */
    private class LoginResultListener implements LoginResultFilter {
        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData resultData, final boolean isFromRegist) {
            // The response goes to the global AliUserLogin caller; the local SUCCESS broadcast is
            // sent only when it reports back through notifyPacelable.
            AliUserLogin.mLoginCaller.filterLogin(resultData, new AbsNotifyFinishCaller() {
                @Override
                public void notifyPacelable(Parcelable pacel) {
                    // 广播通知登录成功
                    Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                    // Tells receivers whether this login followed a registration.
                    intent.putExtra("from_register", isFromRegist);
                    LocalBroadcastManager.getInstance(
                            DataProviderFactory.getApplicationContext())
                            .sendBroadcast(intent);
                }

                @Override
                public void notifySerializable(Serializable serializable) {
                    // A Serializable result is only logged.
                    Log.e(Tag, "notifySeri");
                }
            });

        }

        @Override
        public void onError(
                MtopMloginServiceLoginResponseData unifyLoginRes) {
        }

        @Override
        public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
            // A null drawable keeps the previous image, but the check-code box is shown and its
            // animation stopped either way.
            if (checkCodeDrawable != null) {
                mLoginCheckCodeGetter.setCheckCodeImg(checkCodeDrawable);
            }
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
            // Re-runs the empty-field check so the login button state reflects the check-code
            // input that has just appeared.
            mHasNullChecker.validate();
        }

        @Override
        public void onErrorReLogin() {

        }

        @Override
        public void onResetCheckCode() {

        }

    }

    // 刷新验证码
    private class LoginCheckcodeListener implements
            AUCheckCodeGetter.CheckCodeGetCallback {
        @Override
        public void onRefresh() {
            // The refresh control on the check-code box asks the business object for a new check
            // code.
            mLoginBusinessManager.reloadCheckCode();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME "next" in the account box moves focus to the password box.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
                if (null != mPasswordInputBox) {
                    mPasswordInputBox.requestFocus();
                }
                break;
            default:
                break;
        }

        // Returns true for every action, which consumes it, so the keyboard's own handling of
        // done, go and similar actions does not run.
        return true;
    }


}
