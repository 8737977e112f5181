/*
 * Stores a node's buff type and value, and picks a Render for that type that does the drawing,
 * base decision and graying. Each setBuff builds a new Render at the current position, so the
 * position must be set first. The stored gray is applied again to every new Render.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.framework.Skeleton.AbstractMovable2D;

import javax.microedition.khronos.opengles.GL10;

public class NodeBuff extends AbstractMovable2D
{
	public interface Render
	{
		public boolean shouldRenderBase();
		public void setGray(float gray);
		public void render(GL10 gl, float elapsedTime);
	}
	
	private BuffType type = BuffType.Empty;
	private float buff;
	private float gray = 1;
	
	private Render render;
	
	public void setBuff(BuffType type, float buff)
	{
		this.type = type;
		this.buff = buff;
		switch (type)
		{
			case Empty:
			case Hp:
			case Attack:
			case HeroHp:
			case HeroAttack:
			case NPCEnemy:
			case NPCFriend:		
			case NPCWorld:		
				NodeBuffNormalRender normal = new NodeBuffNormalRender();
				// Normal buffs are drawn 0.3 * radius below the node position; the other renders
				// use the position as is.
				normal.initiate(position.X, position.Y - 0.3f * Node.radius, type, buff);
				render = normal;
				break;
				
			case Random:
			case RandomBad:
			case RandomGood:
				NodeBuffRandomRender random = new NodeBuffRandomRender();
				random.initiate(position.X, position.Y, type, buff);
				render = random;
				break;
				
			case Bomb:
				NodeBuffBombRender bomb = new NodeBuffBombRender();
				bomb.initiate(position.X, position.Y);
				render = bomb;
				break;
				
			case Transfer:
				NodeBuffTransferRender transfer = new NodeBuffTransferRender();
				transfer.initiate(position.X, position.Y);
				render = transfer;
				break;
				
			case Heal:
				NodeBuffRebornRender reborn = new NodeBuffRebornRender();
				reborn.initiate(position.X, position.Y);			
				render = reborn;
				break;
				
			default:
				break;
		}
		
		// Applies the last gray to the newly built render, so a buff change does not reset
		// graying.
		setGray(gray);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (render != null)
			render.render(gl, elapsedTime);
	}

	public BuffType getType()
	{
		return type;
	}

	public float getBuff()
	{
		return buff;
	}
	
	public boolean shouldRenderBase()
	{
		// With no render, the base is drawn.
		return render != null ? render.shouldRenderBase() : true;
	}
	
	public void setGray(float gray)
	{
		this.gray = gray;
		if (render != null)
			render.setGray(gray);
	}
	
	/**
	 * The NPC types still get a normal render but report no buff, the same as Empty.
	 */
	public boolean isEmpty()
	{
		switch (type)
		{
			case Empty:
			case NPCEnemy:
			case NPCFriend:
			case NPCWorld:
				return true;
				
			default:
				return false;
		}
	}
}
