/*
 * Runs the login, password-recovery and registration flows of a login screen. login() stores a
 * LoginParam, runs unifyLogin on an AsyncTask, copies scene, token and extMap from the response
 * back into the shared mLoginParam, and hands the response to filter(). filter() dispatches on
 * actionType to a success callback, a web view, a dialog, a toast or a check-code reload. The
 * recovery and register methods fetch a URL in the background and open a web view activity. Each
 * background task checks mAttachedActivity through checkCancel, and the UI helpers skip their work
 * when it is null, so release() turns pending work into no-ops.
 */
package com.ali.user.mobile.login.biz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ali.user.mobile.base.BaseFragment;
import com.ali.user.mobile.base.BaseFragmentActivity;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.dataprovider.DefaultAppProvider;
import com.ali.user.mobile.core.init.Debuggable;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.util.SDKDialogHelper;
import com.ali.user.mobile.db.LoginHistoryOperater;
import com.ali.user.mobile.login.LoginType;
import com.ali.user.mobile.login.filter.LoginFilter;
import com.ali.user.mobile.login.filter.LoginResultFilter;
import com.ali.user.mobile.login.param.LoginParam;
import com.ali.user.mobile.login.service.impl.UserLoginServiceImpl;
import com.ali.user.mobile.register.param.RegistParam;
import com.ali.user.mobile.register.service.impl.MtopRegisterServiceImpl;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity;
import com.ali.user.mobile.rpc.exception.RpcException;
import com.ali.user.mobile.rpc.h5.MtopAccountCenterUrlResponseData;
import com.ali.user.mobile.rpc.h5.MtopFoundPasswordResponseData;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;
import com.ali.user.mobile.rpc.login.model.MtopMloginServiceLoginResponseData;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.ui.custom.activity.BindActivity;
import com.ali.user.mobile.ui.custom.activity.LoginActivity;
import com.ali.user.mobile.url.service.UrlFetchService;
import com.ali.user.mobile.url.service.impl.UrlFetchServiceImpl;
import com.ali.user.mobile.utils.DrawableUtil;
import com.ali.user.mobile.webview.AliUserRegisterWebview;
import com.ali.user.mobile.webview.WebViewActivity;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.aliusergw.biz.shared.processer.register.vo.MtopRegisterH5ResponseData;

import java.util.HashMap;
import java.util.Map;

/**
 * filter() is the LoginFilter hook: it returns false only for a successful response. All fields
 * are read and written from AsyncTask callbacks as well as UI listeners.
 */
public class LoginBusiness implements LoginFilter, ILoginBusiness {
    protected static final String TAG = "LoginBusiness";

    /**
     * Only this type's getType() string is written into mLoginParam.loginType on each login, so
     * any loginType the caller set on the LoginParam is replaced.
     */
    private LoginType mLoginType = LoginType.TAOBAO_ACCOUNT;
    /**
     * Shared, mutable login state. login() replaces it with a non-null argument, filter() writes
     * checkCodeId into it, and onPostExecute writes scene and token into it, so the next login
     * call resends what the server returned. It starts non-null so that filter() and the recovery
     * methods can read it before any login.
     */
    protected LoginParam mLoginParam = new LoginParam();
    /**
     * Receives the success, error and check-code callbacks. It may be null, and every use checks
     * for that. release() does not clear it.
     */
    private LoginResultFilter mLoginResultFilter;
    /**
     * Written only by the CHECKCODE branch of filter() and read by reloadCheckCode's background
     * work.
     */
    private String mCheckCodeUrl;
    /**
     * release() clears it, and a null value then acts as the cancellation signal for every
     * background task through checkCancel.
     */
    protected BaseFragmentActivity mAttachedActivity;
    BaseFragment mAttachedFragment;
    Object mLock = new Object();
    Boolean isAlibabaComp = false;
    protected LoginHistoryOperater mHistoryManager;
    UrlFetchService mUrlFetchService;
    public long mClickStartTime;
    /**
     * Passed as-is to onSuccess, so the result filter can tell a login that follows registration
     * from an ordinary one.
     */
    public boolean isFromRegist;
    /**
     * Static cache for getApiRefer, shared by all instances. It keeps the last value read even
     * when no application context is available later.
     */
    private static String apiRefer;
    public String registAccount;
    public boolean utFromRegist;

