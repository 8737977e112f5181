package com.brarotra.framework.utilities;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * Only call on Honeycomb or later; DeviceUtility.parallExcute checks the version first.
 */
public class ParallAsyncTaskUtil<Params, Progress, Result>
{
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void excute(AsyncTask<Params, Progress, Result> asyncTask, Params... params)
    {
        // Runs on the shared pool, so tasks may run at the same time and in any order.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
