/*
 * Randomly spawns drop items for a key and remembers the keys whose drop was caught, so those keys
 * get no more drops until the picked set is reset. tryToDrop clears that set once ServerUtility
 * reports more than 86400 seconds since the last reset, then posts a random number of delayed
 * DropItemEvents. Each event picks gold, crystal or coupon by a weighted roll and is posted only
 * if the matching pick-reward budget still covers that kind's fixed count.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.DropItemEvent;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;

import java.util.HashSet;

public class DropItemManager
{
    public static final DropItemManager instance = new DropItemManager();
    private static final int goldDrop = 40;
    private static final int crystalDrop = 5;
    private static final int couponDrop = 1;
    private HashSet<String> picked = new HashSet<String>();
    private long lastResetTime;

    private DropItemManager()
    {

    }

    public void picked(String key)
    {
        picked.add(key);
    }

    public void tryToDrop(String key)
    {
        // Reset the picked set once a day
        if (ServerUtility.secondsPassed(lastResetTime) > 86400L)
        {
            picked.clear();
            lastResetTime = System.currentTimeMillis();
        }

        if (picked.contains(key))
            return;

        // A result of zero or less posts nothing, so a call can drop no items.
        int dropTimes = MathUtils.randomInt(-1, 3);
        for (int i = 0; i < dropTimes; ++i)
            postDropEvent(key);
    }

    private void postDropEvent(String key)
    {
        // Each event gets its own random delay between 1 and 15, spreading the drops out.
        float interval = MathUtils.random(1f, 15f);
        GlobalType type = null;
        int count = 0;
        // Roll from 0 to 100: below 78 picks gold (78%), 78 to 98 picks crystal (20%), the rest
        // picks coupon (2%); if that kind's budget is too low, nothing drops and no other kind is
        // tried.
        float random = MathUtils.random(100f);
        if (random < 78f)
        {
            if (DataManager.instance.getPickRewards().goldLeft() >= goldDrop)
            {
                type = GlobalType.gold;
                count = goldDrop;
            }
        }
        else if (random < 98f)
        {
            if (DataManager.instance.getPickRewards().crystalLeft() >= crystalDrop)
            {
                type = GlobalType.crystal;
                count = crystalDrop;
            }
        }
        else
        {
            if (DataManager.instance.getPickRewards().couponLeft() >= couponDrop)
            {
                type = GlobalType.coupon;
                count = couponDrop;
            }
        }

        // Budgets are only read here; the reward is recorded through pickReward when a drop is
        // caught.
        if (type != null)
            EventManager.instance.postEvent(new DropItemEvent(type, count, key), interval);
    }
}
