/*
 * Starts pooled Spine animation effects on the sea battle map. These are a looping fight marker
 * between two ships or on a building node, one-shot occupy and reborn animations, and a locate
 * arrow. Each start method first tries to reuse a pooled instance keyed by the class's EffectID
 * and creates a new one when the pool returns null. It then positions the effect through start and
 * hands it to RecycleItemRenderManager for drawing. Each effect ends by calling finish from its
 * own render. The fight effect finishes when it has been disabled, the one-shot effects finish
 * when the animation stops updating, and the locate arrow finishes when its countdown runs out.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import javax.microedition.khronos.opengles.GL10;

public class SeaWarEffect
{
	/**
	 * The effect is placed at the midpoint of the two ships. The caller keeps the returned
	 * reference so it can later match it with isSame and stop it with disable.
	 */
	public static FightEffect startFightEffect(ShipUnit leftUnit, ShipUnit rightUnit)
	{
		FightEffect fightEffect = (FightEffect) RecycleRenderItemHelper.fetchItem(FightEffect.EffectID);
		if (fightEffect == null)
			fightEffect = FightEffect.create();
		
		fightEffect.start(leftUnit, rightUnit);
		RecycleItemRenderManager.instance.addRenderEffect(fightEffect);
		return fightEffect;
	}
	
	/**
	 * Places the fight effect on the node's position rather than between two ships.
	 */
	public static FightEffect startFightEffect(SeaBuildingNode leftUnit)
	{
		FightEffect fightEffect = (FightEffect) RecycleRenderItemHelper.fetchItem(FightEffect.EffectID);
		if (fightEffect == null)
			fightEffect = FightEffect.create();
		
		fightEffect.start(leftUnit);
		RecycleItemRenderManager.instance.addRenderEffect(fightEffect);
		return fightEffect;
	}
	
	public static NodeOccupyEffect startNodeOccupyEffect(float X, float Y)
	{
		NodeOccupyEffect occupyEffect = (NodeOccupyEffect)RecycleRenderItemHelper.fetchItem(NodeOccupyEffect.EffectID);
		if (occupyEffect == null)
			occupyEffect = NodeOccupyEffect.create();
		
		occupyEffect.start(X, Y);
		RecycleItemRenderManager.instance.addRenderEffect(occupyEffect);
		return occupyEffect;
	}
	
	public static RebornEffect startRebornEffect(float X, float Y)
	{
		RebornEffect rebornEffect = (RebornEffect)RecycleRenderItemHelper.fetchItem(RebornEffect.EffectID);
		if (rebornEffect == null)
			rebornEffect = RebornEffect.create();
		
		rebornEffect.start(X, Y);
		RecycleItemRenderManager.instance.addRenderEffect(rebornEffect);
		return rebornEffect;
	}
	
	/**
	 * A negative duration keeps the arrow until it is removed some other way. A duration of zero
	 * or more counts down in seconds.
	 */
	public static LocateEffect startLocateEffect(float X, float Y, float scale, float duration)
	{
		LocateEffect locateEffect = (LocateEffect)RecycleRenderItemHelper.fetchItem(LocateEffect.EffectID);
		if (locateEffect == null)
			locateEffect = LocateEffect.create();
		
		locateEffect.start(X, Y, scale, duration);
		RecycleItemRenderManager.instance.addRenderEffect(locateEffect);
		return locateEffect;
	}
	
	public static ResourceIconNumberEffect startResourceNumberEffect(float X, float Y, GlobalType itemType, int itemCount)
	{
		ResourceIconNumberEffect iconNumberEffect = (ResourceIconNumberEffect)RecycleRenderItemHelper.fetchItem(ResourceIconNumberEffect.EffectID);
		if (iconNumberEffect == null)
			iconNumberEffect = ResourceIconNumberEffect.create();
		
		iconNumberEffect.start(X, Y, itemType, itemCount);
		RecycleItemRenderManager.instance.addRenderEffect(iconNumberEffect);
		return iconNumberEffect;
	}
	
	/**
	 * Loops until disable is called. The left/right ships or the node identify the battle.
	 */
	public static class FightEffect extends SpineEffect
	{
		/**
		 * Pool key passed to RecycleRenderItemHelper.fetchItem, and stamped into itemID on
		 * creation.
		 */
		public static int EffectID = RecycleRenderItemHelper.allocateId();
		protected Connection connection;
		// 一场战斗由两艘舰船或一个node来标识
		protected ShipUnit leftUnit;
		protected ShipUnit rightUnit;
		protected SeaBuildingNode node;
		
		/**
		 * Set by either start and cleared by disable. It lets a render call finish the effect.
		 */
		private boolean active;
		
		public static FightEffect create()
		{
			FightEffect fightEffect = new FightEffect();
            fightEffect.itemID = EffectID;
			// The skeleton and animation are built once per instance and kept across pool reuse.
			// Only the position and the references change in start.
			fightEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_fight, false, true);
			fightEffect.animation = fightEffect.skeleton.createDefaultAnimation();
			fightEffect.animation.setLoop(true);
			fightEffect.animation.play();
			return fightEffect;
		}
		
		public void start(SeaBuildingNode node)
		{
			super.start();
			active = true;
			skeleton.setPosition(node.getX(), node.getY());
			this.node = node;
		}
		
		public void start(ShipUnit leftUnit, ShipUnit rightUnit)
		{
			super.start();
			active = true;
			// For example, ships at (100, 40) and (300, 80) put the effect at (200, 60).
			float battleX = (leftUnit.getX() + rightUnit.getX()) / 2;
			float battleY = (leftUnit.getY() + rightUnit.getY()) / 2;
			skeleton.setPosition(battleX, battleY);

			this.leftUnit = leftUnit;
			this.rightUnit = rightUnit;
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			// Once disabled, the next render finishes the effect instead of drawing it.
			if (!active)
			{
				finish();
				return;
			}
			animation.update(elapsedTime);
			skeleton.render(gl, elapsedTime);
		}
		
		public void disable()
		{
			active = false;
		}
		
		public boolean isSame(SeaBuildingNode node)
		{
			return (this.node == node);
		}
		
		/**
		 * Matches regardless of which ship was passed as left. Because the check compares
		 * references, it only matches the same unit objects.
		 */
		public boolean isSame(ShipUnit leftUnit, ShipUnit rightUnit)
		{
			return (this.leftUnit == leftUnit && this.rightUnit == rightUnit)
					|| (this.leftUnit == rightUnit && this.rightUnit == leftUnit);
		}
		
		/**
		 * Drops the unit and node references so a pooled instance cannot match an old battle
		 * through isSame.
		 */
		@Override
		public void finish()
		{
			super.finish();
			leftUnit =null;
			rightUnit = null;
			node = null;
		}
	}
	

	/**
	 * A one-shot animation at a map point that ends itself when the animation finishes.
	 */
	public static class NodeOccupyEffect extends SpineEffect
	{
		public static int EffectID = RecycleRenderItemHelper.allocateId();
		
		public static NodeOccupyEffect create()
		{
			NodeOccupyEffect occupyEffect = new NodeOccupyEffect();
            occupyEffect.itemID = EffectID;
			occupyEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_occpyeffect, false, true);
			occupyEffect.animation = occupyEffect.skeleton.createDefaultAnimation();
			occupyEffect.animation.setLoop(false);
			occupyEffect.animation.play();
			return occupyEffect;
		}
		
		public void start(float X, float Y)
		{
			super.start();
			skeleton.setPosition(X, Y);
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			// When the animation update returns false, the effect finishes instead of drawing.
			if (animation.update(elapsedTime))
				skeleton.render(gl, elapsedTime);
			else
				finish();
		}
	}
	
	public static class RebornEffect extends SpineEffect
	{
		public static int EffectID = RecycleRenderItemHelper.allocateId();
		
		public static RebornEffect create()
		{
			RebornEffect rebornEffect = new RebornEffect();
            rebornEffect.itemID = EffectID;
			rebornEffect.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_shipReborn, false, true);
			rebornEffect.animation = rebornEffect.skeleton.createDefaultAnimation();
			rebornEffect.animation.setLoop(false);
			rebornEffect.animation.play();
			return rebornEffect;
		}
		
		public void start(float X, float Y)
		{
			super.start();
			skeleton.setPosition(X, Y);
		}
		
		/**
		 * Posts LocatePlayer when the reborn animation ends, so any listener runs after the effect
		 * has finished.
		 */
		@Override
		public void finish()
		{
			super.finish();
			EventManager.instance.postEvent(EventType.LocatePlayer);
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			if (animation.update(elapsedTime))
				skeleton.render(gl, elapsedTime);
			else
				finish();
		}
	}
	
	/**
	 * A looping arrow that is drawn for a set number of seconds, or indefinitely when started with
	 * a negative duration.
	 */
	public static class LocateEffect extends SpineEffect
	{
		public static int EffectID = RecycleRenderItemHelper.allocateId();
		
		/**
		 * When true, the countdown is skipped entirely.
		 */
		private boolean repeatForever;
		private float duration;
		
		public static LocateEffect create()
		{
			LocateEffect skeletonDecorate = new LocateEffect();
            skeletonDecorate.itemID = EffectID;
			skeletonDecorate.skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_tiparrow, false, true);
			skeletonDecorate.animation = skeletonDecorate.skeleton.createDefaultAnimation();
			skeletonDecorate.animation.setLoop(true);
			skeletonDecorate.animation.play();
			return skeletonDecorate;
		}
		
		public void start(float X, float Y, float scale, float duration)
		{
			super.start();
			skeleton.setPosition(X, Y);
			skeleton.setScale(scale);
			this.duration = duration;
			// Resetting duration to 1 keeps the finish check in render from firing, since the
			// duration is then never decremented.
			repeatForever = duration < 0;
			if (repeatForever)
				this.duration = 1;
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			animation.update(elapsedTime);
			skeleton.render(gl, elapsedTime);
			
			// For example, with a duration of 2 and frames of 0.5 seconds, the fourth render
			// brings duration to 0 and finishes after drawing that frame.
			if (!repeatForever)
				duration -= elapsedTime;
			if (duration <= 0)
				finish();
		}
	}
}
