/*
 * Dialog that lists verified friends who can help in an attack, and starts the attack once the
 * player confirms one. prepare reads the attack layout data from the current scene, then builds
 * the invite array from the data manager's friends, leaving out admins and the owner of the target
 * city; the grid adapter reads that shared array. Tapping a cell stores that friend's key as the
 * only invite on the layout data and asks for confirmation, after which the attack is sent to the
 * server and the dialog closes.
 */
package com.brarotra.fantasyland.dialog.war;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class WarFriendsInviteDialog extends CloseButtonDialog
{
    private GridView gridView;
    private GridAdapter adapter;
    private UserAccount[] invites;
    private PrepareLayoutData.AttackLayoutData serverData;

    public WarFriendsInviteDialog(HandlerActivity context)
    {
        super(context, R.layout.war_invite_view);
        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new GridAdapter(getContext());
        gridView.setAdapter(adapter);
        showTitle(R.string.choose_attackfriend);
        setContentWidthRate(0.7f);
    }

    /**
     * Must run before each showing, and serverData has to be read first, because the friend filter
     * compares keys with its target city key.
     */
    public void prepare()
    {
        serverData = getLayoutInfoData();
        invites = getInviteFriends();
        // A null array means no eligible friend, so the grid is swapped for the no-friend message.
        if (invites == null)
        {
            gridView.setVisibility(View.GONE);
            findViewById(R.id.no_friend).setVisibility(View.VISIBLE);
        }
        else
        {
            adapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            findViewById(R.id.no_friend).setVisibility(View.GONE);
        }
    }

    private UserAccount[] getInviteFriends()
    {
        List<UserAccount> userList = new ArrayList<UserAccount>();
        for (UserAccount user : DataManager.instance.getFriends().getVerified())
            if (!user.getKey().equals(serverData.targetCityKey) && !user.isAdmin())
                userList.add(user);

        UserAccount[] result;
        // An empty list becomes null rather than an empty array; prepare treats that as the
        // no-friend case and getCount reports zero.
        if (userList.size() == 0)
            result = null;
        else
        {
            result = new UserAccount[userList.size()];
            userList.toArray(result);
        }
        return result;
    }

    class GridAdapter extends BaseAdapter
    {
        private Context context;

        public GridAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return invites != null ? invites.length : 0;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled cell keeps the click listener it got when created; the listener reads the
            // account from the clicked view itself, so a reused cell invites whichever friend it
            // shows now.
            WarFriendItem item = (WarFriendItem) convertView;
            if (convertView == null)
            {
                item = new WarFriendItem(context);
                item.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        WarFriendItem friendItem = (WarFriendItem) v;
                        sendLetterForHelp(friendItem.getData());
                    }
                });
            }

            item.setData(invites[position]);
            return item;
        }
    }

    private void sendLetterForHelp(UserAccount user)
    {
        String msg = UIUtility.getString(R.string.confirm_attackfriend, MyUIUtility.wrapLightBrownColor(user.getName()));
        // The invite array is replaced before confirming, so if the player cancels and picks
        // another friend, only the last chosen key is sent.
        serverData.friendsInvite = new String[] { user.getKey() };
        DialogUtils.postConfirmDialog(msg, new Runnable()
        {
            @Override
            public void run()
            {
                DataManager.instance.serverAttackStart(serverData);
                dismiss();
            }
        });
    }

    private PrepareLayoutData.AttackLayoutData getLayoutInfoData()
    {
        // Assumes the current scene is the war layout scene; any other scene makes the cast throw
        // ClassCastException.
        WarSetLayoutScene layoutScene = (WarSetLayoutScene) SceneManager.instance.getCurrentScene();
        return (PrepareLayoutData.AttackLayoutData) layoutScene.getInfoData();
    }
}
