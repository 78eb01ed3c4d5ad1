/*
 * Runs doInBackground on a new thread, then posts either onCancelled or onPostExecute to the UI
 * thread of the activity that getOwnerActivity returns.
 */
package com.evrania.sdk.common.utils;

import android.app.Activity;

public abstract class R2SdkAsyncTask<T> {

    /**
     * volatile so a cancel from the UI thread is seen by the worker; it is checked only after
     * doInBackground returns, so cancelling does not stop the work and only decides which callback
     * runs.
     */
    private volatile boolean isCancelled = false;
    private Thread thread = null;

    public R2SdkAsyncTask() {}

    public void cancel(boolean cancle) {
        isCancelled = cancle;
    }

    public abstract Activity getOwnerActivity();

    public void execute() {

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final T result = doInBackground();

                // When getOwnerActivity gives null, the result is dropped and neither callback
                // runs.
                if (getOwnerActivity() != null) {
                    if (isCancelled) {
                        getOwnerActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onCancelled();
                            }
                        });
                    } else {
                        getOwnerActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onPostExecute(result);
                            }
                        });
                    }
                }
            }
        });

        thread.start();
    }

    protected abstract T doInBackground();

    protected abstract void onCancelled();
    protected abstract void onPostExecute(T result);
}
