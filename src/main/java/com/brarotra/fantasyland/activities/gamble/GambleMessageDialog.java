/*
 * A confirm dialog whose title, content, width, cancel button visibility and callbacks come from
 * HandlerActivity extras, which prepare reads afresh on each call. The confirm button dismisses
 * the dialog and then runs the success callback. The cancel button cancels the dialog, and the
 * cancel listener set in prepare runs the cancel callback.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class GambleMessageDialog extends CloseButtonDialog {
    public static final String showCancel = "showCancel";
    private TextView titleView;
    private TextView contentView;

    public GambleMessageDialog(HandlerActivity context) {
        super(context, R.layout.gamble_message_dialog);
        this.setContentBackground(R.drawable.gamble_view_bk);
        this.showCloseButton(false);

        titleView = (TextView) findViewById(R.id.item0);
        contentView = (TextView) findViewById(R.id.item1);
    }

    public void prepare() {
        final String title = HandlerActivity.getAndRemoveStringExtra("title");
        final String content = HandlerActivity.getAndRemoveStringExtra("content");
        // A positive width rate sizes the content by that rate; zero, the default when the extra
        // is absent, makes the content wrap.
        final float widthRate = HandlerActivity.getAndRemoveFloatExtra("intent_d_w", 0.0f);
        if (widthRate > 0)
            this.setContentWidthRate(widthRate);
        else
            this.setContentWrapContent();
        // The cancel button is shown unless this extra is false.
        final boolean showCancelButton = HandlerActivity.getAndRemoveBooleanExtra(showCancel, true);

        if (title != null)
            titleView.setText(title);

        // Content is parsed as HTML; without content the view is removed from the layout.
        if (content != null) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(UIUtility.fromHtml(content));
        } else {
            contentView.setVisibility(View.GONE);
        }

        final Runnable cancel = (Runnable) HandlerActivity.getAndRemoveExtra("cancel");
        final Runnable success = (Runnable) HandlerActivity.getAndRemoveExtra("success");

        findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing, unlike cancelling, does not fire the cancel listener, so confirming
                // never runs the cancel callback.
                GambleMessageDialog.this.dismiss();
                if (success != null)
                    success.run();
            }
        });

        View cancelButton = findViewById(R.id.item3);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GambleMessageDialog.this.cancel();
            }
        });
        if (cancel != null) {
            setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (cancel != null)
                        cancel.run();
                }
            });
        } else {
            // This replaces any listener set by an earlier prepare on this dialog, so an old
            // cancel callback cannot fire.
            setOnCancelListener(null);
        }

        cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
    }
}
