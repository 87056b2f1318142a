/*
 * Periodically writes a signed cookie named by INSERT_KEY into the WebView cookie store for every
 * domain in one of two lists. init runs the refresh on a scheduled background thread, and
 * initViaHandler runs it through a Handler created inside a runnable given to MainThreadExecutor.
 * Both pick the list from the index argument and call synCookies for each entry. synCookies builds
 * the value from the current time, the provider's app key and auth code, signs it with
 * SecurityGuardManager and syncs the store. The key and code are read on every call, so later
 * updates apply on the next pass.
 */
package com.ali.user.mobile.core.init;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.ali.user.mobile.core.dataprovider.DataProviderFactory;
import com.ali.user.mobile.core.log.AliUserLog;
import com.ali.user.mobile.core.thread.MainThreadExecutor;
import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class InsertCookieInit {
    private static final String       TAG         = InsertCookieInit.class
            .getSimpleName();
    /**
     * Period for initViaHandler in milliseconds: 15*60*1000 = 900000, the same 15 minutes that
     * init uses.
     */
    private static final int          TIME        = 15 * 60 * 1000;

    public static String []             insertUrls  = new String[] {".alijk.com", ".jiyoujia.com",
            ".cainiao.com", ".pailitao.com", ".alitrip.hk", ".autonavi.com",
            ".alitrip.com", ".5xpin.com", ".xiami.com",
            ".juhuasuan.com", ".cnzz.com", ".yao.95095.com",
            ".aliqin.cn", ".aliyun.com", ".aliloan.com",
            ".umeng.com", ".alibado.com", ".alibaba.com.cn",
            ".tmall.hk", ".yunos.com", ".alimama.com",
            ".laiwang.com", ".im.alisoft.com", ".aliloan.com",
            ".tao123.com", ".hitao.com", ".taohua.com",
            ".koubei.com", ".alibaba.com", ".1688.com",
            ".tmall.com", ".taobao.com", ".wmlp.com",
            ".etao.com",".tanx.com"};
    /**
     * Same entries in the same order as insertUrls, plus one trailing domain, giving 36 entries
     * against 35.
     */
    public static String []             insertUrlsDaily  = new String[] {".alijk.com",".jiyoujia.com",".cainiao.com",".pailitao.com",".alitrip.hk",".autonavi.com",".alitrip.com",".5xpin.com",".xiami.com",".juhuasuan.com",".cnzz.com",".yao.95095.com",".aliqin.cn",".aliyun.com",".aliloan.com",".umeng.com",".alibado.com",".alibaba.com.cn",".tmall.hk",".yunos.com",".alimama.com",".laiwang.com",".im.alisoft.com",".aliloan.com",".tao123.com",".hitao.com",".taohua.com",".koubei.com",".alibaba.com",".1688.com",".tmall.com",".taobao.com",".wmlp.com",".etao.com",".tanx.com", ".daily.taobao.net"};

    /**
     * Cookie name; each written cookie has the form INSERT_KEY=value;.
     */
    public static String INSERT_KEY = "vst";

    @SuppressLint("NewApi")
    public static void init(final int index) {
        AliUserLog.d(TAG, "SecurityInit 初始化开始");
        // Each call creates its own single-thread pool, so calling init twice schedules two
        // independent refresh loops.
        ScheduledExecutorService service = Executors
                .newScheduledThreadPool(1);
        // The first pass runs one minute after scheduling, then every 15 minutes at a fixed rate.
        service.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                String[] targetArray;
                // Only index 3, which matches DataProvider's default envType, selects insertUrls;
                // 0, 1, 2, 4 and any other value select insertUrlsDaily.
                switch (index) {
                case 0:
                    targetArray = insertUrlsDaily;
                    break;
                case 1:
                    targetArray = insertUrlsDaily;
                    break;
                case 2:
                    targetArray = insertUrlsDaily;
                    break;
                case 3:
                    targetArray = insertUrls;
                    break;
                case 4:
                    targetArray = insertUrlsDaily;
                    break;
                default:
                    targetArray = insertUrlsDaily;
                    break;
                }
                for (final String item : targetArray) {
                    // Errors are caught per domain, so one failure does not stop the remaining
                    // domains and does not escape run, which would cancel all later scheduled
                    // runs.
                    try {
                        synCookies(item);
                    } catch (SecException e) {

                        e.printStackTrace();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                }

            }
        }, 1, 15, TimeUnit.MINUTES);
    }
    
    public static void initViaHandler(final int index) {
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserLog.d(TAG, "SecurityInit 初始化开始");
                // The Handler binds to the Looper of the thread running this runnable, so that
                // thread must have one; each refresh then runs on it.
                Handler mHandler = new Handler();
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String[] targetArray;
                        switch (index) {
                        case 0:
                            targetArray = insertUrlsDaily;
                            break;
                        case 1:
                            targetArray = insertUrlsDaily;
                            break;
                        case 2:
                            targetArray = insertUrlsDaily;
                            break;
                        case 3:
                            targetArray = insertUrls;
                            break;
                        case 4:
                            targetArray = insertUrlsDaily;
                            break;
                        default:
                            targetArray = insertUrlsDaily;
                            break;
                        }
                        for (final String item : targetArray) {
                            try {
                                synCookies(item);
                            } catch (SecException e) {

                                e.printStackTrace();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                        }
                                // Reposting itself after each pass keeps the loop running every
                                // TIME milliseconds.
                                mHandler.postDelayed(this, TIME);
                        };
                    };
                
                // Unlike init, the first pass waits a full TIME, 15 minutes, rather than one
                // minute.
                mHandler.postDelayed(mRunnable, TIME);
                }
        });
    }

    public static void synCookies(String url) throws SecException {
        Context context = DataProviderFactory.getApplicationContext();
        // createInstance must run before the CookieSyncManager.getInstance call below.
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        String appkey = DataProviderFactory.getDataProvider().getAppkey();
        // The text is the millisecond timestamp, a pipe and the app key, e.g. 1000|key; a null app
        // key becomes the literal text null.
        String text = System.currentTimeMillis() + "|" + appkey;
        String authcode = DataProviderFactory.getDataProvider().getAuthCode();
        SecurityGuardManager securityGuardManager = SecurityGuardManager.getInstance(context);
        // getSafeCookie can throw SecException, which propagates to the caller's per-domain catch.
        String cookies = securityGuardManager.getSecureSignatureComp().getSafeCookie(text, appkey, authcode);

        StringBuilder sb = new StringBuilder();
        sb.append(INSERT_KEY + "=" + cookies + ";");
        Log.i(TAG, "set " + INSERT_KEY + " cookie for " + url);
        // url is a list entry with its leading dot included; sync then flushes the store.
        cm.setCookie(url, sb.toString());
        CookieSyncManager.getInstance().sync();
    }
}