    /**
     * Stores the UI sinks. The fragment is needed for the H5 branch of filter(), and the activity
     * for every dialog, toast and progress call.
     */
    public LoginBusiness(BaseFragmentActivity attachedActivity, LoginType loginType,
            LoginResultFilter loginResultFilter, BaseFragment attachedFragment) {
        this.mAttachedActivity = attachedActivity;
        this.mLoginType = loginType;
        mLoginResultFilter = loginResultFilter;
        this.mAttachedFragment = attachedFragment;
        mUrlFetchService = UrlFetchServiceImpl.getInstance();
    }

    /**
     * After this, checkCancel cancels tasks that have not passed their check yet. Callbacks
     * already queued still run, but toast, progress and alert become no-ops. mLoginResultFilter is
     * kept, so onError or onSuccess can still fire.
     */
    public void release() {
        mAttachedActivity = null;
        mHistoryManager = null;
        mAttachedFragment = null;
    }

    @Override
    public void reloadCheckCode() {
        // Downloads the captcha image from mCheckCodeUrl off the main thread. The result, which is
        // null if the task was cancelled, is passed unchanged to onCheckCodeRefresh.
        new AsyncTask<Void, Void, Drawable>() {

            @Override
            protected Drawable doInBackground(Void... params) {
                if (checkCancel(this)) {
                    return null;
                }
                return DrawableUtil.getDrawableFromUrl(mCheckCodeUrl);
            }

            @Override
            protected void onPostExecute(Drawable result) {
                if (mLoginResultFilter != null) {
                    mLoginResultFilter.onCheckCodeRefresh(result);
                }
            }

        }.execute();

    }

