/*
 * Holds one chat message: sender, recipient, text, channel, two tags and the color resources used
 * to render it. constructText builds styled text by wrapping the parts in color markup and parsing
 * the result with UIUtility.fromHtml. The copy constructor duplicates every field, including both
 * colors.
 */
package com.brarotra.fantasyland.activities.chat;

import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class MessageItem
{
    public String from, to, message;
    public int channelId;
    public int tag, tag2;

    /**
     * Color resource ids used unless setColorId replaces them.
     */
    private int nameColorId = R.color.text_brown;
    private int messageColorId = R.color.text_light_yellow;

    public MessageItem(MessageItem messageItem)
    {
        from = messageItem.from;
        to = messageItem.to;
        message = messageItem.message;
        channelId = messageItem.channelId;
        tag = messageItem.tag;
        tag2 = messageItem.tag2;

        nameColorId = messageItem.nameColorId;
        messageColorId = messageItem.messageColorId;
    }

    public MessageItem(String from, String to, String message, int channelId)
    {
        this.from = from;
        this.to = to;
        this.message = message;
        this.channelId = channelId;
    }

    public void setColorId(int nameColorId, int messageColorId)
    {
        this.nameColorId = nameColorId;
        this.messageColorId = messageColorId;
    }

    public boolean isGroup()
    {
        // A channelId of -1 marks a non-group message; any other value, including 0, counts as a
        // group channel.
        return channelId != -1;
    }

    public CharSequence constructText()
    {
        try
        {
            // Stays empty when from is null, so only the message text is shown.
            String userString = "";
            if (from != null)
            {
                // With no recipient, the sender shows as "[from]".
                if (to == null)
                    userString = "[" + from + "]";
                else
                {
                    // Only when the local user is the sender does the Chat_SayToBuddy text with
                    // the underlined recipient replace the bracketed name.
                    if (from.equals(LocalUserStorage.instance.getName()))
                        userString = UIUtility.getString(R.string.Chat_SayToBuddy, MyUIUtility.wrapUnderLine(to));
                    else
                        userString = "[" + from + "]";
                }
                // The trailing space separates the name from the message.
                userString = MyUIUtility.wrapColor(userString, nameColorId) + " ";
            }
            return UIUtility.fromHtml(userString + MyUIUtility.wrapColor(message, messageColorId));
        }
        catch (Exception ex)
        {
            // Any failure while building the text is printed, and an empty string is returned
            // instead.
            ex.printStackTrace();
        }
        return "";
    }
}
