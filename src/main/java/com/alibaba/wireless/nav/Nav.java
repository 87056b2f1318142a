/*
 * Routes a URI to a screen in the app by turning it into an Intent. to() first rewrites the URI
 * through SplitFlowUtil, gives scheme-relative "//" URLs a scheme, checks the scheme and
 * preprocesses the URI. It then loads the route config into the static mConfMap if that is empty,
 * and fills mIntent in parseIntent. If the host's DomainInfo requires login and no sid is stored,
 * it starts a login whose listener later resumes the navigation; otherwise startToTarget launches
 * the matching activity or hands the intent to the FilterChain. The Nav singleton, its context and
 * the config map are static, and mIntent is replaced by every navigation, so overlapping calls
 * share all of it. In mConfMap, a host key holds a DomainInfo, a path or regex key holds a
 * NavUriInfo, and "urlWlist" holds the whitelist array.
 */
package com.alibaba.wireless.nav;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.nav.pojo.DomainInfo;
import com.alibaba.wireless.nav.pojo.NavUriInfo;
import com.alibaba.wireless.nav.util.NavTool;
import com.alibaba.wireless.nav.util.SchemaUtil;
import com.alibaba.wireless.nav.util.SplitFlowUtil;
import com.alibaba.wireless.nav.util.StrSubstitutor;
import com.alibaba.wireless.nav.util.UriMatch;
import com.alibaba.wireless.user.AliMemberService;
import com.alibaba.wireless.user.DefaultLoginListener;
import com.alibaba.wireless.user.LoginListener;
import com.alibaba.wireless.user.LoginStorage;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.HttpsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动态路由类。<br>
 * 功能描述：接收url请求,解析url并请求相应的页面,底层提供数据支持和相关的跳转逻辑.接收段为Uri。转发接收是为了对外提供更简便的接口
 * 
 * <p>
 * <strong>使用示例 :</strong>
 * 
 * <pre>
 * 	<code>
 * 	Nav.from(context).to(uri);
 * 	</code>
 * </pre>
 * 
 * </p>
 * 
 */
@SuppressWarnings({
    "unchecked", "rawtypes"
})
public class Nav {

    // 启动参数
    private Intent mIntent;
    // 配置文件
    private static HashMap<String, Object> mConfMap = new HashMap<String, Object>();
    // 实例对象
    private static Nav mNav;
    // Replaced by every from() call, so the most recent caller's context is the one that launches
    // activities.
    private static Context mContext;
    private FilterChain mFilterChain;
    private AliMemberService aliMemberService;

    private IMarketingTrigger marketTrigger;

    private IFilterInit filterInit;

    private Nav(Context context) {
        init();
    }

    /**
     * @param context 兼容以前的调用方法
     * @return
     */
    public static Nav from(Context context) {
        // The singleton is reused, but its context is still overwritten here; a null argument
        // falls back to the application context.
        mContext = context;
        if (mContext == null) {
            mContext = AppUtil.getApplication();
        }
        if (mNav == null) {
            mNav = new Nav(mContext);
        }
        return mNav;
    }

    /**
     * 初始化调用。<br>
     * 获取filter链
     */
    private void init() {
                mFilterChain = FilterChain.getInstance();
    }

    /**
     * 跳转请求
     */
    public void to(Uri uri) {
        // The timer spans the whole navigation, including any config load done inside the
        // two-argument to().
        AppMonitor.Stat.begin("Nav_To", "Nav", "totalTime");
        to(uri, new Intent());
        AppMonitor.Stat.end("Nav_To", "Nav", "totalTime");
    }

