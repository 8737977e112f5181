/*
 * A background service that polls a game server for notices every five minutes and hands them to
 * NotifyController, which posts the notifications. onStartCommand builds the poll URL from the
 * intent extras. On the first start only, it also creates the controller and starts MessageThread.
 * Each loop of that thread sleeps, runs the local timer checks, then fetches the server JSON.
 * onDestroy stops the thread and clears the controller's notifications, and NotifyController uses
 * the time-formatting helpers to render countdowns.
 */
package com.brarotra.fantasyland.activities.desktopnotify;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brarotra.fantasyland_cn.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NotifyService extends Service
{

    private String url = null;
    private static final String notifyApi = "apn/pushnotify?key=";
    protected static final int WaitTime = 1000 * 60 * 5; // check server every 5 mins;

    private MessageThread msgThread;
    private NotifyController notifyController;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        long logoutTime;
        long produceFinishTime;

        // The URL is rebuilt on every start command. The logout and production times only reach a
        // controller created on the first start; later values are ignored while one exists.
        url = intent.getStringExtra("s_url") + notifyApi + intent.getStringExtra("id");
        logoutTime = intent.getLongExtra("qw", 0);
        produceFinishTime = intent.getLongExtra("f_time", 0);

        if (notifyController == null)
        {
            notifyController = new NotifyController(this, logoutTime, produceFinishTime);            
            msgThread = new MessageThread();
            msgThread.start();
        }

        // START_REDELIVER_INTENT makes the system restart the service with the last intent if it
        // is killed, so the extras are available again.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (notifyController != null)
        {
            notifyController.finish();
            notifyController = null;
            // Clearing the flag and interrupting wakes the thread from its sleep, and its
            // interrupt handler returns.
            msgThread.isRunning = false;
            msgThread.interrupt();
            msgThread = null;
        }
    }

    private class MessageThread extends Thread
    {
        private static final int TimeOut = 30; // 30 seconds
        private boolean isRunning = true;

        @Override
        public void run()
        {
            while (isRunning)
            {
                try
                {
                    // Because the thread sleeps first, the first check runs five minutes after the
                    // service starts, not at once.
                    Thread.sleep(WaitTime);
                }
                catch (InterruptedException e)
                {
                    return;
                }

                if (notifyController != null)
                    notifyController.checkLocalNotification();
                syncServer();
            }
        }

        private synchronized void syncServer()
        {
            HttpURLConnection conn = null;
            try
            {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TimeOut * 1000);
                conn.setReadTimeout(TimeOut * 1000);
                conn.setDoInput(true);
                conn.setDoOutput(false);
                conn.setRequestMethod("GET");

                // Any other status is ignored until the next tick. Exceptions are printed, and the
                // loop keeps running.
                if (conn.getResponseCode() == 200)
                {
                    String content = inputStream2String(conn.getInputStream());
                    JSONObject jo = new JSONObject(content);

                    if (notifyController != null && jo.has("notis"))
                        notifyController.checkServerNotification(jo.getJSONArray("notis"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                if (conn != null)
                    conn.disconnect();
            }
        }
    }

    public String inputStream2String(InputStream is) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuffer buffer = new StringBuffer();
        String line = "";

        // readLine strips line terminators, so lines are joined with nothing between them, which
        // JSON parsing does not need.
        while ((line = in.readLine()) != null)
        {
            buffer.append(line);
        }
        return buffer.toString();
    }

    public String toHourMinSecString(int seconds)
    {
        // For 3725 seconds: 1 hour, leaving 125 seconds, which toMinSecString renders as 2 minutes
        // 5 seconds, each number followed by its unit string.
        int hours = seconds / 3600;
        seconds -= hours * 3600;
        StringBuilder sb = new StringBuilder();
        if (hours > 0)
        {
            sb.append(hours);
            sb.append(getString(R.string.hour));
        }

        sb.append(toMinSecString(seconds));
        return sb.toString();
    }

    public String toMinSecString(int seconds)
    {
        int minutes = seconds / 60;
        seconds %= 60;
        // A remainder of 59 rounds up to the next minute, so 119 seconds shows as 2 minutes with
        // no seconds part. An input of 0 yields an empty string.
        if (seconds == 59)
        {
            ++minutes;
            seconds = 0;
        }
        StringBuilder sb = new StringBuilder();
        if (minutes > 0)
        {
            sb.append(minutes);
            sb.append(getString(R.string.minutes));
        }

        if (seconds > 0)
        {
            sb.append(seconds);
            sb.append(getString(R.string.seconds));
        }
        return sb.toString();
    }
}
