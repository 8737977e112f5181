/*
 * Blends the model's joints from one JointFrame to another over a fade time, or snaps them to a
 * single frame, and refreshes image nodes on each update.
 */
package com.brarotra.framework.graphics.skinned2d;

public class FrameTransformer
{
    private SkinnedModel2D model;
    public JointFrame start;
    public JointFrame end;

    private float accumulatedTime;
    private float fadeTime;

    private boolean isPlaying;

    public FrameTransformer(SkinnedModel2D model)
    {
        this.model = model;
    }

    public void reset()
    {
        end = null;
        start = null;
        isPlaying = false;
    }

    public void play(JointFrame frame)
    {
        end = frame;
        start = frame;
        end.play(model.joints);
        isPlaying = false;
    }

    public void play(JointFrame start, JointFrame end, float fadeTime)
    {
        this.start = start;
        this.end = end;
        accumulatedTime = 0;
        this.fadeTime = fadeTime;
        isPlaying = true;
    }

    /**
     * Time is clamped at fadeTime so the last blend uses weight exactly 1, e.g. fadeTime 0.2 after
     * 0.05 gives 0.25. When idle, the model recomputes its joints instead.
     */
    public void update(float elapsedTime)
    {
        if (isPlaying)
        {
            accumulatedTime += elapsedTime;
            if (accumulatedTime >= fadeTime)
            {
                accumulatedTime = fadeTime;
                isPlaying = false;
            }
            final float weight = fadeTime > 0 ? accumulatedTime / fadeTime : 1f;
            JointFrame.playFrame(start, end, weight, model.joints);
        }
        else
        {
            model.updateJoints();
        }

        model.updateImageNodes();
    }
}
