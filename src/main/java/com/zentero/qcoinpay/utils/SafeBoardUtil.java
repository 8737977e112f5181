/*
 * Declares static native methods implemented outside Java, plus one Java helper that returns the
 * current epoch time in whole seconds as text.
 */
package com.zentero.qcoinpay.utils;

import com.zentero.framework.b_2;
import com.zentero.framework.util.NoProGuard;

public class SafeBoardUtil implements NoProGuard {

    public native static void add(int k, int pos);

    public native static void delete(int k);

    public native static String getSec();


    public native static String[] getImages();

    public native static void release();


    public native static String getSecMd5();

    // Current time in seconds since the epoch, as a string
    public static String getTime() {
        // Integer division drops the millisecond remainder, so 1234567 ms becomes 1234 seconds.
        long longTime = System.currentTimeMillis() / 1000;
        String nowTime = String.valueOf(longTime);
        b_2.c("SafeBoardUtil", "getTime nowTime : " + nowTime);
        return nowTime;
    }

}
