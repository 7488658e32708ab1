package com.nearme.game.sdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the client's blocking work (requests waiting for the binding or init) off the main thread.
 */
public class GCExecutor {

    /**
     * A cached pool starts a new thread whenever none is idle, so a blocking task never waits
     * behind another one.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
