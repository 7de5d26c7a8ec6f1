package com.weldeno.base;

public class ExeOperator {

    /**
     * Runs the work on a new background thread.
     */
    public static void runOnThread(Runnable runnable) {
        new Thread(runnable).start();
    }
}
