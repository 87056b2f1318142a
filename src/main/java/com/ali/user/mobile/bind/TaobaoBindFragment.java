/*
 * Drives a screen where the user enters an account, a password and, when asked, a check code, then
 * submits them through a LoginAndBindBusiness created in onCreate. onCreateView inflates the
 * layout, wires views and listeners, and can start a login at once when the arguments already
 * carry an account and a token. A bind-button click gathers the inputs into the shared mLoginParam
 * through getLoginParams and hands it to the business object. Results come back through
 * LoginResultListener, which broadcasts success or reveals the check-code field, and
 * onActivityResult resets or resumes the flow after a verification activity returns. setNeedBind
 * must be called before the view is built, because initView, onResume and getAccount read
 * isNeedBind and taobaoNick.
 */
package com.ali.user.mobile.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.bind.biz.LoginAndBindBusiness;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.info.AppInfo;
import com.ali.user.mobile.core.util.ResourceUtil;
import com.ali.user.mobile.core.util.StringUtil;
import com.ali.user.mobile.login.AbsNotifyFinishCaller;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.data.SecurityGuardManagerWraper;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.param.LoginValidType;
import com.ali.user.mobile.register.TaoUrlSpan;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.ui.widget.AUAccountTextView;
import com.ali.user.mobile.ui.widget.AUAutoCompleteTextView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;
import com.ali.user.mobile.utils.MonitorUtil;
import com.ali.user.mobile.utils.SecurityUtil;

import java.io.Serializable;

/*** 绑定淘宝功能Fragment
 * 
 *
 */
public class TaobaoBindFragment extends BaseFragment{

	/**
	 * Log tag, used when the success filter reports a Serializable instead of a Parcelable.
	 */
	public static final String Tag = "Login.TaobaoBindFragment";
    
    /**
     * One shared instance receives clicks from the clean button, the dropdown arrow and the bind
     * button, but onClick acts only for the view whose id resolves to "bindButton".
     */
    private BindClickListener bindClickListener = new BindClickListener();
    /***
     * 登录结果callback
     */
    private LoginResultListener loginResultListener = new LoginResultListener();
    /***
     * 验证码监听器
     */
    private LoginCheckcodeListener checkcodeListener = new LoginCheckcodeListener();

    /**
     * Request state shared by every login and bind call. It may be replaced by the argument bundle
     * in initListener or by the activity's parameter in onActivityResult, so the object in use can
     * change during the fragment's life.
     */
    private LoginParam mLoginParam = new LoginParam();
    
	/**
	 * When false, the account is fixed to taobaoNick and the account input is hidden; when true,
	 * the account is read from the input field.
	 */
	private boolean isNeedBind;
   /**
    * 是否从列表中选择的账号
    */
    private boolean isDropdownAccount;
    
    /**
     * Set from the login parameter in loginAfterRegister and cleared on the next edit; getAccount
     * returns it only while isDropdownAccount is true.
     */
    private String mCurrentSelectedAccount; //当前选中的用户
    
    /**
     * Passed to every bind call and copied onto mLoginParam.accountId before each request.
     */
    private String accountId;
    
    /**
     * Created in onCreate and released in onDestroy; every login, bind and check-code reload goes
     * through it.
     */
    private LoginAndBindBusiness mLoginAndBindBusiness;
    
    private String taobaoNick;
	
	private TextView taobaoTips;

	private TextView taobaoLogo;
    
   
    private AUAutoCompleteTextView mAccountCompleteTextView;
    private AUAccountTextView mAccountTextView;

    private AUInputBox mPasswordInputBox;

    private AUCheckCodeGetter mLoginCheckCodeGetter;
    private TextView mTaobaoProtocol;
    private Button mBindButton;
    
    private Handler handler = new Handler(Looper.getMainLooper());
    
    /**
     * Registered as a TextWatcher on each input it checks, so it re-evaluates on every keystroke
     * and sets the enabled state of the buttons added to it.
     */
    private EditTextHasNullChecker mHasNullChecker = new EditTextHasNullChecker();
    
