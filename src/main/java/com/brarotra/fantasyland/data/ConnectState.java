/*
 * Enumerates four connection states a client can be in.
 */
package com.brarotra.fantasyland.data;

public enum ConnectState
{
    disconnected,
    connecting,
    connected,
    connectLost
}
