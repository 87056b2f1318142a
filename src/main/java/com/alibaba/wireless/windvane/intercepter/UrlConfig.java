/*
 * Holds three lists read from online settings, product hosts, native hosts and title black-list
 * entries, and uses them to classify and rewrite URLs for the web container. The single shared
 * instance loads the lists when built, reloads them when a check finds a list missing or empty,
 * and reloads again when the settings configuration changes; only the product and native checks
 * fall back to a bundled asset. actionToUrl is the main entry point: it launches system intents
 * for phone, map, mail, SMS and some app schemes, and sends web URLs through Nav after optional
 * product-host rewriting.
 */
package com.alibaba.wireless.windvane.intercepter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.config.ConfigChangeListener;
import com.alibaba.wireless.config.ConfigService;
import com.alibaba.wireless.config.model.ConfigData;
import com.alibaba.wireless.config.support.ConfigServiceSupport;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.util.AliOnLineSettings;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.util.FileUtil;
import com.alibaba.wireless.windvane.web.AliWebView;
import com.uc.webview.export.WebView;

import java.util.List;

public class UrlConfig {

    private static UrlConfig instance = null;

    public static String WING_WEB_ONLINE_HOST = "h5.m.1688.com";
    /**
     * These three names serve both as keys into the online settings and as field names in the
     * bundled asset JSON.
     */
    private final String WING_PRODUCT_URL = "wing_product_url";
    private final String NATIVE_PRODUCT_URL = "native_product_url";
    private final String TITLE_BLACK_LIST = "title_black_url";
    
    /**
     * Name of the asset read by initConfigFromAssert: a JSON object whose three fields each hold a
     * JSON array as a string.
     */
    private final String LOCAL_CONFIG_FILE = "wingwebproduct";

    /**
     * Any of these can be null after a load, so each reader checks for null before use.
     */
    private JSONArray mWingUrlArray;
    private JSONArray mNativeUrlArray;
    private JSONArray mBlackTitleArray;

    /**
     * Synchronized lazy creation; the first call runs init and registers the config listener.
     */
    public static synchronized UrlConfig getInstance() {
        if (instance == null) {
            instance = new UrlConfig();
        }
        return instance;
    }

    private UrlConfig() {
        init();
        registerConfigUpdate();
    }

    /**
     * Replaces all three arrays with what the stored settings hold now, discarding earlier
     * contents, including hosts added through addNativeUrl.
     */
    private void init() {
        String wingProductStr = AliOnLineSettings.instance().getOnlineEnvStr(WING_PRODUCT_URL);
        mWingUrlArray = JSONArray.parseArray(wingProductStr);
        String nativeProductStr = AliOnLineSettings.instance().getOnlineEnvStr(NATIVE_PRODUCT_URL);
        mNativeUrlArray = JSONArray.parseArray(nativeProductStr);
        
        String blackTitleArray =  AliOnLineSettings.instance().getOnlineEnvStr(TITLE_BLACK_LIST);
        mBlackTitleArray = JSONArray.parseArray(blackTitleArray);
    }
    
    /**
     * 判断是否是H5产品url
     */
    public boolean isProduct(String url) {
        // Two-step fallback: a missing or empty list is first reloaded from settings and, if still
        // empty, from the bundled asset.
        if (mWingUrlArray == null || mWingUrlArray.size() == 0) {
            init();
        }
        
        if (mWingUrlArray == null || mWingUrlArray.size() == 0){
        	initConfigFromAssert();
        }
        
        boolean contains = false;
        if (!TextUtils.isEmpty(url) && mWingUrlArray != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            contains = mWingUrlArray.contains(host);
        }

        return contains;
    }
    
