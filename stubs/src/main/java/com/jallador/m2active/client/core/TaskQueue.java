// Stand-in for the script engine's task queue (core.TaskQueue): work that must run before the
// next paint (the stand-in engine queues none).
package com.jallador.m2active.client.core;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    private static final TaskQueue instance = new TaskQueue();
    private final List<Runnable> tasks = new ArrayList<>();

    public static TaskQueue getInstance() {
        return instance;
    }

    public synchronized boolean hasTasks() {
        return !tasks.isEmpty();
    }

    public void runTasks() {
        List<Runnable> now;
        synchronized (this) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable task : now) {
            task.run();
        }
    }
}
