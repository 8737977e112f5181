/*
 * Runnable whose run calls logoutToMainMenu on DataManager.instance; the constructor just keeps
 * the callback.
 */
package com.brarotra.fantasyland.server;

import com.brarotra.fantasyland.data.DataManager;

class LogoutRunnable implements Runnable
{
    final MyAsyncHttpRequest.Callback callback;
    LogoutRunnable(MyAsyncHttpRequest.Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        DataManager.instance.logoutToMainMenu();
    }
}
