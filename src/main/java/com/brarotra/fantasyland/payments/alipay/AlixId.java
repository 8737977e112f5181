/*
 * Integer codes for the Message.what values that the secure-pay client sends back, with request
 * codes 1 to 4 above BASE_ID.
 */
package com.brarotra.fantasyland.payments.alipay;

/**
 * 客户端与外部交互所需要的标识
 * 
 */
public final class AlixId
{
    /** 以下为外部请求标识 **/
    public static final int BASE_ID = 0;

    public static final int RQF_PAY = BASE_ID + 1;

    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

    public static final int RQF_DOWNLOAD_FAILED = BASE_ID + 3;

    public static final int RQF_INSTALL_WITHOUT_DOWNLOAD = BASE_ID + 4;

}
