package com.taobao.downloader.manager.task.help;

import com.taobao.downloader.manager.task.SingleTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the tasks to run now from the ranked list.
 */
public class TaskSelector {
    public static final int MAX_RUNNING = 3;

    /**
     * Returns the top MAX_RUNNING tasks, fewer when the list is shorter, and an empty list for an
     * empty one. The copy matters because subList is a view and the ranked list is cleared on the
     * next pass.
     */
    public static List<SingleTask> select(List<SingleTask> ranked) {
        return new ArrayList<>(ranked.subList(0, Math.min(MAX_RUNNING, ranked.size())));
    }
}
