/*
 * Lets the player contribute gold, crystal or alliance coin to their alliance. prepare() reads the
 * resource type and an optional success callback from HandlerActivity extras, then works out the
 * player's holding and the allowed maximum. It also attaches a text watcher that keeps the typed
 * amount within that range. The confirm button checks the amount and sends the request; on success
 * it runs the callback, clears the cached member list and shows a confirmation.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AllianceContributionDialog extends CloseButtonDialog
{
    private EditText contriText;
    /**
     * Keeps contribution in step with the field and clamps it. For example, with maxResource 500,
     * typing 800 sets contribution to 500 and rewrites the field to "500". That setText fires the
     * watcher again, but the parsed 500 equals contribution, so it stops there.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            try
            {
                int value = Integer.parseInt(s.toString());
                if (value != contribution)
                {
                    if (value < 0)
                    {
                        contribution = 0;
                        contriText.setText("0");
                    }
                    else if (value > maxResource)
                    {
                        contribution = maxResource;
                        contriText.setText("" + contribution);
                    }
                    else
                        contribution = value;
                }
            }
            catch (Exception e)
            {
                // Empty or non-numeric text, such as a cleared field, leaves contribution at 0,
                // which the confirm button rejects.
                contribution = 0;
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        public void afterTextChanged(Editable s)
        {
        }
    };

    private int total = 0;
    /**
     * Stays 0 for any type other than the three handled ones, so every amount is then rejected.
     */
    private int maxResource = 0;
    private int contribution = 0;

    public AllianceContributionDialog(HandlerActivity context)
    {
        super(context, R.layout.alliance_contribution_dialog);
        setContentWidthRate(0.6f);

        contriText = (EditText) findViewById(R.id.item1);
    }

    /**
     * The type and callback extras are read with get-and-remove calls, so the caller must set them
     * before each call.
     */
    public void prepare()
    {
        // Clears the amount left over from a previous use of the dialog.
        contriText.setText("0");
        contribution = 0;
        final int type = HandlerActivity.getAndRemoveIntExtra("type", 0);
        final String resName = ItemConfigs.getNameByTypeId(type);
        final Runnable success = (Runnable) HandlerActivity.getAndRemoveExtra("success");
        showTitle(UIUtility.getString(R.string.alliance_contribution) + " " + resName);

        switch (GlobalType.get(type))
        {
            case gold:
                total = DataManager.instance.getMainCity().getGold();
                // The maximum is the smaller of the holding and the daily cap; 1200 gold with a
                // cap of 1000 gives 1000.
                maxResource = Math.min(total, AllianceConfig.instance.getMaxContriGoldPerDay());
                break;
            case crystal:
                total = DataManager.instance.getMainCity().getCrystal();
                maxResource = Math.min(total, AllianceConfig.instance.getMaxContriCrystalPerDay());
                break;
            case PropAlliCoin:
                total = DataManager.instance.getMainCity().getFinanceData().getAllianceCoin();
                // Alliance coin has no daily cap, so the whole holding may be given.
                maxResource = total;
                break;
            default:
                break;
        }

        TextView txt = (TextView) findViewById(R.id.info);
        txt.setText(Integer.toString(total));

        // Removing the watcher before adding it stops repeated prepare calls from stacking
        // duplicate watchers.
        contriText.removeTextChangedListener(textWatcher);
        contriText.addTextChangedListener(textWatcher);

        View v = findViewById(R.id.item2);
        v.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Checked again here because contribution can be 0 from empty text even though the
                // watcher clamps it.
                if (contribution < 1 || contribution > maxResource)
                {
                    DialogUtils.notifyDailog(R.string.alliance_contribution_error);
                }
                else
                {
                    MyAsyncHttpRequest.shareResourceToAllianceMember(DataManager.instance.getAlliance().key + "", type, contribution, new MyAsyncHttpRequest.Callback()
                    {
                        @Override
                        public void onSuccessResponse(JSONObject response)
                        {
                            if (success != null)
                                success.run();

                            // Nulls the alliance's cached member list after the contribution.
                            DataManager.instance.getAlliance().memberList = null;
                            AllianceContributionDialog.this.dismiss();
                            // The number and resource name are joined with no space between them.
                            DialogUtils.notifyDailog(UIUtility.getString(R.string.alliance_contribution_success, contribution + resName));
                        }
                    }).progressStart();
                }
            }
        });
    }
}
