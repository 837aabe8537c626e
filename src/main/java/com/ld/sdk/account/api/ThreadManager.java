/*
 * Provides one shared executor for background work. Callers hand a Runnable to execute, which runs
 * it on a cached pool that creates threads on demand and reuses idle ones.
 */
package com.ld.sdk.account.api;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池
 */
public class ThreadManager {
    private static ThreadManager instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static synchronized ThreadManager getInstance() {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
