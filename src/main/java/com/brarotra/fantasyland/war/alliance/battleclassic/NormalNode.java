/*
 * Renders one ordinary battle-map node. It is built from a base sprite whose texture follows the
 * node type, a shadow chosen by who holds or produces there, an optional resource panel and a
 * spine flag skeleton. Status changes and drag-target changes start the flag's born, stand or gone
 * animation. render() then moves born on to stand once it stops, and hides the skeleton after gone
 * has finished. updateActualPosition pushes the node's coordinates into the skeleton and shadows,
 * so it must run before render for them to be drawn in place.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.Effects3dLayer;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.engine.LogicNode;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;

import javax.microedition.khronos.opengles.GL10;

public class NormalNode extends Node
{
	private static String FlagName = "flag";
	private static String StickName = "body";
	private static String Stand = "stand";
	private static String Born = "born";
	private static String Gone = "gone";

	/**
	 * Flag textures for units not on our side, indexed by PVP level 0 to 5; setFlag uses the last
	 * entry for any level outside 0 to 4.
	 */
	private static int[] BlueFlags = new int[] 
	{
		R.array.altas12_flag_blue,
		R.array.altas12_flag_blue1,
		R.array.altas12_flag_blue2,
		R.array.altas12_flag_blue3,
		R.array.altas12_flag_blue4,
		R.array.altas12_flag_blue5,
	};


	/**
	 * Flag textures for our side, indexed the same way as BlueFlags.
	 */
	private static int[] RedFlags = new int[] 
	{
		R.array.altas12_flag_red,
		R.array.altas12_flag_red1,
		R.array.altas12_flag_red2,
		R.array.altas12_flag_red3,
		R.array.altas12_flag_red4,
		R.array.altas12_flag_red5,
	};
	
	private static int NpcFlag = R.array.altas12_flag_npc;

	/**
	 * Stick heights by level band as chosen in setFlag: index 0 for levels 0 to 2, index 1 for
	 * levels 3 and 4, index 2 for every other level and for NPC holders.
	 */
	private static int[] Sticks = new int[]
	{
		R.array.altas12_flag_body,
		R.array.altas12_flag_body1,
		R.array.altas12_flag_body2,
	};
	
	/**
	 * Index order matters to render: 0 for NPC or no occupant (-1), 1 for our own army (index 0)
	 * as occupant or producer, 2 for other armies (positive indices).
	 */
	private static int[] Shadows = new int[]
	{
		R.array.altas12_shadow,
		R.array.altas12_shadow_red,
		R.array.altas12_shadow_blue,
	}; 
	
	/**
	 * One sprite per Shadows entry, all built in the constructor; render draws at most one of them
	 * per frame.
	 */
	private SpriteUI[] shadowSprites = new SpriteUI[Shadows.length];
	/**
	 * Only created for the three resource node types, so it stays null for N nodes and NPC sea
	 * army nodes; every use checks for null.
	 */
	private NodeResourceUI resourceUI;

	private SpineAnimation stand;
	private SpineAnimation born;
	private SpineAnimation gone;
	private SpineBone flagBone;
	private SpineBone stickBone;
	
	private SpineSkeletonNode skeletonNode;

	public NormalNode(AlliBattleMap map, LogicNode data)
	{
		super(map, data);
		
		// The texture set here only fixes the sprite size from radius; setTexId below replaces it
		// according to the node type.
		initiateByWidth(R.array.altas12_bottom_none, radius * 1.3f);
		
		for (int i = 0; i < Shadows.length; ++i)
		{
			shadowSprites[i] = new SpriteUI();
			shadowSprites[i].initiateByWidth(Shadows[i], radius * 1.35f);
			shadowSprites[i].setPosition(0, radius * 0.6f);
		}
		
		SpineSkeleton skeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_alliflag, false, true);
		skeleton.setScale(1.4f);
		stand = skeleton.createAnimation(Stand);
		stand.setLoop(true);
		
		born= skeleton.createAnimation(Born);

		gone = skeleton.createAnimation(Gone);
		
		flagBone = skeleton.getSpineBone(FlagName);
		stickBone = skeleton.getSpineBone(StickName);
		
		// Starts hidden so no flag shows until a status or drag change picks an animation.
		skeletonNode = new SpineSkeletonNode(skeleton, null);
		skeletonNode.setSkeletonVisible(false);
		skeletonNode.setPosition(0, -radius * 0.4f);
		
		setPosition(config.x, config.y);
		
		// NPC sea army nodes get their own base texture and skip the type switch, so they never
		// get a resource panel.
		if (config.isNpcSeaArmyNode())
			setTexId(R.array.altas12_npc_armynode);
		else
		{
			switch (data.getType())
			{
			case N:
				setTexId(R.array.altas12_bottom_none);
				break;
			case Res0:
				setTexId(R.array.altas12_bottom_res0);
				initateResourceUI();
				break;
			case Res1:
				setTexId(R.array.altas12_bottom_res1);
				initateResourceUI();
				break;
			case Res2:
				setTexId(R.array.altas12_bottom_res2);
				initateResourceUI();
				break;
			}
		}
	}
	
	private void initateResourceUI()
	{
		resourceUI = new NodeResourceUI(this);
	}
	
	@Override
	public void updateActualPosition(float parentActualX, float parentActualY, float parentActualAngle)
	{
		super.updateActualPosition(parentActualX, parentActualY, parentActualAngle);
		// The skeleton and shadows are not children of this sprite, so they receive the freshly
		// computed actual coordinates here; the shadows are offset by radius * 0.4 on y.
		skeletonNode.updateActualPosition(actualX, actualY, actualAngle);
		for (int i = 0; i < Shadows.length; ++i)
			shadowSprites[i].setPosition(actualX, actualY + radius * 0.4f, actualAngle);
	}

	@Override
	protected void onDragStateChange()
	{
		switch (dragState)
		{
		case None:
			if (isEmpty())
				setFlagGone();
			break;
		// While a unit is dragged over an empty node, a preview flag at the dragger's PVP level
		// loops dimmed to half color; returning to None removes it with the gone animation.
		case Target:
			if (isEmpty())
			{
				setFlag(flagBone, stickBone, true, targetPvpLevel);
				skeletonNode.setColor(0.5f);
				setFlagStand();
			}
			break;
		}
	}
	
	@Override
	public void onStatusChanged()
	{
		super.onStatusChanged();
        // A node that just emptied plays gone, and any occupation replays born, which render later
        // switches to stand.
        if (isEmpty())
			setFlagGone();
        else
        	setFlagBorn();
	}

	@Override
	public void updateRes(int res, int armyIndex)
	{
		if (resourceUI != null)
			resourceUI.updateRes(res, armyIndex);
	}
	
	private void setFlagBorn()
	{
		// NPC holders always get the NPC flag and the tallest stick; other holders get a flag
		// chosen by side and by the first unit's PVP level.
		if (isOccupyByNpc())
		{
			flagBone.setAttachDataByResID(NpcFlag);
			stickBone.setAttachDataByResID(Sticks[2]);
		}
		else
			setFlag(flagBone, stickBone, isOurs(), data.getFirstUnitPVPLevel());
		
		skeletonNode.setSkeletonVisible(true);
		skeletonNode.setAnimation(born);
	}
	
	private void setFlagStand()
	{
		skeletonNode.setSkeletonVisible(true);
		skeletonNode.setAnimation(stand);
		skeletonNode.getAnimation().play();
	}
	
	private void setFlagGone()
	{
		skeletonNode.setSkeletonVisible(true);
		skeletonNode.setAnimation(gone);
	}
	
	@Override
	public void setGray(float gray)
	{
		super.setGray(gray);
		// Passes the field rather than the argument, so the skeleton and buff get whatever value
		// the base class stored.
		skeletonNode.setGray(this.gray);
		nodeBuff.setGray(this.gray);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		// The base sprite is hidden when a buff draws its own base instead.
		setSpriteVisible(nodeBuff.isEmpty() || nodeBuff.shouldRenderBase());
		if (isEmpty())
		{
			// The flag is hidden only after gone has finished and no drag preview is active, so a
			// preview started during gone stays visible.
			if (dragState != DragState.Target && skeletonNode.getAnimation() == gone && skeletonNode.getAnimation().isStopped())
				skeletonNode.setSkeletonVisible(false);
		}
		else
		{
			// Once born finishes, the flag switches to the looping stand and takes the node's gray
			// level, which also undoes the 0.5 dimming left by a drag preview.
			if (skeletonNode.getAnimation() == born && skeletonNode.getAnimation().isStopped())
			{
				setFlagStand();
				skeletonNode.setColor(gray);
			}	
		}
		skeletonNode.render(gl, elapsedTime);

		if (isSpriteVisible())
		{
			// NPC holders use shadow 0; if our army holds or produces here (index 0) shadow 1;
			// otherwise shadow 2 when another army holds or produces, else 0. Example: nobody
			// holding (-1) with army 3 producing gives 2, nobody holding with no panel gives 0.
			int occupiedIndex = getOccupiedIndex();
			if (isOccupyByNpc())
				shadowSprites[0].render(gl, 0);
			else if (occupiedIndex != 0 && (resourceUI == null || resourceUI.getProducingArmyIndex() != 0))
			{
				if (occupiedIndex > 0 || (resourceUI != null && resourceUI.getProducingArmyIndex() > 0))
					shadowSprites[2].render(gl, 0);
				else
					shadowSprites[0].render(gl, 0);
			}
			else
				shadowSprites[1].render(gl, 0);
		}
		super.render(gl, elapsedTime);
		
		// The army count is drawn only on our own nodes.
		if (isOurs())
		{
			armyCountUI.setGray(gray);
			armyCountUI.render(gl, elapsedTime);
		}
		
		renderMyNodeEffects(gl, elapsedTime);
			
		// Buffs are queued to the 3D effect layer rather than drawn here.
		if (!nodeBuff.isEmpty())
			Effects3dLayer.instance.queueRender(nodeBuff);
	}
	
	@Override
	public void addUnit(ArmyUnit unit)
	{
		super.addUnit(unit);
		startShakeAction(null);
		// Each arriving unit shakes the node and bursts particles whose colors depend on whether
		// the node is ours.
		RecycleRenderItemHelper.startExplode(getActualX(), getActualY(), isOurs() ? MyUIUtility.LightBrownColors : MyUIUtility.DarkBlueColors);
	}

	/**
	 * Maps a level to a flag from the side's set and a stick height. Example: ourSide at level 3
	 * gives RedFlags[3] with Sticks[1], while level 7 or -1 falls to the default, RedFlags[5] with
	 * Sticks[2].
	 */
	private static void setFlag(SpineBone flagBone, SpineBone stickBone, boolean ourSide, int level)
	{
		int flagResId = 0;
		int stickResId = 0;
		
		int[] flags = ourSide ? RedFlags : BlueFlags;
		switch (level)
		{
		case 0:
			flagResId = flags[0];
			stickResId = Sticks[0];
			break;
		case 1:
			flagResId = flags[1];
			stickResId = Sticks[0];
			break;
		case 2:
			flagResId = flags[2];
			stickResId = Sticks[0];
			break;
		case 3:
			flagResId = flags[3];
			stickResId = Sticks[1];
			break;
		case 4:
			flagResId = flags[4];
			stickResId = Sticks[1];
			break;
		default:
			flagResId = flags[5];
			stickResId = Sticks[2];
		}

		flagBone.setAttachDataByResID(flagResId);
		stickBone.setAttachDataByResID(stickResId);
	}
}
