/*
 * Points a tutorial arrow at the confirm button of a war preparation screen. Only an
 * army-layout-changed message can start it, and only if the button can be found at that moment.
 * updatePosition caches the button and places the arrow on it, and finish clears the cache.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.scenes.WarSceneBase;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class WarConfirmArrowStep extends ArrowStep {
	private ScaleButton confirmButton;
    private final PrepareLayoutData.LayoutType layoutType;
    private final Class<? extends WarSceneBase> sceneClass;

	public WarConfirmArrowStep(Class<? extends WarSceneBase> sceneClass, PrepareLayoutData.LayoutType layoutType) {
		super();
        this.sceneClass = sceneClass;
        this.layoutType = layoutType;
	}

	@Override
	public boolean canStart(Message msg) {
		// Any other message returns false without looking for the button.
		switch (msg.what) {
	    	case MyProtocal.message_armylayout_changed:
	    		return getTarget() != null;
	    	default:
	    		return false;
		}
	}
	
	@Override
	public void start() {
		updatePosition();
		super.start();
	}
	
	@Override
	public void finish() {
		super.finish();
		confirmButton = null;
	}

	@Override
	public boolean updatePosition() {
		if (confirmButton == null)
			confirmButton = getTarget();
		if (confirmButton != null) {
			setTargetPosition(confirmButton);
			return true;
		}
		return false;
	}

	/**
	 * Needs no open dialog, MainActivity, and a current scene of exactly sceneClass. A non-null
	 * layoutType casts the scene to WarSetLayoutScene, so it should only be paired with that class
	 * or a subclass. That scene's layout type must then equal layoutType.
	 */
	private ScaleButton getTarget() {
		if (TipsManager.inRightScene(sceneClass)) {
			WarSceneBase scene = (WarSceneBase) SceneManager.instance.getCurrentScene();
			if (layoutType != null) {
                WarSetLayoutScene setLayoutScene = (WarSetLayoutScene) scene;
				if (!setLayoutScene.getInfoData().type.equals(layoutType)) {
					return null;
				}
			}
			
			WarPrepareBaseUI ui = scene.getWarManager().getPrepareUI();
			// The button is returned only when the prepare UI exists and reports the remove-army
			// button active; otherwise the step has no target.
			return (ui != null && ui.isRemoveArmyButtonActive()) ? ui.getConfirmButton() : null;
		}
		
		return null;
	}
}
