/*
 * Runs the client side of a real-time alliance battle through one permanent singleton. start()
 * ends any earlier session and clears its state, then asks the RemoteServer to prepare the plan.
 * When the server is ready, it queues connecting and initiating the LogicMap as a UI command and
 * posts the scene change. Server pushes come in through onReceive and are re-posted to the event
 * queue. processNotification then decodes each protobuf payload by its type byte and applies it to
 * the AlliBattleData and LogicMap, sending battle messages through BattleNotification. A failed,
 * lost or unexpectedly closed connection opens a retry-or-quit dialog, and the connecting progress
 * dialog is shown and hidden around these transitions.
 */
package com.brarotra.fantasyland.war.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.chat.ChatManager;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.ArmyData;
import com.brarotra.fantasyland.data.alliance.BattleStatisticData;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.RebornData;
import com.brarotra.fantasyland.data.alliance.ResUpdateData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.local.AllianceSeawarNotesStorage;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MyProgressDialogSwither;
import com.brarotra.fantasyland.events.MonsterResultUpdatedEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.TickManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.server.SyncServerTask;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.mpvpui.MPlayerInfoBoard;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland.war.alliance.noti.AlliBattleResult;
import com.brarotra.fantasyland.war.alliance.noti.ArmyBattleResult;
import com.brarotra.fantasyland.war.alliance.noti.BattleNotification;
import com.brarotra.fantasyland.war.alliance.noti.KilledByBombResult;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractEntity;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.rtclient.ConnectionListener;
import com.brarotra.rtclient.Notification;
import com.brarotra.rtclient.NotificationListener;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both notification and connection listener for its RemoteServer, and as an entity whose
 * update() advances the LogicMap. connect() registers it for ticks and stop() unregisters it.
 */
public class AlliBattleManager extends AbstractEntity implements NotificationListener, ConnectionListener
{
	/**
	 * The only instance, since the constructor is private; it is built when the class loads with a
	 * RemoteServerImpl already attached.
	 */
	public static final AlliBattleManager instance = new AlliBattleManager();

	/**
	 * Both tags are passed to ChatManager.removeMessageByTag in stop(), which drops messages
	 * carrying them when a session ends.
	 */
	public final static int sourceTag = 1;
	public final static int resultsTag = 1;

	/**
	 * Sends march and chat commands and delivers notifications and connection events back here;
	 * replace it only through setRemoteServer so the listeners move with it.
	 */
	private RemoteServer remoteServer;

	/**
	 * Created once and reused for every battle: clearData empties its battle data, and each
	 * prepare or sub-map win re-initiates it with a plan and MapConfig.
	 */
	private LogicMap logicMap = new LogicMap();

	/**
	 * Created lazily by showNotifications and set back to null by clearData; while it is null,
	 * every handler skips its battle messages.
	 */
	private BattleNotification notification;

	/**
	 * Newest result first, because addBattleResult uses addFirst; cleared when a new battle
	 * starts.
	 */
	private LinkedList<AlliBattleResult> battleResults = new LinkedList<AlliBattleResult>();

	/**
	 * Set by start and never cleared; connect, reConnect, onConnectionClosed and many handlers
	 * dereference it, so they assume start has run with a non-null plan.
	 */
	private AllianceBattlePlan plan;

	/**
	 * Non-null only between showProgressSwitcher and hideProgressSwitcher; hiding drops it, so the
	 * next show builds a fresh dialog with its timeout.
	 */
	private MyProgressDialogSwither progressSwitcher;

	private AlliBattleManager()
	{
		setRemoteServer(new RemoteServerImpl());
		setPermanent(true);
		// Leaves the singleton unregistered, so it gets no update ticks until connect() registers
		// it.
		unregister();
	}
	
	/**
	 * Detaches the old server first by disconnecting it and clearing both listeners, so its late
	 * callbacks no longer reach this manager. Passing the current instance does nothing. Passing
	 * null leaves no transport; isConnected, stop, connect, reConnect and sendGroupChat check for
	 * that, but the march methods do not.
	 */
	public void setRemoteServer(RemoteServer remoteServer)
	{
	    if (this.remoteServer == remoteServer)
	        return;
	    if (this.remoteServer != null)
	    {
	        this.remoteServer.disconnect();
	        this.remoteServer.setNotificationListener(null);
	        this.remoteServer.setConnectionListener(null);
	    }
	    if (remoteServer != null)
	    {
	        remoteServer.setNotificationListener(this);
	        remoteServer.setConnectionListener(this);
	    }
	    this.remoteServer = remoteServer; 
	}
	
	public RemoteServer getRemoteServer()
	{
	    return remoteServer;
	}

	/**
	 * Delegates to the path form with a one-element path; that form always sends a leftRate of 0.
	 */
	public void march(int index, int toNodeId)
	{
		march(index, new int[] { toNodeId });
	}

	/**
	 * Sends a march for the player's own unit at slot index; if there is no such unit, nothing is
	 * sent. The local unit only moves when the server's march notification arrives in armyMarch.
	 */
	public void march(int index, int[] toNodeIds)
	{
		LogicUnit selfUnit = logicMap.getSelfUnit(index);
		if (selfUnit != null)
			remoteServer.march(selfUnit.getUserKey(), selfUnit.getIndex(), toNodeIds, 0);
	}

	/**
	 * Single-target march that forwards leftRate unchanged to the server; it is silently dropped
	 * when the self unit at index does not exist.
	 */
	public void march(int index, int toNodeId, float leftRate)
	{
		LogicUnit selfUnit = logicMap.getSelfUnit(index);
		if (selfUnit != null)
			remoteServer.march(selfUnit.getUserKey(), selfUnit.getIndex(), new int[] { toNodeId }, leftRate);
	}
	
	/**
	 * Installs a real RemoteServerImpl whenever the current transport is any other RemoteServer or
	 * null, then starts the plan with a fresh AlliBattleScene.
	 */
	public void startAlliBattle(AllianceBattlePlan plan)
	{
	    if (!(remoteServer instanceof RemoteServerImpl))
	        setRemoteServer(new RemoteServerImpl());
	    
	    final Scene scene = new AlliBattleScene();
		start(plan, scene);
	}
	
	/**
	 * Returns null until a plan has been set by start.
	 */
	public AllianceBattlePlan.Mode getMode()
	{
	    return plan != null ? plan.getMode() : null;
	}

