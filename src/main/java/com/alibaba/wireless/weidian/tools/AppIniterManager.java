/*
 * Starts every registered initer: each high-priority one goes to the pool on its own, while the
 * normal ones are cut into batches of allCount / 5, and each batch runs its initers one after
 * another on a background thread.
 */
package com.alibaba.wireless.weidian.tools;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.init.Initer;
import com.alibaba.wireless.init.IniterManager;

import java.util.LinkedList;
import java.util.List;

public class AppIniterManager extends IniterManager {

	private static int GROUP_COUNT = 5;

	public static void initInThread() {
		int doneCount = 0;
		int tempCount = 0;
		int allCount = norInitList.size();
		// Batch size; for example, 12 initers give 2, so six batches. With fewer than 5 initers it
		// is 0, which tempCount never equals, so a single batch ends at the last item.
		int group = allCount / GROUP_COUNT;
		for (Initer initer : highInitList) {
			initer.setRunning(true);
			AliThreadPool.runNow(initer);
		}

		// split the normal initers into batches run sequentially in background
		List<Initer> runInitGroup = new LinkedList<Initer>();
		for (Initer initer : norInitList) {
			doneCount++;
			initer.setRunning(true);
			runInitGroup.add(initer);
			tempCount++;
			if (tempCount == group || doneCount == allCount) {
				tempCount = 0;
				// Copied because the shared list is cleared right after submission, while the
				// background task still needs its contents.
				final List<Initer> runGroup = new LinkedList<Initer>(runInitGroup);
				AliThreadPool.runInBackground(new Runnable() {

					@Override
					public void run() {
						for (Initer initer : runGroup) {
							initer.run();
						}
					}
				});
				runInitGroup.clear();
			}
		}
	}
}
