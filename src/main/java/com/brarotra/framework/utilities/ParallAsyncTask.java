package com.brarotra.framework.utilities;

import android.os.AsyncTask;
import android.os.Build;

public class ParallAsyncTask
{
    public static <Params, Progress, Result>void excute(AsyncTask<Params, Progress, Result> asyncTask, Params... params)
    {
        // From Honeycomb on, plain execute() runs tasks one at a time; the thread pool lets them
        // run in parallel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // Kept in a separate class so executeOnExecutor is only touched on Honeycomb or later.
            ParallAsyncTaskUtil<Params, Progress, Result> util = new ParallAsyncTaskUtil<Params, Progress, Result>();
            util.excute(asyncTask, params);
        }
        else
            asyncTask.execute(params);
    }
}
