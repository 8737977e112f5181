/*
 * Draws a drag path from a source toward a target: a fixed pool of tail sprites scrolls along the
 * line, an arrow head marks the target end, and a one-shot crossed-blade effect plays when the
 * target is held by someone else. setSourceXY activates the line, setTarget re-aims it by rotating
 * the parent sprite and moving the head, and render draws only while active. Each tail sprite
 * moves itself on render, wrapping back to the source, fading in near the source and out near the
 * head.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.utilities.CompactArray;

import javax.microedition.khronos.opengles.GL10;

class PathLine
{
	/**
	 * Pool size; sprites start PointGap apart, so MaxPathLength is where a tail sprite wraps back
	 * to the source.
	 */
	private static final int MaxPathPointCount = 30;
	private static final float PointGap = 0.8f * ArmyUnit.UnitSize;
	private static final float MaxPathLength = PointGap * MaxPathPointCount;

	private boolean showBlade;
	private Vector2 sourcePos = new Vector2();
	private Vector2 targetPos = new Vector2();
	private SpriteUI pathNode = new SpriteUI();
	private CompactArray<PathSprite> pathSpriteArray = new CompactArray<PathSprite>(MaxPathPointCount);
	private boolean isActive = false;
	
	private PathSprite headSprite;
	private SpineSkeleton bladeSkeleton;
	private SpineAnimation bladeAnimation;
	
	public PathLine()
	{
		pathNode = new SpriteUI();
		PathSprite pathSprite;
		for (int i = 0; i < MaxPathPointCount; ++i)
		{
			pathSprite = new PathSprite(false);
			pathSprite.setTexId(R.array.altas12_path_tail);
			pathSprite.setWidthConstrainProportion(0.75f * ArmyUnit.UnitSize);
			pathSprite.setPosition(PointGap * i, 0);
			// Each tail sprite is turned a quarter turn relative to the path direction that
			// pathNode supplies.
			pathSprite.setAngle((float)Math.PI / 2);
			pathNode.addChild(pathSprite);
			pathSpriteArray.add(pathSprite);
		}
		
		headSprite = new PathSprite(true);
		headSprite.setTexId(R.array.altas12_path_arrow);
		headSprite.setWidthConstrainProportion(ArmyUnit.UnitSize);
		pathNode.addChild(headSprite);

		bladeSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_crossblade, false, true);
		bladeAnimation = bladeSkeleton.createDefaultAnimation();
		bladeAnimation.reset(false);
		bladeAnimation.play();
	}
	
	/**
	 * Deactivates the line, collapses the target onto the source and spaces the tail sprites
	 * evenly again; the head position and blade state are left as they were.
	 */
	public void reset()
	{
		isActive = false;
		targetPos.X = sourcePos.X;
		targetPos.Y = sourcePos.Y;
		for (int i = 0; i < pathSpriteArray.size(); ++i)
		{
			pathSpriteArray.get(i).setPosition(PointGap * i, 0);
		}
	}
	
	public void setSourceXY(int index, float x, float y)
	{
		// Only indexes 0 and 1 change the head texture; any other index keeps the arrow set last.
		switch (index)
		{
		case 0:
			headSprite.setTexId(R.array.altas12_yellow_arrow);
			break;
		case 1:
			headSprite.setTexId(R.array.altas12_orange_arrow);
			break;
		}
		this.sourcePos.X = x;
		this.sourcePos.Y = y;
		setTarget(TwoDManipulator.camera.worldToScreenX(x), TwoDManipulator.camera.worldToScreenY(y), null);
		isActive = true;
		pathNode.setPosition(x, y);
	}
	
	public void setTarget(float x, float y, Node node)
	{
		targetPos.X = x;
		targetPos.Y = y;
		// Every sprite lies along pathNode's local x axis, so rotating the parent by this angle
		// aims the whole line at once.
		float angle = (float)Math.atan2(targetPos.Y - sourcePos.Y, targetPos.X - sourcePos.X);
		pathNode.setAngle(angle);
		
		float distance = MathUtils.length(sourcePos, targetPos);
		// The head is clamped past the pool's reach. With gap g, a distance of 29.5g gives 29 + 1
		// = 30, which is not over 30, so the head sits at 29.5g; a distance of 30g gives 31 and
		// the head moves to 31g.
		if ((int)(distance / PointGap) + 1 > MaxPathPointCount)
			headSprite.setPosition((MaxPathPointCount + 1) * PointGap, 0);
		else
			headSprite.setPosition(distance, 0);
		
		// The blade shows only over a node that is occupied and not ours; any other target hides
		// it.
		if (node != null && !node.isEmpty() && !node.isOurs())
			activeBladeSkeleton();
		else
			showBlade = false;
	}
	
	private void activeBladeSkeleton()
	{
		// The showBlade guard keeps the effect from restarting while the target stays on such a
		// node; the animation plays once without looping.
		if (!showBlade)
		{
			bladeSkeleton.setPosition(targetPos.X, targetPos.Y);
			bladeAnimation.reset(false);
			bladeAnimation.play();
			bladeAnimation.setLoop(false);
			showBlade = true;
		}
	}

	public void render(GL10 gl, float elapsedTime)
	{
		if (!isActive) return;
		
		// Only the children are drawn; pathNode is never given a texture and serves as the
		// rotating parent.
		pathNode.renderChildren(gl, elapsedTime);
		
		if (showBlade)
		{
			// The blade skeleton is outside the sprite tree, so its animation is advanced here by
			// hand.
			bladeAnimation.update(elapsedTime);
			bladeSkeleton.render(gl, elapsedTime);
		}
	}

	private class PathSprite extends SpriteUI
	{
		private boolean isActive;
		public boolean isHead;
		
		private final int Alpha_FadeIn = 0;
		private final int Alpha_Normal = 1;
		private final int Alpha_FadeOut = 2;
		/**
		 * Distance moved per unit of elapsed time along the path's local x axis.
		 */
		private final float MoveSpeed = 0.8f * Node.radius;
		private int alphaState = Alpha_Normal;
		
		public PathSprite(boolean isHead)
		{
			super();
			this.isHead = isHead;
		}
		
		@Override
		public void render(GL10 gl, float elapsedTime)
		{
			if (isHead)
				super.render(gl, elapsedTime);
			else
			{
				// Each frame a tail sprite wraps at MaxPathLength, advances, is hidden while at or
				// past the head, then updates its fade; hidden sprites keep moving until they
				// wrap.
				if (isOutOfRange())
					reset();
				setX(getRelativeX() + MoveSpeed * elapsedTime);
				if (isFarThanTarget())
					isActive = false;
				else
					isActive = true;
				updateAlphaState();
				if (isActive)
					super.render(gl, elapsedTime);
			}
		}
		
		private void reset()
		{
			setX(0);
			isActive = true;
			alphaState = Alpha_FadeIn;
		}
		
		private void updateAlphaState()
		{
			float dis;
			float alpha;
			switch (alphaState)
			{
			case Alpha_FadeIn:
				dis = getDistanceToSource();
				if (dis > PointGap * 2)
					alphaState = Alpha_Normal;
				// Alpha grows linearly over the first two gaps from the source, so one gap gives
				// 0.5, and the state becomes normal beyond two gaps.
				alpha = dis / (PointGap * 2);
				setColor(alpha, alpha, alpha, alpha);
				break;
			case Alpha_Normal:
				dis = getDistanceToTarget();
				if (dis < PointGap * 2)
					alphaState = Alpha_FadeOut;
				setColor(1, 1, 1, 1);
				break;
			case Alpha_FadeOut:
				dis = getDistanceToTarget();
				// Alpha is 1 at two gaps from the head, 0 at one gap and below zero closer in. A
				// sprite leaves FadeOut only when it wraps and reset sets FadeIn.
				alpha = (dis - PointGap) / PointGap;
				setColor(alpha, alpha, alpha, alpha);
			}
		}
		
		private float getDistanceToSource()
		{
			return MathUtils.length(actualX - PathLine.this.sourcePos.X, actualY - PathLine.this.sourcePos.Y);
		}
		
		private float getDistanceToTarget()
		{
			return MathUtils.length(actualX - headSprite.getActualX(), actualY - headSprite.getActualY());
		}
		
		/**
		 * Comparing local x positions works because the head and the tail sprites share the
		 * pathNode parent.
		 */
		private boolean isFarThanTarget()
		{
			return getRelativeX() >= headSprite.getRelativeX();
		}
		
		private boolean isOutOfRange()
		{
			return getRelativeX() >= MaxPathLength;
		}
	}
}
