/*
 * A dialog that shows the alliance peace-zone hours and lets the player switch conquer peace on or
 * off. Clicking the button sends the opposite of DataManager's current peace flag to the server
 * with a progress indicator. On success, refresh rereads that flag to redraw the status text and
 * the button label. onStart fills the fixed hours text and calls refresh each time the dialog is
 * shown.
 */
package com.brarotra.fantasyland.activities.conquer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class ConquerPeaceDialog extends CloseButtonDialog
{
    private TextView description0;
    private TextView description1;
    private Button button;

    public ConquerPeaceDialog(HandlerActivity handlerActivity)
    {
        super(handlerActivity, R.layout.dialog_conquer_peace);
        setTitle(R.string.alliance_peace_zone);
        description0 = (TextView) findViewById(R.id.description);
        description1 = (TextView) findViewById(R.id.description2);
        button = (Button) findViewById(R.id.confirm_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The request asks for the inverse of the current state, so the same button turns
                // peace either on or off.
                MyAsyncHttpRequest.conquerPeaceSetting(!DataManager.instance.isConquerPeace(), new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        // The displayed state is only redrawn after the server confirms; on
                        // failure the text and label stay as they were.
                        ConquerPeaceDialog.this.refresh();
                    }
                }).progressStart();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The end hour is start plus duration, so a start of 20 and a duration of 4 pass 20 and 24
        // as the two format arguments.
        description0.setText(UIUtility.getString(R.string.conquer_peace, Integer.toString(ParamsConfig.conquer_peace_start), Integer.toString(ParamsConfig.conquer_peace_start + ParamsConfig.conquer_peace_duration)));
        refresh();
    }

    private void refresh()
    {
        // The button label names the action, which is the opposite of the current state: while
        // peace is on, the button offers peace_off.
        if (DataManager.instance.isConquerPeace())
        {
            description1.setText(UIUtility.fromHtml(UIUtility.getString(R.string.peace_on_des)));
            button.setText(R.string.peace_off);
        }
        else
        {
            description1.setText(UIUtility.fromHtml(UIUtility.getString(R.string.peace_off_des)));
            button.setText(R.string.peace_on);
        }
    }
}
