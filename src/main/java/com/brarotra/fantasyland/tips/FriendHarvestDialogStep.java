/*
 * Tip step that targets the steal button of the current FriendHarvestDialog. It resolves and
 * caches the button when it starts and clears it in finish. With no update override, this class
 * does not itself re-run updatePosition each frame.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.dialog.FriendHarvestDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;

public class FriendHarvestDialogStep extends ArrowStep
{
    private View target;

    @Override
    public boolean canStart(Message message)
    {
        return getTarget() != null;
    }

    @Override
    public void start()
    {
        updatePosition();
        super.start();
    }

    @Override
    public void finish()
    {
        super.finish();
        target = null;
    }

    @Override
    public boolean updatePosition()
    {
        if (target == null)
            target = getTarget();

        boolean result = false;
        if (target != null)
        {
            result = true;
            setTargetPosition(target);
        }

        return result;
    }

    private View getTarget()
    {
        View target = null;
        if (TipsManager.inRightDialog(FriendHarvestDialog.class))
        {
            FriendHarvestDialog dialog = (FriendHarvestDialog) HandlerDialog.currentDialog();
            // Reached only after inRightDialog has confirmed a FriendHarvestDialog, which the cast
            // depends on.
            target = dialog.getStealButton();
        }

        return target;
    }
}
