/*
 * Runs the chat screen: three tabs choose the world, alliance or private channel, and the message
 * list shows that channel's messages from ChatManager. In private mode a list of recent friends
 * picks who receives messages, and in group mode a toggle joins or leaves the channel. The send
 * button routes text to a private or a group send depending on currentChannel. The activity is a
 * chat listener only between onResume and onPause, and incoming messages are added only when their
 * channelId matches currentChannel.
 */
package com.brarotra.fantasyland.activities.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.ImageToggleButton;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.chat.SelectFriendDialog;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatActivity extends BasicLayoutActivity implements IChatListener
{
	private ChatItemListView msgList;
	private ListView recentBuddyList;
	private ImageButton expandFriendsButton;
	private TextView targetFriendText;
	private ImageToggleButton channelOnOffBtn;
	private EditText chatText;
	/**
	 * Passes the selection callback and the dialog title as HandlerActivity extras, then shows
	 * dialog 380. When a friend is picked, only the first entry of the list is used: it is stored
	 * as a recently talked friend, made the target, and the list is collapsed back to the expand
	 * button.
	 */
	private View.OnClickListener selectButtonListener = new View.OnClickListener(){
        public void onClick(View v)
        {
            HandlerActivity.putExtra("success", new SelectFriendDialog.SelectFriend()
            {
                public void onSelectFriend(LinkedList<UserAccount.DraftInfo> infoList)
                {
                	if (infoList != null && infoList.size() > 0)
                	{
                	    UserAccount.DraftInfo info = infoList.get(0);
                	    ChatManager.instance.addNewTalkedFriend(info);
                	    updateSelectedFriend(info.name);
                	    friendAdapter.notifyDataSetChanged();
                	    expandBuddyExtUI(true, false);
                	}
                }
            });
            HandlerActivity.putExtra("title", UIUtility.getString(R.string.Chat_SelectBuddyTitle));
            HandlerActivity.showSafeDialog(380);
        }
    };
	private ChatChannelSwitchListener onSwitchChannelListener;
	/**
	 * Starts at -2, which matches no tab tag (0, 1 or -1), so the first switchToChannel call
	 * always passes its change check and sets up the controls and the list.
	 */
	private int currentChannel = -2;
	private String friendName = null;
	/**
	 * Matches open and self-closing big, h1, h2 and br tags, with any whitespace between letters
	 * and in any case, so "< B r />" and "<H1>" both match.
	 */
	private Pattern bigPattern = Pattern.compile("<\\s*b\\s*i\\s*g\\s*>|<\\s*b\\s*i\\s*g\\s*/>|<\\s*h\\s*1\\s*>|<\\s*h\\s*2\\s*>|<\\s*h\\s*1\\s*/>|<\\s*h\\s*2\\s*/>|<\\s*b\\s*r\\s*>|<\\s*b\\s*r\\s*/>", Pattern.CASE_INSENSITIVE);
	private RecentFriendListAdapter friendAdapter = new RecentFriendListAdapter(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    initiateLayout(R.layout.chat_view, R.string.chat_title);
        findViewById(R.id.down_layout).setBackgroundResource(0);
        chatText = (EditText)findViewById(R.id.chat_text);
        recentBuddyList = (ListView)findViewById(R.id.recentBuddyList);
        expandFriendsButton = (ImageButton)findViewById(R.id.expandFriendListButton);
        targetFriendText = (TextView)findViewById(R.id.targetFriendText);
        
        channelOnOffBtn = (ImageToggleButton)findViewById(R.id.channelOnOffBtn);
        channelOnOffBtn.setOnCheckedChangeListener(new ImageToggleButton.OnCheckedChangeListener() {
            public void onCheckedChanged(ImageToggleButton buttonView, boolean isChecked)
            {
                boolean success = ChatManager.instance.enableChannel(currentChannel, isChecked);
                // The toast is shown only when enableChannel reports success.
                if (success)
                    MyUIUtility.showToast(isChecked ? R.string.Chat_TurnOnChannel : R.string.Chat_TurnOffChannel, false);                
            }
        });
        
        // Inflated without a parent and added as a list header, so it takes adapter position 0 in
        // recentBuddyList.
        Button buddyListHeader = (Button)LayoutInflater.from(this).inflate(R.layout.chat_friends_header, null);
        
        msgList = (ChatItemListView)findViewById(R.id.messagelist);
        msgList.updateSource(ChatManager.instance.getChannelMessage(currentChannel));
            
        friendAdapter.attachDataSource(ChatManager.instance.getRecentFriends());
        // The default target is the first recent friend, or the admin name string when there are
        // none.
        if (friendAdapter.getCount() > 0)
        {
            UserAccount.DraftInfo info = (UserAccount.DraftInfo)friendAdapter.getItem(0);
            updateSelectedFriend(info.name);
        }
        else
        {
            updateSelectedFriend(getString(R.string.admin_name));
        }
        buddyListHeader.setOnClickListener(selectButtonListener);
        recentBuddyList.addHeaderView(buddyListHeader);
        recentBuddyList.setAdapter(friendAdapter);
        recentBuddyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Subtracts one because the header view occupies position 0.
                UserAccount.DraftInfo info = (UserAccount.DraftInfo)friendAdapter.getItem(position - 1);
                if (info != null)
                    updateSelectedFriend(info.name);
                expandBuddyExtUI(true, false);
            }
        });
                
        int chatRoomCount = ChatManager.instance.getChatRoomCount();
        int[] toggleTabId = new int[]{R.id.worldRoom, R.id.allianceRoom, R.id.buddyRoom};
        MyToggleTab.AutoLayout layout = new MyToggleTab.AutoLayout();
        onSwitchChannelListener = new ChatChannelSwitchListener();
        // Tags are 0 and 1 for the group tabs and -1 for the private tab. The third addTab
        // argument is true for the private tab and for group tabs below chatRoomCount, so with
        // chatRoomCount 1 it is true for world and private and false for alliance.
        for (int i = 0; i < toggleTabId.length; ++i)
        {
            MyToggleTab tab = (MyToggleTab)findViewById(toggleTabId[i]);
            boolean isPrivate = i == toggleTabId.length - 1;
            tab.setTag(isPrivate ? -1 : i);
            layout.addTab(tab, onSwitchChannelListener, i < chatRoomCount || isPrivate);
        }
        layout.layout();
        // The "Group" extra defaults to true and is removed when read, so it only affects this
        // launch. It selects the first tab or the private tab.
        boolean isGroupChannel = HandlerActivity.getAndRemoveBooleanExtra("Group", true);
        if (isGroupChannel)
        {
            layout.switchToTabByIndex(0);
        }
        else
        {
            layout.switchToTabByIndex(toggleTabId.length - 1);
        }
        expandFriendsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                expandBuddyExtUI(true, true);
            }
        });
        
        Button send = (Button)findViewById(R.id.send_button);
        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                String msg = chatText.getText().toString();
                // Tags are stripped before the empty check, so a message made only of matched tags
                // is not sent and the input is left as typed.
                msg = escapeHtmlTag(msg);
                if (msg != null && msg.length() > 0)
                {
                    if (currentChannel == -1)
                    {
                        ChatManager.instance.sendPrivateChat(msg, friendName);
                    }
                    else
                    {
                        ChatManager.instance.sendGroupChat(msg, currentChannel);
                    }
                    chatText.setText("");
                }
            }
        });
	}
    
    private String escapeHtmlTag(String msg)
    {
        if (msg != null)
        {
            Matcher matcher = bigPattern.matcher(msg);
            if (matcher.find())
            {
                msg = matcher.replaceAll("");
            }
        }
        return msg;
    }
    
    /**
     * A null name is ignored and the previous target is kept. Otherwise the name is colored and
     * inserted into the formatted prompt, which is rendered as HTML.
     */
    public void updateSelectedFriend(String buddyName)
    {
        if (buddyName != null)
        {
            friendName = buddyName;
            String brownStr = MyUIUtility.wrapBrown2Color(friendName);
            targetFriendText.setText(UIUtility.fromHtml(UIUtility.getString(R.string.Chat_SayToBuddyNI, brownStr)));
        }
    }
    
    public void onBackPressed()
    {
        // While the friend list is open, Back collapses it instead of leaving the screen.
        if (recentBuddyList.getVisibility() == View.VISIBLE)
        {
            expandBuddyExtUI(true, false);
        }
        else
            super.onBackPressed();
    }
        
    @Override
    protected void onResume()
    {
        super.onResume();
        // Paired with removeListener in onPause, so this activity receives messages only while it
        // is in the foreground.
        ChatManager.instance.addListener(this);            
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        ChatManager.instance.removeListener(this);
    }
    
    
    /**
     * With expand false (group mode), the private-target controls are hidden and the channel
     * toggle is shown, checked according to whether the channel is joined. With expand true
     * (private mode), the toggle is hidden, and shoudExpand chooses between showing the friend
     * list and showing the expand button.
     */
    private void expandBuddyExtUI(boolean expand, boolean shoudExpand)
    {
        if (!expand)
        {
            recentBuddyList.setVisibility(View.GONE);
            expandFriendsButton.setVisibility(View.GONE);
            targetFriendText.setVisibility(View.GONE);
            
            channelOnOffBtn.setVisibility(View.VISIBLE);
            boolean isJoined = ChatManager.instance.isChannelJoined(currentChannel); 
            channelOnOffBtn.setChecked(isJoined);
        }
        else
        {
            targetFriendText.setVisibility(View.VISIBLE);
            channelOnOffBtn.setVisibility(View.GONE);
            if (shoudExpand)
            {
                recentBuddyList.setVisibility(View.VISIBLE);
                expandFriendsButton.setVisibility(View.GONE);
            }
            else
            {
                recentBuddyList.setVisibility(View.GONE);
                expandFriendsButton.setVisibility(View.VISIBLE);
            }
        }
    }
        
    private class ChatChannelSwitchListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            if (view != null)
            {
                // The tag is the Integer set when the tabs were built, so it can be unboxed
                // directly.
                switchToChannel((Integer)view.getTag());
            }
        }
    }
    
    private void switchToChannel(int index)
    {
        // Clicking the tab that is already current does nothing.
        if (currentChannel != index)
        {
            currentChannel = index;
            // Only channel -1 is private, so only that tab shows the friend controls.
            expandBuddyExtUI(currentChannel == -1, false);
            msgList.updateSource(ChatManager.instance.getChannelMessage(index));
        }
    }

    public void onNewMessageArrived(final MessageItem message)
    {
        // A null message clears the list instead of adding to it.
        if (message == null)
        {
            HandlerActivity.postRunnable(new Runnable() {
                public void run()
                {
                    msgList.updateSource(null);
                }
            });
            return;
        }
        if (currentChannel != message.channelId)
            return;
        
        // The list change is posted through HandlerActivity instead of being applied inside the
        // callback.
        HandlerActivity.postRunnable(new Runnable(){
        public void run()
        {
            msgList.addMessage(message);}
        });
    }
}
