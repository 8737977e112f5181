/*
 * Equipment grid, six items per row, in which tapping an item hands it to the view callback. If
 * the item is non-empty and differs from the last one tapped, its texture is first animated to the
 * target point and the callback fires when the move ends. An empty slot is passed to the callback
 * at once and becomes the active UI. updateChildrenData rebinds the slots and clears both the
 * active and switch selections.
 */
package com.brarotra.fantasyland.gem.edit;

import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.heroitem.HeroStorageUIGroup;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;

import java.util.List;

public class EquipWithGemGroup extends HeroStorageUIGroup
{
    private MyItemUI preTapUI;
    private Callback viewUICallback;
    private float targetX;
    private float targetY;

    public EquipWithGemGroup()
    {
        super(HeroItemHelper.HeroViewType.EquipDecoNoOrder, 0);
        itemCountPerLine = 6;
    }

    @Override
    public void updateDataByPage()
    {
        super.updateDataByPage();
        preTapUI = null;
    }

    @Override
    public void updateChildrenData(int dataIndex, List<BattleItem> datas)
    {
        if (children != null)
        {
            for (int i = dataIndex; i < children.length; i++)
                children[i].setDataContext(null);

            if (datas != null)
            {
                int i = 0;
                for (BattleItem data : datas)
                {
                    children[i++].setDataContext(data);
                }
            }
        }

        // Both selections are dropped, because the slots they pointed to may now hold other data.
        activeUI = switchUI = null;
    }

    @Override
    public void touchDown(float x, float y)
    {
        super.touchDown(x, y);
        if (activeUI != null)
        {
            selectOneToAttach(activeUI);
            // activeUI is cleared only after a touch has landed on an item; touches that miss
            // leave it as super.touchDown set it.
            activeUI = null;
        }
    }

    private void selectOneToAttach(final MyItemUI itemUI)
    {
        if (!itemUI.isEmpty())
        {
            // A repeated tap on the same non-empty item does nothing. An empty slot, by contrast,
            // fires the callback on every tap.
            if (preTapUI != itemUI)
            {
                preTapUI = itemUI;
                setRenderOutTex(itemUI.getItemMoveTexture().getTexture(), 0);
                MoveAction moveAction = itemUI.createSwitchMoveAction(targetX, targetY);
                moveAction.bindCallback(new Callback()
                {
                    @Override
                    public void excute(UI ui)
                    {
                        // When the move ends, the texture is put back on the slot before the
                        // callback runs, and then the animation state is cleared.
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
        }
        else
        {
            // Empty slots skip the animation: the callback gets the slot straight away, and the
            // slot is remembered as both the last tap and the active UI.
            viewUICallback.excute(itemUI);
            preTapUI = itemUI;
            setActiveUI(itemUI);
        }
    }

    /**
     * x and y are the destination of the move animation for non-empty items.
     */
    public void setViewUICallback(Callback viewCallback, float x, float y)
    {
        this.viewUICallback = viewCallback;
        this.targetX = x;
        this.targetY = y;
    }
}
