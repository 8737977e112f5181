/*
 * A map node in the alliance battle view. It wraps a LogicNode and its NodeConfig, most queries
 * pass straight through to that logic data, and subclasses decide how the node is drawn. It keeps
 * the army units standing on the node, counts the player's own units among them, and keeps one
 * MyNodeEffect per player unit index for renderMyNodeEffects. Buff visuals go to NodeBuff, and the
 * optional spinning star mesh is queued into Effects3dLayer. updateActualPosition must run after
 * the node moves, because the count label, buff and star are placed from the node's actual
 * coordinates.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.GLScreenView;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.RestorableScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.mesh.Mesh;

import javax.microedition.khronos.opengles.GL10;

public abstract class Node extends SpriteUI
{
	/**
	 * Half the node's side, as 0.12 of the display height via UIUtility; HitDistance reuses the
	 * same value.
	 */
	public static final float radius = UIUtility.getDisplayHeight(0.12f);
	public static final float HitDistance = radius;
	
	/**
	 * In a PVP plan, home-target nodes are excluded. In a sea-monster plan, NPC sea army nodes are
	 * excluded as well. Any other plan allows every node.
	 */
	public static boolean isNodeAbleToVisit(NodeConfig config)
	{
		AllianceBattlePlan strategy = AlliBattleManager.instance.getPlan();
		if (strategy.isPVP())
			return !config.isTargetHome();
		else if (strategy.isSeaMonster())
			return !config.isTargetHome() && !config.isNpcSeaArmyNode();
		
		return true;
	}
	
	public static enum DragState
	{
		None,
		Dragging,
		Target,
	}

	protected AlliBattleMap map;
	protected LogicNode data;
	protected NodeConfig config;
	
	protected CompactArray<ArmyUnit> units = new CompactArray<ArmyUnit>();
	protected ArmyCountUI armyCountUI;
	protected DragState dragState = DragState.None;
	protected NodeBuff nodeBuff = new NodeBuff();
	/**
	 * Holds at most one effect per player unit index at the time it is added, and is drawn by
	 * renderMyNodeEffects.
	 */
	private CompactArray<MyNodeEffect> myNodeEffects = new CompactArray<MyNodeEffect>();
	
	private Mesh star;
	private float starRotation;
	
	protected int targetPvpLevel;
	protected boolean isCaptured;
	/**
	 * Number of player units in units, kept in step by addUnit and removeUnit; isPlayerIn tests it
	 * against zero.
	 */
	private int selfCount;

	public Node(AlliBattleMap map, LogicNode data)
	{
		this.map = map;
		this.data = data;
		this.config = data.getConfig();
		
		// The node is a square of side 2 * radius.
		setSize(radius * 2, radius * 2);
		
		armyCountUI = new ArmyCountUI(this);
		// The count label sits at 0.4 of the width and minus 0.4 of the height from the node's
		// origin.
		armyCountUI.setPosition(getWidth() * 0.4f, -getHeight() * 0.4f);
		
		// Brings the star and buff visuals in line with the logic data at creation, before any
		// status or buff change arrives.
		activeStar(data.isStarActive());
		onBuffChanged();
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		super.render(gl, elapsedTime);
		if (star != null)
		{
			// The star is not drawn here; starRender is queued so the 3D layer draws it later with
			// its own GL state.
			Effects3dLayer.instance.queueRender(starRender);
		}
	}

	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
		// Children hold absolute positions, so they are refreshed only after super has computed
		// actualX and actualY. The star is raised by 0.3 * radius.
		armyCountUI.updateActualPosition(actualX, actualY, actualAngle);
		nodeBuff.setPosition(actualX, actualY);
		if (star != null)
			star.SetOrigin(actualX, actualY + 0.3f * radius, 0f);
	}

	public boolean isFighting()
	{
		return data.isFighting();
	}
	
	public boolean isResourceNode()
	{
		return data.isResourceNode();
	}

	public void setDragTargetState(int pvpTargetLevel)
	{
		// The level is stored before the state change, so a subclass's onDragStateChange can read
		// it.
		this.targetPvpLevel = pvpTargetLevel;
		setDragState(DragState.Target);
	}

	public void setDragState(DragState state)
	{
		// Setting the same state again does not fire onDragStateChange a second time.
		if (dragState == state)
			return;
		
		this.dragState = state;
		onDragStateChange();
	}
	
	protected void onDragStateChange()
	{
	}
	
	public NodeConfig getConfig()
	{
		return config;
	}
		
	public int getId()
	{
		return config.id;
	}

	void addUnit(ArmyUnit unit)
	{
		// A unit already on the node is ignored, so selfCount and the effects are not counted
		// twice.
		if (units.contains(unit))
			return;

		units.add(unit);
		unit.setPosition(getActualX(), getActualY());
		if (unit.isPlayer())
		{
			selfCount++;
			int index = unit.getIndex();
			boolean find = false;
			for (int i=0, count=myNodeEffects.size(); i<count; ++i)
			{
				MyNodeEffect effect = myNodeEffects.get(i);
				if (effect.getIndex() == index)
				{
					find = true;
					break;
				}
			}
			// An effect is created only when no existing effect has this unit's index, sized to
			// half the node width.
			if (!find)
			{
				MyNodeEffect effect = new MyNodeEffect();
				effect.initiate(index, getActualX(), getActualY(), 0.5f * getWidth());
				myNodeEffects.add(effect);
			}
		}
		armyCountUI.updateArmyCount();
	}

	void removeUnit(ArmyUnit unit)
	{
		// Units not on the node return early, so selfCount is only decremented for units that were
		// counted.
		if (!units.remove(unit))
			return;

		if (unit.isPlayer())
		{
			selfCount--;
			int index = unit.getIndex();
			boolean find = false;
			for (int i=0, count=myNodeEffects.size(); i<count; ++i)
			{
				MyNodeEffect effect = myNodeEffects.get(i);
				if (effect.getIndex() == index)
				{
					// Only the first matching effect is nulled; compact then closes the gap.
					myNodeEffects.set(i, null);
					find = true;
					break;
				}
			}
			if (find)
			{
				myNodeEffects.compact();
			}
		}
		
		armyCountUI.updateArmyCount();
	}
	
	public void onStatusChanged()
	{
		setDragState(DragState.None);
	}
	
	public void onBuffChanged()
	{
		nodeBuff.setBuff(data.getBuffType(), data.getBuff());
	}
	
	/**
	 * The star mesh is created lazily once and scaled to 0.75 * radius. Deactivating drops it, and
	 * both render paths skip a null star.
	 */
	public void activeStar(boolean active)
	{
		if (active)
		{
			if (star == null)
			{
				star = new Mesh();
				star.initiate(R.raw.bonus, R.drawable.bonus);
				float scale = 0.75f * radius;
				star.SetScale(scale, scale, scale);
			}
		}
		else
		{
			if (star != null)
				star = null;
		}
	}
	
	public void updateRes(int res, int node)
	{
		
	}
	
	/**
	 * Grays the map to 0.6 when captured and restores 1 otherwise. While captured, the setGray
	 * override below keeps this node at 1.
	 */
	public void setCaptured(boolean captured)
	{
		this.isCaptured = captured;
		
		if (map != null)
			map.setGray(captured ? 0.6f : 1f);
	}
	
	@Override
	public void setGray(float color)
	{
		super.setGray(isCaptured ? 1f : color);
	}

	public boolean isOurs()
	{
		return data.isOurs();
	}
	
	public int getOccupiedIndex()
	{
		return data.getOccupiedIndex();
	}
	
	public boolean isEmpty()
	{
		return data.isEmpty();
	}
	
	public boolean isOccupyByNpc()
	{
		return data.isOccupyByNpc();
	}
	
	public boolean isDragNode()
	{
		return dragState.equals(DragState.Dragging);
	}

	public boolean isDragTarget()
	{
		return dragState.equals(DragState.Target);
	}
	
	public Node[] getConnectedNodes()
	{
		return map.getConnectedNodes(config.id);
	}
	
	public int getUnitCount()
	{
		return units.size();
	}

	public void check()
	{
		// For our own nodes, the spy request is sent directly, with no item check or dialog.
		if (isOurs())
			AlliBattleManager.instance.getRemoteServer().spyNode(config.id);
	}
	
	/**
	 * After the confirm dialog, the spy request is sent only if the finance data holds a
	 * PropDetect item. Otherwise a second dialog offers to open the store on the prop tab.
	 */
	public void spy()
	{
		final String propName = MyUIUtility.wrapRewardImage(GlobalType.PropDetect.getId()) + MyUIUtility.wrapEarthColor(ItemConfigs.instance.getName(GlobalType.PropDetect.getId()));
		Runnable confirmTask = new Runnable()
		{		
			@Override
			public void run()
			{
				PropItem navalPropItem = DataManager.instance.getMainCity().getFinanceData().getPropItemByItemType(GlobalType.PropDetect.getId());
				if (navalPropItem != null)
					AlliBattleManager.instance.getRemoteServer().spyNode(config.id);
				else
				{
					DialogUtils.postConfirmDialog(UIUtility.getString(R.string.property_buy_confirm, propName), new Runnable()
					{
						@Override
						public void run()
						{
							StoreScene store = new StoreScene(StoreLayout.Tab.PropTab);
							// Restore info for AlliBattleScene is pushed before the scene change
							// is posted.
							RestorableScene.pushRestoreInfo(null, AlliBattleScene.class);
							EventManager.instance.postEvent(new ChangeSceneEvent(store));
						}
					});
				}
			}
		};
		DialogUtils.postConfirmDialog(UIUtility.getString(R.string.notify), UIUtility.getString(R.string.alli_spy_notify, propName), confirmTask);
	}

	public boolean isPlayerIn()
	{
		return selfCount > 0;
	}

	public AlliBattleMap getMap()
	{
		return map;
	}

	public MyArmyUnit canDragTo()
	{
		return map.canDragTo(getId());
	}

	public void startShakeAction(Callback callback)
	{
		MultipleScaleAction action = new MultipleScaleAction();
		// Scales 1 to 1.3 and back to 1, with 0.4 s per step, 0.8 s in total.
		action.initiate(new float[] { 1, 1.3f, 1 }, new float[] { 0.4f, 0.4f });
		action.bind(this, callback);
		action.start();
	}

	public void startFadingAction(Callback callback)
	{
		ColorAction action = new ColorAction();
		// Color goes from 1 to 0 over 0.8 s; the callback is bound to the action.
		action.setColor(1, 0);
		action.setWholeActionTime(0.80f);
		action.bind(this, callback);
		action.start();
	}

	private AbstractRenderable starRender = new AbstractRenderable()
	{
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			if (star != null)
			{
				// Spins about the y axis at 0.7π rad/s, about 2.86 s per turn. Subtracting 2π
				// keeps the angle below one turn.
				starRotation += elapsedTime * (float) Math.PI * 0.7f;
				if (starRotation > 2 * (float) Math.PI)
					starRotation -= 2 * (float) Math.PI;
				
				gl.glColor4f(1f, 1f, 1f, 1f);
				star.SetRotation(starRotation, 0f, 1f, 0f);
				
				// Outside 3D mode, culling, depth test and depth writes are on only around the
				// mesh draw and turned off afterwards.
				if (!GLScreenView.is3D)
				{
					gl.glEnable(GL10.GL_CULL_FACE);
					gl.glEnable(GL10.GL_DEPTH_TEST);
					gl.glDepthMask(true);
				}
				
				star.render();
				
				if (!GLScreenView.is3D)
				{
					gl.glDisable(GL10.GL_CULL_FACE);
					gl.glDisable(GL10.GL_DEPTH_TEST);
					gl.glDepthMask(false);
				}
			}
		}
	};
	
	public boolean hasBuff()
	{
		// Empty and the NPC buff types count as no buff (see NodeBuff.isEmpty).
		return !nodeBuff.isEmpty();
	}

	public BuffType getBuffType()
	{
		return nodeBuff.getType();
	}

	public float getBuff()
	{
		return nodeBuff.getBuff();
	}
	
	public void reborn(int index)
	{
		RebornEffect rebornEffect = new RebornEffect(getPixelRate());
		rebornEffect.start(this, index);
	}
	
	protected void renderMyNodeEffects(GL10 gl, float elapsedTime)
	{
		// Sprite2D.flush(true) is called once before the loop, and only when at least one effect
		// exists.
		int count = myNodeEffects.size();
		
		if (count > 0)
		{
			Sprite2D.flush(true);
			for (int i=0; i<count; ++i)
			{
				MyNodeEffect effect = myNodeEffects.get(i);
				effect.render(gl, elapsedTime);
			}
		}
	}
}
