/*
 * Abstract base for the city scene's on-screen overlay. It holds the resource bar, the user board,
 * a group of buttons and a per-building status layer of timers and floating pickable buttons.
 * begin attaches these as children and registers for events, and finish undoes both. Drawing is
 * deferred: render only queues postRender with the effects layer, which later draws the children.
 * Tap, sync, catch, chat and download events arrive through HandleEvent, and sync and catch events
 * call the subclass's syncData. The story circle and the working panel replace each other, and
 * each is attached 0.15 seconds later, once the camera has turned toward the item.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.chat.ChatMessagePanel;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.events.ChatEvent;
import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.items.DropItemLine;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.CornerButton;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.Skeleton.Movable3D;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.ResourceDownloadEvent;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.network.ResourceDownloadManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.framework.ui.buttons.ToggleButton;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class CityUI extends RenderCompositableNode implements EventListener
{
	/**
	 * Draws the full-viewport mask, tinted black at 0.4 alpha by the static block, then sets the
	 * GL colour back to opaque white.
	 */
	public static void blurScreen(GL10 gl)
	{
		mask.drawOES();
		gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * Returns the larger of the normalized horizontal and vertical offsets from the screen centre:
	 * 0 at the centre, 1 at an edge, above 1 off screen. On an 800x480 viewport (centre 400,240),
	 * the point (600,60) gives xRate 0.5 and yRate -0.75, so the result is 0.75.
	 */
	public static float getCenterDisValue(float x, float y)
	{
		float xRate = (x - screenCenterX) / screenCenterX;
		float yRate = (y - screenCenterY) / screenCenterY;
		return Math.max(Math.abs(xRate), Math.abs(yRate));
	}

	public static boolean showPromotionUI()
	{
		return DataManager.instance.getLevel() >= 2;
	}

	public static boolean showAdvancedUI()
	{
		return DataManager.instance.getLevel() >= 4;
	}

	public static float getPixelRate()
	{
		return pixelRate;
	}

	/**
	 * Computed once at class load, so later viewport changes are not reflected here.
	 */
	private static final float screenCenterX = GraphicsManager.viewportWidth(0.5f);
	private static final float screenCenterY = GraphicsManager.viewportHeight(0.5f);
	private static final Sprite2D mask = new Sprite2D();
	/**
	 * Static and shared: each constructor overwrites it with 0.9 of its own resource bar's rate,
	 * so the last instance built wins. It reads 0 before any instance exists.
	 */
	private static float pixelRate;
	/**
	 * Fraction of viewport height used to size both the working panel and the story circle.
	 */
	private static float circleUIScaleRate = 0.39f;

	static
	{
		mask.setTexId(R.array.altas1_mask);
		mask.setSize(GraphicsManager.viewportWidth(), GraphicsManager.viewportHeight());
		mask.setLeftTop(0, 0);
		mask.setColor(0, 0, 0, 0.4f);
	}

	public static final AltasFont smallFont = new AltasFont(R.array.altas1_number, 15);
	public static final AltasFont bigFont = new AltasFont(R.array.altas1_number1, 13);
	public static final AltasFont edgeFont = new AltasFont(R.array.altas1_number2, 10);
	public static final AltasFont EquipFont = new AltasFont(R.array.altas1_equip_number, 10);

	protected ResourceUI resourceUI = new ResourceUI();
	protected ItemWorkingUI itemWorkingUI = new ItemWorkingUI(GraphicsManager.viewportHeight(circleUIScaleRate));
	protected BuildingStatusLayer layer0 = new BuildingStatusLayer();
	protected UserBoardBase userBoard = null;
	protected ButtonGroup buttonGroup = new ButtonGroup();
	protected EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
	private ChatMessagePanel chatPanel;
	protected NewStoryEntryUI newStoryUI;
	/**
	 * Read by the delayed attach in showItemWorkingUI, so hiding or switching before the 0.15
	 * second delay ends stops a stale attach.
	 */
	private boolean showWorkingUI;

	/**
	 * Chat and download events are only subscribed if the tutorial is already stopped when the
	 * object is built; instances made during the tutorial never receive them.
	 */
	public CityUI()
	{
		pixelRate = resourceUI.getPixelRate() * 0.9f;
		setPriority(PRIORITY.HIGH_X);
		eventListenerUtil.addEventType(EventType.SingleTap);
		eventListenerUtil.addEventType(EventType.SyncData);
		eventListenerUtil.addEventType(EventType.Catched);
		if (TutorialManager.instance.isStopped())
		{
			eventListenerUtil.addEventType(EventType.NewMessageReceived);
			eventListenerUtil.addEventType(EventType.ResourceDownload);
		}
		createUserBoard();
	}

	/**
	 * The user board is begun and given the current download progress before it is added as a
	 * child, and the listener is registered before super.begin.
	 */
	@Override
	public void begin()
	{
		userBoard.begin();
		userBoard.updateDownloadProgress(ResourceDownloadManager.getInstance().getCurrentProgress());

		addChild(layer0);
		addChild(buttonGroup);
		addChild(userBoard);
		eventListenerUtil.addListener();
		setVisible(true);

		super.begin();
	}

	/**
	 * The chat panel is both created and finished through HandlerActivity.postRunnable. Both go
	 * through the same runnable queue, so a pending creation cannot run after this teardown.
	 */
	@Override
	public void finish()
	{
		super.finish();
		clearChildren();
		buttonGroup.clearChildren();
		userBoard.finish();
		layer0.destroyChildren();
		eventListenerUtil.removeListener();
		setVisible(false);

		hideItemCircleUI();

		HandlerActivity.postRunnable(new Runnable()
		{
			public void run()
			{
				if (chatPanel != null)
				{
					chatPanel.finish();
					chatPanel = null;
				}
			}
		});
	}

	/**
	 * Tapped points inside this UI mark the tap as cancelled, flagging it as consumed by the
	 * overlay.
	 */
	public void HandleEvent(AbstractEvent e)
	{
		switch (e.getType())
		{
		case SingleTap:
			TapEvent te = (TapEvent) e;
			if (hitTest(te.getX(), te.getY()))
			{
				te.setCancel(true);
			}
			break;
		// Data is synced first. A caught item then flies from the catch point: experience flies to
		// the user board, every other type to its slot in the resource bar. A null type only
		// syncs.
		case Catched:
			syncData();
			CatchItemEvent ce = (CatchItemEvent) e;
			GlobalType type = ce.getItemType();
			if (type != null)
			{
				if (type.equals(GlobalType.xp))
					DropItemLine.flyEffect(ce.getX(), ce.getY(), ce.getCount(), userBoard.getActualX(), userBoard.getActualY(),
							R.array.altas2_seq4_exp_head, R.array.altas2_exp_tail);
				else
					resourceUI.flyEffect(type, ce.getX(), ce.getY(), ce.getCount());
			}
			break;
		case SyncData:
			syncData();
			break;
		case NewMessageReceived:
			showChatMessage((ChatEvent) e);
			break;
		case ResourceDownload:
			updateResourceDownloadProgress((ResourceDownloadEvent) e);
		}
	}

	/**
	 * Nothing is drawn here. The children are drawn when the effects layer runs the queued
	 * postRender.
	 */
	@Override
	public void render(final GL10 gl, final float elapsedTime)
	{
		EffectsLayer.instance.queueRender(postRender);
	}

	public abstract void syncData();

	public UserBoard getUserBoard()
	{
		return (UserBoard) userBoard;
	}

	protected void syncUserBoard(BasicData data)
	{
		if (userBoard != null)
			userBoard.syncData(data);
	}

	/**
	 * The timer starts recording before it is bound to the item in the status layer. finish
	 * destroys it along with the layer's other children.
	 */
	public TimerUI addTimer(Movable3D bindingItem, TimeNotification timeNotification, final Runnable timeupCallback)
	{
		TimerUI timerUI = new TimerUI();
		timerUI.startRecord(bindingItem, timeNotification, timeupCallback);
		layer0.addChild(bindingItem, timerUI);
		return timerUI;
	}

	/**
	 * Chooses the floating harvest button by product type. Soldiers from an upgrade building show
	 * the next level. Other soldiers show their current level in a stand pose, plus a count badge
	 * only when the harvest count is above 0. Tech shows the next tech level. Gold, crystal and
	 * stone use dedicated icons, and any other type uses its item config icon.
	 */
	public FloatPickableUI addHarvestButton(BuildingItem buildingItem, Callback onClicked)
	{
		BuildingData data = buildingItem.getData();
		GlobalType type = data.getProductType();
		int count = data.getHarvestCount();
		FloatPickableUI harvestUI;
		if (type.isSoldier())
		{
			if (buildingItem.getType().isUpgradeBuilding())
			{
				harvestUI = new FloatUpgradePickableUI(type, data.getCityData().getArmyData().getSoldierLevel(type) + 1, buildingItem,
						onClicked);
			}
			else
			{
				harvestUI = new FloatPickableUI();
				harvestUI.initiateForWarrior(type, data.getCityData().getArmyData().getSoldierLevel(type), "stand", buildingItem, onClicked);
				if (count > 0)
					harvestUI.addNumberRightTop(count);
			}
		}
		else if (type.isTech())
		{
			harvestUI = new FloatUpgradePickableUI(type, data.getCityData().getTechData().getTechLevel(type) + 1, buildingItem, onClicked);
		}
		else
		{
			harvestUI = new FloatPickableUI();
			int resId;
			switch (type)
			{
			case gold:
				resId = R.array.altas1_harvest_gold;
				break;
			case crystal:
				resId = R.array.altas1_harvest_crystal;
				break;
			case stone:
				resId = R.array.altas1_harvest_stone;
				break;
			default:
				ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(type);
				resId = itemConfig.iconAltasId;
			}
			harvestUI.initiate(resId, count, buildingItem, onClicked);
		}
		layer0.addChild(buildingItem, harvestUI);
		return harvestUI;
	}

	public FloatPickableUI addFloatButton(int resId, float screenOffsetXScale, float worldOffsetYScale, BuildingItem buildingItem, Callback onClicked)
	{
		FloatPickableUI ui = new FloatPickableUI();
		ui.initiate(resId, screenOffsetXScale, worldOffsetYScale, buildingItem, onClicked);
		layer0.addChild(buildingItem, ui);
		return ui;
	}

	/**
	 * Returns the first floating button bound to the building, or null when the layer has no
	 * entries for it.
	 */
	public FloatPickableUI getFloatButton(BuildingItem buildingItem)
	{
		ArrayList<BuildingStatusLayer.Item> items = layer0.getChildren(buildingItem);
		if (items != null)
			for (BuildingStatusLayer.Item item : items)
			{
				if (item instanceof FloatPickableUI)
					return (FloatPickableUI) item;
			}
		return null;
	}

	public FloatPickableUI addFloatButtonOnTop(int resId, Item buildingItem, Callback onClicked)
	{
		FloatPickableUI ui = new FloatPickableUI();
		ui.initiateOnTop(resId, buildingItem, onClicked);
		layer0.addChild(buildingItem, ui);
		return ui;
	}

	/**
	 * Removes every status entry bound to the item, timers included, not only the floating
	 * buttons.
	 */
	public void removeFloatButtons(Item buildingItem)
	{
		layer0.removeChildren(buildingItem);
	}

	/**
	 * Clearing the flag and detaching the working panel stops its pending delayed attach from
	 * bringing it back. An existing story circle is reused, and a null item does nothing.
	 */
	public void showItemCircleUI(Item item)
	{
		if (item != null)
		{
			removeChild(itemWorkingUI);
			showWorkingUI = false;
			if (newStoryUI == null)
				newStoryUI = new NewStoryEntryUI(GraphicsManager.viewportHeight(circleUIScaleRate));
			newStoryUI.show(item);
			CityManipulator.camera.changeLookAt(item.getX(), item.getZ(), 3.0f);

			// Wait for camera to point the item
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					// If hideItemCircleUI ran during the delay, the field is null and nothing is
					// attached.
					if (newStoryUI != null)
					{
						newStoryUI.updatePosition();
						addChild(newStoryUI);
					}
				}
			}, 0.15f);
		}
	}

	public void hideItemCircleUI()
	{
		if (newStoryUI != null)
		{
			removeChild(newStoryUI);
			newStoryUI.finish();
			newStoryUI = null;
		}
	}

	public boolean isItemCircleUIShowing()
	{
		return newStoryUI != null;
	}

	/**
	 * The panel is detached before show, so repeating the call re-adds it once instead of twice.
	 */
	public void showItemWorkingUI(BuildingItem building)
	{
		if (building != null)
		{
			hideItemCircleUI();
			removeChild(itemWorkingUI);
			showWorkingUI = true;
			itemWorkingUI.show(building);
			CityManipulator.camera.changeLookAt(building.getX(), building.getZ(), 3.0f);

			// Wait for camera to point the item
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					if (showWorkingUI)
					{
						itemWorkingUI.updatePosition();
						addChild(itemWorkingUI);
					}
				}
			}, 0.15f);
		}
	}

	/**
	 * Only finishes the panel and clears the flag. The flag stops a pending delayed attach.
	 */
	public void hideItemWorkingUI()
	{
		itemWorkingUI.finish();
		showWorkingUI = false;
	}

	public ItemWorkingUI getItemWorkingUI()
	{
		return itemWorkingUI;
	}

	/**
	 * All button factories go through initiateButton, which adds the button to the group that
	 * finish clears.
	 */
	public ScaleButton createButton(int resId, float pixelRate, Callback callback)
	{
		return (ScaleButton) initiateButton(new ScaleButton(), resId, pixelRate, callback);
	}

	public CornerButton createCornerButton(int resId, float pixelRate, Callback callback)
	{
		return (CornerButton) initiateButton(new CornerButton(), resId, pixelRate, callback);
	}

	/**
	 * The toggle is sized from its unselected image.
	 */
	public ToggleButton createToggleButton(int contentResId, int unSelectedResId, int selectedResId, float pixelRate, Callback callback)
	{
		ToggleButton button = new ToggleButton(contentResId, unSelectedResId, selectedResId);
		return (ToggleButton) initiateButton(button, unSelectedResId, pixelRate, callback);
	}

	private com.brarotra.framework.ui.buttons.Button initiateButton(com.brarotra.framework.ui.buttons.Button button, int resId, float pixelRate,
			Callback callback)
	{
		button.initiateByPixelRate(resId, pixelRate);
		button.setFunctionCallback(callback);
		buttonGroup.addChild(button);
		return button;
	}

	/**
	 * Only group messages are shown. The panel is created lazily on the activity's handler, placed
	 * just below the resource bar at its width, and then reused.
	 */
	private void showChatMessage(final ChatEvent chatEvent)
	{
		if (chatEvent.isGroupMessage())
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				public void run()
				{
					if (chatPanel == null)
					{
						chatPanel = new ChatMessagePanel(HandlerActivity.currentActivity(), 2, (int) resourceUI.getActualBottom(),
								(int) resourceUI.getWidth());
					}
					chatPanel.play(chatEvent.getMessage());
				}
			});
		}
	}

	private void updateResourceDownloadProgress(ResourceDownloadEvent event)
	{
		if (userBoard != null)
		{
			switch (event.getDownloadType())
			{
			case Begin:
				userBoard.showDownloadProgress(true, false);
				break;
			case Progress:
				userBoard.updateDownloadProgress(event.getProgress());
				break;
			case End:
				// A progress value below -1 at the end signals a restart: -2 gives true, while -1
				// or above gives false.
				boolean restart = event.getProgress() < -1;
				userBoard.showDownloadProgress(false, restart);
				break;
			}
		}
	}

	/**
	 * Does nothing if a board already exists. City index 2 gets the alliance board; any other city
	 * gets a blue progress board placed at half its width and 0.55 of its height.
	 */
	protected void createUserBoard()
	{
		if (userBoard == null)
		{
			if (DataManager.instance.getCityIndex() == 2)
				userBoard = new AllianceUserBoard();
			else
			{
				userBoard = new UserBoard(true, R.array.altas6_process_blue);
				userBoard.setPosition(userBoard.getWidth() / 2, userBoard.getHeight() * 0.55f);
			}
		}
	}

	/**
	 * Queued by render each frame, so children are drawn in the effects layer's pass.
	 */
	private Renderable postRender = new AbstractRenderable()
	{
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			renderChildren(gl, elapsedTime);
		}
	};
}
