package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceInstanceRankingActivity;
import com.brarotra.fantasyland.activities.produce.ProduceActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.activities.upgrade.SoldierUpgradeActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.SpeedUpDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.ItemSurrounding;
import com.brarotra.fantasyland.manipulation.MyCamera;
import com.brarotra.fantasyland.scenes.GemInlayScene;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.ndk.graphics.Sprite3D;

import javax.microedition.khronos.opengles.GL10;

public class BuildingItem extends Item {
	public static enum Status {
		Idle,
		Producing,
		Harvest,
		Upgrading,
		Burning,
		HelpHarvested,
		Upgraded,
	}

	protected BuildingData data;
	
	protected boolean isMoving;
	protected Vector3 restorePosition = new Vector3();
	protected Vector3 validPosition;
	protected boolean isValid;
	protected CityUI cityUI;
	
	protected float scaleSpeed = 0.1f;
	protected float minScale = 0.9f;
	protected float maxScale = 1.05f;
	/**
	 * Each building starts at a random point in the pulse range so producing buildings do not
	 * pulse in step.
	 */
	protected float scale = MathUtils.random(minScale, maxScale);
	protected int buildingLevel = 0;
	private boolean scaleUp = true;
	
	private float movingAlpha = 0.8f;
	private boolean movingAlphaUp = true;
	
	private ItemSurrounding surrounding;
	private GroundBase groundBase;
	protected boolean canHarvest;
	private BuildingUIImpl uiImpl;

	public static BuildingItem create(final BuildingData data, final City city, final CityUI cityUI) {
		// The type-based factory builds the mesh and children first; data and grid position are
		// set afterwards, and setStatusUIImpl then runs refreshStatusUI once so the status UI
		// matches the loaded data.
		final BuildingItem buildingItem = create(data.getType(), data.getLevel(), city, cityUI);
		buildingItem.setData(data);
		buildingItem.setGridPosition(data.getLeftGrid(), data.getTopGrid());
		// Set status UI tools
		buildingItem.setStatusUIImpl(new BuildingUIImpl() {

			@Override
			public void setupUI(BuildingItem existing) {
				cityUI.removeFloatButtons(existing);
				if (!GameManager.instance.isBuildingMode() || existing.data == null)
					return;

				switch (existing.data.getStatus()) {
				case Idle:
					existing.setIdleStatusUI();
					break;
				case Producing:
					existing.setProducingStatusUI();
					break;
				case Harvest:
					existing.setHarvestStatusUI();
					break;
				case Upgrading:
					existing.setUpgradingStatusUI();
					break;
				case Burning:
					existing.addBuildingEffect();
					break;
				case HelpHarvested:
					existing.setHelpHarvestedStatusUI();
					break;
				case Upgraded:
					existing.setUpgradedStatusUI();
					break;
				}
			}
		});

		return buildingItem;
	}

	public static BuildingItem create(final GlobalType type, int level, City city, CityUI cityUI) {
		BuildingItem buildingItem;
		// cases are GlobalType ordinals
		switch (type.ordinal()) {
		case 0:
			buildingItem = new Castle(type, level, city);
			break;
		case 1:
			buildingItem = new Store(type, level, city);
			break;
		case 3:
			buildingItem = new Altar(type, level, city);
			break;
		case 4:
			buildingItem = new Cage(type, level, city);
			break;
		case 5:
			buildingItem = new Portal(type, level, city);
			break;
		case 6:
			buildingItem = new AlchemyLab(type, level, city);
			break;
		case 7:
		case 14:
		case 16:
		case 17:
		case 19:
		case 20:
			buildingItem = new AllianceBuildingItem(type, level, city);
			break;
		case 8:
			buildingItem = new AlliCage(type, level, city);
			break;
		case 10:
		case 11:
			buildingItem = new Mine(type, level, city);
			break;
		case 13:
			buildingItem = new AlliDoor(type, level, city);
			break;
		case 15:
			buildingItem = new AlliChurch(level, city);
			break;
		case 18:
			buildingItem = new AlliMagicDoor(type, level, city);
			break;
		case 30:
			buildingItem = new Magic(type, level, city);
			break;
		case 33:
		case 34:
		case 35:
		case 36:
			buildingItem = new RewardBuilding(type, level, city);
			break;
		case 47:
			buildingItem = new Spring(type, level, city);
			break;
		default:
			buildingItem = new BuildingItem(type, level, city);
			break;
		}
		buildingItem.cityUI = cityUI;

		// cases are GlobalType ordinals
		switch (type.ordinal()) {
		case 21:
			buildingItem.addChild(new StoneMineTop(R.raw.stone_mine1, ModelConfig.getTextureId(2, buildingItem.getCityIndex())));
			break;
		case 32:
			buildingItem.addChild(new PetHouseDecorator(ModelConfig.getTextureId(1, buildingItem.getCityIndex())));
			break;
		case 43:
			buildingItem.addChild(new DecoratorRotateEffect(R.raw.brick1_top, ModelConfig.getTextureId(0, buildingItem.getCityIndex())));
			break;
		default:
			break;
		}
		return buildingItem;
	}

	
	protected BuildingItem(GlobalType type, int level, City city) {
		super(type, city);
		this.buildingLevel = level;

		// create mesh
		final ItemConfig itemConfig = getConfig();
		int textureId = itemConfig.modelConfig.getTextureId(city.getCityIndex());
		int modelID = getModelId(itemConfig, buildingLevel);
		initiateMesh(modelID, textureId, itemConfig.modelConfig.gridSize);

		// The surrounding uses the texture for the current DataManager city index, while the mesh
		// and ground base use the given city.
		final float size = occupationSize * 1.0f;
		surrounding = new ItemSurrounding(ModelConfig.getTextureId(0, DataManager.instance.getCityIndex()));
		surrounding.setSize(size, size);

		groundBase = new GroundBase(city.getCityIndex());
	}
	
