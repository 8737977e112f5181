/*
 * Builds one card back inside a holder node placed at the viewport centre, sized to a single
 * CardViewGroup slot and enlarged by CardsAnimation.CardScale. The picture is offset from the
 * holder by half its width and minus half its height, and the getters expose that offset so
 * callers can place the picture itself.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.SpriteUI;

public class CardSprite  extends AbstractUI {

    private SpriteUI background;
    
    public CardSprite()
    {
        background = new SpriteUI();
        background.initiateByWidth(R.array.altas10_cardback, CardViewGroup.cardViewWidth * GraphicsManager.viewportWidth());
        background.setScale(CardsAnimation.CardScale);
        background.setPosition(background.getWidth() / 2, -background.getHeight() / 2);
        addChild(background);
        
        setPosition(GraphicsManager.viewportWidth(0.5f), GraphicsManager.viewportHeight(0.5f));
    }
    
    public float getCardOffsetX()
    {
        return background.getRelativeX();
    }

    public float getCardOffsetY()
    {
        return background.getRelativeY();
    }
}
