/*
 * A login screen for accounts already saved on the device. It reads the stored login history,
 * shows each account's head image as a page in a ViewPager with one dot per account, and logs in
 * the selected account with the typed password and optional check code through LoginBusiness.
 * mIndex ties the pager, the masked name, the password hint and the history entry that
 * getLoginParams reads. Fragment callbacks set things up in order: onAttach creates LoginBusiness,
 * onCreate reads history and arguments, and afterViews wires listeners and may log in at once. A
 * long press on an avatar posts a message to myHandler, which offers to remove that account, and
 * LoginResultListener handles the server's replies.
 */
package com.ali.user.mobile.ui.custom.fragment;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.biz.LoginBusiness;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.AccountUtil;
import com.ali.user.mobile.utils.BackgroundExecutor;
import com.ali.user.mobile.utils.ImageLoader;
import com.ali.user.mobile.utils.MD5;
import com.ali.user.mobile.utils.MainThreadExecutor;
import com.ali.user.mobile.utils.ResourceUtil;
import com.ali.user.mobile.utils.SDKExceptionHelper;
import com.ali.user.mobile.utils.StringUtil;
import com.ali.user.mobile.webview.WebViewActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the saved-account login page. Subclasses bind the view fields before calling
 * afterViews. Only mSwitchTextView and mFindPwdTextView are null-checked there; afterViews and the
 * methods it calls use the rest directly. The fragment is also the click listener for its buttons
 * and title bar.
 */