	/**
	 * The order matters. stop disconnects and unregisters, and clearData resets the results,
	 * notification and loaded data before the new plan is stored. A null plan therefore just ends
	 * the current session and keeps the previous plan field. prepare reports back through the
	 * listener, which queues connect and map initiation as a UI command and then posts the scene
	 * change.
	 */
	public void start(final AllianceBattlePlan plan, final Scene scene)
	{
		stop();
		clearData();
		if (plan == null)
			return;

		this.plan = plan;

		remoteServer.prepare(plan, new RemoteServer.PreparedListener()
		{
			@Override
			public void run(final MapConfig map, final JSONObject info)
			{
				// connect also registers the entity for ticks. Initiating after connect means the
				// map is rebuilt from the prepared MapConfig before any snapshot from onConnected
				// is loaded through loadBattle.
				EventManager.instance.postEvent(new UICommandEvent()
				{
					@Override
					public void run()
					{
						connect();
						logicMap.initiate(plan, map);
					}
				});

				// Only PVP plans whose prepare info contains an "army" object get player info
				// boards on the scene.
				if (info != null && plan.isPVP() && info.has("army"))
				    tryPutPvpArmyJoInScene(info, scene);
				
				EventManager.instance.postEvent(new ChangeSceneEvent(scene));
			}
		});
	}

