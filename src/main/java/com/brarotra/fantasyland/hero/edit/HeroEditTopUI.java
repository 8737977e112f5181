/*
 * Base for the item slots along the top of the hero edit screen, which also records each slot's UI
 * type. takeOffEquip unequips the slot's item: it updates the data at once, then animates the item
 * texture toward the item's place in the page. When the move ends, a callback hands the item back
 * to the page entry that owns it and makes this slot active again.
 */
package com.brarotra.fantasyland.hero.edit;

import com.brarotra.fantasyland.configs.war.misc.ItemMisc.HeroItemUIType;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.heroitem.HeroItemUIBase;
import com.brarotra.fantasyland.ui.heroitem.HeroUIGroupBase;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;

public class HeroEditTopUI extends HeroItemUIBase
{
    /**
     * True for this class and its subclasses, such as the equipment slot and the unique-spell
     * slot.
     */
    public static boolean isEditTopUI(MyItemUI mui)
    {
        return (mui instanceof HeroEditTopUI);
    }

    public HeroEditTopUI(BattleItem item, HeroUIGroupBase parentGroup, HeroItemUIType type)
    {
        super(item, parentGroup);
        setUIType(type);
    }

    /**
     * The order matters. The texture is handed to the parent's render-out slot 0 and the UI enters
     * the drift state. Only then is the item unequipped in data, which happens before the
     * animation starts.
     */
    protected void takeOffEquip()
    {
        parentGroup.setRenderOutTex(itemTexture.getTexture(), 0);
        toDriftState();
        // The item is captured as final, because the callback runs after this slot's data context
        // has been cleared.
        final BattleItem heroItem = getDataContext();
        // unequip the item in the data
        HeroItemHelper.instance.SwitchHeroEquipSkill(heroItem, null);

        Vector2 targetPoint = parentGroup.getChildPositionInPage(heroItem, heroItem.getPosition());
        MoveAction moveAction = createSwitchMoveAction(targetPoint.X, targetPoint.Y);
        // The page entry tied to this slot is looked up now. It may be null, which the callback
        // checks before using it.
        final HeroItemUIBase orgUI = (HeroItemUIBase) parentGroup.getChildByKey(this);

        moveAction.bindCallback(new Callback()
        {
            @Override
            public void excute(UI action)
            {
                // Once the move finishes, the slot is emptied, and its texture snaps back to the
                // slot's own coordinates after being moved away. Both render-out slots are
                // cleared, and the item is returned to its page entry and marked as not equipped.
                setDataContext(null);
                itemTexture.setPosition(getActualX(), getActualY());
                parentGroup.setRenderOutTex(null, 0);
                parentGroup.setRenderOutTex(null, 1);
                if (orgUI != null) {
                    orgUI.setDataContext(heroItem);
                    orgUI.setItemEquiped(false);
                }
                parentGroup.setActiveUI(HeroEditTopUI.this);
            }
        });

        // The action must be set on the texture before startAction, because the callback bound
        // above is part of that action.
        itemTexture.setAction(moveAction);

        itemTexture.startAction();
    }
}
