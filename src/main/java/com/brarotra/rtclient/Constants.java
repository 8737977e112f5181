/*
 * Shared protocol values and limits, read by the client, decoder and manager: value type tags, map
 * field names, length-width and message-type codes, error codes, timeouts in milliseconds and
 * buffer sizes.
 */
package com.brarotra.rtclient;

public class Constants
{
    /**
     * Type tags occupy the low six bits of each encoded value's type byte, so codes must stay
     * below 64.
     */
    public static final byte BYTE = 0;
    public static final byte BOOLEAN = 1;
    public static final byte SHORT = 2;
    public static final byte INTEGER = 3;
    public static final byte LONG = 4;
    public static final byte FLOAT = 5;
    public static final byte DOUBLE = 6;
    public static final byte STRING = 7;
    public static final byte OBJECTARRAY = 8;
    public static final byte MAP = 9;
    public static final byte BYTEARRAY = 10;
    
    public static final String FIELD_ID = "id";
    public static final String FIELD_HANDLE = "handler";
    public static final String FIELD_SCOPE = "scope";
    public static final String FIELD_ACTION = "action";
    public static final String FIELD_ERROR = "error";
    public static final String FIELD_RESULT = "result";
    public static final String FIELD_PARAMS = "params";
    
    /**
     * Stored in the top two bits of the type byte; ProtocolDecoder rejects the fourth possible
     * value, 3.
     */
    static final byte LENGTH_8_BIT = 0;       /* 8 bit长度 */
    static final byte LENGTH_16_BIT = 1;      /* 16 bit长度 */
    static final byte LENGTH_32_BIT = 2;      /* 32 bit长度 */
    
    static final byte COMPACT_NONE = 0;
    static final byte COMPACT_FROM_BYTE = 1;
    static final byte COMPACT_FROM_SHORT = 2;
    static final byte COMPACT_FROM_INTEGER = 3;
    
    /**
     * First byte of every message header; the decoder scans forward to it to get back in step
     * after bad data.
     */
    public static final byte message_flag = (byte)0xdd; 
    public static final byte message_connect = 0x02;
    public static final byte message_disconnect = 0x03;
    public static final byte message_rpc = 0x04;
    public static final byte message_rpc_callback = 0x05;
    public static final byte message_notification = 0x06;
    public static final byte message_keepalive = 0x09;
    
    public static final int error_unknown = 1;

    public static final int min_compress_length = 1024;
    public static final int connect_timeout = 15000;
    /**
     * Milliseconds Client.write waits on each select while the socket accepts no bytes.
     */
    public static final int write_time_out = 3000;
    public static final int keep_alive_timeout = 60000;
    /**
     * Capacity of the send queue; offers beyond it fail.
     */
    public static final int max_writing_message = 20;
    
    public static final int read_buffer_size = 65536;
    public static final int write_buffer_size = 65536;

    
}
