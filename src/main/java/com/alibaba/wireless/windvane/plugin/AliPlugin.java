/*
 * Keeps the locally stored plugin list in step with a list pushed through the config service under
 * DIAMOND_DATA_ID. init clears that key's last-modified mark when the local plugin file is
 * missing, and register does the same when the app version has changed, so the data is fetched
 * again. register then listens for changes, drops entries that do not match the current client
 * version and hands the rest to PluginDBMgr. mergeOldPlugin carries status, versions, size, icon
 * data and last-use date from a stored plugin onto its incoming counterpart. getPluginUrls lazily
 * collects the hosts of the plugins' home URLs into a static list.
 */
package com.alibaba.wireless.windvane.plugin;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.InitDataPre;
import com.alibaba.wireless.config.ConfigChangeListener;
import com.alibaba.wireless.config.ConfigService;
import com.alibaba.wireless.config.model.ConfigData;
import com.alibaba.wireless.config.support.ConfigDataBriefStore;
import com.alibaba.wireless.config.support.ConfigServiceSupport;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.util.AppUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件
 */
public class AliPlugin {

    public static final String DIAMOND_DATA_ID = "AndroidPluginList";
    public static final String DIAMOND_EXTRA_DATA_ID = "PluginExtraData";

    private static final String TAG = "AliPlugin";

    private static final String PRE_CLIENT_VERSION = "pre_client_version";
    private static final String PLUGIN_MSG_CHANNEL = "plugin_channel";

    /**
     * Filled by getPluginUrls and never cleared here, so plugin changes made after it is filled
     * are not reflected in it.
     */
    private static List<String> pluginUrls = new ArrayList<String>();

    /**
     * 初始化
     */
    public static void init() {
        checkOverrideInstall();
        PluginDBMgr.init();
    }

    /**
     * 对本地没有包的情况进行处理，如果本地没有包那么数据库的更新时间设置成0
     * 以保证下次启动的时候可以重新拉取一次插件的数据
     */
    private static void checkOverrideInstall(){
    	File file = PluginDBMgr.getPluginFile();
    	if(!file.exists()){
			ConfigDataBriefStore.instance().clearLastModified(DIAMOND_DATA_ID);
    	}
    }
    
    /**
     * The current version is compared with the one stored under PRE_CLIENT_VERSION. On a mismatch
     * the new version is saved first, so the config cache is cleared only once per version change.
     */
    private static void checkClientVer() {
        String clientVer = AppUtil.getVersionName();
        String preClientVer = InitDataPre.getInstance().getString(PRE_CLIENT_VERSION);
        if(!clientVer.equals(preClientVer)) {
            InitDataPre.getInstance().setString(PRE_CLIENT_VERSION, clientVer);
            //取消Diamond的缓存
            ConfigDataBriefStore.instance().clearLastModified(DIAMOND_DATA_ID);
        }
    }
    
    /**
     * 注册config监听事件
     */
    public static void register() {
        // 检查客户端版本号，如果不同则删除diamond本地缓存，再去服务端拉取
        checkClientVer();
        ConfigService configService = ConfigServiceSupport.instance();
        configService.registConfigChangeListener(DIAMOND_DATA_ID, new ConfigChangeListener() {
            @Override
            public void onConfigChange(ConfigData data) {
                String pluginJsonStr = data.getData();
                Log.i(TAG, pluginJsonStr);
                List<PluginVO> plugins = JSON.parseArray(pluginJsonStr, PluginVO.class);

                // A null or empty list returns early, so such a push never clears the stored
                // plugins.
                if(plugins == null || plugins.isEmpty()) {
                    return;
                }

                int pluginSize = plugins.size();
                //校验下发的数据里版本号
                String clientVer = AppUtil.getVersionName();
                // Walking from the end lets remove(i) delete an entry without shifting the ones
                // still to be checked. For example, with three entries, removing index 2 and then
                // index 0 leaves the old index 1 as the only plugin.
                for(int i = pluginSize - 1; i >= 0; i--) {
                    PluginVO specPlugin = plugins.get(i);
                    if(!PluginDBMgr.matchClientVer(specPlugin, clientVer)) {
                        plugins.remove(i);
                    }
                }
                // The "wing" init job is requested before the filtered list is written to the
                // database.
                InitScheduler.getInstance().initJobIfNeeded("wing");
                PluginDBMgr.updatePlugins(plugins);
            }
        });
    }

    public static void requestPluginExtraData() {

    }

