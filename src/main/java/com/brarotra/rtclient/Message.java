/*
 * A protocol packet: a type byte fixed at construction and a data object that can be set or
 * replaced later, which stays null when the packet is built with the type alone.
 */
package com.brarotra.rtclient;

/**
 * 一个协议包：消息类型(Constants.message_*)和一个数据对象
 */
public class Message
{
    private byte type;
    protected Object data;

    public Message(byte type)
    {
        this.type = type;
    }

    public Message(byte type, Object data)
    {
        this.type = type;
        this.data = data;
    }

    public byte getType()
    {
        return type;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }
}
