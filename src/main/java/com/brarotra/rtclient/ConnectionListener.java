/*
 * Callbacks for connection events; onConnected receives the server's result map from its connect
 * reply.
 */
package com.brarotra.rtclient;

import java.util.Map;

/**
 * 连接监听器，可在连接成功，连接失败，连接中断，连接关闭等情况发生时进行处理
 *
 */
public interface ConnectionListener
{
    void onConnected(Map data);
    
    void onConnectionFailed();
    void onConnectionLost();
    void onConnectionClosed();
}
