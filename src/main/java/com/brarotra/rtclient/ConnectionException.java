/*
 * Checked exception for connection errors; only the standard message and cause constructors exist,
 * storing nothing extra.
 */
package com.brarotra.rtclient;

public class ConnectionException extends Exception
{

    private static final long serialVersionUID = -1638785492210835973L;
    public ConnectionException()
    {
        super();
    }
    public ConnectionException(String message)
    {
        super(message);
    }
    public ConnectionException(Exception e)
    {
        super(e);
    }
}
