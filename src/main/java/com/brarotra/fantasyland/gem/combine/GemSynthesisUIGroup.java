/*
 * Gem grid in which a tap on a new item either animates that item's texture toward a target point
 * or reports null to the view callback. super.touchDown picks the touched item into activeUI. An
 * item counts as actionable only if it holds a gem below max level. When the move animation ends,
 * the texture is put back and the item is passed to viewUICallback. setViewUICallback must be
 * called before the first tap that reaches an item, because the callback is used without a null
 * check.
 */
package com.brarotra.fantasyland.gem.combine;

import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.PropUIGroup;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;

public class GemSynthesisUIGroup extends PropUIGroup
{
    /**
     * Last item acted on; another tap on the same item is ignored until a page change or
     * resetPreTapUI clears it.
     */
    private MyItemUI preTapUI;
    private Callback viewUICallback;
    private float targetX;
    private float targetY;

    public GemSynthesisUIGroup(HeroItemHelper.HeroViewType viewType, int lineCount)
    {
        super(viewType);
        // lineCount sets how many items each grid row holds.
        this.itemCountPerLine = lineCount;
    }

    @Override
    public void touchDown(float x, float y)
    {
        super.touchDown(x, y);
        // For example, tapping gem A twice animates it only once, while tapping A and then B acts
        // on both.
        if (activeUI != null && activeUI != preTapUI)
        {
            if (isItemActionAble(activeUI))
                selectedOneToAction(activeUI);
            else
                viewUICallback.excute(null);
            preTapUI = activeUI;
        }
        // activeUI is cleared after every touch, so the next touch starts from whatever
        // super.touchDown finds.
        activeUI = null;
    }

    @Override
    public void updateDataByPage()
    {
        super.updateDataByPage();
        // Forgetting the last tap means the first tap after a page change is never treated as a
        // repeat.
        preTapUI = null;
    }

    public void resetPreTapUI()
    {
        if (preTapUI != null)
        {
            // The item is returned to idle before it is forgotten, so it does not keep its tapped
            // look.
            preTapUI.setState(MyItemUI.UIState.idle);
            preTapUI = null;
        }
    }

    protected boolean isItemActionAble(MyItemUI itemUI)
    {
        boolean actionable = false;
        if (itemUI != null && !itemUI.isEmpty())
        {
            // This cast assumes every non-empty item in this group holds a GemItem.
            GemItem gem = (GemItem) itemUI.getDataContext();
            if (!gem.isMaxLevel())
                actionable = true;
        }
        return actionable;
    }

    protected void selectedOneToAction(final MyItemUI itemUI)
    {
        // The item's move texture is drawn as the group's output texture while it travels. The
        // completion callback clears it and also clears the moving flag that is set at the end of
        // this method.
        setRenderOutTex(itemUI.getItemMoveTexture().getTexture(), 0);
        MoveAction moveAction = itemUI.createSwitchMoveAction(targetX, targetY);
        moveAction.bindCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // The texture is moved back onto the item's own position, so the next animation
                // starts from the slot.
                itemUI.getItemMoveTexture().setPosition(itemUI.getActualX(), itemUI.getActualY());
                viewUICallback.excute(itemUI);
                setRenderOutTex(null, 0);
                setChildMoving(false);
            }
        });
        itemUI.getItemMoveTexture().setAction(moveAction);
        itemUI.getItemMoveTexture().startAction();

        setChildMoving(true);
    }

    /**
     * x and y are the point that the move animation travels to.
     */
    public void setViewUICallback(Callback viewCallback, float x, float y)
    {
        this.viewUICallback = viewCallback;
        this.targetX = x;
        this.targetY = y;
    }
}
