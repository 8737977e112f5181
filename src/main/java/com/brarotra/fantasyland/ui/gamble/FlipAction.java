/*
 * Flips a card by scaling: progress runs 0 to 180, and the scale |1 - progress / 90|, floored at
 * 0.001, shrinks to near 0 at the midpoint, flips the UI once there, then grows back to 1; rate
 * 0.25 gives 0.5.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.framework.ui.actions.AtomAction;

public class FlipAction extends AtomAction {
    
    private int startScale = 0;
    private int endScale = 180;
    private float scaleDelta;
    
    private boolean turnOver = false;
    
    @Override
    protected void prepareStart()
    {
        scaleDelta = endScale - startScale;    
        super.prepareStart();
    }

    @Override
    protected void action(float rate) {
        float scale = startScale + scaleDelta * rate;
        float temp = Math.max(Math.abs(1 - scale / 90), 0.001f);
        if (scale < 90)
            bindingUI.setScale(temp);
        else
        {
            if (!turnOver) {
                turnOver = true;
                bindingUI.flip();
            }
            bindingUI.setScale(temp);
        }
    }
}
