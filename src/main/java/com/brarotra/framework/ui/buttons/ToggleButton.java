/*
 * A scale button that switches between a selected and an unselected texture each time it is
 * triggered. It can also carry a content sprite as a child, which is kept inside the button's
 * bounds. The initiateBy methods size the button from its current texture, and apply that texture
 * first if there is no sprite yet. setSize refits the content sprite on every resize.
 */
package com.brarotra.framework.ui.buttons;

import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.ITexture;

public class ToggleButton extends ScaleButton
{
    /**
     * Starts false, so the first texture applied through select or an initiateBy method is the
     * unselected one.
     */
    private boolean isSelected;
    private int unSelectedResId;
    private int selectedResId;
    private SpriteUI contentSprite;

    public ToggleButton(int unSelectedResId, int selectedResId)
    {
        this.unSelectedResId = unSelectedResId;
        this.selectedResId = selectedResId;
    }

    public ToggleButton(int contentResId, int unSelectedResId, int selectedResId)
    {
        contentSprite = new SpriteUI();
        contentSprite.setTexId(contentResId);
        addChild(contentSprite);
        this.unSelectedResId = unSelectedResId;
        this.selectedResId = selectedResId;
    }

    public void select(boolean isSelected)
    {
        this.isSelected = isSelected;
        setTexId(isSelected ? selectedResId : unSelectedResId);
    }

    public void initiateByHeight(float height)
    {
        // select applies the current state's texture; the second check skips sizing if sprite is
        // still null after that.
        if (sprite == null)
            select(isSelected);
        if (sprite != null)
        {
            sprite.setHeightConstrainProportion(height);
            // The width is read back from the sprite after it keeps the texture's proportions at
            // the given height, so the button matches the texture's aspect ratio.
            setSize(sprite.getWidth(), height);
        }
    }

    public void initiateByWidth(float width)
    {
        if (sprite == null)
            select(isSelected);
        if (sprite != null)
        {
            sprite.setWidthConstrainProportion(width);
            setSize(width, sprite.getHeight());
        }
    }

    public void initiateByPixelRate(float pixelRate)
    {
        if (sprite == null)
            select(isSelected);
        if (sprite != null)
        {
            sprite.setSizeByPixelScale(pixelRate);
            setSize(sprite.getWidth(), sprite.getHeight());
        }
    }

    @Override
    public void setSize(float width, float height)
    {
        super.setSize(width, height);

        // The content sprite is fitted to 80% of the button: a 100x50 button gives at most 80x40,
        // constraining width for textures wider than the box's ratio and height for others.
        if (contentSprite != null)
        {
            final float rate = 0.8f;
            float maxContentWidth = width * rate;
            float maxContentHeight = height * rate;
            ITexture texture = contentSprite.getTexture().getTexture();
            // Compares aspect ratios by cross-multiplying instead of dividing. A 200x50 texture in
            // an 80x40 box gives 200*40=8000 > 50*80=4000, so the width is set to 80 and the
            // height follows at 20.
            if (texture.getAltasWidth() * maxContentHeight > texture.getAltasHeight() * maxContentWidth)
                contentSprite.setWidthConstrainProportion(maxContentWidth);
            else
                contentSprite.setHeightConstrainProportion(maxContentHeight);
        }
    }

    public boolean isSelected()
    {
        return isSelected;
    }

    @Override
    protected void onTriggered()
    {
        // The selection switches before super.onTriggered runs, so anything it invokes already
        // sees the new state.
        select(!isSelected);
        super.onTriggered();
    }
}
