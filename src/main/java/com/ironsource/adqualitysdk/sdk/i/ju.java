/*
 * Hands work to one shared background thread. Tasks run one at a time in the order they were
 * submitted, so events passed through here reach the core in send order.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the core's work in order on one background thread.
 */
final class ju {
    /**
     * The thread is a daemon, so it never keeps the process alive, and the name adquality makes it
     * easy to spot in thread dumps.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "adquality");
        thread.setDaemon(true);
        return thread;
    });

    static void ﻐ(Runnable runnable) {
        executor.execute(runnable);
    }
}
