/*
 * Tip step that, once a show-confirm-button message arrives while the city planning scene and its
 * manipulator are active, targets that manipulator's confirm button. The button is looked up
 * lazily and cached in target. start and every update re-run updatePosition before delegating to
 * the base class, so the position follows the button each frame. finish clears the cache so a
 * later run looks the button up again.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.city.CityPlanningManipulator;
import com.brarotra.fantasyland.scenes.CityPlanningScene;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.ui.buttons.ScaleButton;

class CityPlanningConfirmArrowStep extends ArrowStep
{
    private ScaleButton target;

    /**
     * Only message_show_confirm_button can start the step, and only if the button can be reached
     * right now; any other message code yields false.
     */
    @Override
    public boolean canStart(Message message)
    {
        boolean can = false;
        switch (message.what)
        {
        case MyProtocal.message_show_confirm_button:
            can = getTarget() != null;
            break;
        default:
            break;
        }

        return can;
    }

    @Override
    public void start()
    {
        // Positioned before super.start so the base class starts with a target already set.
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
        // Cached after the first successful lookup; while the lookup returns null it is retried on
        // every call.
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

    private ScaleButton getTarget()
    {
        // Returns null unless the scene check passes and the active manipulator is a
        // CityPlanningManipulator; the instanceof test guards the cast.
        if (TipsManager.inRightScene(CityPlanningScene.class))
        {
            Manipulator manipulator = GameManager.instance.getActiveManipulator();
            if (manipulator instanceof CityPlanningManipulator)
                return ((CityPlanningManipulator) manipulator).getConfirmButton();
        }

        return null;
    }
}
