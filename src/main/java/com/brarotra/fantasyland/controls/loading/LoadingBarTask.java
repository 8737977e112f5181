/*
 * Drives the loading bar while a login request is in flight, then moves the game into its first
 * scene. LoadingTrigger starts this task and passes the server reply in through onLoadingResponse.
 * doInBackground polls every 50 ms and derives a target from GameManager's initiation progress and
 * whether a reply has arrived. publishProgress hands that target to onProgressUpdate on the UI
 * thread, which eases the shared LoadingView's bar toward it. Once a reply is stored and the bar
 * shows at least 950, the bar is set to full and either the city scene or the tutorial is started.
 */
package com.brarotra.fantasyland.controls.loading;

import android.os.AsyncTask;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.location.UserLocations;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingBarTask extends AsyncTask<Integer, Integer, Integer>
{
    /**
     * Full scale of the bar. LoadingView sets its ProgressBar max to this value, so every progress
     * value here is in thousandths.
     */
    public static final int MaxBar = 1000;
    /**
     * Floor for the target while initiation is under half done: 500.
     */
    private final int Progress0 = MaxBar / 2;
    /**
     * Cap for the target until loading ends: 950, which leaves the last 50 for the final jump to
     * MaxBar.
     */
    private final int MaxProgress = MaxBar - 50;

    /**
     * Server reply stored by onLoadingResponse from the request callback. It is null until then,
     * and its arrival is one of the two conditions for leaving the polling loop.
     */
    private JSONObject response;

    @Override
    protected Integer doInBackground(Integer... params)
    {
        try
        {
            boolean isDebugging=UIUtility.isDebuggable();
            startTime = System.currentTimeMillis();
            backing = false;
            while (true)
            {
                // A debuggable build skips this. Otherwise, after 60 seconds the task logs out to
                // the main menu once; backing stops this from firing on later passes, while the
                // loop keeps polling until it is cancelled.
                if (!isDebugging && !backing && System.currentTimeMillis() - startTime > 60000)
                {
                    DataManager.instance.logoutToMainMenu();
                    backing = true;
                }
                // A cancel from LoadingTrigger.finish, from a failed response or from a retry ends
                // the task here without touching the scene.
                if (isCancelled())
                    return null;

                // Both conditions are needed: the target already at 950 and a reply stored. The
                // loop then waits for the visible bar to catch up, or leaves at once if no view is
                // shown.
                if (targetProgress >= MaxProgress && response != null)
                {
                    if (LoadingTrigger.loadingView == null || LoadingTrigger.loadingView.getProgress() >= MaxProgress)
                        break;
                }
                else
                {
                    // Without a reply the initiation share is scaled by 0.9, so the target stays
                    // below 950 until the reply arrives. For example, full initiation without a
                    // reply gives 950 * 1 * 0.9 = 855; with a reply it gives 950.
                    float weitht = response == null ? 0.9f : 1;
                    float initiationProcess = MaxProgress * GameManager.instance.getInitiationProccess() * weitht;
                    // Values under the floor are raised to 500; for example, 950 * 0.4 * 0.9 = 342
                    // becomes 500.
                    if (initiationProcess > Progress0)
                    {
                        targetProgress = initiationProcess;
                        if (targetProgress >= MaxProgress)
                            targetProgress = MaxProgress;
                    }
                    else
                        targetProgress = Progress0;
                }

                // Makes onProgressUpdate run on the UI thread with the current target. The 50 ms
                // sleep gives about twenty steps a second.
                publishProgress();
                Thread.sleep(50);
            }
        }
        catch (Exception e)
        {
            // Any exception, including the interrupt that cancel(true) raises during the sleep,
            // ends the task with no scene change.
            e.printStackTrace();
            return null;
        }

        // Marks the bar as full. This makes isProgressFinished true, and makes onProgressUpdate
        // snap the bar to 1000 and then stop updating.
        targetProgress = MaxBar;
        publishProgress();
        UserLocations.instance.locate();

        // response is non-null here because the loop only breaks once a reply is stored.
        if (DataManager.instance.isTutorialFinished())
        {
            // If the reply has either key, the link (defaulting to the game_link string) and the
            // optional notice text go into HandlerActivity extras before dialog 310 is requested.
            if (response.has("c_d_url") || response.has("c_u_notice"))
            {
                String cliendUrl = ServerUtility.getString(response, "c_d_url", UIUtility.getString(R.string.game_link));
                HandlerActivity.putExtra("c_d_url", cliendUrl);
                String content = null;
                try
                {
                    // A JSONException leaves content null, and the dialog then gets no content
                    // extra.
                    content = MyUIUtility.getLocalContent(response.optJSONObject("c_u_notice"));
                }
                catch (JSONException e)
                {}
                if (content != null)
                    HandlerActivity.putExtra("content", content);

                HandlerActivity.postShowDialog(310);
            }

            // Posts two events: the scene change first, then a UI command that recentres the city
            // camera on the player's own data.
            EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
            EventManager.instance.postEvent(new UICommandEvent()
            {
                @Override
                public void run()
                {
                    CityManipulator.camera.resetPosition(DataManager.instance.getOwnData());
                }
            });
        }
        else
            TutorialManager.instance.start();

        // Both branches end here by posting a UI command, with 0.01f as its second argument, that
        // in turn posts finishLoadingTrigger through HandlerActivity.
        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        GameManager.instance.finishLoadingTrigger();
                    }
                });
            }
        }, 0.01f);

        return null;
    }

    /**
     * Value shown on the bar; only onProgressUpdate changes it.
     */
    private float currentProgress;
    /**
     * Written by doInBackground; read by onProgressUpdate and isProgressFinished.
     */
    private float targetProgress;
    private long startTime;

    /**
     * Below 950 the bar moves by 4% of the remaining gap per update. Once that step is 0.1 or
     * less, it adds 0.5 while under 80% of the target, and otherwise creeps by 0.1, capped at 80%
     * of the way from the target to 1000. For example, with a target of 500 the first step from 0
     * is 20; later the bar creeps past 500 but stops at 900.
     */
    protected void onProgressUpdate(Integer... values)
    {
        // Nothing moves once the bar has reached 1000 or while no view is attached.
        if (LoadingTrigger.loadingView == null || currentProgress == MaxBar)
            return;

        // From 950 on, the bar jumps straight to the target, so the loop's wait for at least 950
        // is met on the next update.
        if (targetProgress >= MaxProgress)
            currentProgress = targetProgress;
        else
        {
            float delta = (targetProgress - currentProgress) * 0.04f;
            if (delta > 0.1f)
                currentProgress += delta;
            else if (currentProgress < targetProgress * 0.8f)
                currentProgress += 0.5f;
            else
            {
                currentProgress += 0.1f;
                float max = (MaxBar - targetProgress) * 0.8f + targetProgress;
                if (currentProgress >= max)
                    currentProgress = max;
            }
        }

        if (LoadingTrigger.loadingView != null)
            LoadingTrigger.loadingView.setProgress((int)currentProgress);
    }

    /**
     * Called by the trigger's callback on success. It logs in with the reply's password, falling
     * back to the trigger's own password, and refreshes the current server if the reply has srv.
     * Only then does it store the reply, which releases the polling loop.
     */
    public void onLoadingResponse(JSONObject response, String password)
    {
        String s = response.optString("password", password);
        DataManager.instance.login(s);
        if (response.has("srv"))
            com.brarotra.fantasyland.configs.LocalUserStorage.instance.refreshCurrentServer(response.optJSONObject("srv"));
        this.response = response;
    }

    /**
     * True only after doInBackground has left its loop normally.
     */
    public boolean isProgressFinished()
    {
        return targetProgress >= MaxBar;
    }

    /**
     * Set once the timeout logout has been issued.
     */
    private boolean backing;
}
