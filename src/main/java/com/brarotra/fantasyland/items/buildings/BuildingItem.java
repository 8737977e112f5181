/*
 * Represents one building in a city scene and ties its 3D model, its ground tile and its floating
 * status buttons to the BuildingData record the server keeps for it. The data-based create picks a
 * subclass from the type, sets data and grid position, and installs a BuildingUIImpl whose setupUI
 * maps each Status to effects, timers and float buttons on the CityUI; refreshStatusUI re-runs
 * that mapping whenever the data changes. Each frame, update batches the ground tile and the model
 * into the city. render makes producing buildings pulse in height and, while the building is being
 * moved, draws a ghost at the last valid spot plus a tinted moving copy. The move flow is
 * startMoving, then setPosition or dragMoving calls that snap to the grid and record validity,
 * then stopMoving. Player actions (create, sell, produce, upgrade, speed up, cancel, harvest) go
 * through DataManager or MyAsyncHttpRequest, and their callbacks update the data and refresh the
 * UI.
 */
package com.brarotra.fantasyland.items.buildings;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceContributionActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceInstanceRankingActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceWarActivity;
import com.brarotra.fantasyland.activities.produce.ProduceActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.activities.upgrade.SoldierUpgradeActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.BuildingUpgradeDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.dialog.SpeedUpDialog;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.ItemSurrounding;
import com.brarotra.fantasyland.manipulation.MyCamera;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.GemInlayScene;
import com.brarotra.fantasyland.scenes.GemSynthScene;
import com.brarotra.fantasyland.scenes.HeroChooseScene;
import com.brarotra.fantasyland.scenes.PetUpgradeScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite3D;

import java.util.Collection;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base building item; subclasses chosen in create override the could* hooks, getModelId and the
 * status UI setters to change behaviour per building type.
 */
public class BuildingItem extends Item
{
	// Protected fields

	protected BuildingData data;
	/**
	 * Assigned by the static create after the constructor returns, so it is still null inside
	 * constructors; float buttons, harvest buttons and timers are all attached through it.
	 */
	protected CityUI cityUI;
	/**
	 * Validity of the last snapped moving position; renderMovingPosition tints the moving copy
	 * green when true and red when false.
	 */
	protected boolean isValid;
	/**
	 * Set by addHarvestButton and cleared by refreshStatusUI before the UI is rebuilt, so it is
	 * true only while a harvest button exists; onHit uses it to harvest instead of entering the
	 * building.
	 */
	protected boolean canHarvest;
	/**
	 * True between startMoving and stopMoving; while set, update skips batching, render draws the
	 * ghost and moving copy, and setPosition snaps and checks the city grid.
	 */
	protected boolean isMoving;
	/**
	 * Level of the currently loaded model; setData compares it with the data level to decide
	 * whether upgradeModel must swap the mesh.
	 */
	protected int buildingLevel = 0;
    // last position at which the building was validly placed
	protected Vector3 validPosition;
	/**
	 * Copied from position at startMoving; drag offsets are added to it, restorePosition() returns
	 * to it, and isMoved compares against its X and Z.
	 */
	protected Vector3 restorePosition = new Vector3();
	
	/**
	 * Bounds of the height pulse while producing; with a scaleSpeed of 0.1 a full swing from 0.9
	 * to 1.05 takes 1.5 units of elapsedTime.
	 */
	protected float minScale = 0.9f;
	protected float maxScale = 1.05f;
	/**
	 * Change in Y scale per unit of elapsedTime during the producing pulse.
	 */
	protected float scaleSpeed = 0.1f;
	/**
	 * Each building starts at a random point in the pulse range so producing buildings do not
	 * pulse in step.
	 */
	// Each building starts at a random size within the scaling range
	protected float scale = MathUtils.random(minScale, maxScale);
	
	// Private fields
	private ItemSurrounding surrounding;
	/**
	 * Board sprite drawn under the building; update pre-batches it before the model so it sits
	 * underneath.
	 */
	private GroundBase groundBase;
	/**
	 * Status-to-UI mapping run by refreshStatusUI; only the data-based create installs one, so
	 * items made by the type-based create alone get no status UI.
	 */
	private BuildingUIImpl uiImpl;
	
	/**
	 * Direction of the producing pulse; flipped when scale crosses minScale or maxScale.
	 */
	private boolean scaleUp = true;
	
	/**
	 * Direction of the moving copy's alpha blink, which runs between 0.7 and 1.2 at 0.3 per unit
	 * of elapsedTime, about 1.67 units per half cycle.
	 */
	private boolean movingAlphaUp = true;
	private float movingAlpha = 0.8f;

	/**
	 * Building states as stored in BuildingData; setupUI maps each one to effects and buttons, and
	 * onHit, speedup and cancel branch on them.
	 */
	public static enum Status {
		Idle,
		Producing,
		Harvest,
		Upgrading,
		Burning,
		HelpHarvested,
		Upgraded,
	}

