/*
 * Mirrors a LogicMap on screen: it builds tile layers, building nodes and connections from the map
 * data, keeps the ship units in two lists (active and crashed), and updates them as the LogicMap
 * calls back through the LogicMapListener methods. The constructor reads the map config first,
 * then creates tiles, nodes and connections, and only then registers itself as listener, so
 * callbacks always find nodes to look up. Nodes, connections and units are found by linear scans
 * over the shared arrays. Every frame, render draws the layers in a fixed order: sea, routes,
 * decorations, land, sorted objects, view mask, then plan paths and player hints on top.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.SeaData;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingAdventure;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingArmySupply;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingBoss;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingMainBase;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingResource;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingSubBase;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingWatchTower;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingWild;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.BossShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.MyShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaEyeShotMaskView;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaFixedDecorate;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaObjectEyeShot;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaRandomDecorate;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.SeaRenderSortAble;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.TileLayer;
import com.brarotra.fantasyland.war.alliance.battlesea.tile.TileMapData;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicConnection;
import com.brarotra.fantasyland.war.alliance.engine.LogicMap;
import com.brarotra.fantasyland.war.alliance.engine.LogicMapListener;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.Skeleton.RenderableEntity;
import com.brarotra.framework.events.BooleanEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class AlliBattleSeaMap extends RenderableEntity implements LogicMapListener
{
	public static final float GridSize = 64;
	
	private LogicMap data;
	private MapConfig mapConfig;
	
	/**
	 * Active (not crashed) ship units. Lookups by user key and army index, hit tests and the
	 * player-ship searches scan this list; 128 is only the starting capacity.
	 */
	private CompactArray<ShipUnit> units = new CompactArray<ShipUnit>(128);
	/**
	 * Crashed units are kept apart from active ones, so getUnit and removeUnit never see them;
	 * they leave this list in removeCrashedUnit when the logic reports a reborn unit.
	 */
	private CompactArray<ShipUnit> crashedUnits = new CompactArray<ShipUnit>();
	
	private SeaBuildingNode[] buildingNodes;
	private Connection[] connections;
	
	/**
	 * Set by createNodes from the SC and TC node types; finish reads the boss ships below, not
	 * these.
	 */
	private SeaBuildingMainBase selfBase;
	private SeaBuildingMainBase targetBase;
	/**
	 * Filled by addUnit only for boss-type units whose isBoss is true after initiate, split by
	 * isFriendSide; finish needs both of them set.
	 */
	private BossShipUnit selftBossShip;
	private BossShipUnit targetBossShip;
		
	/**
	 * Set whenever the logic adds a player unit, crashed or not, and cleared only by removeUnit,
	 * so it can point at a crashed ship.
	 */
	private MyShipUnit playerShipUnit;
	
	private TileMapData tileMapData;
	private TileLayer seaLayer;
	private TileLayer landLayer;
	private SeaRandomDecorate randomDecorate = new SeaRandomDecorate();
	
	private SeaMapRenderController mapRenderController;
	private SeaEyeShotMaskView eyeShotMaskView;
	
	/**
	 * Queued into EffectsLayer at the end of each render call so the player's screen hint is drawn
	 * on that layer; the null check covers the time after removeUnit has cleared the player ship.
	 */
	private Renderable uiRender = new AbstractRenderable()
	{
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			if (playerShipUnit != null)
				playerShipUnit.renderPlayerScreenHint(gl, elapsedTime);
		}
	};
	
	public AlliBattleSeaMap(LogicMap mapData)
	{
		// mapConfig must be set before the render controller, the view mask and initTileMapData,
		// since each of them sizes itself from it.
		mapConfig = mapData.getMapConfig();
		mapRenderController = new SeaMapRenderController(mapConfig.getHeight());
		eyeShotMaskView = new SeaEyeShotMaskView(mapConfig.getWidth(), mapConfig.getHeight());
		
		initTileMapData();
		
		// The nodes and connections are built from the mapData argument because the data field is
		// not assigned yet; reset later rebuilds them from the field.
		createNodes(mapData.getNodes());
		createConnections(mapData.getConnections());
		setPriority(Renderable.PRIORITY.LOW_X);
		
		data = mapData;
		// Registering as listener after the nodes and connections exist means no callback can run
		// a lookup on a null array.
		data.setListener(this);
		
		if (data.isWaiting())
		{
			// The toast is posted to the activity's handler rather than shown directly, as it is a
			// UI call made from this constructor.
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					MyUIUtility.showToast(R.string.count_down, false);
				}
			});
		}
	}
	
	private void initTileMapData()
	{
		// The tile data is built with the plan's defence-side flag, so both sides load the same
		// tile source but the flag decides how it is set up.
		tileMapData = new TileMapData(mapConfig.getSeaModeData().tileMapData, AlliBattleManager.instance.getPlan().isDefenceSide());
		seaLayer = new TileLayer(tileMapData, tileMapData.seaLayerData);
		landLayer = new TileLayer(tileMapData, tileMapData.landLayerData);
		for (TileMapData.TileObjectData tileObjectData: tileMapData.objectDataList)
		{
			// Each fixed tile object becomes a decoration that never moves, so it goes in the
			// controller's unmovable group.
			SeaFixedDecorate.FixDecorate renderObject = SeaFixedDecorate.createTileObeject(this, tileObjectData, tileMapData);
			mapRenderController.addUnMoveItem(renderObject);
		}
		
		// copyShipPosList is declared further down, but as an instance field its initializer runs
		// before any constructor body, so it already exists here. The entries are copied into this
		// map's own list, so changes to the list returned by getShipPosList leave tileMapData's
		// list unchanged.
		copyShipPosList.clear();
		for (int i = 0; i < tileMapData.shipPositionList.size(); ++i)
		{
			copyShipPosList.add(tileMapData.shipPositionList.get(i));
		}
	}
	
	public void addEyeShot(SeaObjectEyeShot viewRange)
	{
		eyeShotMaskView.addViewRange(viewRange);
	}
	
	public void removeEyeShot(SeaObjectEyeShot viewRange)
	{
		eyeShotMaskView.removeViewRange(viewRange);
	}
	
	/**
	 * Moving items (ships) and fixed items (buildings, decorations) are kept in separate groups of
	 * the render controller.
	 */
	public void addRenderSortAble(SeaRenderSortAble item, boolean isMoveable)
	{
		if (isMoveable)
		{
			mapRenderController.addMovableItem(item);
		}
		else
		{
			mapRenderController.addUnMoveItem(item);
		}
	}
	
	/**
	 * Besides leaving the draw lists, the item's view range is turned off, so a removed unit or
	 * node no longer uncovers the eye-shot mask.
	 */
	public void removeRenderSortAble(SeaRenderSortAble item)
	{
		mapRenderController.removeRenderItem(item);
		item.activeEyeShot(false);
	}
	
	/**
	 * Safe to call more than once; it only unhooks the listener, so no further LogicMap callbacks
	 * reach this map.
	 */
	public void detach()
	{
		if (data != null)
			data.removeListener(this);
	}
	
	public boolean isRunning()
	{
		return data.isRunning();
	}
	
	public boolean isWarEnd()
	{
		return data.isWarEnd();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// Draw order sets the stacking: sea tiles, route lines, random decorations, land tiles,
		// depth-sorted nodes and ships, then the eye-shot mask. Plan paths and the player arrow
		// come after the mask so it never hides them.
		seaLayer.render(gl, elapsedTime);
		if (connections != null)
		{
			for (Connection connection : connections)
			{
				connection.render(gl, elapsedTime);
			}
			// Each Sprite2D.flush closes one group of sprites before the next layer is drawn, so
			// the order above holds on screen.
			Sprite2D.flush(true);
		}
		
		randomDecorate.render(gl, elapsedTime);
		Sprite2D.flush(true);
		
		landLayer.render(gl, elapsedTime);
		mapRenderController.render(gl, elapsedTime);
		Sprite2D.flush(true);
		
		eyeShotMaskView.render(gl, elapsedTime);
		
		if (connections != null)
		{
			for (Connection connection : connections)
			{
				connection.renderPlanPath(gl, elapsedTime);
			}
			Sprite2D.flush(true);
		}
		
		if (playerShipUnit != null)
		{
			playerShipUnit.renderPlayerArrow(gl, elapsedTime);
		}
		
		RecycleItemRenderManager.instance.render(gl, elapsedTime);
		EffectsLayer.instance.queueRender(uiRender);
	}
	
	@Override
	public void update(float elapsedTime)
	{
	}

	/**
	 * Returns the first connection whose config links the two node ids, or null if none does. It
	 * relies on createConnections having been given non-null data, as the array is iterated
	 * without a check.
	 */
	public Connection getConnection(int nodeFromId, int nodeToId)
	{
		for (Connection connection : connections)
		{
			if (connection.getConfig().isConnected(nodeFromId, nodeToId))
				return connection;
		}

		return null;
	}

	public Connection[] getConnections()
	{
		return connections;
	}
	
	/**
	 * Linear search by config id; returns null when no node has that id, and callers check for
	 * that.
	 */
	public SeaBuildingNode getBuildingNode(int nodeId)
	{
		for (SeaBuildingNode node : buildingNodes)
		{
			if (node.getConfig().id == nodeId)
				return node;
		}
		
		return null;
	}
	
	public SeaBuildingNode[] getBuildingNodes()
	{
		return buildingNodes;
	}
	
	public SeaBuildingMainBase getSelfBase()
	{
		return selfBase;
	}
	
	public SeaBuildingMainBase getTargetBase()
	{
		return targetBase;
	}
	
	public BossShipUnit getSelfBossShip()
	{
		return selftBossShip;
	}
	
	public BossShipUnit getTargetBossShip()
	{
		return targetBossShip;
	}
	
	public ShipUnit getUnit(String userKey, int armyIndex)
	{
		return getUnit(units, userKey, armyIndex);
	}
	
	public ShipUnit getUnit(LogicUnit data)
	{
		return getUnit(data.getUserKey(), data.getIndex());
	}
	
	/**
	 * A null user key returns null at once without scanning; otherwise the first unit that
	 * isTheUnit reports as matching is returned.
	 */
	private static ShipUnit getUnit(CompactArray<ShipUnit> units, String userKey, int armyIndex)
	{
		if (userKey != null)
		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			if (unit.isTheUnit(userKey, armyIndex))
				return unit;
		}
		
		return null;
	}
	
	public CompactArray<ShipUnit> getShipArray()
	{
		return units;
	}
	
	public CompactArray<ShipUnit> getCrashedShipArray()
	{
		return crashedUnits;
	}
	
	public MapConfig getMapConfig()
	{
		return mapConfig;
	}
	
	
	public TileMapData getTileMapData()
	{
		return tileMapData;
	}
	
	private List<TileMapData.TileObjectData> copyShipPosList = new ArrayList<TileMapData.TileObjectData>();
	public List<TileMapData.TileObjectData> getShipPosList()
	{
		return copyShipPosList;
	}
	
	/**
	 * The result has one slot per connected config, in the config collection's order; a slot is
	 * null when no building node has that config's id.
	 */
	public SeaBuildingNode[] getConnectedNodes(int nodeId)
	{
		Collection<NodeConfig> nodes = mapConfig.getConnectedNodes(nodeId);
		SeaBuildingNode[] targetNodes = new SeaBuildingNode[nodes.size()];
		int i = 0;
		for (NodeConfig node : nodes)
		{
			targetNodes[i++] = getBuildingNode(node.id);
		}
		
		return targetNodes;
	}
	
	/**
	 * Same mapping as the one-argument overload, over the nodes the config returns for the given
	 * distance.
	 */
	public SeaBuildingNode[] getConnectedNodes(int nodeId, int distance)
	{
		Collection<NodeConfig> nodes = mapConfig.getConnectedNodes(nodeId, distance);
		SeaBuildingNode[] targetNodes = new SeaBuildingNode[nodes.size()];
		int i = 0;
		for (NodeConfig node : nodes)
		{
			targetNodes[i++] = getBuildingNode(node.id);
		}
		
		return targetNodes;
	}
	
	/**
	 *  get Transfer targets of a node
	 */
	public SeaBuildingNode[] getTransferTargetsNodes(int nodeId)
	{
		NodeConfig[] targetNodes = mapConfig.getTransferTargetsNodes(nodeId);
		SeaBuildingNode[] targetBuildingNodes = new SeaBuildingNode[targetNodes.length];
		int i = 0;
		for (NodeConfig node : targetNodes)
		{
			targetBuildingNodes[i++] = getBuildingNode(node.id);
		}
		
		return targetBuildingNodes;
	}
	
	/**
	 * Returns nothing after the war has ended or before any nodes exist; otherwise the first node
	 * in array order whose hitTest accepts the point.
	 */
	public SeaBuildingNode hitTestNode(float worldX, float worldY)
	{
		if (isWarEnd() || buildingNodes == null)
			return null;
		
		for (SeaBuildingNode node : buildingNodes)
		{
			if (node.hitTest(worldX, worldY))
			{
				return node;
			}
		}
		
		return null;
	}

	/**
	 * Check order is the remembered player ship, then active units, then crashed units, so an
	 * active ship wins over a crashed one drawn at the same point.
	 */
	public ShipUnit hitTestUnit(float worldX, float worldY)
	{
		if (isWarEnd())
			return null;
		
		// first check my ship
		if (playerShipUnit != null && playerShipUnit.hitTest(worldX, worldY))
			return playerShipUnit;
		
		ShipUnit testUnit = hitTestUnit(units, worldX, worldY);
		if (testUnit == null)
			testUnit = hitTestUnit(crashedUnits, worldX, worldY);

		return testUnit;
	}
	
	// a hit player unit wins, otherwise the first hit unit
	private ShipUnit hitTestUnit(CompactArray<ShipUnit> units, float worldX, float worldY)
	{
		ShipUnit result = null;
		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			if (unit.hitTest(worldX, worldY))
			{
				if (unit.isPlayer())
				{
					return unit;
				}
				else if (result == null)
				{
					result = unit;
				}
			}
		}

		return result;
	}
	
	/**
	 * Nothing is returned; any effect of a click comes from the item's own hitTest, and the loop
	 * stops at the first item that reports a hit so only one item reacts.
	 */
	public void hitTestClickAbleItem(float wx, float wy)
	{
		if (isWarEnd())
			return;
		CompactArray<SeaFixedDecorate.ClickSkeletonDecorate> items = mapRenderController.getClickAbleItemArray();
		for (int i = 0, count = items.size(); i < count; ++i)
		{
			SeaFixedDecorate.ClickSkeletonDecorate item = items.get(i);
			if (item.hitTest(wx, wy))
			{
				break;
			}
		}
	}
	
	/**
	 * Only active player units are asked; the first one that allows a drag from the node is
	 * returned, or null.
	 */
	public MyShipUnit canDragFrom(int nodeFromId)
	{
		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			if (unit.isPlayer())
			{
				MyShipUnit myShip = (MyShipUnit) unit;
				if (myShip.canDragFrom(nodeFromId))
					return myShip;
			}
		}

		return null;
	}
	
	/**
	 * Returns the first active player unit whose target node is the given id, or null.
	 */
	public MyShipUnit caneMoveToNode(int nodeToId)
	{
		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			if (unit.isPlayer())
			{
				MyShipUnit myShip = (MyShipUnit) unit;
				if (myShip.isTargetNode(nodeToId))
					return myShip;
			}
		}

		return null;
	}

	/**
	 * The target must be on a connection, since both of its end node ids are read. Only the first
	 * player unit in the active list is checked: it is returned when it is defending either end
	 * node or hovering on that same connection.
	 */
	public MyShipUnit caneMoveToShipUnit(ShipUnit target)
	{
		Connection connection = target.getConnection();
		int node1 = connection.getLeftBuildingNode().getId();
		int node2 = connection.getRightBuildingNode().getId();

		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			if (unit.isPlayer())
			{
				MyShipUnit myShip = (MyShipUnit) unit;
				if (myShip.isDefending()
						&& (myShip.getNodeId() == node1 || myShip.getNodeId() == node2))
					return myShip;
				if (myShip.isHover() && myShip.getConnection() == connection)
					return myShip;
				return null;
			}
		}

		return null;
	}
	
	public MyShipUnit getMyShip()
	{
		return playerShipUnit;
	}
	
	/**
	 * Unlike getMyShip, this looks only in the active list, so it is null while the player's ship
	 * is crashed.
	 */
	public MyShipUnit getMyShipInUnits()
	{
		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			if (unit.isPlayer())
			{
				return (MyShipUnit)unit;
			}
		}
		
		return null;
	}
	
	public MyShipUnit getMyShipInCrashUnits()
	{
		for (int i = 0, count = crashedUnits.size(); i < count; ++i)
		{
			ShipUnit unit = crashedUnits.get(i);
			if (unit.isPlayer())
			{
				return (MyShipUnit)unit;
			}
		}
		
		return null;
	}
	
	/**
	 * Every unit is taken off the map before the lists are cleared, and the old nodes leave the
	 * render controller before new ones are built from the current logic data. GameBegin is posted
	 * once the map has been rebuilt.
	 */
	@Override
	public void reset()
	{
		for (int i = 0, count = units.size(); i < count; ++i)
		{
			ShipUnit unit = units.get(i);
			unit.removeFromMap();
		}
		units.clear();
		
		for (int i = 0, count = crashedUnits.size(); i < count; ++i)
		{
			ShipUnit unit = crashedUnits.get(i);
			unit.removeFromMap();
		}
		crashedUnits.clear();
		
		for(int i=0,count=buildingNodes.length;i<count;i++)
		{
			removeRenderSortAble(buildingNodes[i]);
		}
		createNodes(data.getNodes());
		createConnections(data.getConnections());
		
		EventManager.instance.postEvent(EventType.GameBegin);
	}
	
	public SeaEyeShotMaskView getEyeShotMaskView()
	{
		return eyeShotMaskView;
	}
	
	/**
	 * Unit class choice: the player gets a MyShipUnit; a type that GlobalType does not know gets a
	 * plain ShipUnit; bossShip and protShip get a BossShipUnit; every other type gets a plain
	 * ShipUnit.
	 */
	@Override
	public void addUnit(LogicUnit unitData)
	{
		ShipUnit unit = null;
		BossShipUnit bossShip = null;
		if (unitData.isPlayer())
		{
			playerShipUnit = new MyShipUnit(this);
			unit = playerShipUnit;
		}
		else
		{
			GlobalType type = GlobalType.get(unitData.getType());
			if (type == null)
			{
				unit = new ShipUnit(this);
			}
			else
			{
				switch (type)
				{
				case bossShip:
				case protShip:
					bossShip = new BossShipUnit(this);
					unit = bossShip;
					break;
				default:
					unit = new ShipUnit(this);
					break;
				}
			}
		}

		unit.initiate(unitData);
		// isBoss and isFriendSide are read after initiate, which is given the unit data first.
		if (bossShip != null && bossShip.isBoss())
		{
			if (bossShip.isFriendSide())
			{
				selftBossShip = bossShip;
			}
			else
			{
				targetBossShip = bossShip;
			}
		}

		if (unitData.isCrashed())
		{
			// A crashed unit with no target is placed on a circle of radius 0.7 times the node
			// width, at a random angle from 0 to 2π, around its node. For example, a width of 100
			// and an angle of π/2 gives a point 70 units off the node centre along y.
			if(!unitData.hasTargetNode())
			{
				SeaBuildingNode stand = getBuildingNode(unitData.getNodeId());
				float hoverAngle = MathUtils.random(6.2831855f);
				float hoverRange = stand.getWidth() * 0.7f;
				float x = hoverRange * (float) Math.cos(hoverAngle);
				float y = hoverRange * (float) Math.sin(hoverAngle);
				unit.setPosition(stand.getX() + x, stand.getY() + y);
			}
			else
			{
				int fromId = unitData.getNodeId();
				int toId = unitData.getTargetNodeId();
				// A crashed unit on a route keeps its hover rate, which is turned around when the
				// connection's config runs the same way as from to target. For example, a rate of
				// 0.3 becomes 0.7 before the position on the connection is set.
				float percent = unit.getHoverLeftRate();
				Connection connection = getConnection(fromId, toId);
				if(connection.config.isSameDirection(fromId, toId))
				{
					percent = 1.0f-percent;
				}
				connection.updateUnitPosition(unit,percent);
			}
			crashedUnits.add(unit);
		}
		else
		{
			units.add(unit);
		}

		// LocatePlayer is posted for a crashed player ship, and for an active one only when no
		// crashed player ship is still listed.
		if (unit.isPlayer())
		{
			if (!unit.isCrashed())
			{
				if (getMyShipInCrashUnits() == null)
				{
					EventManager.instance.postEvent(EventType.LocatePlayer);
				}
			}
			else
			{
				EventManager.instance.postEvent(EventType.LocatePlayer);
			}
		}

		addRenderSortAble(unit, true);
	}

	/**
	 * Only the active list is searched, so a crashed unit is not removed here; crashed units leave
	 * through unitReborn.
	 */
	@Override
	public void removeUnit(String userKey, int armyIndex)
	{
		ShipUnit unit = getUnit(userKey, armyIndex);
		if (unit != null)
		{
			unit.removeFromMap();
			units.remove(unit);
			if (unit.isPlayer())
				playerShipUnit = null;
		}
	}
	
	@Override
	public void fight(String winUserKey, int winUserArmyIndex,
			String loseUserKey, int loseUserArmyIndex)
	{
		// The particle starts at (0, 0) when the winner is not found; it is green only when the
		// winner's army index is 0, light brown otherwise.
		float x = 0;
		float y = 0;
		boolean isWIn = false;
		
		ShipUnit unit = getUnit(winUserKey, winUserArmyIndex);
		if (unit != null)
		{
			x = unit.getX();
			y = unit.getY();
			isWIn = (unit.getArmyIndex() == 0);
		}
		
		String ui = DataManager.instance.getUserKey();
		// Ship info is refreshed, with the pop-up, when the local user won or lost, or when the
		// loser is a mineShip with the same army key as the local side.
		if (ui.equals(winUserKey))
		{
			refreshShipInfo(true);
		}
		else if (ui.equals(loseUserKey))
		{
			refreshShipInfo(true);
		}
		else
		{
			ShipUnit au = getUnit(loseUserKey, loseUserArmyIndex);
			if (au != null)
			{
				LogicUnit lu = au.getData();
				if (lu != null
						&& lu.getType() == GlobalType.mineShip.getId()
						&& lu.getArmyKey() == AlliBattleManager.instance.getBattleData()
								.getSelfArmyKey())
				{
					refreshShipInfo(true);
				}
			}
		}
		
		// The particle flies to a world point found from the screen point at 70% of the width and
		// 6% of the height.
		float targetX = TwoDManipulator.camera.screenToWorldX(UIUtility.getDisplayWidth(0.7f));
		float targetY = TwoDManipulator.camera.screenToWorldY(UIUtility.getDisplayHeight(0.06f));
		RecycleRenderItemHelper.startFlyingParticle(x, y,
				targetX, targetY,
				isWIn ? MyUIUtility.GreenColors : MyUIUtility.LightBrownColors);
	}

	/**
	 * Only a white particle from the unit to the target node is shown; the unit itself is moved by
	 * other callbacks, and nothing happens if either one is missing.
	 */
	@Override
	public void unitTransfer(String userKey, int armyIndex, int toNodeId)
	{
		ShipUnit unit = getUnit(userKey, armyIndex);
		SeaBuildingNode node = getBuildingNode(toNodeId);
		if (unit != null && node != null)
		{
			float x = unit.getX();
			float y = unit.getY();
			
			RecycleRenderItemHelper.startFlyingParticle(x, y, node.getX(), node.getY(), MyUIUtility.WhiteColors);
		}
	}

	@Override
	public void march(LogicUnit data, int hoverPosition)
	{
		// The connection is looked up from the unit's current node to its target node; the march
		// is skipped if either the unit or that connection cannot be found.
		ShipUnit unit = getUnit(data.getUserKey(), data.getIndex());
		Connection connection = getConnection(data.getNodeId(), data.getTargetNodeId());
		if (connection != null && unit != null)
		{
			unit.march(connection, hoverPosition);
		}
	}

	@Override
	public void arriveNode(LogicUnit data)
	{
		ShipUnit unit = getUnit(data.getUserKey(), data.getIndex());
		SeaBuildingNode node = getBuildingNode(data.getNodeId());
		if ( node != null && unit != null)
		{
			unit.occupy(node);
		}
	}

	@Override
	public void occupy(long armyKey, int nodeId)
	{

	}
	
	/**
	 * The node reacts to its new status itself; ids with no building node are ignored.
	 */
	@Override
	public void nodeStatusChanged(LogicNode data)
	{
		SeaBuildingNode node = getBuildingNode(data.getId());
		if (node != null)
		{
			node.onStatusChange();
		}
	}

	@Override
	public void nodeBuffChanged(LogicNode data)
	{
	}

	@Override
	public void unitAddBuff(LogicUnit data, NodeBuffData buff)
	{
	}

	@Override
	public void unitHeal(LogicUnit data)
	{
	}

	@Override
	public void unitReborn(LogicUnit data, int newNodeId)
	{
		removeCrashedUnit(data.getUserKey(), data.getIndex());
	}

	@Override
	public void activeStar(LogicNode node, boolean isActive)
	{
	}

	@Override
	public void updateRes(LogicNode data, int restCount, int type)
	{
	}

	/**
	 * Only win and lose post WarEnd, carrying true for a win; every other status is ignored.
	 */
	@Override
	public void onStatusChanged()
	{
		switch (data.getStatus())
		{
		case win:
		case lose:
			EventManager.instance.postEvent(new BooleanEvent(EventType.WarEnd, data.getStatus() == LogicMap.Status.win));
			break;
		}
	}

	/**
	 * The count is not used; every connection puts its units back into position.
	 */
	@Override
	public void speedUp(int count)
	{
		if(connections != null)
		for (Connection connection : connections)
		{
			connection.restoreUnitsPosition();
		}
	}

	@Override
	public void restoreUnitResource(LogicUnit unitData)
	{
		refreshShipInfo(false);
	}
	
	/**
	 * A battle scene is started only when the jump is for the local user; jumps of other users do
	 * nothing here.
	 */
	@Override
	public void jumpBattle(String userKey, int armyIndex, AllianceBattlePlan plan)
	{
		String selfKey = DataManager.instance.getUserKey();
		if(selfKey.equals(userKey))
		{
			AlliBattleManager.instance.start(plan, new AlliBattleScene());
		}
		
	}
	
	/**
	 * Ship info is refreshed without the pop-up when the unit is the player's; the stone number
	 * effect plays only for a positive count on a unit inside the camera view.
	 */
	@Override
	public void harvestResource(String userKey, int armyIndex,
			int oilCount, int stoneCount, boolean isSelfSide)
	{
		ShipUnit unit = getUnit(userKey, armyIndex);
		if(unit!=null)
		{
			if(unit.isPlayer())
			{
				refreshShipInfo(false);
			}
			if(stoneCount>0)
			{
				if (unit.isInCamera())
					SeaWarEffect.startResourceNumberEffect(unit.getX(), unit.getY(), GlobalType.m_stone, stoneCount);
			}
		}
			
	}
	
	@Override
	public void removeCommand(SeaData.Command data)
	{
		SeaBuildingNode node = getBuildingNode(data.nodeId);
		if (node != null)
		{
			node.removeCommand(data);
		}
	}

	@Override
	public void addCommand(SeaData.Command data)
	{
		SeaBuildingNode node = getBuildingNode(data.nodeId);
		if (node != null)
		{
			node.addCommand(data);
		}
	}
	
	/**
	 * The slot is set to null instead of removed so the indices stay valid inside the loop;
	 * compact then drops the null slot. The break means at most one matching unit is removed per
	 * call.
	 */
	private void removeCrashedUnit(String userKey, int armyIndex)
	{
		if (userKey != null)
		{
			for (int i = 0, count = crashedUnits.size(); i < count; ++i)
			{
				ShipUnit unit = crashedUnits.get(i);
				if (unit.isTheUnit(userKey, armyIndex))
				{
					unit.removeFromMap();
					crashedUnits.setNull(i);
					if(unit.isPlayer())
					{
						SeaWarEffect.startRebornEffect(unit.getX(), unit.getY());
					}
					break;
				}
			}
			
			crashedUnits.compact();
		}
	}

	/**
	 * The listener is detached first so no LogicMap callback arrives during teardown; the shared
	 * recycle render manager and the view mask are cleared, the tile layers finished, and super
	 * disposal runs last.
	 */
	@Override
	protected void disposeInternal()
	{
		detach();
		RecycleItemRenderManager.instance.clear();
		if(eyeShotMaskView!=null)
			eyeShotMaskView.clear();
		if (seaLayer != null)
			seaLayer.finish();
		if (landLayer != null)
			landLayer.finish();
		
		super.disposeInternal();
	}

	/**
	 * Explosions play at the enemy boss ship on a win and at the own boss ship otherwise, so both
	 * boss ships must have been added. Five explosions start 0.5 apart (0 to 2.0) at random
	 * offsets around it.
	 */
	public void finish(boolean isWin)
	{
		float x = isWin ? targetBossShip.getX() : selftBossShip.getX();
		float y = isWin ? targetBossShip.getY() : selftBossShip.getY();
		for (int i = 0; i < 5; ++i)
		{
			float offsetX = MathUtils.random(-0.5f * Node.radius, 0.5f * SeaBuildingNode.radius);
			float offsetY = MathUtils.random(-0.5f * Node.radius, 0.5f * SeaBuildingNode.radius);
			SpineEffectHelper.startExplodeEffect(x + offsetX, y + offsetY, i * 0.5f, 0.4f);
		}
		
		if (isWin)
		{
			// On a win, six fireworks start 0.5 apart near the top of the screen (95% of the
			// height), each at a random x between 20% and 80% of the width.
			for (int i = 0; i < 6; ++i)
			{
				float screenX = MathUtils.random(0.2f, 0.8f);
				RecycleRenderItemHelper.startFireWork(UIUtility.getDisplayWidth(screenX),
						UIUtility.getDisplayHeight(0.95f),R.array.altas1_particle, i * 0.5f);
			}
		}
			
		data.showResultDialog(2000);
	}
	
	/**
	 * Node type decides the building class; SC and TC also fill selfBase and targetBase, and any
	 * unlisted type becomes a wild node. Every node is added as an unmovable render item, and null
	 * data leaves the previous array in place.
	 */
	private void createNodes(LogicNode[] nodesData)
	{
		if (nodesData != null)
		{
			buildingNodes = new SeaBuildingNode[nodesData.length];
			for (int i = 0; i < nodesData.length; ++i)
			{
				LogicNode nodeData = nodesData[i];
				SeaBuildingNode node = null;
				switch(nodeData.getType())
				{
				case SC:
					selfBase = new SeaBuildingMainBase(this, nodeData);
					node = selfBase;
					break;
				case TC:
					targetBase = new SeaBuildingMainBase(this, nodeData);
					node = targetBase;
					break;
				case L:
					node = new SeaBuildingWatchTower(this, nodeData);
					break;
				case M:
					node = new SeaBuildingAdventure(this, nodeData);
					break;
				case R:
					node = new SeaBuildingSubBase(this, nodeData);
					break;
				case S:
					node = new SeaBuildingArmySupply(this, nodeData);
					break;
				case Res0:
				case Res1:
				case Res2:
					node = new SeaBuildingResource(this, nodeData);
					break;
				case B:
				case B2:
					node = new SeaBuildingBoss(this, nodeData);
					break;
				default:
					node = new SeaBuildingWild(this, nodeData);
					break;
				}
				buildingNodes[i] = node;
				addRenderSortAble(node, false);
				
			}
		}
	}
	
	/**
	 * One Connection is made for each logic connection, in the same order; null data leaves the
	 * previous array in place.
	 */
	private void createConnections(LogicConnection[] connectionsData)
	{
		if (connectionsData != null)
		{
			connections = new Connection[connectionsData.length];
			for (int i = 0; i < connectionsData.length; ++i)
			{
				connections[i] = new Connection(this, connectionsData[i]);
			}
		}
	}
	
	/**
	 * The player counts as joined when the logic map has a self unit at index 0.
	 */
	public boolean isPlayerJoinIn()
    {
        return data.getSelfUnit(0) != null;
    }
	
	/**
	 * This does nothing when the battle manager has no battle data.
	 */
	private void refreshShipInfo(boolean needRefreshPop)
	{
		AlliBattleData bd = AlliBattleManager.instance.getBattleData();
		if(bd!= null)
			bd.refreshSelfShipInfo(needRefreshPop);
	}
}
