/*
 * Holds at most maxCount messages for a chat list and drops the oldest first. Each message is
 * shown as a ChatItem row whose clickability is fixed when the row is created.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.LinkedList;
import java.util.List;

public class ChatItemAdapter extends BaseAdapter
{
    private Context context;
    private boolean targetClickable = true;
    /**
     * Defaults to 50. Changing it does not trim the existing list until the next addMessage or
     * updateSource.
     */
    private int maxCount = 50;
    private LinkedList<MessageItem> messages = new LinkedList<MessageItem>();
    
    public ChatItemAdapter(Context context)
    {
        this.context = context;
    }
    
    public void setTargetClickable(boolean clickable)
    {
        targetClickable = clickable;
    }
    
    public boolean isTargetClickable()
    {
        return targetClickable;
    }
    
    public int getMaxCount()
    {
        return maxCount;
    }
    
    public void setMaxCount(int count)
    {
        maxCount = count;
    }
    
    public void addMessage(MessageItem message)
    {
        messages.add(message);
        // For example, with maxCount 2 and [a, b], adding c gives [b, c].
        while (messages.size() > maxCount)
            messages.removeFirst();
        notifyDataSetChanged();
    }
    
    public void updateSource(List<MessageItem> newSource)
    {
        // The entries of newSource are copied into this adapter's own list, so a null source
        // simply empties it. Only the newest maxCount entries are kept.
        messages.clear();
        if (newSource != null)
            messages.addAll(newSource);
        while (messages.size() > maxCount)
            messages.removeFirst();
        notifyDataSetChanged();
    }
    
    public int getCount()
    {
        return messages != null ? messages.size() : 0;
    }

    public Object getItem(int position)
    {
        // A position past the end returns null instead of throwing.
        return (messages != null && position < messages.size()) ? messages.get(position) : null;
    }

    public long getItemId(int position)
    {
        return (messages != null && position < messages.size()) ? position : -1;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        ChatItem chatItem = (ChatItem)convertView;
        // Clickability is applied only to new rows, so a recycled row keeps the setting it had
        // when it was created.
        if (chatItem == null)
        {
            chatItem = new ChatItem(context);
            chatItem.setTargetClickable(targetClickable);
        }
        if (messages != null && position < messages.size())
        {
            chatItem.setData(messages.get(position));
        }
        return chatItem;
    }

}
