package com.quanenix.lib.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A small AsyncTask: execute runs onPreExecute on the calling thread, doInBackground on a new
 * thread, then onPostExecute with its result on the main thread. Tasks run in parallel.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {
    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
        final Handler handler = new Handler(Looper.getMainLooper());
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
        return this;
    }
}