public abstract class BaseAccountFragment extends BaseFragment implements
                                                              View.OnClickListener {

    /**
     * Page key passed with each SecurityGuardManagerWraper call in initPageViews.
     */
    public static final String PAGE_NAME = "P_login";
    private static final String TAG = "login.BaseAccountFragment";
    /**
     * Loaded once in onCreate. When it is null, onActivityCreated sends the user to LoginActivity
     * instead.
     */
    private LoginHistory history;
    /**
     * onCreate replaces the default with the argument bundle's param. getLoginParams refills it
     * before each login, and onActivityResult may swap in the host activity's param.
     */
    protected LoginParam                mLoginParam                 = new LoginParam();
    /**
     * Accounts in the same order as the pager pages and the dots, so one position indexes all
     * three. Entries are removed through the long-press dialog.
     */
    protected List<HistoryAccount> listAccounts;
    protected TextView                  mUserName;
    protected View                      mCheckCodeRefresh;
    protected Button                    mLoginButton;
    protected TextView                  mSwitchTextView;
    protected AUTitleBar                mTitleBar;
    protected TextView                  mFindPwdTextView;
    protected ImageView                 mCheckCodeImage;
    protected EditText                  mCheckCodeInput;
    protected EditText mPassWordEditText;
    /**
     * Must stay within [0, listAccounts.size()) because getLoginParams and initAccount call
     * listAccounts.get(mIndex) without a bounds check.
     */
    protected int mIndex = 0; // 头像index    
    protected FragmentManager mFragmentManager;
    protected LinearLayout mDotsLayout;
    protected ViewPager mViewPager;
    protected ImageLoader imageLoader;
    protected HistoryAccountPagerAdapter mPagerAdapter;
	
    /**
     * initViewChain registers the login button and both inputs with it. onDestroy detaches it from
     * the inputs and sets the field to null.
     */
    protected EditTextHasNullChecker    mHasNullChecker;

    /**
     * Created in onAttach, or in onResume if missing. onDestroy releases it and sets it to null.
     */
    protected LoginBusiness             mLoginBusiness;
    /**
     * Built when the field is initialised, so it already exists when onAttach passes it to the new
     * LoginBusiness.
     */
    private LoginResultListener loginResultListener = new LoginResultListener();
    public long mRenderStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasNullChecker = new EditTextHasNullChecker();
        // Falls back to getHistoryAccounts when the history has no account list or an empty one.
        history=SecurityGuardManagerWraper.getLoginHistory();
        if(history!=null){
        	listAccounts=history.accountHistory;
        	if(listAccounts==null||listAccounts.size()==0){
        		listAccounts = SecurityGuardManagerWraper.getHistoryAccounts();
        	}
            // history.index is used only when it lies inside the list. Otherwise mIndex keeps 0;
            // for example, index 3 with two accounts leaves page 0 selected.
            if(listAccounts!=null&&history.index<listAccounts.size()&&history.index>=0){
            	mIndex=history.index;
            }
        }

        imageLoader = ImageLoader.getInstance();
        // initParams writes flags into mLoginBusiness. That works because onAttach, which creates
        // it, always runs before onCreate.
        initParams();
    }

    /**
     * Subclasses call this after binding views. It fills the pager first and then attaches
     * listeners and the empty-input checker, so the controls are ready before any auto-login.
     */
    protected void afterViews() {
        initAccount();

        if (mSwitchTextView != null) {
            mSwitchTextView.setOnClickListener(this);
        }
        if (mFindPwdTextView != null) {
            mFindPwdTextView.setOnClickListener(this);
        }

        mLoginButton.setOnClickListener(this);
        mTitleBar.setBackButtonListener(this);
        mTitleBar.setRightButtonListener(this);
        initViewChain();
        if (mLoginParam != null) {
            // Without a token the user has to type a password, so the keyboard opens on the
            // password field. With a token the login starts at once, using whatever the inputs
            // hold.
            if (TextUtils.isEmpty(mLoginParam.token)) {
                showInputMethodPannel(mPassWordEditText);
            } else {
                getLoginParams(mLoginParam);
                // Drops the "from registration" flag when the account about to log in is not the
                // one just registered, so registration handling does not carry over to a different
                // account.
                if (mLoginBusiness.isFromRegist
                        && !TextUtils.equals(mLoginBusiness.registAccount,
                        mLoginParam.loginAccount)) {
                    mLoginBusiness.isFromRegist = false;
                }
                mLoginBusiness.login(mLoginParam);
            }
        }
        // Local broadcast telling listeners in this app process that the saved-account page has
        // opened.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext())
                .sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**
     * Shows the progress dialog and then copies the selected history entry and the current inputs
     * into loginParam. It needs a non-null listAccounts and an in-range mIndex, or get() throws.
     */
    protected void getLoginParams(LoginParam loginParam) {
        showProgress(mAttachedActivity.getResources().getString(
                R.string.aliuser_login_ing));

        HistoryAccount historyAccount = listAccounts.get(mIndex);
        if (historyAccount != null) {
            loginParam.loginAccount = historyAccount.userInputName;
            loginParam.havanaId = historyAccount.userId;
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.loginType = historyAccount.loginType;
            // An alipayHid of 0 means "none" and is stored as null rather than 0.
            loginParam.alipayHid = historyAccount.alipayHid == 0 ? null : historyAccount.alipayHid;
        }

        loginParam.loginPassword = mPassWordEditText.getText().toString();
        // Adding "" turns the Editable into a String; an empty input gives "".
        loginParam.checkCode = mCheckCodeInput.getText()+"";
        loginParam.tid = DataProviderFactory.getDataProvider().getTID();
        loginParam.isFromAccount = true;
    }

    /**
     * Registers the login button and both inputs with mHasNullChecker and routes every text edit
     * in the two inputs to it.
     */
    private void initViewChain() {
        mHasNullChecker.addNeedEnabledButton(mLoginButton);

        mHasNullChecker.addNeedCheckView(mPassWordEditText);
        mPassWordEditText.addTextChangedListener(mHasNullChecker);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
    }

    /**
     * Clears the one-time scene, token and "_ap_action" extern param so a later login does not
     * reuse them. A param that came from registration is left untouched.
     */
    private void cleanDataHolder() {
        if (mLoginParam != null && !mLoginParam.isFromRegister) {
            mLoginParam.scene = null;
            mLoginParam.token = null;

            if (mLoginParam.externParams != null) {
                mLoginParam.externParams.remove("_ap_action");
            }
        }
    }

    protected void cleanData() {
        cleanDataHolder();
        resetCheckCode();
    }

    /**
     * Clearing checkCodeId matters because getLoginParams resets checkCode from the input but
     * never touches the id, so a stale id would otherwise go out with the next login.
     */
    protected void resetCheckCode() {
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mCheckCodeInput.setVisibility(View.GONE);
        mCheckCodeImage.setVisibility(View.GONE);
        mCheckCodeRefresh.setVisibility(View.GONE);
    }

    private void initAccount() {

        if (listAccounts != null && listAccounts.get(mIndex) != null){
            // hideAccount masks the stored name before it is displayed.
            mUserName.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
        }
        initPageViewer();
    }

    
    /**
     * Rebuilds the pager from listAccounts: a new adapter, the head-image URLs, fresh dots, the
     * restored selection and the page listener. It runs from afterViews and again after an account
     * is removed.
     */
    public void initPageViewer(){
    	mPagerAdapter=new HistoryAccountPagerAdapter(mAttachedActivity);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.title_bar_icon_separate));
    	initData();
        mDotsLayout.removeAllViews();
        initDots(listAccounts.size(),mDotsLayout);
        // After a rebuild, the selection returns to the stored history index when that index is in
        // range, and to page 0 otherwise.
        if(history!= null&&history.accountHistory!=null&&history.index<history.accountHistory.size()&&history.index>=0){
        	mIndex=history.index;
        }else{
        	mIndex=0;
        }
        if (mIndex >= 0){
        	mViewPager.setCurrentItem(mIndex);
        	mUserName.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
        	// A non-zero alipayHid switches to the alternative password hint and hides the
        	// find-password link; zero restores the default hint and shows the link.
        	// onPageSelected applies the same rule.
        	if(!(listAccounts.get(mIndex).alipayHid==0)){
        		mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
        		mFindPwdTextView.setVisibility(View.GONE);
        	}
        	else
        	{
        		mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
        		mFindPwdTextView.setVisibility(View.VISIBLE);
        	}
        }
        // setOnPageChangeListener keeps a single listener, so calling initPageViewer again
        // replaces the listener rather than adding another one.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the dot at the new position is marked selected; all the others are cleared.
                for (int i=0;i<mDotsLayout.getChildCount();i++){
            		if(i == position)
            			mDotsLayout.getChildAt(i).setSelected(true);
                	else mDotsLayout.getChildAt(i).setSelected(false);
                }
                mUserName.setText(AccountUtil.hideAccount(listAccounts.get(position).userInputName));
                if(!(listAccounts.get(position).alipayHid==0)){
            		mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
            		mFindPwdTextView.setVisibility(View.GONE);
            	}
            	else
            	{
            		mPassWordEditText.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
            		mFindPwdTextView.setVisibility(View.VISIBLE);
            	}
                // Storing the position makes the next getLoginParams log in the account now on
                // screen.
                mIndex=position;
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
                
    }

    /**
     * Adds one dot per account and marks the one at mIndex as it stands when called;
     * initPageViewer recomputes mIndex only after this. For example, count 3 with mIndex 1 gives
     * three visible dots with the second selected, while a count of 0 or 1 hides the row.
     */
    private void initDots(int count,LinearLayout mGuideDots) {
        for (int j = 0; j < count; j++) {
        	mGuideDots.addView(initDot());
        }
        if (mIndex < count && mIndex >= 0 && mGuideDots.getChildAt(mIndex) != null)
            mGuideDots.getChildAt(mIndex).setSelected(true);
        if (count <= 1)
        	mGuideDots.setVisibility(View.GONE);
        else 
        	mGuideDots.setVisibility(View.VISIBLE);
    }

    private View initDot() {
        // Inflated with no parent; initDots adds the view to the dot row.
        return LayoutInflater.from(mAttachedActivity.getApplicationContext()).inflate(R.layout.aliuser_layout_dot, null);
    }
    
    /**
     * Collects each account's headImg in list order, so page i shows account i.
     */
    private void initData() {
        List<String> list = new ArrayList<String>();
        for (HistoryAccount historyAccount : listAccounts) {
            list.add(historyAccount.headImg);
        }
        // Keeping every page instantiated means swiping does not destroy pages and start their
        // image loads again.
        mViewPager.setOffscreenPageLimit(list.size());
        mPagerAdapter.addAll(list);
    }  
    
    protected void setCheckCodeVisible() {
        mCheckCodeInput.setVisibility(View.VISIBLE);
        mCheckCodeImage.setVisibility(View.VISIBLE);
        mCheckCodeRefresh.setVisibility(View.VISIBLE);
    }

    /**
     * Registers the username, login button and password controls with SecurityGuardManagerWraper
     * under PAGE_NAME, one control key for each.
     */
    @Override
    protected void initPageViews() {
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        SecurityGuardManagerWraper.onKeyDown(mUserName, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onFocusChange(mUserName, PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_user");
        SecurityGuardManagerWraper.onFocusChange(mLoginButton, PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onKeyPwdDown(mPassWordEditText, PAGE_NAME, "l_pwd");
    }

    @Override
    public void onClick(final View v) {
        // View ids are looked up by resource name through ResourceUtil on each click; an id that
        // matches none of the four is ignored.
        int id = v.getId();
        if (id == ResourceUtil.getViewId("registNewUser")) {
            mLoginBusiness.toRegist(mAttachedActivity, null);
        } else if (id == ResourceUtil.getViewId("loginFindPwd")) {
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        } else if (id == ResourceUtil.getViewId("loginButton")) {
            // The click time is recorded before the keyboard closes and the login starts, so
            // LoginBusiness can time the request from the tap.
            mLoginBusiness.mClickStartTime = System.currentTimeMillis();
            closeInputMethod(mLoginButton);
            loginInCurrentEnv();
        } else if (id == ResourceUtil.getViewId("title_bar_back_button")) {
            closeActivity();
        }
    }

    /**
     * Closes the keyboard, then asks the host to finish only when it is a UserAccountActivity; any
     * other host is left open.
     */
    protected void closeActivity() {
        closeInputMethod(mLoginButton);
        if((null != mAttachedActivity) && (mAttachedActivity instanceof UserAccountActivity)){
            ((UserAccountActivity)mAttachedActivity).finishCurrentAndNotify();
        }
    }

    /**
     * Without a device tokenKey it goes straight to the generic forget-password flow. Otherwise it
     * asks the server, on BackgroundExecutor, for recovery URLs for this account, then builds the
     * choices on the main thread through MainThreadExecutor.
     */
    protected void findPassword() {
    	final HistoryAccount  historyAccount = listAccounts.get(mIndex);
        if (StringUtil.isEmpty(historyAccount.tokenKey))
                mLoginBusiness.toForgetPassword(mAttachedActivity);
        else {
        	BackgroundExecutor.execute(new Runnable() {

                @Override
                public void run() {
					try {
						MtopFoundPasswordResponseData responseData = UrlFetchServiceImpl.getInstance()
                                .foundPassword(historyAccount.userId, historyAccount.tokenKey);
						// A null response is reported to the user as a network error.
						if (responseData == null) {
                        mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(
                                R.string.network_error), Toast.LENGTH_SHORT);
                        return;
                    }
                    // url maps each option label to its address, and keyList keeps the labels in
                    // insertion order with the phone option first. That order is why position 0 in
                    // the dialog below is the phone option whenever both options exist.
                    final Map<String, String> url = new HashMap<String, String>();
                    final List<String> keyList = new ArrayList<String>();
                    if (!StringUtil.isEmpty(responseData.mobileLoginUrl)) {
                    	String mobileLogin=getResources().getString(
                                R.string.find_pwd_phone_hint, AccountUtil.hideAccount(responseData.secMobile));
                        url.put(mobileLogin, responseData.mobileLoginUrl);
                        keyList.add(mobileLogin);
                    }
                    if (!StringUtil.isEmpty(responseData.passwordFindUrl)) {
                    	String findPwd=getResources().getString(R.string.alimember_alert_findpwd);
                        url.put(findPwd, responseData.passwordFindUrl);
                        keyList.add(findPwd);
                    }

                    MainThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Two or more options open a list dialog with a cancel item added at
                            // the end; exactly one opens its page directly; none shows a
                            // network-error toast.
                            if (keyList.size() > 1) {
                                keyList.add(getResources().getString(R.string.confirm_cancel));
                                final String[] items = keyList.toArray(new String[keyList.size()]);
                                mActivityHelper.alertList(items, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cancel item is recognised by comparing its label
                                        // text, not its position.
                                        if (StringUtil.equals(getResources().getString(R.string.confirm_cancel), items[which])) {
                                            mActivityHelper.dismissAlertDialog();
                                        } else {
											Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("UrlKey", url.get(items[which]));
											intent.putExtra("UrlFromAccount", true);
											HistoryAccount account = listAccounts.get(mIndex);
											if (account != null){
												intent.putExtra("UrlLoginId", account.userInputName);
											}
                                            // The first item gets scene "1016" and any later item
                                            // gets "1014".
                                            if (which == 0) {
                                            	intent.putExtra("UrlScene", "1016");
                                            } else {
                                            	intent.putExtra("UrlScene", "1014");
                                            }
                                            mAttachedActivity.startActivity(intent);
                                        }
                                    }
                                }, true);
                            } else if (keyList.size() == 1) {
								Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.putExtra("UrlKey", url.get(keyList.get(0)));
								// The single-option path always uses scene "1014", whichever URL
								// it holds.
								intent.putExtra("UrlScene", "1014");
								intent.putExtra("UrlFromAccount", true);
								mAttachedActivity.startActivity(intent);
                            } else {
                                mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(
                                        R.string.network_error), Toast.LENGTH_SHORT);
                            }
                        }
                    });
					} catch (RpcException e) {
						// RpcException goes to SDKExceptionHelper; this try block catches no other
						// exception type.
						SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
					}
                }

            });
        }
    }

    /**
     * Same as the login-button path, except that any open alert dialog is dismissed first.
     */
    protected void clickLogin() {
        mLoginBusiness.mClickStartTime = System.currentTimeMillis();
        closeInputMethod(mLoginButton);
        dismissAlertDialog();
        loginInCurrentEnv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 257 with result 258, 0 or 259; every other case falls through to
        // the superclass.
        if (requestCode == 257) {
            if (resultCode == 258
                    || resultCode == 0
                    || resultCode == 259) {
                // Result 0 (Activity.RESULT_CANCELED) or a "quit" action clears the login state
                // and the password and returns early, so super.onActivityResult is not called on
                // this path.
                if ((null!=data && "quit".equals(data.getStringExtra("action")))
                        || resultCode == 0) {
                    cleanData();
                    mPassWordEditText.setText("");
                    return;
                } else if(null!=data && resultCode == 259){
                	String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                    // Casts the host to UserAccountActivity and adopts its LoginParam when it has
                    // one, then retries the login carrying the returned h5 query string.
                    if (mAttachedActivity != null && ((UserAccountActivity)mAttachedActivity).getLoginParam() !=null){
                        mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                    }
                	mLoginParam.h5QueryString= h5QueryString;
                	loginInCurrentEnv();
        		}else if (mLoginParam != null && mLoginParam.externParams != null
                        && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))) {
                    mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
                    loginInCurrentEnv();
                } else {
                    // In every other case the login is retried only if the host has its own
                    // LoginParam; otherwise nothing happens.
                    if (mAttachedActivity != null && ((UserAccountActivity)mAttachedActivity).getLoginParam() !=null){
                        mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                        mLoginParam.h5QueryString = data == null ? null : data.getStringExtra("aliusersdk_h5querystring");
                        loginInCurrentEnv();
                    }
                }
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rebuilds the param from the current page and inputs each time, so a swipe or a new password
     * takes effect on retry.
     */
    protected void loginInCurrentEnv() {        
        getLoginParams(mLoginParam);
        if (mLoginBusiness.isFromRegist && !TextUtils.equals(mLoginBusiness.registAccount,
                mLoginParam.loginAccount)) {
            mLoginBusiness.isFromRegist = false;
        }
        mLoginBusiness.login(mLoginParam);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws if the host is not a BaseFragmentActivity. The null check keeps one
        // LoginBusiness if the fragment is attached again.
        mAttachedActivity = (BaseFragmentActivity)activity;
        if (mLoginBusiness == null)
        	mLoginBusiness = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // With no saved accounts there is nothing to show, so the host is replaced by
        // LoginActivity.
        if((null==history || listAccounts==null || listAccounts.size()==0) && getActivity()!=null) {
            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
            getActivity().finish();
        }
    }

    
    @Override
    public void onResume() {
        super.onResume();
        // Recreates LoginBusiness if it is missing when the fragment resumes.
        if(mLoginBusiness == null){
        	mLoginBusiness = new LoginBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the checker from both inputs before dropping it, so later text changes do not
        // reach a released checker.
        if (mHasNullChecker != null) {
            mPassWordEditText.removeTextChangedListener(mHasNullChecker);
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);

            if (mHasNullChecker != null) {
                mPassWordEditText.removeTextChangedListener(mHasNullChecker);
                mHasNullChecker = null;
            }

            mHasNullChecker = null;
        }
        dismissProgress();
        // After release the field is set to null; onResume would build a new one if the fragment
        // resumed.
        mLoginBusiness.release();
        mLoginBusiness = null;
        super.onDestroy();
    }

    /**
     * Opens LoginActivity with an empty LoginParam. CLEAR_TOP together with SINGLE_TOP reuses an
     * existing LoginActivity in the task and removes the activities above it.
     */
    protected void getUserAccountPage(){
		Intent tIntent = new Intent(mAttachedActivity, LoginActivity.class);
		LoginParam info = new LoginParam();
		tIntent.putExtra("key_loginParam", info);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(tIntent);
    }

    /**
     * The argument's "key_loginParam" replaces the default param and its registration details are
     * copied into mLoginBusiness. registAccount becomes "" when the argument holds no param. A
     * missing param is replaced by a new one, and isFromAccount is set to true in every case.
     */
    private void initParams() {
        Bundle argBundle = getArguments();
        if (argBundle != null) {
            mLoginParam = (LoginParam)argBundle.get("key_loginParam");
            mLoginBusiness.isFromRegist = mLoginParam != null && mLoginParam.isFromRegister;
            mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
            mLoginBusiness.registAccount = mLoginParam == null ? "" : mLoginParam.loginAccount;
        }
        if (mLoginParam == null) {
            mLoginParam = new LoginParam();
        }
        mLoginParam.isFromAccount = true;
    }

    private boolean isLoginFromRegister() {
        return mLoginParam != null && mLoginParam.isFromRegister && !TextUtils.isEmpty(mLoginParam.token);
    }

    public abstract LoginType getLoginType();
    
    /**
     * Receives login outcomes from LoginBusiness and updates the check-code views.
     */
    private class LoginResultListener implements LoginResultFilter {

        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes, final boolean isFromRegist) {
            AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes,
                    new AbsNotifyFinishCaller() {
                        @Override
                        public void notifySerializable(Serializable serializable) {
                        }

                        @Override
                        public void notifyPacelable(Parcelable pacel) {
							Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
							intent.putExtra("from_register", isFromRegist);
							LocalBroadcastManager.getInstance(
									DataProviderFactory.getApplicationContext()).sendBroadcast(
									intent);
                        }
                    });
        }

        @Override
        public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {
        }

        @Override
        public void onErrorReLogin() {
            
        }

        /**
         * Shows the new check-code image when one is given and reveals the check-code views. It
         * then re-runs validation so the button reflects the newly visible input, and clears any
         * old code the user typed.
         */
        @Override
        public void onCheckCodeRefresh(Drawable checkCodeDrawable) {
            if (checkCodeDrawable != null && mCheckCodeImage != null) {
                mCheckCodeImage.setImageDrawable(checkCodeDrawable);
            }

            if (mCheckCodeImage != null) {
                setCheckCodeVisible();
            }

            if (mHasNullChecker != null) {
                mHasNullChecker.validate();
            }

            if (mCheckCodeInput != null) {
                mCheckCodeInput.getText().clear();
            }
        }

        @Override
        public void onResetCheckCode() {
            resetCheckCode();
        }

    }
    /**
     * Loads one account's head image for a pager page. It tries the memory cache first, then the
     * file on disk, then the network, and sets the result on the main thread in onPostExecute.
     */
    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

        private ImageView mImageView;
		private String mImageUrl;

        public LoadImageTask( ImageView imageView) {
            mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
        	// The URL is read from listAccounts on the background thread, using the page position
        	// passed to execute.
        	mImageUrl = listAccounts.get(params[0]).headImg;
            if(imageLoader==null){
            	imageLoader=ImageLoader.getInstance();
            }
            // Cache keys are the MD5 of the URL; getImagePath names the disk file the same way.
            Bitmap imgBitmap=imageLoader.getBitmapFromMemoryCache(MD5.getMD5(mImageUrl));
            if (imgBitmap==null){
            	imgBitmap = loadImage(mImageUrl);
            }
            return imgBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && mImageView != null) {
            	mImageView.setImageBitmap(bitmap);
            }
        }

    	/**
    	 * Downloads the file only when it is not on disk yet, then decodes it and adds the bitmap
    	 * to the memory cache under the URL's MD5.
    	 */
    	private Bitmap loadImage(String imgUrl) {
    		File imgFile = new  File(getImagePath(imgUrl));
    		if (!imgFile.exists()){
    			downloadImage(imgUrl);
    		}
    		if (imgUrl != null){
				Bitmap bitmap=ImageLoader.decodeSampledBitmapFromResource(imgFile.getPath(), 160);
    			if (bitmap!=null){ 
    				imageLoader.addBitmapToMemoryCache(MD5.getMD5(imgUrl), bitmap );
	    			return bitmap;
    			}
    		}
    		return null;
    	}
    	/**
    	 * Streams the response into the path from getImagePath in 1024-byte chunks, with a 5 s
    	 * connect and 15 s read timeout. The storage state is only logged and the download goes
    	 * ahead either way. Exceptions are printed and not rethrown.
    	 */
    	private void downloadImage(String imageUrl) {  
    		HttpURLConnection con = null;  
    		BufferedInputStream bis = null;  
    		BufferedOutputStream bos = null; 
    		File imageFile = null;
            try{
	            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
	            	 Log.e("TAG", "monted sdcard");
	         		}else{
	         			Log.e("TAG", "has no sdcard");
	         		}
	            URL url = new URL(imageUrl);  
	    		con = (HttpURLConnection) url.openConnection();  
	    		con.setConnectTimeout(5 * 1000);  
	    		con.setReadTimeout(15 * 1000);  
	    		con.setDoInput(true);  
	    		con.setDoOutput(true);  
	    		bis = new BufferedInputStream(con.getInputStream());
	    		imageFile = new File(getImagePath(imageUrl));
	    		FileOutputStream fos = new FileOutputStream(imageFile);  
	    		bos = new BufferedOutputStream(fos);  
	    		byte[] b = new byte[1024];  
	    		int length;  
	    		while ((length = bis.read(b)) != -1) {  
	    			bos.write(b, 0, length);  
	    			bos.flush();  
	    		}
            } catch (Exception e) {  
                e.printStackTrace();  
            }  finally {  
    			try {  
    				if (bis != null)  
    					bis.close();
    				if (bos != null)  
    					bos.close();  
    				if (con != null)  
    					con.disconnect();
    			} catch (IOException e) {  
    				e.printStackTrace();  
    			}  
            }  
    		// imageFile is set only after the connection's input stream opened, so no decode is
    		// tried when the request failed before that point.
    		if (imageFile!=null){
    			Bitmap bitmap=ImageLoader.decodeSampledBitmapFromResource(imageFile.getPath(), 160);
    			if (bitmap!=null)
    				imageLoader.addBitmapToMemoryCache(MD5.getMD5(imageUrl), bitmap);
    		}  
        } 
    	/**
    	 * Builds the path under external storage in "/HeadImages/" and creates the folder if
    	 * needed. The file name is the MD5 of the URL, so the same URL always maps to the same
    	 * file.
    	 */
    	private String getImagePath(String imageUrl) {  
    		String imageDir = Environment.getExternalStorageDirectory().getPath() + "/HeadImages/";  
    		File file = new File(imageDir);  
    		if (!file.exists()) {  
    			file.mkdirs();
    		}  
    		String imagePath = imageDir + MD5.getMD5(imageUrl);
    		return imagePath;  
    	} 
    }
    
   /**
    * Pager adapter whose pages are circular head images, one per URL in mList and in listAccounts
    * order.
    */
   public class HistoryAccountPagerAdapter extends RecyclingPagerAdapter {

        private final List<String> mList = new ArrayList<String>();
        private final Context mContext;

        public HistoryAccountPagerAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Replaces the contents rather than appending, then tells the pager the data changed.
         */
        public void addAll(List<String> list) {
            this.mList.clear();
            this.mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {
            CircleImageView imageView = null;
                     
            if (convertView == null) {
                imageView = new CircleImageView(mContext);
                imageView.setTag(Integer.valueOf(position));

            	Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(MD5.getMD5(mList.get(position)));
            	if (bitmap != null) {
            	    imageView.setImageBitmap(bitmap);
            	} else {
                	LoadImageTask task = new LoadImageTask( imageView);
                    task.execute(position);
    				imageView.setImageResource(R.drawable.aliuser_place_holder);
            	}
            } else {
            	imageView = (CircleImageView) convertView;
            }
            // A long press posts the page position to myHandler, which opens the remove-account
            // dialog. Returning false leaves the event unconsumed.
            imageView.setOnLongClickListener( new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                     //删除账号dialog
                     Message message = new Message();
                     message.what = position;
                     myHandler.sendMessage(message);
                     return false;
                }
            });
            
            return imageView;
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
    
    /**
     * Shows the remove-account confirmation. msg.what is not read; the delete button acts on the
     * pager's current item at the moment it is tapped.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           String title = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_title);
           String message = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_info);
           String cancelButtonName = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_cancel);
           DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
               
               @Override
               public void onClick(DialogInterface dialog, int which) {
               mActivityHelper.dismissAlertDialog();
               }
           };
           
           String loginButtonName = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_delete);
           DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialog, int which) {
                   int pos = mViewPager.getCurrentItem();
               	   
                   // Removes the account from both the list and the stored history, and drops its
                   // dot.
                   HistoryAccount historyAccount=listAccounts.remove(pos);
                   SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
                   mDotsLayout.removeViewAt(pos);
                   // If accounts remain, the adapter is detached before initPageViewer rebuilds
                   // the pager. If none remain, the host finishes and LoginActivity opens.
                   if(listAccounts.size()>0){
                	   mViewPager.setAdapter(null);
                	   mPagerAdapter=null;
                	   initPageViewer();
                   	}else{
                   		mAttachedActivity.finish();
                   		getUserAccountPage();
                   	}
                   	
               }
           };
           mActivityHelper.alert(title, message, cancelButtonName, negativeListener, loginButtonName, positiveListener);
          super.handleMessage(msg);
        }

    }; 
}
