/*
 * Shows the member list of the player's current multiplayer PVP team, with one button that either
 * joins the running fight or, after confirmation, leaves the group. Construction inflates the
 * layout, wires the buttons and starts a first refresh. Each refresh asks the server for the
 * team's members by team id, turns the reply into TeamMember entries and rebuilds the list through
 * a one-cell adapter. The start button's label and its click action both read the state from the
 * shared DataManager, so they agree as long as the label is updated after the state changes.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.ImageTextButton;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.server.SyncServerTask;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMemberView extends LinearLayout
{
    private ListView memberList;
    private Button startButton;
    private ImageTextButton refreshButton;

    public GroupMemberView(Context context)
    {
        super(context);
        initiate(context);
    }

    public GroupMemberView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Both constructors share this method. It must run after the superclass constructor because it
     * inflates into this view and searches it.
     */
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.group_member_view, this);
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        // The action is chosen at click time from the current state, not from the button's label:
        // Fighting joins the fight, and any other state asks for confirmation to quit.
        startButton = (Button) findViewById(R.id.send_button);
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MultiPVPState state = DataManager.instance.getMPVPState();
                // If there is no state, the click does nothing.
                if (state != null)
                {
                    if (state.getState() == MultiPVPState.MultiState.Fighting)
                        MultiPlayerFightView.join();
                    else
                        DialogUtils.postConfirmDialog(R.string.mplayer_quit, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                MyAsyncHttpRequest.quitGroupPVP(new MyAsyncHttpRequest.Callback()
                                {
                                    @Override
                                    public void onSuccessResponse(JSONObject response)
                                    {
                                        // Notify the activity that the multiplayer PVP state changed
                                        Message message = new Message();
                                        // message_switch_pvp with arg1 0 is what the handler
                                        // activity receives after leaving the group; both values
                                        // must match its handler.
                                        message.what = MyProtocal.message_switch_pvp;
                                        message.arg1 = 0;
                                        HandlerActivity.sendMessage(message);
                                    }
                                }).progressStart();
                            }
                        });
                }
            }
        });
        // Sets the label once now. refresh sets it again after each successful member fetch,
        // because the state may have changed since.
        updateStartButton();
        
        refreshButton = (ImageTextButton) findViewById(R.id.refresh_button);
        refreshButton.setText(null);
        refreshButton.setDisableDuration(15000);
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });

        // The list must be found before the first refresh, because the success callback writes
        // into it.
        memberList = (ListView) findViewById(R.id.list);

        refresh();
    }

    /**
     * Follows the same rule as the click handler: Fighting shows the join label and every other
     * state shows the quit label. With no state, the text is left unchanged.
     */
    private void updateStartButton()
    {
        MultiPVPState state = DataManager.instance.getMPVPState();
        if(state != null)
        {
            if (state.getState() == MultiPVPState.MultiState.Fighting)
                startButton.setText(UIUtility.getString(R.string.mplayer_join));
            else
                startButton.setText(UIUtility.getString(R.string.quit));
        }
    }

    /**
     * Does nothing unless the team id is positive. If a successful reply has no "users", or an
     * empty array, neither the button nor the list changes. Otherwise every entry is parsed in
     * order, so a reply with 3 users gives a 3-element array. Any parse failure drops the whole
     * update.
     */
    private void refresh()
    {
        long teamId = DataManager.instance.getMPVPState().getTeamId();
        if (teamId > 0)
        {
            MyAsyncHttpRequest.getPVPTeamMembers(teamId, new MyAsyncHttpRequest.Callback()
            {
                @Override
                public void onSuccessResponse(JSONObject response)
                {
                    try
                    {
                        if (!response.has("users"))
                            return;

                        JSONArray arr = response.getJSONArray("users");
                        if (arr == null || arr.length() <= 0)
                            return;

                        MultiPVPState.TeamMember[] members = new MultiPVPState.TeamMember[arr.length()];
                        for (int i = 0; i < arr.length(); ++i)
                        {
                            members[i] = MultiPVPState.TeamMember.fromJSON(arr.getJSONObject(i));
                        }

                        updateStartButton();
                        updateMemberList(members);
                    }
                    catch (Exception e)
                    {
                    }
                }

                @Override
                public void onFailedResponse(JSONObject response)
                {
                    // Error 94: local state is out of sync with the server
                    if (ServerUtility.getErrorCode(response) == 94)
                    {
                        SyncServerTask.sync(false);
                        MyUIUtility.backToMainActivity();
                    }
                    // This runs after the sync and the return to the main activity, so the base
                    // callback still handles error 94 as well as every other code.
                    super.onFailedResponse(response);
                }
            }).progressStart();
        }
    }
    
    /**
     * Builds a new adapter on every call instead of updating the old one. The member array passes
     * through GroupLeaderView.fillAllMembers before it is shown.
     */
    public void updateMemberList(MultiPVPState.TeamMember[] members)
    {
        MemberAdapter adapter = new MemberAdapter(getContext());
        adapter.setData(GroupLeaderView.fillAllMembers(members));
        adapter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Every clicked view here is a MemberItem, because the adapter creates only those.
                // Slots without a player are ignored.
                MemberItem item = (MemberItem) v;
                MultiPVPState.TeamMember d = item.getData();
                if (d != null && d.player != null)
                {
                    FriendsActivity.showSocialDialog(d.player.getKey(), d.player.getName());
                }
            }
        });
        memberList.setAdapter(adapter);
    }

    /**
     * Grid adapter with one row of one column, so each list row holds a single MemberItem.
     */
    private static class MemberAdapter extends GridItemAdapter<MultiPVPState.TeamMember, MemberItem>
    {
        public MemberAdapter(Context context)
        {
            super(context);
        }

        @Override
        public MemberItem[][] create()
        {
            // Builds a rowCount by columnCount matrix; with both counts at 1, that is one row
            // holding one item.
            MemberItem[][] items = new MemberItem[rowCount()][];
            for (int row = 0; row < items.length; ++row)
            {
                MemberItem[] rowItems = new MemberItem[columnCount()];
                items[row] = rowItems;
                for (int column = 0; column < rowItems.length; ++column)
                {
                    rowItems[column] = new MemberItem(context);
                }
            }
            return items;
        }

        @Override
        public int rowCount()
        {
            return 1;
        }

        @Override
        public int columnCount()
        {
            return 1;
        }
    }

    /**
     * One list cell that shows a member's name, level, score, state icon and leader or member
     * icon. It also keeps the member so the click handler can read it.
     */
    private static class MemberItem extends LinearLayout implements GridData<MultiPVPState.TeamMember>
    {
        private TextView name;
        private TextView level;
        private TextView score;
        private ImageView stateIcon;
        private ImageView posIcon;
        private MultiPVPState.TeamMember member;

        public MemberItem(Context context)
        {
            super(context);
            initiate(context);
        }

        public MemberItem(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initiate(context);
        }

        private void initiate(Context context)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.group_member_item, this);
            setBackgroundResource(R.drawable.trans_black);

            name = (TextView) findViewById(R.id.name);
            level = (TextView) findViewById(R.id.level);
            score = (TextView) findViewById(R.id.score);
            stateIcon = (ImageView) findViewById(R.id.icon);
            posIcon = (ImageView) findViewById(R.id.icon_des);
        }

        /**
         * There are three cases. Null hides the whole cell; a member with a player shows every
         * detail; a member without a player shows only a centred waiting text. Each case sets the
         * gravity, colour and visibility of the views it uses, so the result does not depend on
         * what the cell showed before.
         */
        @Override
        public void setData(MultiPVPState.TeamMember data, int index)
        {
            member = data;
            if (data != null)
            {
                setVisibility(VISIBLE);
                if (data.player != null)
                {
                    posIcon.setImageResource(data.leader ? R.drawable.pvp_leader : R.drawable.pvp_member);
                    posIcon.setVisibility(VISIBLE);

                    name.setText(data.player.getName());
                    name.setGravity(Gravity.LEFT);
                    name.setTextColor(UIUtility.getColor(R.color.text_dark_purple));
                    // The shown level is the stored level plus 1, so a stored 0 appears as 1.
                    level.setText(Integer.toString(data.player.getLevel() + 1));
                    level.setVisibility(VISIBLE);

                    score.setText(MultiPlayerFightView.convertPVPScore(data.score));
                    score.setVisibility(VISIBLE);

                    // The icon shows the team-wide state from DataManager, not anything in this
                    // member's data, so every filled cell shows the same icon.
                    GroupLeaderView.setStateIcon(stateIcon, DataManager.instance.getMPVPState().getState());
                }
                else
                {
                    posIcon.setVisibility(GONE);
                    stateIcon.setVisibility(GONE);

                    name.setText(UIUtility.getString(R.string.mplayer_wait_player));
                    name.setTextColor(UIUtility.getColor(R.color.text_coffee));
                    name.setGravity(Gravity.CENTER);

                    level.setVisibility(GONE);
                    score.setVisibility(GONE);
                }
            }
            else
                setVisibility(GONE);
        }

        /**
         * Returns the last value passed to setData. This may be null or a member without a player.
         */
        public MultiPVPState.TeamMember getData()
        {
            return member;
        }
    }
}
