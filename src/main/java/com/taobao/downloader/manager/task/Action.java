package com.taobao.downloader.manager.task;

/**
 * What the task manager asks of the download manager. Actions on the same task are equal, so a
 * stop or cancel finds the downloader that the start put under its action.
 */
public abstract class Action {
    public SingleTask task;

    @Override
    public boolean equals(Object o) {
        // Only the task counts, so a StopAction equals the StartAction of the same task. An action
        // without a task equals nothing, not even itself.
        return o instanceof Action && task != null && task.equals(((Action) o).task);
    }

    @Override
    public int hashCode() {
        // Matches equals: the task's hash, so actions on one task share a bucket.
        return task == null ? 0 : task.hashCode();
    }

    public abstract static class StartAction extends Action {
        public abstract void onProgress(long bytes);

        public abstract void onResult(SingleTask task);
    }

    public static class StopAction extends Action {
    }

    public static class CancelAction extends Action {
    }
}
