/*
 * Shows a ring of action buttons over a selected city building and picks the button set from the
 * building's type: adventure modes, ship gambling, or alliance dock. show() releases any item
 * already held, rebuilds the buttons only when the type changes, then begin() marks the new item
 * captured and places the ring at its screen position. finish() releases the item. render() moves
 * the ring whenever the camera has moved. Every button callback releases the item before it starts
 * a scene, activity or dialog.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceDockActivity;
import com.brarotra.fantasyland.activities.gamble.GambleActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.AdventureScene;
import com.brarotra.fantasyland.ui.CircleUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class NewStoryEntryUI extends CircleUI 
{
	/**
	 * Type whose buttons are loaded now; show() compares its id with the new item's to skip
	 * rebuilding.
	 */
	private GlobalType buildingType;
	/**
	 * Item the ring is attached to; it is captured while the ring shows and is null after
	 * finish().
	 */
	private Item current;
	/**
	 * Each initializer reassigns these fields, and only the adventure set assigns thirdButton.
	 */
	private ItemButton singleButton;
	private ItemButton doubleButton;
	private ItemButton thirdButton;
	
	public NewStoryEntryUI(float height)
	{
		super(R.array.altas1_building_circle, height);
	}
	
	private void initializeAdventureButtons(float size)
	{
		// Clearing the capture first means the building is no longer held once the adventure scene
		// is tried.
		singleButton = createButton(size, R.array.altas3_adven_h1, createCallback(new UICommandEvent(){
			@Override
			public void run()
			{
				if(current != null)
					current.setCaptured(false);
				AdventureScene.tryStartAdventure(AdventureData.AdventureMode.SingleHero);
			}
		}));
		singleButton.setAvailableVerifier(new Verifier(){
			public boolean isTrue()
			{
				return true;
			}

			@Override
			public float getColor()
			{
				// isTrue always returns true, so only the tint follows the level gate: 1.0 once
				// the player's level reaches instance_open_level, else 0.7. For example, level 5
				// against an opening level of 8 gives 0.7.
				return DataManager.instance.getLevel() >= ParamsConfig.instance_open_level ? 1.0f : 0.7f;
			}
		});
		
		doubleButton = createButton(size, R.array.altas3_adven_h2, createCallback(new UICommandEvent() {
			@Override
			public void run() 
			{
				if(current != null)
					current.setCaptured(false);
				AdventureScene.tryStartAdventure(AdventureData.AdventureMode.DoubleHero);
			}
		}));
		doubleButton.setAvailableVerifier(new Verifier(){
			public boolean isTrue()
			{
				return true;
			}

			@Override
			public float getColor()
			{
				// Any adventure level other than -1 for double-hero mode in the current city gives
				// full tint.
				return DataManager.instance.getCurrentCityData().getCurrentAdventureLevel(AdventureData.AdventureMode.DoubleHero) != -1 ? 1.0f : 0.7f;
			}
		});
		
		thirdButton = createButton(size, R.array.altas3_adven_h3, createCallback(new UICommandEvent() {
			@Override
			public void run() 
			{
				if(current != null)
					current.setCaptured(false);
				AdventureScene.tryStartAdventure(AdventureData.AdventureMode.ProtectFlag);
			}
		}));
		thirdButton.setAvailableVerifier(new Verifier(){
			public boolean isTrue()
			{
				return true;
			}

			@Override
			public float getColor()
			{
				return DataManager.instance.getLevel() >= ParamsConfig.ins_prot_openlv ? 1.0f : 0.7f;
			}
		});
		
		// Buttons are added in a different order from the one they were created in.
		addButton(doubleButton);	
		addButton(thirdButton);	
		addButton(singleButton);		
	}
	
	private void initializeShipButtons(float size)
	{
		singleButton = createButton(size, R.array.altas3_ship_res, createCallback(new UICommandEvent() {
			@Override
			public void run()
			{
				if(current != null)
					current.setCaptured(false);
				GambleActivity.tryStartGambleActivity(true);
			}
		}));
		singleButton.setAvailableVerifier(new Verifier(){
			public boolean isTrue()
			{
				return true;
			}

			@Override
			public float getColor()
			{
				// Both ship buttons share the gamble_open_level gate; the boolean passed to
				// tryStartGambleActivity is the only difference between them.
				return DataManager.instance.getLevel() >= ParamsConfig.gamble_open_level ? 1.0f : 0.7f;
			}
		});
		
		doubleButton = createButton(size, R.array.altas3_ship_act, createCallback(new UICommandEvent() {
			@Override
			public void run()
			{
				if(current != null)
					current.setCaptured(false);
				GambleActivity.tryStartGambleActivity(false);
			}
		}));
		doubleButton.setAvailableVerifier(new Verifier(){
			public boolean isTrue()
			{
				return true;
			}

			@Override
			public float getColor()
			{
				return DataManager.instance.getLevel() >= ParamsConfig.gamble_open_level ? 1.0f : 0.7f;
			}
		});
		
		addButton(doubleButton);
		addButton(singleButton);
	}
	
	private void initializeDockButtons(float size)
	{
		// Dock buttons set no verifier.
		singleButton = createButton(size, R.array.altas3_building_ship, createCallback(new UICommandEvent() {
			@Override
			public void run() {
				if(current != null)
					current.setCaptured(false);
				HandlerActivity.postStartActivity(AllianceDockActivity.class);
			}
		}));

		doubleButton = createButton(size, R.array.altas3_building_seawar, createCallback(new UICommandEvent() {
			@Override
			public void run() {
				if(current != null)
					current.setCaptured(false);
				HandlerActivity.postShowDialog(423);
			}
		}));
		
		addButton(singleButton);
		addButton(doubleButton);
	}
	
	public void show(Item item)
	{
		// The previous item is released first, so this ring holds at most one captured item.
		if(current != null)
		{
			current.setCaptured(false);
			current = null;
		}
		current = item;
		// item must be non-null because its type is read here. A matching type id keeps the
		// existing buttons and only re-attaches the ring.
		if(buildingType != null && buildingType.getId() == item.getType().getId())
		{
			begin();
			return;
		}
		
		buildingType = item.getType();
		// Otherwise the old buttons are dropped and a fresh set is built at 90% of getPixelRate().
		buttons.clear();
		float size = getPixelRate() * 0.9f;
		switch (buildingType)
		{
		case ship:
			initializeShipButtons(size);
			break;
		case adventure:
			initializeAdventureButtons(size);
			break;	
		case allidock:
			initializeDockButtons(size);
			break;
		default:
			// Other types return with the buttons cleared and current set but not captured;
			// render() then draws nothing.
			return;
		}
			
		begin();
	}
	
	@Override
	public void begin()
	{	
		// begin() does nothing without an item.
		if(current != null)
		{
			current.setCaptured(true);
			// The position is set before super.begin(), so the ring starts at the item.
			updatePosition();
			super.begin();	
		}			
	}
	
	@Override
	public void finish()
	{
		if(current != null)
		{
			current.setCaptured(false);
			current = null;
		}		
		super.finish();
	}
	
	@Override
	public void render(GL10 gl, float deltaTime) 
	{
		// An empty button list, as left for unsupported types, skips drawing entirely.
		if(buttons.isEmpty())
			return;

		// Need to flush all sprites first.
		Sprite2D.flush(true);
		
		// The position is only recomputed when the camera has moved.
		if(CityManipulator.camera.isMoved())
			updatePosition();
		super.render(gl, deltaTime);
	}
	
	public void updatePosition()
	{
		Vector3 pos = CityManipulator.camera.worldToScreen(current.getPosition());
		// The ring is offset from the item's screen point by 20% of height; with height 100, Y is
		// reduced by 20.
		setPosition(pos.X, pos.Y - height * 0.2f);
	}
}