    private View mViewContainers;
    private View mScreenContainers; 
    
    /****性能统计 渲染开始时间*******/
    private long mRenderStartTime; 
    
    
    /**
     * Default layout name, resolved at run time by ResourceUtil when the saved state names no
     * other layout.
     */
    private static final String FRAGMENT_LAYOUT = "alimember_fragment_bind_taobao";

    @Override
    protected void initPageViews() {
    }

    protected void initService() {
    	
    	// mAttachedActivity is already set here because onAttach runs before onCreate;
    	// loginResultListener receives every login outcome from this business object.
    	mLoginAndBindBusiness = new LoginAndBindBusiness(mAttachedActivity, LoginType.TAOBAO_ACCOUNT, loginResultListener, this);
    }
    
	private void initBindTips (){
		String tip = getResources().getString(R.string.alimember_bind);
		SpannableString ss = new SpannableString(tip);
		// Characters 0 to 10 of the tip are drawn gray and characters 11 to 14 become a clickable
		// link, so the string resource must be at least 15 characters long or setSpan throws
		// IndexOutOfBoundsException.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.alimember_colorLightGray)), 0 , 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new TaoUrlSpan("http://www.taobao.com/go/chn/member/agreement.php"), 11 , 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTaobaoProtocol.setText(ss);
		// Without LinkMovementMethod the link span would be drawn but would not react to taps.
		mTaobaoProtocol.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Must be called before onCreateView, since these values decide which inputs initView shows
	 * and what getAccount returns.
	 */
	public void setNeedBind(boolean isNeedBind, String accountId, String taobaoNick) {
        this.isNeedBind = isNeedBind;
        this.accountId = accountId;
        this.taobaoNick = taobaoNick;
	}
	
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast to both BaseFragmentActivity and LoginActivity, so attaching this
        // fragment to any other activity throws ClassCastException.
        mAttachedActivity = (BaseFragmentActivity) activity;
        mScreenContainers = ((LoginActivity)activity).findViewById(R.id.loginContainer);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initService();
    }

    /***
     * 创建绑定界面
     */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	String fragment = null;	    
    	// A layout name saved under "key_fragment_login" overrides the default; a missing or blank
    	// value falls back to FRAGMENT_LAYOUT.
    	if(savedInstanceState != null){
    		fragment = savedInstanceState.getString("key_fragment_login");
    	}
    	if (StringUtil.isBlank(fragment)) {
		    fragment = FRAGMENT_LAYOUT;
    	}
    	
    	int layoutId = ResourceUtil.getLayoutId(fragment);
        View rootLayout = inflater.inflate(layoutId, container, false);
        // Order matters: initView must find the views before initListener attaches listeners and
        // loads mLoginParam from the arguments, and loginAfterRegister then reads that loaded
        // parameter.
        initView(rootLayout);
        initListener();
        initRds();
        loginAfterRegister();
         
