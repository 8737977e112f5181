/*
 * Receives each newly arrived chat message as a MessageItem.
 */
package com.brarotra.fantasyland.activities.chat;

public interface IChatListener
{
    void onNewMessageArrived(MessageItem messageItem);
}