    /**
     * Any exception is printed, and the lists not yet assigned at that point keep their earlier
     * values.
     */
    private void initConfigFromAssert() {
		String configStr = (FileUtil.readAsset(LOCAL_CONFIG_FILE));
		
		try {
			JSONObject configStrJson = JSONObject.parseObject(configStr);
			mWingUrlArray = JSONArray.parseArray(configStrJson.getString(WING_PRODUCT_URL));
			mNativeUrlArray = JSONArray.parseArray(configStrJson.getString(NATIVE_PRODUCT_URL));
			mBlackTitleArray = JSONArray.parseArray(configStrJson.getString(TITLE_BLACK_LIST));
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

    public boolean isNative(String url) {

        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }
        
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0){
        	initConfigFromAssert();
        }

        boolean contains = false;
        if (!TextUtils.isEmpty(url) && mNativeUrlArray != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Same exact-host test as isProduct, against the native list.
            contains = mNativeUrlArray.contains(host);
        }

        return contains;
    }

    /**
     * Appends to the in-memory list only; the next init, such as after a config change, replaces
     * the array and drops these hosts.
     */
    public void addNativeUrl(List<String> hosts) {
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0) {
            init();
        }
        
        if (mNativeUrlArray == null || mNativeUrlArray.size() == 0){
        	initConfigFromAssert();
        }
        
