/*
 * Tip step that targets the bottom button of the current dialog when that dialog matches the
 * configured CloseButtonDialog subclass. canStart ignores the message and only asks whether the
 * button can be found. The button is cached in target after the first hit, re-positioned on start
 * and on every update, and cleared in finish.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.widget.ImageView;

import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;

public class CloseButtonDialogStep extends ArrowStep
{
    /**
     * Dialog type that must be on screen, checked through TipsManager.inRightDialog.
     */
    private final Class<? extends CloseButtonDialog> dialogClass;
    private ImageView target;

    public CloseButtonDialogStep(Class<? extends CloseButtonDialog> dialogClass)
    {
        this.dialogClass = dialogClass;
    }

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
    public void update(long milliseconds)
    {
        updatePosition();
        super.update(milliseconds);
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

    private ImageView getTarget()
    {
        if (TipsManager.inRightDialog(dialogClass))
        {
            // The cast depends on inRightDialog having matched dialogClass, a CloseButtonDialog
            // subtype; the null check covers the case of no current dialog.
            CloseButtonDialog dialog = (CloseButtonDialog) HandlerDialog.currentDialog();
            if (dialog != null)
                return dialog.getBottomButton();
        }

        return null;
    }
}
