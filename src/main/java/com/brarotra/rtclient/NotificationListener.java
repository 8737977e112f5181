/*
 * Receives each incoming notification, on the MessageProcessor's executor thread.
 */
package com.brarotra.rtclient;

/**
 * 信息监听器，可自定义信息处理的方式
 */
public interface NotificationListener
{
    void onReceive(Notification notification);
}
