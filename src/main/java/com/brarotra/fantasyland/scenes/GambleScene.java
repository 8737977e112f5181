/*
 * Sets up gamble mode. On start it preloads Spine skeleton data for every original soldier type,
 * then installs a new GambleManipulator as the handler for Gamble mode. On finish it finishes and
 * drops that manipulator before the base class finishes, which is the reverse of the start order.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.GambleManipulator;

public class GambleScene extends TwoDimensionScene
{
    private GambleManipulator manipulator;

    public GambleScene()
    {
        // The no-argument form passes null for both restore classes.
        this(null, null);
    }

    public GambleScene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    @Override
    public void startInternal()
    {
        super.startInternal();

        try
        {
            // Preload skeletons of the original soldiers
            for (GlobalType type : GlobalType.getOriginalSoldiers())
                SpinePreLoadHelper.addNeedWarrior(type);
            SpinePreLoadHelper.loadSkeletonDatas();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        manipulator = new GambleManipulator();
        GameManager.instance.setMode(GameManager.Mode.Gamble, manipulator);
    }

    @Override
    protected void finishInternal()
    {
        if (manipulator != null)
        {
            manipulator.finish();
            manipulator = null;
        }

        super.finishInternal();
    }
}
