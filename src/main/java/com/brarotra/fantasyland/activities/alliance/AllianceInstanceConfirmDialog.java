/*
 * Books an alliance instance in two round trips. onStart reads the group id from a one-shot extra,
 * puts the instance name in the title, and starts the time chooser from the current hour.
 * Confirming sends the chosen start time. The server replies with a start_t, which is shown in a
 * second confirmation. Accepting that sends the confirm request with the returned time, broadcasts
 * message_refresh to the current activity, and closes the dialog.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.DurationChooser;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Date;

import org.json.JSONObject;

public class AllianceInstanceConfirmDialog extends CloseButtonDialog
{
    /**
     * Set again in every onStart and read by the confirm listener when clicked, so each showing
     * books the group id that was stored for it.
     */
    private int groupId;
    private DurationChooser zoneChooser;

    public AllianceInstanceConfirmDialog(HandlerActivity activity)
    {
        super(activity, R.layout.alli_instance_confirm);
        zoneChooser = (DurationChooser) findViewById(R.id.time_zone);
        zoneChooser.setTitle(UIUtility.getString(R.string.select_alli_instance_time));
        zoneChooser.setTitleColorResId(R.color.text_earth);

        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The chooser works in minutes, and AllianceInfo.startMinutesToMilliSeconds
                // converts its start value before sending.
                MyAsyncHttpRequest.declareAllianceInstance(groupId, AllianceInfo.startMinutesToMilliSeconds(zoneChooser.getDurationStart()), new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        // A reply without start_t does nothing, and this dialog stays open.
                        if (response.has("start_t"))
                        {
                            final long startTime = response.optLong("start_t");
                            String content = UIUtility.getString(R.string.alliance_instance_msg, MyUIUtility.wrapLightBrownColor(AllianceWarActivity.formatWarStartTime(startTime)));
                            // The second confirmation and the confirm request both use the
                            // server's start_t, not the value taken from the chooser.
                            DialogUtils.postConfirmDialog(getTitleText(), content, new Runnable() {
                                @Override
                                public void run()
                                {
                                    MyAsyncHttpRequest.confirmAllianceInstance(groupId, startTime, new MyAsyncHttpRequest.Callback() {

                                        @Override
                                        public void onSuccessResponse(JSONObject response)
                                        {
                                            Message message = new Message();
                                            // message_refresh is sent to the current activity once
                                            // booking is confirmed.
                                            message.what = MyProtocal.message_refresh;
                                            HandlerActivity.sendMessage(message);

                                            AllianceInstanceConfirmDialog.this.dismiss();
                                        }
                                    }).progressStart();
                                }
                            });
                        }
                    }
                }).progressStart();
            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The extra is removed as it is read, and the group id falls back to 0 when absent.
        groupId = HandlerActivity.getAndRemoveIntExtra("inst", 0);
        String name = GroupMapConfig.getName(groupId);
        showTitle(UIUtility.getString(R.string.book_alli_instance_title, name));

        Date date = new Date();
        // Date.getHours gives the local hour, so the chooser starts at half past the current hour
        // in minutes of the day. For example, at 14:10 it gives 14 * 60 + 30 = 870.
        zoneChooser.initiate(date.getHours() * 60 + 30, 1, null);
    }
}
