/*
 * Describes one prepaid card type: the exact number of digits its serial and its password must
 * have, and the face values it accepts. The processor attaches one to each recognised channel. The
 * payment screen then uses it to filter channels by amount, to cap the length of the input fields
 * and to check the entered card before paying.
 */
package com.brarotra.fantasyland.payments.one9pay;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

class ChannelInfo
{
    public int serialCount;
    public int passwordCount;
    public int[] amountSupport;

    public ChannelInfo(int serialCount, int passwordCount, int[] amountSupport)
    {
        this.serialCount = serialCount;
        this.passwordCount = passwordCount;
        this.amountSupport = amountSupport;
    }

    /**
     * True only when both lengths match exactly. With 17 and 18, a 17-digit serial and a 17-digit
     * password give false.
     */
    public boolean verifiy(int serialCount, int passwordCount)
    {
        return this.serialCount == serialCount && this.passwordCount == passwordCount;
    }

    /**
     * Linear scan for an exact match. An empty array always gives false.
     */
    public boolean isAmountSupport(int amount)
    {
        boolean found = false;
        
        for (int item : amountSupport)
            if (item == amount)
            {
                found = true;
                break;
            }
        
        return found;
    }

    public String getDescription(String name)
    {
        return UIUtility.getString(R.string.card_desc, name, Integer.toString(serialCount), Integer.toString(passwordCount));
    }

    public int getSerialCount()
    {
        return serialCount;
    }

    public int getPasswordCount()
    {
        return passwordCount;
    }
}
