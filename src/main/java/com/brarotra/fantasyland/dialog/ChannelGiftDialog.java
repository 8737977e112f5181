/*
 * Lets the player redeem a channel gift code: the confirm button trims the entered code, rejects
 * an empty one with a toast naming the missing field, and sends it to the server.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class ChannelGiftDialog extends CloseButtonDialog
{
    public ChannelGiftDialog(HandlerActivity context)
    {
        super(context, R.layout.dialog_channel_gift);
        showTitle(R.string.channel_gift_title, R.drawable.symbol_gift);

        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                EditText giftCode = (EditText) findViewById(R.id.name_text);
                String code = MyUIUtility.getTrimString(giftCode);
                if (code == null || code.length() < 1)
                {
                    MyUIUtility.showToast(UIUtility.getString(R.string.miss_info, UIUtility.getString(R.string.channel_gift_code)), true);
                    return;
                }

                // Only success is handled here, with a toast and dismissal of the dialog; failures
                // go to the Callback's default onFailedResponse.
                MyAsyncHttpRequest.getChannelGiftPackage(code, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        MyUIUtility.showToast(UIUtility.getString(R.string.gift_package_upgrade, UIUtility.getString(R.string.channel_gift)), true);
                        ChannelGiftDialog.this.dismiss();
                    }
                }).progressStart();
            }
        });
    }
}
