/*
 * Drives the ring of action buttons shown around a selected building in the city view. show()
 * releases any building it held before and shows a level badge only when the building's config
 * lists more than one upgrade. It then rebuilds the button list from the game mode and the
 * building's status, and begin() captures the building and places the ring at its screen position.
 * Most button callbacks run one action on the building and then call finish(), which releases the
 * building and posts a message with a null building. show() posts the same message type carrying
 * the building itself.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.produce.OneKeyRecruitActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityMovingScene;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.CircleUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.UI;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class ItemWorkingUI extends CircleUI
{
	/**
	 * The building the ring acts on, or null while it is closed; every callback and verifier
	 * checks for null before using it.
	 */
	private BuildingItem building;
	/**
	 * Badge showing the building's level, attached only for multi-level buildings.
	 */
	private LevelUI levelUI;

	private ItemButton moveButton;
	private ItemButton sellButton;
	private ItemButton upgradeButton;
	private ItemButton produceButton;
	private ItemButton checkoutButton;
	private ItemButton speedupButton;
	private ItemButton dummyButton;
	private ItemButton cancelButton;
	private ItemButton oneKeyRecruitButton;

	public ItemWorkingUI(float radius)
	{
		super(R.array.altas1_building_circle, radius);

		// Sizes scale with the pixel rate: buttons at 0.9 of it, the level badge at 0.8.
		float itemSize = getPixelRate() * 0.9f;
		levelUI = new LevelUI(getPixelRate() * 0.8f);
		// Puts the badge 4% past the negative half-extent, e.g. a width of 200 gives x = 200 *
		// -0.54 = -108.
		levelUI.setPosition(getWidth() * (-0.5f - 0.04f), getHeight() * (-0.5f - 0.04f));

		// 移动建筑
		moveButton = createButton(itemSize, R.array.altas3_building_move, createCallback(new UICommandEvent() {
			public void run()
			{
				// finish() runs even without a building, so the ring always closes.
				if (building != null)
				{
					// The building key travels as the "b_k" extra before the scene switches to the
					// moving scene.
					HandlerActivity.putExtra("b_k", building.getKey());
					EventManager.instance.postEvent(new ChangeSceneEvent(CityMovingScene.class));
				}
				finish();
			}
		}));
		moveButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				return building != null ? building.couldMove() : false;
			}

			public float getColor()
			{
				return 1f;
			}
		});

		// 出售建筑
		sellButton = createButton(itemSize, R.array.altas3_building_sell, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.sell();
				finish();
			}
		}));
		sellButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				return building != null ? building.couldSell() : false;
			}

			public float getColor()
			{
				return 1f;
			}
		});

		// 升级建筑
		upgradeButton = createButton(itemSize, R.array.altas3_building_update, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.upgrade();
				finish();
			}
		}));
		upgradeButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				if (building != null)
				{
					// Altar and cage need couldUpgrade(); other types only need a further level to
					// exist. They stay available, but getColor() dims them to 0.7 when
					// couldUpgrade() is false.
					switch (building.getType())
					{
					case altar:
					case cage:
						return building.couldUpgrade();
					}
					return building.hasLevelToUpgrade();
				}
				return false;
			}

			public float getColor()
			{
				return building != null && !building.couldUpgrade() ? 0.7f : 1f;
			}
		});

		// 生产建筑
		produceButton = createButton(itemSize, R.array.altas3_building_produce, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.produce();
				finish();
			}
		}));
		produceButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				return building != null ? building.couldProduce() : false;
			}

			public float getColor()
			{
				return 1f;
			}
		});

		// 结束生产，收获物品
		checkoutButton = createButton(itemSize, R.array.altas3_building_check, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.checkout();
				finish();
			}
		}));

		// 加速生产
		speedupButton = createButton(itemSize, R.array.altas3_building_speedup, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.speedup();
				finish();
			}
		}));
		speedupButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				return building != null ? building.couldSpeedUp() : false;
			}

			public float getColor()
			{
				return 1f;
			}
		});

		dummyButton = createButton(itemSize, R.array.altas3_building_alli, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.dummy();
				finish();
			}
		}));

		// 取消
		cancelButton = createButton(itemSize, R.array.altas3_cancel, createCallback(new UICommandEvent() {
			public void run()
			{
				if (building != null)
					building.cancel();
				finish();
			}
		}));
		cancelButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				return building != null ? building.couldCancel() : false;
			}

			public float getColor()
			{
				return 1f;
			}
		});
		
		// 快速招募
		oneKeyRecruitButton = createButton(itemSize, R.array.altas3_building_quick, createCallback(new UICommandEvent() {
			public void run()
			{
				// No finish() here, so the ring stays open while the recruit activity is started.
				if (building != null)
					HandlerActivity.postStartActivity(OneKeyRecruitActivity.class);
			}
		}));
		oneKeyRecruitButton.setAvailableVerifier(new CircleUI.Verifier() {
			public boolean isTrue()
			{
				// Availability depends only on the account: VIP and at least quick_produce_level,
				// whatever the building.
				UserAccount user = DataManager.instance.getUserAccount();
				return user.isVip() && user.getLevel() >= ParamsConfig.quick_produce_level;
			}

			public float getColor()
			{
				return 1f;
			}
		});
	}

	public BuildingItem getBuildingItem()
	{
		return building;
	}

	public void show(BuildingItem building)
	{
		// Releasing the old capture first leaves at most one building captured by this ring. A
		// null argument only does this and returns, leaving the buttons unchanged and posting no
		// message.
		if (this.building != null)
		{
			this.building.setCaptured(false);
			this.building = null;
		}
		if (building == null)
			return;

		this.building = building;
		// Rebuilt on every show so the buttons match the building's current status.
		buttons.clear();

		UpgradeConfig[] upgrades = ItemConfigs.instance.getItemConfig(building.getType()).upgrades;
		// A config with one upgrade entry, or none, removes the badge instead.
		if (upgrades != null && upgrades.length > 1)
		{
			int level = building.getData().getLevel();
			levelUI.setLevel(level);

			addChild(levelUI);
		}
		else
			removeChild(levelUI);

		// In neither mode no buttons are added, and render() then draws nothing.
		if (GameManager.instance.isBuildingMode())
			setBuildingButtons();
		else if (GameManager.instance.isMovingMode())
			setMovingButtons();

		// begin() needs this.building set so it can capture the building and position the ring.
		begin();

		sendMessage(building);
	}

	public ItemButton getCheckoutButton()
	{
		return checkoutButton;
	}

	public ItemButton getUpgradeButton()
	{
		return upgradeButton;
	}

	public ItemButton getProduceButton()
	{
		return produceButton;
	}

	public ItemButton getSpeedupButton()
	{
		return speedupButton;
	}

	private void setBuildingButtons()
	{
		ModelConfig modelConfig = this.building.getConfig().modelConfig;
		switch (this.building.getStatus())
		{
		case Idle:
			addProduceButton(modelConfig);
			// A castle also gets one-key recruit and lists move before checkout; other types list
			// checkout before move.
			if (building.getType().equals(GlobalType.castle))
			{
				addOneKeyRecruit(modelConfig);
				addMoveButton();
				addCheckoutButton(modelConfig);
			}
			else
			{
				addCheckoutButton(modelConfig);
				addMoveButton();
			}
			addSellButton(modelConfig);
			addUpgradeButton(modelConfig);
			addDummyButton(modelConfig);
			break;
		case Producing:
			addSpeedupButton();
			// While producing, checkout uses the fixed check texture rather than the model's
			// checkout icon.
			tryAddButton(R.array.altas3_building_check, checkoutButton);
			addMoveButton();
			addCancelButton();
			switch (building.getType())
			{
			// Falls through: mines get sell and upgrade, a cage gets only upgrade, other types get
			// neither.
			case gold_mine:
			case crystal_mine:
				addSellButton(modelConfig);
			case cage:
				addUpgradeButton(modelConfig);
				break;
			}
			addDummyButton(modelConfig);
			break;
		// An upgrading building offers no sell, upgrade or dummy action.
		case Upgrading:
			addSpeedupButton();
			tryAddButton(R.array.altas3_building_check, checkoutButton);
			addMoveButton();
			addCancelButton();
			break;
		}
	}

	private void setMovingButtons()
	{
		ModelConfig modelConfig = this.building.getConfig().modelConfig;
		switch (this.building.getStatus())
		{
		// Only an idle building can be sold in moving mode. Harvest appears only here; building
		// mode adds nothing for it.
		case Idle:
			addMoveButton();
			addSellButton(modelConfig);
			break;
		case Producing:
		case Harvest:
		case Upgrading:
			addMoveButton();
			break;
		}
	}

	@Override
	public void begin()
	{
		if (building != null)
		{
			// The building is captured and the ring positioned before the base class starts
			// showing it.
			building.setCaptured(true);
			updatePosition();
		}

		super.begin();
	}

	@Override
	public void finish()
	{
		// The null message is posted only when a building was held, so a repeated finish() sends
		// nothing more.
		if (building != null)
		{
			building.setCaptured(false);
			building = null;

			sendMessage(null);
		}

		super.finish();

	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// An empty button list skips both drawing and repositioning.
		if (buttons.isEmpty())
			return;

		Sprite2D.flush(true);
		// Recomputed only when the camera has moved, so the ring follows the building while
		// panning.
		if (CityManipulator.camera.isMoved())
			updatePosition();

		super.render(gl, elapsedTime);
	}

	@Override
	protected void onItemClicked(UI ui)
	{
		super.onItemClicked(ui);
		// A click releases the capture, but the reference stays until finish() clears it.
		if (building != null)
			building.setCaptured(false);
	}

	public void updatePosition()
	{
		if (building != null)
		{
			// Projects the building's world position through the city camera to screen
			// coordinates.
			Vector3 screenPosition = CityManipulator.camera.worldToScreen(building.getPosition());
			// Shifted on Y by a fifth of the ring's height, e.g. a height of 100 moves it by 20.
			setPosition(screenPosition.X, screenPosition.Y - height * 0.2f);
		}
	}

	private void addProduceButton(ModelConfig modelConfig)
	{
		// Config-dependent actions go through tryAddButton with the model's icon id, while move,
		// speedup, cancel and recruit use addButton directly.
		tryAddButton(modelConfig.produce_icon_textureId, produceButton);
	}

	private void addCheckoutButton(ModelConfig modelConfig)
	{
		tryAddButton(modelConfig.checkout_icon_textureId, checkoutButton);
	}

	private void addSellButton(ModelConfig modelConfig)
	{
		tryAddButton(modelConfig.sell_icon_textureId, sellButton);
	}

	private void addUpgradeButton(ModelConfig modelConfig)
	{
		tryAddButton(modelConfig.upgrade_icon_textureId, upgradeButton);
	}

	private void addDummyButton(ModelConfig modelConfig)
	{
		tryAddButton(modelConfig.dummy_icon_textureId, dummyButton);
	}

	private void addMoveButton()
	{
		addButton(moveButton);
	}

	private void addSpeedupButton()
	{
		addButton(speedupButton);
	}

	private void addCancelButton()
	{
		addButton(cancelButton);
	}
	
	private void addOneKeyRecruit(ModelConfig modelConfig)
	{
		addButton(oneKeyRecruitButton);
	}

	private void sendMessage(BuildingItem building)
	{
		// Tells the handler activity which building the ring is showing, or null once it has
		// closed.
		Message message = new Message();
		message.what = MyProtocal.message_show_itemworkingui;
		message.obj = building;

		HandlerActivity.sendMessage(message);
	}
}