    /**
     * 合并插件信息
     * @param plugins 新的插件列表
     */
    public static void updatePluginsByOldPlugin(List<PluginVO> plugins) {
        // The passed list is changed in place. Each entry is merged with its stored counterpart,
        // which is null when none exists, and the merge result is not checked.
        List<PluginVO> oldPlugins = PluginDBMgr.getPlugins();
        PluginVO diffPlugin;
        for(PluginVO specOldPlugin : plugins) {
            diffPlugin = PluginDBMgr.getPlugin(oldPlugins, specOldPlugin);
            mergeOldPlugin(diffPlugin, specOldPlugin);
        }

        // 保留发布策略为3且不在新列表中的旧插件
        for(PluginVO oldPlugin : oldPlugins) {
            if(oldPlugin.getReleaseStrategy() == 3
                    && PluginDBMgr.getPlugin(plugins, oldPlugin) == null) {
                plugins.add(oldPlugin);
            }
        }
    }

    public static boolean mergeOldPlugin(PluginVO oldPlugin, PluginVO plugin) {
        if(oldPlugin != null) {
            // The sign of verDiff drives the three cases below. A negative value leaves the
            // incoming plugin untouched and returns false, a positive value treats it as a version
            // update, and zero copies the stored bookkeeping.
            int verDiff = PluginDBMgr.compareVer(oldPlugin.getVer(), plugin.getVer());
            if (verDiff < 0) {
                return false;
            }

            plugin.setLatestUseDate(oldPlugin.getLatestUseDate());

            if(TextUtils.equals(plugin.getIcon(), oldPlugin.getIcon())) {
                plugin.setIconData(oldPlugin.getIconData());
            }

            // 状态为3的插件不从数据库获取状态
            if(plugin.getStatus() != 3) {
                // 其他插件状态以数据库为准
                plugin.setStatus(oldPlugin.getStatus());
            }
            if (verDiff > 0) {// 版本更新
                plugin.setPreviousStatus(oldPlugin.getStatus());
                // 0待下载  1待更新
                if(oldPlugin.getStatus() == 0
                        || oldPlugin.getStatus() == 1) {
                    // If the stored plugin was still at status 0 or 1, its previousVer is kept as
                    // the baseline; otherwise the stored ver becomes previousVer. For example, a
                    // non-wap plugin stored with status 2 gets previousVer set to the old ver,
                    // size 0 and status 1.
                    plugin.setPreviousVer(oldPlugin.getPreviousVer());
                } else {
                    plugin.setPreviousVer(oldPlugin.getVer());
                }

                plugin.setSize(0);
                // wap plugins always end at status 3. Other plugins get 0 when the stored status
                // was 0, and 1 in every other case.
                if("wap".equals(plugin.getType())) {
                    plugin.setStatus(3); // 只改变状态
                } else {
                    if(oldPlugin.getStatus() == 0) {
                        plugin.setStatus(0); // 只改变状态
                    } else {
                        plugin.setStatus(1); // 只改变状态
                    }
                }
            } else {
                plugin.setPreviousStatus(oldPlugin.getPreviousStatus());
                plugin.setPreviousVer(oldPlugin.getPreviousVer());
                plugin.setSize(oldPlugin.getSize());
            }
        } else {
            // A plugin with no stored counterpart starts at status 3 for wap and 0 otherwise, and
            // true is returned.
            if("wap".equals(plugin.getType())) {
                plugin.setStatus(3);
            } else {
                plugin.setStatus(0);
            }
        }
        return true;
    }

    public static void updateGrayPlugin(PluginVO plugin) {
        PluginDBMgr.updateGrayPlugin(plugin);
    }

    /**
     * 释放
     */
    public static synchronized void release() {

    }

	public static List<String> getPluginUrls() {
		// A cached non-empty list is returned as it is. Otherwise the hosts are rebuilt from the
		// database, so when no plugin has a home URL the database is queried on every call. A host
		// shared by several plugins is added once for each of them.
		if(pluginUrls != null && !pluginUrls.isEmpty()){
			if(!pluginUrls.isEmpty()){
				return pluginUrls;
				
			}
		}
		
		List<PluginVO> plugins = PluginDBMgr.getPlugins();
		for(PluginVO p : plugins){
			String pluginUrl = p.getHomeUrl();
			if(!TextUtils.isEmpty(pluginUrl)){
				Uri url = Uri.parse(pluginUrl);
				pluginUrls.add(url.getHost());
			}
		}
		
		return pluginUrls;
	}
}
