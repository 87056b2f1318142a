/*
 * Polls a remote config endpoint for changes to registered data ids and hands each changed entry
 * to the listener registered under its id. init starts a one-off check on a pool thread after a
 * 15-second sleep, schedules a recurring TimeLooper task, and subscribes to the "interval" id so
 * the server can change the polling period. Each check sends the brief JSON held by
 * ConfigDataBriefStore, makes up to three attempts, notifies listeners, and writes the returned
 * briefs back to the store so the next request reports them. The static isInit flag decides
 * whether a new registration triggers its own immediate check.
 */
package com.alibaba.wireless.config.support;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.config.ConfigChangeListener;
import com.alibaba.wireless.config.ConfigService;
import com.alibaba.wireless.config.OrangeChangeFaiedCallback;
import com.alibaba.wireless.config.model.ConfigCheckResult;
import com.alibaba.wireless.config.model.ConfigData;
import com.alibaba.wireless.config.model.ConfigDataBrief;
import com.alibaba.wireless.core.ServiceConfig;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.core.util.TimeLooper;
import com.alibaba.wireless.net.NetRequest;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.net.NetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigServiceSupport implements ConfigService{

    private static final String TAG = "ConfigServiceSupport";
    private Set<String> dataIds = new HashSet<String>();
    /**
     * One listener per data id; a second registration for an id already present keeps the first
     * listener until the id is unregistered.
     */
    private Map<String, ConfigChangeListener> configChangeListeners = new HashMap<String, ConfigChangeListener>();
    /**
     * Static, so it is shared by all instances; it stays false until the delayed first-check
     * thread wakes, and destory resets it.
     */
    private static boolean isInit = false;

    private OrangeChangeFaiedCallback mOrangeChangeFaiedCallback;

    private static final String CONFIG_CHANGE_LOOP_ACTION = "config.change.loop.action";

    /**
     * Bounds in milliseconds for server-pushed intervals; a value must lie strictly between
     * MIN_INTERVAL and MAX_INTERVAL to be applied.
     */
    private static final int MIN_INTERVAL = 100; // 100毫秒
    private static final int MAX_INTERVAL = 24 * 60 * 60 * 1000; // 24小时
    private static final int DEFAULT_INTERVAL = 5 * 60 * 1000; // 5分钟

    /**
     * Created eagerly when the class loads, so instance() returns this object unless the field has
     * been set to null.
     */
    private static ConfigServiceSupport instance = new ConfigServiceSupport();

    public static ConfigServiceSupport instance(){
        if(instance == null) {
            instance = new ConfigServiceSupport();
        }
        return instance;
    }

    @Override
    public void init(Context context, ServiceConfig sc) {
        Log.d(TAG, "init! start a loop to pull config change message!");
        if(!isInit) {
            /*
             * 首次启动运行任务
             */
            AliThreadPool.runNow(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Delays the first check by 15 seconds after init; an interrupt just ends
                        // the sleep early and the check still runs.
                        Thread.sleep(15000);
                    } catch (InterruptedException e1) {
                    }
                    // Set before the check, so any registration from this point on triggers its
                    // own immediate check.
                    isInit = true;
                    String configBrief = ConfigDataBriefStore.instance().getConfigBriefJsonString();
                    checkConfigIsChanged(configBrief);
                }
            });

            // 不支持立即执行，默认会在一定时间后再开始执行
            TimeLooper.instance().registerTask(CONFIG_CHANGE_LOOP_ACTION, new CheckConfigChangeTask(), DEFAULT_INTERVAL, false);
            // 订阅就监听
            registConfigChangeListener("interval", new IntervalChangedListener());
        }
    }

    @Override
    public void lazyInit() {}

    @Override
    public void resume() {}

    @Override
    public void stop() {}

    @Override
    public void destory() {
        Log.d(TAG, "destory!");
        isInit = false;
        dataIds.clear();
        dataIds = null;
        configChangeListeners.clear();
        configChangeListeners = null;
    }

    /**
     * The id is always added to the brief store, even when a listener already exists for it; only
     * a new id stores its listener and, once isInit is true, gets an immediate check on a pool
     * thread.
     */
    @Override
    public void registConfigChangeListener(String dataId, ConfigChangeListener configChangeListener) {
        Log.d(TAG, "registConfigChangeListener! dataId=" + dataId);
        dataIds.add(dataId);
        // 更新ConfigChangeBrief
        ConfigDataBriefStore.instance().add(dataId);

        if (!configChangeListeners.containsKey(dataId)) {
            configChangeListeners.put(dataId, configChangeListener);
            if (isInit) { // 如果模块已经初始化
                final ConfigDataBrief brief = new ConfigDataBrief();
                brief.setDataId(dataId);
                // A one-element array holding a brief with only dataId set, so the server checks
                // just this id.
                final String configBrief = JSON.toJSONString(new ConfigDataBrief[] { brief });

                AliThreadPool.runNow(new Runnable() {

                    @Override
                    public void run() {
                        checkConfigIsChanged(configBrief);
                    }
                });

            }
        }
    }

    /**
     * Removes the id from the listener map and the brief store, so later periodic briefs no longer
     * include it.
     */
    public void unregistConfigChangeListener(String dataId) {
        Log.d(TAG, "unregistConfigChangeListener! dataId=" + dataId);
        if(dataIds.contains(dataId)){
            dataIds.remove(dataId);
        }
        configChangeListeners.remove(dataId);
        ConfigDataBriefStore.instance().remove(dataId);
    }

    /*
     * 向服务器检查配置是否变化，失败时最多重试3次；成功后通知监听者并更新本地brief
     */
    public boolean checkConfigIsChanged(String configBrief){
        boolean isCheckSuccess = false;
        // Each failed attempt is followed by a 3-second sleep, including the last one, so three
        // failures block the caller for about 9 seconds plus three synchronous network calls.
        for(int i=0;i<3;i++){
            NetResult result = checkConfigIsChangedFromRemote(configBrief);

            if(result.isApiSuccess()){
                isCheckSuccess = true;
                // The cast relies on the request having been built with ConfigCenterRespone as its
                // result type.
                processReturnObj((ConfigCenterRespone) result.getData());
                break;
            }

            try{
                Thread.sleep(3000);
            }catch(Exception e){
                Log.d(TAG, "checkConfigIsChanged failed! retry!");
            }
        }
        return isCheckSuccess;
    }

    /**
     * Stamps the request with the current time and the given brief, then calls NetService
     * synchronously, blocking the calling thread until the result arrives.
     */
    public static NetResult checkConfigIsChangedFromRemote(String configBrief){
        ConfigCenterRequest inputDO = new ConfigCenterRequest();
        inputDO.accessTime = System.currentTimeMillis();
        inputDO.client_config_brief = configBrief;

        Log.d("ConfigServiceSupport.checkConfigIsChanged", "configBrief="+configBrief);

        NetService netService = ServiceManager.get(NetService.class);
        NetRequest netRequest = new NetRequest(inputDO, ConfigCenterRespone.class);
        return netService.syncConnect(netRequest);
    }

    /**
     * Returns without notifying when the response, its data, or its changed flag is absent.
     */
    private void processReturnObj(ConfigCenterRespone result){
        if(result == null){
            return;
        }
        ConfigCheckResult configCheckResult = result.getData();
        if(configCheckResult == null || !configCheckResult.isConfigChanged()){
            return;
        }
        List<ConfigDataBrief> notifyResult = notifiedConfigChanged(configCheckResult);
        if(!notifyResult.isEmpty()){
            updateConfigBrief(notifyResult);
        }
    }

    /**
     * Entries with no registered listener are skipped and are not written back to the store. A
     * listener that throws is logged, and its brief is still added, so that entry counts as seen.
     */
    private List<ConfigDataBrief> notifiedConfigChanged(ConfigCheckResult configCheckResult){
        List<ConfigDataBrief> result = new ArrayList<ConfigDataBrief>();

        // 这里采用非阻塞，即如果一个失败不影响其他
        for (ConfigData data : configCheckResult.getChangedList()) {
            ConfigChangeListener configChangeListener = configChangeListeners.get(data.getBrief().getDataId());
            if(configChangeListener == null){
                continue;
            }
            Log.d(TAG, "notify config change, dataId=" + data.getBrief().getDataId());
            try{
                configChangeListener.onConfigChange(data);
            }catch(Exception e){
                Log.d(TAG, "one config notify failed! dataId=" + data.getBrief().getDataId());
            }
            result.add(data.getBrief());
        }

        return result;
    }

    /**
     * Merges the notified briefs into the stored map keyed by dataId, overwriting older entries,
     * and stores the whole map as JSON. Example: store {a:v1, b:v1} with notified a:v2 becomes
     * {a:v2, b:v1}.
     */
    private void updateConfigBrief(List<ConfigDataBrief> notifyResult){
        Map<String,ConfigDataBrief> configDataBriefMap = ConfigDataBriefStore.instance().getConfigBriefMap();
        if(configDataBriefMap == null) {
            configDataBriefMap = new HashMap<String, ConfigDataBrief>();
        }
        for(ConfigDataBrief configDataBrief:notifyResult){
            configDataBriefMap.put(configDataBrief.getDataId(), configDataBrief);
        }
        ConfigDataBriefStore.instance().updateConfigBrief(JSON.toJSONString(configDataBriefMap));
    }

    public void setmOrangeChangeFaiedCallback(
            OrangeChangeFaiedCallback mOrangeChangeFaiedCallback) {
        this.mOrangeChangeFaiedCallback = mOrangeChangeFaiedCallback;
    }

    /**
     * Does nothing unless a callback has been set through the setter.
     */
    public void checkOrangeConfig(){
        if(mOrangeChangeFaiedCallback != null) {
            mOrangeChangeFaiedCallback.onOrangeConfigChange();
        }
    }

    /*
     * 默认情况下定时执行也是调用这个
     */
    public class CheckConfigChangeTask implements Runnable{

        /**
         * Run on each TimeLooper tick, it sends the full stored brief, the same as the delayed
         * first check.
         */
        @Override
        public void run() {
            Log.d(TAG, "checkConfigIsChanged runing!");
            String configBrief = ConfigDataBriefStore.instance().getConfigBriefJsonString();
            checkConfigIsChanged(configBrief);
        }

    }

    private class IntervalChangedListener implements ConfigChangeListener {

        @Override
        public void onConfigChange(ConfigData configChangeData) {
            // Example: "300000" parses to 300000, which lies inside (100, 86400000); if it differs
            // from the current interval, TimeLooper is retuned. A null or non-numeric value leaves
            // 0, and "100" fails the strict bound, so both are ignored.
            String newIntervalStr = configChangeData.getData();
            int newInterval = 0;
            try {
                newInterval=Integer.parseInt(newIntervalStr);
            } catch(Exception e) {
            }

            if(newInterval > MIN_INTERVAL && newInterval < MAX_INTERVAL && (newInterval != TimeLooper.instance().getInterval())) {
                TimeLooper.instance().setInterval(newInterval);
            }
        }
    }
}
