/*
 * Shows a confirmation for declaring war on another alliance and sends the declaration when the
 * user accepts. prepare takes the target alliance, the declaration time and the refresh time out
 * of one-shot extras held by HandlerActivity. It writes a message with the alliance name and the
 * formatted start time, then wires item1 to send the request. Until prepare runs, currentAlliance
 * is null and item1 has no listener. The server reply is passed on to the alliance list of the
 * current activity, but only when that activity is an AllianceWarActivity.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AllianceDeclareWarDialog extends CloseButtonDialog
{
    public AllianceDeclareWarDialog(HandlerActivity context)
    {
        super(context, R.layout.alliance_declare_war_dialog);

        setContentWidthRate(0.7f);
        showTitle(R.string.alliance_war_title);
    }

    private AllianceInfo currentAlliance;

    public void prepare()
    {
        // Each extra is removed as it is read, so one set of stored extras serves one prepare
        // call. Both times fall back to 0 when absent.
        currentAlliance = (AllianceInfo) HandlerActivity.getAndRemoveExtra(AllianceInfo.class.getSimpleName());
        final long declareTime = HandlerActivity.getAndRemoveLongExtra("dec_t", 0);
        final long refreshTime = HandlerActivity.getAndRemoveLongExtra("ref_t", 0);

        TextView tv = (TextView) findViewById(R.id.item0);
        String content = UIUtility.getString(R.string.alliance_war_msg, MyUIUtility.wrapEarthColor(currentAlliance.name), MyUIUtility.wrapBrown2Color(AllianceWarActivity.formatWarStartTime(declareTime)));
        tv.setText(UIUtility.fromHtml(content));

        View v = findViewById(R.id.item1);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // The same declareTime and refreshTime read in prepare are sent unchanged, so the
                // server receives exactly the values that were passed in as extras.
                MyAsyncHttpRequest.declareAllianceWar(currentAlliance.key, declareTime, refreshTime, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        DialogUtils.notifyDailog(R.string.alliance_declare_war_msg);
                        refreshList(response);
                    }

                    @Override
                    public void onFailedResponse(JSONObject response)
                    {
                        // Error code 66 is handled like a success for the list: the failure
                        // response still refreshes it. Every other code goes to the default
                        // failure handling of Callback.
                        if (ServerUtility.getErrorCode(response) == 66)
                            refreshList(response);
                        else
                            super.onFailedResponse(response);
                    }

                    private void refreshList(JSONObject response)
                    {
                        // The response is dropped when the user has moved to another activity,
                        // because only AllianceWarActivity has refreshAllianceList.
                        if (HandlerActivity.currentActivity() instanceof AllianceWarActivity)
                        {
                            AllianceWarActivity allianceWarActivity = (AllianceWarActivity) HandlerActivity.currentActivity();
                            allianceWarActivity.refreshAllianceList(response);
                        }
                    }
                }).progressStart();

                // The dialog closes as soon as the request starts, not when it returns. The
                // callbacks therefore never touch this dialog's views.
                dismiss();
            }
        });
    }
}
