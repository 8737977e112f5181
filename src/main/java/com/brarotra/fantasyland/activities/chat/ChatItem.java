/*
 * Displays one chat message as a text row. setData decides who the conversation partner is and
 * stores that name in the view's tag. A click opens the social dialog for that name, using the
 * verified friend list first and a server search by name otherwise.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItem extends TextView
{
    /**
     * Read only inside setData, so it must be set before setData to have any effect.
     */
    private boolean targetClickable = true;
    
    public ChatItem(Context context)
    {
        super(context);
    }
    
    public ChatItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public void setTargetClickable(boolean clickable)
    {
        targetClickable = clickable;
    }
    
    public boolean isTargetClickable()
    {
        return targetClickable;
    }
    
    public void setData(MessageItem message)
    {
        if (message == null)
            return;
        
        // With no recipient (group chat), the partner is the sender. For your own private message
        // it is the recipient, and otherwise it is the sender. For example, a message from the
        // current user to "Bob" targets "Bob".
        String target = null;
        if (message.to == null)
            target = message.from;
        else if (message.from.equals(DataManager.instance.getUserName()))
            target = message.to;
        else 
            target = message.from;
        setTag(target);
        setText(message.constructText());
        setTextAppearance(getContext(), R.style.TextBrownX);
        
        
        if (target != null && targetClickable)
        {
            OnClickListener listener = new OnClickListener() {
                public void onClick(View view)
                {
                    // The name is read from the tag when the row is clicked, not captured when the
                    // listener is made.
                    String buddyName = (String)view.getTag();
                    final HandlerActivity activity = HandlerActivity.currentActivity();
                    UserAccount userAccount = DataManager.instance.getFriends().getVerifiedFriendByName(buddyName);
                    if (userAccount != null)
                    {
                        FriendsActivity.showSocialDialog(userAccount.getKey(), userAccount.getName());
                    }
                    else
                    {
                        // The name is not a verified friend, so the account is looked up on the
                        // server. A response missing "user_account2" shows the unknown-error
                        // notice, a failed response shows not-found, and progressStart starts the
                        // request.
                        MyAsyncHttpRequest.searchUserByName(buddyName, activity, 
                        new MyAsyncHttpRequest.Callback() {
                            public void onSuccessResponse(JSONObject result)
                            {
                                UserAccount userAccount = new UserAccount();
                                try
                                {
                                    userAccount.fromJSON(result.getJSONObject("user_account2"));
                                    FriendsActivity.showSocialDialog(userAccount.getKey(), userAccount.getName());
                                }
                                catch(JSONException ex)
                                {
                                    DialogUtils.notifyDailog(R.string.error_unknown);
                                }
                            }

                            public void onFailedResponse(JSONObject result)
                            {
                                DialogUtils.notifyDailog(R.string.not_find);
                            }
                        }).progressStart();
                    }
                }
            };
            setOnClickListener(listener);
        }
    }
}
