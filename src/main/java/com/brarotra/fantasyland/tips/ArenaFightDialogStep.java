/*
 * Points the arrow at the fight button of the open CloseButtonDialog. The button is looked up at
 * start and cached until finish. This class does not re-run updatePosition from update, so
 * ArrowStep.update keeps the image at the position set at start.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland_cn.R;

public class ArenaFightDialogStep extends ArrowStep
{
    private View targetView;
    
    @Override
    public boolean canStart(Message message)
    {
        return getTargetView() != null;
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
        targetView = null;
    }
    
    @Override
    public boolean updatePosition()
    {
        if (targetView == null)
            targetView = getTargetView();

        if (targetView != null)
        {
            setTargetPosition(targetView);
            return true;
        }
        else 
            return false;
    }
    
    private View getTargetView()
    {
        if (TipsManager.inRightDialog(CloseButtonDialog.class))
        {
            CloseButtonDialog dialog = (CloseButtonDialog) HandlerDialog.currentDialog();
            // Returns null if the dialog has no view with that id, which keeps canStart false.
            return dialog.findViewById(R.id.fight_button);
        }

        return null;
    }
}
