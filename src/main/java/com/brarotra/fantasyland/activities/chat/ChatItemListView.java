/*
 * A ListView that creates and installs its own ChatItemAdapter in every constructor. It forwards
 * settings to that adapter and scrolls to the last row after every change to the messages.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

public class ChatItemListView extends ListView
{
    private ChatItemAdapter chatAdapter;
    
    public ChatItemListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initiate(context);
    }
    
    public ChatItemListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }
    
    public ChatItemListView(Context context )
    {
        super(context);
        initiate(context);
    }
    
    private void initiate(Context context)
    {
        chatAdapter = new ChatItemAdapter(context);
        setAdapter(chatAdapter);
    }
    
    public void setTargetClickable(boolean clickable)
    {
        chatAdapter.setTargetClickable(clickable);
    }
    
    public boolean isTargetClickable()
    {
        return chatAdapter.isTargetClickable();
    }
    
    public void setMaxCount(int count)
    {
        chatAdapter.setMaxCount(count);
    }
    
    public void addMessage(MessageItem message)
    {
        chatAdapter.addMessage(message);
        // Scrolls to the newest row. With an empty list the target position is -1.
        smoothScrollToPosition(chatAdapter.getCount() - 1);
    }
    
    public void updateSource(List<MessageItem> newSource)
    {
        chatAdapter.updateSource(newSource);
        smoothScrollToPosition(chatAdapter.getCount() - 1);
    }
}
