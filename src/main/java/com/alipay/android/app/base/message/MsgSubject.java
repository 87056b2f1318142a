/*
 * Broadcasts messages to the registered observers on a single daemon worker thread. Each
 * distributeMessage call schedules one task, which calls every observer in the list when it runs,
 * in registration order. Because the executor has one thread, messages are handled one after
 * another, so an observer that blocks holds up every later message.
 */
package com.alipay.android.app.base.message;

import com.alipay.android.app.util.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Delivers messages to the observers one at a time on a worker thread, in order, after their
 * delay.
 */
public class MsgSubject {
    public interface MsgObserver {
        void onMessage(MspMessage msg);
    }

    private static final MsgSubject INSTANCE = new MsgSubject();

    /**
     * Copy-on-write lets observers add or remove themselves during delivery; a running loop keeps
     * seeing the list as it was when the loop began.
     */
    private final List<MsgObserver> mObservers = new CopyOnWriteArrayList<MsgObserver>();
    private final ScheduledExecutorService mWorker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "msp-msg");
            // A daemon thread, so the worker never keeps the process alive.
            t.setDaemon(true);
            return t;
        }
    });

    public static MsgSubject getInstance() {
        return INSTANCE;
    }

    public void addObserver(MsgObserver observer) {
        // Repeated registration is ignored, so an observer gets each message once.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(MsgObserver observer) {
        mObservers.remove(observer);
    }

    public void distributeMessage(MspMessage msg) {
        distributeMessage(msg, 0);
    }

    public void distributeMessage(final MspMessage msg, long delayMillis) {
        // Negative delays count as 0. Tasks due at the same moment run in submission order, but a
        // message with a shorter delay can overtake one sent earlier.
        mWorker.schedule(new Runnable() {
            @Override
            public void run() {
                for (MsgObserver observer : mObservers) {
                    try {
                        observer.onMessage(msg);
                    } catch (Throwable e) {
                        LogUtils.printExceptionStackTrace(e);
                    }
                }
            }
        }, Math.max(0, delayMillis), TimeUnit.MILLISECONDS);
    }
}
