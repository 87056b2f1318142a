/*
 * Extends V5RequestListener so that results are posted onto the Handler_ instance and not handled
 * on the delivering thread. A null result is split into two cases: if PhoneInfo reports a network,
 * onUINoData is called, otherwise onUINoNet. A non-null result goes to onUIDataArrive.
 */
package com.alibaba.wireless.weidian.deliver.mtop;

import com.alibaba.wireless.ma.request.V5RequestListener;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.PhoneInfo;
import com.alibaba.wireless.weidian.WeidianApplication;

import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class V5RequestListener2<T extends IMTOPDataObject> extends V5RequestListener<T> {
	@Override
	protected void refreshUI(final Object apicontext,final T t){
		Handler_.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if (t == null) {
					// The network check runs when the posted task runs, not when the result
					// arrived.
					if(PhoneInfo.checkNetWork(WeidianApplication.getInstance())){
						onUINoData();
					} else {
						onUINoNet();
					}
				} else {
					onUIDataArrive(apicontext, t);
				}
			}
		});
	}

	public abstract void onUINoData();
	public abstract void onUINoNet();
}
