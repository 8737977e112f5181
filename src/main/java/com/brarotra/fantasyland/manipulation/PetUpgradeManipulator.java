/*
 * Shows the current city's pet in a panel while this manipulator is active. begin builds the panel
 * from the city's stored pet type and level, render draws it after the base rendering and before
 * the shared recycle-item renderer, and finish deletes it. Only Cancel events are registered, and
 * they call GameManager's restoreScene.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.PetPanel;
import com.brarotra.fantasyland.war.RenderPetHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;

import javax.microedition.khronos.opengles.GL10;

public class PetUpgradeManipulator extends TwoDRenderManipulator
{
    public static final float PanelWidth = GraphicsManager.viewportWidth() * 0.3f;
    public static final float GroupY = SystemUIHeight + MarginTopEdgeRate * WarManager.screenHeight;
    public static final float HeroPanelX = MarginEdgeRate * WarManager.screenWidth;
    /**
     * Vertical space left below GroupY once the shop counter's bottom margin and half the middle
     * margin are taken off, passed as the panel's last size argument.
     */
    public static final float HeroPanelY = WarManager.screenHeight - GroupY - ShopCounter.BottomMargin - MarginMiddle / 2f;

    private PetPanel petPanel;

    public PetUpgradeManipulator()
    {
        addEventType(EventType.Cancel);
    }

    @Override
    public void begin()
    {
        super.begin();
        CityData cityData = DataManager.instance.getCurrentCityData();
        int type = cityData.getPetType();
        int level = cityData.getPetLevel();
        // A type of 0 means no pet, so no panel is built and render and finish skip it.
        if (type != 0)
            petPanel = new PetPanel(RenderPetHelper.createPetSkeleton(GlobalType.get(type), level), HeroPanelX, GroupY, PanelWidth, HeroPanelY);
    }

    @Override
    public void finish()
    {
        if (petPanel != null)
        {
            petPanel.delete();
            // Clearing the field keeps a later finish from deleting the same panel twice.
            petPanel = null;
        }

        super.finish();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        super.render(gl, elapsedTime);

        if (petPanel != null)
            petPanel.render(gl, elapsedTime);
        // Drawn after the pet panel, so recycle items appear over it.
        RecycleItemRenderManager.instance.render(gl, elapsedTime);
    }

    @Override
    public void handleEventInternal(AbstractEvent e)
    {
        switch (e.getType())
        {
            case Cancel:
                GameManager.instance.restoreScene();
                break;
            default:
                break;
        }
    }
}
