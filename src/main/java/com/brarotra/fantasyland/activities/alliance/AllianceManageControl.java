/*
 * A two-tab panel for an alliance's members and its applicants, both shown through one ListView.
 * Whichever refresh runs first reads the alliance lazily from DataManager, and the member tab is
 * clicked during setup so members load at creation. Member data is kept on alliance.memberList and
 * applicants in the memory cache under ApplicantKey plus the alliance key. Each is fetched from
 * the server only when missing, and the dialog callbacks clear these stores and refresh so the
 * next display reflects the change.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendItem;
import com.brarotra.fantasyland.activities.friends.FriendItem2x1Adapter;
import com.brarotra.fantasyland.activities.letters.LetterComposeActivity;
import com.brarotra.fantasyland.controls.MyToggleTextButton;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.alliance.AllianceMemberType;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceManageControl extends LinearLayout
{
    /**
     * Prefix of the applicant cache key; with alliance key 42 the entry is "applicant_42".
     */
    public static final String ApplicantKey = "applicant_";
    private ListView listView;
    private AllianceInfo alliance;

    private MyToggleTextButton memberButton;
    private MyToggleTextButton requestButton;
    
    /**
     * Member rows open the management dialog only for a Leader or ViceLeader; taps by any other
     * position do nothing.
     */
    private OnClickListener memberOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            final AllianceMemberType type = DataManager.instance.getOwnData().getUserAccount().getAlliancePosition();
            if (type == AllianceMemberType.Leader || type == AllianceMemberType.ViceLeader)
            {
                FriendItem friendItem = (FriendItem) v;
                AllianceActivity.showMemberManagementDialog(HandlerActivity.currentActivity(), type, 
                        friendItem.getData(), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Clearing memberList makes refreshMemberList fetch the members again
                            // instead of reusing the old list.
                            alliance.memberList = null; 
                            refreshMemberList();
                        }
                    });
            }
        }
    };

    /**
     * Applicant rows open the candidate dialog with two completion callbacks.
     */
    private OnClickListener candidateOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            FriendItem friendItem = (FriendItem) v;
            AllianceActivity.showCandidateDialog(HandlerActivity.currentActivity(), friendItem
                .getData(), new Runnable()
            {
                @Override
                public void run()
                {
                    // The first callback also clears memberList, so the member tab reloads next
                    // time as well as the applicant tab now.
                    alliance.memberList = null;
                    MemCacheManager.instance.remove(ApplicantKey + alliance.key);
                    refreshApplicantList();
                }
            }, new Runnable()
            {
                @Override
                public void run()
                {
                    // The second callback only drops the cached applicants and reloads that tab.
                    MemCacheManager.instance.remove(ApplicantKey + alliance.key);
                    refreshApplicantList();
                }
            });
        }
    };

    public AllianceManageControl(Context context)
    {
        super(context);
        initiate();
    }

    public AllianceManageControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate();
    }

    /**
     * Returns quietly if the player has no alliance. When memberList is set it is shown at once;
     * otherwise the detail request fills it and the alliance fields, and the list is shown in the
     * callback.
     */
    private void refreshMemberList()
    {
        if (alliance == null)
        {
            alliance = DataManager.instance.getAlliance();
            if (alliance == null)
                return;
        }
        
        if (alliance.memberList == null)
        {
            MyAsyncHttpRequest.queryAllianceDetailByKey(alliance.key, new MyAsyncHttpRequest.Callback()
            {
                @Override
                public void onSuccessResponse(JSONObject response)
                {
                    try
                    {
                        // Alliance fields are updated only when "alli2" is present, but the member
                        // list is taken from "users" either way.
                        if (response.has("alli2"))
                            alliance.fromJSON(response.getJSONObject("alli2"));
                        alliance.memberList = UserAccount.getDraftUsers(response, "users");
                        FriendItem2x1Adapter adapter = new FriendItem2x1Adapter(getContext());
                        // Members pass through sortAllianceMembers before the rows are built, the
                        // same as in the cached branch below.
                        adapter.setData(FriendItem.create(AllianceActivity.sortAllianceMembers(alliance.memberList), false, memberOnClickListener, null));
                        listView.setAdapter(adapter);
                    }
                    catch (JSONException e)
                    {
                    }
                }
            }).progressStart();
        }
        else
        {
            FriendItem2x1Adapter adapter = new FriendItem2x1Adapter(getContext());
            adapter.setData(FriendItem.create(AllianceActivity.sortAllianceMembers(alliance.memberList), false, memberOnClickListener, null));
            listView.setAdapter(adapter);
        }
    }

    /**
     * Reads applicants from the cache and requests them only on a miss, so a list fetched within
     * the cache lifetime is reused.
     */
    private void refreshApplicantList()
    {
        if (alliance == null)
        {
            alliance = DataManager.instance.getAlliance();
            if (alliance == null)
                return;
        }
        
        Object obj = MemCacheManager.instance.get(ApplicantKey + alliance.key);
        if (obj == null)
        {
            // Clearing the adapter first keeps the previous tab's rows from showing under the
            // applicant tab while the request runs.
            listView.setAdapter(null);
            MyAsyncHttpRequest.queryAllianceApplicants(alliance.key, new MyAsyncHttpRequest.Callback()
            {
                @Override
                public void onSuccessResponse(JSONObject response)
                {
                    UserAccount[] applicants = UserAccount.getUsers(response, "users");
                    // Only a non-null result is cached, with lifetime 15 * 60 = 900; the rows are
                    // still built from the result even when it is null.
                    if (applicants != null)
                        MemCacheManager.instance.put(ApplicantKey + alliance.key, applicants, 15 * 60);  
                    
                    FriendItem2x1Adapter adapter = new FriendItem2x1Adapter(getContext());
                    adapter.setData(FriendItem.create(applicants, true, candidateOnClickListener, null));
                    listView.setAdapter(adapter);                  
                }
            }).progressStart();
        }
        else
        {
            FriendItem2x1Adapter adapter = new FriendItem2x1Adapter(getContext());
            adapter.setData(FriendItem.create((UserAccount[])obj, true, candidateOnClickListener, null));
            listView.setAdapter(adapter);
        }
    }

    private void initiate()
    {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.alliance_management, this);
        setOrientation(VERTICAL);

        listView = (ListView) findViewById(R.id.list);

        memberButton = (MyToggleTextButton) findViewById(R.id.item0);
        memberButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshMemberList();
            }
        });

        requestButton = (MyToggleTextButton) findViewById(R.id.item1);
        requestButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refreshApplicantList();
            }
        });

        MyToggleTextButton[] tabs = new MyToggleTextButton[]
        { memberButton, requestButton };
        // Groups the two tab buttons. performClick then runs the member tab's listener, so the
        // member list loads as soon as the view is built.
        MyToggleTextButton.createGroup(tabs);
        memberButton.performClick();

        findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The letter target is the alliance key as a string and the name is the
                // alli_all_members text, both passed as extras before the compose activity starts.
                HandlerActivity.putExtra("targetUser", "" + alliance.key);
                HandlerActivity.putExtra("name", 
                        UIUtility.getString(R.string.alli_all_members, alliance.name));
                HandlerActivity.postStartActivity(LetterComposeActivity.class);
            }
        });
    }
}