	/**
	 * Order matters here: setData and the grid position must be in place before setStatusUIImpl,
	 * because installing the implementation immediately calls refreshStatusUI, which reads data.
	 */
	public static BuildingItem create(final BuildingData data, final City city, final CityUI cityUI) {
		final BuildingItem buildingItem = create(data.getType(), data.getLevel(), city, cityUI);
		buildingItem.setData(data);
		buildingItem.setGridPosition(data.getLeftGrid(), data.getTopGrid());
		// Set status UI tools
		buildingItem.setStatusUIImpl(new BuildingUIImpl() {

			@Override
			public void setupUI(BuildingItem existing) {
				// Old buttons are removed first so each refresh replaces the building's buttons
				// instead of stacking them; outside building mode or with no data the building is
				// left with none.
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
				// Burning only adds the fire effect and no button; onHit handles the removal
				// prompt for this state.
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

	/**
	 * Builds a bare item without data: the first switch picks the subclass (unlisted ordinals get
	 * a plain BuildingItem), then cityUI is assigned, and the second switch attaches a decorative
	 * child model whose texture depends on the city index.
	 */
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

	/**
	 * Loads the mesh for the given level and this city's texture, then sizes the surrounding
	 * highlight and the ground tile from occupationSize; the surrounding texture uses
	 * DataManager's current city index while the ground uses this city's index.
	 */
	protected BuildingItem(GlobalType type, int level, City city) {
		super(type, city);
		this.buildingLevel = level;

		// create mesh
		final ItemConfig itemConfig = getConfig();
		int textureId = itemConfig.modelConfig.getTextureId(city.getCityIndex());
		int modelID = getModelId(itemConfig, buildingLevel);
		initiateMesh(modelID, textureId, itemConfig.modelConfig.gridSize);

		final float size = occupationSize * 1.0f;
		surrounding = new ItemSurrounding(ModelConfig.getTextureId(0, DataManager.instance.getCityIndex()));
		surrounding.setSize(size, size);

		groundBase = new GroundBase(city.getCityIndex());
	}
	
	/**
	 * Detaches from the city and drops this building's float buttons before the base class
	 * disposes, so nothing keeps pointing at a disposed item.
	 */
	@Override
	protected void disposeInternal() {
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

	/**
	 * Skips off-screen and moving buildings; a moving building is drawn by render instead. Items
	 * with needPostRender go to the post batch instead of the main one.
	 */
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
	
	/**
	 * While moving, the ghost at the valid position is drawn and flushed first, then the depth
	 * buffer is cleared so the moving copy always draws on top of the ghost and the scene.
	 */
	@Override
	public void render(GL10 gl, float elapsedTime) {
		if (isMoving) {
			renderValidPosition(gl);
			Sprite3D.flush(true);
			gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
			
			renderMovingPosition(gl, elapsedTime);
		} else {
			switch (data.getStatus()) {
			case Producing:
				// Example: scale 1.04 rising with elapsedTime 0.2 gains 0.02 to reach 1.06, which
				// is at or above maxScale, so the pulse turns downward next frame; one step can
				// overshoot the bound.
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
				// Only the Y axis is scaled, so the building stretches in height while its
				// footprint stays fixed.
				mesh.SetScale(1, scale, 1);
				break;
			
			default:
				break;
			}
			// color is a grey level applied equally to red, green and blue, with full alpha.
			gl.glColor4f(color, color, color, 1);
			renderModel(gl, elapsedTime);
		}
	}
	
	/**
	 * Draws the model at validPosition with a translucent bluish tint, only if that footprint is
	 * on screen, then puts the model back at the current position so later drawing is unaffected.
	 */
	public void renderValidPosition(GL10 gl) {
		if (validPosition != null) {
			RectInt rect = calculateOccupation(validPosition.X, validPosition.Z);
			if (MyCamera.isInScreen(rect)) {
				gl.glColor4f(0.6f, 0.6f, 1f, 0.7f);
				setModelPosition(validPosition.X, validPosition.Y, validPosition.Z);
				renderModel(gl, 0);
				setModelPosition(position.X, position.Y, position.Z);
			}
		}
	}

	/**
	 * While moving, every position change goes through setMovingPosition, which snaps to the grid
	 * and records whether the city allows building there.
	 */
	@Override
	public void setPosition(float x, float y, float z) {
		if (isMoving) {
			setMovingPosition(x, y, z, canBuild(x, z));
		} else {
			super.setPosition(x, y, z);
		}
	}
	
	/**
	 * Blinks the alpha between 0.7 and 1.2, clamping at each end before reversing, then draws the
	 * surrounding highlight and the model with the validity tint.
	 */
	public void renderMovingPosition(GL10 gl, float elapsedTime) {
		if (isInScreen()) {
			float alphaSpeed = 0.3f;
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

	/**
	 * Checks the current occupation rectangle against the city grid.
	 */
	public boolean canBuild() {
		return city.canBuild(occupation);
	}
	
	/**
	 * Checks the rectangle the building would cover if placed at x, z.
	 */
	public boolean canBuild(float x, float z) {
		return city.canBuild(calculateOccupation(x, z));
	}

	/**
	 * Offsets are relative to restorePosition: with restore at (10, 0, 6), a drag of (2, -1) tests
	 * placement at (12, 5).
	 */
	public boolean canMove(float x, float z) {
		return canBuild(restorePosition.X + x, restorePosition.Z + z);
	}
	
	/**
	 * Turns a drag offset into an absolute position at the current height and applies it with the
	 * validity the caller already computed.
	 */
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
	 * Re-applies setData first so a level change swaps the model, then clears canHarvest so that
	 * only a newly added harvest button turns it back on before setupUI rebuilds the UI.
	 */
	public final void refreshStatusUI() {
		setData(data);
		if (uiImpl != null) {
			canHarvest = false;
			uiImpl.setupUI(this);
		}
	}
	
	/**
	 * Installing the implementation rebuilds the status UI at once.
	 */
	public final void setStatusUIImpl(BuildingUIImpl uiImpl) {
		this.uiImpl = uiImpl;
		refreshStatusUI();
	}
	
	/**
	 * Goes through setPosition, so while moving it is snapped and validated like any other move.
	 */
	public void restorePosition() {
		setPosition(restorePosition);
	}
	
	/**
	 * Re-checks the stored spot against the city because other buildings may have taken it since
	 * it was recorded.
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
	 * Y is not compared because startMoving lifts the building while the stored restore Y stays on
	 * the ground.
	 */
	public boolean isMoved() {
		return position.X != restorePosition.X || position.Z != restorePosition.Z;
	}
	
	/**
	 * validPosition is recorded only if the current spot is buildable; restorePosition is copied
	 * before the building is lifted to 0.3, so restoring puts it back at ground height.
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
	
	/**
	 * Lowers the building back to the ground and hides it.
	 */
	public void stopMoving() {
		isMoving = false;
		setY(0);
		setVisible(false);
	}

	public void showBoundary(boolean isShow) {
		groundBase.showBoundary(isShow);
	}

	/**
	 * Shows a confirmation with the sell price; persistSell runs only if the player confirms.
	 */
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
	 * Returns -1 when the building has no next grade.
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
	 * While producing, the listed ordinals refuse cancelling; every other case, including
	 * upgrading, allows it.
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

	/**
	 * Requires both a next grade and a player level at least the grade's required level;
	 * hasLevelToUpgrade checks only the first.
	 */
	public boolean couldUpgrade() {
		UpgradeConfig nextGradeConfig = data.getNextGradeConfig();
		return nextGradeConfig != null && nextGradeConfig.levelRequired <= DataManager.instance.getLevel();
	}
	
	public boolean hasLevelToUpgrade() {
		return data.getNextGradeConfig() != null;
	}

	/**
	 * The building key is stored under "buildings" before the dialog is posted.
	 */
	public void upgrade() {
		HandlerActivity.putExtra("buildings", getKey());
		HandlerActivity.postShowDialog(344);
	}
	
	/**
	 * Sends the player to the screen for the building's product by type ordinal; every branch
	 * except the scene change and the alliance ranking activity passes the key under "buildings".
	 */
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

	/**
	 * Shows information for Idle, Producing and Upgrading; other statuses do nothing.
	 */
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
	
	/**
	 * For Producing or Upgrading, shows the speed-up dialog on the handler thread with the
	 * remaining time; its first action calls persistSpeedup(false) and its second
	 * persistSpeedup(true), the mojo path.
	 */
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
	
	/**
	 * Only Producing and Upgrading can be cancelled, and only after the player confirms.
	 */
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
	
	/**
	 * Returns true only when the caller should open the building: Idle, Producing or Upgrading
	 * with no harvest button. A pending harvest is collected instead, Burning asks to remove the
	 * fire, and Upgraded confirms the upgrade.
	 */
	public boolean onHit() {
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
	
	/**
	 * Draws the ground tile directly, outside the city batch.
	 */
	public void renderGround(GL10 gl, float elapsedTime) {
		if (groundBase != null)
			groundBase.render(gl, elapsedTime);
	}
	
	public BuildingData.PositionInfo getPositionInfo() {
		return new BuildingData.PositionInfo(this);
	}

	public FloatPickableUI getHarvestButton() {
		return cityUI.getFloatButton(this);
	}

	/**
	 * Back to idle, so any upgrade or fire effect is removed.
	 */
	protected void setIdleStatusUI() {
		removeChild(UpgradingEffect.class);
		removeChild(BurnningEffect.class);
	}
	
	/**
	 * The effect is added only once; when the timer runs out the status is set to Upgraded locally
	 * and the UI refreshed, with no server call, leaving the player to confirm through the
	 * upgraded button.
	 */
	protected void setUpgradingStatusUI() {
		if (!hasChildType(UpgradingEffect.class))
			addChild(new UpgradingEffect(this));
		addSpeedUpButton();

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

	/**
	 * Adds the fire effect once, even if setupUI runs many times.
	 */
	protected void addBuildingEffect() {
		if (!hasChildType(BurnningEffect.class))
			addChild(new BurnningEffect(this));
	}

	/**
	 * Replaces the upgrade effect with a button that confirms the finished upgrade with the
	 * server.
	 */
	protected void setUpgradedStatusUI() {
		removeChild(UpgradingEffect.class);

		cityUI.addFloatButtonOnTop(R.array.altas1_upgraded, this, new Callback() {

			@Override
			public void excute(UI ui) {
				upgraded();
			}

		});
	}

    /**
     * The anonymous timer's initializer chooses the buttons once when the timer is created: the
     * listed types show a harvest button if units are already done and a speed-up button
     * otherwise, and other types show speed-up if couldSpeedUp allows it.
     */
    protected void setProducingStatusUI() {
        removeChild(UpgradingEffect.class);
        cityUI.addTimer(this, new TimeNotification() {
            boolean canHarvestInProducing = false;
            int harvestCount;

            {
                switch (getType()) {
                    case barrack:
                    case range:
                    case library:
                    case stable:
                    case magic_temple:
                    case mech_lab:
                        canHarvestInProducing = true;
                        harvestCount = data.getHarvestCount();
                        if (harvestCount > 0) {
                            addHarvestButton();
                        } else {
                            addSpeedUpButton();
                        }
                        break;
                    default:
                        if (couldSpeedUp()) {
                            addSpeedUpButton();
                        }
                        break;
                }
            }

            // For the listed types, a change in the finished count since creation triggers a full
            // refresh, which rebuilds this timer with the new count.
            @Override
            public void tick(int timeRemain) {
                if (canHarvestInProducing) {
                    int newHarvestCount = data.getHarvestCount();
                    if (newHarvestCount != harvestCount)
                        refreshStatusUI();
                }
            }

            @Override
            public int getTimeLeft() {
                return data.getTimeLeft();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Completion acts only after the tutorial has stopped; a cage asks the server to
                // sync, every other type switches to Harvest locally and refreshes.
                if (TutorialManager.instance.isStopped()) {
                    if (GlobalType.cage.equals(getType())) {
                        MyAsyncHttpRequest.syncBuilding(HandlerActivity.currentActivity(), getKey(), null).progressStart();
                    } else {
                        data.setStatus(Status.Harvest);
                        refreshStatusUI();
                    }
                }
            }
        });
    }

    protected void setHarvestStatusUI() {
        addHarvestButton();
    }

    /**
     * Adds the helped overlay on top of the harvest button, at the button's pixel rate, only if
     * the button was created.
     */
    protected void setHelpHarvestedStatusUI() {
        FloatPickableUI pui = addHarvestButton();
        if (pui != null) {
            SpriteUI helpedSprite = new SpriteUI();
            helpedSprite.initiateByPixelRate(R.array.altas1_helped, pui.getPixelRate());
            pui.addChild(helpedSprite);
        }
    }

    /**
     * canHarvest is set even when CityUI returns no button.
     */
    protected final FloatPickableUI addHarvestButton() {
        canHarvest = true;

        FloatPickableUI pui = cityUI.addHarvestButton(this, new Callback() {
            @Override
            public void excute(UI ui) {
                harvest();
            }
        });
        return pui;
    }

    /**
     * The button appears only below player level 25 and with at least one time-funnel prop: level
     * 24 with 2 funnels shows it, level 25 never does.
     */
    private FloatPickableUI addSpeedUpButton() {
        if (DataManager.instance.getLevel() >= 25 || DataManager.instance.getFianceData().getPropCountByItemType(GlobalType.PropTimeFunnel.getId()) <= 0) {
            return null;
        }

        FloatPickableUI pui = cityUI.addFloatButtonOnTop(R.array.altas1_speedup, this, new Callback() {
            @Override
            public void excute(UI ui) {
                speedup();
            }
        });
        return pui;
    }

    /**
     * Stores the current position as the last valid spot, but only while the last move was valid.
     */
    public void syncValidPosition() {
        if (isValid) {
            if (validPosition == null) {
                validPosition = new Vector3();
            }
            validPosition.Set(position);
        }
    }

    /**
     * Example: an occupation with left 4, top 6, width 3 and height 3 snaps to (5.5, 7.5).
     * super.setPosition is called so the overridden setPosition does not re-enter this method.
     */
    private void setMovingPosition(float x, float y, float z, boolean isValid) {
        RectInt occupation = calculateOccupation(x, z);
        float left = occupation.left;
        float top = occupation.top;
        float width = occupation.width;
        float height = occupation.height;

        // snap to the center of the occupied area
        float newX = (left + width * 0.5f) * 1.0f;
        float newZ = (top + height * 0.5f) * 1.0f;

        if (isMoving) {
            this.isValid = isValid;
            surrounding.setPosition(newX, y, newZ);
        }

        super.setPosition(newX, y, newZ);
    }

	/**
	 * Fails early only if neither gold and crystal nor the mojo price is affordable, sending the
	 * player to the store. Returns true once the request has started, before the server answers.
	 */
	public boolean persistCreate() {
		BuildingData tempData = new BuildingData();
		tempData.setType(type);
		syncDataPosition(tempData);

		Price price = tempData.getConfig().getCost();
		if (!DataManager.instance.isAffordable(price.gold, price.crystal) && !DataManager.instance.isAffordable(ItemConfigs.instance.getMojoPrice(type.getId()))) {
			EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene()));
			return false;
		}
		MyAsyncHttpRequest.createBuilding(HandlerActivity.currentActivity(), tempData.toJSON(), new MyAsyncHttpRequest.Callback() {
			@Override
			public void onSuccessResponse(JSONObject response) {
				// firstly is read before addBuilding so it counts only buildings that existed
				// earlier; city.add is deferred through a UICommandEvent rather than run inside
				// the callback.
				try {
					BuildingData data = new BuildingData();
					data.initiateFromJSON(response.getJSONObject("building"));
					setData(data);
					boolean firstly = DataManager.instance.getBuildingCount(type) == 0;
					DataManager.instance.addBuilding(data);

					EventManager.instance.postEvent(new UICommandEvent() {
						@Override
						public void run() {
							city.add(BuildingItem.this);
						}
					});

					// Notify if necessary
					switch (type) {
						case warehouse:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.bag_gold, UIUtility.getString(R.string.warehouse_build)));
							break;

						case smithy:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.smithy_build)));
							break;

						case cage:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.hero_attack, UIUtility.getString(R.string.unlock_jail)));
							break;

						case shooting:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.shooting_build)));
							break;

						case magic:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.magic_build)));
							break;

