/*
 * Schedules download tasks: public calls update the DataSource on a background runnable, then
 * handleTasks queues a pass on the TaskExecutor in which TaskRanker sorts tasks by the current
 * network status into success, fail, to-download, cancelled and network-limited lists.
 * dispatchTask then reports results to each task's listeners, and starts, cancels or stops
 * downloads by publishing StartTask, CancelAction and StopAction objects to this Observable's
 * observers. downingList records which tasks were started, so a task is started once and stopped
 * when no longer selected. Finished downloads and network changes trigger further passes.
 */
package com.taobao.downloader.manager;

import android.content.Context;

import com.taobao.downloader.manager.task.Action;
import com.taobao.downloader.manager.task.DataSource;
import com.taobao.downloader.manager.task.SingleTask;
import com.taobao.downloader.manager.task.SingleTaskContext;
import com.taobao.downloader.manager.task.TaskParam;
import com.taobao.downloader.manager.task.TaskRanker;
import com.taobao.downloader.manager.task.help.TaskExecutor;
import com.taobao.downloader.manager.task.help.TaskSelector;
import com.taobao.downloader.request.DownloadListener;
import com.taobao.downloader.request.ModifyParam;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class TaskManager extends Observable
        implements NetworkManager.NetChangeListener {

    private NetworkManager networkManager;
    /**
     * Tasks started by earlier passes and not yet finished, cancelled or replaced; rewritten at
     * the end of each dispatchTask.
     */
    private List<SingleTask> downingList = new ArrayList<SingleTask>();

    private DataSource dataSource = new DataSource();
    private TaskExecutor taskExecutor = new TaskExecutor();
    private TaskSelector taskSelector = new TaskSelector();

    private TaskRanker taskRanker = new TaskRanker(dataSource);

    public TaskManager(Context context) {
        networkManager = NetworkManager.getInstance(context);
        networkManager.setNetChangeListener(this);
    }

    public void addTask(final List<SingleTask> items, final TaskParam param) {
        Log.debug("api", " invoke add task api {}", items);
        Utils.execute(new Runnable() {
            @Override
            public void run() {
                // A re-added task leaves the held set so the next ranking considers it again.
                taskRanker.holdTasks.removeAll(items);
                dataSource.addTask(items, param);
                // inputItems is filled once, from the items of the call that finds it null.
                if (param.inputItems == null) {
                    param.inputItems = new ArrayList<>();
                    for (SingleTask task : items) {
                        param.inputItems.add(task.item);
                    }
                }

                handleTasks();
            }
        }, true);

    }

    public void modifyTask(final int id, final ModifyParam modifyParam) {
        Utils.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.modifyTask(id, modifyParam);
                handleTasks();

            }
        }, true);
    }

    public void modifyTask(final int id, final int status) {
        Utils.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.modifyTask(id, status);
                handleTasks();

            }
        }, true);
    }

    /**
     * Each change reruns the whole rank-and-dispatch pass on the TaskExecutor rather than
     * adjusting single tasks.
     */
    private void handleTasks() {
        taskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();

                taskRanker.rank(networkManager.getNetworkStatus());

                Log.debug("tm", " perf time sort list {}", System.currentTimeMillis() - start);

                dispatchTask();

                Log.debug("tm", " perf time total {}", System.currentTimeMillis() - start);
            }
        });
    }

    private void dispatchTask() {
        Log.debug("taskMgr", taskRanker.todownList.size() + " task to download");

        if (!taskRanker.successList.isEmpty()) {


            // A successful task is reported to the listener of every TaskParam it belongs to, then
            // removed from the data source as a whole.
            for (final SingleTask successTask : taskRanker.successList) {

                dataSource.iterator(successTask, new DataSource.TaskHandler() {
                    @Override
                    public void execute(SingleTask task, TaskParam taskParam) {
                        taskParam.listener.onResult(task);
                    }
                });
                dataSource.removeTask(successTask);
            }

        }

        if (!taskRanker.failList.isEmpty()) {
            final List<SingleTaskContext> toDelList = new ArrayList<SingleTaskContext>();


            // callbackCondition 0 and 1 both report the failure and drop the task; 2 keeps it
            // without a callback and clears its error so the next pass sees it as fresh; any other
            // value does nothing.
            for (final SingleTask failTask : taskRanker.failList) {
                dataSource.iterator(failTask, new DataSource.TaskHandler() {
                    @Override
                    public void execute(SingleTask task, TaskParam taskParam) {

                        if (0 == taskParam.userParam.callbackCondition) {
                            taskParam.listener.onResult(task);
                            toDelList.add(new SingleTaskContext(task, taskParam));
                        } else if (1 == taskParam.userParam.callbackCondition) {
                            taskParam.listener.onResult(task);
                            toDelList.add(new SingleTaskContext(task, taskParam));
                        } else if (2 == taskParam.userParam.callbackCondition) {
                            // hold the task and retry it later
                            if (task.errorCode != -17) {
                                // Tasks with error -17 are reset but not added to holdTasks, the
                                // set that addTask and onChange clear.
                                taskRanker.holdTasks.add(task);
                            }

                            task.success = false;
                            task.errorCode = 0;
                            task.errorMsg = "";
                        }
                    }
                });
            }

            // Removals are applied after all iteration ends instead of inside the handlers, so the
            // data source is not changed while it is being walked.
            for (SingleTaskContext context : toDelList) {
                dataSource.removeTask(context.task, context.taskParam);
            }
        }

        // Order matters: starts come first, cancels then shrink downingList, and stopDownload
        // compares what remains of the previous pass with the new selection before downingList is
        // replaced.
        List<SingleTask> currentDownList = startDownload(taskRanker.todownList);

        cancelDownload(taskRanker.canceledList);

        //3、停止受网络限制或未被选中的任务
        stopDownload(currentDownList);

        downingList.clear();
        downingList.addAll(currentDownList);
    }

    private List<SingleTask> startDownload(List<SingleTask> taskList) {
        //1、选择出一定并发数的任务
        List<SingleTask> currentDownList = TaskSelector.select(taskList);
        //2、开始下载任务
        for (SingleTask task : currentDownList) {
            // Only tasks not started in an earlier pass are published, so a running task is not
            // started twice, though every selected task gets onDownloadStateChange(true) on each
            // pass.
            if (!downingList.contains(task)) {
                setChanged();
                notifyObservers(new StartTask(task));
                Log.debug("tm", " {} task is to start", task.item);
            } else {
                Log.debug("tm", " {} task is already running, no need to start again", task.item);
            }

            dataSource.iterator(task, new DataSource.TaskHandler() {
                @Override
                public void execute(SingleTask task, TaskParam taskParam) {
                    taskParam.listener.onDownloadStateChange(task.item.url, true);
                }
            });

        }

        return currentDownList;
    }

    private void cancelDownload(List<SingleTaskContext> taskList) {
        for (SingleTaskContext ctx : taskList) {
            if (downingList.contains(ctx.task)) {
                downingList.remove(ctx.task);
                Action.CancelAction cancelDownloadTask = new Action.CancelAction();
                cancelDownloadTask.task = ctx.task;
                setChanged();
                notifyObservers(cancelDownloadTask);
                Log.debug("tm", " {} task is already running, need to cancel it", ctx.task.item);
            } else {
                Log.debug("tm", " {} task is not running, need to callback it", ctx.task.item);
            }
            // The listener gets a fresh task carrying only the item, success false and errorCode
            // -16, whether or not the download was running; only this task and param pairing is
            // removed.
            SingleTask task = new SingleTask();
            task.errorCode = -16;
            task.success = false;
            task.item = ctx.task.item;
            ctx.taskParam.listener.onResult(task);
            dataSource.removeTask(ctx.task, ctx.taskParam);
        }
    }

    private void stopDownload(List<SingleTask> currentDownList) {
        // A set, so a TaskParam covering several limited tasks is asked only once.
        Set<TaskParam> askSet = new HashSet<TaskParam>();
        // A limited task that is running is stopped and its listener told; one that is not running
        // leads to a question instead, if its params ask for one.
        for (SingleTaskContext context : taskRanker.networkLimitList) {
            if (downingList.contains(context.task)) {
                Action.StopAction stopDownloadTask = new Action.StopAction();
                stopDownloadTask.task = context.task;
                setChanged();
                notifyObservers(stopDownloadTask);
                context.taskParam.listener.onDownloadStateChange(context.task.item.url, false);
            } else {
                if (context.taskParam.userParam.askIfNetLimit) {
                    askSet.add(context.taskParam);
                }

            }

            Log.debug("tm", " {} task is not allow running ...", context.task.item);
        }
        for (SingleTask task : downingList) {

            // Stops tasks from the previous pass that the selector dropped this time, except
            // successful ones; null entries are skipped.
            if (!currentDownList.contains(task) && task != null && !task.success) {
                Action.StopAction stopDownloadTask = new Action.StopAction();
                stopDownloadTask.task = task;
                setChanged();
                notifyObservers(stopDownloadTask);
                Log.debug("tm", " {} task is to stop...", task.item);
                Log.debug("tm", " {} currentDownList list is", currentDownList);
            }
        }

        for (TaskParam param : askSet) {
            Log.debug("tm", " to ask if can change network {}", param);
            param.listener.onNetworkLimit(networkManager.getNetworkStatus().netType,
                    param.userParam, new DownloadListener.NetworkLimitCallback() {
                        @Override
                        public void hasChangeParams(boolean flag) {
                            // Only a true answer reruns the pass; false leaves the tasks as they
                            // are.
                            if (flag) {
                                Log.debug("tm", " ask result is {}", flag);
                                handleTasks();
                            }
                        }
                    });
        }
    }

    @Override
    public void onChange(NetworkStatus status) {
        Log.debug("network", "receiver netstatus change event ");

        // netType 0 means no network, so only a change to a connected type clears the held tasks
        // and reruns; the callback itself fires only when the type changes.
        if (status.netType != 0) {
            //网络恢复后，清空暂缓的任务，重新排序
            taskRanker.holdTasks.clear();

            handleTasks();
        }
    }

    /**
     * Published to observers to start one task; progress is fanned out to the listener of every
     * TaskParam that holds the task.
     */
    private class StartTask extends Action.StartAction {

        public StartTask(SingleTask task) {
            this.task = task;
        }

        @Override
        public void onProgress(final long bytes) {
            dataSource.iterator(task, new DataSource.TaskHandler() {
                @Override
                public void execute(SingleTask task, TaskParam taskParams) {
                    taskParams.listener.onProgress(bytes);
                }
            });

        }

        @Override
        public void onResult(SingleTask task) {
            Log.debug("tm", " on dm result {} ", task);
            downingList.remove(task);
            // A -17 result is reported to monitoring, recoded as 10 and does not trigger a new
            // pass; any other result reruns the rank-and-dispatch pass.
            if (task.errorCode == -17) {
                Utils.monitorFail("dd", task.item.url, "30", "");
                task.errorCode = 10;
                task.errorMsg = "";

            } else {
                handleTasks();
            }

        }

    }

    public static class NetworkStatus {
        public int netType;
        public int bandWidth;

        /**
         * Maps bandWidth to three steps: for example 20 gives 3, 12 gives 2, and 8, 0 or a
         * negative value gives 1.
         */
        public int getBandWidthStep() {
            if (bandWidth > 16) {
                return 3;
            } else if (bandWidth <= 16 && bandWidth > 8) {
                return 2;
            } else {
                return 1;
            }

        }
    }


}
