/*
 * Leaves fading afterimages of a skeleton's attached sprites. Each Motion snapshots every
 * attachment's x, y and angle, then redraws the sprites there, with alpha dropping by elapsed time
 * until it reaches 0.1. The four slots fill in order through shoot, called directly or, after
 * startRecord, automatically every 0.15 to 0.25 in render. recordedIndex counts filled slots and
 * goes back to 0 once every filled one has faded; isWorking reports that count together with
 * isRecording.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineHelper;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class ShootMotions
{
    private class Motion
    {
        public float alpha;
        // x, y and angle of each attach item
        public float[] info;

        public void shoot(float alpha)
        {
            // Allocates a fresh array per shot, three floats for each attachment.
            info = new float[spineAttachItems.length * 3];
            this.alpha = alpha;
            for (int i = 0; i < spineAttachItems.length; i++)
            {
                int index = i * 3;
                SpineBone.AttachRenderItem renderItem = spineAttachItems[i];
                info[index] = renderItem.getX();
                info[index + 1] = renderItem.getY();
                info[index + 2] = renderItem.getAngle();
            }
        }

        public boolean render(float elapsedTime)
        {
            // With 0.9 to start and frames of about 0.0167, a slot draws for about 48 frames
            // before alpha is at or below 0.1.
            if (info == null || alpha <= 0.1f)
                return false;

            alpha -= elapsedTime;
            int count = info.length / 3;
            for (int i = 0; i < count; i++)
            {
                int index = i * 3;
                Sprite2D sprite = spineAttachItems[i].getSprite();
                sprite.setColor(alpha, alpha, alpha, alpha);
                sprite.setPosition(info[index], info[index + 1]);
                sprite.setAngle(info[index + 2]);
                // Scale is not in the snapshot and is read live from the attachment.
                sprite.setScale(spineAttachItems[i].getScaleX(), spineAttachItems[i].getScaleY());
                sprite.render(0f);
            }
            return true;
        }
    }

    private Motion[] motions = new Motion[4];
    private int recordedIndex;
    private float accumulatedTime;
    private SpineBone.AttachRenderItem[] spineAttachItems;
    private boolean isRecording;

    public ShootMotions(SpineSkeleton skeleton)
    {
        spineAttachItems = SpineHelper.getSkeletonRenderItems(skeleton);
        for (int i = 0; i < motions.length; i++)
            motions[i] = new Motion();
    }

    public void startRecord()
    {
        isRecording = true;
        recordedIndex = 0;
        // Starting at 1 puts the timer above any threshold, so the first render after startRecord
        // shoots at once.
        accumulatedTime = 1f;
    }

    public boolean isWorking()
    {
        return isRecording || recordedIndex > 0;
    }

    public void render(GL10 gl, float elapsedTime)
    {
        if (isRecording)
        {
            if (recordedIndex < motions.length)
            {
                accumulatedTime += elapsedTime;
                // The threshold is drawn again every frame, so the gap between shots varies within
                // that range.
                if (accumulatedTime > MathUtils.random(0.15f, 0.25f))
                {
                    shoot(0.90f);
                    // Recording ends after the fourth shot fills the last slot.
                    if (recordedIndex == motions.length)
                        isRecording = false;
                }
            }
        }

        if (recordedIndex > 0)
        {
            boolean hasStoped = true;
            // The counter resets only when every filled slot has faded; each call to render still
            // lowers the alpha of slots that are drawn.
            for (int i = 0; i < recordedIndex; i++)
            {
                if (motions[i].render(elapsedTime))
                    hasStoped = false;
            }
            if (hasStoped)
                recordedIndex = 0;
        }
    }

    public void shoot(float alpha)
    {
        // Once all four slots are used, shots are ignored until they all fade and recordedIndex
        // returns to 0.
        if (recordedIndex >= motions.length)
            return;

        // Resetting the timer makes automatic recording wait a full interval after any shot,
        // manual ones included.
        accumulatedTime = 0f;
        motions[recordedIndex++].shoot(alpha);
    }
}
