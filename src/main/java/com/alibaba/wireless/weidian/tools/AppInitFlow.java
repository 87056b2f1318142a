/*
 * Builds the app's startup work as three InitFlow objects keyed by action name and supplies a
 * listener that chains them. createInitFlow assembles the home flow (with nested sub-flows and
 * service lookups), the core flow and the normal flow. When the listener hears that an action
 * finished, initFinsh asks InitScheduler to execute the follow-on action, so the order is home,
 * then core, then normal, and splash dismissal starts all three.
 */
package com.alibaba.wireless.weidian.tools;

import android.os.Looper;

import com.alibaba.wireless.cache.CacheService;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.image.ImageService;
import com.alibaba.wireless.init.InitEventListener;
import com.alibaba.wireless.init.InitFlow;
import com.alibaba.wireless.init.InitJob;
import com.alibaba.wireless.init.InitScheduler;
import com.alibaba.wireless.net.NetService;

import java.util.HashMap;
import java.util.Map;

public class AppInitFlow  {

	/**
	 * Shared listener; onInitStart does nothing, so only completion drives the chain.
	 */
	private static InitEventListener sInitEventListener = new InitEventListener() {
		
		@Override
		public void onInitStart(String name) {
			
		}
		
		@Override
		public void onInitFinish(String name) {
			// chain the next flow off the main thread
			if(Thread.currentThread() == Looper.getMainLooper().getThread()){
				AliThreadPool.runNow(new Runnable() {
					
					@Override
					public void run() {
						initFinsh(name);
					}
				});
			}else{
				initFinsh(name);
			}
		}
	};
	/**
	 * Maps a finished action to its next one: home leads to core and core leads to normal, while
	 * splash dismissal requests all three in order; any other name starts nothing.
	 */
	private static void initFinsh(String name){
		if(name.equals("home_init_action")){
			InitScheduler.getInstance().execute("core_init_action");
		}else if(name.equals("core_init_action")){
			InitScheduler.getInstance().execute("normal_init_action");
		}else if(name.equals("splash_dismiss_action")){
			InitScheduler.getInstance().execute("home_init_action");
			InitScheduler.getInstance().execute("core_init_action");
			InitScheduler.getInstance().execute("normal_init_action");
		}
	}
	
	public static Map<String, InitFlow> createInitFlow() {
		Map<String, InitFlow> flowMap = new HashMap<String, InitFlow>();

		// 初始化全流程
		InitFlow HomeInitFlow = new InitFlow("Home Flow");
		HomeInitFlow.addInitJob(1, InitHelper.getInstance().ALISDK);

		InitFlow lightInitFlow = new InitFlow("Light Flow");
		lightInitFlow.addInitJob(1, InitHelper.getInstance().LIBPROXY);
		// A whole flow can be added as a job, so the light flow becomes one level-1 entry of the
		// home flow.
		HomeInitFlow.addInitJob(1, lightInitFlow);

		HomeInitFlow.addInitJob(2, InitHelper.getInstance().WING, false, true);
		
		// The three service lookup jobs share level 2 with WING.
		buildCoreServiceInitFlow(2, HomeInitFlow);
		InitFlow lightInitFlow2 = new InitFlow("Light2 Flow");
		lightInitFlow2.addInitJob(1, InitHelper.getInstance().NAV);
		lightInitFlow2.addInitJob(2, InitHelper.getInstance().ACCS);
		lightInitFlow2.addInitJob(3, InitHelper.getInstance().CONFIG);
		lightInitFlow2.addInitJob(4, InitHelper.getInstance().ALI_MEMBER);
		// This nested flow holds four jobs at levels 1 to 4 and is itself level 3 of the home
		// flow.
		HomeInitFlow.addInitJob(3, lightInitFlow2);

		flowMap.put("home_init_action", HomeInitFlow);

		InitFlow CoreInitFlow = new InitFlow("Core Flow");
		// Only the core flow gets a timeout, set to 5000.
		CoreInitFlow.setTimeout(5 * 1000);
		CoreInitFlow.addInitJob(1, InitHelper.getInstance().USER_TRACK);
		CoreInitFlow.addInitJob(2, InitHelper.getInstance().PLUGIN);
		flowMap.put("core_init_action", CoreInitFlow);

		// 常规全流程
		InitFlow NormalInitFlow = new InitFlow("Normal Flow");
		NormalInitFlow.addInitJob(1, InitHelper.getInstance().WANGWANG);
		NormalInitFlow.addInitJob(2, InitHelper.getInstance().LOG,true, false);
		flowMap.put("normal_init_action", NormalInitFlow);

		return flowMap;
	}

	/**
	 * Adds three jobs at the same level of the given flow; each job's execute only fetches its
	 * service from ServiceManager, so the lookup happens while the flow runs rather than when it
	 * is built.
	 */
	public static void buildCoreServiceInitFlow(int level,InitFlow flow){
		InitJob imageJob = new InitJob("image service") {
			@Override
			public void execute(String action) {
				ImageService imageService = ServiceManager.get(ImageService.class);
			}
		};
		flow.addInitJob(level, imageJob);
		
		InitJob netJob = new InitJob("net service") {
			@Override
			public void execute(String action) {
				NetService netService = ServiceManager.get(NetService.class);
			}
		};
		flow.addInitJob(level, netJob);
		
		InitJob cacheJob = new InitJob("cache service") {
			@Override
			public void execute(String action) {
				CacheService cacheService = ServiceManager.get(CacheService.class);
			}
		};
		flow.addInitJob(level, cacheJob);
		
	}
	
	public static InitEventListener getInitEventListener(){
		return sInitEventListener;
	}
}