	@Override
	protected void disposeInternal() {
		// Removes the item from the city and drops its float buttons before the base class
		// disposes it.
		if (city != null) {
			city.remove(this);
		}
		if (cityUI != null) {
			cityUI.removeFloatButtons(this);
		}
		super.disposeInternal();
	}

	@Override
	public boolean isBuilding() {
		return true;
	}

	@Override
	public void update(float elapsedTime) {
		if (isInScreen() && !isMoving) {
			city.preBatch(groundBase);
			if (needPostRender) {
				city.postBatch(this);
			} else {
				city.batch(this);
			}
		}
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) {
		// While moving, the ghost at the last valid spot is drawn first, then the sprite batch is
		// flushed and depth is cleared, so the dragged model always draws over it and over other
		// buildings.
		if (isMoving) {
			renderValidPosition(gl);
			Sprite3D.flush(true);
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			
			renderMovingPosition(gl, elapsedTime);
		} else {
			switch (data.getStatus()) {
			case Producing:
				// Scale moves at scaleSpeed per unit of elapsedTime and turns around at minScale
				// or maxScale, so it can overshoot a bound by one step; for example at 1.04 with a
				// step of 0.02 it reaches 1.06 before falling.
				float changeScale = elapsedTime * scaleSpeed;
				if (scaleUp) {
					scale += changeScale;
					if (scale >= maxScale)
						scaleUp = false;
				} else {
					scale -= changeScale;
					if (scale <= minScale)
						scaleUp = true;
				}
				mesh.SetScale(1, scale, 1);
				break;
			
			default:
				break;
			}
			gl.glColor4f(color, color, color, 1);
			renderModel(gl, elapsedTime);
		}
	}
	
	public void renderValidPosition(GL10 gl) {
		if (validPosition != null) {
			RectInt rect = calculateOccupation(validPosition.X, validPosition.Z);
			if (MyCamera.isInScreen(rect)) {
				gl.glColor4f(0.6f, 0.6f, 1f, 0.7f);
				// The model is drawn at the valid spot and then moved back to the current
				// position, so this call never changes where the item is placed.
				setModelPosition(validPosition.X, validPosition.Y, validPosition.Z);
				renderModel(gl, 0);
				setModelPosition(position.X, position.Y, position.Z);
			}
		}
	}

	@Override
	public void setPosition(float x, float y, float z) {
		// While moving, setPosition only changes the preview and marks it valid or invalid by
		// canBuild, so the item is not committed to the grid.
		if (isMoving) {
			setMovingPosition(x, y, z, canBuild(x, z));
		} else {
			super.setPosition(x, y, z);
		}
	}
	
	public void renderMovingPosition(GL10 gl, float elapsedTime) {
		if (isInScreen()) {
			float alphaSpeed = 0.3f;
			// Alpha swings between 0.7 and 1.2 at 0.3 per unit of time and is clamped at each end;
			// values above 1 are passed on to glColor4f as they are.
			if (movingAlphaUp) {
				movingAlpha += elapsedTime * alphaSpeed;
				if (movingAlpha > 1.2f) {
					movingAlpha = 1.2f;
					movingAlphaUp = false;
				}
			} else {
				movingAlpha -= elapsedTime * alphaSpeed;
				if (movingAlpha < 0.7f) {
					movingAlpha = 0.7f;
					movingAlphaUp = true;
				}
			}
			if (isValid)
				gl.glColor4f(0.6f, 1, 0.6f, movingAlpha);
			else
				gl.glColor4f(1, 0.5f, 0.5f, movingAlpha);
			surrounding.draw(gl);
			renderModel(gl, elapsedTime);
		}
	}

