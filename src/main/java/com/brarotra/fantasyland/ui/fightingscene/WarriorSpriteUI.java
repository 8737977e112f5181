/*
 * Sprite widget for a warrior whose texture color is set as a single float; the constructor
 * ignores its type.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.ui.SpriteUI;

public class WarriorSpriteUI extends SpriteUI {

	public WarriorSpriteUI(GlobalType type)
	{	
	}
	
	public void setRenderColor(float color)
	{
		getTexture().setColor(color);
	}
}
