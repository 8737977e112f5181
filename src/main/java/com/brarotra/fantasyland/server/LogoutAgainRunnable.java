/*
 * Runnable whose run logs out to the main menu through the shared DataManager instance; the
 * constructor only records the given callback.
 */
package com.brarotra.fantasyland.server;

import com.brarotra.fantasyland.data.DataManager;

class LogoutAgainRunnable implements Runnable
{
    final MyAsyncHttpRequest.Callback callback;
    LogoutAgainRunnable(MyAsyncHttpRequest.Callback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        DataManager.instance.logoutToMainMenu();
    }
}
