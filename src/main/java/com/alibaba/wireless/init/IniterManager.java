package com.alibaba.wireless.init;

import java.util.List;
import java.util.Vector;

/**
 * Holds the Initers by level: HIGH ones start first, each on its own thread; NOR ones run in
 * batches (see the app's IniterManager subclass).
 */
public class IniterManager {

    /**
     * Vectors, so each add is synchronized when Initers register from several threads.
     */
    protected static List<Initer> highInitList = new Vector<Initer>();
    protected static List<Initer> norInitList = new Vector<Initer>();

    public static void registerIniter(Initer initer, int level) {
        // The given level overwrites whatever the Initer carried.
        initer.level = level;
        registerIniter(initer);
    }

    public static void registerIniter(Initer initer) {
        // Any level other than HIGH lands in the normal list.
        if (initer.level == Initer.HIGH) {
            highInitList.add(initer);
        } else {
            norInitList.add(initer);
        }
    }
}