    public void to(Uri uri, Intent intent) {
        InitScheduler.getInstance().initJobIfNeeded("nav");
        // The split-flow rewrite happens before any parsing, so every later check sees the
        // rewritten URL.
        String resultUrl = SplitFlowUtil.getInstance().getSplitURl(uri.toString());
        uri = Uri.parse(resultUrl);
        mIntent = intent;
        if (uri != null) {
            String url = null;
            // Only a scheme-less URI whose specific part starts with "//" is given a scheme; any
            // other scheme-less URI keeps a null scheme and is dropped by the check below.
            if (uri.getScheme() == null) {
                url = uri.getEncodedSchemeSpecificPart();
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("//")) {
                        uri = Uri.parse(HttpsUtil.fixUrlSchema(url));
                    }
                }
            }
        }
        if (uri != null && uri.getScheme() != null) {
            // scheme验证
            if (!SchemaUtil.getInstance().judgeSchema(uri.getScheme())) {
                return;
            }
            // 预处理uri，用于链接分析
            uri = NavTool.disposeString(uri);
            // 读取路由配置文件
            if (mConfMap == null || mConfMap.size() == 0) {
                initConfigFromLocalFile();
            }

            DomainInfo domInfo = (DomainInfo)mConfMap.get(uri.getHost());
            // This must run before the login check and startToTarget, because both read mIntent,
            // which this call fills.
            parseIntent(uri);
            // 判断页面是否在需要登录的页面中，并且没有登录
            if (needLogin(parseUriForPath(uri.toString()), domInfo) && !hasLogin()) {
                // The launch is deferred to loginListener.success, and marketTrigger is only
                // called on the direct path below.
                autoLogin(mIntent);
            }
            else {
                startToTarget(mIntent);
                if(marketTrigger != null) {
                    marketTrigger.triggerActivity(mContext, uri.toString());
                }
            }
        }
    }

    /**
     * 跳转请求
     *
     * @param context  调用者的context
     * @param uri      请求的urI
     * @param callback 回调值
     */
    public void toForResult(Context context, Uri uri, int callback) {
        // Only a URI whose scheme is "http" in any letter case is handled; for any other scheme
        // this method does nothing.
        mIntent = new Intent();

        if ("http".equalsIgnoreCase(uri.getScheme())) {
            // 读取路由配置文件
            if (mConfMap == null || mConfMap.size() == 0) {
                initConfigFromLocalFile();
            }

            DomainInfo domInfo = (DomainInfo)mConfMap.get(uri.getHost());
            parseIntent(uri);
            // startToTarget reads this "callback" extra and uses it as the request code for
            // startActivityForResult.
            mIntent.putExtra("callback", callback);
            // 判断页面是否在需要登录的页面中，并且没有登录
            if (needLogin(parseUriForPath(uri.toString()), domInfo) && !hasLogin()) {
                autoLogin(mIntent);
            }
            else {
                startToTarget(mIntent);
            }
        }
    }

    /**
     * 添加拦截器<br>
     * 拦截器属于动态路由中end节点,所有当路由收到如self://***路由请求的时候<br>
     * 拦截器将会被执行。
     * 
     * @param filter 拦截器
     * @see Filter
     */
    public void addFilter(Filter filter) {
        mFilterChain = FilterChain.getInstance();
        mFilterChain.addFilter(filter);
    }

    /**
     * 启动目标activity
     * 
     * @param intent URI解析生成的intent
     */
    private void startToTarget(Intent intent) {
        // A missing "callback" extra reads as -1, which means a plain startActivity.
        String action = intent.getAction();
        int callback = intent.getIntExtra("callback", -1);
        // When NavTool.queryAppInfo finds nothing for the action, the intent goes to the filter
        // chain.
        if (NavTool.queryAppInfo(action) != null) {
            if (!(mContext instanceof Activity)) {
                // Starting an activity from a context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The home action always uses plain startActivity and ignores any callback, defaulting
            // "tag_skip" to "tag_skip_home" when it is empty.
            if (action.equals("android.alibaba.action.home")) {
                String type = intent.getStringExtra("tag_skip");
                if (TextUtils.isEmpty(type)) {
                    type = "tag_skip_home";
                }
                intent.putExtra("tag_skip", type);
                mContext.startActivity(intent);
            }
            else if (callback == -1) {
                mContext.startActivity(intent);
            }
            else {
                // With a callback and a context that is not an Activity, nothing is launched.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity)mContext;
                    activity.startActivityForResult(intent, callback);
                }
            }
        }
        else {
            doFilter(intent);
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin(Intent intent) {
        // The shared loginListener is added on each call, and the pending navigation lives in
        // mIntent, not in the parameter.
        aliMemberService = ServiceManager.get(AliMemberService.class);
        aliMemberService.addLoginListener(loginListener);
        aliMemberService.login(true);
    }

    /**
     * 登录监听器
     */
    private LoginListener loginListener = new DefaultLoginListener(true) {
        @Override
        public void success() {
            // A "target" extra restarts routing from the top through to(); without one, mIntent is
            // launched directly and the login check is not repeated.
            if (mIntent != null) {
                String target = mIntent.getStringExtra("target");
                if (target == null) {
                    startToTarget(mIntent);
                }
                else {
                    to(Uri.parse(target));
                }
            }
        }
    };

    /**
     * 交给end节点处理以实现解耦<br>
     * 方便end节点实现插件化，并且将不属于URI解析的高级功能从URI解析中独立出来
     * 
     * @param intent URI解析生成的intent
     */
    private void doFilter(Intent intent) {
        // The chain is initialised first, and is filled through filterInit only while it is still
        // empty.
        try {
            mFilterChain.init();
            if (mFilterChain.getFilterChainSize() <= 0 && filterInit != null) {
                filterInit.initFilterChain();
            }
            mFilterChain.doFilter(mContext, intent, mFilterChain);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception routes to a fixed error URL; from(null) also resets the shared context
            // to the application context.
            Nav.from(null).to(Uri.parse("http://error.m.wholesale.example/nodata?isfromwing=true"));
        }
    }

    /**
     * 直接将配置文件内容注入到nav初始化,用于内置配置文件
     * 
     * @param conf
     */
    public static synchronized void initConfigFromOutside(String conf) {
        // Stored XML config takes priority; the given string is parsed only when nothing was
        // stored, and an empty string loads nothing.
        if (TextUtils.isEmpty(conf)) {
            return;
        }
        // 赋值流程要考虑同步
        if (mConfMap == null || mConfMap.size() == 0) {
            mConfMap = NavTool.readConfFromXml(mContext, "uri_conf");
        }
        if (mConfMap == null || mConfMap.size() == 0) {
            mConfMap = NavTool.parseConf(conf);
        }
    }

    /**
     * 初始化配置文件,加锁<br>
     * 赋值流程要考虑同步
     */
    public static synchronized void initConfigFromLocalFile() {
        // Fills the map in order from stored XML and then from the local file, each step only
        // while the map is still null or empty.
        if (mConfMap == null || mConfMap.size() == 0) {
            mConfMap = NavTool.readConfFromXml(mContext, "uri_conf");
        }
        if (mConfMap == null || mConfMap.size() == 0) {
            mConfMap = NavTool.parseConfFromLocalFile();
        }
    }

    /**
     * 更新配置文件,APP端可以调用该接口完成配置文件的更新
     * 
     * @param conf 配置文件数据
     */
    public void onConfigChanged(String conf) {
        // 先更新内存,再存文件
        mConfMap = NavTool.parseConf(conf);
        // It is saved under "uri_conf", the key both init methods read first, so the new config
        // also wins after a restart.
        NavTool.saveConfToXml(mContext, "uri_conf", conf);
    }

    /**
     * 返回一个白名单列表
     * 
     * @return String[] 列表
     */
    public static String[] getWhiteList() {
        if (mConfMap == null || mConfMap.size() == 0) {
            initConfigFromLocalFile();
        }
        // Returns null when the config has no "urlWlist" entry.
        return (String[])mConfMap.get("urlWlist");
    }

    public static boolean isExistInWlist(String url) {
        String host = Uri.parse(url).getHost();
        String[] list = getWhiteList();
        // The host counts as listed when UriMatch returns a non-empty match string.
        return UriMatch.match(host, list).length() > 0;
    }

    /**
     * 注释:解析uri，把解析的有用信息添加到intent中
     *
     * @param uri
     * @see Uri
     */

    private void parseIntent(Uri uri) {
        // Extras are added in three layers: the rule's configured parameters, then query
        // parameters, which overwrite same-named ones, then the rule's regex groups as v5nav_1,
        // v5nav_2 and so on.
        NavUriInfo uriRule = getUrlRule(uri.toString());
        ArrayList<String> parameterName = new ArrayList<String>();

        if (uriRule != null) {
            HashMap<String, String> severpara = NavTool.parseParameters(uriRule.getParameters());
            Iterator it = severpara.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry)it.next();
                mIntent.putExtra((String)pairs.getKey(), (String)pairs.getValue());
                parameterName.add((String)pairs.getKey());
            }
        }
        String regex = "(\\?|&+)(.+?)=([^&]*)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(uri.toString());
        while (m.find()) {
            mIntent.putExtra(m.group(2), m.group(3));
            parameterName.add(m.group(2));
        }
        if (uriRule != null) {
            Pattern q = Pattern.compile(uriRule.getUri());
            Matcher n = q.matcher(uri.toString());
            // Every match of the rule's pattern writes its groups, so a later match overwrites the
            // v5nav_i extras of an earlier one.
            while (n.find()) {
                for (int i = 1; i <= n.groupCount(); i++) {
                    String name = "v5nav_" + i;
                    mIntent.putExtra(name, n.group(i));
                    parameterName.add(name);
                }
            }
        }
        mIntent.putExtra("parameterlist", parameterName.toArray(new String[parameterName.size()]));
        mIntent.putExtra("nav_url", uri.toString());
        Log.e("getPackageNamegetPackageName", "=" + AppUtil.getApplication().getPackageName());
        // Restricting the intent to this app's package keeps it from resolving to another app.
        mIntent.setPackage(AppUtil.getApplication().getPackageName());
        if (uriRule == null) {
            // A URL with no route rule is handed to the browser action, with the full URL in the
            // "URL" extra.
            mIntent.setAction("com.alibaba.android.browser");
            mIntent.putExtra("URL", uri.toString());
        }
        else {
            mIntent.setAction(uriRule.getComponentName());
        }
    }

    /**
     * 将uri作为key值，获取配置文件中的NavUriInfo对象
     * 
     * @param uri
     * @return
     */
    private NavUriInfo getUrlRule(String uri) {
        // Lookup order is exact path, then the full URI, then the first key whose regex matches
        // the whole path; regex keys are tried in HashMap iteration order, which is not defined.
        NavUriInfo result = null;
        String uriPath = parseUriForPath(uri.toString());
        result = (NavUriInfo)mConfMap.get(uriPath);
        if (result == null) {
            result = (NavUriInfo)mConfMap.get(uri);
        }
        if (result == null) {
            String key;
            for (Iterator<String> iterator = mConfMap.keySet().iterator(); iterator.hasNext();) {
                key = iterator.next();
                Pattern p = Pattern.compile(key);
                Matcher m = p.matcher(uriPath);
                if (m.matches()) {
                    result = (NavUriInfo)mConfMap.get(key);
                    break;
                }
            }

        }
        return result;
    }

    /**
     * 判断该uri是否需要登录<br>
     * 规则：--该页面category为login，且不在该category的excludeUrl下， --该页面category为notlogin，则该页面不在该notlogin
     * excludeUrl下
     * 
     * @param uri 带判断页面
     * @param dom 带判断页面对应的配置文件category
     * @return
     */
    private boolean needLogin(String uri, DomainInfo dom) {
        // With isLogin true, login is needed unless the path matches an exclude entry; with
        // isLogin false, the exclude entries instead list the paths that need login, e.g. isLogin
        // "false", excludeUrl "a,b" and a path matching a give true; a host without DomainInfo
        // never needs login.
        boolean isNeed = false;

        if (dom != null) {
            if (!TextUtils.isEmpty(dom.getExcludeUrl())) {
            	//判断是否需要验证ssid
                String[] url_list = dom.getExcludeUrl().split(",");
                int index = UriMatch.match(uri, url_list).length();
                if ((Boolean.parseBoolean(dom.getIsLogin()) && index == 0)
                    || (!Boolean.parseBoolean(dom.getIsLogin()) && index > 0)) {
                    isNeed = true;
                }
            }
            else {
                isNeed = Boolean.parseBoolean(dom.getIsLogin());
            }
        }
        return isNeed;
    }

    /**
     * 取路径，除去参数名和参数值的剩余部分
     * 
     * @param uri
     * @return
     */
    private String parseUriForPath(String uri) {
        String[] uriStirng = null;
        uriStirng = uri.split("\\?");
        return uriStirng != null ? uriStirng[0] : null;
    }

    //*************************************幕后处理********************************************

    /**
     * 判断用户是否登录<br>
     * 本地采取ssid存在的算法
     * 
     * @return
     */
    @SuppressLint("NewApi")
    private boolean hasLogin() {
        boolean result = false;
        String ssid = null;
        // Login is judged only by a non-empty stored sid, not by asking the server.
        ssid = LoginStorage.getInstance().getSid();
        if (ssid != null && !ssid.isEmpty()) {
            result = true;
        }
        return result;
    }

    /**
     * 返回filterChain的size
     * 
     * @return
     */
    public int getChainSize() {
        return mFilterChain == null ? 0 : mFilterChain.getFilterChainSize();
    }

    //***************************************for 生命周期********************************************

    /**
     * 释放相关资源
     */
    public static void release() {
        // After release, the next from() builds a new Nav and the config is reloaded lazily; an
        // empty map is kept, not set to null.
        mContext = null;
        if (mConfMap != null && mConfMap.size() > 0) {
            mConfMap.clear();
            mConfMap = null;
        }
        if (mNav != null) {
            mNav = null;
        }
    }

    public void setMarketTrigger(IMarketingTrigger marketTrigger) {
        this.marketTrigger = marketTrigger;
    }
    
    public void setFilterInit(IFilterInit filterInit) {
    	this.filterInit = filterInit;
    }
    
    public String preDisposedUrl(String url) {
    	// Falls back to the input when the split-flow rewrite returns null or an empty string.
    	String resultUrl = SplitFlowUtil.getInstance().getSplitURl(url);
    	if (!TextUtils.isEmpty(resultUrl)) {
    		return resultUrl;
    	} else {
    		return url;
    	}
    }
    
    /**
     * 将真实的url转变Windvane能调用的url，需要common结合使用
     * @param url 传入的url
     * @return 真实的url
     */
    public String convertUrlForWindvane(String url) {
    	// Maps a URL to its rule's component name with placeholders filled in; a URL with no
    	// matching rule is returned unchanged.
    	String convertResult = url;
    	String uriPath = parseUriForPath(url);
    	NavUriInfo result = null;
        if (mConfMap == null || mConfMap.size() == 0) {
            initConfigFromLocalFile();
        }
        result = (NavUriInfo)mConfMap.get(uriPath);
        Map<String, String> map = new HashMap<String, String>();
        if (result == null) {
            result = (NavUriInfo)mConfMap.get(uriPath);
        }
        if (result == null) {
            String key;
            for (Iterator<String> iterator = mConfMap.keySet().iterator(); iterator.hasNext();) {
                key = iterator.next();
                Pattern p = Pattern.compile(key);
                Matcher m = p.matcher(uriPath);
                // The loop does not stop at a match, so the last matching NavUriInfo key in
                // iteration order wins, and only its first group is stored as v5nav_1.
                if (m.matches() && (mConfMap.get(key) instanceof NavUriInfo)) {
                    result = (NavUriInfo)mConfMap.get(key);
                    // only the first group is exposed as v5nav_1
                    int i = 1;
                    if (i <= m.groupCount()) {
                        String name = "v5nav_" + i;
                        map.put(name, m.group(i));
                    }
                }
            }

        }
        Uri uri = Uri.parse(url);
        // Query parameters go into the same map after the group, so a query parameter named
        // v5nav_1 overrides it; on an opaque URI, Android's getQueryParameterNames throws
        // UnsupportedOperationException.
        Set<String> parameters = uri.getQueryParameterNames();
        for (String parameter : parameters) {
            map.put(parameter, uri.getQueryParameter(parameter));
        }
        if (result != null) {
            convertResult = result.getComponentName();
            // Placeholders in the component name are replaced from the map, whose keys are v5nav_1
            // and the query parameter names.
            StrSubstitutor sub = new StrSubstitutor(map);
            convertResult = sub.replace(convertResult);
        }
        return convertResult;
    }
}
