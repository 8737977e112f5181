/*
 * Shows a jump-animated resource number with an optional icon to its left. A static
 * initiate(barHeight) call derives the icon and font sizes shared by every ResourceItem and
 * ResourceFloatItem, so it must run before any item is built. flyEffect sends a drop line from a
 * touch point to the icon, or to the number itself when there is no icon.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.items.DropItemLine;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.JumpNumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

/**
 * Resource number with an optional icon.
 */
public class ResourceItem extends JumpNumberUI
{
    /**
     * Captured when the class is initialized, so CityUI.smallFont must be set before ResourceItem
     * is first used.
     */
    private static AltasFont font = CityUI.smallFont;
    /**
     * Tint applied to every number built by inititateJumpNumberUI.
     */
    static float r = 1;
    static float g = 1;
    static float b = 1;

    static float iconHeight;
    static int fontHeight;
    static int fontWidth;
    static int fontMargin;

    private SpriteUI iconUI;
    private int headResId;
    private int tailResId;

    public static void initiate(float barHeight)
    {
        iconHeight = barHeight;
        // Example: barHeight 60 gives fontHeight (int)31.8 = 31. With a width/height rate of 0.5,
        // fontWidth is (int)15.5 = 15 and fontMargin is (int)11.85 = 11.
        fontHeight = (int)(iconHeight * 0.53f);
        fontWidth = (int)(fontHeight * font.getWidthHeightRate());
        fontMargin = (int)(fontWidth * 0.79f);
    }

    static void inititateJumpNumberUI(JumpNumberUI numberUI, int numMaxCount, SpriteUI iconUI, int iconResId)
    {
        // The text has room for numMaxCount digits.
        LeftAlignedNumberText numberText = new LeftAlignedNumberText(numMaxCount);
        numberText.initiate(font.getTextBuilder(), fontWidth, fontHeight, fontMargin);
        numberUI.setTexture(numberText);
        numberUI.setColor(r, g, b, 1);

        if (iconUI != null)
        {
            iconUI.initiateByWidth(iconResId, iconHeight);
            // Places the icon left of the number by 0.6 of its width, raised by 0.08 of its
            // height.
            iconUI.setPosition(-0.6f * iconUI.getWidth(), 0.08f * iconUI.getHeight());
            numberUI.addChild(iconUI);
        }
    }

    public ResourceItem(int numMaxCount, int iconResId, int headResId, int tailResId)
    {
        super(8);
        // A non-positive icon id means no icon. iconUI stays null, and the shared setup skips the
        // icon step.
        if (iconResId > 0)
            iconUI = new SpriteUI();
        inititateJumpNumberUI(this, numMaxCount, iconUI, iconResId);
        this.headResId = headResId;
        this.tailResId = tailResId;
    }

    @Override
    public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
    {
        super.updateActualPosition(parentActualX, parentActualY - 0.6f * fontHeight, parentActualAngle);
    }

    public void flyEffect(float touchWorldX, float touchWorldY, int number)
    {
        float left = 0;
        float bottom = 0;
        // Without an icon, the fly effect targets the number's own position.
        if (iconUI != null)
        {
            left = iconUI.getActualX();
            bottom = iconUI.getActualY();
        }
        else
        {
            left = getActualX();
            bottom = getActualY();
        }

        DropItemLine.flyEffect(touchWorldX, touchWorldY, number, left, bottom, headResId, tailResId);
    }

    @Override
    public void setColor(float r, float g, float b, float a)
    {
        super.setColor(r, g, b, a);
        if (iconUI != null)
            iconUI.setColor(1);
    }

    public float getPixelRate()
    {
        // Falls back to 1 when there is no icon.
        return iconUI != null ? iconUI.getPixelRate() : 1;
    }

}
