/*
 * Shows one army on the alliance battle map as an arrow sprite, with a name label, buff icons and
 * a tail of combo-kill marks, all driven by a LogicUnit. Most query methods pass straight through
 * to that LogicUnit. march and occupy first detach the unit from its current Node or Connection,
 * then attach it to the new one, so the unit is held by at most one of them at a time. render
 * compares the logic status against the last seen one to fire changeStatus, and it draws nothing
 * while the unit is hovering or crashed.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.UnitData.Status;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.ui.textures.MyTexImage2D;
import com.brarotra.fantasyland.ui.textures.NamesTexture;
import com.brarotra.fantasyland.war.alliance.engine.LogicUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MultipleColorAction;
import com.brarotra.framework.ui.actions.RepeatAction;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ArmyUnit extends AbstractUI 
{	
	/**
	 * Rows are RGBA colours, chosen by index through getUnitColor.
	 */
	public static final float[][] unitColors =
		{
		{1, 0.15686275f, 0f, 1f},
		{0f, 0.666666667f, 1f, 1f},
		{0f, 0f, 1f, 1f}
		};
	
	public static final int[] arrowResIds = 
		{
			R.array.altas12_red_arrow,
			R.array.altas12_blue_arrow,
			R.array.altas12_green_arrow
		}; 
	public static final int[] tailResIds = 
		{
			R.array.altas12_red_tail,
			R.array.altas12_blue_tail,
			R.array.altas12_npc_tail
		}; 
	
	public static final int[] npcResIds = 
		{
			R.array.altas12_npc_lv1,
			R.array.altas12_npc_lv2,
			R.array.altas12_npc_lv3,
			R.array.altas12_npc_lv4,
			R.array.altas12_npc_lv5,
			R.array.altas12_npc_lv6
		}; 
		
	public static final float UnitSize = UIUtility.getDisplayHeight(0.056f);
	protected static final float ArrowOffsetSize = -0.4f * UnitSize;
	
	protected LogicUnit data;
	
	protected SpriteUI unitSprite = new SpriteUI();
	protected SpriteUI nameSprite = new SpriteUI();
	
	/**
	 * Clamps the index into range instead of failing: -1 gives row 0, and 5 gives row 2.
	 */
	public static float[] getUnitColor(int index)
	{
		if (index < 0)
			index = 0;
		else if (index >= unitColors.length)
			index = unitColors.length - 1;
		
		return unitColors[index];
	}
	
	private UnitBuff2 unitBuff = new UnitBuff2();
	private AbstractUI tail = new AbstractUI();
	protected Node node;
	protected Connection connection;
	
	protected AlliBattleMap map;
	
	private float preX;
	private float preY;
	private float previousLeftRate;
	private boolean isNpcArmy;
	
	/**
	 * The name sprite owns the buff icons but is attached to the arrow only in initiate, and only
	 * if a name texture is available.
	 */
	public ArmyUnit(AlliBattleMap map)
	{
		this.map = map;
		
		unitSprite.setPosition(ArrowOffsetSize, 0);
		unitSprite.setHitTestScale(2.0f);
		addChild(unitSprite);
		nameSprite.setTexId(MyTexImage2D.nameTextsResId);
		nameSprite.addChild(unitBuff);
		unitBuff.setRotateWithParent(false);
	}
	
	public void initiate(LogicUnit unit)
	{
		this.data = unit;
		// An army key of -1 marks an NPC army, which changes the arrow texture, size, offset and
		// rotation.
		isNpcArmy = data.getData().getArmyKey() == -1L;
		
		initArrowSprite();
		
		NamesTexture namesTexture = MyTexImage2D.instance.getNameTexture(MyTexImage2D.nameTextsResId);
		if (namesTexture != null)
		{
			NamesTexture.NameTexture nameTexture = namesTexture.prepare(unit.getName(), false);
			if (nameTexture != null)
			{
				nameSprite.getTexture().setTexCoords(nameTexture.getAltasLeft(), nameTexture.getAltasTop(), 
						nameTexture.getAltasRight(), nameTexture.getAltasBottom());
				float nameHeight = 0.7f * UnitSize;
				nameSprite.setSize(nameTexture.getWidthHeightRate() * nameHeight, nameHeight);
				nameSprite.setPosition(0, 1.2f * nameHeight);
				nameSprite.setRotateWithParent(false);
				unitSprite.addChild(nameSprite);
			}
		}
		updateBuffs();
		updateTails();
		// NPC sprites are centred on the unit and do not turn with its heading.
		if (isNpcArmy)
		{
			unitSprite.setPosition(0, 0);
			unitSprite.setRotateWithParent(false);
		}			
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) 
	{		
		// The status check runs before the visibility check, so changeStatus still fires for
		// transitions into Hover or Crashed.
		Status status = data.getStatus();
		if (!status.equals(previousStatus))
		{
			changeStatus(previousStatus, status);
			previousStatus = status;
		}
		switch(data.getStatus())
		{
		case Hover:
		case Crashed:
			return;
		default:
			break;
		}
		
		super.render(gl, elapsedTime);
	}
	
	/**
	 * A hook for subclasses that is called from render; it does nothing here.
	 */
	protected void changeStatus(Status oldStatus, Status newStatus)
	{
		
	}
	
	public float getTimeLeft()
	{
		return data.getTimeLeft();
	}
	
	public void restoreLeftRate()
	{
		data.restoreLeftRate();
	}
	
	public float getLeftRate()
	{
		return data.getLeftRate();
	}
	
	public float getHoverLeftRate()
	{
		return data.getHoverLeftRate();
	}
	
	public void setLeftRate(float leftRate)
	{
		data.setLeftRate(leftRate);
	}
	
	/**
	 * The heading is recomputed only after leftRate moves by more than 0.01. It points from the
	 * last stored point to the new one; for example, moving from (0,0) to (3,3) gives an angle of
	 * pi/4. The first update measures from (0,0) because preX and preY start at zero.
	 */
	public void updateAngle(float startX, float startY, float leftRate)
	{
		if (Math.abs(leftRate - previousLeftRate) > 0.01F)
		{
			float angle = MathUtils.constrain2Pi((float)Math.atan2(startY - preY, startX - preX));
			setAngle(angle);	
			preX = startX;
			preY = startY;
			previousLeftRate = leftRate;
		}	
	}
	
	public boolean isFriendSide()
	{
		return data.isFriendSide();
	}
	
	public int getArmyIndex()
	{
		return data.getArmyIndex();
	}
	
	public boolean isSameDirection()
	{
		return data.isSameDirection();
	}
	
	public String getUserKey()
	{
		return data.getUserKey();
	}
	
	public int getIndex()
	{
		return data.getIndex();
	}
	
	public boolean isTheUnit(String userKey, int index)
	{
		return data.isTheUnit(userKey, index);
	}
	
	public int getNodeId()
	{
		return data.getNodeId();
	}
	
	public int getTargetNodeId()
	{
		return data.getTargetNodeId();
	}
	
	public BattleLayout getBattleLayout()
	{
		return data.getBattleLayout();
	}
	
	public List<NodeBuffData> getBuffs()
	{
		return data.getBuffs();
	}
	
	public void march(Connection connection, int index)
	{
		// Seeding previousStatus with the state being entered stops render from firing
		// changeStatus for this transition if the logic status already matches.
		previousStatus = Status.Marching;
		remove();
		this.connection = connection;
		connection.addUnit(this, index);
	}
	
	public void occupy(Node node)
	{
		previousStatus = Status.Defending;
		remove();
		this.node = node;
		node.addUnit(this);
	}
	
	/**
	 * Clears both holders, so calling it again, or on a unit that is never placed, is harmless.
	 */
	public void remove()
	{
		if (node != null)
		{
			node.removeUnit(this);
			node = null;
		}
		
		if (connection != null)
		{
			connection.removeUnit(this);
			connection = null;
		}
	}
	
	public Node getNode()
	{
		return node;
	}
	
	public boolean isDefending()
	{
		return data.isDefending();
	}
	
	public boolean isHover()
	{
		return data.isHover();
	}
	
	public boolean isMarching()
	{
		return data.isMarching();
	}
	
	public boolean isCrashed()
	{
		return data.isCrashed();
	}
	
	public boolean isPlayer()
	{
		return data.isPlayer();
	}
	
	public void updateBuffs()
	{
		unitBuff.updateBuffs(data.getBuffs());
	}
	
	public boolean hasBuff(BuffType buffType)
	{
		return data.hasBuff(buffType);
	}
	
	public int getPVPLevel()
	{
		return data.getPVPLevel();
	}
	
	protected void initArrowSprite()
	{
		int index = data.getArmyIndex();
		if (isNpcArmy)
		{
			int npcLevel = data.getData().getLevel();
			// npcLevel indexes npcResIds directly, so it must be 0 to 5. The width grows 5% per
			// level; level 2 gives UnitSize * 1.15.
			unitSprite.initiateByWidth(npcResIds[npcLevel], UnitSize + UnitSize * 0.05f * (npcLevel + 1));
		}
		else
		{
			// Only the upper bound is clamped; a negative army index is not handled here.
			if (index >= arrowResIds.length)
				index = arrowResIds.length - 1;
			unitSprite.initiateByWidth(arrowResIds[index], UnitSize);
		}
	}
	
	/**
	 * Starts as Unknown, so the first render always reports a status change.
	 */
	private Status previousStatus = Status.Unknown;
	
	/**
	 * Tail sprites are only ever added, never removed, so the tail grows to the highest combo
	 * count seen. For example, with 1 sprite and a count of 3, two sprites are added at slots 1
	 * and 2, each half a sprite width further behind the arrow.
	 */
	public void updateTails()
	{
		int count = data.getCurrentComboKills();
		if (count > 0)
		{
			int currentCount = tail.getChildrenCount();
			int addCount = count - currentCount;
			if (addCount > 0)
			{
				for (int i = 0; i < addCount; ++i)
				{
					SpriteUI sprite = new SpriteUI();
					sprite.initiateByPixelRate(getTailResId(), unitSprite.getPixelRate() * 0.8f);
					sprite.setPosition(-(unitSprite.getWidth() * 0.37f + (currentCount + i) * sprite.getWidth() * 0.5f), 0);
					tail.addChild(sprite);
			    }
		    }
			// The tail is attached and its blinking action bound only once, on the first combo.
			if (tail.getParent() == null)
		    {
				unitSprite.addChild(tail);
				bindAlphaAction(tail);
		    }
		}
	}
	
	protected int getTailResId()
	{
		int index = data.getArmyIndex();
		// The index is clamped against arrowResIds, which has the same length as tailResIds.
		if (index >= arrowResIds.length)
			index = arrowResIds.length - 1;
		return tailResIds[index];
	}
	
	private static void bindAlphaAction(UI ui)
	{
		MultipleColorAction alphaAction = new MultipleColorAction();
		// The alpha goes from 0.8 to 0.2 and back to 0.8, with two 0.6 steps, and the cycle is
		// repeated with a count of -1.
		alphaAction.initiate(new float[] {0.8f, 0.2f, 0.8f},  new float[] {0.6f, 0.6f});
		RepeatAction ra = new RepeatAction();
		ra.initiate(alphaAction, -1);
		ra.bindUI(ui);
		ra.start();
	}
}
