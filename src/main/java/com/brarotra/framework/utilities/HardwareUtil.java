/*
 * Returns the device serial number from Build.SERIAL, which exists from API 9.
 */
package com.brarotra.framework.utilities;

import android.annotation.TargetApi;
import android.os.Build;

class HardwareUtil
{
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public String getSerial()
    {
        return Build.SERIAL;
    }
}
