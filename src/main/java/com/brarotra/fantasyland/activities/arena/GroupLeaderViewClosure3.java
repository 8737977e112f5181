/*
 * Sends a multiplayer PVP invite for the wrapped user when run, but only if the shared multiplayer
 * state reports invites left; otherwise it just shows the invite-limit toast. On a successful
 * reply it stores the returned team info, refreshes the leader view's friends cache, and then runs
 * the optional callback.
 */
package com.brarotra.fantasyland.activities.arena;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONObject;

class GroupLeaderViewClosure3 implements Runnable
{
    private final UserAccount user;
    private final Runnable inviteCallback;

    GroupLeaderViewClosure3(UserAccount user, Runnable inviteCallback)
    {
        this.user = user;
        this.inviteCallback = inviteCallback;
    }

    @Override
    public void run()
    {
        if (DataManager.instance.getMPVPState().getLeftInviteCount() > 0)
        {
            MyAsyncHttpRequest.invitePVPMember(user.getKey(), new MyAsyncHttpRequest.Callback()
            {
                @Override
                public void onSuccessResponse(JSONObject response)
                {
                    // The steps run in order inside one try. A reply without "g_p_team" therefore
                    // throws before the cache refresh and the callback, and the exception is
                    // dropped.
                    try
                    {
                        DataManager.instance.getMPVPState().updateTeamInfo(response.getJSONObject("g_p_team"));
                        GroupLeaderView.refreshPVPFriendsCache(response.optJSONArray("user_k"));
                        if (inviteCallback != null)
                            inviteCallback.run();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }).progressStart();
        }
        else
        {
            MyUIUtility.showToast(R.string.mplayer_invite_max, true);
        }
    }
}