        if(hosts != null && mNativeUrlArray != null){
            mNativeUrlArray.addAll(hosts);
        }
    }

    /**
     * 将url转换成wing相关的url
     */
    public String convertUrlToWingWeb(String url) {
        // URLs whose host is not a product host are returned unchanged.
        return isProduct(url) ? convertUrl(url) : url;
    }

    /**
     * Tests prefixes in a fixed order and acts on the first match; url must not be null. It
     * returns false only when a microsupply1688 URL names an app that is not installed; a scheme
     * whose intent finds no handler falls through and ends at the final return true.
     */
    public boolean actionToUrl(Context context, WebView webView, String url) {

        if (url.startsWith("tel:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // No applications can handle it.
            }
        }

        if (url.startsWith("geo:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // No applications can handle it.
            }
        }

        if (url.startsWith("mailto:")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // No applications can handle it.
            }
        }

        if (url.startsWith("sms:")) {

            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Example: sms:12345?body=hi gives parmIndex 9, address 12345 from substring(4,
                // 9), and sms_body hi; a body is picked up only when body= starts the query.
                int parmIndex = url.indexOf('?');
                String address;
                if (parmIndex == -1) {
                    address = url.substring(4);
                } else {
                    address = url.substring(4, parmIndex);
                    Uri uri = Uri.parse(url);
                    String query = uri.getQuery();
                    if (query != null) {
                        if (query.startsWith("body=")) {
                            intent.putExtra("sms_body", query.substring(5));
                        }
                    }
                }
                intent.setData(Uri.parse("sms:" + address));
                intent.putExtra("address", address);
                intent.setType("vnd.android-dir/mms-sms");
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // No applications can handle it.
            }
        }

        if (url.startsWith("alipays") || url.startsWith("taobao")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                // No applications can handle it.
            }
        }

        if (url.startsWith("microsupply1688")) {
            try {
                // getPackageInfo throws when the package is not installed, and false then leaves
                // the URL to the caller.
                context.getPackageManager().getPackageInfo("com.alibaba.wireless.microsupply", 0);
            } catch (Exception e1) {
                return false;
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                intent.setData(uri);
            }
            context.startActivity(intent);
            try {
                // The calling thread is blocked for one second after the app is launched, before
                // true is returned.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        if (url.contains("appdownload.alicdn.com/publish/microsupply")) {
            // Download links for the microsupply app go to an external viewer instead of the web
            // view.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
            return true;
        }

        // http://winport.m.1688.com/page/index.htm
        // http://winport.m.1688.com/page/index/view.htm
        if (url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("microsupply1688")) {
            // These two shop pages open a dedicated activity action, with the URL passed as an
            // extra.
            if (url.startsWith("http://winport.m.1688.com/page/index.htm")
                    || url.startsWith("http://winport.m.1688.com/page/index/view.htm")) {
                Intent intent = new Intent();
                intent.setAction("com.alibaba.wirless.action.winport.main");
                intent.putExtra("URL", url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
            
            String targetUrl = url;
            // URLs containing winport skip conversion and are navigated as given.
            if(!url.contains("winport")) {
				targetUrl = UrlConfig.getInstance().disposeUrlByNav(targetUrl);
				// Nav's conversion is kept only when it still yields an http or https URL;
				// anything else falls back to the original.
				if (targetUrl.startsWith("http://")
						|| targetUrl.startsWith("https://")) {

				} else {
					targetUrl = url;
				}
				// The product test uses the original URL, while the rewrite applies to the target
				// that Nav may have converted.
				if (UrlConfig.getInstance().isProduct(url)) {
					targetUrl = UrlConfig.getInstance().convertUrl(targetUrl);
				}
			}

            if(webView instanceof AliWebView){
                AliWebView aliWebView = (AliWebView) webView;
                // With close-after-new-page set, the hosting activity finishes before navigation;
                // its context must be an Activity or the cast throws.
                if(aliWebView != null && aliWebView.isCloseAfterNewPage()){
                	  Activity activity = (Activity) aliWebView.getWebViewContext();
                      activity.finish();
                }

            }

            // Navigation goes through Nav rather than loading into this web view, and the URL is
            // reported as handled.
            Nav.from(null).to(Uri.parse(targetUrl));
            return true;
        }

        // Any other URL is also reported as handled, with no action taken.
        return true;
    }

    public String getProductKey(String url) {

        String str = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // h5.m.1688.com/name/.....
            str = host.split("\\.")[0];
        }
        return str;
    }

    public String convertUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String oldHost = uri.getHost();
            String newHost = WING_WEB_ONLINE_HOST + "/" + getProductKey(url);
            url = url.replace(oldHost, newHost);
        }

        return url;
    }

    public String disposeUrlByNav(String url) {
        return Nav.from(null).convertUrlForWindvane(url);
    }

    /**
     * 判断是否是黑名单中的标题
     */
    public boolean isBlackTitle(String url) {
        // Unlike the product and native checks, an empty list here is reloaded from settings only;
        // this method does not read the asset.
        if (mBlackTitleArray == null || mBlackTitleArray.size() == 0) {
            init();
        }
        
        boolean contains = false;
        if (!TextUtils.isEmpty(url) && mBlackTitleArray != null) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            // Entries are first tried as exact hosts, then as regular expressions over the URL.
            contains = mBlackTitleArray.contains(host);
            if(!contains){
            	contains = isBlackUrl(url);
            }
        }

        return contains;
    }
    
    /**
     * 判断是否是黑名单的URL
     */
    private boolean isBlackUrl(String url){
    	boolean isBlack = false;
    	if(url.indexOf('?') != -1){
    		url = url.substring(0, url.indexOf('?')+1);
    	}
    	if(mBlackTitleArray != null && !TextUtils.isEmpty(url)){
    		for (int i = 0; i < mBlackTitleArray.size(); i++ ){
    			String str = mBlackTitleArray.getString(i);
    			// String.matches needs the whole URL to match the entry as a regular expression;
    			// an entry that is not valid regex syntax throws PatternSyntaxException.
    			if(url.matches(str)){
    				return true;
    			}
    		}
    	}
    	return isBlack;
    }

    public String convertUrlForWingWeb(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // The URL is returned unchanged.
        return url;
    }

    private boolean isTransferToHttps() {
        return AliWvAppMgr.getInstance().getEnvMode() != 1;
    }

    private void registerConfigUpdate() {
        ConfigService configService = ConfigServiceSupport.instance();
        // Listens on the settings config; a non-null payload is saved to the online settings
        // before init runs, so that init reads the new values and replaces all three lists.
        configService.registConfigChangeListener("settings", new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData configChangeData) {
                String env = configChangeData.getData();
                if(env != null){
                    AliOnLineSettings.instance().saveOnlineEnv(env);
                    init();
                }
            }
        });
    }

}
