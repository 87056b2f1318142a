/*
 * Initer subclass whose second constructor turns a run-in-thread flag into the mode value 1 or 0.
 */
package com.alibaba.wireless.weidian.tools;

import com.alibaba.wireless.init.Initer;

public class AppIniter extends Initer{

	public AppIniter(String name,Runnable runnable) {
		super(name,runnable);
	}
	
	public AppIniter(String name,boolean runInThread,Runnable runnable){
		super(name, runInThread ? 1 : 0, runnable);
	}
	
}
