/*
 * Fixed skill slot showing the hero's unique spell, taken from the finance data when the slot is
 * built. It draws only while it holds an item. Its drag and switch handling is disabled, and it
 * always reports not disabled and not fixable. Its equipped flag is stored in esUIData without
 * calling the base behaviour.
 */
package com.brarotra.fantasyland.hero.edit;

import com.brarotra.fantasyland.configs.war.misc.ItemMisc.HeroItemUIType;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.heroitem.HeroUIGroupBase;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;

import javax.microedition.khronos.opengles.GL10;

public class HeroUniqueSpellUI extends HeroEditTopUI
{
    public HeroUniqueSpellUI(HeroUIGroupBase parentGroup)
    {
        // The spell item is read once, here. Later changes in the finance data do not reach this
        // slot unless its data context is set again.
        super(HeroItemHelper.instance.getFinanceData().getHeroUniqueSpell(), parentGroup, HeroItemUIType.skill);
    }

    @Override
    public void render(GL10 gl, float dt)
    {
        // With no data context, nothing is drawn, not even a placeholder.
        if (dataContext != null)
            super.render(gl, dt);
    }

    @Override
    public void setItemEquiped(boolean isEquiped)
    {
        // Only esUIData's equipped flag changes. The base class's setItemEquiped is not called.
        esUIData.setEquiped(isEquiped);
    }

    /**
     * Left empty, so drag gestures never move this slot.
     */
    @Override
    public void dragMove(float dis, float dir)
    {
    }

    @Override
    protected boolean isSwitchAble(MyItemUI drift)
    {
        // Rejects every dragged item, so nothing can be swapped into this slot.
        return false;
    }

    @Override
    public boolean isItemDisable()
    {
        return false;
    }

    @Override
    public boolean isItemFixable() {
        return false;
    }
}
