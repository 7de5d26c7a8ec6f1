package com.weldeno.base;

import com.selririo.mwsdk.internal.UIHandler;

/**
 * onPreExecute runs on the caller's thread, doInBackground on a worker thread, and onPostExecute
 * on the UI thread with the background result.
 */
public abstract class AbstractAsyncTask<T> {

    public abstract void onPreExecute();

    public abstract T doInBackground();

    public abstract void onPostExecute(T result);

    public void execute() {
        onPreExecute();
        ExeOperator.runOnThread(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
    }
}
