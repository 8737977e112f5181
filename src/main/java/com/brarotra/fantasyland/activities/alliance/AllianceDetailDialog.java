/*
 * Shows one alliance's details and the single action the player may take on it: apply, cancel an
 * application, or declare war. prepare takes the alliance out of a one-shot extra and fills the
 * views at once. When the member list has not been loaded yet, it fetches the details by key,
 * merges them into the same AllianceInfo object, and fills the views again. refresh decides which
 * buttons to show from the player's main city, alliance membership, role and pending applications.
 * The apply and cancel actions broadcast message_alliance_refresh to the current activity and then
 * close the dialog.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.activities.friends.FriendItemAdapter;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceDetailDialog extends CloseButtonDialog
{
    /**
     * Key under which callers store the AllianceInfo extra that prepare reads and removes.
     */
    public static final String AllianceInfo = "AllianceInfo";
    private TextView name;
    private TextView level;
    private TextView leader;
    private TextView member;
    private TextView score;
    private TextView signature;
    private ListView list;
    private Button applyButton;
    private Button declareWarButton;

    /**
     * Set by prepare. Shared by refresh, refreshMemberList and every button listener, which read
     * it when clicked rather than copying values at setup.
     */
    private AllianceInfo currentAlliance;

    public AllianceDetailDialog(HandlerActivity context)
    {
        super(context, R.layout.alliance_detail_dialog);

        name = (TextView) findViewById(R.id.item0);
        level = (TextView) findViewById(R.id.item1);
        leader = (TextView) findViewById(R.id.item2);
        member = (TextView) findViewById(R.id.item3);
        score = (TextView) findViewById(R.id.item4);
        signature = (TextView) findViewById(R.id.item5);
        list = (ListView) findViewById(R.id.list);

        applyButton = (Button) findViewById(R.id.info_button);
        declareWarButton = (Button) findViewById(R.id.attack_button);

        // Clears the background of the content host, leaving the layout's other backgrounds as
        // they are.
        findViewById(R.id.contentHost).setBackgroundResource(0);

        showTitle(R.string.alliance_detail);
        setContentWidthRate(0.8f);
    }

    public void prepare()
    {
        currentAlliance = (AllianceInfo) HandlerActivity.getAndRemoveExtra(AllianceInfo);
        // With no stored extra, prepare leaves all views untouched.
        if (currentAlliance != null)
        {
            refresh();
            // A null memberList means the details were never loaded. A loaded alliance skips the
            // request and only rebuilds the list.
            if (currentAlliance.memberList == null)
                MyAsyncHttpRequest.queryAllianceDetailByKey(currentAlliance.key, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        try
                        {
                            // alli2 is optional. When present, its fields overwrite those of
                            // currentAlliance, so the second refresh below shows the server's
                            // values.
                            if (response.has("alli2"))
                                currentAlliance.fromJSON(response.getJSONObject("alli2"));
                            currentAlliance.memberList = UserAccount.getDraftUsers(response, "users");
                        }
                        catch (JSONException e)
                        {
                        }

                        refreshMemberList();
                        refresh();
                    }
                }).progressStart();
            else
                refreshMemberList();
        }
    }

    /**
     * A new adapter is built on every call, holding the members ordered by
     * AllianceActivity.sortAllianceMembers.
     */
    private void refreshMemberList()
    {
        FriendItemAdapter adapter = new FriendItemAdapter(HandlerActivity.currentActivity());
        adapter.setData(AllianceActivity.sortAllianceMembers(currentAlliance.memberList), false, FriendItem.defaultOnClickListener);
        list.setAdapter(adapter);
    }

    private void refresh()
    {
        name.setText(currentAlliance.name);
        // level is stored zero-based and shown one-based. For example, a stored 0 displays as 1.
        level.setText(Integer.toString(currentAlliance.level + 1));
        leader.setText(currentAlliance.leaderName);
        signature.setText(currentAlliance.signature);

        // Capacity comes from popuLevel, not level. Only an exact match counts as full: 20 members
        // with a capacity of 20 shows "20/20" followed by the purple full label, while 19 shows a
        // plain "19/20".
        int maxPopu = AllianceConfig.instance.getPopulationByLevel(currentAlliance.popuLevel);
        if (currentAlliance.currentNumber == maxPopu)
            member.setText(UIUtility.fromHtml(new StringBuilder().append(currentAlliance.currentNumber).append("/").append(maxPopu).append(MyUIUtility.wrapPurpleColor(UIUtility.getString(R.string.alliance_member_full))).toString()));
        else
            member.setText(new StringBuilder().append(currentAlliance.currentNumber).append("/").append(maxPopu).toString());

        // The config fetched is the one for level + 1, so the score shows progress toward it, for
        // example "350/500". When no config exists for that level, only the score is shown.
        AllianceConfig.AllianceLevelConfig config = AllianceConfig.instance.getAllianceConfigByLevel(currentAlliance.level + 1);
        if (config == null)
            score.setText(String.format("%d", currentAlliance.score));
        else
            score.setText(String.format("%d/%d", currentAlliance.score, config.score));

        // Hidden by default. Only the leader branch below can make it visible again.
        declareWarButton.setVisibility(View.GONE);
        CityData mainCity = DataManager.instance.getMainCity();
        // Without a main city or an alli_door building, neither apply nor cancel is offered.
        if (mainCity == null || mainCity.getBuildingCount(GlobalType.alli_door) == 0)
            applyButton.setVisibility(View.GONE);
        else
        {
            applyButton.setVisibility(View.VISIBLE);
            applyButton.setEnabled(true);

            // A player already in an alliance cannot apply. Leaders and vice leaders looking at a
            // different alliance may instead get the war button.
            if (DataManager.instance.isJoinedAlliance())
            {
                applyButton.setVisibility(View.GONE);

                // Declare war.
                if (DataManager.instance.isLeaderOrViceLeader() && DataManager.instance.getAlliance().key != currentAlliance.key)
                {
                    boolean enable = true;
                    // The button is shown only when getCityData(2) returns a city that has an
                    // alli_cage building. The listener is attached either way.
                    CityData alliCity = DataManager.instance.getCityData(2);
                    if (alliCity != null)
                    {
                        if (alliCity.getBuildingCount(GlobalType.alli_cage) == 0)
                            enable = false;
                    }
                    else
                        enable = false;

                    declareWarButton.setVisibility(enable ? View.VISIBLE : View.GONE);
                    declareWarButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            AllianceWarActivity.declareWar(currentAlliance, -1);
                        }
                    });
                }
            }
            else if (!DataManager.instance.isAppliedAlliance(currentAlliance.key))
            {
                if (DataManager.instance.getAppliedAllianceCount() < ParamsConfig.apply_alli_max)
                {
                    applyButton.setText(R.string.alliance_apply);
                    applyButton.setVisibility(View.VISIBLE);
                    // A full alliance still shows the apply button, but it is disabled.
                    if (currentAlliance.currentNumber == maxPopu)
                        applyButton.setEnabled(false);
                    applyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // The click checks capacity and the application count again against
                            // current values, rather than relying on the checks made when the
                            // button was set up. Each failed check shows its own toast.
                            if (currentAlliance.currentNumber < AllianceConfig.instance.getPopulationByLevel(currentAlliance.popuLevel))
                            {
                                if (DataManager.instance.getAppliedAllianceCount() < ParamsConfig.apply_alli_max)
                                    MyAsyncHttpRequest.applyAlliance(currentAlliance.key, new MyAsyncHttpRequest.Callback() {
                                        @Override
                                        public void onSuccessResponse(JSONObject response)
                                        {
                                            Message message = new Message();
                                            // message_alliance_refresh is broadcast to the current
                                            // activity after apply or cancel.
                                            message.what = MyProtocal.message_alliance_refresh;
                                            HandlerActivity.sendMessage(message);

                                            AllianceDetailDialog.this.dismiss();
                                        }
                                    }).progressStart();
                                else
                                    MyUIUtility.showToast(UIUtility.getString(R.string.apply_alli_max, Integer.toString(ParamsConfig.apply_alli_max)), true);
                            }
                            else
                                MyUIUtility.showToast(R.string.error_alliance_full, true);
                        }
                    });
                }
                else
                    applyButton.setVisibility(View.GONE);
            }
            else
            {
                // An application is already pending, so the same button becomes a cancel button.
                applyButton.setVisibility(View.VISIBLE);
                applyButton.setText(R.string.alliance_cancel);
                applyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        MyAsyncHttpRequest.cancelApplyAlliance(currentAlliance.key, new MyAsyncHttpRequest.Callback() {
                            @Override
                            public void onSuccessResponse(JSONObject response)
                            {
                                Message message = new Message();
                                message.what = MyProtocal.message_alliance_refresh;
                                HandlerActivity.sendMessage(message);

                                // Dropping the local record makes isAppliedAlliance stop reporting
                                // this alliance, so a later refresh offers apply again.
                                DataManager.instance.removeApplyedAlliance(currentAlliance.key);
                                AllianceDetailDialog.this.dismiss();
                            }
                        }).progressStart();
                    }
                });
            }
        }
    }
}
