/*
 * Shows a login screen for accounts already remembered on the device, so the user only types a
 * password (and a check code when asked) for the account picked in a swipeable row of avatars.
 * onCreate loads the saved history and the starting LoginParam. onCreateView finds the views, and
 * afterViews fills the pager, wires listeners and may log in at once when a token was handed in.
 * Every login copies the account at mIndex into mLoginParam and hands it to mLoginBusiness;
 * results come back through LoginResultListener. Avatars come from a memory cache, a file on
 * external storage or the network, and a long press on one offers to remove that account.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.custom.activity.UserAccountActivity;
import com.ali.user.mobile.ui.custom.fragment.RecyclingPagerAdapter;
import com.ali.user.mobile.ui.widget.AUPwdInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.CircleImageView;
import com.ali.user.mobile.ui.widget.ScalePageTransformer;
import com.ali.user.mobile.ui.widget.ScrollListener;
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
import com.alibaba.wireless.common.user.mobile.R;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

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

public class B2BAccountCustomFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = "login.BaseAccountFragment";
    
    /**
     * Page name passed to every SecurityGuardManagerWraper call in initPageViews, so they all
     * report under one page.
     */
    public static final String PAGE_NAME = "P_login";

    protected TextView mUserName;
    
    /**checkcode 所在布局**/
    LinearLayout checkcodeLayout;
    /**checkcode 输入值**/
    protected EditText mCheckCodeInput;
    /**checkcode 图片 **/
    protected ImageView mCheckCodeImage;
    /**checkcode 刷新类**/
    protected View mCheckCodeRefresh;
    /**button 登陆**/
    protected Button mLoginButton;
    /**找回密码 **/
    protected TextView mFindPwdTextView;
    /**切换登陆 **/
    protected TextView mSwitchTextView;
    /**标题栏**/
    protected AUTitleBar mTitleBar;
    /**用于输入密码的输入框**/
    protected AUPwdInputBox mPasswordInputBox;
    /**
     * Never null once onCreate returns, because initParams replaces a missing argument with a
     * fresh LoginParam; later code relies on this.
     */
    protected LoginParam mLoginParam = new LoginParam();
    protected EditTextHasNullChecker mHasNullChecker;
    /**
     * Created in onAttach, which the framework calls before onCreate, so initParams can already
     * set its registration flags; released and set to null in onDestroy.
     */
    protected LoginBusiness mLoginBusiness;
    /**
     * Remembered accounts, in pager order; avatar pages, dots and mIndex all index into this list.
     */
    protected List<HistoryAccount> listAccounts;
    protected ViewPager mViewPager;
    protected LinearLayout mDotsLayout;
    protected HistoryAccountPagerAdapter mPagerAdapter;
    protected ImageLoader imageLoader;
    /**
     * Position of the chosen account in listAccounts; getLoginParams, findPassword and initAccount
     * read listAccounts.get(mIndex), so it must stay within the list's range.
     */
    protected int mIndex = 0;
    
    private LoginHistory history;
    
    private EditText mPassWordEditText;
    
    private TextWatcher mPasswordTextWatcher;
    
    private View mViewContainers;
    
    /**
     * Screen Y of the find-password link from the last measure; setScrollerHight scrolls the
     * container to it, and keeps the old value if the link is missing.
     */
    private int scrollerHight = 0;
    
    /**
     * Bound to the main looper, so the delayed scroll runnables touch views on the UI thread
     * whatever thread posts them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * One listener object for the whole fragment life, passed to every LoginBusiness this fragment
     * creates.
     */
    private LoginResultListener loginResultListener = new LoginResultListener();
    
    public long mRenderStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasNullChecker = new EditTextHasNullChecker();
        // FLAG_SECURE stops screenshots and display on non-secure screens while the password
        // screen is shown; it is only set from API 11 up and only if an activity is attached.
        if(Build.VERSION.SDK_INT >= 11 && getActivity() != null){
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE);
        }
        
        history = SecurityGuardManagerWraper.getLoginHistory();
        if(history!=null){
            listAccounts = history.accountHistory;
            
            // When the saved history has no account list, the list is loaded through
            // getHistoryAccounts instead.
            if(listAccounts==null || listAccounts.size()==0){
                listAccounts = SecurityGuardManagerWraper.getHistoryAccounts();
            }
            // The saved index is taken only if it falls inside the list; for example index 3 with
            // two accounts leaves mIndex at 0.
            if(listAccounts!=null && history.index<listAccounts.size()&&history.index>=0){
                mIndex = history.index;
            }
        }
        imageLoader = ImageLoader.getInstance();
        // Runs last, after the history has loaded, and reads the fragment arguments.
        initParams();
    }

    @Override
    protected void onPage(String currentAccount, String accountType,
            String userId) {
        
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no history or no accounts there is nothing to pick from, so the host is replaced by
        // the normal LoginActivity and finished.
        if((history==null || listAccounts==null || listAccounts.size()==0) && getActivity()!=null){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        
    }
    
    
    
    /**
     * After 100 ms, measures where the find-password link sits on screen and scrolls the container
     * by that amount, so the password field and the login button stay visible above the soft
     * keyboard. Reading the location only after the delay lets the layout settle first.
     */
    private void setScrollerHight(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mFindPwdTextView!=null){
                    int[] location = new int[2];
                    mFindPwdTextView.getLocationOnScreen(location);
                    scrollerHight = location[1];
                }
                mViewContainers.scrollTo(0, scrollerHight);
            }
        },100);
    }
    
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Uses the base class's view when it provides one and only inflates the default layout
        // otherwise.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView==null){
            contentView = inflater.inflate(R.layout.login_account_fragment, container, false);
        }
        mTitleBar = (AUTitleBar) contentView.findViewById(R.id.custom_titlebar);
        mUserName = (TextView) contentView.findViewById(R.id.userLoginName);
        mFindPwdTextView = (TextView) contentView.findViewById(R.id.loginFindPwd);
        mLoginButton = (Button) contentView.findViewById(R.id.loginButton);
        mViewContainers = contentView.findViewById(R.id.viewContainers);
        mPasswordInputBox = (AUPwdInputBox) contentView.findViewById(R.id.userPasswordInput);
        
        // When the password box reports a scroll, the measure and scroll run after 200 ms plus the
        // 100 ms inside setScrollerHight, about 300 ms in all.
        mPasswordInputBox.addScrollListenerTextWatcher(new ScrollListener(){

            @Override
            public void scroll() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setScrollerHight();
                    }
                },200);
                
            }
            
        });
        // The inner EditText is kept so the text watchers can be added to it and removed again in
        // onDestroy.
        mPassWordEditText = mPasswordInputBox.getEtContent();

        mViewPager = (ViewPager) contentView.findViewById(R.id.viewpager);

        mViewPager.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                mViewPager.removeView(arg0);
                return false;
            }
            
        });
        // The second argument draws pages in reverse order, so ScalePageTransformer can scale the
        // side pages against the centre one.
        mViewPager.setPageTransformer(true, new ScalePageTransformer());
        mUserName = (TextView)contentView.findViewById(R.id.userLoginName);
        mDotsLayout = (LinearLayout) contentView.findViewById(R.id.guide_dots);
        
        checkcodeLayout = (LinearLayout) contentView.findViewById(R.id.custom_checkcode_layout);
        mCheckCodeInput = (EditText) contentView.findViewById(R.id.custom_checkcode);
        mCheckCodeImage = (ImageView) contentView.findViewById(R.id.custom_checkCodeImg);
        mCheckCodeRefresh = contentView.findViewById(R.id.custome_checkCodeRefresh);
        
        mFindPwdTextView = (TextView)contentView.findViewById(R.id.loginFindPwd);
        mSwitchTextView = (TextView)contentView.findViewById(R.id.switchLogin);
        
        // Must run last: afterViews uses every view looked up above.
        afterViews();
        return contentView;
    }

    /**
     * Sets up the screen in a fixed order: the account pager first, then click listeners, the
     * empty-field checker and the password watcher. If mLoginParam already holds a token, a login
     * starts at once with no typing; otherwise the keyboard opens on the password box. The OPEN
     * broadcast goes out on either path.
     */
    protected void afterViews() {
        initAccount();
        if(mSwitchTextView != null){
        	 mSwitchTextView.setOnClickListener(this);
        }
       if(mFindPwdTextView != null){
      	 mFindPwdTextView.setOnClickListener(this); 
       }
        mLoginButton.setOnClickListener(this);
        mTitleBar.setBackButtonListener(this);
        mTitleBar.setRightButtonListener(this);
        initViewChain();
        // Added only once, so re-entering this method does not stack a second watcher on the same
        // field.
        if(mPasswordTextWatcher == null){
            mPasswordTextWatcher = new TextWatcher(){
                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                        int arg3) {
                    // Any edit to the password drops the old scene and token, so a retyped
                    // password is never sent with a token from an earlier step.
                    cleanDataHolder();
                }
    
                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                        int arg2, int arg3) {
                    
                }
    
                @Override
                public void afterTextChanged(Editable arg0) {
                    
                    
                }
            };
        }
        mPassWordEditText.addTextChangedListener(mPasswordTextWatcher); 
        
        if(mLoginParam!=null){
            // An empty token means the user must type a password; a token, for example one handed
            // over after registering, logs in straight away.
            if(TextUtils.isEmpty(mLoginParam.token)){
                showInputMethodPannel(mPasswordInputBox);
            }else {
                getLoginParams(mLoginParam);
                // The registration flag is kept only when the account being logged into is the one
                // just registered; any other account clears it.
                if(mLoginBusiness.isFromRegist&&!TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)){
                    mLoginBusiness.isFromRegist = false;
                }
                mLoginBusiness.login(mLoginParam);
            }
        }
        // Uses the application context, so the broadcast does not depend on the fragment's
        // activity.
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**
     * Fills loginParam from the account at mIndex and from the input fields, after showing the
     * progress dialog. listAccounts must not be null and mIndex must be in range, or the get call
     * throws. A history account with alipayHid 0 sends null; any other value is boxed, for example
     * 42 becomes Long 42.
     */
    protected void getLoginParams(LoginParam loginParam) {
        showProgress(mAttachedActivity.getResources().getString(R.string.aliuser_login_ing));
        HistoryAccount historyAccount = listAccounts.get(mIndex);
        if (historyAccount != null) {
            loginParam.loginAccount = historyAccount.userInputName;
            loginParam.havanaId = historyAccount.userId;
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.loginType = historyAccount.loginType;
            loginParam.alipayHid = historyAccount.alipayHid == 0 ? null : Long.valueOf(historyAccount.alipayHid);
        }

        loginParam.loginPassword = mPasswordInputBox.getInputedText().toString();
        // Concatenating with an empty string turns the Editable into a String; an empty check-code
        // box gives "".
        loginParam.checkCode = mCheckCodeInput.getText() + "";
        loginParam.tid = DataProviderFactory.getDataProvider().getTID();
        // Marks the request as coming from this saved-account screen; initParams sets the same
        // flag.
        loginParam.isFromAccount = true;
    }

    /**
     * Registers the login button and both inputs with mHasNullChecker, and attaches it as a text
     * watcher to the password box and the check-code field so it rechecks on each edit.
     */
    private void initViewChain() {
        mHasNullChecker.addNeedEnabledButton(mLoginButton);
        mHasNullChecker.addNeedCheckView(mPassWordEditText);
        mPasswordInputBox.addTextChangedListener(mHasNullChecker);
        mCheckCodeInput.addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mCheckCodeInput);
    }

    private void cleanDataHolder() {
        //重输密码之后清除 scene 和 token
        if (mLoginParam != null && !mLoginParam.isFromRegister) {
            mLoginParam.scene = null;
            mLoginParam.token = null;
            if (mLoginParam.externParams != null) {
                // Removing this key also stops onActivityResult from taking its continue-login
                // branch later.
                mLoginParam.externParams.remove("_ap_action");
            }
        }
    }

    protected void cleanData() {
        cleanDataHolder();
        resetCheckCode();
    }

    /**
     * Clears the check-code id and value in mLoginParam and hides the input, image and refresh
     * view; checkcodeLayout itself keeps its visibility.
     */
    protected void resetCheckCode() {
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        // 隐藏验证码输入框
        mCheckCodeInput.setVisibility(View.GONE);
        mCheckCodeImage.setVisibility(View.GONE);
        mCheckCodeRefresh.setVisibility(View.GONE);
    }

    private void initAccount() {
        // An empty history leaves the name and pager untouched; onActivityCreated then leaves this
        // screen.
        if (listAccounts == null || listAccounts.isEmpty()) {
            return;
        }
        if (listAccounts.get(mIndex) != null) {
            mUserName.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
        }

        initPageViewer();

    }

    /**
     * Rebuilds the pager from listAccounts with a new adapter and dots, and always goes back to
     * the first account, setting mIndex to 0. An account with a non-zero alipayHid gets the other
     * password hint and hides the find-password link. The same rule runs again whenever a page is
     * selected. Also called after an account is removed, so it must work on a shortened list.
     */
    public void initPageViewer() {
        mPagerAdapter = new HistoryAccountPagerAdapter(mAttachedActivity);
        mViewPager.setAdapter(mPagerAdapter);
        // The page margin uses the title bar icon spacing dimension, so neighbouring avatars stay
        // apart.
        mViewPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.title_bar_icon_separate));
        initData();
        mDotsLayout.removeAllViews();
        initDots(listAccounts.size(), mDotsLayout);
        mViewPager.setCurrentItem(0);
        mIndex = 0;
        mUserName.setText(AccountUtil.hideAccount(listAccounts.get(mIndex).userInputName));
        if(listAccounts.get(mIndex).alipayHid != 0){
            mPasswordInputBox.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
            mFindPwdTextView.setVisibility(View.GONE);
        }else {
            mPasswordInputBox.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
            mFindPwdTextView.setVisibility(View.VISIBLE);
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mDotsLayout.getChildCount(); i++) {
                    if (i == position) {
                        mDotsLayout.getChildAt(i).setSelected(true);
                    } else {
                        mDotsLayout.getChildAt(i).setSelected(false);
                    }
                }
                mUserName.setText(AccountUtil.hideAccount(listAccounts.get(position).userInputName));
                if(listAccounts.get(position).alipayHid!=0){
                    mPasswordInputBox.setHint(mAttachedActivity.getResources().getString(R.string.inputAlipayPwdHint));
                    mFindPwdTextView.setVisibility(View.GONE);
                }else{
                    mPasswordInputBox.setHint(mAttachedActivity.getResources().getString(R.string.inputPwdHint));
                    mFindPwdTextView.setVisibility(View.VISIBLE);
                }
                mIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

        });
    }

    /**
     * Adds one dot per account and marks the first as selected. With count 3 three dots show with
     * the first one lit; with count 0 or 1 the row is hidden, since there is nothing to swipe
     * between.
     */
    private void initDots(int count, LinearLayout guideDots) {
        for (int j = 0; j < count; j++) {
            guideDots.addView(initDot());
        }

        if (guideDots.getChildAt(0) != null) {
            guideDots.getChildAt(0).setSelected(true);
        }
        if(count<=1){
            guideDots.setVisibility(View.GONE);
        }else{
            guideDots.setVisibility(View.VISIBLE);
        }
        
    }

    private View initDot() {
        // The dot is inflated without a parent, so its layout params come from the LinearLayout
        // when it is added.
        return LayoutInflater.from(mAttachedActivity.getApplicationContext()).inflate(R.layout.aliuser_layout_dot, null);
    }

    /**
     * Hands the avatar URLs to the adapter in listAccounts order, so page i always shows account
     * i.
     */
    private void initData() {
        List<String> list = new ArrayList<String>();
        for (HistoryAccount account : listAccounts) {
            list.add(account.headImg);
        }
        // The offscreen limit equals the account count, so every avatar page stays alive and is
        // not rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(list.size());
        mPagerAdapter.addAll(list);
    }

	/**
	 * Shows the check-code input, image and refresh view; resetCheckCode hides the same three.
	 */
	protected void setCheckCodeVisible() {
        mCheckCodeInput.setVisibility(View.VISIBLE);
        mCheckCodeImage.setVisibility(View.VISIBLE);
        mCheckCodeRefresh.setVisibility(View.VISIBLE);
    }
    
    @Override
    protected void initPageViews(){
        SecurityGuardManagerWraper.initPage(PAGE_NAME);
        SecurityGuardManagerWraper.onKeyDown(mUserName,PAGE_NAME,"l_user");
        SecurityGuardManagerWraper.onFocusChange(mUserName,PAGE_NAME,"l_user");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME,"l_user");
        SecurityGuardManagerWraper.onFocusChange(mLoginButton,PAGE_NAME,"l_login");
        SecurityGuardManagerWraper.onControlClick(PAGE_NAME, "l_login");
        SecurityGuardManagerWraper.onTouchScreen(mViewContainers, PAGE_NAME, "l_container");
    }

    @Override
    public void onClick(View view) {
        // Most ids are found by resource name through ResourceUtil; only switchLogin is compared
        // with the generated R id.
        if (view.getId() == ResourceUtil.getViewId("registNewUser")) {
            mLoginBusiness.toRegist(mAttachedActivity, null);            
        }
		else if (view.getId() == ResourceUtil.getViewId("loginFindPwd")) {
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        }
		else if (view.getId() == ResourceUtil.getViewId("loginButton")) {
			// The click time is stored on mLoginBusiness before the login starts, so timing begins
			// at the tap.
			mLoginBusiness.mClickStartTime = System.currentTimeMillis();
            closeInputMethod(mLoginButton);
            loginInCurrentEnv();        	
        }
		else if (view.getId() == ResourceUtil.getViewId("title_bar_back_button")) {
            closeActivity();
        }
        else if (view.getId() == R.id.switchLogin) {
            // Sends an analytics control hit before leaving for the account-switch page.
            UTHitBuilders.UTControlHitBuilder lHitBuilder = new UTHitBuilders.UTControlHitBuilder("Page_Login3", "Page_Login3_Button-ChooseOtherAccountLogin");
            UTAnalytics.getInstance().getDefaultTracker().send(lHitBuilder.build()   );
            getUserAccountPage();
        }
    }

    /**
     * Closes the keyboard first; the host is finished and notified only when it is a
     * UserAccountActivity, and any other host is left open.
     */
    protected void closeActivity() {
        closeInputMethod(mLoginButton);
        if(mAttachedActivity!=null && mAttachedActivity instanceof UserAccountActivity)
            ((UserAccountActivity)mAttachedActivity).finishCurrentAndNotify();
    }

    /**
     * Without a device token the generic forget-password flow opens. With one, a background call
     * fetches recovery URLs for the account at mIndex, and the choice is then made on the main
     * thread. Two URLs show a list with a cancel entry, one URL opens directly, and none shows a
     * network error toast.
     */
    protected void findPassword() {
        final HistoryAccount historyAccount = listAccounts.get(mIndex);
        if (StringUtil.isEmpty(historyAccount.tokenKey)) {
            mLoginBusiness.toForgetPassword(mAttachedActivity);
        } else {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Blocking network call, so it stays on the BackgroundExecutor thread; an
                        // RpcException goes to SDKExceptionHelper.
                        final MtopFoundPasswordResponseData responseData = UrlFetchServiceImpl.getInstance()
                                .foundPassword(historyAccount.userId, historyAccount.tokenKey);
                        if(responseData==null){
                            mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT);
                            return;
                        }
                        // Maps each shown label to its URL, while keyList keeps the order: the
                        // masked-phone entry first when present, then find-password.
                        final Map<String, String> urlMap = new HashMap<String, String>();
                        final List<String> keyList = new ArrayList<String>();
                        if(!StringUtil.isEmpty(responseData.mobileLoginUrl)){
                            String mobileLogin = getResources().getString(R.string.find_pwd_phone_hint, AccountUtil.hideAccount(responseData.secMobile));
                            urlMap.put(mobileLogin, responseData.mobileLoginUrl);
                            keyList.add(mobileLogin);
                        }
                        if(!StringUtil.isEmpty(responseData.passwordFindUrl)){
                            String findPwd = getResources().getString(R.string.alimember_alert_findpwd);
                            urlMap.put(findPwd, responseData.passwordFindUrl);
                            keyList.add(findPwd);
                        }
                        MainThreadExecutor.execute(new Runnable(){
                            @Override
                            public void run() {
                                // With both URLs the list is phone entry, find-password, cancel:
                                // picking 0 opens the phone URL with scene "1016", picking 1 opens
                                // find-password with "1014", and picking cancel only closes the
                                // dialog.
                                if(keyList.size()>1){
                                    keyList.add(getResources().getString(R.string.confirm_cancel));
                                    final String[] items = keyList.toArray(new String[keyList.size()]); 
                                    mActivityHelper.alertList(items, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel is recognised by comparing its label text,
                                            // since it holds no entry in urlMap.
                                            if(StringUtil.equals(getResources().getString(R.string.confirm_cancel), items[which])){
                                                mActivityHelper.dismissAlertDialog();
                                            }else{
                                                Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.putExtra("UrlKey", urlMap.get(items[which]));
                                                intent.putExtra("UrlFromAccount", true);
                                                HistoryAccount historyAccount = listAccounts.get(mIndex);
                                                if (historyAccount != null) {
                                                   intent.putExtra("UrlLoginId",historyAccount.userInputName);
                                                }
                                                if(which==0){
                                                    intent.putExtra("UrlScene", "1016");
                                                }else{
                                                    intent.putExtra("UrlScene", "1014");
                                                }
                                                mAttachedActivity.startActivity(intent);
                                            }
                                        }
                                    }, true);
                                }else if(keyList.size()==1){
                                    Intent intent = new Intent(mAttachedActivity, WebViewActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("UrlKey", urlMap.get(keyList.get(0)));
                                    intent.putExtra("UrlScene", "1014");
                                    intent.putExtra("UrlFromAccount", true);
                                    mAttachedActivity.startActivity(intent);
                                }else
                                    mActivityHelper.toast(DataProviderFactory.getApplicationContext().getString(R.string.network_error), Toast.LENGTH_SHORT);
                            }
                        });
                    }catch(RpcException e){
                        SDKExceptionHelper.getInstance().rpcExceptionHandler(e);
                    }
                }
            });
        }
    }

    /**
     * Same steps as the login-button branch of onClick, plus dismissing any open alert dialog
     * first.
     */
    protected void clickLogin() {
        mLoginBusiness.mClickStartTime = System.currentTimeMillis();
        closeInputMethod(mLoginButton);
        dismissAlertDialog();
        loginInCurrentEnv();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 257 with result 258, 259 or 0; anything else goes straight to the
        // superclass.
        if(requestCode==257&&(resultCode==258 || resultCode==0 || resultCode==259)){
            // Result 0 or a "quit" action drops the scene, token and check code and empties the
            // password box, so the user starts over.
            if((data!=null&&"quit".equals(data.getStringExtra("action")))||resultCode==0){
                cleanData();
                mPasswordInputBox.setText("");
                return;
            }else if(data!=null&& resultCode == 259){//密码校验
                String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                // Takes the host's LoginParam when it has one, then sends the returned query
                // string with a new login.
                if(mAttachedActivity!=null&&((UserAccountActivity)mAttachedActivity).getLoginParam()!=null)
                    mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                mLoginParam.h5QueryString = h5QueryString;
                loginInCurrentEnv();
            }else if(mLoginParam!=null&&mLoginParam.externParams!=null&&"continueLogin".equals(mLoginParam.externParams.get("_ap_action"))){
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                loginInCurrentEnv();
            }else if(mAttachedActivity!=null&&((UserAccountActivity)mAttachedActivity).getLoginParam()!=null){
                mLoginParam = ((UserAccountActivity)mAttachedActivity).getLoginParam();
                mLoginParam.h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
                loginInCurrentEnv();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * getLoginParams fills mLoginParam in place from the current account and inputs before each
     * login. For example, after registering account "a", logging into "b" clears isFromRegist.
     */
    protected void loginInCurrentEnv() {
        getLoginParams(mLoginParam);
        if(mLoginBusiness.isFromRegist&&!TextUtils.equals(mLoginBusiness.registAccount, mLoginParam.loginAccount)){
            mLoginBusiness.isFromRegist = false;
        }
        mLoginBusiness.login(mLoginParam);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseFragmentActivity, or this cast throws.
        mAttachedActivity = (BaseFragmentActivity) activity;
        // Created here only if missing, so a reattach keeps the existing business object.
        if(mLoginBusiness == null ){
            mLoginBusiness = new LoginBusiness( mAttachedActivity,LoginType.TAOBAO_ACCOUNT, loginResultListener,this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recreated when null so that a click after resume always has a business object to call.
        if (mLoginBusiness == null) {
            mLoginBusiness = new LoginBusiness(mAttachedActivity,LoginType.TAOBAO_ACCOUNT, loginResultListener,this);
        }
    }

    @Override
    public void onDestroy() {
        // Unhooks the text watchers from the input fields before the reference is dropped.
        if (mHasNullChecker != null) {
            mCheckCodeInput.removeTextChangedListener(mHasNullChecker);
            if (mHasNullChecker != null) {
                mHasNullChecker = null;
            }
            mHasNullChecker = null;

            if(mPasswordTextWatcher != null){
                mPassWordEditText.removeTextChangedListener(mPasswordTextWatcher);
                mPasswordTextWatcher = null;
            }
        }

        dismissProgress();
        // Released and nulled after the progress dialog is closed; this fragment does not use it
        // again.
        mLoginBusiness.release();
        mLoginBusiness = null;
        super.onDestroy();
    }

    /**
     * Opens LoginActivity with an empty LoginParam. CLEAR_TOP with SINGLE_TOP reuses an existing
     * LoginActivity in the task and removes every activity above it instead of stacking a new one.
     */
    protected void getUserAccountPage() {
        Intent tIntent = new Intent(mAttachedActivity, LoginActivity.class);
        LoginParam info = new LoginParam();
        tIntent.putExtra("key_loginParam", info);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(tIntent);
    }
    
    /**
     * Reads "key_loginParam" and "ut_from_register" from the arguments and copies the registration
     * state onto mLoginBusiness, which onAttach has already created. registAccount becomes "" when
     * no param was passed. Whatever arrives, mLoginParam ends non-null and marked as a
     * saved-account login.
     */
    private void initParams(){
        Bundle argBundle = getArguments();
        if(argBundle!=null){
            mLoginParam = (LoginParam) argBundle.get("key_loginParam");
            mLoginBusiness.isFromRegist = mLoginParam!=null && mLoginParam.isFromRegister;
            mLoginBusiness.utFromRegist = argBundle.getBoolean("ut_from_register");
            mLoginBusiness.registAccount = mLoginParam==null?"":mLoginParam.loginAccount;
        }
        if(mLoginParam == null){
            mLoginParam = new LoginParam();
        }
        mLoginParam.isFromAccount = true;
    }

    private boolean isLoginFromRegister() {
        // True only when the param came from registration and still carries a token.
        return (mLoginParam != null) && mLoginParam.isFromRegister && !TextUtils.isEmpty(mLoginParam.token);
    }


    /**
     * Loads one avatar off the main thread: the memory cache first, then the file on external
     * storage, then a download. The result is set on the ImageView given to the constructor. The
     * argument is the position in listAccounts.
     */
    class LoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

        private String mImageUrl;

        private ImageView mImageView;

        public LoadImageTask(ImageView imageView) {
            mImageView = imageView;

        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            mImageUrl = listAccounts.get(params[0]).headImg;
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
            // Cache entries are keyed by the MD5 of the image URL, the same key that getView and
            // getImagePath use.
            Bitmap imgBitmap = imageLoader.getBitmapFromMemoryCache(MD5.getMD5(mImageUrl));
            if (imgBitmap == null) {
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
         * 从SDCard读取图片，加载成功后将图片加入内存缓存中，如果存储卡中没有该图片，则直接从网络上下载。
          */
        private Bitmap loadImage(String imgUrl) {
            // The file name is the MD5 of the URL, so a file already on disk skips the download.
            File imgFile = new File(getImagePath(imgUrl));
            if (!imgFile.exists()) {
                downloadImage(imgUrl);
            }
            if (imgUrl != null) {
                // Decodes with 160 as the sampling size argument and stores the bitmap in the
                // memory cache so later pages find it there.
                Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
                        imgFile.getPath(), 160);
                if (bitmap != null) {
                    imageLoader.addBitmapToMemoryCache(MD5.getMD5(imgUrl), bitmap);
                    return bitmap;
                }
            }
            return null;
        }

        /**
         * 将图片下载到SD卡缓存起来。
         */
        private void downloadImage(String imageUrl) {
            if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
                Log.e("TAG", "monted sdcard");
            } else {
                Log.e("TAG", "has no sdcard");
            }
            HttpURLConnection con = null;
            File imageFile = null;
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {
                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                // Waits at most 5 s to connect and 15 s for each read; a timeout is caught below
                // and leaves whatever was written.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(15 * 1000);
                con.setDoInput(true);
                con.setDoOutput(true);
                inputStream = new BufferedInputStream(con.getInputStream());
                    imageFile = new File(getImagePath(imageUrl));
                FileOutputStream fos = new FileOutputStream(imageFile);
                outputStream = new BufferedOutputStream(fos);
                byte[] b = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((length = inputStream.read(b)) != -1) {
                    outputStream.write(b, 0, length);
                    outputStream.flush(); 
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing runs in finally so the streams and connection close even after a failed
                // download.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (con != null) {
                        con.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // imageFile is set only once the input stream opened, so a failed connection skips
            // this decode.
            if (imageFile != null) {
              Bitmap bitmap = ImageLoader.decodeSampledBitmapFromResource(
                      imageFile.getPath(), 160);
              
                if (bitmap != null) {
                    imageLoader.addBitmapToMemoryCache(MD5.getMD5(imageUrl), bitmap);
                }
            }
        }

        /**
         * 获取存储在sdcard上的文件路径
         */
        private String getImagePath(String imageUrl) {
            // Creates the HeadImages folder under external storage when it is missing, so the file
            // can be written there.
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
     * Supplies one round avatar page per URL in mList. A new view looks in the memory cache and
     * otherwise shows a placeholder while a LoadImageTask fetches the image. A recycled view is
     * returned with the image it already shows; only its long-click listener is set again for the
     * new position.
     */
    public class HistoryAccountPagerAdapter extends RecyclingPagerAdapter {

        private final List<String> mList = new ArrayList<String>();

        private final Context mContext;

        public HistoryAccountPagerAdapter(Context context) {
            mContext = context;
        }


        public void addAll(List<String> list) {
            // Replaces the whole list and notifies the pager, so calling it twice does not
            // duplicate pages.
            mList.clear();
            mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup container) {

            CircleImageView imageView;
            if (convertView == null) {
                imageView = new CircleImageView(mContext);
                imageView.setTag(position);
                ImageLoader imageLoader = ImageLoader.getInstance();
                Bitmap bitmap = imageLoader.getBitmapFromMemoryCache(MD5.getMD5(mList.get(position)));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    LoadImageTask task = new LoadImageTask(imageView);
                    task.execute(position);
                    imageView.setImageResource(R.drawable.aliuser_place_holder);
                }
            } else {
                imageView = (CircleImageView) convertView;
            }
            // A long press posts a message to myHandler, which asks whether to remove the account.
            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View arg0) {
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
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. The removal acts on the pager's current item, not on msg.what. The button
     * labelled cancel only closes the dialog; the delete button removes the account from the list,
     * the stored history and the dots. It then rebuilds the pager if accounts remain, or finishes
     * the host and opens LoginActivity when none are left.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            String title = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_title);
            String message = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_info);
            String positive = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_cancel);
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    mActivityHelper.dismissAlertDialog();
                }
            };
            String negative = mAttachedActivity.getResources().getString(R.string.aliuser_account_remove_delete);
            DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    int pos = mViewPager.getCurrentItem();
                    HistoryAccount historyAccount = listAccounts.remove(pos);
                    SecurityGuardManagerWraper.removeHistoryAccount(historyAccount);
                    mDotsLayout.removeViewAt(pos);
                    if (listAccounts.size()>0) {
                        // The old adapter is detached before initPageViewer builds a new one from
                        // the shortened list and goes back to page 0.
                        mViewPager.setAdapter(null);
                        mPagerAdapter = null;
                        initPageViewer();
                    }else {
                        mAttachedActivity.finish();
                        getUserAccountPage();
                    }
                }
            };
            mActivityHelper.alert(title, message, positive, positiveListener, negative, negativeListener);
            super.handleMessage(msg);
        }
    };
    
    /**
     * Receives the login results from mLoginBusiness. A success is passed through the global login
     * caller and ends in a local SUCCESS broadcast. A check-code request shows and clears the
     * check-code field, and a reset hides it again.
     */
    private class LoginResultListener implements LoginResultFilter{

        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes,
                final boolean isFromRegist) {
        	 // The SUCCESS broadcast is sent only from notifyPacelable; a serializable result
        	 // sends nothing.
        	 AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller(){
					public void notifyPacelable(Parcelable result) {
						Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
						// Carries whether this login came from registration, so receivers can tell
						// the two cases apart.
						intent.putExtra("from_register", isFromRegist);
						LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
					}
					@Override
					public void notifySerializable(Serializable result) {
					}
        	 });
        }

        @Override
        public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {
            
        }

        @Override
        public void onCheckCodeRefresh(Drawable checkcodeDrawable) {
            // The views may already be gone, so each one is checked for null before use.
            if (checkcodeDrawable != null && mCheckCodeImage != null) {
                mCheckCodeImage.setImageDrawable(checkcodeDrawable);
            }
            
            if(mCheckCodeImage!=null)
            	setCheckCodeVisible();

            if (mHasNullChecker != null) {
                // Revalidates right away, so the login button state reflects the newly shown,
                // empty check-code field.
                mHasNullChecker.validate();
            }
            if (mCheckCodeInput != null) {
                // Empties the field so an old code is not sent with the new image.
                mCheckCodeInput.getText().clear();
            }
           
        }

        @Override
        public void onErrorReLogin() {
	       
        }

		@Override
		public void onResetCheckCode() {
			resetCheckCode();
		}
        
    }
}
