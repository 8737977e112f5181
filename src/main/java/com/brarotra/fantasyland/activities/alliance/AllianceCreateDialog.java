/*
 * Dialog for creating an alliance. prepare loads the creation cost and shows it in the price bar.
 * The create button validates the name and then the announcement, and asks PurchaseDialogHelper to
 * buy at that cost. When the purchase goes ahead, it sends createAlliance. On success it
 * broadcasts a refresh and dismisses itself. Error code 8 shows the name-unavailable notice, and
 * other failures use the callback's default handling.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AllianceCreateDialog extends CloseButtonDialog {

    private EditText name;
    private EditText info;
    private PriceLayout priceBar;
    /**
     * Set only by prepare and read when the create button is pressed, so prepare must run before
     * the button is used.
     */
    private int[] cost;

    public AllianceCreateDialog(final HandlerActivity context) {
        super(context, R.layout.alliance_create_dialog);
        showTitle(R.string.alliance_create);

        name = (EditText) findViewById(R.id.name);
        info = (EditText) findViewById(R.id.info);
        priceBar = (PriceLayout) findViewById(R.id.scoreBar);

        findViewById(R.id.item2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String allianceName = checkInput(name, R.string.alliance_name);
                // Validation stops at the first empty field, so a missing name is reported before
                // the announcement is even checked.
                if (allianceName == null) return;
                final String allianceAnno = checkInput(info, R.string.alliance_announce);
                if (allianceAnno == null) return;

                PurchaseDialogHelper.purchase(new Price(cost), new Runnable() {

                    @Override
                    public void run() {
                        MyAsyncHttpRequest.Callback updateResponse = new MyAsyncHttpRequest.Callback() {
                            @Override
                            public void onSuccessResponse(JSONObject response) {
                                Message message = new Message();
                                // Broadcasts message_refresh so open screens refresh before this
                                // dialog closes.
                                message.what = MyProtocal.message_refresh;
                                HandlerActivity.sendMessage(message);

                                AllianceCreateDialog.this.dismiss();
                            }

                            @Override
                            public void onFailedResponse(JSONObject response) {
                                int code = ServerUtility.getErrorCode(response);
                                // Code 8 is mapped to the name-unavailable message; every other
                                // error code goes to the inherited handler.
                                if (code == 8) {
                                    DialogUtils.notifyDailog(R.string.error_alli_name_not_available);
                                } else super.onFailedResponse(response);
                            }
                        };
                        MyAsyncHttpRequest.createAlliance(allianceName, allianceAnno, updateResponse).progressStart();
                    }
                }, null);
            }
        });
        setContentWidthRate(0.7f);
    }

    public void prepare() {
        cost = AllianceConfig.instance.getAllianceCreationCost();
        priceBar.show(cost);
    }

    /**
     * Returns the trimmed text of the field. Whitespace-only input such as "   " trims to nothing,
     * shows the miss_info notice naming the field and returns null, which the caller treats as
     * stop.
     */
    private String checkInput(EditText control, int missResId) {
        String content = control.getText().toString();
        if (content == null) {
            DialogUtils.notifyDailog(UIUtility.getString(R.string.miss_info, UIUtility.getString(missResId)));
            return null;
        }

        content = content.trim();
        if (content.length() < 1) {
            DialogUtils.notifyDailog(UIUtility.getString(R.string.miss_info, UIUtility.getString(missResId)));
            return null;
        }

        return content;
    }
}
