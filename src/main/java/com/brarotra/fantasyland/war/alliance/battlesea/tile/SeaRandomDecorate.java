/*
 * Plays an occasional big wave that sweeps horizontally across the sea. render counts down a
 * cooldown while the wave is idle and activates the wave once the cooldown drops below zero. It
 * then draws the wave until its move action stops, after which the wave deactivates and draws a
 * new cooldown. RandomDecorate holds the cooldown and the active flag for such items.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class SeaRandomDecorate
{
    private SeaWave waveItem = new SeaWave();

    private void createRandomItem(float elapsedTime)
    {
        // The active check comes first, so the cooldown only counts down while no wave is on
        // screen.
        if (!waveItem.isActive && waveItem.isAbleToCreate(elapsedTime))
            waveItem.active(true);
    }

    public void render(GL10 gl, float elapsedTime)
    {
        createRandomItem(elapsedTime);

        if (waveItem.isActive)
            waveItem.render(gl, elapsedTime);
    }

    public abstract static class RandomDecorate
    {
        protected float cdTime;
        protected boolean isActive = false;

        public boolean isAbleToCreate(float elapsedTime)
        {
            // Strictly below zero: with 0.05 left, a 0.05 frame leaves exactly 0, and creation
            // waits one more frame.
            cdTime -= elapsedTime;
            if (cdTime < 0)
                return true;
            else
                return false;
        }

        public abstract void render(GL10 gl, float elapsedTime);

        public abstract void active(boolean enable);
    }

    public static class SeaWave extends RandomDecorate
    {
        /**
         * Computed once when the class loads, from the value MapConfig.MapScale has at that time.
         */
        private static final float WaveHeight = 1280 * MapConfig.MapScale;
        private static final float Speed = 15 * MapConfig.MapScale;
        private SpriteUI waveSprite;
        private MoveAction moveAction = new MoveAction();

        public SeaWave()
        {
            waveSprite = new SpriteUI();
            waveSprite.setTexId(R.array.altas17_big_seawave);
            waveSprite.setHeightConstrainProportion(WaveHeight);
            waveSprite.setColor(0.8f);

            isActive = false;
            // The first wait is 10 plus MathUtils.random(20f); if that call returns 7.5, the first
            // wave comes after 17.5 of accumulated elapsed time.
            cdTime = 10f + MathUtils.random(20f);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (!isActive)
                return;

            // A finished move ends the pass: the wave stops drawing and a new cooldown starts,
            // using the same formula as the constructor.
            if (moveAction.isRunning())
            {
                waveSprite.render(gl, elapsedTime);
            }
            else
            {
                isActive = false;
                cdTime = 10f + MathUtils.random(20f);
            }
        }

        @Override
        public void active(boolean enable)
        {
            isActive = enable;
            if (!isActive)
                return;

            boolean toLeft = MathUtils.randomBoolean();
            // Leaves half the wave height between the chosen y and both the top edge and
            // getBoundaryBottom.
            float y = MathUtils.random(WaveHeight / 2, TwoDManipulator.camera.getBoundaryBottom() - WaveHeight / 2);
            if (toLeft)
            {
                moveAction.setStart(TwoDManipulator.camera.getBoundaryRight(), y);
                // Leftward waves end at x -1 and use the unflipped texture; rightward waves start
                // at 0 and flip the texture horizontally.
                moveAction.setEnd(-1, y);
                waveSprite.getTexture().setMappingType(Sprite2D.NoInverse);
            }
            else
            {
                moveAction.setStart(0, y);
                moveAction.setEnd(TwoDManipulator.camera.getBoundaryRight(), y);
                waveSprite.getTexture().setMappingType(Sprite2D.InverseX);
            }
            // The duration is the right boundary divided by Speed, e.g. 3000 / 15 = 200 when
            // MapScale is 1, so both directions move at about the same speed.
            moveAction.setWholeActionTime(TwoDManipulator.camera.getBoundaryRight() / Speed);
            waveSprite.setAction(moveAction);
            moveAction.start();
        }
    }
}
