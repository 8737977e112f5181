/*
 * Drives a pet's Spine skeleton through pre-war, fighting, win and lose phases, choosing the next
 * animation whenever the current one ends. The constructor builds four animations from one
 * skeleton, enters the wait phase and adds the pet to the shared bottom render list, which finish
 * leaves again. Each render call first advances the current animation, then lets the phase pick a
 * replacement if it ended, then draws the skeleton.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class RenderablePet extends RecycleRenderItem
{
    /**
     * Set by the to...State methods and read by render to decide how to replace a finished
     * animation; kLose hits the default branch, so nothing new starts after the lose animation
     * ends.
     */
    private enum PetState
    {
        kBeforeWar,
        kFighting,
        kWin,
        kLose
    }

    private PetState petState;

    private int petType;
    private int petLevel;
    private boolean isLeft;

    private SpineSkeleton petSkeleton;
    private SpineAnimation currentAnim;

    private SpineAnimation waitAnim;
    private SpineAnimation loseAnim;

    private SpineAnimation winAnim;
    private SpineAnimation playAnim;

    public RenderablePet(SpineSkeleton skeleton, int petType, int petLevel, boolean isLeft)
    {
        petSkeleton = skeleton;
        this.petType = petType;
        this.petLevel = petLevel;
        this.isLeft = isLeft;

        waitAnim = petSkeleton.createAnimation("wait");
        loseAnim = petSkeleton.createAnimation("lose");

        winAnim = petSkeleton.createAnimation("win");
        playAnim = petSkeleton.createAnimation("play");

        // render reads currentAnim with no null check, so it has to be set here before the pet
        // joins the render list.
        toWaitState();

        RecycleItemRenderManager.instance.addItemForButtom(this);
    }

    public void toWaitState()
    {
        petState = PetState.kBeforeWar;

        setAnimation(waitAnim, true);
    }

    /**
     * Only switches the phase; whatever animation is playing runs to its end, and render then
     * picks the next one with the fighting odds.
     */
    public void toFightState()
    {
        petState = PetState.kFighting;
    }

    public void toWinState()
    {
        petState = PetState.kWin;

        setAnimation(playAnim, true);
    }

    public void toLoseState()
    {
        petState = PetState.kLose;

        setAnimation(loseAnim, false);
    }

    /**
     * Entry calls pass randomStart true for the looping wait and win phases, while every
     * replacement chosen in render passes false.
     */
    private void setAnimation(SpineAnimation animation, boolean randomStart)
    {
        currentAnim = animation;
        currentAnim.reset(randomStart);
        currentAnim.play();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // update returns false once the animation has ended, so isAnimEnd is its negation.
        boolean isAnimEnd = !currentAnim.update(elapsedTime);

        switch (petState)
        {
        case kBeforeWar:
            if (isAnimEnd)
            {
                // About 5% of finished cycles switch to win or play, chosen 50/50, and the rest
                // replay wait; over 20 ends roughly one is a celebration.
                if (MathUtils.randomBoolean(0.05f))
                    setAnimation(MathUtils.randomBoolean() ? winAnim : playAnim, false);
                else
                    setAnimation(waitAnim, false);
            }
            break;
        case kFighting:
            if (isAnimEnd)
            {
                // Same choice as before the war, but with the chance raised to 15%.
                if (MathUtils.randomBoolean(0.15f))
                    setAnimation(MathUtils.randomBoolean() ? winAnim : playAnim, false);
                else
                    setAnimation(waitAnim, false);
            }
            break;
        case kWin:
            // The win phase never returns to wait and keeps drawing win or play at random.
            if (isAnimEnd)
                setAnimation(MathUtils.randomBoolean() ? winAnim : playAnim, false);
            break;
        default:
            break;
        }

        petSkeleton.render(gl, elapsedTime);
    }

    /**
     * Hit box spans from the skeleton's y down to two grid cells less, and strictly under one grid
     * cell to either side; with GridSize 40 and the skeleton at (100, 300), (130, 250) hits and
     * (140, 250) misses.
     */
    public boolean hitTest(float x, float y)
    {
        return y <= petSkeleton.getY()
                && y >= petSkeleton.getY() - WarManager.GridSize * 2
                && Math.abs(petSkeleton.getX() - x) < WarManager.GridSize;
    }

    @Override
    public void finish()
    {
        RecycleItemRenderManager.instance.removeButtomItem(this);
    }

    public int getPetType()
    {
        return petType;
    }

    public int getPetLevel()
    {
        return petLevel;
    }

    public boolean isLeft()
    {
        return isLeft;
    }
}
