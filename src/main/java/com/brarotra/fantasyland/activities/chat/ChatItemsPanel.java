/*
 * A floating chat overlay built as a ViewSwitcher and added to a given RelativeLayout. Child 0 is
 * a compact view with a two-row list and a one-row "results" list, and child 1 is a full view with
 * an input box and a ten-row list. Incoming messages for the active channel are copied into either
 * messages or results depending on tag2, and each list keeps only the newest maxKeepCount entries.
 * The panel registers as a chat listener in its constructor, so finish must be called to remove
 * the view and unregister it.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;
import java.util.List;

public class ChatItemsPanel implements IChatListener
{
    private ViewSwitcher switcher;
    private LinkedList<MessageItem> messages = new LinkedList<MessageItem>();
    private LinkedList<MessageItem> results = new LinkedList<MessageItem>();
    /**
     * Caps both local lists and the full view's list at 10.
     */
    private final int maxKeepCount = 10;
    private boolean pvpMode;
    private int channel;
    private RelativeLayout parent;
    
    public ChatItemsPanel(Context context, RelativeLayout parent, int width, int height, int left, int top, boolean pvpMode)
    {
        initiateSwitcher(context, parent, width, left, top);
        
        // Child 1 is the full view. Its height comes from the constructor, and its width comes
        // from the layout params set in initiateSwitcher.
        View messageView = switcher.getChildAt(1);
        (messageView.getLayoutParams()).height = height;
        messageView.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                switchView();
            }});
        
        final EditText chatText = (EditText)messageView.findViewById(R.id.chat_text);
        messageView.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                String msg = chatText.getText().toString();

                if (msg != null && msg.length() > 0)
                {
                    // Whitespace-only text is not sent. The input is cleared whether or not
                    // anything was sent.
                    msg = msg.trim();
                    if (msg != null && msg.length() > 0)
                    {
                        // PvP mode sends through AlliBattleManager under the user's name, while
                        // normal mode sends to the channel chosen by setMode.
                        if (ChatItemsPanel.this.pvpMode)
                            AlliBattleManager.instance.sendGroupChat(DataManager.instance.getUserName(), msg);
                        else
                            ChatManager.instance.sendGroupChat(msg, channel);
                    }
                }
                chatText.setText("");
            }});
        
        this.parent = parent;
        // The compact view's lists show only 2 and 1 rows and do not open the social dialog on
        // click.
        ChatItemListView pvp = (ChatItemListView)switcher.getChildAt(0).findViewById(R.id.list);
        pvp.setMaxCount(2);
        pvp.setTargetClickable(false);
        ChatItemListView result = (ChatItemListView)switcher.getChildAt(0).findViewById(R.id.list2);
        result.setMaxCount(1);
        result.setTargetClickable(false);
        
        ChatItemListView message = (ChatItemListView)switcher.getChildAt(1).findViewById(R.id.list);
        message.setMaxCount(maxKeepCount);
        
        ChatManager.instance.addListener(this);
        setMode(pvpMode);
    }
    
    public void finish()
    {
        // The null check keeps a second call from removing the view again.
        if (switcher != null)
        {
            parent.removeView(switcher);
            switcher = null;
        }
        ChatManager.instance.removeListener(this);
    }

    /**
     * Makes the panel visible, flips to the other child with the slide animation, and then
     * refreshes the child that is now shown.
     */
    public void switchView()
    {
        showView(true);
        switcher.showNext();
        updateSource();
    }

    public void showView(boolean show)
    {
        if (switcher.isShown() == show)
            return;
        
        switcher.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
    
    /**
     * Only messages on this panel's channel are kept. The copy and the refresh run inside the
     * posted runnable.
     */
    public void onNewMessageArrived(final MessageItem message)
    {
        if (message == null || message.channelId != this.channel)
            return;

        HandlerActivity.postRunnable(new Runnable(){
            public void run()
            {
                addMessage(message);
                updateSource();
        }});
    }
    
    private void initiateSwitcher(Context context, RelativeLayout parent, int width, int left, int top)
    {
        LayoutInflater mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switcher = (ViewSwitcher)mInflater.inflate(R.layout.chat_viewswitcher, null);
        // A height of -2 is WRAP_CONTENT, so only the width is fixed.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, -2);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        parent.addView(switcher, layoutParams);
        switcher.setDisplayedChild(0);
        
        // The incoming child slides in from one parent width to the right, and the outgoing child
        // slides out to the right, each over 300 ms.
        TranslateAnimation inAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        inAnimation.setDuration(300);
        switcher.setInAnimation(inAnimation);

        TranslateAnimation outAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 1,
                TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
        outAnimation.setDuration(300);
        switcher.setOutAnimation(outAnimation);
    }
    
    private void setMode(boolean pvpMode)
    {
        this.pvpMode = pvpMode;
        // PvP mode uses channel 999 and normal mode uses channel 1. Stored messages are replayed
        // through addMessage, so the tag2 split and the cap of 10 apply to them too.
        this.channel = pvpMode ? 999 : 1;
        messages.clear();
        results.clear();
        List<MessageItem> messageList = ChatManager.instance.getChannelMessage(channel);
        if (messageList != null)
        {
            for (MessageItem item : messageList)
                   addMessage(item);
        }
        updateSource();
    }
    
    private void updateSource()
    {
        try
        {
            // Only the child on screen is refreshed. Both children have an R.id.list, but only
            // child 0 has list2, and the other child is refreshed when switchView shows it. Any
            // exception here is ignored.
            ChatItemListView message = (ChatItemListView)switcher.getCurrentView().findViewById(R.id.list);
            message.updateSource(messages);
            setListViewVisible(message, messages);
            if (switcher.getDisplayedChild() == 0)
            {
                ChatItemListView result = (ChatItemListView)switcher.getCurrentView().findViewById(R.id.list2); 
                result.updateSource(results);
                setListViewVisible(result, results);
            }
        }
        catch (Exception e)
        { 
        }
    }
    
    private void setListViewVisible(ChatItemListView list, LinkedList<MessageItem> source)
    {
        // An empty list is made invisible rather than gone, so it still takes up space in the
        // layout.
        if (source ==null || source.size() < 1)
            list.setVisibility(View.INVISIBLE);
        else
            list.setVisibility(View.VISIBLE);
    }
    
    private void addMessage(MessageItem input)
    {
        // Works on a new MessageItem built from input, so the color change below applies to that
        // object and not to the input message.
        MessageItem item = new MessageItem(input);
        // Messages with tag 0 get the light yellow and white colors.
        if (item.tag == 0)
            item.setColorId(R.color.text_light_yellow, R.color.text_white);
        // A nonzero tag2 sends the message to the results list.
        if (item.tag2 != 0)
        {
            results.add(item);
            if (results.size() > maxKeepCount)
                results.removeFirst();
        }
        else
        {
            messages.add(item);
            if (messages.size() > maxKeepCount)
                messages.removeFirst();
        }
    }
}