	public boolean isValid() {
		return isValid;
	}

	public boolean canBuild() {
		return city.canBuild(occupation);
	}
	
	public boolean canBuild(float x, float z) {
		return city.canBuild(calculateOccupation(x, z));
	}

	/**
	 * x and z are offsets from the spot where moving began, not absolute coordinates.
	 */
	public boolean canMove(float x, float z) {
		return canBuild(restorePosition.X + x, restorePosition.Z + z);
	}
	
	public void dragMoving(float x, float z, boolean isValid) {
		x += restorePosition.X;
		z += restorePosition.Z;
		float y = position.Y;
		setMovingPosition(x, y, z, isValid);
	}

	public CityUI getCityUI() {
		return cityUI;
	}

	/**
	 * Calls setData with the current data again before rebuilding the UI; canHarvest is reset so
	 * only the status setup can switch harvesting back on. Nothing happens when no UI
	 * implementation is set.
	 */
	public final void refreshStatusUI() {
		setData(data);
		if (uiImpl != null) {
			canHarvest = false;
			uiImpl.setupUI(this);
		}
	}
	
	public final void setStatusUIImpl(BuildingUIImpl uiImpl) {
		this.uiImpl = uiImpl;
		refreshStatusUI();
	}
	
	public void restorePosition() {
		setPosition(restorePosition);
	}
	
	/**
	 * Checked again on use, since the grid may have changed after startMoving stored the position.
	 */
	public boolean hasValidPosition() {
		return validPosition != null && canBuild(validPosition.X, validPosition.Z);
	}
	
	public void moveToValidPosition() {
		if (hasValidPosition()) {
			setPosition(validPosition);
		}
	}
	
	public boolean isBuilt() {
		return data != null;
	}
	
	/**
	 * Only X and Z are compared, because Y is raised while the item is dragged.
	 */
	public boolean isMoved() {
		return position.X != restorePosition.X || position.Z != restorePosition.Z;
	}
	
	/**
	 * validPosition stays null when the starting spot is already blocked, so moveToValidPosition
	 * then does nothing. The item is lifted to y 0.3 while dragged and put back to 0 by
	 * stopMoving.
	 */
	public void startMoving() {
		isMoving = true;
		
		validPosition = null;
		if (canBuild(position.X, position.Z)) {
			validPosition = new Vector3(position);
		}
		
		restorePosition.Set(position);
		setY(0.3f);
	}
	
	public void stopMoving() {
		isMoving = false;
		setY(0);
		setVisible(false);
	}

	public void showBoundary(boolean isShow) {
		groundBase.showBoundary(isShow);
	}

	public void sell() {
		final String buildingName = data.getBuildName();
		Price sellPrice = data.getSellPrice();
		DialogUtils.confirmToSell(sellPrice.gold, sellPrice.crystal, buildingName, new Runnable() {

			@Override
			public void run() {
				persistSell();
			}
		}, null);
	}
	
	public boolean couldProduce() {
		return true;
	}

	/**
	 * Returns -1 when there is no next grade.
	 */
	public int getNextUpgradeRequiredLevel() {
		UpgradeConfig nextGradeConfig = data.getNextGradeConfig();
		return nextGradeConfig != null ? nextGradeConfig.levelRequired : -1;
	}

	public boolean couldMove() {
		return true;
	}
	
	public boolean couldSell() {
		return true;
	}
	
	public boolean couldSpeedUp() {
		return true;
	}

	/**
	 * While producing, the building types listed here cannot cancel; in every other state cancel
	 * is allowed.
	 */
	public boolean couldCancel() {
		if (data.isProducing()) {
			// cases are GlobalType ordinals
			switch (type.ordinal()) {
			case 4:
			case 10:
			case 11:
			case 28:
			case 29:
			case 30:
			case 31:
				return false;
			default:
				break;
			}
		}
		return true;
	}

	public boolean couldUpgrade() {
		UpgradeConfig nextGradeConfig = data.getNextGradeConfig();
		return nextGradeConfig != null && nextGradeConfig.levelRequired <= DataManager.instance.getLevel();
	}
	
	public boolean hasLevelToUpgrade() {
		return data.getNextGradeConfig() != null;
	}

