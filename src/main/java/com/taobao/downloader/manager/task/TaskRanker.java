package com.taobao.downloader.manager.task;

import com.taobao.downloader.manager.TaskManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sorts the tasks in hand into what to report (success, fail, canceled), what the network keeps
 * waiting and what to download, highest priority first. Held tasks wait for a network change or
 * for being added again.
 */
public class TaskRanker {

    public final List<SingleTask> todownList = new ArrayList<>();
    public final List<SingleTask> successList = new ArrayList<>();
    public final List<SingleTask> failList = new ArrayList<>();
    public final List<SingleTaskContext> canceledList = new ArrayList<>();
    public final List<SingleTaskContext> networkLimitList = new ArrayList<>();
    public final Set<SingleTask> holdTasks = Collections.synchronizedSet(new HashSet<SingleTask>());

    private final DataSource dataSource;

    public TaskRanker(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void rank(TaskManager.NetworkStatus status) {
        todownList.clear();
        successList.clear();
        failList.clear();
        canceledList.clear();
        networkLimitList.clear();
        final Map<SingleTask, Integer> priority = new HashMap<>();

        // The snapshot keeps the data source's order and is not affected if requests change while
        // this pass runs.
        for (Map.Entry<SingleTask, List<TaskParam>> entry : dataSource.snapshot().entrySet()) {
            SingleTask task = entry.getKey();
            if (task.success) {
                successList.add(task);
                continue;
            }
            // This is checked after success, so a task marked successful is reported as a success
            // whatever its errorCode.
            if (task.errorCode < 0) {
                failList.add(task);
                continue;
            }
            // Holds the highest priority among running requests that the current network allows,
            // and stays null when there are none.
            Integer best = null;
            List<SingleTaskContext> limited = new ArrayList<>();
            for (TaskParam param : entry.getValue()) {
                if (param.status == TaskParam.STATUS_CANCEL) {
                    canceledList.add(new SingleTaskContext(task, param));
                } else if (param.status == TaskParam.STATUS_RUN) {
                    // For example, a request that allows only wifi (network 4) with a netType of 2
                    // gives 4 & 2 = 0, so it is limited. Paused requests neither run the task nor
                    // count as limited.
                    if ((param.userParam.network & status.netType) == 0) {
                        limited.add(new SingleTaskContext(task, param));
                    } else if (best == null || param.userParam.priority > best) {
                        best = param.userParam.priority;
                    }
                }
            }
            // Limited requests are reported only when no request of the task can run, because one
            // runnable request downloads the task for all of them.
            if (best == null) {
                networkLimitList.addAll(limited);
            } else if (!holdTasks.contains(task)) {
                priority.put(task, best);
                todownList.add(task);
            }
        }
        Collections.sort(todownList, new Comparator<SingleTask>() {
            @Override
            public int compare(SingleTask a, SingleTask b) {
                // Sorts in descending order: for a=5 and b=2 the result is 2 - 5 < 0, so priority
                // 5 comes first.
                return priority.get(b) - priority.get(a);
            }
        });
    }
}
