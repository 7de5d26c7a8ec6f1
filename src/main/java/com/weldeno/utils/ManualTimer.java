package com.weldeno.utils;

/**
 * Runs a task and makes the step last at least the given time, sleeping out what is left.
 */
public class ManualTimer {
    private long minDuration;

    public ManualTimer(long minDuration) {
        this.minDuration = minDuration;
    }

    public void startTask(Runnable task) {
        long start = System.currentTimeMillis();
        task.run();
        long left = minDuration - (System.currentTimeMillis() - start);
        if (left > 0) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
