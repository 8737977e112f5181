/*
 * Shows a confirm-only dialog whose title and confirm action are passed in through HandlerActivity
 * extras. With the close button hidden and cancel turned off, the bottom confirm button is how the
 * user leaves it, and it runs the stored Runnable first.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

public class CamelDialog extends CloseButtonDialog
{
    private TextView titleView;
    private Runnable onConfirmed;

    public CamelDialog(final HandlerActivity context)
    {
        super(context, R.layout.dialog_camel);
        showCloseButton(false);
        setCancelable(false);

        titleView = (TextView) findViewById(R.id.title);

        showBottomButton(R.drawable.button_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if (onConfirmed != null)
                    onConfirmed.run();
                CamelDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Extras are read and removed on each start, so the caller must put title and confirm
        // before every showing; a missing confirm leaves onConfirmed null and the button only
        // dismisses.
        String title = HandlerActivity.getAndRemoveStringExtra("title");
        titleView.setText(title);
        onConfirmed = (Runnable) HandlerActivity.getAndRemoveExtra("confirm");
        MyUIUtility.translateView(getBottomButton());
    }
}
