/*
 * Starts a login-type server request together with a LoadingBarTask and the full-screen
 * LoadingView, and tears all three down again. The task and the view are static, so one task and
 * one view at a time are shared by every trigger. start creates a task only when none exists, and
 * the subclass's startInternal sends its request with a callback that passes a successful reply
 * and the password to the task. A failure cancels the task; a retry discards the task and runs
 * start again, which builds a fresh task and request. finish removes the view and cancels both the
 * task and the callback.
 */
package com.brarotra.fantasyland.controls.loading;

import android.view.ViewGroup;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.framework.utilities.DeviceUtility;

import java.util.UUID;

import org.json.JSONObject;

public abstract class LoadingTrigger
{
    /**
     * Shared with LoadingBarTask, which reads and updates it; null when no view is on screen.
     */
    static LoadingView loadingView;

    /**
     * At most one task exists at a time. finish and retry set it to null so that the next start
     * makes a new one.
     */
    static LoadingBarTask task;
    private MyAsyncHttpRequest.Callback callback;

    public final void start()
    {
        // A repeated start shows the view again unless the task has already filled the bar.
        if (task == null || !task.isProgressFinished())
            addLoadingView();
        if (task == null)
        {
            // Do Async Tasks
            task = new LoadingBarTask();
            // The three null Integers are the task params, which doInBackground does not read.
            DeviceUtility.parallExcute(task, new Integer[]{null, null, null});
            // The callback is kept so that finish can cancel it.
            callback = getCallback();
            startInternal(callback);
        }
    }

    /**
     * Returns a plain callback by default; Login swaps in one that clears the stored user first.
     */
    protected MyAsyncHttpRequest.Callback getCallback()
    {
        return new LoadingCallback();
    }

    protected abstract void startInternal(MyAsyncHttpRequest.Callback c);

    public void finish()
    {
        removeLoadingView();

        if (task != null)
        {
            task.cancel(true);
            task = null;
        }

        if (callback != null)
        {
            callback.cancel();
            callback = null;
        }
    }

    public static synchronized void addLoadingView()
    {
        // Removing first keeps a single LoadingView attached, so calling this twice does not stack
        // views. Both methods lock on the class.
        removeLoadingView();

        loadingView = new LoadingView(HandlerActivity.currentActivity());
        GameManager.instance.addFullScreenView(loadingView);
    }

    public static synchronized void removeLoadingView()
    {
        if (loadingView != null)
        {
            // Detaches the view from whatever parent it was added to. A view that was never
            // attached has a null parent and is simply dropped.
            ViewGroup rootLayout = (ViewGroup) loadingView.getParent();
            if (rootLayout != null)
                rootLayout.removeView(loadingView);
            loadingView = null;
        }
    }

    public static class QuickLogin extends LoadingTrigger
    {
        private String key;

        public QuickLogin(String k, String p)
        {
            super(p);
            key = k;
        }

        @Override
        protected void startInternal(MyAsyncHttpRequest.Callback c)
        {
            MyAsyncHttpRequest.quickLogin(HandlerActivity.currentActivity(), key, password, c).start();
        }
    }

    public static class Login extends LoadingTrigger
    {
        private String email;

        public Login(String e, String p)
        {
            super(p);
            email = e;
        }

        @Override
        protected void startInternal(MyAsyncHttpRequest.Callback c)
        {
            // Resets the current server before the request; the reply can set it again through its
            // srv entry.
            com.brarotra.fantasyland.configs.LocalUserStorage.instance.resetCurrentServer();
            MyAsyncHttpRequest.login(HandlerActivity.currentActivity(), email, password, c).start();
        }

        @Override
        protected MyAsyncHttpRequest.Callback getCallback()
        {
            return new NormalLoginLoadingCallback();
        }
    }

    /**
     * An inner class, so it can reach the trigger's password and restart the trigger on retry.
     */
    private class LoadingCallback extends MyAsyncHttpRequest.Callback
    {
        @Override
        public void onSuccessResponse(JSONObject response)
        {
            // task can be null after finish, and the reply is then dropped.
            if (task != null)
                task.onLoadingResponse(response, password);
        }

        @Override
        public void onFailedResponse(JSONObject response)
        {
            if (task != null)
                task.cancel(true);
            // Cancels the task first so the bar loop stops, then leaves the rest of the failure
            // handling to the base callback.
            super.onFailedResponse(response);
        }

        @Override
        protected void retry(MyAsyncHttpRequest request)
        {
            // Setting task to null makes the start below build a new task and send a new request,
            // instead of only re-adding the view.
            if (task != null)
            {
                task.cancel(true);
                task = null;
            }

            LoadingTrigger.this.start();
        }
    }

    private class NormalLoginLoadingCallback extends LoadingCallback
    {
        @Override
        public void onSuccessResponse(JSONObject response)
        {
            LocalUserStorage.instance.clearCurrentUser();
            super.onSuccessResponse(response);
        }
    }

    public static class QuickRegister extends LoadingTrigger
    {
        public QuickRegister()
        {
            // A random UUID serves as the password sent with the registration.
            super(UUID.randomUUID().toString());
        }

        @Override
        protected void startInternal(MyAsyncHttpRequest.Callback c)
        {
            MyAsyncHttpRequest.quickRegister(HandlerActivity.currentActivity(), password, c).start();
        }
    }

    public static class SocialAccountLogin extends LoadingTrigger
    {
        private int accType;
        private String accExt;

        public SocialAccountLogin(int type, String ext)
        {
            // No password is given; LoadingBarTask then uses the reply's password field, or null
            // if that field is absent.
            super(null);
            accType = type;
            accExt = ext;
        }

        @Override
        protected void startInternal(MyAsyncHttpRequest.Callback c)
        {
            MyAsyncHttpRequest.socialAccountLogin(HandlerActivity.currentActivity(), accType, accExt, c).start();
        }
    }

    /**
     * Password passed to the request and to LoadingBarTask.onLoadingResponse; set only by the
     * constructor.
     */
    protected final String password;

    LoadingTrigger(String p)
    {
        password = p;
    }
}