	public void upgrade() {
		HandlerActivity.putExtra("buildings", getKey());
		HandlerActivity.postShowDialog(344);
	}
	
	public void produce() {
		// cases are GlobalType ordinals
		switch (type.ordinal()) {
		case 6:
			EventManager.instance.postEvent(new ChangeSceneEvent(new GemInlayScene()));
			break;
		case 10:
		case 11:
			HandlerActivity.putExtra("buildings", getKey());
			HandlerActivity.postShowDialog(304);
			break;
		case 18:
			HandlerActivity.postStartActivity(AllianceInstanceRankingActivity.class);
			break;
		case 28:
		case 29:
		case 30:
			HandlerActivity.putExtra("buildings", getKey());
			HandlerActivity.postStartActivity(SoldierUpgradeActivity.class);
			break;
		case 31:
			HandlerActivity.putExtra("buildings", getKey());
			HandlerActivity.postStartActivity(TechActivity.class);
			break;
		default:
			HandlerActivity.putExtra("buildings", getKey());
			HandlerActivity.postStartActivity(ProduceActivity.class);
			break;
		}
	}

	public void checkout() {
		switch (data.getStatus()) {
		case Idle:
			showIdleInfo();
			break;
		case Producing:
			showProducingInfo();
			break;
		case Upgrading:
			showUpgradingInfo();
			break;
		}

	}
	
	public void speedup() {
		switch (data.getStatus()) {
		case Producing:
		case Upgrading:
			if (data != null)
				HandlerActivity.postRunnable(new Runnable() {
					@Override
					public void run() {
						SpeedUpDialog.showDialog(new Runnable() {
							@Override
							public void run() {
								persistSpeedup(false);
							}
						}, new Runnable() {

							@Override
							public void run() {
								persistSpeedup(true);
							}
						}, data.getTimeLeft());
					}
				});
			else
				refreshStatusUI();
			break;
		}
	}
	
	public void dummy() {
		
	}
	
	public void cancel() {
		switch (data.getStatus()) {
		case Producing:
		case Upgrading:
			DialogUtils.postConfirmDialog(R.string.confirm_cancel, new Runnable() {

				@Override
				public void run() {
					persistCancel();
				}
				
			});
			break;
		}
	}
	
	public boolean onHit() {
		// Returns true only when the tap should open the building; a pending harvest takes
		// priority over entering it.
		boolean canEnterBuilding = false;
		switch (data.getStatus()) {
		case Idle:
		case Producing:
		case Upgrading:
			if (canHarvest) {
				harvest();
			} else {
				canEnterBuilding = true;
			}
			break;
		case Harvest:
		case HelpHarvested:
			harvest();
		break;
		case Burning:
			DialogUtils.confirmToRemoveBurn(HandlerActivity.currentActivity(), this);
			break;
		case Upgraded:
			upgraded();
			break;
		}

		return canEnterBuilding;
	}
	
	public void renderGround(GL10 gl3, float elapsedTime) {
		if (groundBase != null)
			groundBase.render(gl3, elapsedTime);
	}
	
	public BuildingData.PositionInfo getPositionInfo() {
		return new BuildingData.PositionInfo(this);
	}

	public FloatPickableUI getHarvestButton() {
		return cityUI.getFloatButton(this);
	}

	protected void setIdleStatusUI() {
		removeChild(UpgradingEffect.class);
		removeChild(BurnningEffect.class);
	}
	
	/**
	 * The timer's finish callback sets the status to Upgraded and rebuilds the UI, which replaces
	 * the speed-up button with the upgraded button.
	 */
	protected void setUpgradingStatusUI() {
		if (!hasChildType(UpgradingEffect.class))
			addChild(new UpgradingEffect(this));
		addSpeedUpButton();

		// The time left is read from data on every query, so a speed-up shows up without
		// restarting the timer.
		cityUI.addTimer(this, new TimeNotification() {

			@Override
			public void tick(int deltaTimeLeft) {
			}

			@Override
			public int getTimeLeft() {
				return data.getTimeLeft();
			}
			
		}, new Runnable() {

			@Override
			public void run() {
				data.setStatus(Status.Upgraded);
				refreshStatusUI();
			}
			
		});
	}

	protected void addBuildingEffect() {
		if (!hasChildType(BurnningEffect.class))
			addChild(new BurnningEffect(this));
	}

	protected void setUpgradedStatusUI() {
		removeChild(UpgradingEffect.class);

		cityUI.addFloatButtonOnTop(R.array.altas1_upgraded, this, new Callback() {

			@Override
			public void excute(UI ui) {
				upgraded();
			}

		});
	}
}
