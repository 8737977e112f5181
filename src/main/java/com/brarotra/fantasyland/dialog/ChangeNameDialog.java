/*
 * Lets the player change their nickname for a mojo fee taken from ParamsConfig. prepare sets up
 * the rows and the button label according to whether the fee is affordable, and is meant to run
 * before the dialog is shown. The confirm handler checks affordability again, validates the name
 * and sends the change request. On success the new name is stored locally, chat reconnects, a
 * refresh message goes to HandlerActivity, and the dialog closes.
 */
package com.brarotra.fantasyland.dialog;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.chat.ChatManager;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class ChangeNameDialog extends CloseButtonDialog
{
    private TableRow row1, row2;
    private EditText name;
    private TextView noEnoughMOJO;
    private Button confirmButton;

    public ChangeNameDialog(HandlerActivity context)
    {
        super(context, R.layout.dialog_change_name);
        showTitle(R.string.modify_name, R.drawable.button_register);

        TextView info = (TextView) findViewById(R.id.info);
        info.setText(UIUtility.getString(R.string.modify_name_cost, Integer.toString(ParamsConfig.changename_mojo)));

        noEnoughMOJO = (TextView) findViewById(R.id.item0);
        row1 = (TableRow) findViewById(R.id.item1);
        row2 = (TableRow) findViewById(R.id.item2);

        name = (EditText) findViewById(R.id.name_text);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Clears any row2 left by an earlier failed attempt before this one.
                row2.setVisibility(View.GONE);
                // When the fee can't be paid, the dialog closes and the purchase flow opens for
                // that amount instead of sending the request.
                if (!DataManager.instance.isAffordable(ParamsConfig.changename_mojo))
                {
                    ChangeNameDialog.this.dismiss();
                    PurchaseDialogHelper.purchase(ParamsConfig.changename_mojo, null, null);
                    return;
                }

                final String username = MyUIUtility.getTrimString(name);
                // The trimmed name needs at least four characters, so '  abc ' trims to 'abc' and
                // is rejected; the name must also pass checkInvalidChar.
                if (username == null || username.length() < 4)
                {
                    MyUIUtility.showToast(R.string.username_tooshort, true);
                    return;
                }

                if (!ServerUtility.checkInvalidChar(username))
                {
                    MyUIUtility.showToast(R.string.error_illegal_user_name, true);
                    return;
                }

                final String userKey = DataManager.instance.getUserKey();
                MyAsyncHttpRequest.changeNickName(userKey, username, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        LocalUserStorage.instance.changeCurrentUserNickName(userKey, username);
                        ChatManager.instance.connect(true);
                        Message message = new Message();
                        message.what = MyProtocal.message_refresh;
                        HandlerActivity.sendMessage(message);
                        ChangeNameDialog.this.dismiss();
                    }

                    @Override
                    public void onFailedResponse(JSONObject response)
                    {
                        // Error code 8 reveals row2 inside the dialog; every other failure goes to
                        // the Callback's default handling.
                        if (ServerUtility.getErrorCode(response) == 8)
                            row2.setVisibility(View.VISIBLE);
                        else
                            super.onFailedResponse(response);
                    }

                }).progressStart();
            }
        });

        setContentWidthRate(0.75f);
    }

    /**
     * row2 and the shortage label start hidden. Players who can afford the fee see row1 and a
     * confirm label; others see the shortage text and a pay label that leads to the purchase
     * branch of the click handler.
     */
    public void prepare()
    {
        row2.setVisibility(View.GONE);
        noEnoughMOJO.setVisibility(View.GONE);
        if (DataManager.instance.isAffordable(ParamsConfig.changename_mojo))
        {
            row1.setVisibility(View.VISIBLE);
            confirmButton.setText(R.string.confirm);
        }
        else
        {
            noEnoughMOJO.setVisibility(View.VISIBLE);
            row1.setVisibility(View.GONE);
            confirmButton.setText(R.string.pay_immediately);
        }
    }
}
