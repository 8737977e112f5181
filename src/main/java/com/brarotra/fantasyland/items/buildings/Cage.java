/*
 * A jail building whose state depends on the army data. When a territory is stored under this
 * jail's key, it shows a CageIdol prisoner, and that idol decides whether produce, upgrade and
 * sell are allowed. An empty, idle cage plays fireworks and a mesh twist every few seconds. The
 * idle UI shows a timer or a wait button for an attack journey tied to the jail. The action
 * methods hand off to dialogs, activities or a city visit through HandlerActivity.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.conquer.ConquerActivity;
import com.brarotra.fantasyland.activities.letters.LettersActivity;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Territory;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.meshdisorder.MeshTwister;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.ui.buildingscene.TimerUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

class Cage extends BuildingItem
{
	private static final float waitingTime = 3.0f;
	private CageIdol idol;

	/**
	 * Starts between -3 and 0, so the first firework comes after 0 to 3 seconds and later ones at
	 * least 3 seconds apart.
	 */
	private float time = -MathUtils.random(waitingTime);
	private Fireworks fireworks;
	
	protected Cage(GlobalType type, int index, City city)
	{
		super(type, index, city);
		fireworks = new Fireworks();
	}

	@Override
	public void renderModel(GL10 gl, float elapsedTime)
	{
		// Moving, occupied or non-idle cages draw the plain mesh, and the firework timer pauses.
		// During a twist the timer also pauses.
		if (isMoving || idol != null || !Status.Idle.equals(getStatus()))
			mesh.render();
		else if (isMeshDisording())
			currentMeshDisorder.render(mesh, gl, elapsedTime);
		else
		{
			mesh.render();
			time -= elapsedTime;
			// After falling below -waitingTime the timer resets to 0. It then fires fireworks from
			// the cage position and starts the mesh twist.
			if (time < -waitingTime)
			{
				time = 0;
				fireworks.initiate(new Vector3(0.0f, 4.0f, 0.0f), position, 0.5f, 3.0f);
				startTwist();
			}
		}

		// The idol and fireworks are queued into the effects layer rather than drawn here.
		renderChildren(gl, elapsedTime);
		if (idol != null)
			Effects3dLayer.instance.queueRender(idol);
		if (fireworks.isLive())
			Effects3dLayer.instance.queueRender(fireworks);
	}

	@Override
	protected void setIdleStatusUI()
	{
		// Removes the previous status UI before the new one is built.
		clearChildren();

		// An occupied jail gets a fresh idol showing its idle animations.
		Territory territory = city.getData().getArmyData().tryGetTerritoryByJailKey(getKey());
		if (territory != null)
		{
			createIdol(territory);
			idol.prepareForIdle();
		}
		else
		{
			// An empty jail drops its idol, then looks for an attack journey tied to this jail;
			// with none, no idle UI is added.
			idol = null;
			final ConquerJourney journey = DataManager.instance.getArmyData().getAttackJourneyByJailKey(getKey());
			if (journey == null)
				return;

			if (journey.isInProcess())
			{
				// When the timer finishes, conquer data is synced with the server.
				TimerUI timerUI = cityUI.addTimer(this, journey, new Runnable()
				{
					public void run()
					{
						DataManager.instance.serverSyncConquer(HandlerActivity.currentActivity(), null);
					}
				});

				SpriteUI sprite = new SpriteUI();
				sprite.initiateByHeight(R.array.altas3_fight, timerUI.getHeight() * 2.5f);
				// Places the fight icon above the timer. A timer 40 high with an icon 100 high
				// gives y = 70.
				sprite.setPosition(0, (timerUI.getHeight() + sprite.getHeight()) * 0.5f);
				sprite.stopHitTest();
				timerUI.addChild(sprite);
			}
			else if (journey.isWaiting())
			{
				// For a waiting journey, the button opens the war view in waiting-for-friend mode.
				SpriteUI view = cityUI.addFloatButtonOnTop(R.array.altas1_wait_attack, this, new Callback()
				{
					public void excute(UI sender)
					{
						WarViewScene warView = new WarViewScene(null, null);

						WarViewScene.WarViewInfoData data = new WarViewScene.WarViewInfoData();
						data.viewType = WarViewScene.WarViewType.AttackWaitFriendView;
						data.leftBattleLayout = journey.battleLayout;
						data.conquerKey = journey.key;
						// A single battle segment means the friend has not joined yet, so the text
						// asks to wait; otherwise the friend is ready.
						if (data.leftBattleLayout.getSegmentsCount() == 1)
							data.infoText = UIUtility.getString(R.string.conquer_watifriend);
						else
							data.infoText = UIUtility.getString(R.string.conquer_friendready);
						warView.setWarViewInfoData(data);

						EventManager.instance.postEvent(new ChangeSceneEvent(warView));
					}

				});

				if (journey.getBattleLayout().getSegmentsCount() > 1)
				{
					SpriteUI icon = new SpriteUI();
					icon.initiateByHeight(R.array.altas1_happy, view.getHeight() * 0.2f);
					icon.setPosition(view.getWidth() * 0.5f - icon.getWidth(), -0.5f * view.getHeight() + +icon.getHeight());
				}
			}
		}
	}

	@Override
	protected void setProducingStatusUI()
	{
		// If producing is entered without an idol, one is built from the territory lookup before
		// it switches to the working animation.
		if (idol == null)
		{
			Territory territory = city.getData().getArmyData().tryGetTerritoryByJailKey(getKey());
			createIdol(territory);
			idol.prepareForWorking();
		}
		else
			idol.prepareForWorking();

		super.setProducingStatusUI();
	}

	@Override
	protected void setHarvestStatusUI()
	{
		if (idol != null)
		{
			idol.prepareForIdle();
		}
		super.setHarvestStatusUI();
	}

	@Override
	public boolean couldProduce()
	{
		// Producing and upgrading need a prisoner in the cage.
		return idol != null;
	}

	@Override
	public boolean couldUpgrade()
	{
		return idol != null;
	}

	@Override
	public boolean couldSpeedUp()
	{
		return false;
	}

	@Override
	public boolean couldSell()
	{
		if (idol != null)
			return false;

		// Selling needs an empty cage, more than one building of this type, and no attack journey
		// tied to this jail.
		return DataManager.instance.getBuildingCount(type) > 1 && DataManager.instance.getArmyData().getAttackJourneyByJailKey(getKey()) == null;
	}

	@Override
	public void produce()
	{
		// The jail key is stored as an extra before the dialog request is posted.
		HandlerActivity.putExtra("jail_k", getKey());
		HandlerActivity.postShowDialog(267);
	}

	@Override
	public void upgrade()
	{
		if (idol != null)
		{
			HandlerActivity.putExtra("user_k", idol.getUserKey());
			HandlerActivity.postShowDialog(257);
		}
	}

	@Override
	public void checkout()
	{
		// Checkout goes to letters when an attack journey uses this jail, to the prisoner's city
		// when occupied, and to the conquer screen with the jail key otherwise.
		ConquerJourney journey = DataManager.instance.getArmyData().getAttackJourneyByJailKey(getKey());
		if (journey != null)
			HandlerActivity.postStartActivity(LettersActivity.class);
		else if (idol != null)
		{
			DataManager.instance.serverChangeCity(HandlerActivity.currentActivity(), idol.getUserKey(), new CityVisitingScene());
		}
		else
		{
			HandlerActivity.putExtra("jail_k", getKey());
			HandlerActivity.postStartActivity(ConquerActivity.class);
		}
	}

	@Override
	public void dummy()
	{
		HandlerActivity.postShowDialog(389);
	}
	
	@Override
	public void setCaptured(boolean captured)
	{
		super.setCaptured(captured);
		if (captured && idol != null)
			idol.showToast();
	}
	
	@Override
	public void setPosition(float x, float y, float z)
	{
		super.setPosition(x, y, z);
		// Keeps the idol on the cage as the cage moves.
		if (idol != null)
			idol.setPosition(x, y, z);
	}

	@Override
	protected MeshTwister getMeshTwister()
	{
		// Created on first use and cached in meshTwister.
		if (meshTwister == null)
			meshTwister = new MeshTwister(4.0f);
		return meshTwister;
	}

	private void createIdol(Territory territory)
	{
		// The territory index is zero-based, and the idol shows it one-based.
		idol = new CageIdol(this, territory.getSlaveUserKey(), territory.getIndex() + 1, territory.getIcon(), territory.getName());
		idol.setPosition(position.X, position.Y, position.Z);
	}

}
