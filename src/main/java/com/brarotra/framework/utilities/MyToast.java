/*
 * Keeps a single Toast and reuses it: each later call cancels the toast on screen and shows the
 * new text and duration. Only the context passed to the first call is used, to create the Toast;
 * later contexts are ignored.
 */
package com.brarotra.framework.utilities;

import android.content.Context;
import android.widget.Toast;

import com.brarotra.framework.ui.UIUtility;

public class MyToast
{
    private Toast toast;
    
    public void showToast(Context context, int resId, int duration)
    {
        showToast(context, UIUtility.getString(resId), duration);
    }
    
    public void showToast(Context context, String string, int duration)
    {
        if (toast == null)
            toast = Toast.makeText(context, "", duration);
        else
            toast.cancel();
        toast.setText(string);
        toast.setDuration(duration);
        toast.show();
    }
}
