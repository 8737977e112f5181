/*
 * Decides when to post status-bar notifications for the background notify service. It runs local
 * timers for a logout reminder and a production-finished alert, and turns the server's notice list
 * into PvP, alliance and arena notifications. NotifyService creates one instance with the logout
 * and production times from its start intent. On each polling tick the service calls
 * checkLocalNotification, then calls checkServerNotification after a successful fetch. PvP and
 * alliance notices are remembered per notification ID in notifyMap, so the same countdown is shown
 * again only once it has dropped below half. finish cancels every posted notification and forgets
 * that state.
 */
package com.brarotra.fantasyland.activities.desktopnotify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland_cn.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NotifyController
{
    /**
     * Each kind uses a fixed ID, so a new notification replaces the previous one of that kind in
     * NotificationManager.
     */
    private static final int ProduceFinishID = 10003;
    private static final int ArenaFullID = 10002;
    private static final int AllianceNotiID = 10001;
    private static final int PvpNotiID = 10000;
    private static final int LogoutNotiID = 10004;
    private static final int OneDay = 1000 * 60 * 60 * 24;
    /**
     * The first logout reminder fires 23 hours after logout.
     */
    private static final int LogoutDuration = 1000 * 60 * 60 * 23;

    private Map<Integer, NotifyData> notifyMap = new HashMap<Integer, NotifyController.NotifyData>();
    private NotificationManager notificatioManager;
    /**
     * Set once the arena notice is shown, so it appears at most once for this controller's
     * lifetime.
     */
    private boolean arenaNotified = false;
    private NotifyService service;
    private long lastActiveTime;
    private long logoutTime;
    private long logoutNotifyTime;
    private int notifyDuration;
    private long produceFinishTime;

    public NotifyController(NotifyService service, long logoutT, long produceT)
    {
        this.service = service;
        this.logoutTime = logoutT;
        logoutNotifyTime = logoutTime + LogoutDuration;
        produceFinishTime = produceT;
        notifyDuration = 1;

        notificatioManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // check local notifications
    public void checkLocalNotification()
    {
        // A logout time of zero or less, which is the default when the intent lacks it, disables
        // both local checks, including the production alert.
        if (logoutTime <= 0) return;
        long current = System.currentTimeMillis();
        if (current > logoutNotifyTime)
        {
            notificatioManager.cancel(LogoutNotiID);
            showNotification(service.getString(R.string.service_logout_title), service.getString(R.string.service_logout_content), LogoutNotiID);
            // The gaps grow by one day each time. With logout at T, reminders come at T+23h, then
            // one day later, then two days after that, then three, and so on.
            logoutNotifyTime += (long) (OneDay * notifyDuration);  //update time
            ++notifyDuration;
        }
        if (produceFinishTime > 0)
        {
            if (current > produceFinishTime)
            {
                notificatioManager.cancel(ProduceFinishID);
                showNotification(service.getString(R.string.service_produce_title), service.getString(R.string.service_produce_content), ProduceFinishID);
                // Zeroing the time makes the production alert fire only once.
                produceFinishTime = 0;
            }
        }
    }

    // check server notifications
    public void checkServerNotification(JSONArray joArray) throws JSONException
    {
        for (int i = 0; i < joArray.length(); ++i)
        {
            JSONObject jo = joArray.getJSONObject(i);
            int type = jo.optInt("type");
            String enemyName = jo.optString("name");
            // The server sends milliseconds, and integer division drops the remainder, so 90500
            // becomes 90 seconds.
            int timeLeft = (int) (jo.optLong("timeLeft", 0) / 1000);

            switch (type)
            {
            default:
                break;

            case 14:
                checkNotifyData(enemyName, timeLeft, PvpNotiID);
                break;

            // Both alliance notice types share one notification slot and one remembered entry.
            case 98:
                checkNotifyData(enemyName, timeLeft, AllianceNotiID);
                break;

            case 99:
                checkNotifyData(enemyName, timeLeft, AllianceNotiID);
                break;

            case 83:
                if (!arenaNotified)
                {
                    arenaNotified = true;
                    showNotification(service.getString(R.string.service_arena_title), service.getString(R.string.service_arena_content), ArenaFullID);
                }
                break;
            }
        }
    }

    private void checkNotifyData(String name, float timeLeft, int notifyID)
    {
        // A countdown at or below zero is treated as one second, so the ratio test below never
        // divides by zero.
        if (timeLeft <= 0)
            timeLeft = 1;
        if (!notifyMap.containsKey(notifyID))
        {
            NotifyData data = new NotifyData();
            data.name = name;
            data.leftSeconds = (int) timeLeft;
            notifyMap.put(notifyID, data);
            showNotification(data, notifyID);
        }
        else
        {
            NotifyData data = notifyMap.get(notifyID);

            if (data.name.equals(name))
            {
                // show new notification if left seconds reduce more than half;
                if (data.leftSeconds / timeLeft > 2)
                {
                    data.leftSeconds = (int) timeLeft;
                    showNotification(data, notifyID);
                }
            }
            else
            {
                // A different name always replaces the entry and tries to show it at once.
                data.name = name;
                data.leftSeconds = (int) timeLeft;
                showNotification(data, notifyID);
            }
        }
    }

    /**
     * notifyMap is already updated before this call. A notice skipped by the throttle is therefore
     * not retried until its countdown halves again or the name changes.
     */
    private void showNotification(NotifyData data, int notifyID)
    {
        long currentTime = System.currentTimeMillis();
        // lastActiveTime starts at zero, so the first notice always passes. The five-minute window
        // is shared by PvP and alliance notices only; logout, production and arena notices call
        // the overload below directly.
        if (currentTime - lastActiveTime > 1000 * 60 * 5)     // notify at most every 5 mins;
        {
            lastActiveTime = currentTime;
            String title, content;
            if (notifyID == PvpNotiID)
                title = service.getString(R.string.pvp_notify_title);
            else
                title = service.getString(R.string.alli_cd_title);

            content = notifyID == PvpNotiID ? service.getString(R.string.pvp_notify_content) : service.getString(R.string.alli_cd_getready);
            // The resource text carries $0 and $1 placeholders, which are replaced by the name and
            // by the countdown formatted by the service.
            content = content.replace("$0", data.name);
            content = content.replace("$1", service.toHourMinSecString(data.leftSeconds));
            showNotification(title, content, notifyID);
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(String title, String content, int notifyID)
    {
        // Every title gets the app name in brackets in front.
        title = "[" + service.getString(R.string.app_name) + "] " + title;
        Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
        // dismiss the notification when it is clicked
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        // default sound and lights
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

        // Tapping any of these notifications launches MainActivity through the same explicit
        // ACTION_MAIN intent.
        Intent messageIntent = getIntent();
        PendingIntent messagePendingIntent = PendingIntent.getActivity(service, 0, messageIntent, 0);
        // on click go to main activity
        notification.setLatestEventInfo(service, title, content, messagePendingIntent);

        notificatioManager.notify(notifyID, notification);

    }

    private Intent getIntent()
    {

        ComponentName componentName = new ComponentName(service.getPackageName(), MainActivity.class.getName());

        // intent that launches the main activity
        Intent result = new Intent(Intent.ACTION_MAIN);
        result.setComponent(componentName);

        return result;
    }

    public void finish()
    {
        if (notificatioManager != null)
            notificatioManager.cancelAll();
        // Clearing the map means a later notice for the same name is treated as new.
        notifyMap.clear();
    }

    /**
     * The last shown name and countdown in seconds for one notification ID.
     */
    private static class NotifyData
    {
        public String name;
        public int leftSeconds;
    }
}
