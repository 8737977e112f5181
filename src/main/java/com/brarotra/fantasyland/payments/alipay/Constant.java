/*
 * Holds a fixed HTTPS server URL for the Alipay package as a static constant.
 */
package com.brarotra.fantasyland.payments.alipay;

public class Constant
{
    public static final String server_url = "https://msp.alipay.com/x.htm";
}
