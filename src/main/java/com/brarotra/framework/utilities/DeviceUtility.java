/*
 * Static device helpers. One runs an AsyncTask in parallel on any API level. The others read two
 * identifiers: the telephony device ID and the Settings.Secure ANDROID_ID.
 */
package com.brarotra.framework.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceUtility
{
    public static <Params, Progress, Result>void parallExcute(AsyncTask<Params, Progress, Result> asyncTask, Params... params)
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

    /**
     * The phone's IMEI or MEID; null where there is none or the system does not hand it to apps
     * (from Android 10 on it throws SecurityException).
     */
    public static String getDeviceId(Context context)
    {
        try
        {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Reading the device ID needs the phone-state permission; without it the
            // SecurityException below turns into null, which callers must handle.
            return telephonyManager.getDeviceId();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    public static String getAndroidId(Context context)
    {
        // Read through the content resolver, with no permission needed.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