	/**
	 * Only an AlliBattleScene can take the info. A JSON error is printed and the scene gets no
	 * info, but the scene change still goes ahead.
	 */
	private void tryPutPvpArmyJoInScene(JSONObject info, Scene scene)
	{
	    if (scene instanceof AlliBattleScene)
        {
            try
            {
                JSONObject pvpArmyJo = info.getJSONObject("army");
                AlliBattleScene abSene = (AlliBattleScene)scene;
                abSene.setPvpInfoDatas(MPlayerInfoBoard.MPlayerInfoData.getInfoDatas(pvpArmyJo));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
	}

	/**
	 * This is the retry path from the error dialog. It returns early if there is no transport, the
	 * connection is already up, or the plan refuses to connect. Unlike start, it does not stop or
	 * clear data. Unlike connect, it prepares the plan again, shows the dialog and connects inside
	 * the UI command, re-initiates the map, and restarts the current scene. It does not call
	 * register itself.
	 */
	private void reConnect()
	{
	    if (remoteServer == null)
	        return;
	    
	    if (remoteServer.isConnected())
	        return;
	    
	    if (!plan.canConnect())
            return;

        remoteServer.prepare(plan, new RemoteServer.PreparedListener()
        {
            @Override
            public void run(final MapConfig map, final JSONObject info)
            {
                EventManager.instance.postEvent(new UICommandEvent()
                {
                    @Override
                    public void run()
                    {
                        showProgressSwitcher();
                        remoteServer.connect();
                        logicMap.initiate(plan, map);
                        SceneManager.instance.restart();
                    }
                });
            }
        });
	}

	/**
	 * Ends the session, then returns to the scene GameManager keeps for restoring.
	 */
	public void quitBattle()
	{
	    stop();
		GameManager.instance.restoreScene();
	}

	/**
	 * Hides the connecting dialog, drops the tagged chat messages, disconnects and stops update
	 * ticks. It keeps the loaded data, plan and results; start follows it with clearData.
	 */
	public void stop()
	{
		hideProgressSwitcher();
		
		if (remoteServer != null)
		{
			ChatManager.instance.removeMessageByTag(resultsTag, sourceTag);
			remoteServer.disconnect();
		}

		unregister();
	}

	/**
	 * Runs only while the entity is registered, that is, between connect and stop.
	 */
	@Override
	public void update(float elapsedTime)
	{
		if (logicMap != null)
		    logicMap.update(elapsedTime);
	}

	public AllianceBattlePlan getPlan()
	{
		return plan;
	}

	public MapConfig getMapConfig()
	{
		return logicMap != null ? logicMap.getMapConfig() : null;
	}

	/**
	 * False when there is no transport, without asking the server.
	 */
	public boolean isConnected()
	{
		return remoteServer != null && remoteServer.isConnected();
	}

	/**
	 * Builds the message sink once per battle. With no plan it is built in PVP style (true). Until
	 * this is called, no handler sends battle messages.
	 */
	public void showNotifications()
	{
		if (notification == null)
		    notification = new BattleNotification(plan != null ? plan.isPVP() : true);
	}

	/**
	 * True only when battle data is loaded, it has a self army, and that army contains the
	 * logged-in user's key.
	 */
	public boolean hasSelfUnit()
	{
		AlliBattleData data = logicMap.getData();
		if (data != null)
		{
		    ArmyData armyData = data.getSelfArmy();
		    if (armyData != null)
		        return armyData.isUserInside(DataManager.instance.getUserKey());
		}
		return false;
	}

	public boolean isAutoFight()
	{
		AlliBattleData data = logicMap.getData();
		// False until battle data has been loaded.
		return data != null ? data.isAutoFight() : false;
	}

	public List<AlliBattleResult> getBattleResults()
	{
		return battleResults;
	}

	/**
	 * Applies the speed both to the global TickManager and to the map, so game ticks and map
	 * animation stay in step.
	 */
	public void speedUp(int speed)
	{
		TickManager.instance.setSpeed(speed);
		logicMap.speedUp(speed);
	}

	public void sendGroupChat(String userName, String message)
	{
		if (remoteServer != null)
			remoteServer.sendMessage(userName, message);
	}

	/**
	 * The connection map may carry a "re" byte array holding a serialized PBAlliBattleData
	 * snapshot. It is parsed and loaded on the event queue, and a UI refresh is posted alongside.
	 * Without "re", only the progress dialog is hidden. Any parse or load exception is printed and
	 * no data is loaded.
	 */
	@Override
	public void onConnected(final Map data)
	{
		hideProgressSwitcher();
		if (data.containsKey("re"))
		{
		    EventManager.instance.postEvent(new UICommandEvent()
	        {
	            public void run()
	            {
	        		byte[] bytes = (byte[]) data.get("re");
	        		try
	        		{
	        			ProtoRealtimeBattle.PBAlliBattleData result = ProtoRealtimeBattle.PBAlliBattleData.parseFrom(bytes);
	        			loadBattle(result);
	        		}
	        		catch (Exception e)
	        		{
	        			e.printStackTrace();
	        		}
	            }
	        });
			EventManager.instance.postEvent(EventType.AlliUIRefresh);
		}
	}

	/**
	 * A failed first connection gets the same timeout retry-or-quit dialog as a lost one.
	 */
	@Override
	public void onConnectionFailed()
	{
		showErrorDialog(R.string.connection_timeout);
	}

	@Override
	public void onConnectionLost()
	{
		showErrorDialog(R.string.connection_timeout);
	}
	
	/**
	 * Checked on the activity handler: a close after the plan has finished is silent, while any
	 * earlier close offers retry or quit under an unknown-error title.
	 */
	@Override
	public void onConnectionClosed()
	{
	    HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                if (!plan.isFinished())
                    showErrorDialog(R.string.unknown_error);
            }
        });
	}

	/**
	 * Transport callbacks only queue the work; processNotification runs later as a UICommandEvent,
	 * so handlers touch the LogicMap from the event queue.
	 */
	@Override
	public void onReceive(final Notification notification)
	{
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run()
			{
				processNotification(notification);
			}
		});
	}

	public LogicMap getBattleMap()
	{
		return logicMap;
	}

	public int getOpportunities()
	{
		return logicMap.getOpportunities();
	}
	
	public boolean attendFull()
	{
	    return logicMap.attendFull();
	}

	/**
	 * Example: two opportunities left with attendance not full gives true; zero opportunities
	 * gives false whatever the attendance.
	 */
	public boolean canAttend()
	{
		return getOpportunities() > 0 && !attendFull();
	}

	public boolean isFighting()
	{
		// False when no plan has been set.
		return plan != null ? plan.isFighting() : false;
	}

	public int starsCount()
	{
		AlliBattleData data = logicMap.getData();
		// Returns 0 until battle data has been loaded.
		return data != null ? data.starsCount() : 0;
	}

	/**
	 * Returns without showing anything when there is no transport, the connection is already up,
	 * or plan.canConnect() is false. Otherwise it shows the progress dialog, whose timeout opens
	 * the retry dialog, starts the connection, and registers for update ticks. onConnected hides
	 * the dialog again.
	 */
	public void connect()
	{
	    if (remoteServer == null)
	        return;
	    
	    if (remoteServer.isConnected())
	        return;
	    
	    if (!plan.canConnect())
	        return;
	    
        showProgressSwitcher();
        remoteServer.connect();
        register();
	}

	public AlliBattleData getBattleData()
	{
		return logicMap.getData();
	}
	
	public BattleStatisticData getStatistic()
	{
	    return logicMap.getStatistic();
	}

	/**
	 * Opens a WarViewScene for the given layout, built with AlliBattleScene.class, with a self or
	 * enemy caption whose two strings are joined by an HTML line break. A layout with no segments
	 * on its left side opens nothing.
	 */
	public void checkNodeArmy(BattleLayout battleLayout, boolean isOurs)
	{
		WarViewScene.AlliViewInfoData infoData = new WarViewScene.AlliViewInfoData(battleLayout);
		if (infoData.leftBattleLayout.getSegmentsCount() == 0)
			return;
		
		infoData.seaMode = plan.isSeaMode();
		if (infoData.leftBattleLayout.getSegmentsCount() == 0)
			return;

		StringBuilder sb = new StringBuilder();
		if (isOurs)
			sb.append(UIUtility.getString(R.string.alli_viewarmy_self)).append("<br/>").append(UIUtility.getString(R.string.alli_rep_self));
		else
			sb.append(UIUtility.getString(R.string.alli_viewarmy_enemy)).append("<br/>").append(UIUtility.getString(R.string.alli_rep_enemy));
		infoData.infoText = sb.toString();
		WarViewScene viewScene = new WarViewScene(null, AlliBattleScene.class);
		viewScene.setWarViewInfoData(infoData);
		EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
	}

	/**
	 * Hides the connecting dialog first, then offers retry, which runs reConnect, or refusal,
	 * which runs quitBattle and tears the session down.
	 */
	private void showErrorDialog(final int titleResId)
	{
	    hideProgressSwitcher();
	    
		DialogUtils.postConfirmDialog(titleResId, R.string.want_to_retry, new Runnable()
		{
			@Override
			public void run()
			{
				reConnect();
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				quitBattle();
			}
		});
	}

	/**
	 * Everything is ignored until battle data is loaded. The notification map holds a "type" byte
	 * that picks the handler and a "data" byte array with that handler's protobuf body. Types not
	 * in the switch are dropped. Each handler parses its own message and prints parse failures
	 * instead of propagating them. Error reads only the bytes, and Sync reads neither the bytes
	 * nor the data.
	 */
	private void processNotification(Notification notification)
	{
		AlliBattleData data = getBattleData();
		if (data == null)
			return;

		byte oppCode = (Byte) ((Map) notification.getData()).get("type");
		byte[] bytes = (byte[]) ((Map) notification.getData()).get("data");
		switch (oppCode)
		{
		case AlliBattleNotification.Type.Error:
			handleErrorNotification(bytes);
			break;
		case AlliBattleNotification.Type.BattleEnd:
			battleEnd(data, bytes);
			break;
		case AlliBattleNotification.Type.NewUnit:
			newArmyUnit(data, bytes);
			break;
		case AlliBattleNotification.Type.ArmyMarch:
			armyMarch(data, bytes);
			break;
		case AlliBattleNotification.Type.ArmyFight:
			armyFight(data, bytes);
			break;
		case AlliBattleNotification.Type.ArmyOccupyNode:
			armyOccupyNode(data, bytes);
			break;
		case AlliBattleNotification.Type.SpyNode:
			spyNode(data, bytes);
			break;
		case AlliBattleNotification.Type.NodeBuff:
			nodeChangeBuff(data, bytes);
			break;
		case AlliBattleNotification.Type.GotBuff:
			armyGotBuff(data, bytes);
			break;
		case AlliBattleNotification.Type.SubMapWin:
			subMapWin(data, bytes);
			break;
		case AlliBattleNotification.Type.KilledByBomb:
		    killedByBomb(data, bytes);
			break;
		case AlliBattleNotification.Type.UnitTransfer:
			unitTransfer(data, bytes);
			break;
		case AlliBattleNotification.Type.ChangeArmyUnit:
			changeArmyUnit(data, bytes);
			break;
		case AlliBattleNotification.Type.AutoFight:
			updateAutoFightState(data, bytes);
			break;
		case AlliBattleNotification.Type.UpdateResource:
			updateResource(data, bytes);
			break;
		case AlliBattleNotification.Type.WaitingReborn:
			waitingReborn(data, bytes);
			break;
		case AlliBattleNotification.Type.Reborn:
			reborn(data, bytes);
			break;
		case AlliBattleNotification.Type.Message:
			receiveMessage(data, bytes);
			break;
		case AlliBattleNotification.Type.UpdateUnitResource:
			updateUnitResource(data, bytes);
			break;
		case AlliBattleNotification.Type.UnitCrashed:
			unitCrashed(data, bytes);
			break;
		case AlliBattleNotification.Type.StartFightMonster:
		    startFightMonster(data, bytes);
			break;
		case AlliBattleNotification.Type.QuitMonster:
		    quitMonster(data, bytes);
		    break;
		case AlliBattleNotification.Type.HarvestResource:
		    harvestResource(data, bytes);
		    break;
		case AlliBattleNotification.Type.RemoveUnit:
	        removeUnit(data, bytes);
	        break;
		case AlliBattleNotification.Type.ProtectOther:
		    protectOther(data, bytes);
		    break;
		case AlliBattleNotification.Type.Command:
		    command(data, bytes);
		    break;
		case AlliBattleNotification.Type.UpdateBoss:
		    updateBoss(data, bytes);
		    break;
		case AlliBattleNotification.Type.Sync:
		    // Ignores the payload and calls SyncServerTask.sync with false.
		    SyncServerTask.sync(false);
		    break;
		case AlliBattleNotification.Type.NewBattleLog:
		    addBattleLog(data, bytes);
		    break;
		case AlliBattleNotification.Type.UpdateStatistic:
		    updateStatistic(data, bytes);
            break;
		}
	}

	/**
	 * Adds a server-created unit to the map. When the unit belongs to the logged-in user and the
	 * plan is not PVP, one attend opportunity is used up locally. An attached statistic row is
	 * added, and the statistic event is sent only when that row is the player's. Join messages are
	 * skipped for mine ships or while notifications are off; otherwise the text is green for the
	 * self army and red for the other army.
	 */
	private void newArmyUnit(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBNewUnitNotification pb = ProtoRealtimeBattle.PBNewUnitNotification.parseFrom(bytes);
			UnitData unitData = new UnitData();
			unitData.fromPB(pb.getUnit());
			if (isSelfUnit(unitData.getUserKey()) && !plan.isPVP())
			{
			    battleData.decreaseOpportunity();
			}
			
			logicMap.newUnit(unitData);
			
			if (pb.hasStatistic())
			{
			    BattleStatisticData.Item item = new BattleStatisticData.Item();
			    item.fromPB(pb.getStatistic());
			    battleData.getStatistic().addItem(item);
				
				if (item.isPlayer())
				    battleData.getStatistic().sendBattleStatisticEvent(plan.isSeaMode());
				
			}

			if (notification == null || unitData.getType() == GlobalType.mineShip.getId())
				return;
			if (unitData.getArmyKey() == battleData.getSelfArmyKey())
			{
				String message = UIUtility.getString(R.string.alli_battle_selfjoin, unitData.getUserName());
				notification.sendBattleMessage(message, R.color.text_dark_green);
			}
			else
			{
				String message = UIUtility.getString(R.string.alli_battle_targetjoin, unitData.getUserName());
				notification.sendBattleMessage(message, R.color.text_dark_red);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites an existing unit in place from the PB, and ignores key and index pairs that are
	 * not in the data. Self ship info is refreshed only in sea battles and only for player units.
	 */
	private void changeArmyUnit(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBChangeUnitNotification pb = ProtoRealtimeBattle.PBChangeUnitNotification.parseFrom(bytes);
			ProtoRealtimeBattle.PBUnitData unitPB = pb.getUnit();
			UnitData old = battleData.getUnit(unitPB.getKey(), unitPB.getIndex());
			if (old != null)
			{
			    old.fromPB(unitPB);
			    if (battleData.getSeaData() != null && old.isPlayer())
			        battleData.refreshSelfShipInfo(false);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Applies only the logged-in user's auto-fight state and ignores other users. It stores the
	 * flag, posts a UI refresh, and shows an on or off toast from the activity handler; the flag
	 * is copied to a final local for that runnable.
	 */
	private void updateAutoFightState(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBAutoFightStateNotification pb = ProtoRealtimeBattle.PBAutoFightStateNotification.parseFrom(bytes);
			if (pb != null && isSelfUnit(pb.getKey()))
			{
				final boolean autoFight = pb.getAutoFight();
				data.setAutoFight(autoFight);
				EventManager.instance.postEvent(EventType.AlliUIRefresh);
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						MyUIUtility.showToast(UIUtility.getString(autoFight ? R.string.alli_auto_fight_on : R.string.alli_auto_fight_off), true, 0.5f, false);
					}
				});
			}	
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Converts the repeated to-list from boxed Integers into an int path, then for a known unit
	 * sets the march from fromNodeId with the remaining time and hover rate. It subtracts the
	 * points spent (used 3 calls deltaActionPoints(-3)) and tells the map to start moving the
	 * unit. Unknown units are ignored and nothing moves.
	 */
	private void armyMarch(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBMarchNotification pb = ProtoRealtimeBattle.PBMarchNotification.parseFrom(bytes);
			String userKey = pb.getKey();
			int index = pb.getIndex();
			int fromNodeId = pb.getFrom();
			int[] toNodeIds = ServerUtility.toPrimitive(pb.getToList().toArray(new Integer[0]));
			float timeLeft = pb.getTimeLeft();
			float hoverLeftRate = pb.getHoverLeft();
			int actionPointsConsumed = pb.getUsedActionPoint();
			UnitData unitData = battleData.getUnit(userKey, index);
			if (unitData != null)
			{
				unitData.march(fromNodeId, toNodeIds, timeLeft, hoverLeftRate);
				unitData.deltaActionPoints(-actionPointsConsumed);
				logicMap.march(unitData.getUserKey(), unitData.getIndex());
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * With a unit key, that unit occupies the node, and the map records its arrival even when the
	 * unit is missing from the data. Without a key, the army given by armyId passes by the node
	 * instead. A positive star count is added to both data and map, posts GotScore, and plays a
	 * yellow burst at the node's configured position when the node exists.
	 */
	private void armyOccupyNode(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBOccupyNotification pb = ProtoRealtimeBattle.PBOccupyNotification.parseFrom(bytes);
			int nodeId = pb.getNode();
			if (pb.hasKey())
			{
			    String userKey = pb.getKey();
	            int index = pb.getIndex();
	            UnitData unitData = data.getUnit(userKey, index);
	            if (unitData != null)
	                unitData.occupyNode(nodeId);
	            logicMap.arrive(userKey, index, nodeId);
			}
			else
			{
			    long armyKey = pb.getArmyId();
			    logicMap.passBy(armyKey, nodeId);
			}
			
			int starGot = pb.getStars();
			if (starGot > 0)
			{
			    data.gotStar(starGot);
			    logicMap.gotStar(starGot);
            	EventManager.instance.postEvent(EventType.GotScore);
            	LogicNode node = logicMap.getNode(nodeId);
    			if (node != null)
    			    RecycleRenderItemHelper.startExplode(node.getConfig().x, node.getConfig().y, MyUIUtility.YellowColor);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * FightParser works out the winner, loser and self side from the notification. If the PB
	 * carries a unit, the winner's state is replaced from it; otherwise the winner's combo kills
	 * rise by one (2 becomes 3). The map fight is applied before the result is built, so the loser
	 * is handled there whether or not a result message follows.
	 */
	private void armyFight(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBFightNotification pb = ProtoRealtimeBattle.PBFightNotification.parseFrom(bytes);
			FightParser parser = new FightParser(data, pb);

			UnitData winUnit = parser.winUnit();
			if (winUnit != null)
			{
				if (pb.hasUnit())
				{
					ProtoRealtimeBattle.PBUnitData newUnit = pb.getUnit();
					winUnit.fromPB(newUnit);
				}
				else
				{
					winUnit.setCurrentComboKills(winUnit.getCurrentComboKills() + 1);
				}
			}

			logicMap.fight(parser.winUnitKey(), parser.winUnitIndex(), parser.loseUnitKey(), parser.loseUnitIndex());

			ArmyBattleResult battleResult = new ArmyBattleResult(parser.selfUnitName(), parser.targetUnitName(), parser.selfWin());
			Integer[] deadSoldier = pb.getDeadSoldiersList().toArray(new Integer[0]);
			Integer[] killSoldier = pb.getKilledList().toArray(new Integer[0]);
			// The argument order flips with the self side: a self attack passes (killed, dead),
			// and a self defence passes (dead, killed).
			if (parser.isSelfAttack())
			{
			    battleResult.setSoldiersStatistic(killSoldier, deadSoldier);
			}
			else
			{
			    battleResult.setSoldiersStatistic(deadSoldier, killSoldier);
			}
			
			// The playback is decoded from JSON and marked as a sea or alliance fight from the
			// plan. It is inverted when the player was not the attacker. Bad JSON leaves the
			// result without a playback but still records it.
			if (pb.hasPlayback())
			{
				Playback playback = new Playback();
        		try
        		{
        			JSONObject playbackJO = new JSONObject(pb.getPlayback());
        			playback.decode(playbackJO);
        			WarReplayData playbackData = new WarReplayData(playback, parser.attackAccount(), parser.defenceAccount(),
        					plan.isSeaMode() ? FightingInfoData.FightingType.SeaBattle : FightingInfoData.FightingType.AlliBattle);
        			playbackData.setInvert(!parser.isSelfAttack());
        			battleResult.setPlayback(playbackData);
        		}
        		catch (JSONException e)
        		{
        			e.printStackTrace();
        		}
			}
			// handleSelfDie opens a dialog only when the loser is the logged-in user, naming the
			// winner in dark red. The result is recorded in every case.
			String enemyName = MyUIUtility.wrapDarkRedColor(parser.winUnitName());
			handleSelfDie(parser.loseUnitKey(), UIUtility.getString(R.string.alli_playerdie_content, enemyName));
			addBattleResult(battleResult);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reuses logicMap.fight with a null winner at index 0 to take the killed unit off the map. The
	 * unit is looked up before that call so its name is available. No result is recorded when the
	 * unit is not in the data, but the death dialog check still runs.
	 */
	private void killedByBomb(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBKillByBombNotification pb = ProtoRealtimeBattle.PBKillByBombNotification.parseFrom(bytes);
            
            String killedUserKey = pb.getKey();
            int index = pb.getIndex();
            final UnitData loseUnitData = data.getUnit(killedUserKey, index);
            logicMap.fight(null, 0, killedUserKey, index);
            
            handleSelfDie(killedUserKey, UIUtility.getString(R.string.alli_killedby_bomb));
            
            if (loseUnitData != null)
                addBattleResult(new KilledByBombResult(loseUnitData.getUserName()));
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	}

	/**
	 * Moves the unit to the node on the map, then posts Transfered only for player units. It adds
	 * a pink transfer message built with a buff value of 0 when notifications are on.
	 */
	private void unitTransfer(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBUnitTransferNotification pb = ProtoRealtimeBattle.PBUnitTransferNotification.parseFrom(bytes);
			String userKey = pb.getKey();
			int index = pb.getIndex();
			int nodeId = pb.getNode();
			logicMap.unitTransfer(userKey, index, nodeId);
			
			LogicUnit unit = logicMap.getUnit(userKey, index);
			if (unit != null)
			{
				if (unit.isPlayer())
				    EventManager.instance.postEvent(EventType.Transfered);
				String info = BattleNotification.getBuffString(unit.getName(), BuffType.Transfer, 0);
				if (notification != null)
					notification.sendBattleMessage(info, R.color.text_pink);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The repeated reses become a plain int array for the battle data. The per-item resource list
	 * becomes a ResUpdateData array for the map, left null rather than empty when the list has no
	 * entries. RefreshRes is posted after both updates.
	 */
	private void updateResource(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBUpdateResourceNotification pb = ProtoRealtimeBattle.PBUpdateResourceNotification.parseFrom(bytes);
			int[] resources = new int[pb.getResesCount()];
			for (int i = 0; i < resources.length; i++)
				resources[i] = pb.getReses(i);
			ResUpdateData[] resUpdates = null;
			if (pb.getResourceCount() > 0)
			{
				resUpdates = new ResUpdateData[pb.getResourceCount()];
				int i = 0;
				for (ProtoRealtimeBattle.PBResourceUpdateData updatePB : pb.getResourceList())
				{
					ResUpdateData item = new ResUpdateData();
					item.fromPB(updatePB);
					resUpdates[i++] = item;
				}
			}
			battleData.updateRes(resources);
			logicMap.updateRes(resUpdates);
			EventManager.instance.postEvent(EventType.RefreshRes);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * RefreshReborn is posted only when addReborn reports that it accepted the entry.
	 */
	private void waitingReborn(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBWaitingRebornNotification pb = ProtoRealtimeBattle.PBWaitingRebornNotification.parseFrom(bytes);
			RebornData reborn = new RebornData();
			reborn.fromPB(pb.getRebornData());
			if (battleData.addReborn(reborn))
				EventManager.instance.postEvent(EventType.RefreshReborn);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * For the logged-in user, it removes the waiting entry at index, refreshes the reborn UI, and
	 * in sea battles refreshes self ship info with true. The map reborn runs for every user. The
	 * message shows the slot as index + 1 (index 0 shows "1") outside sea battles and leaves the
	 * slot out in sea battles.
	 */
	private void reborn(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBRebornNotification pb = ProtoRealtimeBattle.PBRebornNotification.parseFrom(bytes);
			String userKey = pb.getKey();
			int index = pb.getIndex();
			int nodeId = pb.getNodeId();
			
			if (DataManager.instance.getUserKey().equals(userKey))
			{
			    data.removeReborn(index);
			    EventManager.instance.postEvent(EventType.RefreshReborn);
			    if (data.getSeaData() != null)
			    {
			        data.refreshSelfShipInfo(true);
			    }
			}
			
			logicMap.unitReborn(userKey, index, nodeId);

			if (notification != null)
			{
				LogicUnit unit = logicMap.getUnit(userKey, index);
				if (unit != null)
				{
					String info = null;
					if (data.getSeaData() == null)
						info = UIUtility.getString(R.string.unit_reborned, unit.getName(), Integer.toString(index + 1));
					else
						info = UIUtility.getString(R.string.seawar_reborned, unit.getName());
					if (info != null)
						notification.sendBattleMessage(info, R.color.text_pink);
				}
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * SubMapWin is posted at once. The map rebuild from the new map id and the load of the
	 * embedded battle result are queued as a UI command, which is why pb is final. A UI refresh is
	 * posted after queuing.
	 */
	private void subMapWin(AlliBattleData data, byte[] bytes)
	{
		try
		{
			final ProtoRealtimeBattle.PBSubMapWinNotification pb = ProtoRealtimeBattle.PBSubMapWinNotification.parseFrom(bytes);
			EventManager.instance.postEvent(EventType.SubMapWin);
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					int mapId = pb.getMapId();
			        logicMap.initiate(plan, MapConfig.createMap(mapId, false));
			        loadBattle(pb.getResult());
				}
			});
			EventManager.instance.postEvent(EventType.AlliUIRefresh);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Parses and shows chat only while notifications are on, with a light yellow name and white
	 * text.
	 */
	private void receiveMessage(AlliBattleData data, byte[] bytes)
	{
		try
		{
			if (notification != null)
			{
				ProtoRealtimeBattle.PBChatMessageNotification pb = ProtoRealtimeBattle.PBChatMessageNotification.parseFrom(bytes);
				String userName = pb.getName();
				String content = pb.getContent();
				notification.sendMessage(userName, content, R.color.text_light_yellow, R.color.text_white, false);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Acts only on the self unit in slot 0. It records the level, applies the resources, restores
	 * the unit on the map, and compares levels. If the level rose (say 4 to 5), a note letter
	 * tagged with the plan key is stored in that plan's sea war notes from the activity handler;
	 * the key is read before posting. Sea monster plans also post the unit's honor and crystal.
	 */
	private void updateUnitResource(final AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBUpdateUserResourceNotification pb = ProtoRealtimeBattle.PBUpdateUserResourceNotification.parseFrom(bytes);
			UnitData selfUnit = data.getSelfUnit(0);
			if (selfUnit != null)
			{
				int oldLV = selfUnit.getLevel();
				
				selfUnit.updateResource(pb);
				logicMap.restoreUnitResource(selfUnit.getUserKey(), selfUnit.getIndex());

				int newLV = selfUnit.getLevel();
				if (newLV > oldLV)
				{
					final long planKey = plan.getKey();
					HandlerActivity.postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							Letter letter = new Letter();
							letter.setContent(UIUtility.getString(R.string.seawar_note1));
							letter.setSendTime(System.currentTimeMillis());
							letter.setType(19);
							letter.setExtensionData(Long.toString(planKey));
							AllianceSeawarNotesStorage.getInstance(planKey).addLetter(letter);
						}
					});
				}

				if (plan.isSeaMonster())
				{
					MonsterResultUpdatedEvent result = new MonsterResultUpdatedEvent(selfUnit.getHonor(), selfUnit.getCrystal());
					EventManager.instance.postEvent(result);
				}
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Acts only in sea battles; each boss field is overwritten only when the PB carries it, so a
	 * missing level keeps the old level.
	 */
	private void updateBoss(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBUpdateBossNotification pb = ProtoRealtimeBattle.PBUpdateBossNotification.parseFrom(bytes);
            SeaData seaData = data.getSeaData();
            if (seaData != null)
            {
                if (pb.hasLevel())
                    seaData.bossLevel = pb.getLevel();
                if (pb.hasHp())
                    seaData.bossHp = pb.getHp();
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Puts the crashed unit on the map as a new unit. Unlike newArmyUnit, it uses up no
	 * opportunity, adds no statistic row, and sends no message.
	 */
	private void unitCrashed(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBUnitCrashedNotification pb = ProtoRealtimeBattle.PBUnitCrashedNotification.parseFrom(bytes);
			UnitData crashedUnit = new UnitData();
			crashedUnit.fromPB(pb.getUnit());
			logicMap.newUnit(crashedUnit);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds a separate plan from the embedded JSON; the local variable shadows the plan field, so
	 * the current battle plan stays as it is. Both protobuf and JSON failures are printed and the
	 * jump is skipped.
	 */
	private void startFightMonster(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBJoinMonsterBattleNotification pb = ProtoRealtimeBattle.PBJoinMonsterBattleNotification.parseFrom(bytes);
            String userKey = String.valueOf(pb.getKey());
            int index = pb.getIndex();
            JSONObject planJo = new JSONObject(pb.getPlanJsonString());
            AllianceBattlePlan plan = new AllianceBattlePlan();
            plan.fromJSON(planJo);
            logicMap.jumpBattle(userKey, index, plan);
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	    catch (JSONException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Only the logged-in user's quit decodes the embedded plan and end state and hands them to
	 * logicMap.quitMonster; any other user's unit is simply removed from the map. The end state is
	 * an index into FightMonsterEndState.values(), so the server's value must follow the enum's
	 * order.
	 */
	private void quitMonster(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBQuitMonsterBattleNotification pb = ProtoRealtimeBattle.PBQuitMonsterBattleNotification.parseFrom(bytes);
			String userKey = String.valueOf(pb.getKey());
			if (DataManager.instance.getUserKey().equals(userKey))
			{
				JSONObject planJo = new JSONObject(pb.getPlanJsonString());
				AllianceBattlePlan plan = new AllianceBattlePlan();
				plan.fromJSON(planJo);
				LogicMap.FightMonsterEndState endState = LogicMap.FightMonsterEndState.values()[pb.getEndState()];
				logicMap.quitMonster(endState, pb.getCrystal(), pb.getHonor(), userKey, pb.getIndex(), plan);
			}
			else
			{
			    logicMap.removeUnit(userKey, pb.getIndex(), true);
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Resource2 is passed as crystal and Resource1 as stone; the map call relies on this order.
	 */
	private void harvestResource(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBHarvestResourceNotification pb = ProtoRealtimeBattle.PBHarvestResourceNotification.parseFrom(bytes);
            String userKey = String.valueOf(pb.getKey());
            int index = pb.getIndex();
            long armyKey = pb.getArmyKey();
            int crystal = pb.getResource2();
            int stone = pb.getResource1();
            logicMap.harvestResource(userKey, index, armyKey, crystal, stone);
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
    }
	
	/**
	 * Protections that target this user are dropped from the data before the unit leaves the map.
	 */
	private void removeUnit(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBRemoveUnitNotification pb = ProtoRealtimeBattle.PBRemoveUnitNotification.parseFrom(bytes);
            String userKey = String.valueOf(pb.getKey());
            int index = pb.getIndex();
            data.removeProtectByTarget(userKey);
            logicMap.removeUnit(userKey, index, true);
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Acts only in sea battles. When the cancel field is present, the protection held by key and
	 * index is removed. Otherwise a protection of target by that unit is added, with a battle
	 * layout only when the PB carries one and null otherwise.
	 */
	private void protectOther(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBProtectNotification pb = ProtoRealtimeBattle.PBProtectNotification.parseFrom(bytes);
			SeaData seaData = data.getSeaData();
			if (seaData != null)
			{
			    String userKey = String.valueOf(pb.getKey());
                int index = pb.getIndex();
                
                if (pb.hasCancel())
                    seaData.removeProtect(userKey, index);
                else
                {
    			    String name = pb.getName();
        			String targetKey = String.valueOf(pb.getTarget());
        			BattleLayout battleLayout = null;
        			if (pb.hasLayout())
        			{
        			    battleLayout = new BattleLayout();
        			    ProtoRealtimeBattle.PBBattleLayout layout = pb.getLayout();
        			    battleLayout.initiateFromPB(layout);
        			}
        			seaData.addProtect(userKey, index, name, targetKey, battleLayout);
                }
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only in sea battles. A command with a message is added; addCommand returns a command
	 * that goes to the map as the removed one together with the new one. A command without a
	 * message removes that user's command, and the map is told only when one was actually removed.
	 */
	private void command(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBCommandNotification pb = ProtoRealtimeBattle.PBCommandNotification.parseFrom(bytes);
            SeaData seaData = data.getSeaData();
            if (seaData != null)
            {
                String userKey = pb.getCommand().getKey();
                if (pb.getCommand().hasMessage())
                {
                    String message = pb.getCommand().getMessage();
                    String name = pb.getCommand().getName();
                    int nodeId = pb.getCommand().getNodeId();
                    SeaData.Command command = new SeaData.Command(userKey, name, message, nodeId);
                    SeaData.Command removed = seaData.addCommand(command);
                    logicMap.command(removed, command);
                }
                else
                {
                    SeaData.Command removed = seaData.removeCommand(userKey);
                    if (removed != null)
                        logicMap.command(removed, null);
                }
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Acts only in sea battles. The log record becomes a letter using the boss type and self army
	 * key; a null letter means nothing is shown or stored. The letter is tagged with the plan key,
	 * shown as white text, and added to the plan's notes storage from the activity handler.
	 */
	private void addBattleLog(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            SeaData seaData = data.getSeaData();
            if (seaData != null)
            {
                ProtoRealtimeBattle.PBBattleLogNotification pb = ProtoRealtimeBattle.PBBattleLogNotification.parseFrom(bytes);
                final Letter letter = AlliBattleData.convertPBRecordToLetter(pb.getLog(), seaData.bossType, data.getSelfArmyKey());
                if (letter != null)
                {
                	letter.setExtensionData(Long.toString(plan.getKey()));
                    if (notification != null)
                        notification.sendBattleMessage(letter.getContent(), R.color.text_white);
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                        	AllianceSeawarNotesStorage.getInstance(plan.getKey()).addLetter(letter);
                        }
                    });
                }
            }
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Kill counts are always updated. Honor and both resources are updated only in sea battles.
	 * The statistic event follows either way.
	 */
	private void updateStatistic(AlliBattleData data, byte[] bytes)
	{
	    try
        {
            ProtoRealtimeBattle.PBUpdateStatisticNotification pb = ProtoRealtimeBattle.PBUpdateStatisticNotification.parseFrom(bytes);
            ProtoRealtimeBattle.PBAlliBattleStatisticData statisticData = pb.getData();
            data.getStatistic().updateKills(statisticData.getUserKey(), statisticData.getIndex(), statisticData.getComboKills(), statisticData.getKills(), statisticData.getBeKills());
            SeaData seaData = data.getSeaData();
            if (seaData != null)
                data.getStatistic().updateResource(statisticData.getUserKey(), statisticData.getIndex(), statisticData.getHonor(), statisticData.getResource1(), statisticData.getResource2());
            data.getStatistic().sendBattleStatisticEvent(plan.isSeaMode());
        }
        catch (InvalidProtocolBufferException e)
        {
            e.printStackTrace();
        }
	}
	
	/**
	 * Compares with the logged-in user's key, so a null key gives false.
	 */
	private boolean isSelfUnit(String userKey)
	{
		return DataManager.instance.getUserKey().equals(userKey);
	}
	
	/**
	 * Shows a dialog only when the loser is the logged-in user while the game is in AlliMap mode.
	 * A mode-specific hint is appended: pvp shows the wait-for-reborn text, adventure and non-sea
	 * alli show the remaining opportunity count, sea alli shows the sea tip, and any other mode
	 * adds nothing.
	 */
	private void handleSelfDie(String loseUnitKey, String content)
	{
		if (isSelfUnit(loseUnitKey) && GameManager.instance.getMode().equals(GameManager.Mode.AlliMap))
		{
			String title = UIUtility.getString(R.string.alli_playerdie_title);
			switch (plan.getMode())
			{
			case pvp:
				content += "<br/>" + UIUtility.getString(R.string.mplayer_wait_reborn);
				break;
			case adventure:
			    content += "<br/>" + UIUtility.getString(R.string.alli_relayout, Integer.toString(getOpportunities()));
				break;
			case alli:
			    if (plan.getMapMode() == MapConfig.Mode.Sea)
			        content += "<br/>" + UIUtility.getString(R.string.seawar_selfdie_tip);
			    else
			        content += "<br/>" + UIUtility.getString(R.string.alli_relayout, Integer.toString(getOpportunities()));
			    break;
            default:
                break;
			}
			DialogUtils.postNotifyDialog(title, content);
		}
	}

	/**
	 * Stores the newest result first and shows it in green for a win and dark red otherwise, when
	 * notifications are on.
	 */
	private void addBattleResult(AlliBattleResult battleResult)
	{
		battleResults.addFirst(battleResult);
		if (notification != null)
		{
			if (battleResult.isWin())
				notification.sendBattleMessage(battleResult.getDisplayText(), R.color.text_dark_green);
			else
				notification.sendBattleMessage(battleResult.getDisplayText(), R.color.text_dark_red);
		}
	}

	/**
	 * An error in the snapshot goes to handleError and leaves the current data in place; otherwise
	 * a fresh AlliBattleData replaces the map's data.
	 */
	private void loadBattle(ProtoRealtimeBattle.PBAlliBattleData result)
	{
		if (result.hasError())
		{
			handleError(result.getError());
		}
		else
		{
	        AlliBattleData battleData = new AlliBattleData();
	        battleData.fromPB(result);
			logicMap.loadBattleData(battleData);
		}
	}

	/**
	 * The win flag comes from the "win" key of the JSON string; when the key is missing,
	 * optBoolean gives false and the lose text is shown. The map is finished with the same JSON.
	 */
	private void battleEnd(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBBattleEndNotification pb = ProtoRealtimeBattle.PBBattleEndNotification.parseFrom(bytes);
			JSONObject resultJo = convertToJo(pb.getJsonString());
			boolean win = resultJo.optBoolean("win");
			if (notification != null)
				notification.sendBattleMessage(UIUtility.getString(win ? R.string.alli_battle_win : R.string.alli_battle_lose), R.color.text_purple);

			logicMap.finish(resultJo);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	private void handleErrorNotification(byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBErrorNotification pb = ProtoRealtimeBattle.PBErrorNotification.parseFrom(bytes);
			handleError(pb.getCode());
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Codes 1 and 52 show a dialog whose callback quits the battle. Codes 68 and 69 show only a
	 * toast and keep the session. Other codes are ignored. The toast for 69 shows
	 * alli_war_attend_max + 1, so a maximum of 3 displays "4".
	 */
	private void handleError(int code)
	{
		switch (code)
		{
		case 1:
			DialogUtils.postNotifyDialog(R.string.error_unknown, new Runnable()
			{
				@Override
				public void run()
				{
					quitBattle();
				}
			});
			break;
		case 52:
			DialogUtils.postNotifyDialog(R.string.error_alliance_war_finished, new Runnable()
			{
				@Override
				public void run()
				{
					quitBattle();
				}
			});
			break;
		case 68:
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					MyUIUtility.showToast(UIUtility.getString(R.string.alli_war_attend_max), true, 0.5f, false);
				}
			});
			break;
		case 69:
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					MyUIUtility.showToast(UIUtility.getString(R.string.alli_war_attend_rest, Integer.toString(ParamsConfig.alli_war_attend_max + 1)), true, 0.5f, false);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Fills in short owner names from the battle data before opening the view, and uses the self
	 * flag from the PB to pick the caption.
	 */
	private void spyNode(AlliBattleData data, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBSpyNodeNotification pb = ProtoRealtimeBattle.PBSpyNodeNotification.parseFrom(bytes);
			BattleLayout layout = new BattleLayout();
			layout.initiateFromPB(pb.getBattleLayout());
			refreshBattleSegmentOwnerName(layout, data);
			checkNodeArmy(layout, pb.getSelf());
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Segments whose owner name has fewer than 4 characters get the user name of that owner's unit
	 * at index 0. For example "ab" is replaced and "abcd" is kept. Null names and owners missing
	 * from the data are left unchanged.
	 */
	private void refreshBattleSegmentOwnerName(BattleLayout layout, AlliBattleData data)
	{
		if (layout == null || data == null)
			return;
		List<BattleSegmentLayout> segs = layout.getSegments();
		if (segs == null)
			return;
		for (BattleSegmentLayout segment : segs)
		{
		    String name = segment.getOwnerName();
			if (name == null || name.length() >= 4)
			    continue;
			UnitData ud = data.getUnit(segment.getOwnerKey(), 0);
			if (ud != null)
				segment.getOwner().name = ud.getUserName();
		}
	}

	/**
	 * Buffs for nodes the map does not know are dropped after parsing.
	 */
	private void nodeChangeBuff(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBChangeBuffNotification pb = ProtoRealtimeBattle.PBChangeBuffNotification.parseFrom(bytes);
			NodeBuffData nodeBuffData = new NodeBuffData();
			nodeBuffData.fromPB(pb.getBuff());
			int nodeId = pb.getNodeId();
			LogicNode node = logicMap.getNode(nodeId);
			if (node != null)
			    node.setBuff(nodeBuffData);
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds the buff to a known unit and sends a pink message built from its type and value;
	 * getBuffString may return null, in which case no message is sent.
	 */
	private void armyGotBuff(AlliBattleData battleData, byte[] bytes)
	{
		try
		{
			ProtoRealtimeBattle.PBGotBuffNotification pb = ProtoRealtimeBattle.PBGotBuffNotification.parseFrom(bytes);
			String userKey = pb.getKey();
			int index = pb.getIndex();
			NodeBuffData nodeBuffData = new NodeBuffData();
			nodeBuffData.fromPB(pb.getEffect());
			LogicUnit unit = logicMap.getUnit(userKey, index);
			if (unit != null)
			{
			    unit.addBuff(nodeBuffData);
			    if (notification != null)
			    {
			        String info = BattleNotification.getBuffString(unit.getName(), nodeBuffData.type, nodeBuffData.buff);
	                if (info != null)
	                	notification.sendBattleMessage(info, R.color.text_pink);
			    }
			}
		}
		catch (InvalidProtocolBufferException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Casts data to String; JSON that will not parse is printed and null is returned.
	 */
	private JSONObject convertToJo(Object data)
	{
		JSONObject object = null;
		try
		{
			object = new JSONObject((String) data);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}
		return object;
	}
	
	/**
	 * The dialog is built with its timeout only when none exists, and its expiry opens the timeout
	 * retry dialog. A call while one already exists shows the same dialog again.
	 */
	private void showProgressSwitcher()
	{
	    if (progressSwitcher == null)
	    {
	        progressSwitcher = new MyProgressDialogSwither();
	        progressSwitcher.setTimeOut(15001.0f, new Runnable()
            {
                @Override
                public void run()
                {
                    showErrorDialog(R.string.connection_timeout);
                }
            });
	    }
	    progressSwitcher.show();
	}
	
	/**
	 * Drops the instance after hiding it, so the next show builds a new dialog with a fresh
	 * timeout.
	 */
	private void hideProgressSwitcher()
	{
	    if (progressSwitcher != null)
	    {
	        progressSwitcher.hide();
	        progressSwitcher = null;
	    }
	}
	
	/**
	 * The plan is not reset here, because start assigns the new plan right after this call.
	 */
	private void clearData()
	{
		notification = null;
		battleResults.clear();
		logicMap.loadBattleData(null);
	}
}