        return rootLayout;
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	
    	dismissProgress();
    	// mLoginAndBindBusiness is non-null here because onCreate always runs before onDestroy.
    	mLoginAndBindBusiness.release();
    }
    
	@Override
	public void onResume() {
	    Handler handler = new Handler(Looper.getMainLooper());
        // The 300 ms delay lets the layout settle before focus and the keyboard are requested;
        // focus goes to the password when the account is fixed, otherwise to the account input.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(!isNeedBind){
            		mPasswordInputBox.requestFocus();
            	}else{
            		mAccountCompleteTextView.requestFocus();
            	}
            	
                // getActivity() returns null if the fragment detaches during the delay; the catch
                // swallows the resulting exception along with any keyboard failure.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mPasswordInputBox, InputMethodManager.SHOW_FORCED);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }}, 300);
		super.onResume();
	}
    
    
    /**
     * 初始化view
     * @param rootLayout
     */
    private void initView(View rootLayout) {
        mViewContainers = ResourceUtil.findViewById(rootLayout, "viewContainers");
        mAccountCompleteTextView = (AUAutoCompleteTextView) ResourceUtil.findViewById(rootLayout, "accountInput");
        mPasswordInputBox = (AUInputBox) ResourceUtil.findViewById(rootLayout, "passwordInput");
        mLoginCheckCodeGetter = (AUCheckCodeGetter) ResourceUtil.findViewById(rootLayout, "checkCodeGetter");
        mBindButton = (Button) ResourceUtil.findViewById(rootLayout, "loginButton");
		mTaobaoProtocol = (TextView) ResourceUtil.findViewById(rootLayout, "alimember_bind");
		// The view kept in mBindButton is the one with id "bindButton", which is also the id
		// BindClickListener tests for.
		mBindButton = (Button) ResourceUtil.findViewById(rootLayout, "bindButton");
		mAccountTextView = (AUAccountTextView)ResourceUtil.findViewById(rootLayout, "accountView");
		taobaoTips = (TextView) ResourceUtil.findViewById(rootLayout, "alimember_tips");
		taobaoLogo = (TextView) ResourceUtil.findViewById(rootLayout, "alimember_tblogo");
		
		
        initBindTips();

		// In fixed-account mode the nick is shown read-only, the button takes the confirm label,
		// and the agreement text is swapped for the tips view.
		if (!isNeedBind){
			mAccountCompleteTextView.setVisibility(View.GONE);
			mAccountTextView.setVisibility(View.VISIBLE);
			mAccountTextView.setAccountText(taobaoNick);
			mBindButton.setText(ResourceUtil.getStringById(R.string.alimember_comfirm));
			mTaobaoProtocol.setVisibility(View.GONE);
			taobaoTips.setVisibility(View.VISIBLE);
		} 
		
		// Loads an icon font from the application assets so the logo text renders as a glyph;
		// createFromAsset throws if the asset is missing.
		Typeface iconfont  = Typeface.createFromAsset(DataProviderFactory.getApplicationContext().getAssets(), "alimember_iconfont.ttf");
		taobaoLogo.setTypeface(iconfont);
    }

    /**
     * 初始化事件
     */
    private void initListener() {

        //获取登录注册时的参数
        Bundle argBundle = getArguments();
        // Arguments may supply a prepared LoginParam and a render start time; a null parameter
        // keeps the default empty LoginParam.
        if (argBundle != null) {
            LoginParam argLoginParam = (LoginParam)argBundle.get("key_loginParam");
            if (argLoginParam != null) {
                mLoginParam = argLoginParam;
            }
            mRenderStartTime = argBundle.getLong("startTime");
        }
        
        // getLong returns 0 when "startTime" is absent, so a missing or non-positive value falls
        // back to the current time.
        if(mRenderStartTime <= 0){
        	mRenderStartTime = System.currentTimeMillis();
        }
        
        mAccountCompleteTextView.setCleanButtonOnClickListener(bindClickListener);
        mAccountCompleteTextView.getDownArrowView().setOnClickListener(bindClickListener);
        mLoginCheckCodeGetter.setCheckCallback(checkcodeListener);
        mBindButton.setOnClickListener(bindClickListener);


        initNullChecker();
        
         //adjust dropdown list
        mAccountCompleteTextView.getInputView().setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mAccountCompleteTextView.getInputView().setDropDownBackgroundResource(
        		R.drawable.alimember_history_user_down);
        // A threshold of 1 shows account suggestions after the first typed character.
        mAccountCompleteTextView.getInputView().setThreshold(1);

        mAccountCompleteTextView.getInputView().addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	
            	
            }
            
            // Any edit to the account invalidates a pending check code, so its id and value are
            // cleared and the field hidden before the text changes.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	mLoginParam.checkCodeId = null;
            	mLoginParam.checkCode = null;
            	mLoginCheckCodeGetter.setVisibility(View.GONE);
            }
            
            
            @Override
            public void afterTextChanged(Editable s) {
            	// When the text came from a dropdown pick, the first edit empties the whole field
            	// and forgets the pick, so the user retypes the account instead of editing the
            	// selected one.
            	if (isDropdownAccount) {
            		isDropdownAccount = false;
            		mCurrentSelectedAccount = "";
                    s.clear();
            	}
            }
        });

        // Reset after the watcher is installed so the starting text counts as typed input.
        isDropdownAccount = false;
        
        mAccountCompleteTextView.getInputView().setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        
        //open login button
        LocalBroadcastManager.getInstance(mAttachedActivity.getApplicationContext()).sendBroadcast(new Intent("com.ali.user.sdk.login.OPEN"));
    }

    /**
     * 初始化按钮nullchecker
     */
    private void initNullChecker() {
        // The bind button's enabled state follows the checker, which watches the account, password
        // and check-code inputs.
        mHasNullChecker.addNeedEnabledButton(mBindButton);


        mHasNullChecker.addNeedCheckView(mAccountCompleteTextView.getInputView());
        mAccountCompleteTextView.getInputView().addTextChangedListener(mHasNullChecker);

        mHasNullChecker.addNeedCheckView(mPasswordInputBox.getEtContent());
        mPasswordInputBox.getEtContent().addTextChangedListener(mHasNullChecker);

        mLoginCheckCodeGetter.getCheckCodeInput().getEtContent()
            .addTextChangedListener(mHasNullChecker);
        mHasNullChecker.addNeedCheckView(mLoginCheckCodeGetter
                .getCheckCodeInput().getEtContent());
    }
    
    /**
     * 初始化按钮RDS配置
     */
    private void initRds() {
    }
    
    /**
     * 通过注册页面回调回来
     */
    private void loginAfterRegister() {
        // Read before initAccount may overwrite the field; used only when the parameter carries no
        // account.
        String inputedAccount = mAccountCompleteTextView.getInputView().getText().toString();
        if (mLoginParam != null && !TextUtils.isEmpty(mLoginParam.loginAccount)) {
            isDropdownAccount = false;
            mCurrentSelectedAccount = mLoginParam.loginAccount;
        	initAccount(mCurrentSelectedAccount);
        	// With an account but no token the keyboard opens on the password field; with a token,
        	// login starts immediately without further input.
        	if (TextUtils.isEmpty(mLoginParam.token)){
        		showInputMethodPannel(mPasswordInputBox.getEtContent());
        	} else {
                getLoginParams(mLoginParam);
                mLoginAndBindBusiness.login(mLoginParam);
        	}
        } else if(TextUtils.isEmpty(inputedAccount)){
            mAccountCompleteTextView.getInputView().setText(null);
            showInputMethodPannel(mAccountCompleteTextView.getInputView());
        }
    }
    
    /**
     * initAccount
     * @param latestLoginAccount
     */
    private void initAccount(String latestLoginAccount){
    	
    	int oldValue = mAccountCompleteTextView.getInputView().getThreshold();
    	// Raising the threshold to Integer.MAX_VALUE keeps setText from opening the suggestion
    	// dropdown; the saved value is restored at the end.
    	mAccountCompleteTextView.getInputView().setThreshold(Integer.MAX_VALUE);
    	mAccountCompleteTextView.getInputView().requestFocus();
    	
        if(!TextUtils.isEmpty(latestLoginAccount)){
        	mAccountCompleteTextView.getInputView().setText(latestLoginAccount);
        	// Places the cursor after the last character, e.g. index 3 for "abc".
        	mAccountCompleteTextView.getInputView().setSelection(latestLoginAccount.length());
        }
        mAccountCompleteTextView.getInputView().setThreshold(oldValue);
    }
    
    /**
     * 点击
     */
    private class BindClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int vId = v.getId();
            // Ids are resolved by resource name at run time, so clicks from the clean button or
            // dropdown arrow match nothing and do nothing here.
            if (vId == ResourceUtil.getViewId("bindButton")){
        		// The click time is stored on the business object before any input is collected.
        		mLoginAndBindBusiness.mClickStartTime = System.currentTimeMillis();
                // The keyboard is closed before getLoginParams shows the progress indicator.
                closeInputMethod(mBindButton);
            	getLoginParams(mLoginParam);
            	// Both modes send bind with the same parameter and accountId; they differ only in
            	// the page label MonitorUtil writes.
            	if (isNeedBind){
                    mLoginAndBindBusiness.bind(mLoginParam, accountId);
                    MonitorUtil.writeLog("bind", "bindAccountInputView", getAccount(), mAttachedActivity);
            		
            	} else {
                    mLoginAndBindBusiness.bind(mLoginParam, accountId);
                    MonitorUtil.writeLog("bind", "loginAccountInputView", getAccount(), mAttachedActivity);
            	}
            }
        }
    }

    
    
    /**
     * 获取帐号
     * @return
     */
    private String getAccount () {
        // Example: isNeedBind true and isDropdownAccount false returns the typed text; isNeedBind
        // false returns taobaoNick whatever the input holds.
        return isNeedBind ? (isDropdownAccount ? mCurrentSelectedAccount : mAccountCompleteTextView.getInputView().getText().toString()) : taobaoNick;
    }

    
    /****
     * 收集登陆相关数据 (账号、密码、验证码)
     */
    private void getLoginParams(LoginParam loginParam) {
        // Every caller therefore starts a progress indicator; onDestroy dismisses any still
        // showing.
        showProgress("");
        mLoginParam.accountId = accountId;
        loginParam.loginAccount = getAccount();
        
        // A matching saved account supplies its device token key and user id; with no match those
        // fields keep whatever the parameter already held.
        HistoryAccount historyAccount = SecurityGuardManagerWraper.matchHistoryAccount(loginParam.loginAccount);
        if (historyAccount != null) {
            loginParam.deviceTokenKey = historyAccount.tokenKey;
            loginParam.havanaId = historyAccount.userId;
        }
        
        loginParam.loginPassword = mPasswordInputBox.getEtContent().getText().toString();
        loginParam.validateTpye = LoginValidType.WITH_PWD;
        loginParam.loginType = LoginType.TAOBAO_ACCOUNT.getType();
        // A non-empty scene overrides the password-only type set above with the check type.
        if(!TextUtils.isEmpty(loginParam.scene)){
            loginParam.validateTpye = LoginValidType.WITH_CHECK;
        }

        loginParam.tid = AppInfo.getInstance().getTid();
        SecurityUtil.startAntiTrojan(getAccount(), mAttachedActivity.getApplicationContext());
        // Read even while the getter is hidden, so it is empty unless the user typed a code.
        loginParam.checkCode = mLoginCheckCodeGetter.getCheckCodeInput().getEtContent().getText().toString();
    }

    /**
     * Same reset as the account watcher's beforeTextChanged, used when the user quits or cancels
     * verification.
     */
    private void cleanData(){
        
        mLoginParam.checkCodeId = null;
        mLoginParam.checkCode = null;
        mLoginCheckCodeGetter.setVisibility(View.GONE);
    }
    
    
    /**
     * 监听登陆成功
     *
     */
	private class LoginResultListener implements LoginResultFilter {

        @Override
        public void onSuccess(MtopMloginServiceLoginResponseData unifyLoginRes,final boolean isFromRegist) {
            // The response passes through the global login caller's filter; only a Parcelable
            // notification broadcasts success with the from_register flag, while a Serializable
            // one is just logged.
            AliUserLogin.mLoginCaller.filterLogin(unifyLoginRes, new AbsNotifyFinishCaller(){

                 @Override
                 public void notifyPacelable(Parcelable pacel) {
                     Intent intent = new Intent("com.ali.user.sdk.login.SUCCESS");
                     intent.putExtra("from_register", isFromRegist);
                     LocalBroadcastManager.getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(intent);
                 }
                 @Override
                 public void notifySerializable(Serializable obj) {
                     Log.e(Tag, "notifySeri");
                 }
            });
        }
        @Override
        public void onError(MtopMloginServiceLoginResponseData unifyLoginRes) {
        	return;
        }

        @Override
        public void onCheckCodeRefresh(Drawable checkCodeDrawable) {

            // 验证码图片加载完成后显示
            if (checkCodeDrawable != null) {
            	// A null drawable keeps the previous image, but the getter is still shown and its
            	// animation stopped.
            	mLoginCheckCodeGetter.setCheckCodeImg(checkCodeDrawable);
            }
            mLoginCheckCodeGetter.setVisibility(View.VISIBLE);
            mLoginCheckCodeGetter.stopAnimation();
            // Revalidating once the field is visible lets the button state take the check-code
            // input into account.
            mHasNullChecker.validate();
        }

        @Override
        public void onResetCheckCode() {
        }

        @Override
        public void onErrorReLogin() {
        }
    }

    /*****
     * 点击验证码
     */
    private class LoginCheckcodeListener implements AUCheckCodeGetter.CheckCodeGetCallback {

        @Override
        public void onRefresh() {
            // A tap on the check code asks for a new image, which arrives through
            // onCheckCodeRefresh.
            mLoginAndBindBusiness.reloadCheckCode();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
        // Handles only request code 257 with result 258, 259 or RESULT_CANCELED; any other
        // combination goes straight to the superclass.
        if (requestCode == 257 && (resultCode == 258 || resultCode == Activity.RESULT_CANCELED || resultCode == 259)) {
        	// 用户退出或取消验证时，清空验证码和密码
        	if(data != null && "quit".equals(data.getStringExtra("action")) || resultCode == Activity.RESULT_CANCELED){
        		// Because && binds tighter than ||, a cancel clears even when data is null, and a
        		// "quit" action clears for any of the three results; the password is emptied and
        		// nothing is retried.
        		cleanData();
        		mPasswordInputBox.setText("");
        		return;
        	}
        	// With result 259 and data, the activity's parameter replaces the local one when
        	// present, the returned query string is attached, and login is retried.
        	if (data != null && resultCode == 259) {
        		String h5QueryString = data.getStringExtra("aliusersdk_h5querystring");
        		if (mAttachedActivity != null && ((LoginActivity)mAttachedActivity).getLoginParam() != null) {
        			mLoginParam = ((LoginActivity)mAttachedActivity).getLoginParam();
        		}
        		mLoginParam.h5QueryString = h5QueryString;
				mLoginParam.accountId = accountId;
        		getLoginParams(mLoginParam);
                mLoginAndBindBusiness.login(mLoginParam);
                MonitorUtil.writeLog("login", "loginAccountInputView", getAccount(), mAttachedActivity);
        	} else {
                // For result 258, or 259 with null data, login continues with the current
                // parameter when its extern params ask for "continueLogin" under "_ap_action";
                // otherwise the activity's parameter is adopted, and nothing is sent when it is
                // null.
                if(mLoginParam != null && mLoginParam.externParams != null && "continueLogin".equals(mLoginParam.externParams.get("_ap_action"))){
                    mLoginParam.h5QueryString = data != null ? data.getStringExtra("aliusersdk_h5querystring") : null;
                    getLoginParams(mLoginParam);
                    mLoginAndBindBusiness.login(mLoginParam);
                } else {
                    if(mAttachedActivity != null && ((LoginActivity)mAttachedActivity).mLoginParam != null){
                        mLoginParam = ((LoginActivity)mAttachedActivity).mLoginParam;
                        mLoginParam.h5QueryString = data != null ? data.getStringExtra("aliusersdk_h5querystring") : null;
                        getLoginParams(mLoginParam);
                        mLoginAndBindBusiness.login(mLoginParam);
                    }
                }
        	}
        }
    	// Reached for every result except the cleared cases, which return above without calling
    	// the superclass.
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
	@Override
	protected void onPage(String currentAccount, String accountType, String page) {
	}

}