						case tech_lab:
							BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.icon_tech_lab, UIUtility.getString(R.string.tech_lab_build)));
							break;

						case alli_tree:
						case church:
						case war_temple:
						case alli_warehouse:
						case alli_magicdoor:
						case alli_angel:
						case alli_cage:
						case gold_larger: {
							ItemConfig config = data.getConfig();
							BoardSimpleItem.showAlignRight(new IconTextData(config.getIconDrawableId(), config.getDescription()));
							break;
						}

						default:
							if (type.isDecorationBuilding()) {
								ItemConfig config = data.getConfig();
								// Messages are staggered by 2 each: with both hp and population,
								// the first shows at delay 0 and the second at 2.
								float delay = 0;
								if (config.hp > 0) {
									BoardSimpleItem.delayShow(new IconTextData(R.drawable.hp, UIUtility.getString(R.string.enhance_castle)), delay);
									delay += 2;
								}
								if (config.populationProvide > 0) {
									BoardSimpleItem.delayShow(new IconTextData(R.drawable.population, UIUtility.getString(R.string.increase_population)), delay);
									delay += 2;
								}
							} else {
								UpgradeConfig gradeConfig = data.getCurrentGradeConfig();
								if (gradeConfig != null && gradeConfig.products != null) {
									float delay = 0;
									boolean soldierBuilding = type.isSoldierBuilding();
									// Each product with unlock data gets a staggered message;
									// soldiers are unlocked only for the first building of a
									// soldier type.
									for (UpgradeConfig.ProductConfig product : gradeConfig.products) {
										IconTextData notifyData = IconTextData.createUnlockData(product.type);
										if (notifyData != null) {
											BoardSimpleItem.delayShow(notifyData, delay);
											delay += 2;
											if (firstly && soldierBuilding)
												unlockSoldier(product);
										}
									}
								}
							}
							break;
					}

					// When another building of this type can still be placed (except stone mines
					// and notForScale types), a free spot near the current occupation is looked
					// for and the placement continues there; otherwise the view returns to the
					// city building scene.
					if (DataManager.instance.canBuild(type, true) && !type.equals(GlobalType.stone_mine) && !ItemConfigs.instance.getItemConfig(type).notForScale) {
						RectInt occupation = DataManager.instance.getCurrentCityData().getAvailablePosition(type, BuildingItem.this.occupation.left, BuildingItem.this.occupation.top);
						if (occupation != null) {
							EventManager.instance.postEvent(new ShowItemEvent(type, occupation));
							return;
						}
					}

					EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
				} catch (JSONException e) {
				}
			}
		}).progressStart();
		return true;
	}

	/**
	 * Removal goes through DataManager, which talks to the server.
	 */
	public boolean persistSell()
	{
		DataManager.instance.serverRemoveBuilding(this);
		return true;
	}

	public boolean persistProduce(GlobalType productType, int productCount, Runnable onSuccess)
	{
		DataManager.instance.serverProduceBuilding(getKey(), productType, productCount, onSuccess);
		return true;
	}

	/**
	 * Runs only if a next grade exists; the cost is paid through the purchase dialog, and on
	 * server success the live item is looked up by key to show its info, except for cages, with an
	 * upgrade sound.
	 */
	public void persistUpgrade()
	{
		UpgradeConfig upgradeConfig = data.getNextGradeConfig();
		if (upgradeConfig != null)
		{
			PurchaseDialogHelper.purchase(upgradeConfig.getCost(data.getConfig()), new Runnable()
			{
				@Override
				public void run()
				{
					MyAsyncHttpRequest request = MyAsyncHttpRequest.upgradeBuilding(HandlerActivity.currentActivity(), data.getKey(), new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							BuildingItem building = GameManager.instance.tryGetBuilding(data.getKey());
							if (building != null && !building.getType().equals(GlobalType.cage))
								building.checkout();
							EventManager.instance.postEvent(new SoundEffectEvent(R.raw.upgrade));
						}
					});
					request.progressStart();
				}
			}, null);
		}
	}

	/**
	 * Only Producing and Upgrading can be sped up; other statuses return false without a request.
	 */
	public boolean persistSpeedup(boolean useMojo)
	{
		switch (data.getStatus())
		{
			case Producing:
			case Upgrading:
				DataManager.instance.serverSpeedupBuilding(this, useMojo);
				return true;
			default:
				return false;
		}
	}

	public void persistCancel()
	{
		MyAsyncHttpRequest request = MyAsyncHttpRequest.cancelBuilding(HandlerActivity.currentActivity(), getKey(), null);
		request.progressStart();
	}

	/**
	 * Null until server data has been attached.
	 */
	public Status getStatus()
	{
		return data != null ? data.getStatus() : null;
	}

	public String getKey()
	{
		return data != null ? data.getKey() : null;
	}

	public BuildingData getData()
	{
		return data;
	}

	public Vector3 getRestorePosition()
	{
		return restorePosition;
	}

	public String getCityKey()
	{
		return city.getCityKey();
	}

	public int getCityIndex()
	{
		return city.getCityIndex();
	}

	public City getCity()
	{
		return city;
	}

	/**
	 * Copies the occupation's top-left grid cell into the data sent to the server.
	 */
	private void syncDataPosition(BuildingData data)
	{
		if (data != null)
		{
			data.setLeftGrid(occupation.left);
			data.setTopGrid(occupation.top);
		}
	}

	/**
	 * Shows the upgrade target built from the data's type and its level plus 2, on the handler
	 * thread.
	 */
	private void showUpgradingInfo()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			@Override
			public void run()
			{
				BoardSimpleItem.showAlignRight(IconTextData.createUpgradingData(data.getType(), data.getLevel()+2));
			}
		});
	}

	/* Produce info */
	private void showProducingInfo()
	{
		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				GlobalType productType = data.getProductType();
				switch(type)
				{
				case tech_lab:
					int techLevel = DataManager.instance.getTechData().getTechLevel(productType);
					BoardSimpleItem.showAlignRight(IconTextData.createUpgradingData(productType, techLevel + 1));
					break;

				case smithy:
				case shooting:
				case magic:
					int soldierLevel = DataManager.instance.getArmyData().getSoldierLevel(productType);
					BoardSimpleItem.showAlignRight(IconTextData.createUpgradingData(productType, soldierLevel + 2));
					break;
					
				case crystal_mine:
					// The limit shown is ParamsConfig.max_produce_time divided by 60, so a value
					// of 480 is displayed as 8.
					BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.crystal, UIUtility.getString(R.string.produce_typetime, UIUtility.getString(R.string.crystal), MyUIUtility.toHourMinString(data.getProducedTime()), Integer.toString(ParamsConfig.max_produce_time / 60))));
					break;
					
				case gold_mine:
					BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.gold, UIUtility.getString(R.string.produce_typetime, UIUtility.getString(R.string.gold), MyUIUtility.toHourMinString(data.getProducedTime()), Integer.toString(ParamsConfig.max_produce_time / 60))));
					break;
					
				default:
					String warning = null;
					// Soldier products add how many are done and the time to the next one;
					// otherwise a warning is added when the army data reports being slaved.
					if (productType.isSoldier())
					{
						int harvestCount = data.getHarvestCount();
						int timeDistance = data.getNearestHarvestTime();
						
						String timeDistanceStr = MyUIUtility.toMinSecString(timeDistance);
						warning = MyUIUtility.wrapSmall(MyUIUtility.wrapPurpleColor(UIUtility.getString(R.string.count_completed, Integer.toString(harvestCount), timeDistanceStr)));
					}
					else if (DataManager.instance.getArmyData().isSlaved())
						warning = MyUIUtility.wrapSmall(MyUIUtility.wrapPurpleColor(UIUtility.getString(R.string.produce_warning)));
					BoardSimpleItem.showAlignRight(IconTextData.createProducingData(productType, data.getProductCount(), warning));
					break;
				}
			}
		});
	}

    /**
     * Some types open a scene, activity or dialog; stone mines show a fixed production note; all
     * others show a toast board with the building's description, extended for warehouses and some
     * alliance buildings.
     */
    private void showIdleInfo() {
        switch (type) {
        case alchemy_lab:
            EventManager.instance
                    .postEvent(new ChangeSceneEvent(new GemSynthScene()));
            break;
        case alli_castle:
            HandlerActivity.postStartActivity(AllianceActivity.class);
            break;
        case alli_cage:
            HandlerActivity.postStartActivity(AllianceWarActivity.class);
            break;
        case alli_warehouse:
            HandlerActivity.postStartActivity(AllianceContributionActivity.class);
            break;
        case alli_magicdoor:
            HandlerActivity
                    .postShowDialog(384);
            break;
        case stone_mine:
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    BoardSimpleItem
                            .showAlignRight(new IconTextData(
                                    R.drawable.stone,
                                    UIUtility
                                            .getString(
                                                    R.string.produce_info,
                                                    UIUtility
                                                            .getString(R.string.stone),
                                                    Integer.toString(1))));
                }
            });
            break;
        case pet_house:
            EventManager.instance
                    .postEvent(new ChangeSceneEvent(new PetUpgradeScene()));
            break;
        default: {
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    BoardItem.Data boardItemData;
                    switch (type) {
                    case warehouse: {
                        boardItemData = BoardItem.Data.create(
                                data.getType(), data.getLevel(), null);
                        boardItemData.description += "<br/>"
                                + UIUtility
                                        .getString(R.string.warehourse_protect)
                                + "<br/>";
                        UpgradeConfig.ProductConfig[] products = data
                                .getCurrentProducts();
                        if (products != null) {
                            // The first product's cost is shown as the warehouse protection price.
                            UpgradeConfig.ProductConfig protectConfig = products[0];
                            Price protectPrice = new Price();
                            protectPrice.gold = protectConfig.cost.gold;
                            protectPrice.crystal = protectConfig.cost.crystal;
                            boardItemData.price = protectPrice;
                        }
                        break;
                    }
                    case alli_angel:
                    case alli_tree:
                    case war_temple:
                    case church:
                    case gold_larger: {
                        boardItemData = BoardItem.Data.create(
                                data.getType(), data.getLevel(), null);
                        StringBuilder strBuilder = new StringBuilder();
                        strBuilder.append(boardItemData.description);
                        strBuilder.append("<br/>");
                        // The grade shown is capped at the city level: a level 5 building in a
                        // level 3 city shows grade 3 effects.
                        UpgradeConfig currConfig = ItemConfigs.instance
                                .getItemConfig(type)
                                .getGradeConfig(
                                        Math.min(buildingLevel, city
                                                .getCityLevel()));

                        if (currConfig != null) {
                            for (UpgradeConfig.ProductConfig productConfig : currConfig.products) {
                                strBuilder
                                        .append(UIUtility
                                                .getString(
                                                        R.string.alliance_curr_grade_info,
                                                        ItemConfigs.instance
                                                                .getName(productConfig.type
                                                                        .getId()),
                                                        TechActivity
                                                                .getTechEffectString(productConfig)));
                                strBuilder.append("<br/>");
                            }
                        }
                        boardItemData.description = strBuilder.toString();
                        break;
                    }
                    default: {
                        boardItemData = BoardItem.Data.create(
                                data.getType(), data.getLevel(), null);
                    }
                    }

                    BoardItem item = new BoardItem(
                            HandlerActivity.currentActivity());
                    item.setData(boardItemData, 0);
                    item.setBackgroundResource(R.drawable.warrior_toast_bk);
                    MyUIUtility.showToast(item, false, 0.55f, 0.45f, 0.08f,
                            true);
                }
            });
            break;
        }
        }
    }

    /**
     * Reloads the mesh only when the model for the new level differs from the previous level's,
     * for example not when levels 2 and 3 share a model; setPosition re-places the new mesh at the
     * current spot.
     */
    protected final void upgradeModel() {
        int level = data.getLevel();
        ItemConfig config = getConfig();
        int previousModelID = getModelId(config, level - 1);
        int modelID = getModelId(config, level);
        if (modelID != previousModelID) {
            int textureId = config.modelConfig.getTextureId(city.getCityIndex());
            initiateMesh(modelID, textureId, config.modelConfig.gridSize);
            setPosition(getPosition());
        }
    }

    /**
     * Override point for subclasses whose model does not follow the config's level table.
     */
    protected int getModelId(ItemConfig config, int level) {
        return config.modelConfig.getModelIDByLevel(level);
    }

    /**
     * The server decides what is harvested; while the tutorial is unfinished, success also shows a
     * guide dialog whose confirm opens the hero choice scene.
     */
    protected void harvest() {
        DataManager.instance.serverTryToHarvest(this, new Runnable() {
            @Override
            public void run() {
                if (!DataManager.instance.isTutorialFinished()) {
                    // tutorial
                    TutorialManager.instance.setWaitNext(true);
                    HandlerActivity.putExtra("title",
                            UIUtility.getString(R.string.tutorial_battle_guide));
                    HandlerActivity.putExtra("confirm", new Runnable() {
                        @Override
                        public void run() {
                            TutorialManager.instance.setWaitNext(true);
                            EventManager.instance.postEvent(new ChangeSceneEvent(
                                    new HeroChooseScene(true)));
                        }
                    });
                    HandlerActivity.postShowDialog(269);
                }
            }
        });
    }

    /**
     * Inside the callback, calls to harvest() resolve to its own private harvest method, not the
     * building's, which shows level-up messages and posts the model swap and finish effects.
     */
    private void upgraded()
    {
        MyAsyncHttpRequest.confirmUpgradeBuilding(HandlerActivity.currentActivity(), data.getKey(), new MyAsyncHttpRequest.Callback()
        {
            private void harvest()
            {
                switch (data.getType())
                {
                case smithy:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.smithy_upgrade)));
                    break;
                case shooting:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.shooting_upgrade)));
                    break;
                case magic:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.equip, UIUtility.getString(R.string.magic_upgrade)));
                    break;
                case tech_lab:
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.icon_tech_lab, UIUtility.getString(R.string.tech_lab_upgrade)));
                    break;

                default:
                    // Other types show the differences between the previous and current grade, 2
                    // apart in delay each.
                    IconTextData[] dataArray = BuildingUpgradeDialog.getLevelUpData(data.getType(), data.getPreviousGradeConfig(),
                            data.getCurrentGradeConfig());
                    if (dataArray != null)
                    {
                        float delay = 0;
                        for (IconTextData item : dataArray)
                        {
                            BoardSimpleItem.delayShow(item, delay);
                            delay += 2.0f;
                        }
                    }
                    break;
                }

                EventManager.instance.postEvent(new UICommandEvent()
                {
                    @Override
                    public void run()
                    {
                        upgradeModel();

                        new UpgradeFinishEffects(BuildingItem.this);
                    }
                });
            }

            @Override
            public void onSuccessResponse(JSONObject response)
            {
                // If the response carries "har_a", it goes to a dialog; otherwise the callback's
                // own harvest() runs.
                if (response.has("har_a"))
                {
                    harvestAll(response.optJSONObject("har_a"));
                }
                else
                    harvest();

                EventManager.instance.postEvent(new SoundEffectEvent(R.raw.harvest));
                EventManager.instance.postEvent(new UICommandEvent()
                {
                    @Override
                    public void run()
                    {
                        startTwist();
                    }
                });

                // Only the highest-level building of this type unlocks soldiers
                boolean isTopestBuilding = true;
                // Any other building of this type at the same or a higher level stops the unlock;
                // with this one at level 4 and another at 4, nothing is unlocked.
                Collection<BuildingData> collection = DataManager.instance.getBuildings(type);
                if (collection != null)
                {
                    for (BuildingData item : collection)
                    {
                        if (item.getKey() == getKey())
                            continue;
                        else if (item.getLevel() >= data.getLevel())
                        {
                            isTopestBuilding = false;
                            break;
                        }
                    }
                }
                if (!isTopestBuilding)
                    return;

                UpgradeConfig gradeConfig = data.getCurrentGradeConfig();
                if (gradeConfig == null)
                    return;
                UpgradeConfig.ProductConfig[] configArray = gradeConfig.products;
                if (configArray == null)
                    return;

                boolean isSoldierBuilding = type.isSoldierBuilding();
                for (UpgradeConfig.ProductConfig config : configArray)
                {
                    if (isSoldierBuilding)
                    {
                        // Unlocks the first product whose required building level equals the new
                        // level, then stops.
                        int level = ItemConfigs.instance.getSoldierAvailableBuildingLevel(config.type);
                        if (level == data.getLevel())
                        {
                            unlockSoldier(config);
                            return;
                        }
                    }
                }
            }

            private void harvestAll(JSONObject jo)
            {
                HandlerActivity.putExtra("har_a", jo);
                HandlerActivity.showSafeDialog(373);
            }
        }).progressStart();
    }

    /**
     * Ground tile drawn at the owning building's position, with a boundary grid that is created
     * only when first shown.
     */
    private class GroundBase extends AbstractRenderable
    {
        private Sprite3D groundSprite = new Sprite3D();
        private Sprite3D boundarySprite;
        private boolean showBoundary;

        public GroundBase(int cityIndex)
        {
            final float size = BuildingItem.this.occupationSize * 1.0f;
            // Sized to the building footprint with the city's board texture, laid flat on the
            // ground.
            groundSprite.setTexId(ModelConfig.getBoardTextureId(cityIndex));
            groundSprite.setSize(size, size);
            // random rotation in quarter turns
            float soulAngle = MathUtils.randomInt(4) * (float)Math.PI / 2;
            groundSprite.setUp((float)Math.cos(soulAngle), 0, (float)Math.sin(soulAngle));
            groundSprite.updateRight(0, 1, 0);
        }

        /**
         * Builds the grid sprite once; city index 1 gets a black grid, every other index white.
         */
        private void createBoundary()
        {
            if (boundarySprite != null)
                return;

            final float size = BuildingItem.this.occupationSize * 1.0f;
            boundarySprite = new Sprite3D();
            boundarySprite.setTexId(R.drawable.war_viewgrid);
            boundarySprite.setSize(size, size);
            boundarySprite.setUp(1, 0, 0);
            boundarySprite.updateRight(0, 1, 0);
            switch (BuildingItem.this.getCityIndex())
            {
                case 1:
                    boundarySprite.setColor(0, 0, 0);
                    break;

                case 0:
                default:
                    boundarySprite.setColor(1);
                    break;
            }
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // The tile follows the building's brightness and position; the tile and the grid sit
            // 0.05 and 0.02 above the building's Y, so they do not share one plane.
            groundSprite.setColor(BuildingItem.this.color, BuildingItem.this.color, BuildingItem.this.color);
            groundSprite.setPosition(BuildingItem.this.position.X, BuildingItem.this.position.Y + 0.05f,
                    BuildingItem.this.position.Z);
            groundSprite.render(elapsedTime);

            if (showBoundary)
            {
                if (boundarySprite == null)
                    createBoundary();
                boundarySprite.setPosition(BuildingItem.this.position.X, BuildingItem.this.position.Y + 0.02f,
                        BuildingItem.this.position.Z);
                boundarySprite.render(elapsedTime);
            }
        }

        public void showBoundary(boolean show)
        {
            showBoundary = show;
        }
    }

    /**
     * Null is accepted; when the data's level differs from the loaded one, buildingLevel is
     * updated before upgradeModel reads the level.
     */
    protected void setData(BuildingData data)
    {
        this.data = data;
        if (data != null && buildingLevel != data.getLevel())
        {
            buildingLevel = data.getLevel();
            upgradeModel();
        }
    }

    /**
     * Opens the unlock dialog only for soldier products, passing the type under "type" and "open"
     * as true.
     */
    private void unlockSoldier(UpgradeConfig.ProductConfig productConfig)
    {
        // only once the tutorial is over
        if (!TutorialManager.instance.isStopped())
            return;
        if (productConfig.type.isSoldier())
        {
            HandlerActivity.putExtra("open", true);
            HandlerActivity.putExtra("type", productConfig.type);
            HandlerActivity.showSafeDialog(391);
        }
    }
}
