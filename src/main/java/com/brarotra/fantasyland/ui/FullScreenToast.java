/*
 * Shows one view at a time as a full-screen overlay window through the WindowManager. The showing
 * flag tracks whether the current view is attached, so addView and removeView are each called only
 * when needed. setView replaces any previous view and shows the new one at once.
 */
package com.brarotra.fantasyland.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

import com.brarotra.fantasyland.activities.HandlerActivity;

public class FullScreenToast
{
    private boolean showing;
    private View view;
    private final WindowManager wm;
    private final WindowManager.LayoutParams params;

    public FullScreenToast(HandlerActivity context)
    {
        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // A full-screen, non-focusable, translucent system-alert window, so input focus stays with
        // the window underneath; this window type needs the overlay permission on Android.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
    }

    public void setView(View view)
    {
        clear();
        MyUIUtility.requestFullScreen(view);
        this.view = view;
        show();
    }

    public void clear()
    {
        cancel();
        view = null;
    }

    public void cancel()
    {
        if (showing && view != null)
        {
            wm.removeView(view);
            showing = false;
        }
    }

    public void show()
    {
        if (showing || view == null)
        {
            return;
        }
        wm.addView(view, params);
        showing = true;
    }
}
