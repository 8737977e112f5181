/*
 * Tip step that targets one control of the main city screen, chosen by Type, while the city
 * building scene is current. The constructor presets the inherited arrow direction for each type.
 * getTarget maps each type to a MainCityButtons button or, for user, to the head of the user
 * board. The control is cached after the first lookup, re-positioned on start and on each update,
 * and cleared in finish.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.ui.buildingscene.CityBuildingUI;
import com.brarotra.fantasyland.ui.buildingscene.MainCityButtons;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.AbstractUI;

public class MainCityUIArrowStep extends ArrowStep
{
    public enum Type
    {
        building,
        user,
        arena,
        mainTask,        
        social,
        hero,
        store,
    }

    private final Type type;

    private AbstractUI targetView;

    public MainCityUIArrowStep(Type type)
    {
        this.type = type;
        // building, social and hero point top-down, user down-top, arena and mainTask right-left;
        // store sets nothing here and keeps the direction inherited from the base class.
        switch (type)
        {
        case building:
        case social:
        case hero:
            direction = Direction.TopDown;
            break;
        case user:
            direction = Direction.DownTop;
            break;
        case arena:
        case mainTask:
            direction = Direction.RightLeft;
            break;
        default:
            break;
        }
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
            targetView = getTarget();

        boolean result = false;
        if (targetView != null)
        {
            result = true;
            setTargetPosition(targetView);
        }

        return result;
    }

    private AbstractUI getTarget()
    {
        AbstractUI view = null;
        // Returns null outside CityBuildingScene, so canStart stays false until that scene is
        // shown.
        if (TipsManager.inRightScene(CityBuildingScene.class))
        {
            CityBuildingScene scene = (CityBuildingScene) SceneManager.instance.getCurrentScene();
            if (scene != null)
            {
                // Both casts require the scene's city UI to be a CityBuildingUI and its buttons to
                // be MainCityButtons; any other type throws ClassCastException.
                CityBuildingUI cityUI = (CityBuildingUI) scene.getCityUI();
                MainCityButtons buttons = (MainCityButtons) cityUI.getCityButtons();

                switch (type)
                {
                case building:
                    view = buttons.getBuildingButton();
                    break;
                case store:
                    view = buttons.getStoreButton();
                    break;
                case user:
                    // user is the only type taken from the user board rather than from the button
                    // bar.
                    view = cityUI.getUserBoard().getHead();
                    break;
                case social:
                    view = buttons.getSocialButton();
                    break;
                case hero:
                    view = buttons.getHeroButton();
                    break;
                case arena:
                    view = buttons.getArenaButton();
                    break;
                case mainTask:
                    view = buttons.getMainTaskButton();
                    break;
                default:
                    break;
                }
            }
        }

        return view;
    }
}
