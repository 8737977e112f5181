/*
 * An animated path is drawn from a source point toward a target as a row of tail sprites that
 * scroll toward an arrowhead, all children of one parent node. setSourceXY anchors and activates
 * the path; setTarget/setTargetXY rotate the parent toward the target and place the head at the
 * target distance, capped in length. A crossed-blade spine effect plays once when the target is a
 * non-empty node that is not ours. Tail sprites move along the parent's local x axis, wrap back to
 * the start, hide past the head, and fade in near the source and out near the head. render draws
 * nothing until setSourceXY has made the path active.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.battlesea.buildingNode.SeaBuildingNode;
import com.brarotra.fantasyland.war.alliance.battlesea.ship.ShipUnit;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.utilities.CompactArray;

import javax.microedition.khronos.opengles.GL10;

class PathLine {
    /**
     * Tail sprites sit PointGap apart; MaxPathLength, equal to 30 gaps, is the local x at which a
     * moving tail sprite wraps back to 0.
     */
    private final static int MaxPathPointCount = 30;
    private final static float PointGap = ShipUnit.UnitSize * 0.8f;
    private final static float MaxPathLength = MaxPathPointCount * PointGap;

    /**
     * Parent of every path sprite; its position and angle place and orient all children, so
     * children only move along their local x.
     */
    private AbstractUI pathNode;
    private CompactArray<PathPointSprite> pathSpriteArray;
    private PathPointSprite headSprite;
    private boolean isActive = false;
    private Vector2 sourcePos = new Vector2();
    private Vector2 targetPos = new Vector2();

    private SpineSkeleton bladeSkeleton;
    private SpineAnimation bladeAnimation;
    private boolean showBlade;

    public PathLine() {
        pathNode = new AbstractUI();
        pathNode = new SpriteUI();
        pathSpriteArray = new CompactArray<PathPointSprite>(MaxPathPointCount);
        for (int i = 0; i < MaxPathPointCount; ++i) {
            PathPointSprite pathSprite = new PathPointSprite(false);
            pathSprite.setTexId(R.array.altas12_path_tail);
            pathSprite.setWidthConstrainProportion(0.75f * ShipUnit.UnitSize);
            // Initial even spacing along the parent's x axis; the quarter-turn angle orients each
            // texture relative to that axis.
            pathSprite.setPosition(PointGap * i, 0);
            pathSprite.setAngle((float) Math.PI / 2);
            pathNode.addChild(pathSprite);
            pathSpriteArray.add(pathSprite);
        }

        // The head is not in pathSpriteArray, so reset() does not move it and it skips the tail
        // scrolling logic.
        headSprite = new PathPointSprite(true);
        headSprite.setTexId(R.array.altas12_path_arrow);
        headSprite.setWidthConstrainProportion(ShipUnit.UnitSize);
        headSprite.setAngle((float) Math.PI / 2);
        pathNode.addChild(headSprite);

        bladeSkeleton = SpineSkeletonManager.instance
                .createSpineSkeleton(EffectSpineStringData.spine_effect_crossblade, false, true);

        bladeAnimation = bladeSkeleton.createDefaultAnimation();
        bladeAnimation.reset(false);
        bladeAnimation.play();
    }

    public void reset() {
        isActive = false;
        targetPos.X = sourcePos.X;
        targetPos.Y = sourcePos.Y;
        for (int i = 0; i < pathSpriteArray.size(); ++i)
            pathSpriteArray.get(i).setPosition(PointGap * i, 0);
    }

    public void setSourceXY(float x, float y) {
        sourcePos.X = x;
        sourcePos.Y = y;
        // Passing a null building resets the target and hides the blade before the path is
        // activated.
        setTarget(TwoDManipulator.camera.worldToScreenX(x), TwoDManipulator.camera.worldToScreenY(y), null);
        isActive = true;
        pathNode.setPosition(x, y);
    }

    public void setTargetXY(float x, float y) {
        targetPos.X = x;
        targetPos.Y = y;

        // Rotating the parent by the source-to-target angle points its local x axis at the target.
        float angle = (float) Math.atan2(targetPos.Y - sourcePos.Y, targetPos.X - sourcePos.X);
        pathNode.setAngle(angle);

        float distance = MathUtils.length(sourcePos, targetPos);
        // The point count is floor(distance / PointGap) + 1. With gap g, a distance of 29.5g gives
        // 30, so the head sits at 29.5g; a distance of 30g gives 31 > 30, so the head is clamped
        // at 31g.
        if ((int) (distance / PointGap) + 1 > MaxPathPointCount)
            headSprite.setPosition(PointGap * (MaxPathPointCount + 1), 0);
        else
            headSprite.setPosition(distance, 0);
    }

    public void setTarget(float screenX, float screenY, SeaBuildingNode target) {
        setTargetXY(screenX, screenY);
        if (target != null && !target.isEmpty() && !target.isOurs())
            activeBladeSkeleton();
        else
            showBlade = false;
    }

    private void activeBladeSkeleton() {
        // Starts the one-shot effect only when it is not already showing, so repeated calls over
        // the same enemy neither restart it nor move it.
        if (!showBlade) {
            bladeSkeleton.setPosition(targetPos.X, targetPos.Y);
            bladeAnimation.reset(false);
            bladeAnimation.play();
            bladeAnimation.setLoop(false);
            showBlade = true;
        }
    }

    public void render(GL10 gl, float elapsedTime) {
        if (isActive) {
            pathNode.render(gl, elapsedTime);

            if (showBlade) {
                bladeAnimation.update(elapsedTime);
                bladeSkeleton.render(gl, elapsedTime);
            }
        }
    }

    /**
     * A point of the path: the head only draws, while tail points scroll along the path and fade.
     */
    private class PathPointSprite extends SpriteUI {
        public boolean isHead;
        private final int Alpha_FadeIn = 0, Alpha_Normal = 1, Alpha_FadeOut = 2;
        /**
         * Distance advanced per unit of elapsedTime, derived from the building node radius.
         */
        private final float MoveSpeed = SeaBuildingNode.radius * 0.8f;

        private boolean isActive;
        private int alphaState = Alpha_Normal;

        public PathPointSprite(boolean isHead) {
            this.isHead = isHead;
        }

        @Override
        public void render(GL10 gl, float elapsedTime) {
            if (isHead)
                super.render(gl, elapsedTime);
            else {
                // Wraps before moving: a point that reached MaxPathLength returns to x = 0 and
                // starts fading in.
                if (isOutOfRange())
                    reset();

                setX(getRelativeX() + MoveSpeed * elapsedTime);

                // Points at or beyond the head's local x are hidden for this frame but keep
                // scrolling until they wrap.
                if (isFarThanTarget())
                    isActive = false;
                else
                    isActive = true;

                // Alpha is updated even for hidden points, so their fade state keeps advancing.
                updateAlphaState();
                if (isActive)
                    super.render(gl, elapsedTime);
            }
        }

        private void reset() {
            setX(0);
            isActive = true;
            alphaState = Alpha_FadeIn;
        }

        /**
         * Fade-in alpha is distance / 2.5 gaps, e.g. 0.5 at 1.25 gaps from the source. Within 2.5
         * gaps of the head a point switches to fade-out, where alpha = (dis - g) / g, so 0.5 at
         * 1.5g and 0 at one gap. Fade-out only ends when reset() sets fade-in again.
         */
        private void updateAlphaState() {
            switch (alphaState) {
                case Alpha_FadeIn: {
                    float dis = getDistanceToSource();
                    if (dis > PointGap * 2.5f)
                        alphaState = Alpha_Normal;
                    float alpha = dis / (PointGap * 2.5f);
                    this.setColor(alpha, alpha, alpha, alpha);
                    break;
                }
                case Alpha_Normal: {
                    float dis = this.getDistanceToTarget();
                    if (dis < (PointGap * 2.5f))
                        alphaState = Alpha_FadeOut;

                    this.setColor(1, 1, 1, 1);
                    break;
                }
                case Alpha_FadeOut: {
                    float dis = this.getDistanceToTarget();
                    float alpha = (dis - PointGap) / PointGap;
                    this.setColor(alpha, alpha, alpha, alpha);
                    break;
                }
            }
        }

        private float getDistanceToSource() {
            return MathUtils.length(actualX - sourcePos.X, actualY - sourcePos.Y);
        }

        private float getDistanceToTarget() {
            return MathUtils.length(actualX - headSprite.getActualX(), actualY - headSprite.getActualY());
        }

        private boolean isFarThanTarget() {
            // Both values are local x under the same parent, so they compare directly.
            return getRelativeX() >= headSprite.getRelativeX();
        }

        private boolean isOutOfRange() {
            return getRelativeX() >= MaxPathLength;
        }
    }
}
