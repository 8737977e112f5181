/*
 * Sends flying chip effects from a player's board to the chip target through
 * DropItemLine.flyEffect. A normal bet sends one flight at once carrying the count; an all-in arms
 * a sequence that render must drive each frame, sending seven flights with random vertical jitter.
 * The player side starts from UserOriginalY2 with the self tail, the other side from UserOriginalY
 * with the enemy tail.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.fantasyland.items.DropItemLine;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;

import javax.microedition.khronos.opengles.GL10;

public class ChipLineEffect {
    
    private static final int EffectMaxCount = 7;
    private static final float MarginTime = 0.15f;
    private int effectIndex = 0;
    private int allInCount = 0;
    
    private boolean isAllIn;
    private boolean isVisible;
    
    private float waitTime = 0f;
    
    private int currentRes;
    private int tailRes = 0;
    private static final int TailEnemy = R.array.altas10_chip_tail_e;
    private static final int TailSelf = R.array.altas10_chip_tail_s;
    
    private float sourceX = GambleView.UserOriginalX;
    private float sourceY;
    private float targetX;
    private float targetY;
    
    public ChipLineEffect(float height, boolean isPlayer)
    {
        sourceY = isPlayer ? GambleView.UserOriginalY2 : GambleView.UserOriginalY;
        targetX = GambleView.ChipTargetX;
        targetY = GambleView.ChipTargetY;
        tailRes = isPlayer ? TailSelf : TailEnemy;
    }
    
    public void startEffect(int count, boolean isAllIn, boolean resMod)
    {
        this.isAllIn = isAllIn;
        isVisible = true;
        
        currentRes = resMod ?  R.array.altas10_seq6_chip : R.array.altas10_seq6_act_chip;
        if (this.isAllIn)
        {
            waitTime = 0;
            effectIndex = 0;
            allInCount = count;
        }
        else
            DropItemLine.flyEffect(sourceX, sourceY, count, targetX, targetY, currentRes, tailRes);
    }

    public void render(GL10 gl, float elapsedTime) {
        // A normal bet has no per-frame work, so render does nothing for it.
        if (!isVisible || !isAllIn) return;
        
        // One flight leaves every MarginTime; resetting waitTime to 0 drops any overshoot, so the
        // seventh flight leaves no earlier than about 1.05 s after the start.
        if (effectIndex < EffectMaxCount)
        {
            waitTime += elapsedTime;
            if (waitTime >= MarginTime)
            {
                waitTime = 0;
                if (effectIndex == 3) // 发射一条带数字
                    DropItemLine.flyEffect(sourceX, sourceY + MathUtils.random(-WarManager.GridSize, WarManager.GridSize), allInCount, targetX, targetY, currentRes, tailRes);
                else
                    DropItemLine.flyEffect(sourceX, sourceY + MathUtils.random(-WarManager.GridSize, WarManager.GridSize), 0, targetX, targetY, currentRes, tailRes);
                effectIndex ++;
            }
        }
        else
            isVisible = false;
    }
}
