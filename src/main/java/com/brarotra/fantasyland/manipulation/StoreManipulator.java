/*
 * Runs the store screen: it listens for hero-view, cancel and single-tap events and switches
 * between shop counters for equipment, decoration, skill and prop items, drawing the active one
 * beside a preview hero panel. Counters are built on first request and kept for reuse. Only one
 * counter is active at a time, and it receives all touch input. begin must run before render or
 * finish, since it builds the preview panel both of them use.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.hero.heropanel.HeroEditPanel;
import com.brarotra.fantasyland.hero.heropanel.HeroPanelBase;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.ui.HeroItemShopCounter;
import com.brarotra.fantasyland.store.ui.PropShopCounter;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class StoreManipulator extends TwoDRenderManipulator
{
    /**
     * Starts at None so nothing is drawn until showView picks a view; finish sets it to null,
     * which render also treats as nothing to draw.
     */
    private HeroViewType viewType = HeroViewType.None;

    private ShopCounter equipCounter;
    private ShopCounter decorationCounter;
    private ShopCounter skillCounter;
    private ShopCounter propCounter;
    private ShopCounter activeCounter;

    // Preview hero model
    private HeroEditPanel modelPanel;

    public StoreManipulator()
    {
        addEventType(EventType.ShowHeroView);
        addEventType(EventType.Cancel);
        addEventType(EventType.SingleTap);

        // Points the helper at the main city data before begin reads getCityData to build the
        // preview panel.
        if (DataManager.instance.isInAlliCity())
            HeroItemHelper.instance.setCityData(DataManager.instance.getMainCity());
    }

    @Override
    public void begin()
    {
        super.begin();
        modelPanel = new HeroEditPanel(HeroItemHelper.instance.getCityData(), HeroEditManipulator.HeroPanelX, HeroEditManipulator.GroupY, HeroPanelBase.PanelWidth, HeroEditManipulator.HeroPanelY);
    }

    @Override
    public void finish()
    {
        super.finish();
        // Once this is null, render skips drawing, and a later showView with any type still passes
        // its equality check.
        viewType = null;
        modelPanel.delete();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        super.render(gl, elapsedTime);
        // Both null and None skip drawing, so the preview panel only appears once a view has been
        // chosen.
        if (viewType != null && viewType != HeroViewType.None)
        {
            if (activeCounter != null)
                activeCounter.render(gl, elapsedTime);
            modelPanel.render(gl, elapsedTime);
        }
    }

    @Override
    public void touchDown(float x, float y, long timeStamp)
    {
        if (activeCounter != null)
            activeCounter.touchDown(x, y);
    }

    @Override
    public void touchMove(float x, float y, long timeStamp)
    {
        if (activeCounter != null)
            activeCounter.touchMove(x, y);
    }

    @Override
    public void touchUp(float x, float y, long timeStamp)
    {
        if (activeCounter != null)
            activeCounter.touchUp(x, y);
    }

    @Override
    public void handleEventInternal(AbstractEvent e)
    {
        switch (e.getType())
        {
            case Cancel:
                // On a true return the scene is restored only from the success callback; on false
                // it is restored directly.
                if (HeroItemHelper.instance.commitEquipDataToServer(new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        GameManager.instance.restoreScene();
                    }
                }) == false)
                {
                    GameManager.instance.restoreScene();
                }
                break;

            case ShowHeroView:
                ShowHeroViewEvent viewEvent = (ShowHeroViewEvent) e;
                showView(viewEvent.getViewType());
                break;

            case SingleTap:
                TapEvent te = (TapEvent) e;
                if (activeCounter != null)
                    activeCounter.onSingleHitTest(te.getX(), te.getY());
                break;

            default:
                break;
        }
    }

    /**
     * Each counter getter returns null until showView has selected that view type at least once.
     */
    public ShopCounter getPropCounter()
    {
        return propCounter;
    }

    public ShopCounter getEquipCounter()
    {
        return equipCounter;
    }

    public ShopCounter getSpellCounter()
    {
        return skillCounter;
    }

    public ShopCounter getDecorationCounter()
    {
        return decorationCounter;
    }

    private void restoreCounter()
    {
        viewType = HeroViewType.None;
        if (activeCounter != null)
        {
            activeCounter.selectNoItem();
            activeCounter = null;
        }
    }

    public void showView(HeroViewType viewType)
    {
        // Selecting the current view again does nothing, so the counter keeps its selection and is
        // not refreshed.
        if (this.viewType == viewType)
            return;

        // Clears the old counter's selection and resets viewType to None before the new type is
        // stored.
        restoreCounter();

        this.viewType = viewType;
        // For any type other than these four, activeCounter stays null, so render draws the
        // preview panel without a counter and touches go nowhere.
        switch (viewType)
        {
            case Equip:
                if (equipCounter == null)
                    equipCounter = new HeroItemShopCounter(viewType);
                activeCounter = equipCounter;
                break;

            case Decoration:
                if (decorationCounter == null)
                    decorationCounter = new HeroItemShopCounter(viewType);
                activeCounter = decorationCounter;
                break;

            case Skill:
                if (skillCounter == null)
                    skillCounter = new HeroItemShopCounter(viewType);
                activeCounter = skillCounter;
                break;

            case Prop:
                if (propCounter == null)
                {
                    // The prop counter's mode is fixed when it is first built. If the player's
                    // level has reached the alchemy_lab unlock level for the current city index it
                    // uses Prop, otherwise ConsumeProps. For example, unlock level 10 with player
                    // level 9 gives ConsumeProps, and because the counter is cached, a later
                    // level-up does not change it.
                    if (ItemConfigs.instance.getItemConfig(GlobalType.alchemy_lab).getUnlockLevel(DataManager.instance.getCityIndex()) <= DataManager.instance.getLevel())
                        propCounter = new PropShopCounter(HeroViewType.Prop);
                    else
                        propCounter = new PropShopCounter(HeroViewType.ConsumeProps);
                }
                activeCounter = propCounter;
                break;

            default:
                break;
        }

        // Runs on every switch into a view, including when a cached counter is reused.
        if (activeCounter != null)
            activeCounter.refresh();
    }
}
