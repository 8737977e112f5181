/*
 * Compact vertical view of one friend, showing an icon and a name. Both constructors inflate
 * chat_friend_basic_control into this layout and look up the icon and name views. setData then
 * fills those views from a DraftInfo through UserIconUtility, so it works only after construction.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;

public class FriendBasicControl extends LinearLayout
{
    private TextView userName;
    private ImageView userImage;
    
    public FriendBasicControl(Context context)
    {
        super(context);
        initiate(context);
    }
    
    public FriendBasicControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }
    
    private void initiate(Context context)
    {
        // Inflating with this as the root attaches the layout's children straight to this
        // LinearLayout, which is why findViewById below finds them.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.chat_friend_basic_control,
            this);
        
        setOrientation(VERTICAL);

        userImage = (ImageView) findViewById(R.id.userhead);
        userName = (TextView) findViewById(R.id.username);
    }
    
    public void setData(UserAccount.DraftInfo user)
    {
        // Prison and VIP state both shape the icon; prison state also changes how the name is
        // shown.
        UserIconUtility.prepareUserIcon(userImage, user.iconIndex, user.isInPrison(), user.isVip());
        userName.setText(UserIconUtility.prepareUserName(user.name, user.isInPrison()));
    }
}
