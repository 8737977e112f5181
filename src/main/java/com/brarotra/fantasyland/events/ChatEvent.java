/*
 * Wraps a received chat MessageItem for NewMessageReceived listeners; every getter reads from that
 * item, so a null message makes them throw.
 */
package com.brarotra.fantasyland.events;

import com.brarotra.fantasyland.activities.chat.MessageItem;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;

public class ChatEvent extends AbstractEvent
{
    private MessageItem message = null;

    public ChatEvent(MessageItem message)
    {
        super(EventType.NewMessageReceived);
        this.message = message;
    }

    public boolean isGroupMessage()
    {
        return message.isGroup();
    }

    public String getMessage()
    {
        return message.message;
    }

    public CharSequence getWholeText()
    {
        return message.constructText();
    }
}
