/*
 * Builds and runs the on-screen overlay for an alliance battle. The constructor picks the widgets
 * from the battle plan mode and the map config mode, and registers the event types they react to.
 * begin() creates the countdown timer, stacks the widgets from the top of the screen and starts
 * listening. Android views such as the chat panel and the map stars are created and released
 * inside runnables posted through HandlerActivity. HandleEvent routes each game event to the
 * matching widget, and finish() reverses begin().
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.chat.ChatItemsPanel;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan.Mode;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.events.BattleStatisticEvent;
import com.brarotra.fantasyland.events.ConsumeActionPointsEvent;
import com.brarotra.fantasyland.events.MonsterResultUpdatedEvent;
import com.brarotra.fantasyland.events.ShipInfoEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.AllianceMapStars;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.ResourceModeData;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;

import javax.microedition.khronos.opengles.GL10;

public class AllianceUI extends RenderCompositableNode implements
		EventListener {

	/**
	 * Created anew in each begin() call. StatusChanged events restart it and add it to or remove
	 * it from the children.
	 */
	protected Second2DUI countDownTimer;
	private ChatItemsPanel chatPanel;
	private AllianceMapStars mapStarsView;
	/**
	 * render() only queues this object with the effects layer, so the children are drawn when that
	 * layer runs its queue, not during this node's own render call.
	 */
	private Renderable postRender = new AbstractRenderable() {
		@Override
		public void render(GL10 gl, float elapsedTime) {
			renderChildren(gl, elapsedTime);
		}
	};
	private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);

	/**
	 * True only in adventure mode. It decides whether the map stars view is created and whether
	 * the timer header is pushed down to leave room for it.
	 */
	private final boolean hasMapStars;
	private AllianceButtons allianceButtons;
	private boolean pvpMode;
	private ResourceUI resourceUI;
	private AlliSeaResourceUI seaResbar;
	private MonsterResourceUI monsterRes;
	private AllianceSeaActionPointUI seaAction;
	/**
	 * Zero means the ship type is not yet known. It is set from the main city's default or from
	 * the first RefreshShipInfo event, and then initShipData() applies that ship's maxima.
	 */
	private int playerShipType;
	private RebornUI rebornUI;

	public AllianceUI(Mode battleMode, MapConfig.Mode mapConfigMode) {
		hasMapStars = battleMode == Mode.adventure;
		pvpMode = battleMode == Mode.pvp;
		if (pvpMode) {
			rebornUI = new RebornUI();
			addEventType(EventType.RefreshReborn);
		}
		// Resource maps get PVP buttons and a resource panel. Sea maps get sea buttons, a resource
		// bar and an action point widget. Any other map gets monster buttons in monster mode and
		// plain buttons otherwise.
		switch (mapConfigMode) {
		case Resource:
			resourceUI = new ResourceUI();
			addEventType(EventType.RefreshRes);
			allianceButtons = new AlliancePVPButtons(CityUI.getPixelRate());
			break;
		case Sea:
			allianceButtons = new AllianceSeaButtons(CityUI.getPixelRate());
			// The sea widgets start at zero and are filled in by later ShipInfo events.
			seaResbar = new AlliSeaResourceUI(0, 0);
			seaAction = new AllianceSeaActionPointUI(0);
			playerShipType = DataManager.instance.getMainCity().getDefaultShipType();
			// When the city has no default ship, the maxima are set later, once RefreshShipInfo
			// reports a ship type.
			if (playerShipType != 0)
				initShipData();
			// Runs when the action point widget is tapped. It does nothing unless the battle map
			// is running and both the player's first unit and that unit's ship config exist.
			seaAction.setFunctionCallback(new Callback() {

				@Override
				public void excute(UI ui) {
					if (!AlliBattleManager.instance.getBattleMap().isRunning())
						return;

					AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
					if (battleData == null)
						return;

					UnitData unitData = battleData.getSelfUnit(0);
									if (unitData == null)
										return;

					SeawarConfig.ShipConfig config = SeawarConfig.instance.getShipConfig(unitData.getType());
									if (config == null)
										return;

					// For example, with maxPoint 10 and 10 points held, only the "full" toast is
					// shown.
					if (unitData.getActionPoints() >= config.maxPoint) {
						HandlerActivity.postRunnable(new Runnable() {

							@Override
							public void run() {
								MyUIUtility.showToast(R.string.sea_ap_full, true);
							}
						});
						return;
					}

					int recoverTime = unitData.getAPRecoverTimeLeft();
						// With 5 or fewer seconds of recovery left, no tip is shown. Otherwise the
						// tip shows the remaining time as minutes and seconds in dark red, plus
						// the ship's recovery speed.
						if (recoverTime > 5) {
						final String content = UIUtility.getString(R.string.seawar_ap_tips,
								MyUIUtility.wrapDarkRedColor(MyUIUtility.toMinSecString(recoverTime)),
								Integer.toString(config.recoSpeed));
							HandlerActivity.postRunnable(new Runnable() {
	
								@Override
								public void run() {
									MyUIUtility.showToast(UIUtility.fromHtml(content), true);
								}
							});
						}
					}
			});
			addEventType(EventType.RefreshShipInfo);
			addEventType(EventType.ConsumeActionPoint);
			break;
		default:
			if (battleMode == Mode.monster) {
				allianceButtons = new AllianceMonsterButtons(CityUI.getPixelRate());
				monsterRes = new MonsterResourceUI();
			} else
			allianceButtons = new AllianceButtons(CityUI.getPixelRate());
			break;
		}

		// These types are registered in every mode. They only take effect once addListener() is
		// called in begin().
		addEventType(EventType.AlliUIRefresh);
		addEventType(EventType.WarEnd);
		addEventType(EventType.WarriorDeadAlive);
		addEventType(EventType.GotScore);
		addEventType(EventType.SwitchChat);
		addEventType(EventType.StatusChanged);
		addEventType(EventType.RefreshBattleStatistic);
		addEventType(EventType.SingleTap);
		addEventType(EventType.SeaResourceUpdate);
		addEventType(EventType.ConsumeActionPoint);
		addEventType(EventType.RefreshMonsterResult);
		setPriority(Renderable.PRIORITY.HIGH);
	}

	@Override
	public void HandleEvent(AbstractEvent genericEvent) {
		switch (genericEvent.getType()) {
		// The tap reaches the action point widget only if it lands inside that widget's bounds.
		// trigger() then fires the callback set in the constructor.
		case SingleTap:
			if (seaAction != null) {
				TapEvent event = (TapEvent) genericEvent;
				if (seaAction.hitTest(event.getX(), event.getY())) {
					seaAction.trigger();
					seaAction.fadeIn();
				}
			}
			break;
		case GotScore:
			refreshMapStars();
			break;
		case WarriorDeadAlive:
			allianceButtons.refreshLayoutButton();
			break;
		case WarEnd:
			allianceButtons.onWarEnd();
			break;
		case AlliUIRefresh:
			refreshUI();
			break;
		case SwitchChat:
			if (chatPanel != null)
				HandlerActivity.postRunnable(new Runnable() {

					@Override
					public void run() {
						chatPanel.switchView();
					}
				});
			break;
		case RefreshRes:
			if (resourceUI != null)
				resourceUI.refresh();
			break;
		case RefreshReborn:
			if (rebornUI != null)
				rebornUI.refresh();
			break;
		// In the waiting status, the timer counts the waiting time. In countDown, the timer is
		// removed from the children. In running, the timer restarts with the time left in the
		// battle, gets a warning threshold of 60, and is added back.
		case StatusChanged:
			LogicMap data = AlliBattleManager.instance.getBattleMap();
			if (data != null) {
				switch (data.getStatus()) {
				case waiting:
					countDownTimer.start((int) data.getWaitingTime());
					break;
				case countDown:
					removeChild(countDownTimer);
					break;
				case running:
					countDownTimer.start((int) data.getBattleEndTimeLeft());
					countDownTimer.setWarnTime(60);
					addChild(countDownTimer);
					break;
				default:
					break;
				}
			}
			break;
		case RefreshBattleStatistic:
			BattleStatisticEvent event = (BattleStatisticEvent) genericEvent;
			allianceButtons.updateStatistic(event.getComboKills(), event.getKills(), event.getDead());
			break;
		case RefreshShipInfo:
			if (seaResbar != null && seaAction != null) {
				// A negative action point value in the event leaves the widget's points unchanged.
				ShipInfoEvent infoEvent = (ShipInfoEvent) genericEvent;
				if (playerShipType == 0) {
					playerShipType = infoEvent.getShipType();
					initShipData();
				}
				seaResbar.updateData(infoEvent.getHonor(), infoEvent.getResource(), infoEvent.getPopulation());
				if (infoEvent.getActionPoint() >= 0)
					seaAction.updateActionPoint(infoEvent.getActionPoint());
			}
			break;
		case ConsumeActionPoint:
			if (seaAction != null) {
				ConsumeActionPointsEvent consumeEvent = (ConsumeActionPointsEvent) genericEvent;
				// Fake and real consumption are passed to separate methods of the widget.
				if (consumeEvent.isFake())
					seaAction.consumeFakeActionPoint(consumeEvent.getConsumedAP());
				else
					seaAction.consumeRealActionPoint(consumeEvent.getConsumedAP());
			}
			break;
		case RefreshMonsterResult:
			if (monsterRes != null) {
				MonsterResultUpdatedEvent monRes = (MonsterResultUpdatedEvent) genericEvent;
				monsterRes.update(monRes.getHonor(), monRes.getCrystal());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * begin() calls this after the constructor has registered all event types. finish() calls
	 * removeListener().
	 */
	public void addListener() {
		eventListenerUtil.addListener();
	}

	public void removeListener() {
		eventListenerUtil.removeListener();
	}

	public void addEventType(EventType eventType) {
		eventListenerUtil.addEventType(eventType);
	}

	public void removeEventType(EventType eventType) {
		eventListenerUtil.removeEventType(eventType);
	}

	public void addListener(EventType eventType) {
		eventListenerUtil.addListener(eventType);
	}

	@Override
	public void begin() {
		super.begin();

		// The font width is 0.3 of Node.radius and the font height is 1.2 times that width. For
		// example, a radius of 100 gives a width of 30 and a height of 36.
		countDownTimer = new Second2DUI();
		int fontWidth = (int) (0.3f * Node.radius);
		int fontHeight = (int) (1.2f * fontWidth);
		countDownTimer.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontWidth, ';');
		countDownTimer.initiateHeaderByHeight(R.array.altas12_watch, 1.5f * countDownTimer.getHeight());
		countDownTimer.setHeaderLeftTop(0, hasMapStars ? 0.7f * Node.radius : 0);
		addChild(countDownTimer);

		addChild(allianceButtons);
		// The resource bar is placed at the right edge and the action point widget near the top
		// left. The timer header is then moved below the action point widget, replacing the offset
		// set just above.
		if (seaResbar != null) {
			addChild(seaResbar);
			seaResbar.setPosition(GraphicsManager.viewportWidth() - 0.5f * seaResbar.getWidth(), seaResbar.getHeight());
			addChild(seaAction);
			seaAction.setPosition(0.57f * seaAction.getWidth(), 0.65f * seaAction.getHeight());
			countDownTimer.setHeaderLeftTop(0, 1.3f * seaAction.getHeight());
		}

		// The running y position for the stacked panels, starting half a font height below the
		// timer header. Only the resource panel moves it down, so the monster and reborn panels
		// both start at the value left after the resource panel.
		float top = countDownTimer.getHeaderBottom() + 0.5f * fontHeight;
		if (resourceUI != null) {
			// Stays 0 if there is no map config or no resource mode data.
			int maxResource = 0;
			MapConfig config = AlliBattleManager.instance.getMapConfig();
			if (config != null) {
				ResourceModeData resourceModeData = config.getResourceModeData();
				if (resourceModeData != null)
					maxResource = resourceModeData.resourceNeedToWin;
			}
			resourceUI.begin(this, top, maxResource);
			top = resourceUI.getBottom();
		}

		if (monsterRes != null) {
			// The monster panel is filled right away from the player's first unit, if one exists,
			// instead of waiting for a RefreshMonsterResult event.
			monsterRes.begin(this, top);
			AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
			if (battleData != null) {
				UnitData unitData = battleData.getSelfUnit(0);
				if (unitData != null) {
					monsterRes.update(unitData.getHonor(), unitData.getCrystal());
				}
			}
		}

		if (rebornUI != null) {
			rebornUI.begin(this, top);
		}

		// Worked out here because the posted runnable needs a final value. In sea mode it keeps
		// the chat list below the resource bar.
		final int chatListTopMargin = (int) (seaResbar != null ? 1.3f * seaResbar.getHeight() : 0);
		// The chat panel and map stars view exist only after this runnable has run. Until then,
		// refreshMapStars() and showChatPanel() find null and do nothing.
		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run() {
				// The chat panel is 40% of the display width and 70% of its height, placed flush
				// against the right edge.
				int width = UIUtility.getDisplayWidth(0.4f);
				chatPanel = new ChatItemsPanel(HandlerActivity.currentActivity(), GameManager.instance.getRootView(),
						width, UIUtility.getDisplayHeight(0.7f), UIUtility.getDisplayWidth() - width, chatListTopMargin,
						pvpMode);

				if (hasMapStars) {
					mapStarsView = new AllianceMapStars(HandlerActivity.currentActivity());
					AllianceBattlePlan plan = AlliBattleManager.instance.getPlan();
					if (plan != null)
						mapStarsView.setMapName(plan.getMapName());
					mapStarsView.refresh();
					GameManager.instance.addView(mapStarsView);
				}

			}
		});

		// The widgets are refreshed first, then events are enabled, then the node is shown.
		refreshUI();
		addListener();
		setVisible(true);
	}

	@Override
	public void finish() {
		super.finish();
		if (countDownTimer != null)
			countDownTimer.finish();
		if (resourceUI != null) {
			resourceUI.finish();
		}
		if (rebornUI != null) {
			rebornUI.finish();
		}
		clearChildren();
		removeListener();
		setVisible(false);
		// The views are released on the posted runnable and their fields set to null, so any
		// refresh posted later skips them.
		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run() {
				if (chatPanel != null) {
					chatPanel.finish();
					chatPanel = null;
				}
				if (mapStarsView != null) {
					GameManager.instance.removeView(mapStarsView);
					mapStarsView = null;
				}
			}
		});

	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		EffectsLayer.instance.queueRender(postRender);
	}

	/**
	 * Does nothing if the chat panel has not been created yet or was already released.
	 */
	public void showChatPanel(final boolean show) {
		HandlerActivity.postRunnable(new Runnable() {

			@Override
			public void run() {
				if (chatPanel != null)
					chatPanel.showView(show);
			}
		});
	}

	protected void refreshUI() {
		allianceButtons.refresh();
		refreshMapStars();
		if (resourceUI != null)
			resourceUI.refresh();
		if (rebornUI != null)
			rebornUI.refresh();
		// In sea mode, asks the battle data to refresh the player's own ship info.
		if (seaResbar != null && seaAction != null) {
			AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
			if (battleData != null)
				battleData.refreshSelfShipInfo(true);
		}
	}

	/**
	 * The field is checked twice. The outer check avoids posting a runnable at all, and the inner
	 * one covers finish() clearing the field before the runnable runs.
	 */
	private void refreshMapStars() {
		if (mapStarsView != null)
			HandlerActivity.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (mapStarsView != null)
						mapStarsView.refresh();
				}
			});
	}

	/**
	 * Uses both sea widgets, so it is called only on the sea path, where both are created. A ship
	 * type with no config leaves the maxima as they were.
	 */
	private void initShipData() {
		SeawarConfig.ShipConfig config = SeawarConfig.instance.getShipConfig(playerShipType);
		if (config != null) {
			seaResbar.updateMax(config.maxResource, config.maxPop);
			seaAction.updateMax(config.maxPoint);
		}
	}

	public AllianceButtons getAllianceButtons() {
		return allianceButtons;
	}

}
