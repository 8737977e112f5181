/*
 * Equipment slot on the hero edit screen that draws a placeholder icon for its slot type while it
 * holds no item, and draws the item normally once filled. A static table picks the icon atlas for
 * each slot type. The constructor loads that icon, updateActualPosition keeps it aligned with the
 * slot, and render chooses between the icon and the item.
 */
package com.brarotra.fantasyland.hero.edit;

import com.brarotra.fantasyland.configs.war.misc.ItemMisc.HeroItemUIType;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.ui.heroitem.HeroUIGroupBase;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class HeroEditEquipTopUI extends HeroEditTopUI
{
    /**
     * Shared by every instance, it maps slot types to icon atlas arrays. Types without an entry,
     * such as skill, get no placeholder loaded.
     */
    public static HashMap<HeroItemUIType, Integer> itemTypeMap = new HashMap<HeroItemUIType, Integer>();
    static
    {
        itemTypeMap.put(HeroItemUIType.cloth, R.array.altas9_icon_cloth);
        itemTypeMap.put(HeroItemUIType.pants, R.array.altas9_icon_pans);
        itemTypeMap.put(HeroItemUIType.shoe, R.array.altas9_icon_shoes);
        itemTypeMap.put(HeroItemUIType.weapon, R.array.altas9_icon_weapon);
        itemTypeMap.put(HeroItemUIType.helmet, R.array.altas9_icon_helmet);
        itemTypeMap.put(HeroItemUIType.decorate, R.array.altas9_icon_ring);
        itemTypeMap.put(HeroItemUIType.decorate, R.array.altas9_icon_ring);
    }

    public HeroEditEquipTopUI(BattleItem item, HeroUIGroupBase parentGroup, HeroItemUIType type)
    {
        super(item, parentGroup, type);

        // The sprite is initiated only for mapped types, at the slot's square UISize. Any other
        // type leaves it uninitiated.
        if (itemTypeMap.containsKey(type))
            itemTypeUI.initiate(itemTypeMap.get(type), UISize, UISize);
    }

    @Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentAngle)
    {
        // The parent position is applied first, so getActualX/getActualY already hold the new
        // coordinates when the icon follows them.
        super.updateActualPosition(parentActualX, parentActualY, parentAngle);
        itemTypeUI.setPosition(getActualX(), getActualY());
    }

    @Override
    public void render(GL10 gl, float dt)
    {
        // An empty slot draws only the placeholder icon. A filled slot falls through to the normal
        // item rendering.
        if (isEmpty())
            itemTypeUI.render(gl, dt);
        else
            super.render(gl, dt);
    }

    /**
     * This field initializer runs after super(...) returns and before the constructor body, so the
     * constructor can already call initiate on it.
     */
    private SpriteUI itemTypeUI = new SpriteUI();
}
