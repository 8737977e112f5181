/*
 * Turns bytes in the receive buffer into one Message per call. decode finds the next flag byte and
 * checks an 8-byte header: flag, 32-bit little-endian body length, message type, compression flag
 * and an XOR check byte. If the body is incomplete it waits; otherwise it reads one value tree
 * through decodeObject, after LZMA decompression when the header says so. Values describe
 * themselves: the top two bits of a type byte set the length width that decodeLength reads and
 * bounds-checks for strings, byte arrays, lists and maps.
 */
package com.brarotra.rtclient;

import SevenZip.Compression.LZMA.Decoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 协议解码器，将二进制数据流解码为Message包
 */
public class ProtocolDecoder
{  
    public static Message decode(ByteBuffer buf)
    {        
        Message message = null;
        
        // 数据块以0xdd开始
        while (buf.hasRemaining())
        {
            // Discards bytes until a flag byte is consumed. If none is found the whole buffer is
            // used up, so the caller's compact drops it as noise.
            byte first = buf.get();
            if (first == Constants.message_flag)
                break;
        }
        
        // Either nothing was read or the last byte read is not the flag, meaning the scan ran out
        // without finding one.
        if (buf.position() == 0 || buf.get(buf.position() - 1) != Constants.message_flag)
            return message;
        
        /* 数据头长度8个字节，第8个字节用于校验 */
        buf.position(buf.position() - 1);
        // With fewer than 8 bytes, message stays null and position stays on the flag, so compact
        // keeps the partial header for the next read.
        if (buf.remaining() >= 8) 
        {
            int pos = buf.position();
            
            /* 读取8个字节长的数据头 */
            byte[] headerData = new byte[8];
            buf.get(headerData);
            
            // 校验前7个字节
            byte crc = 0;
            // Example: header bytes dd 10 00 00 00 06 00 need the check byte dd^10^06 = cb.
            for (int i = 0; i < 7; i++)
                crc ^= headerData[i];
            
            // A bad check byte means this flag was an ordinary data byte, so scanning resumes one
            // byte after it.
            if (crc != headerData[7])
            {
                /* 校验失败,头部有错 */
                buf.position(pos + 1);
                return decode(buf);
            }
            
            /* 校验通过，恢复头部长度 */
            int length = (headerData[1] & 0xFF) +
                       ((headerData[2] << 8) & 0xFFFF) + 
                       ((headerData[3] << 16) & 0XFFFFFF) +
                       (headerData[4] << 24);
            
            // The masks undo sign extension of each byte; for example, length bytes 10 00 00 00
            // give 16. A negative result, from the top bit of the fourth length byte, is treated
            // as a false flag just like a bad check byte.
            if (length < 0)
            {
                /* 长度无效，头部有错 */
                buf.position(pos + 1);
                return decode(buf);
            }
            
            // Length counts body bytes after the header. If they have not all arrived, position
            // goes back to the flag and null tells receive to wait for more data.
            if (length > buf.remaining())
            {
            	/* 数据未接收完，退回 */
                buf.position(pos);
                return null;
            }
            
            // Header byte 5 is the message type; byte 6 equals 1 when the body is compressed.
            message = new Message(headerData[5]);
            
            boolean compressed = headerData[6] == 1 ? true : false;

            /* 数据压缩的情况 */
            if (compressed)
            {
                // Compressed body layout: a 4-byte original length, then LZMA data beginning with
                // its 5 property bytes; length - 4 is the size of the LZMA part.
                int compressLength = length - 4;
                if (compressLength < 0)
                    throw new RuntimeException("invalid compressed length");
                byte[] properties = new byte[5];
                int orginLength = buf.getInt();
                if (orginLength < 0)
                    throw new RuntimeException("invalid original length");
                byte[] compressData = new byte[compressLength];
                buf.get(compressData);

                ByteArrayInputStream inStream = new ByteArrayInputStream(compressData);
                ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                inStream.read(properties, 0, properties.length);
                Decoder decoder = new Decoder();
                decoder.SetDecoderProperties(properties);
                long outputLength = orginLength;
                try
                {
                    decoder.Code(inStream, outStream, outputLength);
                    // From here buf is the decompressed body, so decodeObject reads from it while
                    // the receive buffer has already moved past the whole compressed body.
                    buf = ByteBuffer.wrap(outStream.toByteArray());
                    buf.order(ByteOrder.LITTLE_ENDIAN);                   
                    // 释放资源
                    outStream.close();
                    inStream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // For an uncompressed body, the receive buffer's position ends wherever the value tree
            // ends.
            message.setData(decodeObject(buf));
        }

        return message;
    }

    private static Object decodeObject(ByteBuffer buf)
    {
        Object o = null;

        // 数据0长度
        if (buf.hasRemaining())
        {
            byte type = buf.get();
            // Example: type byte 0x47 gives mode 1 (16-bit length) and type 7 (STRING).
            byte mode = (byte) (((int)type & 0xFF) >>> 6); /* 前两bit表示长度位数 */
            type = (byte) (type & 0x3F);
            // An unknown type code returns null after consuming only the type byte.
            switch (type)
            {
                case Constants.BYTE:
                    o = buf.get();
                    break;
                case Constants.BOOLEAN:
                    o = ((buf.get() == (byte) 1) ? true : false);
                    break;

                case Constants.SHORT:
                    o = buf.getShort();
                    break;
                case Constants.INTEGER:
                    o = buf.getInt();
                    break;
                case Constants.LONG:
                    o = buf.getLong();
                    break;
                case Constants.FLOAT:
                    o = buf.getFloat();
                    break;
                case Constants.DOUBLE:
                    o = buf.getDouble();
                    break;
                case Constants.STRING:
                    o = decodeString(buf, mode);
                    break;
                case Constants.BYTEARRAY:
                    o = decodeByteArray(buf, mode);
                    break;
                case Constants.OBJECTARRAY:
                    o = decodeArray(buf, mode);
                    break;
                case Constants.MAP:
                    o = decodeMap(buf, mode);
                    break;
            }
        }

        return o;
    }
    
    /**
     * Reads len key/value pairs; a key that decodes to null is skipped without reading a value,
     * and the pair count still advances.
     */
    @SuppressWarnings("unchecked")
    private static Map decodeMap(ByteBuffer buf, byte mode)
    {
        int len = decodeLength(buf, mode);
        Map ret = new HashMap();
        
        for (int i = 0;i < len; ++i)
        {
            Object key = decodeObject(buf);
            if (key != null)
            {
                Object value = decodeObject(buf);
                ret.put(key, value);
            }
        }
        return ret;
    }
    private static byte[] decodeByteArray(ByteBuffer buf, byte mode)
    {
        int len = decodeLength(buf, mode);
        byte[] ret = new byte[len];
        for (int i = 0; i < len; ++i)
        {
            byte b = buf.get();
            ret[i] =b;
        }
        return ret;
    }
    /**
     * Elements may be any type, including nested lists and maps; unknown types become null
     * entries.
     */
    @SuppressWarnings("unchecked")
    private static List decodeArray(ByteBuffer buf, byte mode)
    {
        int length = decodeLength(buf, mode);
        List ret = new ArrayList();
        for (int i = 0; i < length; i++)
        {
            ret.add(decodeObject(buf));
        }
        return ret;
    }
    /**
     * Bytes are read as UTF-8; a zero length gives an empty string.
     */
    private static String decodeString(ByteBuffer buf, byte mode)
    {
        int length = decodeLength(buf, mode);
        byte[] d = new byte[length];
        buf.get(d);
        String s = null;
        try
        {
            s = new String(d, "utf8");
        }
        catch (UnsupportedEncodingException e)
        {
            // 默认会支持utf8编码
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Mode 0 reads an unsigned byte (up to 255), mode 1 an unsigned short (up to 65535) and mode 2
     * a signed int; any other mode throws. These RuntimeExceptions are not IOExceptions, so they
     * escape receive and reach the receive thread's general handler, which closes the client.
     */
    private static int decodeLength(ByteBuffer buf, byte mode)
    {
        int length;
        switch (mode)
        {
            case Constants.LENGTH_8_BIT:
                length = buf.get() & 0xFF;
                break;
            case Constants.LENGTH_16_BIT:
                length = buf.getShort() & 0xFFFF;
                break;
            case Constants.LENGTH_32_BIT:
                length = buf.getInt();
                break;
            default:
                throw new RuntimeException("invalid length bit");
        }
        /* 每个元素至少占一个字节，长度不能超过剩余数据 */
        if (length < 0 || length > buf.remaining())
            throw new RuntimeException("invalid length");
        return length;
    }
}