    /**
     * The response must be non-null because it is dereferenced at once; loginFilter guards that.
     * It returns false only for SUCCESS. Every other path, including a null actionType, calls
     * onError and returns true.
     */
    @Override
    public boolean filter(MtopMloginServiceLoginResponseData unifyLoginRes) {

        String actionType = unifyLoginRes.actionType;
        if (actionType != null) {
            LoginReturnData loginData = unifyLoginRes.returnValue;
            // The success metric is committed and onSuccess is called. The early return keeps
            // onError from also firing.
            if ("SUCCESS".equals(actionType)) {
                AppMonitor.Alarm.commitSuccess("Page_Login", "login");
                if (mLoginResultFilter != null) {
                    mLoginResultFilter.onSuccess(unifyLoginRes, isFromRegist);
                }
                return false;
            } else {
                AliUserLog.d(TAG,
                        "actionType=" + unifyLoginRes.actionType + ",code=" + actionType
                                + ", msg=" + unifyLoginRes.message);
                // H5 needs both the fragment and returnValue. The web view is started from the
                // fragment with request code 257, so its result comes back to the fragment's
                // onActivityResult. If either is missing, only the message is toasted.
                if ("H5".equalsIgnoreCase(unifyLoginRes.actionType)) {
                    if (mAttachedFragment != null && loginData != null) {
                        String h5Url = loginData.h5Url;
                        Intent mIntent = new Intent(mAttachedActivity,
                                WebViewActivity.class);
                        mIntent.putExtra("UrlKey", h5Url);
                        mIntent.putExtra("UrlFromAccount",
                                mLoginParam.isFromAccount);
                        // The login id shown in the web view is the server's showLoginId if
                        // present, and otherwise the account the user typed.
                        if (loginData.showLoginId != null) {
                            mIntent.putExtra("UrlLoginId",
                                    loginData.showLoginId);
                        } else {
                            mIntent.putExtra("UrlLoginId",
                                    mLoginParam.loginAccount);
                        }
                        mIntent.putExtra("UrlLoginType", mLoginParam.loginType);
                        if(Debuggable.isDebug()){
                            AliUserLog.e(TAG, "showLoginId = "+ loginData.showLoginId);
                        }
                        mIntent.putExtra("UrlScene", loginData.scene);
                        mAttachedFragment.startActivityForResult(mIntent, 257);
                    } else {
                        toast(unifyLoginRes.message, 0);
                    }
                } else if ("TOAST".equalsIgnoreCase(unifyLoginRes.actionType)) {
                    if (mAttachedActivity != null) {
                        String alertPositiveStr = null;
                        DialogInterface.OnClickListener alertPositiveListener = null;
                        if (!TextUtils.isEmpty(unifyLoginRes.codeGroup)
                            && unifyLoginRes.codeGroup.equals("pwdError")
                            && mLoginParam != null
                            && mLoginParam.loginType != null
                            && !mLoginParam.loginType
                                    .equals(LoginType.ALIPAY_ACCOUNT.getType())) {
                            alertPositiveStr = mAttachedActivity.getResources().getString(
                                    R.string.alimember_alert_findpwd);
                            alertPositiveListener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Account-sourced logins recover through fetchAccountFindPWD,
                                    // which sends havanaId and deviceTokenKey. All others use the
                                    // generic found-password URL. The dialog is closed right away,
                                    // and the launch happens later, when the fetch completes.
                                    if (!mLoginParam.isFromAccount) {
                                        fetchUrlAndToWebView(mAttachedActivity);
                                    } else {
                                        fetchAccountFindPWD(mAttachedActivity);
                                    }
                                    dismissAlertDialog();

                                }
                            };
                        }
                        String alertNegativeStr = mAttachedActivity.getResources().getString(
                                R.string.find_pwd_confirm);
                        alert(
                            "",
                            unifyLoginRes.message,
                            unifyLoginRes.code,
                            alertPositiveStr,
                            alertPositiveListener,
                            alertNegativeStr,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    dismissAlertDialog();
                                }
                            });
                    }
                    // The check code is reset even when no activity is attached to show the
                    // dialog, so the input field does not keep a stale captcha.
                    if (mLoginResultFilter != null) {
                        mLoginResultFilter.onResetCheckCode();
                    }
                } else if ("ALERT".equalsIgnoreCase(unifyLoginRes.actionType)) {
                    if (mLoginResultFilter != null) {
                        mLoginResultFilter.onResetCheckCode();
                    }
                    if (mAttachedActivity != null) {
                        alert(
                            "",
                            unifyLoginRes.message,
                            unifyLoginRes.code,
                            mAttachedActivity.getResources().getString(
                                    R.string.alimember_alert_agree),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    dismissAlertDialog();
                                }
                            }, null, null);
                    }
                } else if ("CHECKCODE".equalsIgnoreCase(unifyLoginRes.actionType)) {
                    // Both values are taken from the response so the next login() submits this
                    // checkCodeId. A missing returnValue clears both values.
                    mCheckCodeUrl = loginData != null ? loginData.checkCodeUrl : null;
                    mLoginParam.checkCodeId = loginData != null ? loginData.checkCodeId : null;

                    // With no image URL there is nothing to load, so the field is only reset.
                    // Otherwise the image is fetched asynchronously while the message is toasted.
                    if (TextUtils.isEmpty(mCheckCodeUrl)) {
                        if (mLoginResultFilter != null) {
                            mLoginResultFilter.onResetCheckCode();
                        }
                    }else {
                        reloadCheckCode();
                        toast(unifyLoginRes.message, 0);
                    }

                } else {
                    // Unknown action types only toast the server message, then fall through to
                    // onError below.
                    toast(unifyLoginRes.message, 0);
                }
            }
        } else if (unifyLoginRes.message != null
                && !"".equals(unifyLoginRes.message.trim())) {
            toast(unifyLoginRes.message, 0);
        }

        // Reached by every non-success path, so onError fires exactly once per failed response.
        if (mLoginResultFilter != null) {
            mLoginResultFilter.onError(unifyLoginRes);
        }
        return true;
    }

    /**
     * The public entry point always passes false for isCrossGW.
     */
    @Override
    public void login(LoginParam loginParam) {
        this.login(loginParam, false);
    }

    /**
     * alertCode is not forwarded. This overload shows the same dialog as the one without a code.
     */
    protected void alert(String alertTitle, String alertContent, int alertCode,
            String positiveStr, DialogInterface.OnClickListener positiveListener,
            String negativeStr, DialogInterface.OnClickListener negativeListener) {
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(alertTitle, alertContent, positiveStr, positiveListener,
                negativeStr, negativeListener);
        }
    }

    protected void dismissAlertDialog() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissAlertDialog();
        }
    }

    private void login(final LoginParam loginParam, final boolean isCrossGW) {
        if (loginParam != null) {
            // A null argument keeps the previous mLoginParam. A retry after CHECKCODE therefore
            // still carries the checkCodeId that filter() stored.
            this.mLoginParam = loginParam;
        }
        mLoginParam.loginType = mLoginType.getType();
        new AsyncTask<Void, Void, MtopMloginServiceLoginResponseData>() {

            @Override
            protected MtopMloginServiceLoginResponseData doInBackground(Void... params) {
                // Returns early and cancels the task when the activity was released, so
                // onPostExecute is skipped.
                if (checkCancel(this)) {
                    return null;
                }
                MtopMloginServiceLoginResponseData unifyLoginRes = null;
                try {

                    // externParams is created on demand, and "apiReferer" is overwritten on every
                    // attempt with the current getApiRefer value.
                    if (mLoginParam.externParams == null) {
                        mLoginParam.externParams = new HashMap<String, String>();
                    }
                    mLoginParam.externParams.put("apiReferer", getApiRefer());
                    unifyLoginRes = unifyLogin(mLoginParam);
                    if (Debuggable.isDebug()) {
                        AliUserLog.d(TAG, "code:" + unifyLoginRes.code + ":msg:"
                                + unifyLoginRes.message + ":scene:" + unifyLoginRes.actionType);
                    }

                }

                catch (RpcException e) {
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);

                }
                return unifyLoginRes;
            }

            @Override
            protected void onPostExecute(MtopMloginServiceLoginResponseData unifyLoginRes) {
                try {
                    // A null result only broadcasts FAIL and hides progress. Neither onError nor
                    // failLogin is called on this path.
                    if (unifyLoginRes == null) {
                        sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                        dismissProgress();
                    } else {
                        LoginReturnData loginData = unifyLoginRes.returnValue;
                        if (loginData != null) {
                            // Server state is carried into the next attempt. A non-null token
                            // makes the next unifyLogin use loginByToken. The register,
                            // found-password and H5 query markers are cleared so they apply to one
                            // attempt only.
                            mLoginParam.scene = loginData.scene;
                            mLoginParam.token = loginData.token;
                            mLoginParam.isFromRegister = false;
                            mLoginParam.isFoundPassword = false;
                            mLoginParam.h5QueryString = null;
                            // Server extMap entries overwrite existing keys of the same name. If
                            // externParams is null, the server map object itself is adopted.
                            if (loginData.extMap != null) {
                                if (mLoginParam.externParams == null) {
                                    mLoginParam.externParams = loginData.extMap;
                                } else {
                                    for (Map.Entry<String, String> entry : loginData.extMap
                                            .entrySet()) {
                                        mLoginParam.externParams.put(entry.getKey(),
                                            entry.getValue());
                                    }
                                }
                            }
                        } else {
                            // Without returnValue, scene and token are cleared, so the next login
                            // goes through the gateway call instead of token login.
                            mLoginParam.scene = null;
                            mLoginParam.token = null;
                            mLoginParam.isFromRegister = false;
                            mLoginParam.isFoundPassword = false;
                            mLoginParam.h5QueryString = null;
                        }
                        // The updated parameters are pushed back to the host activity so its own
                        // copy matches this one. Only the two known activity types receive them.
                        if (mAttachedActivity instanceof LoginActivity) {
                            ((LoginActivity) mAttachedActivity).setLoginParam(mLoginParam);
                        } else if (mAttachedActivity instanceof BindActivity) {
                            ((BindActivity) mAttachedActivity).setLoginParam(mLoginParam);
                        }
                        AliUserLog.v("AliUserLoginFragment", unifyLoginRes.message);
                        // A false result from loginFilter means success. On failure, progress is
                        // hidden, the numeric code is reported as a string to failLogin, and FAIL
                        // is broadcast directly, without the logging of sendBroadCast.
                        if (!loginFilter(unifyLoginRes)) {
                            notifySuccessPost();

                        } else {
                            dismissProgress();
                            AliUserLogin.mLoginCaller.failLogin(String.valueOf(unifyLoginRes.code), null);
                            Intent intent = new Intent("com.ali.user.sdk.login.FAIL");
                            LocalBroadcastManager
                                    .getInstance(DataProviderFactory.getApplicationContext())
                                    .sendBroadcast(intent);

                        }
                    }
                } catch (RpcException e) {
                    // An RpcException raised while handling the response is reported like a null
                    // result, with an error dialog added.
                    sendBroadCast(new Intent("com.ali.user.sdk.login.FAIL"));
                    dismissProgress();
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }

            }

        }.execute();
    }

    /**
     * A null response shows a generic login-error dialog if an activity is attached and counts as
     * failure (true). Anything else is decided by filter().
     */
    protected boolean loginFilter(MtopMloginServiceLoginResponseData unifyLoginRes) {
        if (unifyLoginRes == null) {
            if (mAttachedActivity != null) {
                SDKDialogHelper.getInstance().rpcExceptionHandler(new RpcException(
                        mAttachedActivity.getResources().getString(
                                R.string.aliuser_login_exception)));
            }
            return true;
        } else {
            return filter(unifyLoginRes);

        }
    }

    private void notifySuccessPost() {
    }


    /**
     * Returns true when the activity is gone and cancels the task. AsyncTask then calls
     * onCancelled instead of onPostExecute, so no UI work runs. A Throwable from cancel is
     * ignored, and the result is still true.
     */
    private boolean checkCancel(AsyncTask<?, ?, ?> task) {
        if (mAttachedActivity == null) {
            try {
                if (task != null && !task.isCancelled()) {
                    task.cancel(true);
                }
            } catch (Throwable e) {
            }

            return true;
        }
        return false;
    }

    /**
     * The progress shown here is hidden by fetchUrlAndToWebView on both its null and non-null
     * result paths.
     */
    @Override
    public void toForgetPassword(Context context) {
        showProgress("");
        fetchUrlAndToWebView(context);
    }

    /**
     * Any exception from the fetch is swallowed, and a null result does nothing: no toast, and no
     * dismissal of any progress.
     */
    public void fetchAccountFindPWD(final Context context) {
        new AsyncTask<Void, Void, MtopFoundPasswordResponseData>() {

            @Override
            protected MtopFoundPasswordResponseData doInBackground(Void... arg0) {
                if (checkCancel(this)) {
                    return null;
                }
                MtopFoundPasswordResponseData h5Url = null;
                try {
                    h5Url = UrlFetchServiceImpl.getInstance().foundPassword(
                        mLoginParam.havanaId, mLoginParam.deviceTokenKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return h5Url;
            }

            @Override
            protected void onPostExecute(MtopFoundPasswordResponseData h5UrlRes) {
                if (h5UrlRes != null) {
                    if (h5UrlRes.passwordFindUrl != null) {
                        // A null context falls back to the application context. The intent always
                        // gets FLAG_ACTIVITY_NEW_TASK, and the scene is fixed to "1014".
                        final Context c = context != null ? context : DataProviderFactory
                                .getApplicationContext();
                        Intent intent = new Intent(c, WebViewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("UrlKey", h5UrlRes.passwordFindUrl);
                        intent.putExtra("UrlFromAccount", true);
                        intent.putExtra("UrlScene", "1014");
                        c.startActivity(intent);

                    } else {
                        // A response without a URL only toasts its message.
                        toast(h5UrlRes.message, 0);
                    }
                }

            }

        }.execute();
    }

    /**
     * Fetches the "foundpassword" URL. Unlike the account variant, it passes only the URL to the
     * web view.
     */
    public void fetchUrlAndToWebView(final Context context) {
        new AsyncTask<Void, Void, MtopAccountCenterUrlResponseData>() {

            @Override
            protected MtopAccountCenterUrlResponseData doInBackground(Void... params) {
                if (checkCancel(this)) {
                    return null;
                }
                MtopAccountCenterUrlResponseData h5Url = null;
                try {
                    h5Url = UrlFetchServiceImpl.getInstance().foundH5urls("foundpassword");
                } catch (RpcException e) {
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                return h5Url;
            }

            @Override
            protected void onPostExecute(MtopAccountCenterUrlResponseData h5UrlRes) {
                if (h5UrlRes == null) {
                    dismissProgress();
                } else {
                    try {
                        if (h5UrlRes.h5Url != null) {
                            final Context c = context != null ? context : DataProviderFactory
                                    .getApplicationContext();
                            Intent intent = new Intent(c, WebViewActivity.class);
                            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity
                            // from a non-Activity context, such as the application-context
                            // fallback.
                            if (!(c instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("UrlKey", h5UrlRes.h5Url);
                            c.startActivity(intent);

                        } else {
                            toast(h5UrlRes.message, 0);
                        }

                    } catch (Exception e) {
                        // Failures while launching go to the error dialog. The finally block hides
                        // the progress shown by toForgetPassword in every case.
                        SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                    } finally {
                        dismissProgress();
                    }
                }

            }

        }.execute();
    }

    /**
     * The progress shown here is hidden by fetchRegisterUrl once the fetch completes.
     */
    public void toRegisterH5(Context context) {
        showProgress("");
        fetchRegisterUrl(context);
    }

    /**
     * returnValue holds the register URL. If it is empty, a non-empty message is toasted with
     * duration 1. If both are empty, nothing is shown, but progress is still hidden.
     */
    public void fetchRegisterUrl(final Context context) {
        new AsyncTask<Void, Void, MtopRegisterH5ResponseData>() {

            @Override
            protected MtopRegisterH5ResponseData doInBackground(Void... arg0) {
                if (checkCancel(this)) {
                    return null;
                }
                MtopRegisterH5ResponseData responseData = null;
                try {
                    responseData = MtopRegisterServiceImpl.getInstance().getRegisterH5Url();
                } catch (RpcException e) {
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                return responseData;
            }

            @Override
            protected void onPostExecute(MtopRegisterH5ResponseData registerH5ResponseData) {

                if (registerH5ResponseData == null) {
                    dismissProgress();
                } else {
                    try {
                        if (!TextUtils.isEmpty(registerH5ResponseData.returnValue)) {
                            final Context c = context != null ? context : DataProviderFactory
                                    .getApplicationContext();
                            Intent intent = new Intent(c, AliUserRegisterWebview.class);
                            if (!(c instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("UrlKey",
                                    registerH5ResponseData.returnValue);
                            c.startActivity(intent);
                        } else if (!TextUtils.isEmpty(registerH5ResponseData.message)) {
                            toast(registerH5ResponseData.message, 1);
                        }
                    } catch (Exception e) {
                        // Launch errors are only printed. The finally block still hides the
                        // progress.
                        e.printStackTrace();
                    } finally {
                        dismissProgress();
                    }
                }

            }

        }.execute();
    }

    /**
     * Same flow as the one-argument overload, but regFrom is sent to the service. The enterprise
     * button passes "CBU_ENTERPRISE".
     */
    public void fetchRegisterUrl(final Context context, final String regFrom) {
        new AsyncTask<Void, Void, MtopRegisterH5ResponseData>() {

            @Override
            protected MtopRegisterH5ResponseData doInBackground(Void... arg0) {
                if (checkCancel(this)) {
                    return null;
                }
                MtopRegisterH5ResponseData responseData = null;
                try {
                    responseData = MtopRegisterServiceImpl.getInstance()
                            .getRegisterH5Url(regFrom);
                } catch (RpcException e) {
                    SDKDialogHelper.getInstance().rpcExceptionHandler(e);
                }
                return responseData;
            }

            @Override
            protected void onPostExecute(MtopRegisterH5ResponseData registerH5ResponseData) {

                if (registerH5ResponseData == null) {
                    dismissProgress();
                } else {
                    try {
                        if (!TextUtils.isEmpty(registerH5ResponseData.returnValue)) {
                            final Context c = context != null ? context : DataProviderFactory
                                    .getApplicationContext();
                            Intent intent = new Intent(c, AliUserRegisterWebview.class);
                            if (!(c instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            intent.putExtra("UrlKey",
                                    registerH5ResponseData.returnValue);
                            c.startActivity(intent);
                        } else if (!TextUtils.isEmpty(registerH5ResponseData.message)) {
                            toast(registerH5ResponseData.message, 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dismissProgress();
                    }
                }

            }

        }.execute();
    }

    /**
     * Picks the call from the token that onPostExecute copied from the last response. Example:
     * after a response whose returnValue carried a token, the next attempt uses loginByToken;
     * after one without returnValue, the token is null and the gateway call is used.
     */
    private MtopMloginServiceLoginResponseData unifyLogin(LoginParam loginParam) {

        MtopMloginServiceLoginResponseData loginRes = null;
        if (loginParam.token != null) {
            loginRes = UserLoginServiceImpl.getInstance().loginByToken(loginParam);
        } else {
            loginRes = UserLoginServiceImpl.getInstance().unifyLoginWithTaobaoGW(loginParam);
        }

        return loginRes;
    }

    @Override
    public void toRegist(final Context context, final RegistParam registParam) {
        // The site value picks the flow: 6 opens the H5 register page, 3 shows a choice dialog,
        // and any other value opens the native register activity.
        if (((DefaultAppProvider) DataProviderFactory.getDataProvider()).getSite() == 6) {
            toRegisterH5(context);
        } else if (((DefaultAppProvider) DataProviderFactory.getDataProvider()).getSite() == 3) {
            // The dialog is themed through a ContextThemeWrapper, so it does not inherit the
            // caller's theme.
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                    android.R.style.Theme_Holo_Light_Dialog));
            View view = LayoutInflater.from(context).inflate(R.layout.alimember_register_dialog,
                    null);
            final AlertDialog  ad = builder.setView(view).create();
            Window dialogWindow = ad.getWindow();
            // A fresh LayoutParams replaces all window attributes, not only the size. Full width,
            // content height and bottom gravity make the dialog sit as a full-width panel at the
            // bottom of the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
            dialogWindow.setGravity(Gravity.BOTTOM);
            ad.show();
           
            // The dialog is closed at once. The progress shown here is hidden later by
            // fetchRegisterUrl's onPostExecute.
            view.findViewById(R.id.register_e).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgress("");
                    fetchRegisterUrl(context,"CBU_ENTERPRISE");
                    ad.dismiss();
                }
            });
            // Opens the native register activity and forwards registParam only if one was given.
            view.findViewById(R.id.register_p).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AliUserRegisterActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    if (registParam != null) {
                        intent.putExtra("registParam", registParam);
                    }
                    context.startActivity(intent);
                    ad.dismiss();
                }
            });
            view.findViewById(R.id.register_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.dismiss();
                }
            });
        } else {
            // Default site: opens the native register activity directly, with the same new-task
            // and registParam handling as the dialog's personal option.
            Intent intent = new Intent(context, AliUserRegisterActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (registParam != null) {
                intent.putExtra("registParam", registParam);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Delivers the intent only inside this app's process, through the application context. The log
     * records the "currentStep" extra and whether any receiver got the intent. The FAIL intents
     * built here carry no step, so it logs as null.
     */
    protected void sendBroadCast(Intent broadCastReceiver) {
        boolean sendResult = LocalBroadcastManager
                .getInstance(DataProviderFactory.getApplicationContext()).sendBroadcast(
                    broadCastReceiver);
        AliUserLog.d("LoginBizNotifier", "send BIZ_NOTIFY_LOGIN:step="
                + broadCastReceiver.getStringExtra("currentStep")
                + ",sendResult=" + sendResult);
    }

    /**
     * Like every UI helper below, this does nothing once release() has cleared the activity.
     */
    protected void toast(String message, int duration) {
        if (mAttachedActivity != null) {
            mAttachedActivity.toast(message, duration);
        }
    }

    protected void showProgress(String progressMsg) {
        if (mAttachedActivity != null) {
            mAttachedActivity.showProgress(progressMsg);
        }
    }

    protected void dismissProgress() {
        if (mAttachedActivity != null) {
            mAttachedActivity.dismissProgress();
        }
    }

    protected void alert(String alertTitle, String alertContent, String positiveStr,
            DialogInterface.OnClickListener positiveListener, String negativeStr,
            DialogInterface.OnClickListener negativeListener) {
        if (mAttachedActivity != null) {
            mAttachedActivity.alert(alertTitle, alertContent, positiveStr, positiveListener,
                negativeStr, negativeListener);
        }

    }

    /**
     * Falls back to "No Event Trace" when the cache is null or empty. With an application context,
     * it reads "eventTrace" from the "userinfo" preferences, using the cached value as the
     * default, and caches the result. Example: a first call without a context returns "No Event
     * Trace"; once the preference holds "x" and a context exists, every later call returns "x",
     * even after the context is gone.
     */
    public static String getApiRefer() {
        apiRefer = (TextUtils.isEmpty(apiRefer)) ? "No Event Trace" : apiRefer;
        if (DataProviderFactory.getApplicationContext() != null) {
            apiRefer = DataProviderFactory.getApplicationContext()
                    .getSharedPreferences("userinfo", Context.MODE_MULTI_PROCESS)
                    .getString("eventTrace", apiRefer);
        }
        return apiRefer;
    }
}
