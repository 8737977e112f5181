/*
 * A building whose upgrade action opens the hero item decomposition scene instead of raising a
 * level, while it always reports that an upgrade is allowed and available.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.HeroItemDecomposeScene;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;

public class AlchemyLab extends BuildingItem {
	protected AlchemyLab(GlobalType type, int level, City city) {
		super(type, level, city);
	}

	@Override
	public boolean couldUpgrade() {
		return true;
	}

	@Override
	public boolean hasLevelToUpgrade() {
		return true;
	}

	@Override
	public void upgrade() {
		// Only posts a scene change event; the building's level is left untouched.
		EventManager.instance.postEvent(new ChangeSceneEvent(HeroItemDecomposeScene.class));
	}
}
