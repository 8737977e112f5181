/*
 * Message preset to the notification type; wrapping a received Message keeps only its data,
 * retagged as a notification.
 */
package com.brarotra.rtclient;

/**
 * 用于发送/接收的信息
 */
public class Notification extends Message
{
    public Notification()
    {
        super(Constants.message_notification);
    }
    public Notification(Message message)
    {
        super(Constants.message_notification, message.getData());
    }
    public Notification(Object data)
    {
        super(Constants.message_notification, data);
    }
}
