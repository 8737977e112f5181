/*
 * One channel from the fetched list, plus the ChannelInfo the processor attaches after
 * construction. Every method except the constructor delegates to channelInfo, so it must be set
 * before use.
 */
package com.brarotra.fantasyland.payments.one9pay;

class PayChannel
{
    public String pc_id;
    public String pm_id;
    public String province;
    public String name;
    public ChannelInfo channelInfo;

    public PayChannel(String[] results, int index)
    {
        // Reads four consecutive fields. Index 2 takes results[8] to results[11] as pc_id, pm_id,
        // province and name.
        int startIndex = index * 4;
        pc_id = results[startIndex++];
        pm_id = results[startIndex++];
        province = results[startIndex++];
        name = results[startIndex++];
    }

    public String getDescription()
    {
        return channelInfo.getDescription(name);
    }

    public boolean isAmountSupport(int amount)
    {
        return channelInfo.isAmountSupport(amount);
    }

    public boolean verifiy(int serialCount, int passwordCount) 
    {
        return channelInfo.verifiy(serialCount, passwordCount);
    }

    public int getSerialCount()
    {
        return channelInfo.getSerialCount();
    }

    public int getPasswordCount()
    {
        return channelInfo.getPasswordCount();
    }
}
