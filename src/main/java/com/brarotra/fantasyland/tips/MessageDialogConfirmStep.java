/*
 * Tip step that targets a button of the current MessageDialog shown over a given activity,
 * optionally only when the dialog's title matches. Type confirm picks the positive button and
 * right the negative one. The dialog is looked up again on every updatePosition rather than
 * cached, so a replaced or closed dialog takes effect at once. start and every update re-run that
 * lookup.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.framework.ui.UIUtility;

public class MessageDialogConfirmStep extends ArrowStep
{
    public static enum Type
    {
        confirm,
        right
    }

    private final Type type;
    private final Class<? extends HandlerActivity> activityClass;
    /**
     * Expected dialog title; null accepts any MessageDialog.
     */
    private final CharSequence title;

    @Override
    public boolean updatePosition()
    {
        MessageDialog dialog = getTarget();
        if (dialog == null)
            return false;

        View target = null;
        switch (type)
        {
        case confirm:
            target = dialog.getPositiveButton();
            break;
        case right:
            target = dialog.getNegativeButton();
            break;
        default:
            break;
        }

        // A missing or disabled button leaves the position unchanged and returns false.
        if (target != null && target.isEnabled())
        {
            setTargetPosition(target);
            return true;
        }

        return false;
    }

    public MessageDialogConfirmStep(Type type, Class<? extends HandlerActivity> activityClass, int titleId)
    {
        // Resolves the string resource once, at construction.
        this(type, activityClass, UIUtility.getString(titleId));
    }

    public MessageDialogConfirmStep(Type type, Class<? extends HandlerActivity> activityClass, CharSequence title)
    {
        this.type = type;
        this.activityClass = activityClass;
        this.title = title;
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
    public void update(long milliseconds)
    {
        updatePosition();
        super.update(milliseconds);
    }

    private MessageDialog getTarget()
    {
        if (TipsManager.inRightDialog(activityClass, MessageDialog.class))
        {
            MessageDialog dialog = (MessageDialog) HandlerDialog.currentDialog();
            // A title that is not equal by equals counts as no matching dialog, so canStart
            // returns false.
            if (title != null && dialog != null && !title.equals(dialog.getTitle()))
                dialog = null;

            return dialog;
        }

        return null;
    }
}
