/*
 * Keeps the tasks in hand, each keyed to the list of requests (TaskParam) that asked for it, in a
 * map whose order is the order tasks first arrived. Every method that reads or writes the map
 * holds the object's lock. iterator and snapshot hand out copies, so callers walk the requests
 * without the lock and without seeing later changes. Equal tasks (same url and directory) collapse
 * onto the first instance stored, so results written on that instance reach every request that
 * joined it. A request can be found later by its taskId to change its param or status.
 */
package com.taobao.downloader.manager.task;

import com.taobao.downloader.request.ModifyParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tasks in hand, each with the requests that asked for it, in the order they came.
 */
public class DataSource {

    /**
     * Keys are the first-stored instance of each task, and each list holds a given request at most
     * once.
     */
    private final Map<SingleTask, List<TaskParam>> taskMap = new LinkedHashMap<>();

    public interface TaskHandler {
        void execute(SingleTask task, TaskParam taskParam);
    }

    /** A task already held is shared: the request joins it. */
    public synchronized void addTask(List<SingleTask> items, TaskParam param) {
        for (SingleTask task : items) {
            // Looks the task up by equals instead of storing the incoming object, so a later equal
            // task joins the instance already held, with its state.
            SingleTask held = find(task);
            if (held == null) {
                taskMap.put(task, new ArrayList<TaskParam>());
                held = task;
            }
            List<TaskParam> params = taskMap.get(held);
            // If the same request asks for one task twice, for example through duplicate items in
            // the list, the list keeps a single entry.
            if (!params.contains(param)) {
                params.add(param);
            }
        }
    }

    public synchronized void modifyTask(int id, ModifyParam modifyParam) {
        // A request that joined several tasks sits in several lists, but params(id) returns it
        // once, so the change is applied once.
        for (TaskParam param : params(id)) {
            modifyParam.applyTo(param.userParam);
        }
    }

    public synchronized void modifyTask(int id, int status) {
        for (TaskParam param : params(id)) {
            param.status = status;
        }
    }

    /** Calls the handler once for each request of the task. */
    public void iterator(SingleTask task, TaskHandler handler) {
        SingleTask held;
        List<TaskParam> params;
        synchronized (this) {
            held = find(task);
            if (held == null) {
                return;
            }
            // The list is copied under the lock and walked outside it, so a handler may remove the
            // request or the task without breaking the loop.
            params = new ArrayList<>(taskMap.get(held));
        }
        for (TaskParam param : params) {
            handler.execute(held, param);
        }
    }

    public synchronized void removeTask(SingleTask task) {
        taskMap.remove(task);
    }

    public synchronized void removeTask(SingleTask task, TaskParam param) {
        List<TaskParam> params = taskMap.get(task);
        if (params != null) {
            params.remove(param);
            // The task leaves the map with its last request.
            if (params.isEmpty()) {
                taskMap.remove(task);
            }
        }
    }

    /** A copy of the tasks and their requests. */
    public synchronized Map<SingleTask, List<TaskParam>> snapshot() {
        Map<SingleTask, List<TaskParam>> copy = new LinkedHashMap<>();
        for (Map.Entry<SingleTask, List<TaskParam>> e : taskMap.entrySet()) {
            copy.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        return copy;
    }

    private SingleTask find(SingleTask task) {
        for (SingleTask held : taskMap.keySet()) {
            if (held.equals(task)) {
                return held;
            }
        }
        return null;
    }

    private List<TaskParam> params(int id) {
        List<TaskParam> found = new ArrayList<>();
        for (List<TaskParam> params : taskMap.values()) {
            for (TaskParam param : params) {
                if (param.taskId == id && !found.contains(param)) {
                    found.add(param);
                }
            }
        }
        return found;
    }
}
