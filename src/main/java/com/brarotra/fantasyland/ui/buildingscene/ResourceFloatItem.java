/*
 * A floating resource number that always carries an icon. It shares its number and icon setup with
 * ResourceItem, and plays a fly effect from a touch point to that icon.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.items.DropItemLine;
import com.brarotra.framework.ui.JumpFloatNumberUI;
import com.brarotra.framework.ui.SpriteUI;

/**
 * Float resource.
 */
public class ResourceFloatItem extends JumpFloatNumberUI
{
    private SpriteUI iconUI = new SpriteUI();
    private int headResId;
    private int tailResId;

    public ResourceFloatItem(int numMaxCount, int iconResId, int headResId, int tailResId)
    {
        // Builds the number text through ResourceItem's static helper, so ResourceItem.initiate
        // must have set the font metrics first.
        super(8);

        ResourceItem.inititateJumpNumberUI(this, numMaxCount, iconUI, iconResId);
        this.headResId = headResId;
        this.tailResId = tailResId;
    }

    @Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
    {
        // Draws 0.6 font heights below the parent position, the same offset ResourceItem uses.
        super.updateActualPosition(parentActualX, parentActualY - 0.6f * ResourceItem.fontHeight, parentActualAngle);
    }

    public void flyEffect(float touchWorldX, float touchWorldY, int number)
    {
        DropItemLine.flyEffect(touchWorldX, touchWorldY, number, iconUI.getActualX(), iconUI.getActualY(), headResId,
                tailResId);
    }

    @Override
    public void setColor(float r, float g, float b, float a)
    {
        super.setColor(r, g, b, a);
        // The icon stays at full color whatever tint is applied to the number.
        iconUI.setColor(1);
    }
}
