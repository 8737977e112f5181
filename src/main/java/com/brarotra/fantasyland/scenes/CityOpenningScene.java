/*
 * Opening scene for the player's current city, built on CityScene's fixed startup sequence. It
 * picks the camera target from the first castle building, if one exists, and hands CityOpenningUI
 * a two-clip camera route, the opening description strings and a start-tutorial label. The
 * callback it passes to the UI always moves to CityBuildingScene. It starts the tutorial only when
 * no tutorial step has started yet.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.ga.Tracker;
import com.brarotra.fantasyland.game.CameraRouting;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.manipulation.city.CityOpenningManipulator;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.buildingscene.CityOpenningUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class CityOpenningScene extends CityScene {
	public CityOpenningScene() {
		this(null, null);
	}

	public CityOpenningScene(Class<?> activityRestored, Class<?> sceneRestored) {
		super(GameManager.Mode.CityOpenning, activityRestored, sceneRestored);
	}

	@Override
	protected CityData getData() {
		return DataManager.instance.getCurrentCityData();
	}

	@Override
	protected CityManipulator createManipulator(City city, CityUI cityUI) {
		return new CityOpenningManipulator(city);
	}

	@Override
	protected CityUI createUI() {
		// These are fallback look-at coordinates, used only when getFirstBuilding returns null.
		// Note that the castle's Y position becomes the camera's Z target.
		float lookatX = -3f;
		float lookatZ = -8f;
		final BuildingData castleData = DataManager.instance.getFirstBuilding(GlobalType.castle);
		if (castleData != null) {
			lookatX = castleData.getPositionX();
			lookatZ = castleData.getPositionY();
		}

		// The route plays a change clip and then a rotation loop. In the change clip, start and
		// end use the same angle (0.75π), the same 0.64 value and the same look-at point, so only
		// 42 to 25.2 varies.
		CameraRouting cameraRouting = new CameraRouting(new CameraRouting.Clip[] {
				CameraRouting.Clip.createChange(0.75f * (float) Math.PI, 42f, 0.64f, lookatX, lookatZ, 0.75f * (float) Math.PI, 25.2f, 0.64f, lookatX, lookatZ, 0.1f),
				CameraRouting.Clip.creatRotationLoop(-(float) Math.PI * 0.25f, 0.2f) });

		// Posting the scene change comes first and happens on every run. The tutorial's first
		// step, the tracking event and the "StartTu" server log happen only when isStepStarted is
		// false.
		return new CityOpenningUI(cameraRouting, UIUtility.getStringArray(R.array.openning_des), UIUtility.getString(R.string.start_tutorial), new Runnable() {
			@Override
			public void run() {
				EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
				if (!TutorialManager.instance.isStepStarted()) {
					TutorialManager.instance.firstStep();
					Tracker.trackEvent("tutorial", "openning", "finish", 0);
					MyAsyncHttpRequest.log("StartTu");
				}
			}
		});
	}
}
